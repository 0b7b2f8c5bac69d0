/*
 * Immutable value holding one sensor's settings. Every field is set once in the constructor, with
 * no checks.
 */
package com.evrinex.commonble.bluetooth.domain;

/**
 * A sensor of a replaced node, re-sent to the new node: its port, height in feet, ISCN and data
 * type.
 */
public class CoreReplaceExtendedSensor {

    private final int port;
    private final double height;
    private final int isCN;
    /**
     * Boxed, so unlike the other fields it may be null; unboxing it without a check throws.
     */
    private final Integer datatype;

    public CoreReplaceExtendedSensor(final int port, final double height, final int isCN, final Integer datatype) {
        this.port = port;
        this.height = height;
        this.isCN = isCN;
        this.datatype = datatype;
    }

    public int getPort() {
        return port;
    }

    public double getHeight() {
        return height;
    }

    public int getIsCN() {
        return isCN;
    }

    public Integer getDatatype() {
        return datatype;
    }
}
