/*
 * Carries a device did and an image id into the local delete-image operation (code 2); both
 * strings are stored as given.
 */
package com.evrinex.enviromonitor.repository.dto;

/**
 * Device image to delete on the server.
 */
public class DeleteDeviceImage {

    private final String did;
    private final String id;

    public DeleteDeviceImage(String did, String id) {
        this.did = did;
        this.id = id;
    }

    public String getDid() {
        return did;
    }

    public String getId() {
        return id;
    }
}
