/*
 * Names the report's offsets; hwPlatformId reads the platform byte.
 */
package com.evrinex.commonble.bluetooth.events;

/**
 * Report to the node info request (opcode 1): the device's hardware platform and firmware version.
 */
public class EventParamNodeInfo extends AbstractBleEvent {

    public enum EventParamNodeInfoOffset {

        HW_PLATFORM(HEADER_LENGTH),

        NODE_FW_VERSION(HEADER_LENGTH + 1);

        private final int value;

        EventParamNodeInfoOffset(final int value) {
            this.value = value;
        }

        public int value() {
            return value;
        }
    }

    public EventParamNodeInfo(final byte[] rawData) {
        super(rawData);
    }

    public int hwPlatformId() {
        // The byte is widened with its sign, so platform bytes of 128 and up come back negative;
        // mask with 0xFF for 0 to 255.
        return getAsByte(EventParamNodeInfoOffset.HW_PLATFORM.value());
    }
}
