/*
 * Filter values passed with operation 2016. The constructor stores whatever it receives without
 * checks, so either value may be null.
 */
package com.evrinex.enviromonitor.repository.dto;

/**
 * Sensor catalogue filter by type and make.
 */
public class GetAvailableSensors {

    private final String type;
    private final String make;

    public GetAvailableSensors(String type, String make) {
        this.type = type;
        this.make = make;
    }

    public String getType() {
        return type;
    }

    public String getMake() {
        return make;
    }
}
