/*
 * Turns the raw byte data of a BLE health event into display-ready title/value rows, or into a
 * small array of network link figures. Callers pass a transmitter type code and an
 * AbstractBleEvent. resolve and getNetworkStatuses switch on that code, check that the raw data is
 * long enough for the chosen layout, and then read fields at fixed absolute offsets taken from one
 * of five layout enums. The resolve path builds a List of Pair, each holding a string resource id
 * for the title and a value produced by a format helper. Each helper maps its own sentinel to a
 * localized no-info string. All state is static and shared: the layouts, the format patterns and
 * one date formatter.
 */
package com.evrinex.commonble.bluetooth.events;

import android.util.Log;

import com.evrinex.commonble.R;
import com.evrinex.commonble.bluetooth.module.ContextAccessor;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Every member is static and the class holds no instance state. The only shared mutable object is
 * the date formatter used by formatVersion.
 */
@SuppressWarnings("ALL")
public class PayloadResolver {

    private static final String TAG = PayloadResolver.class.getSimpleName();
    // Start of the health payload within the raw event data
    private static final int PAYLOAD_OFFSET = 19;
    /**
     * Patterns for the format helpers. All but POWER_FORMAT go through String.format, while
     * POWER_FORMAT is appended as plain text. In HUMIDITY_FORMAT the doubled percent sign prints
     * one literal percent after the number.
     */
    private static final String POWER_FORMAT = "%";
    private static final String TEMPERATURE_FORMAT = "%.1f \u00baF";
    private static final String HUMIDITY_FORMAT = "%.1f %%";
    private static final String RSSI_FORMAT = "%1$s dBm";
    private static final String VOLTAGE_FORMAT = "%.3f V";
    /**
     * formatUptime fills this with days, hours and minutes, in that positional order.
     */
    private static final String UPTIME_FORMAT = "%1$s days %2$s hours %3$s min";
    private static final String BEACON_INTERVAL = "%1$s ms";
    private static final String ENERGY_FORMAT = "%1$d mJ";
    private static final String DATE_FORMAT = "MMM dd, yyyy";
    private static final String FIRMWARE_FORMAT = "(%1$s) - %2$s";

    /**
     * Transmitter type codes accepted by resolve and getNetworkStatuses. Each code selects one
     * offset enum and a length guard taken from that enum's highest-offset member. Any other code
     * makes both methods return null.
     */
    private static final int NODE_HEALTH = 3;
    private static final int GLOBAL_GATEWAY_HEALTH = 7;
    private static final int CDMA_GATEWAY_HEALTH = 1;
    private static final int HSPA_GATEWAY_HEALTH = 2;
    private static final int ETHERNET_GATEWAY_HEALTH = 4;

    /**
     * Locale.US keeps month abbreviations in English whatever the device locale. The pattern is
     * applied in the JVM default time zone, so the same firmware timestamp can print a different
     * day on devices in other zones. One instance is shared by every formatVersion call.
     */
    private static final DateFormat mDateFormat = new SimpleDateFormat(DATE_FORMAT, Locale.US);

    /**
     * Field layout of a node health event. Each constant pairs a string resource id for the row
     * title with an absolute index into the raw event data: PAYLOAD_OFFSET plus the field's
     * position in the payload. The gap to the next constant matches the width the reader uses.
     * APPLICATION_FW_VERSION at +1 and BLE_FW_VERSION at +5 span four bytes and are read with
     * getAsInt, while the two-byte voltages are read with getAsShort.
     */
    private enum NodeHealthOffset {

        HEALTH_VERSION(R.string.health_data_gateway_health_version, PAYLOAD_OFFSET + 0),

        APPLICATION_FW_VERSION(R.string.health_data_gateway_fw_version, PAYLOAD_OFFSET + 1),

        BLE_FW_VERSION(R.string.health_data_gateway_ble_fw_version, PAYLOAD_OFFSET + 5),

        PLATFORM_ID(R.string.health_data_gateway_platform_id, PAYLOAD_OFFSET + 9),

        D_CELL_BATTERY_VOLTAGE(R.string.health_data_gateway_d_cell_battery_voltage, PAYLOAD_OFFSET + 10),

        LION_BATTERY_VOLTAGE(R.string.health_data_gateway_lion_battery_voltage, PAYLOAD_OFFSET + 12),

        SOLAR_BATTERY_VOLTAGE(R.string.health_data_gateway_solar_battery_voltage, PAYLOAD_OFFSET + 14),

        INSIDE_BOX_TEMPERATURE(R.string.health_data_gateway_inside_box_temp, PAYLOAD_OFFSET + 16),

        DOOR_SWITCH_STATUS(R.string.health_data_gateway_door_switch_status, PAYLOAD_OFFSET + 20),

        FIRST_PORT_ENERGY(R.string.health_data_gateway_1_port, PAYLOAD_OFFSET + 21),

        SECOND_PORT_ENERGY(R.string.health_data_gateway_2_port, PAYLOAD_OFFSET + 25),

        THIRD_PORT_ENERGY(R.string.health_data_gateway_3_port, PAYLOAD_OFFSET + 29),

        FOURTH_PORT_ENERGY(R.string.health_data_gateway_4_port, PAYLOAD_OFFSET + 33),

        PARENT_NODE_ID(R.string.health_data_gateway_parent_node_id, PAYLOAD_OFFSET + 37),

        NOISE_FLOOR_RSSI(R.string.health_data_gateway_noise_floor, PAYLOAD_OFFSET + 41),

        LAST_RX_RSSI(R.string.health_data_gateway_last_rx_rssi, PAYLOAD_OFFSET + 43),

        RANK(R.string.health_data_gateway_rank, PAYLOAD_OFFSET + 45),

        ETX(R.string.health_data_gateway_etx, PAYLOAD_OFFSET + 47),

        BEACON_INTERVAL(R.string.health_data_gateway_beacon_interval, PAYLOAD_OFFSET + 49),

        NUMBER_OF_NEIGHBORS(R.string.health_data_gateway_number_of_neighbors, PAYLOAD_OFFSET + 51),

        LINK_LAYER_PACKETS(R.string.health_data_gateway_link_layer_packets, PAYLOAD_OFFSET + 52),

        LAST_PARENT_RTT(R.string.health_data_gateway_last_parent_rtt, PAYLOAD_OFFSET + 54),

        RPL_MODE(R.string.health_data_gateway_rpl_mode, PAYLOAD_OFFSET + 56),

        RX_POWER(R.string.health_data_gateway_power_rx_ages, PAYLOAD_OFFSET + 57),

        TX_POWER(R.string.health_data_gateway_power_tx_ages, PAYLOAD_OFFSET + 59),

        MCU_POWER(R.string.health_data_gateway_power_mcu_ages, PAYLOAD_OFFSET + 61),

        FALSE_WAKE_UP_COUNT(R.string.health_data_gateway_false_wake_up_count, PAYLOAD_OFFSET + 63),

        FALSE_WAKE_UP_RSSI(R.string.health_data_gateway_false_wake_up_rssi, PAYLOAD_OFFSET + 65),

        /**
         * Highest offset in this layout (19 + 67 = 86). resolve and getNetworkStatuses reject node
         * events whose raw data is shorter than 86 bytes.
         */
        UPTIME(R.string.health_data_gateway_uptime, PAYLOAD_OFFSET + 67);

        /**
         * String resource id that becomes the Pair title.
         */
        private final int title;

        /**
         * Absolute byte index into getAsRawData(), which already includes the 19-byte lead-in.
         */
        private final int offset;

        NodeHealthOffset(final int title, final int offset) {
            this.title = title;
            this.offset = offset;
        }

        public int title() {
            return title;
        }

        public int offset() {
            return offset;
        }
    }

    /**
     * Layout of an HSPA gateway health event. It matches the CMDA layout up to UPTIME (for example
     * RANK at +26 and UPTIME at +48), then places RSSI at +63 instead of +61.
     */
    private enum HSPAGatewayHealthOffset {

        APPLICATION_FW_VERSION(R.string.health_data_gateway_fw_version, PAYLOAD_OFFSET + 1),

        BATTERY_LEVEL(R.string.health_data_gateway_battery_voltage, PAYLOAD_OFFSET + 10),

        SOLAR_PANEL_VOLTAGE(R.string.health_data_gateway_solar_battery_voltage, PAYLOAD_OFFSET + 12),

        INSIDE_BOX_TEMPERATURE(R.string.health_data_gateway_inside_box_temp, PAYLOAD_OFFSET + 14),

        NOISE_FLOOR_RSSI(R.string.health_data_gateway_noise_floor, PAYLOAD_OFFSET + 22),

        LAST_RX_RSSI(R.string.health_data_gateway_last_rx_rssi, PAYLOAD_OFFSET + 24),

        RANK(R.string.health_data_gateway_rank, PAYLOAD_OFFSET + 26),

        ETX(R.string.health_data_gateway_etx, PAYLOAD_OFFSET + 28),

        NUMBER_OF_NEIGHBORS(R.string.health_data_gateway_number_of_neighbors, PAYLOAD_OFFSET + 32),

        UPTIME(R.string.health_data_gateway_uptime, PAYLOAD_OFFSET + 48),

        RSSI(R.string.health_data_gateway_rssi, PAYLOAD_OFFSET + 63),

        /**
         * Highest offset here, 19 + 90 = 109, which serves as the minimum raw data length for the
         * HSPA type.
         */
        ACCESS_TECHNOLOGY(R.string.health_data_gateway_access_technology, PAYLOAD_OFFSET + 90);

        private final int title;

        private final int offset;

        HSPAGatewayHealthOffset(final int title, final int offset) {
            this.title = title;
            this.offset = offset;
        }

        public int title() {
            return title;
        }

        public int offset() {
            return offset;
        }
    }

    /**
     * Layout of the global gateway health event, the longest of the five. Fields from battery
     * onward sit 8 bytes later than in the CMDA layout (BATTERY_LEVEL at +18 versus +10). A block
     * of reception statistics starts at +184.
     */
    private enum GlobalGatewayOffset {

        APPLICATION_FW_VERSION(R.string.health_data_gateway_fw_version, PAYLOAD_OFFSET + 1),

        BATTERY_LEVEL(R.string.health_data_gateway_battery_voltage, PAYLOAD_OFFSET + 18),

        SOLAR_PANEL(R.string.health_data_gateway_solar_battery_voltage, PAYLOAD_OFFSET + 20),

        INSIDE_BOX_TEMPERATURE(R.string.health_data_gateway_inside_box_temp, PAYLOAD_OFFSET + 22),

        NOISE_FLOOR_RSSI(R.string.health_data_gateway_noise_floor, PAYLOAD_OFFSET + 30),

        MESH_RSSI(R.string.health_data_gateway_last_rx_rssi, PAYLOAD_OFFSET + 32),

        RANK(R.string.health_data_gateway_rank, PAYLOAD_OFFSET + 34),

        ETX(R.string.health_data_gateway_etx, PAYLOAD_OFFSET + 36),

        NUMBER_OF_NEIGHBORS(R.string.health_data_gateway_number_of_neighbors, PAYLOAD_OFFSET + 40),

        UPTIME(R.string.health_data_gateway_uptime, PAYLOAD_OFFSET + 56),

        CELL_RSSI(R.string.health_data_gateway_rssi, PAYLOAD_OFFSET + 72),

        RECEPTION(R.string.health_data_gateway_reception, PAYLOAD_OFFSET + 184),

        DAVISTALK_RSSI(R.string.health_data_gateway_davis_talk_rssi, PAYLOAD_OFFSET + 185),

        CRC_ERRORS(R.string.health_data_gateway_crc_errors, PAYLOAD_OFFSET + 186),

        RESYNCHS(R.string.health_data_gateway_resynchs, PAYLOAD_OFFSET + 188),

        GOOD_PACKET_STREAK(R.string.health_data_gateway_good_packet_streak, PAYLOAD_OFFSET + 189),

        TRANSMITTER_BATTERY_STATE(R.string.health_data_gateway_transmitter_battery_state, PAYLOAD_OFFSET + 191),

        /**
         * At 19 + 198 = 217, this is the largest offset in the class and the length guard for the
         * global type.
         */
        AFC_SETTING(R.string.health_data_gateway_afc_setting, PAYLOAD_OFFSET + 198);

        private final int title;

        private final int offset;

        GlobalGatewayOffset(final int title, final int offset) {
            this.title = title;
            this.offset = offset;
        }

        public int title() {
            return title;
        }

        public int offset() {
            return offset;
        }
    }

    /**
     * Layout of the CDMA gateway health event. Its last member, CELL_POSITION (19 + 62 = 81), is
     * the length guard used for this type.
     */
    private enum CMDAGatewayOffset {

        APPLICATION_FW_VERSION(R.string.health_data_gateway_fw_version, PAYLOAD_OFFSET + 1),

        BATTERY_LEVEL(R.string.health_data_gateway_battery_voltage, PAYLOAD_OFFSET + 10),

        SOLAR_PANEL_VOLTAGE(R.string.health_data_gateway_solar_battery_voltage, PAYLOAD_OFFSET + 12),

        INSIDE_BOX_TEMPERATURE(R.string.health_data_gateway_inside_box_temp, PAYLOAD_OFFSET + 14),

        NOISE_FLOOR_RSSI(R.string.health_data_gateway_noise_floor, PAYLOAD_OFFSET + 22),

        LAST_RX_RSSI(R.string.health_data_gateway_last_rx_rssi, PAYLOAD_OFFSET + 24),

        RANK(R.string.health_data_gateway_rank, PAYLOAD_OFFSET + 26),

        ETX(R.string.health_data_gateway_etx, PAYLOAD_OFFSET + 28),

        NUMBER_OF_NEIGHBORS(R.string.health_data_gateway_number_of_neighbors, PAYLOAD_OFFSET + 32),

        UPTIME(R.string.health_data_gateway_uptime, PAYLOAD_OFFSET + 48),

        RSSI(R.string.health_data_gateway_rssi, PAYLOAD_OFFSET + 61),

        CELL_POSITION(R.string.health_data_gateway_cell_position, PAYLOAD_OFFSET + 62);

        private final int title;

        private final int offset;

        CMDAGatewayOffset(final int title, final int offset) {
            this.title = title;
            this.offset = offset;
        }

        public int title() {
            return title;
        }

        public int offset() {
            return offset;
        }
    }

    /**
     * Layout of the Ethernet gateway health event. Shared fields sit further back than in the CMDA
     * layout (BACKUP_BATTERY_VOLTAGE at +22 versus BATTERY_LEVEL at +10). WIFI_RSSI and a
     * reception statistics block follow uptime.
     */
    private enum EthernetGatewayOffset {

        APPLICATION_FW_VERSION(R.string.health_data_gateway_fw_version, PAYLOAD_OFFSET + 1),

        BACKUP_BATTERY_VOLTAGE(R.string.health_data_gateway_battery_voltage, PAYLOAD_OFFSET + 22),

        POWER_ADAPTER_INPUT_VOLTAGE(R.string.health_data_gateway_power_adapter_input_voltage, PAYLOAD_OFFSET + 24),

        INSIDE_BOX_TEMPERATURE(R.string.health_data_gateway_inside_box_temp, PAYLOAD_OFFSET + 26),

        NOISE_FLOOR_RSSI(R.string.health_data_gateway_noise_floor, PAYLOAD_OFFSET + 36),

        LAST_RX_RSSI(R.string.health_data_gateway_last_rx_rssi, PAYLOAD_OFFSET + 38),

        RANK(R.string.health_data_gateway_rank, PAYLOAD_OFFSET + 40),

        ETX(R.string.health_data_gateway_etx, PAYLOAD_OFFSET + 42),

        NUMBER_OF_NEIGHBORS(R.string.health_data_gateway_number_of_neighbors, PAYLOAD_OFFSET + 46),

        UPTIME(R.string.health_data_gateway_uptime, PAYLOAD_OFFSET + 62),

        WIFI_RSSI(R.string.health_data_gateway_wifi_rssi, PAYLOAD_OFFSET + 89),

        RECEPTION(R.string.health_data_gateway_reception, PAYLOAD_OFFSET + 96),

        SENSOR_SUITE_RSSI(R.string.health_data_gateway_davis_talk_rssi, PAYLOAD_OFFSET + 97),

        CRC_ERRORS(R.string.health_data_gateway_crc_errors, PAYLOAD_OFFSET + 98),

        RESYNCHS(R.string.health_data_gateway_resynchs, PAYLOAD_OFFSET + 100),

        GOOD_PACKET_STREAK(R.string.health_data_gateway_good_packet_streak, PAYLOAD_OFFSET + 101),

        TRANSMITTER_BATTERY_STATE(R.string.health_data_gateway_transmitter_battery_state, PAYLOAD_OFFSET + 103),

        /**
         * 19 + 110 = 129 bytes is the minimum raw data length for the Ethernet type. AFC_SETTING
         * is a two-byte value shown through formatS16AsInt.
         */
        AFC_SETTING(R.string.health_data_gateway_afc_setting, PAYLOAD_OFFSET + 110);

        private final int title;

        private final int offset;

        EthernetGatewayOffset(final int title, final int offset) {
            this.title = title;
            this.offset = offset;
        }

        public int title() {
            return title;
        }

        public int offset() {
            return offset;
        }
    }

    /**
     * Builds the titled rows for one event. The switch picks a layout by transmitter type and
     * returns null when the raw data is shorter than that layout's highest offset; otherwise it
     * delegates to the matching resolve helper. For a node event with 90 bytes the guard 90 < 86
     * is false, so resolveNodeHealthData runs; with 80 bytes the caller gets null. Null is also
     * returned for any unlisted type, so callers must handle it.
     */
    public static List<Pair> resolve(final int transmitterType, final AbstractBleEvent eventSensorSnapshot) {

        switch(transmitterType) {

            case NODE_HEALTH:
                if (eventSensorSnapshot.getAsRawData().length < NodeHealthOffset.UPTIME.offset()) return null;
                return resolveNodeHealthData(eventSensorSnapshot);

            case GLOBAL_GATEWAY_HEALTH:
                if (eventSensorSnapshot.getAsRawData().length < GlobalGatewayOffset.AFC_SETTING.offset()) return null;
                return resolveGlobalGatewayHealthData(eventSensorSnapshot);

            case CDMA_GATEWAY_HEALTH:
                if (eventSensorSnapshot.getAsRawData().length < CMDAGatewayOffset.CELL_POSITION.offset()) return null;
                return resolveCDMAGatewayHealthData(eventSensorSnapshot);

            case HSPA_GATEWAY_HEALTH:
                if (eventSensorSnapshot.getAsRawData().length < HSPAGatewayHealthOffset.ACCESS_TECHNOLOGY.offset()) return null;
                return resolveHSPAHealthData(eventSensorSnapshot);

            case ETHERNET_GATEWAY_HEALTH:
                if (eventSensorSnapshot.getAsRawData().length < EthernetGatewayOffset.AFC_SETTING.offset()) return null;
                return resolveEthernetGatewayHealthData(eventSensorSnapshot);
        }

        return null;
    }

    /**
     * Returns the link figures for one event, using the same type switch and length guards as
     * resolve. A node event yields three values in the order last RX RSSI, ETX, rank. Every
     * gateway type yields two: an RSSI read as two bytes (MESH_RSSI or LAST_RX_RSSI), then a
     * single-byte CELL_RSSI, RSSI or WIFI_RSSI widened to short. The array carries no labels, so
     * position alone identifies each value.
     */
    public static short[] getNetworkStatuses(final int transmitterType, final AbstractBleEvent eventSensorSnapshot) {

        switch(transmitterType) {

            case NODE_HEALTH:
                if (eventSensorSnapshot.getAsRawData().length < NodeHealthOffset.UPTIME.offset()) return null;
                return new short[] {
                        (short) eventSensorSnapshot.getAsByte(NodeHealthOffset.LAST_RX_RSSI.offset()),
                        eventSensorSnapshot.getAsShort(NodeHealthOffset.ETX.offset()),
                        eventSensorSnapshot.getAsShort(NodeHealthOffset.RANK.offset())
                };

            case GLOBAL_GATEWAY_HEALTH:
                if (eventSensorSnapshot.getAsRawData().length < GlobalGatewayOffset.AFC_SETTING.offset()) return null;
                return new short[] {
                        eventSensorSnapshot.getAsShort(GlobalGatewayOffset.MESH_RSSI.offset()),
                        (short) eventSensorSnapshot.getAsByte(GlobalGatewayOffset.CELL_RSSI.offset())
                };

            case CDMA_GATEWAY_HEALTH:
                if (eventSensorSnapshot.getAsRawData().length < CMDAGatewayOffset.CELL_POSITION.offset()) return null;
                return new short[] {
                        eventSensorSnapshot.getAsShort(CMDAGatewayOffset.LAST_RX_RSSI.offset()),
                        (short) eventSensorSnapshot.getAsByte(CMDAGatewayOffset.RSSI.offset())
                };

            case HSPA_GATEWAY_HEALTH:
                if (eventSensorSnapshot.getAsRawData().length < HSPAGatewayHealthOffset.ACCESS_TECHNOLOGY.offset()) return null;
                return new short[] {
                        eventSensorSnapshot.getAsShort(HSPAGatewayHealthOffset.LAST_RX_RSSI.offset()),
                        (short) eventSensorSnapshot.getAsByte(HSPAGatewayHealthOffset.RSSI.offset())
                };

            case ETHERNET_GATEWAY_HEALTH:
                if (eventSensorSnapshot.getAsRawData().length < EthernetGatewayOffset.AFC_SETTING.offset()) return null;
                return new short[] {
                        eventSensorSnapshot.getAsShort(EthernetGatewayOffset.LAST_RX_RSSI.offset()),
                        (short) eventSensorSnapshot.getAsByte(EthernetGatewayOffset.WIFI_RSSI.offset())
                };
        }

        return null;
    }

    /**
     * Fills rows in a fixed order: firmware version, battery and solar voltages, noise floor and
     * last RX RSSI, rank, ETX, neighbor count, uptime and the unitless RSSI. Sentinel handling
     * lives in the format helpers, so a field reported as -1 shows the no-info string instead of a
     * number.
     */
    private static List<Pair> resolveCDMAGatewayHealthData(final AbstractBleEvent eventSensorSnapshot) {

        Log.v(TAG, "Try to parse health_dataHealthData payload");

        final List<Pair> payload = new ArrayList<>();

        payload.add(new Pair(CMDAGatewayOffset.APPLICATION_FW_VERSION.title(),
                       formatVersion(eventSensorSnapshot.getAsInt(CMDAGatewayOffset.APPLICATION_FW_VERSION.offset()))));
        payload.add(new Pair(CMDAGatewayOffset.BATTERY_LEVEL.title(),
                       formatVoltage(eventSensorSnapshot.getAsShort(CMDAGatewayOffset.BATTERY_LEVEL.offset()))));
        payload.add(new Pair(CMDAGatewayOffset.SOLAR_PANEL_VOLTAGE.title(),
                       formatVoltage(eventSensorSnapshot.getAsShort(CMDAGatewayOffset.SOLAR_PANEL_VOLTAGE.offset()))));
        payload.add(new Pair(CMDAGatewayOffset.NOISE_FLOOR_RSSI.title(),
                       formatRSSI(eventSensorSnapshot.getAsShort(CMDAGatewayOffset.NOISE_FLOOR_RSSI.offset()))));
        payload.add(new Pair(CMDAGatewayOffset.LAST_RX_RSSI.title(),
                       formatRSSI(eventSensorSnapshot.getAsShort(CMDAGatewayOffset.LAST_RX_RSSI.offset()))));
        // Rank and ETX are two-byte values widened to int and shown as plain numbers with no
        // sentinel check. The neighbor count is passed through from getAsByte without any
        // formatter.
        payload.add(new Pair(CMDAGatewayOffset.RANK.title(),
                       (int) eventSensorSnapshot.getAsShort(CMDAGatewayOffset.RANK.offset())));
        payload.add(new Pair(CMDAGatewayOffset.ETX.title(),
                       (int) eventSensorSnapshot.getAsShort(CMDAGatewayOffset.ETX.offset())));
        payload.add(new Pair(CMDAGatewayOffset.NUMBER_OF_NEIGHBORS.title(),
                       eventSensorSnapshot.getAsByte(CMDAGatewayOffset.NUMBER_OF_NEIGHBORS.offset())));
        payload.add(new Pair(CMDAGatewayOffset.UPTIME.title(),
                       formatUptime(eventSensorSnapshot.getAsInt(CMDAGatewayOffset.UPTIME.offset()))));
        // The single-byte RSSI is cast to short to fit formatRSSINoUnit, which prints it without
        // the dBm suffix.
        payload.add(new Pair(CMDAGatewayOffset.RSSI.title(),
                       formatRSSINoUnit((short) eventSensorSnapshot.getAsByte(CMDAGatewayOffset.RSSI.offset()))));

        return payload;
    }

    /**
     * Same leading rows as the CDMA resolver, followed by the reception block: reception, a
     * one-byte RSSI, CRC errors, resynchs, good packet streak and transmitter battery state.
     */
    private static List<Pair> resolveGlobalGatewayHealthData(final AbstractBleEvent eventSensorSnapshot) {

        Log.v(TAG, "Try to parse health_dataHealthData payload");

        final List<Pair> payload = new ArrayList<>();

        payload.add(new Pair(GlobalGatewayOffset.APPLICATION_FW_VERSION.title(),
                        formatVersion(eventSensorSnapshot.getAsInt(GlobalGatewayOffset.APPLICATION_FW_VERSION.offset()))));
        payload.add(new Pair(GlobalGatewayOffset.BATTERY_LEVEL.title(),
                        formatVoltage(eventSensorSnapshot.getAsShort(GlobalGatewayOffset.BATTERY_LEVEL.offset()))));
       payload.add(new Pair(GlobalGatewayOffset.SOLAR_PANEL.title(),
                        formatVoltage(eventSensorSnapshot.getAsShort(GlobalGatewayOffset.SOLAR_PANEL.offset()))));
        payload.add(new Pair(GlobalGatewayOffset.NOISE_FLOOR_RSSI.title(),
                        formatRSSI(eventSensorSnapshot.getAsShort(GlobalGatewayOffset.NOISE_FLOOR_RSSI.offset()))));
        payload.add(new Pair(GlobalGatewayOffset.MESH_RSSI.title(),
                        formatRSSI(eventSensorSnapshot.getAsShort(GlobalGatewayOffset.MESH_RSSI.offset()))));
        payload.add(new Pair(GlobalGatewayOffset.RANK.title(),
                        (int) eventSensorSnapshot.getAsShort(GlobalGatewayOffset.RANK.offset())));
        payload.add(new Pair(GlobalGatewayOffset.ETX.title(),
                        (int) eventSensorSnapshot.getAsShort(GlobalGatewayOffset.ETX.offset())));
        payload.add(new Pair(GlobalGatewayOffset.NUMBER_OF_NEIGHBORS.title(),
                        eventSensorSnapshot.getAsByte(GlobalGatewayOffset.NUMBER_OF_NEIGHBORS.offset())));
        payload.add(new Pair(GlobalGatewayOffset.UPTIME.title(),
                        formatUptime(eventSensorSnapshot.getAsInt(GlobalGatewayOffset.UPTIME.offset()))));
        payload.add(new Pair(GlobalGatewayOffset.CELL_RSSI.title(),
                        formatRSSINoUnit((short) eventSensorSnapshot.getAsByte(GlobalGatewayOffset.CELL_RSSI.offset()))));
        // One-byte counters are widened to short for formatShortAsInt, which uses the -1 no-info
        // sentinel. Two-byte counters such as CRC_ERRORS go in directly.
        payload.add(new Pair(GlobalGatewayOffset.RECEPTION.title(),
                        formatShortAsInt((short) eventSensorSnapshot.getAsByte(GlobalGatewayOffset.RECEPTION.offset()))));
        // This RSSI goes through formatS8RSSI, whose no-info sentinel is 127 rather than -1.
        payload.add(new Pair(GlobalGatewayOffset.DAVISTALK_RSSI.title(),
                        formatS8RSSI((short) eventSensorSnapshot.getAsByte(GlobalGatewayOffset.DAVISTALK_RSSI.offset()))));
        payload.add(new Pair(GlobalGatewayOffset.CRC_ERRORS.title(),
                        formatShortAsInt(eventSensorSnapshot.getAsShort(GlobalGatewayOffset.CRC_ERRORS.offset()))));
        payload.add(new Pair(GlobalGatewayOffset.RESYNCHS.title(),
                        formatShortAsInt((short) eventSensorSnapshot.getAsByte(GlobalGatewayOffset.RESYNCHS.offset()))));
        payload.add(new Pair(GlobalGatewayOffset.GOOD_PACKET_STREAK.title(),
                        formatShortAsInt(eventSensorSnapshot.getAsShort(GlobalGatewayOffset.GOOD_PACKET_STREAK.offset()))));
        // formatBatteryState gives labels only for 0 and 1. Every other value shows the no-info
        // string.
        payload.add(new Pair(GlobalGatewayOffset.TRANSMITTER_BATTERY_STATE.title(),
                        formatBatteryState(eventSensorSnapshot.getAsByte(GlobalGatewayOffset.TRANSMITTER_BATTERY_STATE.offset()))));

        return payload;
    }

    /**
     * Builds the same ten rows as the CDMA resolver, reading them from the HSPA offsets.
     */
    private static List<Pair> resolveHSPAHealthData(final AbstractBleEvent eventSensorSnapshot) {

        Log.v(TAG, "Try to parse HSPAHealthData payload");

        final List<Pair> payload = new ArrayList<>();

        payload.add(new Pair(HSPAGatewayHealthOffset.APPLICATION_FW_VERSION.title(),
                        formatVersion(eventSensorSnapshot.getAsInt(HSPAGatewayHealthOffset.APPLICATION_FW_VERSION.offset()))));
        payload.add(new Pair(HSPAGatewayHealthOffset.BATTERY_LEVEL.title(),
                        formatVoltage(eventSensorSnapshot.getAsShort(HSPAGatewayHealthOffset.BATTERY_LEVEL.offset()))));
        payload.add(new Pair(HSPAGatewayHealthOffset.SOLAR_PANEL_VOLTAGE.title(),
                        formatVoltage(eventSensorSnapshot.getAsShort(HSPAGatewayHealthOffset.SOLAR_PANEL_VOLTAGE.offset()))));
        payload.add(new Pair(HSPAGatewayHealthOffset.NOISE_FLOOR_RSSI.title(),
                        formatRSSI(eventSensorSnapshot.getAsShort(HSPAGatewayHealthOffset.NOISE_FLOOR_RSSI.offset()))));
        payload.add(new Pair(HSPAGatewayHealthOffset.LAST_RX_RSSI.title(),
                        formatRSSI(eventSensorSnapshot.getAsShort(HSPAGatewayHealthOffset.LAST_RX_RSSI.offset()))));
        payload.add(new Pair(HSPAGatewayHealthOffset.RANK.title(),
                        (int) eventSensorSnapshot.getAsShort(HSPAGatewayHealthOffset.RANK.offset())));
        payload.add(new Pair(HSPAGatewayHealthOffset.ETX.title(),
                        (int) eventSensorSnapshot.getAsShort(HSPAGatewayHealthOffset.ETX.offset())));
        payload.add(new Pair(HSPAGatewayHealthOffset.NUMBER_OF_NEIGHBORS.title(),
                        eventSensorSnapshot.getAsByte(HSPAGatewayHealthOffset.NUMBER_OF_NEIGHBORS.offset())));
        payload.add(new Pair(HSPAGatewayHealthOffset.UPTIME.title(),
                        formatUptime(eventSensorSnapshot.getAsInt(HSPAGatewayHealthOffset.UPTIME.offset()))));
        payload.add(new Pair(HSPAGatewayHealthOffset.RSSI.title(),
                        formatRSSINoUnit((short) eventSensorSnapshot.getAsByte(HSPAGatewayHealthOffset.RSSI.offset()))));

        return payload;
    }

    /**
     * Node rows stop at uptime. They carry three voltages (D_CELL, LION and SOLAR battery) in
     * place of the gateways' battery and solar pair.
     */
    private static List<Pair> resolveNodeHealthData(final AbstractBleEvent eventSensorSnapshot) {

        Log.v(TAG, "Try to parse NodeHealthData payload");

        final List<Pair> payload = new ArrayList<>();

        payload.add(new Pair(NodeHealthOffset.APPLICATION_FW_VERSION.title(),
                      formatVersion(eventSensorSnapshot.getAsInt(NodeHealthOffset.APPLICATION_FW_VERSION.offset()))));
        payload.add(new Pair(NodeHealthOffset.D_CELL_BATTERY_VOLTAGE.title(),
                      formatVoltage(eventSensorSnapshot.getAsShort(NodeHealthOffset.D_CELL_BATTERY_VOLTAGE.offset()))));
        payload.add(new Pair(NodeHealthOffset.LION_BATTERY_VOLTAGE.title(),
                      formatVoltage(eventSensorSnapshot.getAsShort(NodeHealthOffset.LION_BATTERY_VOLTAGE.offset()))));
        payload.add(new Pair(NodeHealthOffset.SOLAR_BATTERY_VOLTAGE.title(),
                      formatVoltage(eventSensorSnapshot.getAsShort(NodeHealthOffset.SOLAR_BATTERY_VOLTAGE.offset()))));
        payload.add(new Pair(NodeHealthOffset.NOISE_FLOOR_RSSI.title(),
                      formatRSSI(eventSensorSnapshot.getAsShort(NodeHealthOffset.NOISE_FLOOR_RSSI.offset()))));
        payload.add(new Pair(NodeHealthOffset.LAST_RX_RSSI.title(),
                      formatRSSI(eventSensorSnapshot.getAsShort(NodeHealthOffset.LAST_RX_RSSI.offset()))));
        payload.add(new Pair(NodeHealthOffset.RANK.title(),
                      (int) eventSensorSnapshot.getAsShort(NodeHealthOffset.RANK.offset())));
        payload.add(new Pair(NodeHealthOffset.ETX.title(),
                      (int) eventSensorSnapshot.getAsShort(NodeHealthOffset.ETX.offset())));
        payload.add(new Pair(NodeHealthOffset.NUMBER_OF_NEIGHBORS.title(),
                      eventSensorSnapshot.getAsByte(NodeHealthOffset.NUMBER_OF_NEIGHBORS.offset())));
        payload.add(new Pair(NodeHealthOffset.UPTIME.title(),
                      formatUptime(eventSensorSnapshot.getAsInt(NodeHealthOffset.UPTIME.offset()))));

        return payload;
    }

    /**
     * Ethernet rows follow the shared leading set with WIFI_RSSI, the reception statistics and
     * AFC_SETTING. WIFI_RSSI goes through formatRSSI and so carries the dBm suffix, while
     * SENSOR_SUITE_RSSI is shown without a unit.
     */
    private static List<Pair> resolveEthernetGatewayHealthData(final AbstractBleEvent eventSensorSnapshot) {

        Log.v(TAG, "Try to parse health_dataHealthData payload");

        final List<Pair> payload = new ArrayList<>();

        payload.add(new Pair(EthernetGatewayOffset.APPLICATION_FW_VERSION.title(),
                        formatVersion(eventSensorSnapshot.getAsInt(EthernetGatewayOffset.APPLICATION_FW_VERSION.offset()))));
        payload.add(new Pair(EthernetGatewayOffset.BACKUP_BATTERY_VOLTAGE.title(),
                        formatVoltage(eventSensorSnapshot.getAsShort(EthernetGatewayOffset.BACKUP_BATTERY_VOLTAGE.offset()))));
        payload.add(new Pair(EthernetGatewayOffset.POWER_ADAPTER_INPUT_VOLTAGE.title(),
                        formatVoltage(eventSensorSnapshot.getAsShort(EthernetGatewayOffset.POWER_ADAPTER_INPUT_VOLTAGE.offset()))));
        payload.add(new Pair(EthernetGatewayOffset.NOISE_FLOOR_RSSI.title(),
                        formatRSSI(eventSensorSnapshot.getAsShort(EthernetGatewayOffset.NOISE_FLOOR_RSSI.offset()))));
        payload.add(new Pair(EthernetGatewayOffset.LAST_RX_RSSI.title(),
                        formatRSSI(eventSensorSnapshot.getAsShort(EthernetGatewayOffset.LAST_RX_RSSI.offset()))));
        payload.add(new Pair(EthernetGatewayOffset.RANK.title(),
                        (int) eventSensorSnapshot.getAsShort(EthernetGatewayOffset.RANK.offset())));
        payload.add(new Pair(EthernetGatewayOffset.ETX.title(),
                        (int) eventSensorSnapshot.getAsShort(EthernetGatewayOffset.ETX.offset())));
        payload.add(new Pair(EthernetGatewayOffset.NUMBER_OF_NEIGHBORS.title(),
                        eventSensorSnapshot.getAsByte(EthernetGatewayOffset.NUMBER_OF_NEIGHBORS.offset())));
        payload.add(new Pair(EthernetGatewayOffset.UPTIME.title(),
                        formatUptime(eventSensorSnapshot.getAsInt(EthernetGatewayOffset.UPTIME.offset()))));
        payload.add(new Pair(EthernetGatewayOffset.WIFI_RSSI.title(),
                        formatRSSI((short) eventSensorSnapshot.getAsByte(EthernetGatewayOffset.WIFI_RSSI.offset()))));
        payload.add(new Pair(EthernetGatewayOffset.RECEPTION.title(),
                        formatShortAsInt((short) eventSensorSnapshot.getAsByte(EthernetGatewayOffset.RECEPTION.offset()))));
        payload.add(new Pair(EthernetGatewayOffset.SENSOR_SUITE_RSSI.title(),
                        formatRSSINoUnit((short) eventSensorSnapshot.getAsByte(EthernetGatewayOffset.SENSOR_SUITE_RSSI.offset()))));
        payload.add(new Pair(EthernetGatewayOffset.CRC_ERRORS.title(),
                        formatShortAsInt(eventSensorSnapshot.getAsShort(EthernetGatewayOffset.CRC_ERRORS.offset()))));
        payload.add(new Pair(EthernetGatewayOffset.RESYNCHS.title(),
                        formatShortAsInt((short) eventSensorSnapshot.getAsByte(EthernetGatewayOffset.RESYNCHS.offset()))));
        payload.add(new Pair(EthernetGatewayOffset.GOOD_PACKET_STREAK.title(),
                        formatShortAsInt(eventSensorSnapshot.getAsShort(EthernetGatewayOffset.GOOD_PACKET_STREAK.offset()))));
        payload.add(new Pair(EthernetGatewayOffset.TRANSMITTER_BATTERY_STATE.title(),
                        formatBatteryState(eventSensorSnapshot.getAsByte(EthernetGatewayOffset.TRANSMITTER_BATTERY_STATE.offset()))));
        // AFC_SETTING is treated as signed. Only 32767 maps to no info, so -1 prints as -1.
        payload.add(new Pair(EthernetGatewayOffset.AFC_SETTING.title(),
                        formatS16AsInt(eventSensorSnapshot.getAsShort(EthernetGatewayOffset.AFC_SETTING.offset()))));

        return payload;
    }

    /**
     * Treats the input as degrees Celsius and prints Fahrenheit with one decimal: 25 becomes 25 *
     * 1.8 + 32 = 77.0. Values outside -10000..10000 print the no-info string.
     */
    private static String formatTemperature(final float temperature) {

        if (temperature < -10000 || temperature > 10000) return getString(R.string.health_data_dns_no_info);

        return String.format(Locale.US, TEMPERATURE_FORMAT, ((temperature * 1.8f) + 32f));
    }

    /**
     * Input is tenths of a degree Celsius: 215 gives 21.5 * 1.8 + 32 = 70.7 before the suffix is
     * added. There is no sentinel check.
     */
    private static String formatFTemperature(final short temperature) {

        return String.format(Locale.US, TEMPERATURE_FORMAT, ((temperature / 10f * 1.8f) + 32f));
    }

    /**
     * Input is tenths of a percent: 456 prints as 45.6 followed by a percent sign.
     */
    private static String formatHumidity(final short humidity) {

        return String.format(Locale.US, HUMIDITY_FORMAT, (humidity / 10f));
    }

    /**
     * Treats the version word as Unix seconds and prints it both raw and as a date, in the form
     * "(version) - date". Multiplying by 1000L promotes to long, so large versions do not overflow
     * int when converted to milliseconds. -1 maps to the no-info string.
     */
    private static String formatVersion(final int version) {
        if (version == -1) return getString(R.string.health_data_dns_no_info);
        return String.format(FIRMWARE_FORMAT, version, mDateFormat.format(new Date(version * 1000L)));
    }

    /**
     * Input is millivolts, printed as volts with three decimals: 3712 becomes "3.712 V". -1 is the
     * no-info sentinel.
     */
    private static String formatVoltage(final short voltage) {

        if (voltage == -1) return getString(R.string.health_data_dns_no_info);

        return String.format(Locale.US, VOLTAGE_FORMAT, (voltage / 1000f));
    }

    /**
     * -1 maps to no info. Other values print in decimal, negatives included.
     */
    private static String formatShortAsInt(final short value) {

        if (value == -1) return getString(R.string.health_data_dns_no_info);

        return Integer.toString(value);
    }

    /**
     * Only 0 (OK) and 1 (low) have labels.
     */
    private static String formatBatteryState(final int state) {

        switch (state) {
            case 1: return getString(R.string.health_data_battery_low);
            case 0: return getString(R.string.health_data_battery_ok);
        }

        return getString(R.string.health_data_dns_no_info);
    }

    /**
     * Short.MAX_VALUE (32767) is the no-info sentinel, so -1 and other negatives print as numbers.
     */
    private static String formatS16AsInt(final short value) {

        if (value == Short.MAX_VALUE) return getString(R.string.health_data_dns_no_info);

        return Integer.toString(value);
    }

    /**
     * Zero shows the no-error label. Any other code prints as lowercase hex with no prefix, so 255
     * becomes "ff" and -1 becomes "ffffffff".
     */
    private static String formatNetworkErrorCode(final int errorCode) {

        if (errorCode == 0) return getString(R.string.health_data_no_error);

        return Integer.toHexString(errorCode);
    }

    /**
     * -1 is the no-info sentinel; other values print in decimal.
     */
    private static String formatU32AsInt(final short unsigned32Bit) {

        if (unsigned32Bit == -1) return getString(R.string.health_data_dns_no_info);

        return Integer.toString(unsigned32Bit);
    }

    /**
     * Appends the unit after the value, so 250 becomes "250 ms".
     */
    private static String formatInterval(final short interval) {

        return String.format(Locale.US, BEACON_INTERVAL, interval);
    }

    /**
     * Concatenates the percent sign directly: 42 becomes "42%".
     */
    private static String formatPower(final short power) {

        return power + POWER_FORMAT;
    }

    /**
     * Adds the dBm unit: -85 becomes "-85 dBm". -1 is the no-info sentinel.
     */
    private static String formatRSSI(final short rssi) {

        if (rssi == -1) return getString(R.string.health_data_dns_no_info);

        return String.format(Locale.US, RSSI_FORMAT, rssi);
    }

    /**
     * Uses the same -1 sentinel as formatRSSI but prints the bare number.
     */
    private static String formatRSSINoUnit(final short rssi) {

        if (rssi == -1) return getString(R.string.health_data_dns_no_info);

        return Integer.toString(rssi);
    }

    /**
     * The sentinel is Byte.MAX_VALUE (127), the top of a signed byte.
     */
    private static String formatS8RSSI(final short rssi) {

        if (rssi == Byte.MAX_VALUE) return getString(R.string.health_data_dns_no_info);

        return Integer.toString(rssi);
    }

    /**
     * ENERGY_FORMAT uses %d, so the argument must stay an integral type. 1500 prints "1500 mJ".
     */
    private static String formatEnergy(final int power) {

        return String.format(Locale.US, ENERGY_FORMAT, power);
    }

    /**
     * Every label and no-info string is looked up through the context from ContextAccessor, so any
     * formatter that reaches this needs that context to be available.
     */
    private static String getString(final int id) {
        return ContextAccessor.getContext().getString(id);
    }

    /**
     * Input is seconds. It is widened to long before multiplying by 1000, so the product cannot
     * overflow int. Example: 93784 s gives 93,784,000 ms, which is 1 day (86,400,000 ms) with
     * 7,384,000 ms left. That is 2 hours (7,200,000 ms) with 184,000 ms left, then 3 minutes.
     * Leftover seconds are dropped, giving "1 days 2 hours 3 min".
     */
    private static String formatUptime(final int time) {

        final long milliseconds = (long) time * 1000;

        final long days = milliseconds / (1000 * 60 * 60 * 24);

        final long hours = (milliseconds % (1000 * 60 * 60 * 24)) / (1000 * 60 * 60);

        final long min = ((milliseconds % (1000 * 60 * 60 * 24)) % (1000 * 60 * 60)) / (1000 * 60);

        return String.format(Locale.US, UPTIME_FORMAT, days, hours, min);
    }

    /**
     * Codes 1 to 4 map to labels; any other value prints the no-info string.
     */
    private static String formatIPType(final int type) {

        switch (type) {

            case 0x01: return getString(R.string.health_data_ip_type_dynamic);
            case 0x02: return getString(R.string.health_data_ip_type_dynamic_dns_override);
            case 0x03: return getString(R.string.health_data_ip_type_static_ipv4);
            case 0x04: return getString(R.string.health_data_ip_type_static_ipv6);
        }

        return getString(R.string.health_data_dns_no_info);
    }

    /**
     * Codes 1 to 3 map to the primary, secondary and public DNS labels; others print no info.
     */
    private static String formatDnsUsed(final int dns) {

        switch (dns) {

            case 0x01: return getString(R.string.health_data_dns_primary);
            case 0x02: return getString(R.string.health_data_dns_secondary);
            case 0x03: return getString(R.string.health_data_dns_public);
        }

        return getString(R.string.health_data_dns_no_info);
    }

    /**
     * The pattern comes from a string resource and receives four arguments. Masking with 0xFF
     * turns signed bytes into 0..255, so the byte -64 prints as 192. The array needs at least four
     * elements or indexing throws.
     */
    private static String formatIPv4(final byte[] ipv4) {

        return String.format(Locale.US, getString(R.string.health_data_ipv4_format), ipv4[0] & 0xFF, ipv4[1] & 0xFF, ipv4[2] & 0xFF, ipv4[3] & 0xFF);
    }

    /**
     * One display row: a string resource id for the title and an untyped value. The enclosing
     * methods build it as a raw type, so T is unchecked and the value keeps whatever boxed type
     * was passed.
     */
    public static class Pair<T> {

        private final int title;
        private final T value;

        public Pair(int title, T value) {
            this.title = title;
            this.value = value;
        }

        public int getTitle() {
            return title;
        }

        /**
         * String.valueOf calls the value's toString, and returns "null" when the value is null.
         */
        public String getFormattedValue() {
            return String.valueOf(value);
        }

        @Override
        public String toString() {
            // Debug form: a leading newline, the numeric resource id rather than its text, and the
            // raw value.
            return "\n" + title + "    |   " + value;
        }
    }
}
