/*
 * Holds a reply in two public mutable fields, with no logic of its own.
 */
package com.evrinex.enviromonitor.api.response;

/**
 * Whether a device may be installed by this user; if not, whom to contact.
 */
public class DeviceAvailability {

    public boolean available;
    public String contactInfo;
}
