/*
 * Mutable catalog record of a weather station model: key, model name, cfgSettings string and an
 * int sensorType. Setters store values as given. copy overwrites all four fields of this instance
 * from another, so an object held elsewhere can be refreshed in place.
 */
package com.evrinex.enviromonitor.domain.device;

import com.evrinex.enviromonitor.domain.Copy;

/**
 * Weather station model info (weatherstations / wirelessweatherstations tables)
 */
public class WeatherStation implements Copy<WeatherStation> {

    private String key;
    private String model;
    private String cfgSettings;
    private int sensorType;

    public WeatherStation() {
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getModel() {
        return model;
    }

    public void setModel(String model) {
        this.model = model;
    }

    public String getCfgSettings() {
        return cfgSettings;
    }

    public void setCfgSettings(String cfgSettings) {
        this.cfgSettings = cfgSettings;
    }

    public int getSensorType() {
        return sensorType;
    }

    public void setSensorType(int sensorType) {
        this.sensorType = sensorType;
    }

    @Override
    public void copy(WeatherStation from) {
        // Copies all four fields, key included, so this instance takes on the source's identity. A
        // null source throws NullPointerException.
        key = from.key;
        model = from.model;
        cfgSettings = from.cfgSettings;
        sensorType = from.sensorType;
    }
}
