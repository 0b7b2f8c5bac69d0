/*
 * Deletes devices that the server will not delete, and checks that the app removes them over
 * Bluetooth and from the phone. In the first case a second user holds only a pending admin level
 * on another user's system, so the server refuses to delete the gateway. In the second case the
 * backend is stopped just before a sensor is deleted, so the sensor's port is cleared on the
 * advertised node. Both tests confirm the deletion with the account password.
 */
package com.evrinex.enviromonitor.ui.fragments.device.details;

import static com.evrinex.enviromonitor.ui.fragments.ble.BluetoothJobSteps.loaded;
import static com.evrinex.enviromonitor.ui.fragments.ble.BluetoothJobSteps.rows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;

import androidx.recyclerview.widget.RecyclerView;

import com.evrinex.backend.ble.BleDevice;
import com.evrinex.commonble.bluetooth.BluetoothHelper;
import com.evrinex.enviromonitor.ProgramRun;
import com.evrinex.enviromonitor.domain.device.Device;
import com.evrinex.enviromonitor.ui.activity.MainActivity;
import com.evrinex.enviromonitor.ui.fragments.dashboard.DashBoardFragment;
import com.evrinex.enviromonitor.ui.fragments.device.DeviceSettingsFragment;
import com.evrinex.enviromonitor.ui.fragments.device.DeviceTestSteps;
import com.evrinex.enviromonitor.ui.fragments.device.DeviceNodeDetailsFragment;
import com.evrinex.enviromonitor.ui.widget.view.settings.data.OptionData;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;

import solnero.android.altoros.solnero.R;

/**
 * Deleting a device the server won't delete (a gateway whose user's admin level is still pending,
 * a sensor with the server out of reach): the app removes it over Bluetooth, a gateway from itself
 * and a sensor from its node's port, then from the phone.
 */
@RunWith(RobolectricTestRunner.class)
public class DeleteThroughBluetoothTest {
    private static final String ANN = "ann:secret12";
    private static final String GATEWAY = "001D0A1A2B3C";
    private static final String NODE = "001D0A4D5E6F";

    @Rule
    public final ProgramRun program = new ProgramRun();
    private final DeviceTestSteps screens = new DeviceTestSteps(program);

    @Test
    public void aGatewayTheServerRefusesToDeleteIsUnregisteredOverBluetoothAndLeavesThePhone() {
        // Robolectric's choreographer is paused so frame callbacks do not run on their own during
        // the test.
        ShadowChoreographer.setPaused(true);
        // Granting the dashboard's Bluetooth permission up front keeps a permission request out of
        // the flow.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(DashBoardFragment.Companion.getPERMISSION_BLUETOOTH());
        MainActivity main = screens.logIn("bob", "secret34");
        program.backend.createUser("ann", "secret12", "ann@example.com");
        // The gateway belongs to the first user's system, not to the user who is logged in.
        long system = screens.installGateway(ANN, GATEWAY, "North field");
        // The logged-in user gets only a pending admin level on that system, which is what the
        // server refuses a delete for.
        screens.send(ANN, "POST", "/systems/" + system + "/permissions", "sEmail=bob@example.com&sPermissionLevel=write_pending_admin");
        BleDevice.gateway(GATEWAY, 4, 1500000000).advertise(program.context);

        screens.openGateway();
        DeviceTestSteps.tapSetting(screens.openSettings(), OptionData.TYPE_BUTTON_DELETE);
        assertTrue(ProgramRun.waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        EnterAccountPasswordFragment delete = screens.waitForTop(EnterAccountPasswordFragment.class);
        assertTrue(ProgramRun.waitFor(() -> loaded(delete, "mDevice")));
        ((EditText) delete.requireView().findViewById(R.id.delete_device_enter_password)).setText("secret34");
        DeviceTestSteps.toolbar(delete).getMenu().performIdentifierAction(R.id.action_next, 0);

        // Once the gateway is gone, no fragment is left on top.
        assertTrue(ProgramRun.waitFor(() -> screens.top() == null));
        RecyclerView dashboard = main.findViewById(R.id.recyclerview);
        assertTrue(ProgramRun.waitFor(() -> rows(dashboard) == 0));
        assertFalse(BluetoothHelper.getInstance().isConnected());
        // The backend still holds the gateway's name, so the server kept its record while the app
        // removed the device.
        assertEquals("North field", DeviceTestSteps.setting("g1", "name"));
    }

    @Test
    public void aSensorTheServerCannotDeleteLeavesItsNodesPortOverBluetooth() {
        ShadowChoreographer.setPaused(true);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(DashBoardFragment.Companion.getPERMISSION_BLUETOOTH());
        screens.logIn("ann", "secret12");
        long system = screens.installGateway(ANN, GATEWAY, "North field");
        screens.addNode(ANN, system, NODE, "North");
        screens.addSensors(ANN, NODE, 1);
        // The node reports a sensor on port 1, matching the single sensor added through the
        // backend.
        BleDevice node = BleDevice.node(NODE, 5, 1500000000).withSensorOn(1);
        node.advertise(program.context);

        RecyclerView devices = screens.openGateway().requireView().findViewById(R.id.device_details_device_list);
        DeviceTestSteps.tap(devices, d -> ((Device) d).getKey().equals("n" + NODE));
        RecyclerView sensors = screens.waitForTop(DeviceNodeDetailsFragment.class).requireView().findViewById(R.id.device_details_device_list);
        DeviceTestSteps.tap(sensors, d -> ((Device) d).getKey().equals("s1"));
        DeviceTestSteps.tapSetting(screens.waitForTop(DeviceSettingsFragment.class), OptionData.TYPE_BUTTON_DELETE);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        EnterAccountPasswordFragment delete = screens.waitForTop(EnterAccountPasswordFragment.class);
        assertTrue(ProgramRun.waitFor(() -> loaded(delete, "mDevice")));
        ((EditText) delete.requireView().findViewById(R.id.delete_device_enter_password)).setText("secret12");
        // The backend is stopped after the password is typed but before Next, so only the delete
        // call finds the server out of reach.
        program.backend.stop();
        DeviceTestSteps.toolbar(delete).getMenu().performIdentifierAction(R.id.action_next, 0);

        // Success means the node no longer reports a sensor on port 1.
        assertTrue(ProgramRun.waitFor(() -> !node.hasSensorOn(1)));
        // After deleting the sensor, the app returns to the node's details.
        screens.waitForTop(DeviceNodeDetailsFragment.class);
    }
}
