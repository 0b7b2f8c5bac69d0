/*
 * Names one offset, the first payload byte, where the version int is read little-endian with
 * getAsInt. A nak has document type 9, which BleEventResolver turns into a plain event, not this
 * class.
 */
package com.evrinex.commonble.bluetooth.events;

/**
 * Report to the sysparams request (opcode 6). Its blob starts with the firmware version from which
 * the device supports replace, as an int; a device without that parameter answers with a nak
 * instead.
 */
public class EventCfgSysparams extends AbstractBleEvent {

    public enum CfgSysparmsOffset {

        BLOB(HEADER_LENGTH);

        private final int value;

        CfgSysparmsOffset(final int value) {
            this.value = value;
        }

        public int value() {
            return value;
        }
    }

    public EventCfgSysparams(final byte[] rawData) {
        super(rawData);
    }
}
