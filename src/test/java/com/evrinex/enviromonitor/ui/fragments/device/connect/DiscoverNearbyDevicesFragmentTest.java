/*
 * Checks the replace flow from a gateway's settings to the discover nearby screen. Two simulated
 * gateways advertise over BLE: the installed one and a new one. The test reaches the connect
 * screen through the replace dialog and the install step, opens discover nearby from the FAQ alert
 * and checks that both serial numbers are listed. Choosing the new gateway must connect the shared
 * BluetoothHelper to it.
 */
package com.evrinex.enviromonitor.ui.fragments.device.connect;

import static com.evrinex.enviromonitor.ui.fragments.ble.BluetoothJobSteps.alert;
import static com.evrinex.enviromonitor.ui.fragments.ble.BluetoothJobSteps.logInWithGateway;
import static com.evrinex.enviromonitor.ui.fragments.ble.BluetoothJobSteps.rows;
import static com.evrinex.enviromonitor.ui.fragments.ble.BluetoothJobSteps.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.widget.ListView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.evrinex.backend.ble.BleDevice;
import com.evrinex.commonble.bluetooth.BluetoothHelper;
import com.evrinex.enviromonitor.ProgramRun;
import com.evrinex.enviromonitor.ui.fragments.ble.BLEProcessFragment;
import com.evrinex.enviromonitor.ui.fragments.device.DeviceTestSteps;
import com.evrinex.enviromonitor.ui.widget.view.settings.data.OptionData;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

import solnero.android.altoros.solnero.R;

/**
 * Discover nearby, from a gateway's replace: the gateways the scan finds are listed, and the one
 * chosen has its type checked with the backend and goes back to the connect screen, which connects
 * to it.
 */
@RunWith(RobolectricTestRunner.class)
public class DiscoverNearbyDevicesFragmentTest {
    /**
     * The list shows the last six characters of each did, so "001D0A4D5E6F" appears as "Serial
     * number: 4D5E6F", and the connected device is named "GW4D5E6F".
     */
    private static final String GATEWAY = "001D0A1A2B3C";
    private static final String NEW_GATEWAY = "001D0A4D5E6F";

    @Rule
    public final ProgramRun program = new ProgramRun();
    private final DeviceTestSteps screens = new DeviceTestSteps(program);

    @Test
    public void theFoundGatewaysAreListedAndTheChosenOneIsConnectedToReplaceTheOld() {
        // Logs in with GATEWAY already installed, so the dashboard holds one gateway and the
        // no-argument openGateway works.
        logInWithGateway(screens, GATEWAY);
        program.backend.setServicePlan(GATEWAY, 1, 0);
        // The installed gateway advertises too, so the scan finds two devices, and the wait below
        // expects exactly two rows.
        BleDevice.gateway(GATEWAY, 4, 1500000000).advertise(program.context);
        BleDevice.gateway(NEW_GATEWAY, 4, 1500000000).advertise(program.context);

        screens.openGateway();
        DeviceTestSteps.tapSetting(screens.openSettings(), OptionData.TYPE_BUTTON_REPLACE);
        // Replace opens an alert with a list of types; its first item is clicked through its own
        // item view at position 0.
        assertTrue(ProgramRun.waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog));
        ListView types = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        types.performItemClick(types.getAdapter().getView(0, null, types), 0, 0);
        screens.waitForTop(InstallDeviceStepOneFragment.class).requireView().findViewById(R.id.install_device_connect).performClick();
        ConnectToDeviceFragment connect = screens.waitForTop(ConnectToDeviceFragment.class);
        // The toolbar is read from the fragment's view, so the test waits until the view exists.
        assertTrue(ProgramRun.waitFor(() -> connect.getView() != null));
        DeviceTestSteps.toolbar(connect).getMenu().performIdentifierAction(R.id.action_faq, 0);
        // The discover nearby choice comes from the FAQ menu's alert, found by its text, and is
        // confirmed with the positive button.
        alert(program.context.getString(R.string.em_connect_discover_nearby)).getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        RecyclerView nearby = screens.waitForTop(DiscoverNearbyDevicesFragment.class).requireView().findViewById(R.id.nearby_device_list);
        assertTrue(ProgramRun.waitFor(() -> rows(nearby) == 2));
        List<String> names = texts(nearby);
        assertTrue(names.toString(), names.contains("Serial number: 1A2B3C") && names.contains("Serial number: 4D5E6F"));
        (texts(nearby.getChildAt(0)).contains("Serial number: 4D5E6F") ? nearby.getChildAt(0) : nearby.getChildAt(1)).performClick();

        screens.waitForTop(BLEProcessFragment.class);
        // The connection is checked on the BluetoothHelper singleton, whose GATT device must carry
        // the new gateway's name.
        assertTrue(ProgramRun.waitFor(() -> BluetoothHelper.getInstance().isConnected()));
        assertEquals("GW4D5E6F", BluetoothHelper.getInstance().getBluetoothGatt().getDevice().getName());
    }
}
