/*
 * Sets up a gateway, a node and two sensors on the backend, then works through a sensor's settings
 * screens. The first sensor's wiring diagram must show its catalogue name and a downloaded
 * picture. Its height, entered on the height screen, must reach the backend and come back in the
 * settings subtitle. The second sensor, posted with an smd attribute, shows that depth in its
 * subtitle and stores a new one picked from the depth list. Stored values are read through
 * DeviceTestSteps.stored and polled until they change.
 */
package com.evrinex.enviromonitor.ui.fragments.device.create.sensor;

import static com.evrinex.enviromonitor.ui.fragments.device.DeviceTestSteps.stored;
import static com.evrinex.enviromonitor.ui.fragments.device.DeviceTestSteps.toolbar;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.drawable.BitmapDrawable;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.evrinex.enviromonitor.ProgramRun;
import com.evrinex.enviromonitor.R;
import com.evrinex.enviromonitor.domain.device.Device;
import com.evrinex.enviromonitor.ui.fragments.device.DeviceNodeDetailsFragment;
import com.evrinex.enviromonitor.ui.fragments.device.DeviceSettingsFragment;
import com.evrinex.enviromonitor.ui.fragments.device.DeviceTestSteps;
import com.evrinex.enviromonitor.ui.widget.view.settings.data.OptionData;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.Map;

/** A sensor's wiring diagram, and its height and depth set from its settings. */
@RunWith(RobolectricTestRunner.class)
public class HeightValueFragmentTest {
    /**
     * The same user and password that logIn is given below, in the form the backend calls take.
     */
    private static final String ANN = "ann:secret12";

    @Rule
    public final ProgramRun program = new ProgramRun();
    private final DeviceTestSteps screens = new DeviceTestSteps(program);

    @Test
    public void aSensorsWiringShowsAndItsHeightAndDepthGoToTheBackend() {
        screens.logIn("ann", "secret12");
        long system = screens.installGateway(ANN, "GW0001", "Field");
        screens.addNode(ANN, system, "ND0001", "North");
        // One sensor comes from the helper; a second is posted directly on port 2 with config 103
        // and URL-encoded JSON attributes setting smd to 12, which the depth subtitle later shows
        // as 12 in.
        screens.addSensors(ANN, "ND0001", 1);
        screens.send(ANN, "POST", "/sensors", "sDid=ND0001&iPort=2&iConfigId=103&attributes=%7B%22smd%22%3A12%7D");
        RecyclerView devices = screens.openGateway().requireView().findViewById(R.id.device_details_device_list);
        // The node is found in the gateway's list by its key, not by position.
        DeviceTestSteps.tap(devices, d -> ((Device) d).getKey().equals("nND0001"));
        screens.waitForTop(DeviceNodeDetailsFragment.class);

        DeviceSettingsFragment probe = openSensor("s1");
        DeviceTestSteps.tapSetting(probe, OptionData.TYPE_WIRING_DIAGRAM);
        WiringDiagramFragment wiring = screens.waitForTop(WiringDiagramFragment.class);
        TextView name = wiring.requireView().findViewById(R.id.wiring_diagram_sensor_name);
        assertTrue(ProgramRun.waitFor(() -> name.getText().toString().equals("Soil Moisture Probe")));
        // the catalogue's picture, downloaded into the app's files, shows
        assertTrue(ProgramRun.waitFor(() -> new File(program.context.getFilesDir(), "sensor101.png").exists()));
        ImageView picture = wiring.requireView().findViewById(R.id.wiring_diagram_image);
        // Robolectric records the resource a bitmap was decoded from; anything other than the
        // placeholder resource means the downloaded picture is shown.
        assertTrue(ProgramRun.waitFor(() -> picture.getDrawable() instanceof BitmapDrawable && shadowOf(((BitmapDrawable) picture
                .getDrawable()).getBitmap()).getCreatedFromResId() != R.drawable.sensor_placeholder));
        screens.back();

        DeviceTestSteps.tapSetting(screens.waitForTop(DeviceSettingsFragment.class), OptionData.TYPE_HEIGHT);
        HeightValueFragment height = screens.waitForTop(HeightValueFragment.class);
        ((EditText) height.requireView().findViewById(R.id.enter_height_value)).setText("3.5");
        toolbar(height).getMenu().performIdentifierAction(R.id.action_next, 0);
        // attribute gives NaN until the value exists, and NaN equals nothing, so the wait holds
        // until h is stored exactly as entered, 3.5.
        assertTrue(ProgramRun.waitFor(() -> attribute("s1", "h") == 3.5));
        screens.waitForTop(DeviceSettingsFragment.class);
        screens.back();
        // the sensor's settings show the new height in the account's unit, feet
        assertEquals("3.500 ft", subtitle(openSensor("s1"), OptionData.TYPE_HEIGHT));
        screens.back();

        DeviceSettingsFragment soil = openSensor("s2");
        // s2 is the sensor that carries the smd of 12 posted above, shown in inches.
        assertEquals("12 in", subtitle(soil, OptionData.TYPE_DEPTH));
        DeviceTestSteps.tapSetting(soil, OptionData.TYPE_DEPTH);
        DepthValueFragment depth = screens.waitForTop(DepthValueFragment.class);
        // The fourth depth offered; the wait below expects the backend to store it as 16.
        DeviceTestSteps.row(depth.requireView().findViewById(R.id.depth_recycler), 3).performClick();
        toolbar(depth).getMenu().performIdentifierAction(R.id.action_next, 0);
        assertTrue(ProgramRun.waitFor(() -> attribute("s2", "smd") == 16));
        screens.waitForTop(DeviceSettingsFragment.class);
    }

    /** Opens the settings of the node's sensor from the node's details. */
    private DeviceSettingsFragment openSensor(String key) {
        RecyclerView sensors = screens.waitForTop(DeviceNodeDetailsFragment.class).requireView().findViewById(R.id.device_details_device_list);
        DeviceTestSteps.tap(sensors, s -> ((Device) s).getKey().equals(key));
        DeviceSettingsFragment settings = screens.waitForTop(DeviceSettingsFragment.class);
        DeviceTestSteps.settingsTypes(settings);
        return settings;
    }

    /** The stored attribute of the sensor as a number, NaN when not set. */
    @SuppressWarnings("unchecked")
    private static double attribute(String key, String name) {
        // Stored attributes sit under the a key of the sensor's record; a missing map or a missing
        // entry gives NaN.
        Map<String, Object> attributes = (Map<String, Object>) stored(key).get("a");
        // Numbers are widened to double, so integer and decimal storage compare alike.
        return attributes == null || attributes.get(name) == null ? Double.NaN : ((Number) attributes.get(name)).doubleValue();
    }

    /**
     * Returns the subtitle of the first row of the given type as a string, or null when the
     * settings list has no such row.
     */
    private static String subtitle(DeviceSettingsFragment settings, int type) {
        RecyclerView rows = settings.requireView().findViewById(R.id.device_settings_list);
        for (Object row : DeviceTestSteps.items(rows)) {
            OptionData option = (OptionData) row;
            if (option.getType() == type) return String.valueOf(option.getSubTitle());
        }
        return null;
    }
}
