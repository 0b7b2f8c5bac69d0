/*
 * Drives the full install flow for weather stations from a gateway's add button. One case covers a
 * cabled station on a plain gateway and one a wireless station on an IP gateway. Each test logs
 * in, owns and advertises a gateway, opens it from the dashboard, and then walks through each
 * screen the program opens. It checks the result in the gateway's device list. The wireless path
 * goes through two more screens: a device-type step and an ID choice. Its final check also covers
 * the transmitter ID.
 */
package com.evrinex.enviromonitor.ui.fragments.device.create.weatherstation;

import static org.junit.Assert.assertTrue;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import com.evrinex.backend.ble.BleDevice;
import com.evrinex.enviromonitor.ProgramRun;
import com.evrinex.enviromonitor.domain.device.Device;
import com.evrinex.enviromonitor.domain.device.WeatherStation;
import com.evrinex.enviromonitor.ui.activity.MainActivity;
import com.evrinex.enviromonitor.ui.fragments.device.DeviceDetailsFragment;
import com.evrinex.enviromonitor.ui.fragments.device.create.InstallSteps;
import com.evrinex.enviromonitor.ui.fragments.device.create.WeatherStationActivateFragment;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import solnero.android.altoros.solnero.R;

/** Installing weather stations, cabled or wireless with an ID, from their gateway's add button, by the screens the program opens. */
@RunWith(RobolectricTestRunner.class)
public class InstallWeatherStationTest {
    private static final String GATEWAY = "001D0A1A2B3C";

    @Rule
    public final ProgramRun program = new ProgramRun();
    private final InstallSteps steps = new InstallSteps(program);

    @Test
    public void aCabledStationOnPortNineShowsUnderItsGateway() {
        MainActivity main = steps.logIn(40.5, -100.25);
        steps.ownGateway(GATEWAY);
        // The dashboard check below waits for exactly one row, this gateway.
        BleDevice.gateway(GATEWAY, 5, 1500000000).advertise(program.context);
        RecyclerView dashboard = main.findViewById(R.id.recyclerview);
        assertTrue(ProgramRun.waitFor(() -> InstallSteps.items(dashboard).size() == 1));
        InstallSteps.row(dashboard, 0).performClick();

        steps.tap(DeviceDetailsFragment.class, R.id.gateway_details_add_weather_station);
        RecyclerView models = steps.top(WeatherStationListFragment.class).requireView().findViewById(R.id.weather_station_list);
        assertTrue(ProgramRun.waitFor(() -> !InstallSteps.items(models).isEmpty()));
        List<?> items = InstallSteps.items(models);
        // The model is found by its key, not by its position, so the order of the list does not
        // matter here.
        for (int i = 0; i < items.size(); i++) {
            if ("201".equals(((WeatherStation) items.get(i)).getKey())) {
                InstallSteps.row(models, i).performClick();
                break;
            }
        }
        // On the cabled path, Next is tapped without choosing any ID row.
        steps.tap(SelectIdFragment.class, R.id.next_button);
        steps.tap(WeatherStationActivateFragment.class, R.id.device_activate_next);

        RecyclerView underGateway = steps.top(DeviceDetailsFragment.class).requireView().findViewById(R.id.device_details_device_list);
        // The new station must appear under the gateway as a weather station on port 9.
        assertTrue(ProgramRun.waitFor(() -> InstallSteps.items(underGateway).stream().anyMatch(d ->
                ((Device) d).getDeviceType() == Device.DeviceType.WeatherStation && ((Device) d).getPort() == 9)));
    }

    @Test
    public void aWirelessStationOnAnIpGatewayTakesTheIdChosenForIt() {
        MainActivity main = steps.logIn(40.5, -100.25);
        // Registering the gateway under this type is what leads the flow through the device-type
        // screen below.
        program.backend.registerGateway(GATEWAY, "IP Gateway");
        steps.ownGateway(GATEWAY);
        BleDevice.ipGateway(GATEWAY, 5, 1500000000).plugEthernet().advertise(program.context);
        RecyclerView dashboard = main.findViewById(R.id.recyclerview);
        assertTrue(ProgramRun.waitFor(() -> InstallSteps.items(dashboard).size() == 1));
        InstallSteps.row(dashboard, 0).performClick();
        Toolbar details = steps.top(DeviceDetailsFragment.class).requireView().findViewById(R.id.toolbar);
        // Waiting for the gateway's name in the toolbar makes sure the details screen has loaded
        // before the add button is tapped.
        assertTrue(ProgramRun.waitFor(() -> "North field".contentEquals(details.getTitle())));

        steps.tap(DeviceDetailsFragment.class, R.id.gateway_details_add_weather_station);
        // This type screen opens only on this path; the cabled test goes straight to the model
        // list.
        steps.top(WeatherStationDeviceTypeFragment.class);
        steps.menu(R.id.toolbar, R.id.action_next);
        RecyclerView models = steps.top(WeatherStationListFragment.class).requireView().findViewById(R.id.weather_station_list);
        // The list is loaded once model 202 appears; the tap below then takes its first row.
        assertTrue(ProgramRun.waitFor(() -> InstallSteps.items(models).stream().anyMatch(w -> "202".equals(((WeatherStation) w).getKey()))));
        InstallSteps.row(models, 0).performClick();
        // The row at index 2 is expected to become txId "3", as the final check shows.
        InstallSteps.row(steps.top(SelectIdFragment.class).requireView().findViewById(R.id.sensor_suites_recycler), 2).performClick();
        steps.menu(R.id.toolbar, R.id.action_next);
        steps.tap(WeatherStationActivateFragment.class, R.id.device_activate_next);

        RecyclerView underGateway = steps.top(DeviceDetailsFragment.class).requireView().findViewById(R.id.device_details_device_list);
        assertTrue(ProgramRun.waitFor(() -> InstallSteps.items(underGateway).stream().anyMatch(d ->
                ((Device) d).getDeviceType() == Device.DeviceType.WeatherStation && ((Device) d).getPort() == 9
                        && "3".equals(((Device) d).getConfiguration().getTxId()))));
    }
}
