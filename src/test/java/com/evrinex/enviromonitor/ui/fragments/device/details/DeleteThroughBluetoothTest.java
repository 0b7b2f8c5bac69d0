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
import com.evrinex.enviromonitor.ui.activity.MainActivity;
import com.evrinex.enviromonitor.ui.fragments.dashboard.DashBoardFragment;
import com.evrinex.enviromonitor.ui.fragments.device.DeviceTestSteps;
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
 * Deleting a gateway the server won't delete for this user (his admin level is still pending):
 * the app removes it from the gateway itself over Bluetooth, then from the phone.
 */
@RunWith(RobolectricTestRunner.class)
public class DeleteThroughBluetoothTest {
    private static final String ANN = "ann:secret12";
    private static final String GATEWAY = "001D0A1A2B3C";

    @Rule
    public final ProgramRun program = new ProgramRun();
    private final DeviceTestSteps screens = new DeviceTestSteps(program);

    @Test
    public void aGatewayTheServerRefusesToDeleteIsUnregisteredOverBluetoothAndLeavesThePhone() {
        ShadowChoreographer.setPaused(true);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(DashBoardFragment.Companion.getPERMISSION_BLUETOOTH());
        MainActivity main = screens.logIn("bob", "secret34");
        program.backend.createUser("ann", "secret12", "ann@example.com");
        long system = screens.installGateway(ANN, GATEWAY, "North field");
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

        assertTrue(ProgramRun.waitFor(() -> screens.top() == null));
        RecyclerView dashboard = main.findViewById(R.id.recyclerview);
        assertTrue(ProgramRun.waitFor(() -> rows(dashboard) == 0));
        assertFalse(BluetoothHelper.getInstance().isConnected());
        assertEquals("North field", DeviceTestSteps.setting("g1", "name"));
    }
}
