/*
 * Tests the replace button in a gateway's settings, using a simulated new BleDevice that
 * advertises nearby. The first test walks the whole replace flow with InstallSteps. The other two
 * go through replaceWith, which uses BluetoothJobSteps and DeviceTestSteps to reach the
 * BLEProcessFragment. The type picked in the dialog's list (chooseType) decides whether the found
 * gateway is accepted. Accepting means the backend record keeps its key while its device id
 * changes; refusing means an alert while the process screen stays on top. If the stored firmware
 * is newer, a gateway whose firmware knows no replace is first offered an update.
 */
package com.evrinex.enviromonitor.ui.fragments.ble;

import static com.evrinex.enviromonitor.ui.fragments.ble.BluetoothJobSteps.alert;
import static com.evrinex.enviromonitor.ui.fragments.ble.BluetoothJobSteps.logInWithGateway;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.evrinex.backend.ble.BleDevice;
import com.evrinex.enviromonitor.ProgramRun;
import com.evrinex.enviromonitor.ui.activity.MainActivity;
import com.evrinex.enviromonitor.ui.fragments.device.DeviceDetailsFragment;
import com.evrinex.enviromonitor.ui.fragments.device.DeviceSettingsFragment;
import com.evrinex.enviromonitor.ui.fragments.device.DeviceTestSteps;
import com.evrinex.enviromonitor.ui.fragments.device.connect.ConnectToDeviceFragment;
import com.evrinex.enviromonitor.ui.fragments.device.connect.InstallDeviceStepOneFragment;
import com.evrinex.enviromonitor.ui.fragments.device.create.InstallSteps;
import com.evrinex.enviromonitor.ui.fragments.device.create.gateway.CreateGatewayDetailsFragment;
import com.evrinex.enviromonitor.ui.widget.view.settings.data.OptionData;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;
import java.util.Map;

import solnero.android.altoros.solnero.R;

/**
 * Replacing a gateway from its settings: the gateway found in its place must be of the type the
 * user chose, which the backend tells; one that is takes the old one's place on the backend and
 * its sensors; one whose firmware knows no replace is updated first when the stored firmware does.
 */
@RunWith(RobolectricTestRunner.class)
public class ReplaceGatewayTest {
    private static final String GATEWAY = "001D0A1A2B3C";
    private static final String NEW_GATEWAY = "001D0A4D5E6F";

    @Rule
    public final ProgramRun program = new ProgramRun();
    private final DeviceTestSteps screens = new DeviceTestSteps(program);

    @Test
    public void aGatewayReplacedByANewOneOfItsTypeTakesItsPlaceOnTheBackendAndItsSensors() {
        // Paused as in logInWithGateway, because this test logs in through InstallSteps and so
        // skips that helper.
        ShadowChoreographer.setPaused(true);
        InstallSteps steps = new InstallSteps(program);
        MainActivity main = steps.logIn(40.5, -100.25);
        steps.ownGateway(GATEWAY);
        program.backend.setServicePlan(GATEWAY, 1, 0);
        // Built without replaceSupportedFrom, unlike the third test, so this flow does not expect
        // an update step before the replace.
        BleDevice newGateway = BleDevice.gateway(NEW_GATEWAY, 4, 1500000000);
        newGateway.advertise(program.context);

        RecyclerView dashboard = main.findViewById(R.id.recyclerview);
        // Waits for the dashboard to list exactly the one owned gateway before tapping row 0.
        assertTrue(ProgramRun.waitFor(() -> InstallSteps.items(dashboard).size() == 1));
        InstallSteps.row(dashboard, 0).performClick();
        steps.top(DeviceDetailsFragment.class);
        steps.menu(R.id.toolbar, R.id.action_details);
        DeviceTestSteps.tapSetting(steps.top(DeviceSettingsFragment.class), OptionData.TYPE_BUTTON_REPLACE);
        // Row 0 is the accepted type here and in the update test. The refusal test picks row 1,
        // which its name describes as the type that does not match the new gateway.
        chooseType(0);
        steps.tap(InstallDeviceStepOneFragment.class, R.id.install_device_connect);
        steps.tap(ConnectToDeviceFragment.class, R.id.install_device_connect);
        TextView name = steps.top(CreateGatewayDetailsFragment.class).requireView().findViewById(R.id.create_gateway_name);
        // The details screen should fill in the old gateway's name, which is checked again below
        // as the g1 record's name on the backend.
        assertTrue(ProgramRun.waitFor(() -> name.getText().toString().equals("North field")));
        steps.menu(R.id.toolbar, R.id.action_next);
        steps.confirmPosition();
        steps.finishActivation();

        // The backend record keeps its key g1 while its id.did becomes NEW_GATEWAY, so the new
        // gateway took over the existing record.
        assertEquals(NEW_GATEWAY, ((Map<?, ?>) DeviceTestSteps.stored("g1").get("id")).get("did"));
        assertEquals("North field", DeviceTestSteps.setting("g1", "name"));
        // 0x1A2B3C is the last six hex digits of GATEWAY, so the new gateway reports that it took
        // the old one's sensors.
        assertEquals(0x1A2B3C, newGateway.sensorsTakenOverFrom());
    }

    @Test
    public void aCellularGatewayFoundWhenAnIpGatewayWasChosenIsRefused() {
        replaceWith(BleDevice.gateway(NEW_GATEWAY, 4, 1500000000), 1);

        alert(program.context.getString(R.string.em_gateway_type_wrong_error));
        // After the refusal the flow stays on the process screen instead of moving on to the
        // details.
        assertTrue(screens.top() instanceof BLEProcessFragment);
    }

    @Test
    public void aGatewayWhoseFirmwareKnowsNoReplaceIsUpdatedFirstWhenTheStoredFirmwareDoes() {
        program.backend.addFirmware("gateway", 4, 1600000000L, List.of("00112233", "44556677"));
        // replaceSupportedFrom is set to the stored firmware's version, 1600000000, so updating to
        // that firmware gives this gateway the replace support it lacks at 1500000000.
        BleDevice newGateway = BleDevice.gateway(NEW_GATEWAY, 4, 1500000000).replaceSupportedFrom(1600000000);
        replaceWith(newGateway, 0);

        alert(program.context.getString(R.string.em_replace_flow_not_support_update_required_message))
                .getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        // Reaching the stored version shows the update ran once the user agreed.
        assertTrue(ProgramRun.waitFor(() -> newGateway.firmwareVersion() == 1600000000));
    }

    /** Ann's cellular gateway in service; the new one nearby; replace with the type at the dialog's row. */
    private void replaceWith(BleDevice newGateway, int typeRow) {
        logInWithGateway(screens, GATEWAY);
        // The same plan setup as the first test, applied to the gateway just installed by
        // logInWithGateway.
        program.backend.setServicePlan(GATEWAY, 1, 0);
        newGateway.advertise(program.context);

        screens.openGateway();
        DeviceTestSteps.tapSetting(screens.openSettings(), OptionData.TYPE_BUTTON_REPLACE);
        chooseType(typeRow);
        screens.waitForTop(InstallDeviceStepOneFragment.class).requireView().findViewById(R.id.install_device_connect).performClick();
        ConnectToDeviceFragment connect = screens.waitForTop(ConnectToDeviceFragment.class);
        // Waits for the view because requireView would throw while the fragment has not yet
        // created it.
        assertTrue(ProgramRun.waitFor(() -> connect.getView() != null));
        connect.requireView().findViewById(R.id.install_device_connect).performClick();
        screens.waitForTop(BLEProcessFragment.class);
    }

    /** Chooses the gateway type at the row of the replace dialog's list. */
    private static void chooseType(int row) {
        // The type choice is an AlertDialog with a list, which appears asynchronously after the
        // replace row is tapped.
        assertTrue(ProgramRun.waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog));
        ListView types = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        // The adapter builds the row view because the list may not have laid out its children. The
        // row is passed as both position and id.
        types.performItemClick(types.getAdapter().getView(row, null, types), row, row);
    }
}
