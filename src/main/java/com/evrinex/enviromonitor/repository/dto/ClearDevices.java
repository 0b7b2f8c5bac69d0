/*
 * Carries one set of device keys into the clear-devices operation (code 2002). The set is kept by
 * reference, not copied.
 */
package com.evrinex.enviromonitor.repository.dto;

import java.util.Set;

/**
 * Keys of every device the server still reports; local devices not among them are dropped.
 */
public class ClearDevices {

    private final Set<String> keys;

    public ClearDevices(Set<String> keys) {
        this.keys = keys;
    }

    public Set<String> getKeys() {
        return keys;
    }
}
