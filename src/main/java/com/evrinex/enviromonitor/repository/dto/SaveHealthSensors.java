/*
 * Carries the map delivered by onHealthSensorsAdded into operation 2024. It keeps the same map
 * instance rather than a copy.
 */
package com.evrinex.enviromonitor.repository.dto;

import com.evrinex.enviromonitor.repository.firebase.domain.HealthSensorInfo;
import java.util.Map;

/**
 * Health sensor catalogue from Firebase, keyed by sensor key.
 */
public class SaveHealthSensors {

    private final Map<String, HealthSensorInfo> sensors;

    public SaveHealthSensors(Map<String, HealthSensorInfo> sensors) {
        this.sensors = sensors;
    }

    public Map<String, HealthSensorInfo> getSensors() {
        return sensors;
    }
}
