/*
 * Has the same shape as Sensor.Value without rj and smd. One Value type serves both the wired and
 * the wireless catalogue, and the callback method used tells them apart.
 */
package com.evrinex.enviromonitor.repository.firebase.domain;

import java.util.List;

/**
 * Weather station catalogues (/weatherstations, /wireless_weatherstations), keyed by id.
 */
public class WeatherStationInfo {

    /**
     * One weather station model of a catalogue.
     */
    public static class Value {

        /**
         * Lookups by model go through operations 2015 and 2030, which both take a model string.
         */
        private String model;
        private String cfgSetting;
        private String type;
        private String make;
        private String datatype;
        /** sensor type */
        private Long st;
        /**
         * Entries use DeviceInfo.Images, so each image's url, note and type come from u, n and t.
         */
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

        public Long getSt() {
            return st;
        }

        public List<DeviceInfo.Images> getImages() {
            return images;
        }
    }
}
