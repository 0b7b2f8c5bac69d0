/*
 * Adds a numeric id to DeviceInfo for records without a did. The id is boxed, so it is null when
 * the record has none.
 */
package com.evrinex.enviromonitor.repository.firebase.domain;

/**
 * Sensor or weather station record; its id is the configuration id.
 */
public class DeviceNoId extends DeviceInfo {

    private Long id;

    public Long getId() {
        return id;
    }
}
