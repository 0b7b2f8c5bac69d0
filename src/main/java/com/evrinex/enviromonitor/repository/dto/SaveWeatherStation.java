/*
 * Carries one catalogue entry with its key. The same type serves operations 2013 and 2028,
 * matching onWeatherStationAdded and onWeatherStationWirelessAdded, which take the same argument
 * types.
 */
package com.evrinex.enviromonitor.repository.dto;

import com.evrinex.enviromonitor.repository.firebase.domain.WeatherStationInfo;

/**
 * A weather station catalogue entry from Firebase with its key.
 */
public class SaveWeatherStation {

    private final String key;
    private final WeatherStationInfo.Value weatherStation;

    public SaveWeatherStation(String key, WeatherStationInfo.Value weatherStation) {
        this.key = key;
        this.weatherStation = weatherStation;
    }

    public String getKey() {
        return key;
    }

    public WeatherStationInfo.Value getWeatherStation() {
        return weatherStation;
    }
}
