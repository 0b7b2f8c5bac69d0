/*
 * Carries a device did, under the name deivceDid, and the new notes. Both strings are stored
 * unchanged as passed.
 */
package com.evrinex.enviromonitor.repository.dto;

/**
 * New notes for a sensor.
 */
public class UpdateSensorNotes {

    private final String deivceDid;
    private final String notes;

    public UpdateSensorNotes(String deivceDid, String notes) {
        this.deivceDid = deivceDid;
        this.notes = notes;
    }

    public String getDeivceDid() {
        return deivceDid;
    }

    public String getNotes() {
        return notes;
    }
}
