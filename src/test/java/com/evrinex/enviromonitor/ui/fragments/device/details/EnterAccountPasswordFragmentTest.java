/*
 * Drives deletion from a device's settings through the password confirmation screen. The cases
 * cover a node, a sensor and a gateway. openDelete taps Delete, confirms the question and waits
 * for the device to load. enter types a password and taps Next. The assertions check the stored
 * records, the toast and which screen ends on top. The second test shows that deleting one sensor
 * spares its sibling, while deleting the gateway also removes its node and remaining sensor.
 */
package com.evrinex.enviromonitor.ui.fragments.device.details;

import static com.evrinex.enviromonitor.ui.fragments.device.DeviceTestSteps.stored;
import static com.evrinex.enviromonitor.ui.fragments.device.DeviceTestSteps.toolbar;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.evrinex.enviromonitor.ProgramRun;
import com.evrinex.enviromonitor.R;
import com.evrinex.enviromonitor.domain.device.Device;
import com.evrinex.enviromonitor.ui.activity.MainActivity;
import com.evrinex.enviromonitor.ui.fragments.device.DeviceDetailsFragment;
import com.evrinex.enviromonitor.ui.fragments.device.DeviceNodeDetailsFragment;
import com.evrinex.enviromonitor.ui.fragments.device.DeviceTestSteps;
import com.evrinex.enviromonitor.ui.fragments.device.DeviceSettingsFragment;
import com.evrinex.enviromonitor.ui.widget.view.settings.data.OptionData;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Deleting a device from its settings, confirmed with the account's password. */
@RunWith(RobolectricTestRunner.class)
public class EnterAccountPasswordFragmentTest {
    private static final String ANN = "ann:secret12";

    @Rule
    public final ProgramRun program = new ProgramRun();
    private final DeviceTestSteps screens = new DeviceTestSteps(program);

    @Test
    public void aWrongPasswordIsRefusedAndTheRightOneDeletesTheNode() {
        screens.logIn("ann", "secret12");
        long system = screens.installGateway(ANN, "GW0001", "Field");
        screens.addNode(ANN, system, "ND0001", "North");
        RecyclerView devices = screens.openGateway().requireView().findViewById(R.id.device_details_device_list);
        DeviceTestSteps.tap(devices, d -> ((Device) d).getKey().equals("nND0001"));
        screens.waitForTop(DeviceNodeDetailsFragment.class);

        EnterAccountPasswordFragment delete = openDelete(screens.openSettings());
        // A wrong password gives the wrong-password toast and leaves the node stored.
        enter(delete, "secret13");
        assertEquals(program.context.getString(R.string.em_wrong_password), ShadowToast.getTextOfLatestToast());
        assertNotNull(stored("nND0001"));

        enter(delete, "secret12");
        // The right password on the same screen removes the node's record and returns to the
        // gateway, whose device list ends empty.
        assertTrue(ProgramRun.waitFor(() -> stored("nND0001") == null));
        DeviceDetailsFragment gateway = screens.waitForTop(DeviceDetailsFragment.class);
        RecyclerView list = gateway.requireView().findViewById(R.id.device_details_device_list);
        assertTrue(ProgramRun.waitFor(() -> list.getAdapter().getItemCount() == 0));
    }

    @Test
    public void aDeletedGatewayLeavesTheDashboardAndADeletedSensorItsNode() {
        MainActivity main = screens.logIn("ann", "secret12");
        long system = screens.installGateway(ANN, "GW0001", "Field");
        screens.addNode(ANN, system, "ND0001", "North");
        // Two sensors are added, so that deleting one can be checked against the other.
        screens.addSensors(ANN, "ND0001", 2);
        RecyclerView devices = screens.openGateway().requireView().findViewById(R.id.device_details_device_list);
        DeviceTestSteps.tap(devices, d -> ((Device) d).getKey().equals("nND0001"));
        RecyclerView sensors = screens.waitForTop(DeviceNodeDetailsFragment.class).requireView().findViewById(R.id.device_details_device_list);
        DeviceTestSteps.tap(sensors, d -> ((Device) d).getKey().equals("s1"));

        enter(openDelete(screens.waitForTop(DeviceSettingsFragment.class)), "secret12");
        assertTrue(ProgramRun.waitFor(() -> stored("s1") == null));
        screens.waitForTop(DeviceNodeDetailsFragment.class);
        // Deleting s1 leaves its sibling s2 in place.
        assertNotNull(stored("s2"));

        // Going back from the node's details leads to the gateway's details.
        screens.back();
        screens.waitForTop(DeviceDetailsFragment.class);
        enter(openDelete(screens.openSettings()), "secret12");
        // Deleting the gateway also removes its node and the remaining sensor.
        assertTrue(ProgramRun.waitFor(() -> stored("g1") == null && stored("nND0001") == null && stored("s2") == null));
        // The whole back stack empties, leaving the dashboard with no rows.
        assertTrue(ProgramRun.waitFor(() -> main.getSupportFragmentManager().getBackStackEntryCount() == 0));
        RecyclerView dashboard = main.findViewById(R.id.recyclerview);
        assertTrue(ProgramRun.waitFor(() -> dashboard.getAdapter().getItemCount() == 0));
    }

    /** Taps Delete in the settings and confirms the question. */
    private EnterAccountPasswordFragment openDelete(DeviceSettingsFragment settings) {
        DeviceTestSteps.tapSetting(settings, OptionData.TYPE_BUTTON_DELETE);
        // The Delete tap opens this question dialog as the latest one.
        AlertDialog question = (AlertDialog) ShadowDialog.getLatestDialog();
        question.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        EnterAccountPasswordFragment delete = screens.waitForTop(EnterAccountPasswordFragment.class);
        // the device has loaded once its name shows
        assertTrue(ProgramRun.waitFor(() -> toolbar(delete).getTitle() != null && toolbar(delete).getTitle().length() > 0));
        return delete;
    }

    /**
     * Types the password and taps Next, so each call makes one delete attempt.
     */
    private static void enter(EnterAccountPasswordFragment delete, String password) {
        ((EditText) delete.requireView().findViewById(R.id.delete_device_enter_password)).setText(password);
        toolbar(delete).getMenu().performIdentifierAction(R.id.action_next, 0);
    }
}
