/*
 * The outer class has no fields of its own; catalogue entries are read as Sensor.Value. The raw
 * catalogue snapshot reaches storage through operation 2012 rather than through this type.
 */
package com.evrinex.enviromonitor.repository.firebase.domain;

import java.util.List;

/**
 * Sensor catalogue (/sensors), keyed by sensor id.
 */
public class Sensor {

    /**
     * One sensor model of the catalogue.
     */
    public static class Value {

        private String model;
        private String cfgSetting;
        private String type;
        private String make;
        private String datatype;
        /**
         * rj and smd are primitive booleans, so a missing key reads as false. The boxed st below
         * is null instead.
         */
        private boolean rj;
        private boolean smd;
        /** sensor type */
        private Long st;
        /** wiring diagrams; type env_* marks a measurement diagram */
        private List<DeviceInfo.Images> images;

        public String getModel() {
            return model;
        }

        public String getCfgSetting() {
            return cfgSetting;
        }

        public String getType() {
            return type;
        }

        public String getMake() {
            return make;
        }

        public String getDatatype() {
            return datatype;
        }

        public boolean isRj() {
            return rj;
        }

        public boolean isSmd() {
            return smd;
        }

        public Long getSt() {
            return st;
        }

        /**
         * Returns the stored list itself, so edits made through it change this entry. Each element
         * carries u, n and t like a device image.
         */
        public List<DeviceInfo.Images> getImages() {
            return images;
        }
    }
}
