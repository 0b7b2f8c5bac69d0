/*
 * Tests the firmware update row of a gateway's settings against a simulated BleDevice. Before each
 * test, a two-chunk gateway firmware at NEW_VERSION is stored on the backend. update() logs in,
 * makes the gateway advertise, opens the firmware row, taps Connect and returns the
 * BLEProcessFragment that runs the job. An older gateway should raise the update question and,
 * after Yes, hold NEW_VERSION, the two chunks as its image and 100% progress. A gateway already on
 * NEW_VERSION should get the up-to-date alert and keep its version.
 */
package com.evrinex.enviromonitor.ui.fragments.ble;

import static com.evrinex.enviromonitor.ui.fragments.ble.BluetoothJobSteps.alert;
import static com.evrinex.enviromonitor.ui.fragments.ble.BluetoothJobSteps.logInWithGateway;
import static com.evrinex.enviromonitor.ui.fragments.ble.BluetoothJobSteps.openSetting;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.widget.TextView;

import com.evrinex.backend.ble.BleDevice;
import com.evrinex.enviromonitor.ProgramRun;
import com.evrinex.enviromonitor.ui.fragments.device.DeviceTestSteps;
import com.evrinex.enviromonitor.ui.fragments.device.connect.ConnectToDeviceFragment;
import com.evrinex.enviromonitor.ui.widget.view.settings.data.OptionData;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import solnero.android.altoros.solnero.R;

/**
 * The firmware update from a gateway's settings: the firmware the app stored from the backend is
 * offered to an older gateway and sent chunk by chunk as it asks; an up-to-date one is told so.
 */
@RunWith(RobolectricTestRunner.class)
public class FirmwareUpdateTest {
    private static final String GATEWAY = "001D0A1A2B3C";
    /**
     * The same platform number is used for the stored firmware and for both simulated gateways.
     */
    private static final int PLATFORM = 4;
    private static final long NEW_VERSION = 1600000000L;

    @Rule
    public final ProgramRun program = new ProgramRun();
    private final DeviceTestSteps screens = new DeviceTestSteps(program);

    @Before
    public void setUp() {
        program.backend.addFirmware("gateway", PLATFORM, NEW_VERSION, List.of("00112233445566778899", "AABBCCDDEEFF"));
    }

    @Test
    public void anOlderGatewayIsOfferedTheFirmwareAndGetsItsChunksAsItAsks() {
        // Its version, 1500000000, is below NEW_VERSION (1600000000), which makes this the older
        // gateway.
        BleDevice gateway = BleDevice.gateway(GATEWAY, PLATFORM, 1500000000);
        BLEProcessFragment process = update(gateway);

        alert(program.context.getString(R.string.em_want_to_update_latest_firmware))
                .getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        assertTrue(ProgramRun.waitFor(() -> gateway.firmwareVersion() == NEW_VERSION));
        // Sixteen bytes: the ten hex pairs of the first stored chunk followed by the six of the
        // second, in order.
        assertArrayEquals(new byte[] {0x00, 0x11, 0x22, 0x33, 0x44, 0x55, 0x66, 0x77, (byte) 0x88, (byte) 0x99,
                (byte) 0xAA, (byte) 0xBB, (byte) 0xCC, (byte) 0xDD, (byte) 0xEE, (byte) 0xFF}, gateway.firmwareImage());
        TextView progress = process.requireView().findViewById(R.id.connect_to_device_step_progress);
        // The progress text is polled because it changes while the chunks are sent and settles at
        // 100%.
        assertTrue(ProgramRun.waitFor(() -> progress.getText().toString().equals("100%")));
    }

    @Test
    public void aGatewayRunningTheStoredFirmwareIsToldItIsUpToDate() {
        // The cast keeps the value, because 1600000000 is below Integer.MAX_VALUE (2147483647).
        BleDevice gateway = BleDevice.gateway(GATEWAY, PLATFORM, (int) NEW_VERSION);
        update(gateway);

        alert(program.context.getString(R.string.em_settings_firmware_update_up_to_date));
        assertEquals(NEW_VERSION, gateway.firmwareVersion());
    }

    /** Ann's gateway, the device advertising; its settings' firmware row, then Connect. */
    private BLEProcessFragment update(BleDevice gateway) {
        logInWithGateway(screens, GATEWAY);
        // The gateway starts advertising before Connect is tapped, so it is already present when
        // the app looks for devices.
        gateway.advertise(program.context);
        ConnectToDeviceFragment connect = openSetting(screens, OptionData.TYPE_FIRMWARE_UPDATE, ConnectToDeviceFragment.class);
        connect.requireView().findViewById(R.id.install_device_connect).performClick();
        return screens.waitForTop(BLEProcessFragment.class);
    }
}
