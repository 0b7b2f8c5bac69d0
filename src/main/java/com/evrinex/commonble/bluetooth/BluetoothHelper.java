/*
 * A single shared helper runs one lookup at a time: startLookup stores a Lookup, asks for
 * Bluetooth to be switched on if needed, and starts a scan whose results are matched against it. A
 * match ends the scan and opens a GATT link, which the GATT callback walks through service
 * discovery, MTU and notification setup before reporting event 1. After that, link drops, write
 * results and notifications are handed to WLBluetoothFlowManager's GATT callback. GATT callbacks
 * post their work to the main thread through mHandler, and the host activity must forward its
 * lifecycle through getContextLifecycleCallback() for pausing, switch-on answers and cleanup.
 */
package com.evrinex.commonble.bluetooth;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanResult;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import com.evrinex.commonble.bluetooth.domain.Type;
import com.evrinex.commonble.bluetooth.events.BleEventResolver;
import com.evrinex.commonble.bluetooth.module.ContextAccessor;
import com.evrinex.commonble.bluetooth.transaction.WLBluetoothFlowManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

/**
 * Finds a device over BLE (by DID, advertised name or type, or lists the nearby ones), connects to
 * it, subscribes to its event characteristic and tells the registered listeners: event 1 = device
 * connected (data[0] = its name), 3 = device not found, 8 = nearby device seen (data[0] = its
 * name). Listeners are called on the main thread.
 */
@SuppressLint("MissingPermission")
public class BluetoothHelper {

    /**
     * The device's service: commands are written to COMMAND_CHARACTERISTIC_UUID, events arrive as
     * notifications of EVENT_CHARACTERISTIC_UUID.
     */
    public static final UUID SERVICE_UUID = UUID.fromString("6e5a0001-3b1f-4c8e-9d27-5f3a8c1b2e40");
    public static final UUID COMMAND_CHARACTERISTIC_UUID = UUID.fromString("6e5a0002-3b1f-4c8e-9d27-5f3a8c1b2e40");
    public static final UUID EVENT_CHARACTERISTIC_UUID = UUID.fromString("6e5a0003-3b1f-4c8e-9d27-5f3a8c1b2e40");
    public static final UUID CLIENT_CHARACTERISTIC_CONFIG_UUID = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");

    /**
     * Advertised names are a 2-character type prefix and the DID after its "001D0A": "GW1A2B3C"
     * is the gateway with DID "001D0A1A2B3C". Sensors are reached through their node and weather
     * stations through their gateway.
     */
    public static final String GATEWAY_NAME_PREFIX = "GW";
    public static final String NODE_NAME_PREFIX = "ND";
    private static final String DID_PREFIX = "001D0A";

    private static final int EVENT_CONNECTED = 1;
    private static final int EVENT_NOT_FOUND = 3;
    private static final int EVENT_NEARBY_FOUND = 8;

    /**
     * Request code of the switch-on prompt; onActivityResult ignores answers that carry any other
     * code.
     */
    private static final int REQUEST_ENABLE_BLUETOOTH = 7101;
    /**
     * A lookup that is not nearby ends with event 3 once this many milliseconds pass without a
     * match.
     */
    private static final long SCAN_TIMEOUT_MS = 20000;
    private static final int REQUESTED_MTU = 247;

    /**
     * Created lazily by getInstance, whose synchronisation keeps two threads from making two
     * instances.
     */
    private static BluetoothHelper sInstance;

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    /**
     * Listeners per event id; a LinkedHashSet keeps them in the order they were added and ignores
     * a listener added twice for the same id.
     */
    private final Map<Integer, Set<BluetoothEventListener>> mListeners = new HashMap<>();

    private BluetoothAdapter mAdapter;
    private ContextLifecycleCallback mContextLifecycleCallback;

    /**
     * The running lookup, null when none runs or waits for Bluetooth; mScanning is true while a
     * scan runs, and mScanPaused while onPause has stopped one that onResume must restart.
     */
    private Lookup mLookup;
    private boolean mScanning;
    private boolean mScanPaused;
    private BluetoothGatt mGatt;
    /**
     * Set only once notifications are switched on, so it marks a link that finished setup rather
     * than one that is merely connected.
     */
    private boolean mConnected;

    public static synchronized BluetoothHelper getInstance() {
        if (sInstance == null) {
            sInstance = new BluetoothHelper();
        }
        return sInstance;
    }

    private BluetoothHelper() {
    }

    /**
     * Takes the adapter of the application context. On a phone without Bluetooth there is none,
     * and getContextLifecycleCallback() stays null.
     */
    public void init() {
        BluetoothManager manager = (BluetoothManager) ContextAccessor.getContext().getSystemService(Context.BLUETOOTH_SERVICE);
        mAdapter = manager == null ? null : manager.getAdapter();
        // The callback is made only once, so calling init again keeps the one the host already
        // forwards to.
        if (mAdapter != null && mContextLifecycleCallback == null) {
            mContextLifecycleCallback = new HostLifecycleCallback();
        }
    }

    public ContextLifecycleCallback getContextLifecycleCallback() {
        return mContextLifecycleCallback;
    }

    public void addListener(int eventId, BluetoothEventListener listener) {
        Set<BluetoothEventListener> listeners = mListeners.get(eventId);
        if (listeners == null) {
            listeners = new LinkedHashSet<>();
            mListeners.put(eventId, listeners);
        }
        listeners.add(listener);
    }

    /**
     * Removing an unknown listener, or one for an id with no set, does nothing.
     */
    public void removeListener(int eventId, BluetoothEventListener listener) {
        Set<BluetoothEventListener> listeners = mListeners.get(eventId);
        if (listeners != null) {
            listeners.remove(listener);
        }
    }

    /**
     * Looks for the device with this DID ("001D0A1A2B3C") or advertised name ("GW1A2B3C") and
     * connects to it.
     */
    public void deviceLookup(Activity activity, String didOrName) {
        startLookup(activity, new Lookup(didOrName, null, false));
    }

    /**
     * Connects to the first device of this type that is found.
     */
    public void deviceLookup(Activity activity, Type type) {
        startLookup(activity, new Lookup(null, type, false));
    }

    /**
     * With nearby set, reports every device of this type as event 8 until stopScanning(), without
     * connecting; otherwise the same as deviceLookup(activity, type).
     */
    public void deviceLookup(Activity activity, boolean nearby, Type type) {
        startLookup(activity, new Lookup(null, type, nearby));
    }

    /**
     * True only from a successful CCC write until the link drops or disconnect() runs.
     */
    public boolean isConnected() {
        return mConnected && mGatt != null;
    }

    /**
     * The connection to the found device; null while none is open.
     */
    public BluetoothGatt getBluetoothGatt() {
        return mGatt;
    }

    public void disconnect() {
        mConnected = false;
        if (mGatt != null) {
            mGatt.disconnect();
            mGatt.close();
            // Nulling mGatt makes every callback still coming from the closed link fail its gatt
            // != mGatt check and be ignored.
            mGatt = null;
        }
    }

    /**
     * Ends the running lookup, including one that waits for Bluetooth to be switched on.
     */
    public void stopScanning() {
        // The timeout is removed first, so a stopped lookup never reports event 3 later.
        mHandler.removeCallbacks(mScanTimeout);
        // stopScan is called only while a scan is marked running, and only when the adapter gives
        // a scanner.
        if (mScanning && mAdapter != null && mAdapter.getBluetoothLeScanner() != null) {
            mAdapter.getBluetoothLeScanner().stopScan(mScanCallback);
        }
        mScanning = false;
        mScanPaused = false;
        mLookup = null;
    }

    private void startLookup(Activity activity, Lookup lookup) {
        // Any earlier lookup, its scan and its timeout end before the new lookup is stored.
        stopScanning();
        mLookup = lookup;
        if (mAdapter == null) {
            // A missing adapter is looked up again here, so a lookup works even when init was not
            // called.
            init();
        }
        if (mAdapter == null) {
            // Without an adapter, even after init, the lookup ends at once with event 3.
            mLookup = null;
            dispatch(EVENT_NOT_FOUND);
        } else if (!mAdapter.isEnabled()) {
            // The lookup goes on in onActivityResult once the user has switched Bluetooth on.
            activity.startActivityForResult(new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE), REQUEST_ENABLE_BLUETOOTH);
        } else {
            startScan();
        }
    }

    private void startScan() {
        mScanning = true;
        // Precondition: mLookup is set. A nearby lookup gets no timeout and scans until
        // stopScanning().
        if (!mLookup.nearby) {
            mHandler.postDelayed(mScanTimeout, SCAN_TIMEOUT_MS);
        }
        // Results may come before startScan returns, and end the lookup.
        mAdapter.getBluetoothLeScanner().startScan(mScanCallback);
    }

    private final Runnable mScanTimeout = () -> {
        stopScanning();
        dispatch(EVENT_NOT_FOUND);
    };

    private final ScanCallback mScanCallback = new ScanCallback() {
        @Override
        public void onScanResult(int callbackType, ScanResult result) {
            String name = result.getDevice().getName();
            // Devices that advertise no name can never match and are skipped, as are results that
            // arrive after the lookup ended.
            if (mLookup == null || name == null || !mLookup.matches(name)) {
                return;
            }
            // Nearby mode keeps scanning, so the same name may be reported again with later
            // results.
            if (mLookup.nearby) {
                dispatch(EVENT_NEARBY_FOUND, name);
            } else {
                // Stopping first also clears mLookup, so further results are ignored while the
                // link opens.
                stopScanning();
                connect(result.getDevice());
            }
        }

        @Override
        public void onScanFailed(int errorCode) {
            // mScanning is cleared first, so stopScanning does not call stopScan for a scan that
            // has already failed.
            mScanning = false;
            stopScanning();
            dispatch(EVENT_NOT_FOUND);
        }
    };

    private void connect(BluetoothDevice device) {
        // Only one link is kept: an earlier one is closed before the new one opens, and its
        // leftover bytes are dropped.
        disconnect();
        // A new link starts with no bytes of an earlier one's unfinished document.
        BleEventResolver.clear();
        Context context = ContextAccessor.getContext();
        // From Android M the transport can be given, and LE is asked for; autoConnect false makes
        // one direct attempt.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            mGatt = device.connectGatt(context, false, mGattCallback, BluetoothDevice.TRANSPORT_LE);
        } else {
            mGatt = device.connectGatt(context, false, mGattCallback);
        }
    }

    /**
     * A connection that fails before it is ready counts as device not found.
     */
    private void failConnection() {
        disconnect();
        dispatch(EVENT_NOT_FOUND);
    }

    /**
     * Connecting goes: services discovered, larger MTU asked for, event notifications switched on
     * through the CCC descriptor; only then is event 1 sent. GATT callbacks come on a binder
     * thread, so each is handled on the main thread.
     */
    private final BluetoothGattCallback mGattCallback = new BluetoothGattCallback() {
        @Override
        public void onConnectionStateChange(final BluetoothGatt gatt, final int status, final int newState) {
            mHandler.post(() -> {
                // Callbacks from a link that was closed or replaced are dropped here, as in every
                // other callback below.
                if (gatt != mGatt) {
                    return;
                }
                if (newState == BluetoothProfile.STATE_CONNECTED && status == BluetoothGatt.GATT_SUCCESS) {
                    gatt.discoverServices();
                } else if (mConnected) {
                    // A link that was ready and then dropped is closed and passed to the flow
                    // manager instead of counting as not found; disconnect runs first, so
                    // isConnected() is already false there.
                    disconnect();
                    WLBluetoothFlowManager.getInstance().getGattCallback().onConnectionStateChange(gatt, status, newState);
                } else {
                    failConnection();
                }
            });
        }

        @Override
        public void onServicesDiscovered(final BluetoothGatt gatt, final int status) {
            mHandler.post(() -> {
                if (gatt != mGatt) {
                    return;
                }
                // Without the device's service the link is of no use, and it ends as not found.
                if (status == BluetoothGatt.GATT_SUCCESS && gatt.getService(SERVICE_UUID) != null) {
                    gatt.requestMtu(REQUESTED_MTU);
                } else {
                    failConnection();
                }
            });
        }

        @Override
        public void onMtuChanged(final BluetoothGatt gatt, final int mtu, final int status) {
            mHandler.post(() -> {
                if (gatt != mGatt) {
                    return;
                }
                // The flow manager learns the MTU before notifications are set up, and setup goes
                // on whatever the MTU status.
                WLBluetoothFlowManager.getInstance().getGattCallback().onMtuChanged(gatt, mtu, status);
                BluetoothGattService service = gatt.getService(SERVICE_UUID);
                BluetoothGattCharacteristic events = service.getCharacteristic(EVENT_CHARACTERISTIC_UUID);
                BluetoothGattDescriptor config = events.getDescriptor(CLIENT_CHARACTERISTIC_CONFIG_UUID);
                // Notifications need both the local switch and the CCC descriptor written on the
                // device; event 1 waits for that write's answer in onDescriptorWrite.
                gatt.setCharacteristicNotification(events, true);
                config.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
                // A false return means the write was not started, so no onDescriptorWrite will
                // come to finish setup.
                if (!gatt.writeDescriptor(config)) {
                    failConnection();
                }
            });
        }

        @Override
        public void onDescriptorWrite(final BluetoothGatt gatt, BluetoothGattDescriptor descriptor, final int status) {
            mHandler.post(() -> {
                if (gatt != mGatt) {
                    return;
                }
                if (status == BluetoothGatt.GATT_SUCCESS) {
                    // The last setup step: the link now counts as connected, and event 1 carries
                    // the device's name.
                    mConnected = true;
                    dispatch(EVENT_CONNECTED, gatt.getDevice().getName());
                } else {
                    failConnection();
                }
            });
        }

        @Override
        public void onCharacteristicWrite(final BluetoothGatt gatt, final BluetoothGattCharacteristic characteristic, final int status) {
            mHandler.post(() -> {
                // Write results reach the flow manager only for the current link.
                if (gatt == mGatt) {
                    WLBluetoothFlowManager.getInstance().getGattCallback().onCharacteristicWrite(gatt, characteristic, status);
                }
            });
        }

        @Override
        @SuppressWarnings("deprecation")
        public void onCharacteristicChanged(final BluetoothGatt gatt, final BluetoothGattCharacteristic characteristic) {
            // The value is copied here and handed on in a characteristic of its own: the characteristic
            // is reused for the next notification.
            final byte[] value = characteristic.getValue().clone();
            mHandler.post(() -> {
                if (gatt == mGatt) {
                    BluetoothGattCharacteristic copy = new BluetoothGattCharacteristic(characteristic.getUuid(),
                            characteristic.getProperties(), characteristic.getPermissions());
                    copy.setValue(value);
                    WLBluetoothFlowManager.getInstance().getGattCallback().onCharacteristicChanged(gatt, copy);
                }
            });
        }
    };

    /**
     * Posting makes every event asynchronous, even when dispatched from the main thread. The set
     * is copied, so a listener may add or remove listeners while being called. Events with no
     * listener are dropped.
     */
    private void dispatch(final int eventId, final Object... data) {
        mHandler.post(() -> {
            Set<BluetoothEventListener> listeners = mListeners.get(eventId);
            if (listeners != null) {
                for (BluetoothEventListener listener : new ArrayList<>(listeners)) {
                    listener.onHandleEvent(eventId, data);
                }
            }
        });
    }

    /**
     * What one lookup is after: a DID or name, or a type (all of its devices when nearby).
     */
    private static class Lookup {
        final String didOrName;
        final Type type;
        final boolean nearby;

        Lookup(String didOrName, Type type, boolean nearby) {
            this.didOrName = didOrName;
            this.type = type;
            this.nearby = nearby;
        }

        /**
         * With a type, only the 2-character prefix counts: Sensor needs a name that starts with
         * "ND". A DID longer than its prefix, in any case, is compared with the name minus its
         * first 2 characters, so "001d0a1a2b3c" matches "GW1A2B3C" and "ND1A2B3C" alike. Anything
         * else, such as "GW1A2B3C" or a bare "001D0A", must equal the whole name, case ignored.
         */
        boolean matches(String name) {
            if (type != null) {
                return name.startsWith(namePrefix(type));
            }
            if (didOrName.length() > DID_PREFIX.length() && didOrName.toUpperCase().startsWith(DID_PREFIX)) {
                return name.length() > 2 && name.substring(2).equalsIgnoreCase(didOrName.substring(DID_PREFIX.length()));
            }
            return name.equalsIgnoreCase(didOrName);
        }

        /**
         * Node and Sensor share the node prefix; every other type gets the gateway prefix.
         */
        private static String namePrefix(Type type) {
            switch (type) {
                case Node:
                case Sensor:
                    return NODE_NAME_PREFIX;
                default:
                    return GATEWAY_NAME_PREFIX;
            }
        }
    }

    /**
     * Runs the host activity's lifecycle for the helper: Bluetooth switched off drops the scan
     * and the link, a scan pauses with the activity, and the answer to the switch-on request
     * goes on with the waiting lookup.
     */
    private class HostLifecycleCallback implements ContextLifecycleCallback {

        private final BroadcastReceiver mStateReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Only the switch to off matters here; switching on reaches the lookup through
                // onActivityResult.
                if (intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.ERROR) == BluetoothAdapter.STATE_OFF) {
                    stopScanning();
                    disconnect();
                }
            }
        };

        @Override
        public void onCreate() {
            // Registered on the application context, so onDestroy must follow this exactly once to
            // unregister it.
            ContextAccessor.getContext().registerReceiver(mStateReceiver, new IntentFilter(BluetoothAdapter.ACTION_STATE_CHANGED));
        }

        @Override
        public void onResume() {
            // The resumed scan posts a fresh timeout, so the 20-second count starts again.
            if (mScanPaused && mLookup != null) {
                mScanPaused = false;
                startScan();
            }
        }

        @Override
        public void onPause() {
            // The lookup is kept; only the scan and its timeout stop, and mScanPaused marks the
            // scan for onResume.
            if (mScanning) {
                mHandler.removeCallbacks(mScanTimeout);
                mAdapter.getBluetoothLeScanner().stopScan(mScanCallback);
                mScanning = false;
                mScanPaused = true;
            }
        }

        @Override
        public void onDestroy() {
            // Unregistering throws IllegalArgumentException if onCreate never registered the
            // receiver.
            ContextAccessor.getContext().unregisterReceiver(mStateReceiver);
            stopScanning();
            disconnect();
        }

        @Override
        public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
            // Answers to other requests, and answers to a prompt whose lookup was already stopped,
            // are ignored.
            if (requestCode != REQUEST_ENABLE_BLUETOOTH || mLookup == null) {
                return;
            }
            if (resultCode == Activity.RESULT_OK) {
                startScan();
            } else {
                // A refused switch-on ends the lookup with event 3.
                mLookup = null;
                dispatch(EVENT_NOT_FOUND);
            }
        }
    }

    /**
     * The host activity's lifecycle, forwarded by it.
     */
    public interface ContextLifecycleCallback {
        void onCreate();

        void onResume();

        void onPause();

        void onDestroy();

        void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data);
    }

    public interface BluetoothEventListener {
        void onHandleEvent(int eventId, Object... data);
    }
}
