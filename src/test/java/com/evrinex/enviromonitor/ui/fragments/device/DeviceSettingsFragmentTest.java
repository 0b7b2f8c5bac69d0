/*
 * Checks which rows the device settings screen builds for each kind of device and for each
 * permission a user holds. Each test first creates devices on the backend with DeviceTestSteps'
 * requests made as the owning account. It then drives the running program: it opens a device from
 * the dashboard or from a gateway's device list and compares the settings rows' option types, in
 * order, with an expected array. The steps object keeps the activity that logIn returns, so logIn
 * must run before any screen step. back() returns to the previous screen before the next device is
 * tapped.
 */
package com.evrinex.enviromonitor.ui.fragments.device;

import static com.evrinex.enviromonitor.ui.widget.view.settings.data.OptionData.TYPE_ABOUT;
import static com.evrinex.enviromonitor.ui.widget.view.settings.data.OptionData.TYPE_BUTTON_DELETE;
import static com.evrinex.enviromonitor.ui.widget.view.settings.data.OptionData.TYPE_BUTTON_REPLACE;
import static com.evrinex.enviromonitor.ui.widget.view.settings.data.OptionData.TYPE_FIRMWARE_UPDATE;
import static com.evrinex.enviromonitor.ui.widget.view.settings.data.OptionData.TYPE_HEIGHT;
import static com.evrinex.enviromonitor.ui.widget.view.settings.data.OptionData.TYPE_IMAGES;
import static com.evrinex.enviromonitor.ui.widget.view.settings.data.OptionData.TYPE_LOCATION;
import static com.evrinex.enviromonitor.ui.widget.view.settings.data.OptionData.TYPE_LOG;
import static com.evrinex.enviromonitor.ui.widget.view.settings.data.OptionData.TYPE_NETWORK_STATUS;
import static com.evrinex.enviromonitor.ui.widget.view.settings.data.OptionData.TYPE_PERMISSION;
import static com.evrinex.enviromonitor.ui.widget.view.settings.data.OptionData.TYPE_POWER;
import static com.evrinex.enviromonitor.ui.widget.view.settings.data.OptionData.TYPE_RETRIEVE_LOG;
import static com.evrinex.enviromonitor.ui.widget.view.settings.data.OptionData.TYPE_WIRING_DIAGRAM;
import static org.junit.Assert.assertArrayEquals;

import androidx.recyclerview.widget.RecyclerView;

import com.evrinex.enviromonitor.R;
import com.evrinex.enviromonitor.domain.device.Device;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.evrinex.enviromonitor.ProgramRun;

/** The settings hub of each device type, with the rows that the type and the user's permission allow. */
@RunWith(RobolectricTestRunner.class)
public class DeviceSettingsFragmentTest {
    /**
     * The "user:password" string that send encodes into the Basic header for the account owning
     * every device here; it has to match the account the first test logs in as and the one the
     * second test creates.
     */
    private static final String ANN = "ann:secret12";

    /**
     * Each test gets a fresh program and backend from the rule; the steps object is built from the
     * same rule in a field initializer, so both act on one run.
     */
    @Rule
    public final ProgramRun program = new ProgramRun();
    private final DeviceTestSteps screens = new DeviceTestSteps(program);

    @Test
    public void eachDeviceTypeShowsItsRowsToItsOwner() {
        screens.logIn("ann", "secret12");
        long system = screens.installGateway(ANN, "GW0001", "Field");
        screens.addNode(ANN, system, "ND0001", "North");
        screens.addSensors(ANN, "ND0001", 1);
        // Adds a further device to the gateway through the /weatherstation endpoint; the gateway's
        // device list later shows it under the key "w2".
        screens.send(ANN, "POST", "/weatherstation", "sDid=GW0001&iConfigId=201&txId=0&iPort=9");

        // The no-argument openGateway needs exactly one gateway on the dashboard, which holds here
        // because only one was installed.
        screens.openGateway();
        // The owner of a gateway installed through the cart sees all eleven rows, ending with
        // replace and delete.
        assertArrayEquals(new int[]{TYPE_ABOUT, TYPE_NETWORK_STATUS, TYPE_POWER, TYPE_FIRMWARE_UPDATE, TYPE_PERMISSION,
                TYPE_LOCATION, TYPE_LOG, TYPE_RETRIEVE_LOG, TYPE_IMAGES, TYPE_BUTTON_REPLACE, TYPE_BUTTON_DELETE},
                DeviceTestSteps.settingsTypes(screens.openSettings()));
        screens.back();
        // The device with key "w2" opens its settings straight from the gateway's list, so the
        // test waits for the settings screen rather than calling openSettings.
        tapDevice("w2");
        assertArrayEquals(new int[]{TYPE_ABOUT, TYPE_BUTTON_DELETE},
                DeviceTestSteps.settingsTypes(screens.waitForTop(DeviceSettingsFragment.class)));
        screens.back();
        // The node's key is its did after an "n"; unlike "w2", the node opens a details screen
        // first, and its settings have the gateway's rows except permission.
        tapDevice("nND0001");
        screens.waitForTop(DeviceNodeDetailsFragment.class);
        assertArrayEquals(new int[]{TYPE_ABOUT, TYPE_NETWORK_STATUS, TYPE_POWER, TYPE_FIRMWARE_UPDATE, TYPE_LOCATION,
                TYPE_LOG, TYPE_RETRIEVE_LOG, TYPE_IMAGES, TYPE_BUTTON_REPLACE, TYPE_BUTTON_DELETE},
                DeviceTestSteps.settingsTypes(screens.openSettings()));
        screens.back();
        tapDevice("s1");
        // the soil moisture probe (data type 56) is placed at a height
        assertArrayEquals(new int[]{TYPE_ABOUT, TYPE_HEIGHT, TYPE_WIRING_DIAGRAM, TYPE_BUTTON_DELETE},
                DeviceTestSteps.settingsTypes(screens.waitForTop(DeviceSettingsFragment.class)));
    }

    @Test
    public void aSharedUserSeesNoFirmwareOrButtonsWhenReadingAndOnlyReplaceWhenWriting() {
        // The UI logs in as the second account before the owner account exists, because the
        // installs below are made only through backend requests and do not touch the screens.
        screens.logIn("bob", "secret34");
        program.backend.createUser("ann", "secret12", "ann@example.com");
        long cellular = screens.installGateway(ANN, "GW0001", "Field");
        // Registering GW0002 as an IP gateway before installing it gives the second system a
        // different gateway type.
        program.backend.registerGateway("GW0002", "IP Gateway");
        long ip = screens.installGateway(ANN, "GW0002", "Barn");
        // The first system is shared for reading and the second for writing, both with the
        // logged-in account's email.
        screens.send(ANN, "POST", "/systems/" + cellular + "/permissions", "sEmail=bob@example.com&sPermissionLevel=read");
        screens.send(ANN, "POST", "/systems/" + ip + "/permissions", "sEmail=bob@example.com&sPermissionLevel=write");

        // With two gateways on the dashboard, each must be opened by its key ("g1", "g2") rather
        // than by the only-row helper.
        screens.openGateway("g1");
        // With read permission, firmware update, replace and delete are gone, while the permission
        // row stays.
        assertArrayEquals(new int[]{TYPE_ABOUT, TYPE_NETWORK_STATUS, TYPE_POWER, TYPE_PERMISSION, TYPE_LOCATION,
                TYPE_LOG, TYPE_RETRIEVE_LOG, TYPE_IMAGES}, DeviceTestSteps.settingsTypes(screens.openSettings()));
        screens.back();
        // Two backs are needed: one leaves settings, the second leaves the gateway details for the
        // dashboard.
        screens.back();
        // an IP gateway offers no firmware update, whatever the permission
        screens.openGateway("g2");
        // Write permission adds only the replace button; delete still stays hidden.
        assertArrayEquals(new int[]{TYPE_ABOUT, TYPE_NETWORK_STATUS, TYPE_POWER, TYPE_PERMISSION, TYPE_LOCATION,
                TYPE_LOG, TYPE_RETRIEVE_LOG, TYPE_IMAGES, TYPE_BUTTON_REPLACE}, DeviceTestSteps.settingsTypes(screens.openSettings()));
    }

    /**
     * Taps, by device key, a row of the device list on whichever details screen is on top.
     */
    private void tapDevice(String key) {
        // Passing top()'s own class makes waitForTop return the current top fragment; top() must
        // already be non-null here, or getClass throws.
        RecyclerView list = screens.waitForTop(screens.top().getClass()).requireView().findViewById(R.id.device_details_device_list);
        DeviceTestSteps.tap(list, d -> ((Device) d).getKey().equals(key));
    }
}
