/*
 * Immutable pairing of a suite's type id with its display name. The nested Key enum lists the
 * known suite type ids, and getValue returns them as strings, the same type as typeId.
 */
package com.evrinex.enviromonitor.domain.device;

/**
 * A weather station suite a user can pick when installing one
 */
public class SensorDeviceType {

    /**
     * Type ids of the suites.
     */
    public enum Key {
        VANTAGE_PRO2_WIRELESS("1"),
        VANTAGE_PRO2_CABLED("2");

        private final String value;

        Key(String value) {
            this.value = value;
        }

        public String getValue() {
            return value;
        }
    }

    /**
     * Public and final: both fields are set once in the constructor and are read directly, with no
     * getters.
     */
    public final String typeId;
    public final String name;

    public SensorDeviceType(String typeId, String name) {
        this.typeId = typeId;
        this.name = name;
    }
}
