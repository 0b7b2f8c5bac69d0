/*
 * Opens a device's settings, then its about row, and edits fields in the info screen and its
 * sub-screens, checking the stored values through DeviceTestSteps. The gateway test covers
 * elevation entered in feet and stored in metres, notes that leave the coordinates unchanged, and
 * the name. The node test saves a name and a sensor's notes. The IP gateway test picks an antenna
 * type. Each save is followed by a wait for the screen the app returns to, so the next step starts
 * on the right one.
 */
package com.evrinex.enviromonitor.ui.fragments.device;

import static com.evrinex.enviromonitor.ui.fragments.device.DeviceTestSteps.setting;
import static com.evrinex.enviromonitor.ui.fragments.device.DeviceTestSteps.stored;
import static com.evrinex.enviromonitor.ui.fragments.device.DeviceTestSteps.toolbar;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.evrinex.enviromonitor.ProgramRun;
import com.evrinex.enviromonitor.R;
import com.evrinex.enviromonitor.domain.device.Device;
import com.evrinex.enviromonitor.ui.fragments.device.antenna.SelectAntennaTypeFragment;
import com.evrinex.enviromonitor.ui.fragments.device.details.AddNotesFragment;
import com.evrinex.enviromonitor.ui.fragments.device.details.gateway.elevation.GatewayElevationFragment;
import com.evrinex.enviromonitor.ui.widget.view.settings.data.OptionData;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A device's name and info screen, opened from its settings: name, elevation, notes and antenna. */
@RunWith(RobolectricTestRunner.class)
public class DeviceInfoFragmentTest {
    /**
     * Name and password of the account that makes the setup requests.
     */
    private static final String ANN = "ann:secret12";

    /**
     * Declared before `screens`, so that field's initializer sees this rule instance.
     */
    @Rule
    public final ProgramRun program = new ProgramRun();
    private final DeviceTestSteps screens = new DeviceTestSteps(program);

    @Test
    public void aGatewaysElevationNotesAndNameGoToTheBackend() {
        screens.logIn("ann", "secret12");
        screens.installGateway(ANN, "GW0001", "Field");
        screens.openGateway();
        DeviceInfoFragment info = openInfo(screens.openSettings(), "Field");
        // the account's unit is feet: 100 m show as 328 ft
        assertEquals("328ft", text(info, R.id.device_elevation));

        // The elevation row opens an editor prefilled with the same value in feet.
        info.requireView().findViewById(R.id.device_elevation_container).performClick();
        GatewayElevationFragment elevation = screens.waitForTop(GatewayElevationFragment.class);
        assertTrue(ProgramRun.waitFor(() -> text(elevation, R.id.device_elevation_edit).equals("328ft")));
        ((EditText) elevation.requireView().findViewById(R.id.device_elevation_edit)).setText("656ft");
        // Saving converts the typed feet to metres before storing; the check allows 0.01 of
        // difference.
        toolbar(elevation).getMenu().performIdentifierAction(R.id.action_save, 0);
        // stored in metres
        assertTrue(ProgramRun.waitFor(() -> Math.abs(((Number) setting("g1", "m")).doubleValue() - 200) < 0.01));
        // After the save the app returns to the info screen, which the notes step then uses.
        screens.waitForTop(DeviceInfoFragment.class);

        // The notes editor must first show the gateway's current notes, "First".
        writeNotes(info, "First", "Behind the barn");
        assertTrue(ProgramRun.waitFor(() -> "Behind the barn".equals(stored("g1").get("note"))));
        // Saving notes must leave the gateway's stored coordinates as they were.
        assertEquals(40.5, (Double) setting("g1", "dLat"), 1e-9);
        assertEquals(-100.25, (Double) setting("g1", "dLng"), 1e-9);
        screens.waitForTop(DeviceInfoFragment.class);

        ((EditText) info.requireView().findViewById(R.id.device_name)).setText("Barn roof");
        // Saving the name goes back to the settings screen, not to info.
        toolbar(info).getMenu().performIdentifierAction(R.id.action_save, 0);
        assertTrue(ProgramRun.waitFor(() -> "Barn roof".equals(setting("g1", "name"))));
        screens.waitForTop(DeviceSettingsFragment.class);
    }

    @Test
    public void aNodesNameGoesThroughUpdateNodeAndASensorsNotesToTheSensor() {
        screens.logIn("ann", "secret12");
        long system = screens.installGateway(ANN, "GW0001", "Field");
        screens.addNode(ANN, system, "ND0001", "North");
        screens.addSensors(ANN, "ND0001", 1);
        // The sensor gets notes before the app opens, so its editor must show them as the old
        // text.
        screens.send(ANN, "PUT", "/sensors/1", "sNotes=Wet spot");
        RecyclerView devices = screens.openGateway().requireView().findViewById(R.id.device_details_device_list);
        DeviceTestSteps.tap(devices, d -> ((Device) d).getKey().equals("nND0001"));
        screens.waitForTop(DeviceNodeDetailsFragment.class);

        DeviceInfoFragment info = openInfo(screens.openSettings(), "North");
        ((EditText) info.requireView().findViewById(R.id.device_name)).setText("North field");
        toolbar(info).getMenu().performIdentifierAction(R.id.action_save, 0);
        // The node's new name is stored under its key, "nND0001".
        assertTrue(ProgramRun.waitFor(() -> "North field".equals(setting("nND0001", "name"))));
        screens.waitForTop(DeviceSettingsFragment.class);
        // Back from settings returns to the node's details, where the sensor rows are.
        screens.back();

        RecyclerView sensors = screens.waitForTop(DeviceNodeDetailsFragment.class).requireView().findViewById(R.id.device_details_device_list);
        DeviceTestSteps.tap(sensors, s -> ((Device) s).getKey().equals("s1"));
        // A sensor's info screen shows its type name as the device name.
        writeNotes(openInfo(screens.waitForTop(DeviceSettingsFragment.class), "Soil Moisture Probe"), "Wet spot", "Under the oak");
        assertTrue(ProgramRun.waitFor(() -> "Under the oak".equals(stored("s1").get("note"))));
    }

    @Test
    public void anIpGatewaysAntennaIsChosenFromItsInfo() {
        screens.logIn("ann", "secret12");
        // The gateway is registered as an IP gateway before install, so its info shows an antenna
        // row.
        program.backend.registerGateway("GW0001", "IP Gateway");
        screens.installGateway(ANN, "GW0001", "Field");
        screens.openGateway();
        DeviceInfoFragment info = openInfo(screens.openSettings(), "Field");
        // An antenna that has not been chosen yet shows as Internal.
        assertEquals("Internal", text(info, R.id.device_antenna));

        info.requireView().findViewById(R.id.device_antenna_container).performClick();
        SelectAntennaTypeFragment antenna = screens.waitForTop(SelectAntennaTypeFragment.class);
        antenna.requireView().findViewById(R.id.antenna_type_external).performClick();
        toolbar(antenna).getMenu().performIdentifierAction(R.id.action_save, 0);

        // The choice is stored as "external"; the wait at 709 then checks that the selection
        // screen has closed.
        assertTrue(ProgramRun.waitFor(() -> "external".equals(setting("g1", "mant"))));
        assertTrue(ProgramRun.waitFor(() -> !(screens.top() instanceof SelectAntennaTypeFragment)));
    }

    /** Taps the settings' about row; returns the info screen once it shows the device's name. */
    private DeviceInfoFragment openInfo(DeviceSettingsFragment settings, String name) {
        // The about row is found by its option type, not by its position.
        DeviceTestSteps.tapSetting(settings, OptionData.TYPE_ABOUT);
        DeviceInfoFragment info = screens.waitForTop(DeviceInfoFragment.class);
        // Waiting for the name ensures the device has loaded before the caller reads or edits the
        // screen.
        assertTrue(ProgramRun.waitFor(() -> text(info, R.id.device_name).equals(name)));
        return info;
    }

    /** Opens the notes from the info screen, and saves new ones once the old ones show. */
    private void writeNotes(DeviceInfoFragment info, String old, String notes) {
        // The notes row opens the editor, which is edited only once it shows the old text.
        info.requireView().findViewById(R.id.device_notes_container).performClick();
        AddNotesFragment editor = screens.waitForTop(AddNotesFragment.class);
        assertTrue(ProgramRun.waitFor(() -> text(editor, R.id.device_notes_text).equals(old)));
        ((EditText) editor.requireView().findViewById(R.id.device_notes_text)).setText(notes);
        // Saving goes through the editor's toolbar action; callers wait for the stored result.
        toolbar(editor).getMenu().performIdentifierAction(R.id.action_save, 0);
    }

    private static String text(Fragment fragment, int id) {
        // The view at this id is read as a TextView's current text.
        return ((TextView) fragment.requireView().findViewById(id)).getText().toString();
    }
}
