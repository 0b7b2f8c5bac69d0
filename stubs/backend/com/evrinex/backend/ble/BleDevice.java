// Stand-in for a gateway or node of the field network as the phone reaches it over Bluetooth LE:
// a device that advertises its name through Robolectric's LE scanner shadow, accepts the GATT
// connection of Robolectric's Bluetooth shadows, takes the documents written to its command
// characteristic and answers with notifications of its event characteristic, built from its own
// state (node info, port table, health snapshot, system log and configuration, WiFi networks in
// range, network connection, firmware download) in the formats the app's BLE engine reads.
package com.evrinex.backend.ble;

import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanResult;
import android.bluetooth.le.ScanSettings;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.evrinex.commonble.bluetooth.BluetoothHelper;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.robolectric.shadows.ShadowBluetoothDevice;
import org.robolectric.shadows.ShadowBluetoothGatt;
import org.robolectric.shadows.ShadowBluetoothLeScanner;

/**
 * One device: a gateway or node with a DID ("001D0A1A2B3C"), hardware platform and firmware
 * version, its sensor ports and its health readings (node, global gateway or, for an IP gateway,
 * Ethernet gateway layout). {@link #advertise} makes the phone's scans
 * see it; it answers node info (opcode 1), sensor list (68) and snapshot (69) with their reports
 * and acknowledges every other document (type 9, same opcode and request id); configuring (67),
 * registering (71) and deleting (72) a sensor change its port table; rebond all (83) takes over the
 * sensors of the replaced device whose node id it gives.
 * <p>
 * It also answers: the system parameters (6) with its firmware version, or a nak when that
 * firmware is older than the one from which replace is supported; the system log (41), report
 * type 1 (one entry a line of its log: boot, commands received, firmware applied) or 3 (its
 * configuration, binary, in 16-byte entries, nak'd while it is unreadable), a nak past the last entry; an IP gateway's WiFi scan
 * (47) with the networks in range (other devices nak it with code 13), the network it is given
 * (0x82, acked; with its static addresses, if any), its connection status (45: 0 connected, 1 no network given, 3 failed with an
 * error code, 0x0101 network not in range, 0x0102 wrong passphrase, 0x0201 no cable) and the
 * connection test (46: one report a step, link then server, then an ack). A firmware offered for
 * its platform (3, acked; another platform is nak'd) is asked for chunk by chunk (request 2, from
 * chunk 1); with the last chunk it runs the assembled image and reports opcode 5 with its new
 * version. Each answer comes 10 ms after the command, its time on air.
 */
public class BleDevice {

    private static final String DID_PREFIX = "001D0A";
    private static final int ATT_HEADER_LENGTH = 3;
    private static final int DEFAULT_MTU = 23;
    private static final long AIR_TIME_MS = 10;

    private static final byte REQUEST = 2;
    private static final byte REPORT = 3;
    private static final byte ACK = 9;
    private static final byte OPCODE_NODE_INFO = 1;
    private static final byte OPCODE_SENSOR_LIST = 68;
    private static final byte OPCODE_SNAPSHOT = 69;
    private static final byte OPCODE_CONFIGURE_SENSOR = 67;
    private static final byte OPCODE_REGISTER_SENSOR = 71;
    private static final byte OPCODE_DELETE_SENSOR = 72;
    private static final byte OPCODE_REBOND_ALL = 83;
    private static final byte OPCODE_FIRMWARE_CHUNK = 2;
    private static final byte OPCODE_FIRMWARE_AVAILABLE = 3;
    private static final byte OPCODE_FIRMWARE_APPLIED = 5;
    private static final byte OPCODE_SYSPARAMS = 6;
    private static final byte OPCODE_SYS_LOG = 41;
    private static final byte OPCODE_CONNECTION_STATUS = 45;
    private static final byte OPCODE_CONNECTION_TEST = 46;
    private static final byte OPCODE_WIFI_SCAN = 47;
    private static final byte OPCODE_NETWORK = (byte) 0x82;
    private static final byte STANDARD_SYSTEM_LOG = 1;
    private static final byte CONFIGURATION_DUMP = 3;
    private static final int DUMP_ENTRY_LENGTH = 16;
    private static final byte WIFI_SCAN_FAILED = 13;
    private static final int WIFI = 1;
    private static final int ETHERNET = 2;
    private static final byte CONNECTED = 0;
    private static final byte NOT_CONNECTED = 1;
    private static final byte FAILED = 3;
    private static final short ERROR_NETWORK_NOT_IN_RANGE = 0x0101;
    private static final short ERROR_WRONG_PASSPHRASE = 0x0102;
    private static final short ERROR_NO_CABLE = 0x0201;
    private static final int LSID_NOT_INSTALLED = 1;
    private static final short NODE_HEALTH = 3;
    private static final int HEALTH_OFFSET = 19;
    private static final int NODE_HEALTH_LENGTH = 71;
    private static final short GATEWAY_HEALTH = 7;
    private static final int GATEWAY_HEALTH_LENGTH = 199;
    private static final short ETHERNET_GATEWAY_HEALTH = 4;
    private static final int ETHERNET_GATEWAY_HEALTH_LENGTH = 112;

    private final boolean gateway;
    private final String did;
    private final int hardwarePlatform;
    private int firmwareVersion;
    private final Map<Integer, Integer> ports = new TreeMap<>();
    /** Its system log, a line each. */
    private final List<String> log = new ArrayList<>();
    /** An IP gateway: WiFi networks in range (SSID → RSSI, encryption, passphrase), its Ethernet cable. */
    private boolean lan;
    private final Map<String, int[]> wifiInRange = new LinkedHashMap<>();
    private final Map<String, String> passphrases = new HashMap<>();
    private boolean cablePlugged;
    /** The network it was given: none (0), WiFi (1) or Ethernet (2), with the SSID and passphrase. */
    private int networkType;
    private String networkSsid;
    private String networkPassphrase;
    /** The static addresses it was given, in the blob's order; none when it takes them from DHCP. */
    private final List<String> staticAddresses = new ArrayList<>();
    private int replaceSupportedFrom;
    /** Whether its configuration dump can't be read, so that each entry of it is nak'd. */
    private boolean dumpUnreadable;
    /** The node id of the replaced device whose sensors it took over, 0 if none. */
    private int sensorsTakenOverFrom;
    /** The firmware being downloaded: version, chunk count, image size and the chunks received. */
    private int offeredVersion;
    private int offeredChunks;
    private int offeredSize;
    private final Map<Integer, byte[]> chunks = new TreeMap<>();
    private byte[] firmwareImage;
    private final ByteArrayOutputStream incoming = new ByteArrayOutputStream();
    private final Handler air = new Handler(Looper.getMainLooper());

    /** Health readings: battery in mV, last rx RSSI in dBm, RPL rank and ETX, uptime in seconds. */
    private final short batteryMillivolts = 3600;
    private final short lastRxRssi = -70;
    private final short rank = 256;
    private final short etx = 128;
    private final int uptimeSeconds = 3600;
    /** A gateway's cellular signal, 0 to 31 (99 unknown). */
    private final byte cellSignal = 15;

    private BluetoothGattCallback app;
    private BluetoothGattCharacteristic events;
    private int mtu = DEFAULT_MTU;
    private int nextLogicalSensorId = 1001;

    private BleDevice(boolean gateway, String did, int hardwarePlatform, int firmwareVersion) {
        this.gateway = gateway;
        this.did = did;
        this.hardwarePlatform = hardwarePlatform;
        this.firmwareVersion = firmwareVersion;
        log.add("boot: firmware " + firmwareVersion + " on platform " + hardwarePlatform);
    }

    public static BleDevice gateway(String did, int hardwarePlatform, int firmwareVersion) {
        return new BleDevice(true, did, hardwarePlatform, firmwareVersion);
    }

    public static BleDevice node(String did, int hardwarePlatform, int firmwareVersion) {
        return new BleDevice(false, did, hardwarePlatform, firmwareVersion);
    }

    /** A gateway that reaches the internet over WiFi or Ethernet instead of cellular. */
    public static BleDevice ipGateway(String did, int hardwarePlatform, int firmwareVersion) {
        BleDevice device = gateway(did, hardwarePlatform, firmwareVersion);
        device.lan = true;
        return device;
    }

    /** A WiFi network in range of this IP gateway: its RSSI in dBm, encryption type and passphrase. */
    public BleDevice seesWiFi(String ssid, int rssi, int encryption, String passphrase) {
        wifiInRange.put(ssid, new int[] {rssi, encryption});
        passphrases.put(ssid, passphrase);
        return this;
    }

    /** This IP gateway's Ethernet cable is plugged into a network. */
    public BleDevice plugEthernet() {
        cablePlugged = true;
        return this;
    }

    /** A sensor installed earlier on the port: the port table gives it a logical sensor id. */
    public BleDevice withSensorOn(int port) {
        ports.put(port, nextLogicalSensorId++);
        return this;
    }

    /** Whether its port table holds a sensor on the port. */
    public boolean hasSensorOn(int port) {
        return ports.containsKey(port);
    }

    /** The firmware version from which the device knows the replace parameter (its sysparams). */
    public BleDevice replaceSupportedFrom(int version) {
        replaceSupportedFrom = version;
        return this;
    }

    /** Its configuration dump can't be read (each entry nak'd), or can again. */
    public BleDevice dumpUnreadable(boolean unreadable) {
        dumpUnreadable = unreadable;
        return this;
    }

    /** The firmware version it runs. */
    public int firmwareVersion() {
        return firmwareVersion;
    }

    /** The firmware image it last received and runs, null if none. */
    public byte[] firmwareImage() {
        return firmwareImage;
    }

    /** The node id of the replaced device whose sensors it took over, 0 if none. */
    public int sensorsTakenOverFrom() {
        return sensorsTakenOverFrom;
    }

    /** The static addresses of the network it was given, in the order they came; empty with DHCP. */
    public List<String> staticAddresses() {
        return staticAddresses;
    }

    /** The advertised name: "GW" or "ND" and the DID after its prefix. */
    private String name() {
        return (gateway ? BluetoothHelper.GATEWAY_NAME_PREFIX : BluetoothHelper.NODE_NAME_PREFIX)
                + did.substring(DID_PREFIX.length());
    }

    /** Switches the phone's Bluetooth on and lets its LE scans, running or to come, find this device. */
    public void advertise(Context context) {
        BluetoothAdapter adapter = ((BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter();
        shadowOf(adapter).setEnabled(true);
        String id = did.substring(DID_PREFIX.length());
        BluetoothDevice device = adapter.getRemoteDevice("00:1D:0A:" + id.substring(0, 2) + ":" + id.substring(2, 4) + ":" + id.substring(4, 6));
        ShadowBluetoothDevice shadow = shadowOf(device);
        shadow.setName(name());
        shadow.setGattConnectionInterceptor(this::accept);
        // Every advertisement carries a fixed RSSI of -60 dBm in this stub, where a real device's
        // signal strength varies with distance and surroundings.
        ScanResult advertisement = new ScanResult(device, null, -60, SystemClock.elapsedRealtimeNanos());
        ShadowBluetoothLeScanner scanner = shadowOf(adapter.getBluetoothLeScanner());
        scanner.addScanResult(advertisement);
        // Scans already running see it too.
        for (ScanCallback scan : new ArrayList<>(scanner.getScanCallbacks())) {
            scan.onScanResult(ScanSettings.CALLBACK_TYPE_ALL_MATCHES, advertisement);
        }
    }

    /**
     * A phone connects: the device offers its service, stands between the link and the phone's
     * callback to see each write, and reports the connection.
     */
    private void accept(BluetoothGatt gatt) {
        ShadowBluetoothGatt link = shadowOf(gatt);
        app = link.getGattCallback();
        BluetoothGattService service = new BluetoothGattService(BluetoothHelper.SERVICE_UUID, BluetoothGattService.SERVICE_TYPE_PRIMARY);
        BluetoothGattCharacteristic commands = new BluetoothGattCharacteristic(BluetoothHelper.COMMAND_CHARACTERISTIC_UUID,
                BluetoothGattCharacteristic.PROPERTY_WRITE, BluetoothGattCharacteristic.PERMISSION_WRITE);
        events = new BluetoothGattCharacteristic(BluetoothHelper.EVENT_CHARACTERISTIC_UUID,
                BluetoothGattCharacteristic.PROPERTY_NOTIFY, BluetoothGattCharacteristic.PERMISSION_READ);
        events.addDescriptor(new BluetoothGattDescriptor(BluetoothHelper.CLIENT_CHARACTERISTIC_CONFIG_UUID,
                BluetoothGattDescriptor.PERMISSION_READ | BluetoothGattDescriptor.PERMISSION_WRITE));
        service.addCharacteristic(commands);
        service.addCharacteristic(events);
        link.addDiscoverableService(service);
        link.allowCharacteristicNotification(events);
        link.setGattCallback(new Link());
        link.notifyConnection(gatt.getDevice().getAddress());
    }

    /** The phone's callback, with the device reading each write and the MTU agreed. */
    private class Link extends BluetoothGattCallback {
        @Override
        public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
            app.onConnectionStateChange(gatt, status, newState);
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt gatt, int status) {
            app.onServicesDiscovered(gatt, status);
        }

        @Override
        public void onMtuChanged(BluetoothGatt gatt, int mtu, int status) {
            BleDevice.this.mtu = mtu;
            app.onMtuChanged(gatt, mtu, status);
        }

        @Override
        public void onDescriptorWrite(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {
            app.onDescriptorWrite(gatt, descriptor, status);
        }

        @Override
        @SuppressWarnings("deprecation")
        public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
            byte[] fragment = characteristic.getValue();
            app.onCharacteristicWrite(gatt, characteristic, status);
            receive(gatt, fragment);
        }
    }

    private void receive(BluetoothGatt gatt, byte[] fragment) {
        incoming.write(fragment, 0, fragment.length);
        byte[] bytes = incoming.toByteArray();
        while (bytes.length >= 3) {
            int length = 3 + ((bytes[1] & 0xFF) | (bytes[2] & 0xFF) << 8);
            if (bytes.length < length) {
                break;
            }
            byte[] document = Arrays.copyOf(bytes, length);
            bytes = Arrays.copyOfRange(bytes, length, bytes.length);
            byte[] answer = answer(ByteBuffer.wrap(document).order(ByteOrder.LITTLE_ENDIAN));
            // As on a real link the answer takes its time on air, and the app's own threads
            // (its database worker) go on meanwhile.
            air.postDelayed(() -> notify(gatt, answer), AIR_TIME_MS);
        }
        incoming.reset();
        incoming.write(bytes, 0, bytes.length);
    }

    private byte[] answer(ByteBuffer command) {
        byte opcode = command.get(3);
        int rrid = command.getInt(8);
        if (opcode != OPCODE_SYS_LOG) {
            log.add("command " + (opcode & 0xFF) + ", request " + rrid);
        }
        switch (opcode) {
            case OPCODE_SYSPARAMS:
                return firmwareVersion >= replaceSupportedFrom
                        ? document(REPORT, opcode, rrid, ByteBuffer.allocate(4).order(ByteOrder.LITTLE_ENDIAN).putInt(firmwareVersion).array())
                        : document(ACK, opcode, rrid, new byte[0]);
            case OPCODE_SYS_LOG:
                return sysLog(rrid, command.get(12), command.getShort(13));
            case OPCODE_WIFI_SCAN:
                return lan ? document(REPORT, opcode, rrid, wifiList()) : document(ACK, opcode, rrid, new byte[] {WIFI_SCAN_FAILED});
            case OPCODE_NETWORK:
                takeNetwork(command);
                return document(ACK, opcode, rrid, new byte[0]);
            case OPCODE_CONNECTION_STATUS:
                return document(REPORT, opcode, rrid, connectionStatus());
            case OPCODE_CONNECTION_TEST:
                return connectionTest(rrid);
            case OPCODE_FIRMWARE_AVAILABLE:
                if (command.get(12) != (byte) hardwarePlatform) {
                    return document(ACK, opcode, rrid, new byte[] {1});
                }
                offeredVersion = command.getInt(13);
                offeredChunks = command.getShort(17) & 0xFFFF;
                offeredSize = command.getInt(19);
                chunks.clear();
                return concat(document(ACK, opcode, rrid, new byte[0]), chunkRequest(rrid, 1));
            case OPCODE_FIRMWARE_CHUNK:
                return firmwareChunk(command, rrid);
            case OPCODE_NODE_INFO:
                return document(REPORT, opcode, rrid, ByteBuffer.allocate(5).order(ByteOrder.LITTLE_ENDIAN)
                        .put((byte) hardwarePlatform).putInt(firmwareVersion).array());
            case OPCODE_SENSOR_LIST:
                ByteBuffer list = ByteBuffer.allocate(1 + 5 * ports.size()).order(ByteOrder.LITTLE_ENDIAN).put((byte) ports.size());
                for (Map.Entry<Integer, Integer> port : ports.entrySet()) {
                    list.put(port.getKey().byteValue()).putInt(port.getValue());
                }
                return document(REPORT, opcode, rrid, list.array());
            case OPCODE_SNAPSHOT:
                return document(REPORT, opcode, rrid, snapshot(command.get(12)));
            case OPCODE_CONFIGURE_SENSOR:
                ports.put((int) command.get(12), LSID_NOT_INSTALLED);
                return document(ACK, opcode, rrid, new byte[0]);
            case OPCODE_REGISTER_SENSOR:
                ports.put((int) command.get(12), nextLogicalSensorId++);
                return document(ACK, opcode, rrid, new byte[0]);
            case OPCODE_REBOND_ALL:
                sensorsTakenOverFrom = command.getInt(12);
                return document(ACK, opcode, rrid, new byte[0]);
            case OPCODE_DELETE_SENSOR:
                ports.remove((int) command.get(12));
                return document(ACK, opcode, rrid, new byte[0]);
            default:
                return document(ACK, opcode, rrid, new byte[0]);
        }
    }

    /**
     * The snapshot of a port: port 0 is the device's own health, in the node layout (data
     * structure 3) or the global gateway layout (7); no other port has a sensor that answers, so
     * its report has no payload.
     */
    private byte[] snapshot(byte port) {
        if (port != 0) {
            return new byte[0];
        }
        // The timestamp comes from the clock of the machine running the code, not from a clock
        // kept by the device itself.
        int time = (int) (System.currentTimeMillis() / 1000);
        int length = lan ? ETHERNET_GATEWAY_HEALTH_LENGTH : gateway ? GATEWAY_HEALTH_LENGTH : NODE_HEALTH_LENGTH;
        ByteBuffer health = ByteBuffer.allocate(HEALTH_OFFSET - 12 + length)
                .order(ByteOrder.LITTLE_ENDIAN)
                .putInt(time).put(port).putShort(lan ? ETHERNET_GATEWAY_HEALTH : gateway ? GATEWAY_HEALTH : NODE_HEALTH);
        int at = HEALTH_OFFSET - 12;
        health.put(at, (byte) 1).putInt(at + 1, firmwareVersion);
        if (lan) {
            // The WiFi RSSI is that of the network it is connected to, 0 when not on WiFi.
            boolean onWiFi = networkType == WIFI && connectionError() == 0;
            health.putShort(at + 22, batteryMillivolts)
                    .putShort(at + 24, (short) -1)
                    .putShort(at + 38, lastRxRssi)
                    .putShort(at + 40, rank)
                    .putShort(at + 42, etx)
                    .putInt(at + 62, uptimeSeconds)
                    .put(at + 89, (byte) (onWiFi ? wifiInRange.get(networkSsid)[0] : 0));
        } else if (gateway) {
            health.putShort(at + 18, batteryMillivolts)
                    .putShort(at + 20, (short) -1)
                    .putShort(at + 32, lastRxRssi)
                    .putShort(at + 34, rank)
                    .putShort(at + 36, etx)
                    .putInt(at + 56, uptimeSeconds)
                    .put(at + 72, cellSignal);
        } else {
            health.put(at + 9, (byte) hardwarePlatform)
                    .putShort(at + 10, batteryMillivolts)
                    .putShort(at + 12, (short) -1)
                    .putShort(at + 14, (short) -1)
                    .putShort(at + 43, lastRxRssi)
                    .putShort(at + 45, rank)
                    .putShort(at + 47, etx)
                    .putInt(at + 67, uptimeSeconds);
        }
        return health.array();
    }

    /**
     * One entry of a log: report type, entry number, number of the last entry and the entry's
     * bytes; a nak for an entry past the last one or another report type.
     */
    private byte[] sysLog(int rrid, byte reportType, short entry) {
        List<byte[]> entries = new ArrayList<>();
        if (reportType == STANDARD_SYSTEM_LOG) {
            for (String line : log) {
                entries.add((line + "\n").getBytes(StandardCharsets.US_ASCII));
            }
        } else if (reportType == CONFIGURATION_DUMP && !dumpUnreadable) {
            byte[] dump = configuration();
            for (int from = 0; from < dump.length; from += DUMP_ENTRY_LENGTH) {
                entries.add(Arrays.copyOfRange(dump, from, Math.min(dump.length, from + DUMP_ENTRY_LENGTH)));
            }
        }
        if (entry < 0 || entry >= entries.size()) {
            return document(ACK, OPCODE_SYS_LOG, rrid, new byte[0]);
        }
        byte[] data = entries.get(entry);
        return document(REPORT, OPCODE_SYS_LOG, rrid, ByteBuffer.allocate(5 + data.length).order(ByteOrder.LITTLE_ENDIAN)
                .put(reportType).putShort(entry).putShort((short) (entries.size() - 1)).put(data).array());
    }

    /** Its configuration: node id, platform, firmware, network type, then each port and its sensor id. */
    private byte[] configuration() {
        ByteBuffer dump = ByteBuffer.allocate(10 + 5 * ports.size()).order(ByteOrder.LITTLE_ENDIAN)
                .putInt(Integer.parseInt(did.substring(DID_PREFIX.length()), 16)).put((byte) hardwarePlatform)
                .putInt(firmwareVersion).put((byte) networkType);
        for (Map.Entry<Integer, Integer> port : ports.entrySet()) {
            dump.put(port.getKey().byteValue()).putInt(port.getValue());
        }
        return dump.array();
    }

    /** The networks in range: count, then SSID (32 bytes), MAC, RSSI and encryption of each. */
    private byte[] wifiList() {
        ByteBuffer list = ByteBuffer.allocate(1 + 40 * wifiInRange.size()).put((byte) wifiInRange.size());
        int index = 0;
        for (Map.Entry<String, int[]> network : wifiInRange.entrySet()) {
            // The MAC of each network is made up from its place in the list (2, 0, 0, 0, 0, then
            // the index from 1), unlike a real WiFi scan, which reports each access point's own
            // address.
            list.put(Arrays.copyOf(network.getKey().getBytes(StandardCharsets.UTF_8), 32))
                    .put(new byte[] {2, 0, 0, 0, 0, (byte) ++index})
                    .put((byte) network.getValue()[0]).put((byte) network.getValue()[1]);
        }
        return list.array();
    }

    /** The network of a CfgNetwork document: its type and SSID from the network blob, the passphrase from its own. */
    private void takeNetwork(ByteBuffer command) {
        int networkLength = command.getShort(12) & 0xFFFF;
        Map<String, byte[]> network = entries(command, 14, networkLength);
        network.putAll(entries(command, 16 + networkLength, command.getShort(14 + networkLength) & 0xFFFF));
        byte[] type = network.get("LAN.CTYP");
        networkType = type == null ? 0 : type[0];
        networkSsid = network.containsKey("LAN.WIFI") ? text(network.get("LAN.WIFI")) : null;
        networkPassphrase = network.containsKey("$EC2.WIFI.PSK") ? text(network.get("$EC2.WIFI.PSK")) : null;
        // Its IP entry: the mode, then (for static addresses) 16-byte slots, each starting with the four octets.
        byte[] ip = network.containsKey("LAN.ETH.IP") ? network.get("LAN.ETH.IP") : network.get("LAN.WIFI.IP");
        staticAddresses.clear();
        for (int at = 1; ip != null && at + 16 <= ip.length; at += 16) {
            staticAddresses.add((ip[at] & 0xFF) + "." + (ip[at + 1] & 0xFF) + "." + (ip[at + 2] & 0xFF) + "." + (ip[at + 3] & 0xFF));
        }
    }

    /** The tag → value entries of a blob: each a 2-byte length, a NUL-terminated tag and the value. */
    private static Map<String, byte[]> entries(ByteBuffer command, int from, int length) {
        Map<String, byte[]> entries = new HashMap<>();
        for (int at = from; at + 2 <= from + length; ) {
            int size = command.getShort(at) & 0xFFFF;
            int end = at + 2;
            while (command.get(end) != 0) {
                end++;
            }
            byte[] tag = new byte[end - at - 2];
            byte[] value = new byte[at + 2 + size - end - 1];
            command.get(at + 2, tag);
            command.get(end + 1, value);
            entries.put(new String(tag, StandardCharsets.US_ASCII), value);
            at += 2 + size;
        }
        return entries;
    }

    /** The bytes up to the first NUL, as text. */
    private static String text(byte[] value) {
        int end = 0;
        while (end < value.length && value[end] != 0) {
            end++;
        }
        return new String(value, 0, end, StandardCharsets.UTF_8);
    }

    /** Status, a byte telling whether an error code follows, and the error code, big-endian. */
    private byte[] connectionStatus() {
        if (networkType == 0) {
            return new byte[] {NOT_CONNECTED, 0, 0, 0};
        }
        short error = connectionError();
        return error == 0 ? new byte[] {CONNECTED, 0, 0, 0} : new byte[] {FAILED, 1, (byte) (error >> 8), (byte) error};
    }

    /** Why the given network can't be reached, 0 when it can. */
    private short connectionError() {
        if (networkType == ETHERNET) {
            return cablePlugged ? 0 : ERROR_NO_CABLE;
        }
        if (networkType != WIFI || !wifiInRange.containsKey(networkSsid)) {
            return ERROR_NETWORK_NOT_IN_RANGE;
        }
        String passphrase = passphrases.get(networkSsid);
        return passphrase == null || passphrase.equals(networkPassphrase) ? 0 : ERROR_WRONG_PASSPHRASE;
    }

    /** The test's steps, each reported with its result (0 passed): the link to the network, then the server; then the ack. */
    private byte[] connectionTest(int rrid) {
        boolean linked = networkType != 0 && connectionError() == 0;
        // Once the link step passes, the server step is always reported as passed, with no server
        // actually reached, unlike a real connection test, which can also fail at that step.
        return concat(document(REPORT, OPCODE_CONNECTION_TEST, rrid, new byte[] {1, (byte) (linked ? 0 : 1)}),
                linked ? document(REPORT, OPCODE_CONNECTION_TEST, rrid, new byte[] {2, 0}) : new byte[0],
                document(ACK, OPCODE_CONNECTION_TEST, rrid, new byte[0]));
    }

    /** The device's request for a chunk of the offered firmware. */
    private byte[] chunkRequest(int rrid, int chunkId) {
        return document(REQUEST, OPCODE_FIRMWARE_CHUNK, rrid, ByteBuffer.allocate(8).order(ByteOrder.LITTLE_ENDIAN)
                .putInt(offeredVersion).putInt(chunkId).array());
    }

    /**
     * A chunk of the offered firmware: kept, and the next one asked for; once all are in, the
     * assembled image (of the offered size, when given) becomes the firmware it runs.
     */
    private byte[] firmwareChunk(ByteBuffer command, int rrid) {
        int version = command.getInt(12);
        int chunkId = command.getInt(16);
        byte[] data = new byte[command.getShort(20) & 0xFFFF];
        command.get(22, data);
        if (version != offeredVersion || chunkId < 1 || chunkId > offeredChunks) {
            return document(ACK, OPCODE_FIRMWARE_CHUNK, rrid, new byte[] {1});
        }
        chunks.put(chunkId, data);
        for (int id = 1; id <= offeredChunks; id++) {
            if (!chunks.containsKey(id)) {
                return chunkRequest(rrid, id);
            }
        }
        byte[] image = concat(chunks.values().toArray(new byte[0][]));
        if (offeredSize != 0 && image.length != offeredSize) {
            chunks.clear();
            return chunkRequest(rrid, 1);
        }
        firmwareImage = image;
        firmwareVersion = offeredVersion;
        log.add("firmware " + firmwareVersion + " applied");
        return document(REPORT, OPCODE_FIRMWARE_APPLIED, rrid, ByteBuffer.allocate(4).order(ByteOrder.LITTLE_ENDIAN)
                .putInt(firmwareVersion).array());
    }

    private static byte[] concat(byte[]... parts) {
        ByteArrayOutputStream all = new ByteArrayOutputStream();
        for (byte[] part : parts) {
            all.write(part, 0, part.length);
        }
        return all.toByteArray();
    }

    private byte[] document(byte type, byte opcode, int rrid, byte[] payload) {
        int nodeId = Integer.parseInt(did.substring(DID_PREFIX.length()), 16);
        return ByteBuffer.allocate(12 + payload.length).order(ByteOrder.LITTLE_ENDIAN)
                .put(type).putShort((short) (9 + payload.length)).put(opcode).putInt(nodeId).putInt(rrid).put(payload)
                .array();
    }

    /** Sends the document as notifications of the event characteristic, each within the MTU. */
    @SuppressWarnings("deprecation")
    private void notify(BluetoothGatt gatt, byte[] document) {
        int size = mtu - ATT_HEADER_LENGTH;
        for (int from = 0; from < document.length; from += size) {
            byte[] value = Arrays.copyOfRange(document, from, Math.min(document.length, from + size));
            events.setValue(value);
            app.onCharacteristicChanged(gatt, events, value);
        }
    }
}
