/*
 * Pairs one user id with one permission level, fixed at construction. The fields stay public and
 * mutable.
 */
package com.evrinex.enviromonitor.api.response;

/**
 * Permission level (a Device.Permission name) to grant one user; sent as a JSON array to
 * permissionsById.
 */
public class UserPermission {

    public int iUserId;
    public String sPermissionLevel;

    /**
     * The level is taken as given; nothing here checks it against the allowed names.
     */
    public UserPermission(int iUserId, String sPermissionLevel) {
        this.iUserId = iUserId;
        this.sPermissionLevel = sPermissionLevel;
    }
}
