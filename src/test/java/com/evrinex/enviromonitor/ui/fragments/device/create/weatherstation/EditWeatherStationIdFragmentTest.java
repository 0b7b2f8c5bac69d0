/*
 * Checks that a wireless weather station's transmitter ID can be changed from its settings and
 * that the new value reaches the backend and the settings screen. The test logs in, installs a
 * gateway, and posts a station with a known ID. It then opens that station's settings, picks
 * another ID on the edit screen and confirms with Next. The subtitle helper reads the settings
 * list so each wait can poll until the expected text appears.
 */
package com.evrinex.enviromonitor.ui.fragments.device.create.weatherstation;

import static com.evrinex.enviromonitor.ui.fragments.device.DeviceTestSteps.setting;
import static com.evrinex.enviromonitor.ui.fragments.device.DeviceTestSteps.toolbar;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertTrue;

import androidx.recyclerview.widget.RecyclerView;

import com.evrinex.enviromonitor.ProgramRun;
import com.evrinex.enviromonitor.R;
import com.evrinex.enviromonitor.domain.device.Device;
import com.evrinex.enviromonitor.ui.fragments.device.DeviceSettingsFragment;
import com.evrinex.enviromonitor.ui.fragments.device.DeviceTestSteps;
import com.evrinex.enviromonitor.ui.widget.view.settings.data.OptionData;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A wireless weather station's transmitter ID, chosen in its settings and shown there again. */
@RunWith(RobolectricTestRunner.class)
public class EditWeatherStationIdFragmentTest {
    /**
     * The same user and password as the login, joined by a colon: the form the steps take for
     * calls made as that user.
     */
    private static final String ANN = "ann:secret12";

    @Rule
    public final ProgramRun program = new ProgramRun();
    private final DeviceTestSteps screens = new DeviceTestSteps(program);

    @Test
    public void aNewTransmitterIdGoesToTheBackendAndShowsInTheSettings() {
        screens.logIn("ann", "secret12");
        screens.installGateway(ANN, "GW0001", "Field");
        // The station is created with txId 3, so the settings already show a current ID before any
        // edit.
        screens.send(ANN, "POST", "/weatherstation", "sDid=GW0001&iConfigId=202&txId=3&iPort=9");
        RecyclerView devices = screens.openGateway().requireView().findViewById(R.id.device_details_device_list);
        DeviceTestSteps.tap(devices, d -> ((Device) d).getKey().equals("w1"));
        DeviceSettingsFragment settings = screens.waitForTop(DeviceSettingsFragment.class);
        // The subtitle comes from an asynchronous load, so the test polls for it instead of
        // reading it once.
        assertTrue(ProgramRun.waitFor(() -> subtitle(settings).equals("Current ID: 3")));
        // The station's settings hold exactly these three rows, in this order.
        assertArrayEquals(new int[]{OptionData.TYPE_ABOUT, OptionData.TYPE_TRANSMITTER_ID, OptionData.TYPE_BUTTON_DELETE},
                DeviceTestSteps.settingsTypes(settings));

        DeviceTestSteps.tapSetting(settings, OptionData.TYPE_TRANSMITTER_ID);
        EditWeatherStationIdFragment edit = screens.waitForTop(EditWeatherStationIdFragment.class);
        RecyclerView ids = edit.requireView().findViewById(R.id.sensor_suites_recycler);
        // Tapping waits until all eight selectable IDs are listed.
        assertTrue(ProgramRun.waitFor(() -> ids.getAdapter().getItemCount() == 8));
        // The test expects the row at index 4 to stand for ID 5, as the checks below show.
        DeviceTestSteps.row(ids, 4).performClick();
        toolbar(edit).getMenu().performIdentifierAction(R.id.action_next, 0);

        // The backend must store "5" under icws for this station before the screen is checked.
        assertTrue(ProgramRun.waitFor(() -> "5".equals(setting("w1", "icws"))));
        screens.waitForTop(DeviceSettingsFragment.class);
        // The same settings fragment is checked again after the edit screen closes, so its list
        // must refresh and not be rebuilt elsewhere.
        assertTrue(ProgramRun.waitFor(() -> subtitle(settings).equals("Current ID: 5")));
    }

    private static String subtitle(DeviceSettingsFragment settings) {
        RecyclerView rows = settings.requireView().findViewById(R.id.device_settings_list);
        // An empty string, rather than null or an exception, keeps the polling lambdas above
        // waiting while the list or its transmitter row is not there yet.
        if (rows.getAdapter() == null) return "";
        for (Object row : DeviceTestSteps.items(rows)) {
            OptionData option = (OptionData) row;
            if (option.getType() == OptionData.TYPE_TRANSMITTER_ID) return String.valueOf(option.getSubTitle());
        }
        return "";
    }
}
