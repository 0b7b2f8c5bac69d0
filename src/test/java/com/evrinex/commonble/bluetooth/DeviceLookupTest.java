/*
 * Both tests drive the BluetoothHelper singleton on Robolectric's main looper and record its
 * events 1 and 3 as text. setUp advertises one node before the helper is initialised, then opens
 * an activity. The first test reads the health pairs from the first progress event of the snapshot
 * flow. The second checks that the not-found event waits for the scan's time to run out.
 */
package com.evrinex.commonble.bluetooth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;

import com.evrinex.backend.ble.BleDevice;
import com.evrinex.commonble.R;
import com.evrinex.commonble.bluetooth.events.AbstractBleEvent;
import com.evrinex.commonble.bluetooth.events.EventSensorSnapshot;
import com.evrinex.commonble.bluetooth.events.PayloadResolver;
import com.evrinex.commonble.bluetooth.module.ContextAccessor;
import com.evrinex.commonble.bluetooth.transaction.WLBluetoothFlowManager;

import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * Looking a device up by its DID over Robolectric's Bluetooth: the advertised stand-in is found,
 * connected and reported as event 1, and its health snapshot flow gives health pairs; a DID that
 * nothing advertises is reported as event 3 once the scan times out.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DeviceLookupTest {

    private final List<String> events = new ArrayList<>();
    /**
     * Records "id first-datum", or the id alone when no data comes, so event 1 with "ND1A2B3C"
     * becomes "1 ND1A2B3C".
     */
    private final BluetoothHelper.BluetoothEventListener listener =
            (eventId, data) -> events.add(eventId + (data.length > 0 ? " " + data[0] : ""));
    private Activity activity;

    @Before
    public void setUp() {
        Application application = RuntimeEnvironment.getApplication();
        ContextAccessor.setContext(application);
        BleDevice.node("001D0A1A2B3C", 5, 1500000000).advertise(application);
        BluetoothHelper.getInstance().init();
        // Only events 1 and 3 are heard, so any other event leaves the list unchanged.
        BluetoothHelper.getInstance().addListener(1, listener);
        BluetoothHelper.getInstance().addListener(3, listener);
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void tearDown() {
        // The helper is a singleton kept across tests, so each listener, scan and connection is
        // ended here to keep it out of the next test.
        BluetoothHelper.getInstance().removeListener(1, listener);
        BluetoothHelper.getInstance().removeListener(3, listener);
        BluetoothHelper.getInstance().stopScanning();
        BluetoothHelper.getInstance().disconnect();
    }

    @Test
    public void lookupByDidConnectsAndSnapshotGivesHealthPairs() {
        BluetoothHelper.getInstance().deviceLookup(activity, "001D0A1A2B3C");
        // Runs the looper's due work, so the scan's result and the connection are handled before
        // the checks.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(List.of("1 ND1A2B3C"), events);
        assertTrue(BluetoothHelper.getInstance().isConnected());

        final List<AbstractBleEvent> received = new ArrayList<>();
        // Holds an end and any error message alike, so one check sees both that the flow ended and
        // that nothing failed.
        final List<String> ends = new ArrayList<>();
        WLBluetoothFlowManager flows = WLBluetoothFlowManager.getInstance();
        // The flow manager needs the connection's GATT from the helper before a flow starts.
        flows.setBluetoothGatt(BluetoothHelper.getInstance().getBluetoothGatt());
        flows.setFlowStateListener(new WLBluetoothFlowManager.OnFlowStateListener() {
            @Override
            public void onProgress(byte opcode, byte documentType, AbstractBleEvent event) {
                received.add(event);
            }

            @Override
            public void onEnd() {
                ends.add("end");
            }

            @Override
            public void onErrorInFlow(String message) {
                ends.add(message);
            }
        });
        flows.prepareGetSensorSnapShotFlow("ND1A2B3C");
        flows.start();
        // the device's answer comes after its time on air
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // Cleared so the singleton flow manager calls none of this test's listeners later.
        flows.setFlowStateListener(null);

        assertEquals(List.of("end"), ends);
        AbstractBleEvent snapshot = received.get(0);
        assertTrue(snapshot instanceof EventSensorSnapshot);
        // The data structure id is read from the event itself and picks how its payload resolves
        // into pairs.
        short dataStructure = snapshot.getAsShort(EventSensorSnapshot.EventSensorSnapshotOffset.DATA_STRUCTURE_ID.value());
        Map<Integer, String> pairs = new HashMap<>();
        // Each pair's title is a string resource id, used as the key for the checks below.
        for (PayloadResolver.Pair pair : PayloadResolver.resolve(dataStructure, snapshot)) {
            pairs.put(pair.getTitle(), pair.getFormattedValue());
        }
        assertEquals("3.600 V", pairs.get(R.string.health_data_gateway_d_cell_battery_voltage));
        assertEquals("-70 dBm", pairs.get(R.string.health_data_gateway_last_rx_rssi));
        assertEquals("0 days 1 hours 0 min", pairs.get(R.string.health_data_gateway_uptime));
    }

    @Test
    public void lookupOfAbsentDidReportsNotFoundAfterTheScanTimeout() {
        BluetoothHelper.getInstance().deviceLookup(activity, "001D0A999999");
        // 19 s pass without a report, then 2 more bring event 3 with no data, so the scan gives up
        // between 19 and 21 s.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(19));
        assertEquals(List.of(), events);

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(List.of("3"), events);
    }
}
