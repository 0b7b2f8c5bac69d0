// Stand-in for a gateway or node of the field network as the phone reaches it over Bluetooth LE:
// a device that advertises its name through Robolectric's LE scanner shadow, accepts the GATT
// connection of Robolectric's Bluetooth shadows, takes the documents written to its command
// characteristic and answers with notifications of its event characteristic, built from its own
// state (node info, port table, health snapshot) in the formats the app's BLE engine reads.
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
import android.os.SystemClock;

import com.evrinex.commonble.bluetooth.BluetoothHelper;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Map;
import java.util.TreeMap;

import org.robolectric.shadows.ShadowBluetoothDevice;
import org.robolectric.shadows.ShadowBluetoothGatt;
import org.robolectric.shadows.ShadowBluetoothLeScanner;

/**
 * One device: a gateway or node with a DID ("001D0A1A2B3C"), hardware platform and firmware
 * version, its sensor ports and its health readings. {@link #advertise} makes the phone's scans
 * see it; it answers node info (opcode 1), sensor list (68) and snapshot (69) with their reports
 * and acknowledges every other document (type 9, same opcode and request id); configuring (67),
 * registering (71) and deleting (72) a sensor change its port table.
 */
public class BleDevice {

    private static final String DID_PREFIX = "001D0A";
    private static final int ATT_HEADER_LENGTH = 3;
    private static final int DEFAULT_MTU = 23;

    private static final byte REPORT = 3;
    private static final byte ACK = 9;
    private static final byte OPCODE_NODE_INFO = 1;
    private static final byte OPCODE_SENSOR_LIST = 68;
    private static final byte OPCODE_SNAPSHOT = 69;
    private static final byte OPCODE_CONFIGURE_SENSOR = 67;
    private static final byte OPCODE_REGISTER_SENSOR = 71;
    private static final byte OPCODE_DELETE_SENSOR = 72;
    private static final int LSID_NOT_INSTALLED = 1;
    private static final short NODE_HEALTH = 3;
    private static final int HEALTH_OFFSET = 19;
    private static final int NODE_HEALTH_LENGTH = 71;
    private static final short GATEWAY_HEALTH = 7;
    private static final int GATEWAY_HEALTH_LENGTH = 199;

    private final boolean gateway;
    private final String did;
    private final int hardwarePlatform;
    private final int firmwareVersion;
    private final Map<Integer, Integer> ports = new TreeMap<>();
    private final ByteArrayOutputStream incoming = new ByteArrayOutputStream();

    /** Health readings: battery in mV, last rx RSSI in dBm, RPL rank and ETX, uptime in seconds. */
    private final short batteryMillivolts = 3600;
    private final short lastRxRssi = -70;
    private final short rank = 256;
    private final short etx = 128;
    private final int uptimeSeconds = 3600;

    private BluetoothGattCallback app;
    private BluetoothGattCharacteristic events;
    private int mtu = DEFAULT_MTU;
    private int nextLogicalSensorId = 1001;

    private BleDevice(boolean gateway, String did, int hardwarePlatform, int firmwareVersion) {
        this.gateway = gateway;
        this.did = did;
        this.hardwarePlatform = hardwarePlatform;
        this.firmwareVersion = firmwareVersion;
    }

    public static BleDevice gateway(String did, int hardwarePlatform, int firmwareVersion) {
        return new BleDevice(true, did, hardwarePlatform, firmwareVersion);
    }

    public static BleDevice node(String did, int hardwarePlatform, int firmwareVersion) {
        return new BleDevice(false, did, hardwarePlatform, firmwareVersion);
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
            notify(gatt, answer(ByteBuffer.wrap(document).order(ByteOrder.LITTLE_ENDIAN)));
        }
        incoming.reset();
        incoming.write(bytes, 0, bytes.length);
    }

    private byte[] answer(ByteBuffer command) {
        byte opcode = command.get(3);
        int rrid = command.getInt(8);
        switch (opcode) {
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
        int time = (int) (System.currentTimeMillis() / 1000);
        ByteBuffer health = ByteBuffer.allocate(HEALTH_OFFSET - 12 + (gateway ? GATEWAY_HEALTH_LENGTH : NODE_HEALTH_LENGTH))
                .order(ByteOrder.LITTLE_ENDIAN)
                .putInt(time).put(port).putShort(gateway ? GATEWAY_HEALTH : NODE_HEALTH);
        int at = HEALTH_OFFSET - 12;
        health.put(at, (byte) 1).putInt(at + 1, firmwareVersion);
        if (gateway) {
            health.putShort(at + 18, batteryMillivolts)
                    .putShort(at + 20, (short) -1)
                    .putShort(at + 32, lastRxRssi)
                    .putShort(at + 34, rank)
                    .putShort(at + 36, etx)
                    .putInt(at + 56, uptimeSeconds);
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
