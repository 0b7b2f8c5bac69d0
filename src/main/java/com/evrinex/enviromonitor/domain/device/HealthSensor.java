/*
 * Plain mutable holder for one health sensor row: a key, a cfgSettings string, and dataType and
 * hardwarePlatform as ints. The setters store values as given with no checks. Fields never set
 * stay null for the strings and zero for the ints.
 */
package com.evrinex.enviromonitor.domain.device;

/**
 * Health supported sensor of a hardware platform (health_sensors table)
 */
public class HealthSensor {

    private String key;
    private String cfgSettings;
    private int dataType;
    private int hardwarePlatform;

    public HealthSensor() {
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getCfgSettings() {
        return cfgSettings;
    }

    public void setCfgSettings(String cfgSettings) {
        this.cfgSettings = cfgSettings;
    }

    public int getDataType() {
        return dataType;
    }

    public void setDataType(int dataType) {
        this.dataType = dataType;
    }

    public int getHardwarePlatform() {
        return hardwarePlatform;
    }

    public void setHardwarePlatform(int hardwarePlatform) {
        this.hardwarePlatform = hardwarePlatform;
    }
}
