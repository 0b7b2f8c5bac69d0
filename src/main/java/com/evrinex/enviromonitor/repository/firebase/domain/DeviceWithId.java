/*
 * Adds a nested id object that holds a did and activation seconds, unlike DeviceNoId, whose id is
 * a plain number.
 */
package com.evrinex.enviromonitor.repository.firebase.domain;

/**
 * Gateway or node record; its id holds the device did and the activation date.
 */
public class DeviceWithId extends DeviceInfo {

    private Id id;

    public Id getId() {
        return id;
    }

    /**
     * The id object of a gateway or node.
     */
    public static class Id {

        /**
         * did is private and has a getter, while d below is a public field with no getter and is
         * read directly as id.d.
         */
        private String did;
        /** activation date, seconds */
        public Long d;

        public String getDid() {
            return did;
        }
    }
}
