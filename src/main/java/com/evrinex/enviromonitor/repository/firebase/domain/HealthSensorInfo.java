/*
 * Arrives in a map keyed by sensor key through onHealthSensorsAdded and is stored with operation
 * 2024 through SaveHealthSensors.
 */
package com.evrinex.enviromonitor.repository.firebase.domain;

/**
 * Health sensor catalogue entry (/health_sensors/{key}); h is the hardware platform.
 */
public class HealthSensorInfo {

    private String cfgSetting;
    private String datatype;
    private Long h;

    public String getCfgSetting() {
        return cfgSetting;
    }

    public String getDatatype() {
        return datatype;
    }

    public Long getH() {
        return h;
    }
}
