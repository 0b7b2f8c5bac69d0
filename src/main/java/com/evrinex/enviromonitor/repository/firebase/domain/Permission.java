/*
 * Holds a single string p, matching the permission string that onDeviceAdded passes on.
 */
package com.evrinex.enviromonitor.repository.firebase.domain;

/**
 * Entry of a gateway in the user's device list: the user's permission p on it.
 */
public class Permission {

    private String p;

    public String getP() {
        return p;
    }
}
