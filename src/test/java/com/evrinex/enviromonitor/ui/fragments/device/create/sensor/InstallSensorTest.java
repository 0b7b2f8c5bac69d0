/*
 * Installs sensors on an owned node through the screens and checks what reaches the backend.
 * openNode creates a gateway and node on the backend, advertises the node with the ports each test
 * marks as taken, and opens it from the dashboard; chooseSensor then picks a catalogue type and
 * model. Each sensor kind leads to its own settings (depth list, flow meter values, environment
 * dialog then height) before installed connects, activates, waits for the sensor in the node's
 * list and reads its stored attributes from Firebase. A node with ports 1 to 4 taken is refused
 * before that.
 */
package com.evrinex.enviromonitor.ui.fragments.device.create.sensor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.evrinex.backend.BackendServer;
import com.evrinex.backend.ble.BleDevice;
import com.evrinex.enviromonitor.ProgramRun;
import com.evrinex.enviromonitor.domain.device.Device;
import com.evrinex.enviromonitor.domain.device.SensorInfo;
import com.evrinex.enviromonitor.ui.activity.MainActivity;
import com.evrinex.enviromonitor.ui.fragments.ble.BLEProcessFragment;
import com.evrinex.enviromonitor.ui.fragments.device.DeviceDetailsFragment;
import com.evrinex.enviromonitor.ui.fragments.device.DeviceNodeDetailsFragment;
import com.evrinex.enviromonitor.ui.fragments.device.connect.ConnectToDeviceFragment;
import com.evrinex.enviromonitor.ui.fragments.device.connect.InstallDeviceStepOneFragment;
import com.evrinex.enviromonitor.ui.fragments.device.create.CreateSensorOrWSFragment;
import com.evrinex.enviromonitor.ui.fragments.device.create.InstallSteps;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.Predicate;

import solnero.android.altoros.solnero.R;

/** Installing sensors from a node's add button, by the screens the program opens. */
@RunWith(RobolectricTestRunner.class)
public class InstallSensorTest {
    /**
     * The node's id, used for both the backend record in openNode and the Bluetooth advertisement,
     * which must agree.
     */
    private static final String NODE = "001D0A4D5E6F";

    @Rule
    public final ProgramRun program = new ProgramRun();
    private final InstallSteps steps = new InstallSteps(program);

    @Test
    public void aPlainSensorPluggedIntoTheFirstFreePortShowsOnTheNode() {
        openNode(BleDevice.node(NODE, 5, 1500000000));
        connectAirSensor();
        steps.tap(CreateSensorOrWSFragment.class, R.id.connect_to_device_connect);
        steps.finishActivation();
        RecyclerView sensors = steps.top(DeviceNodeDetailsFragment.class).requireView().findViewById(R.id.device_details_device_list);
        // The advertised node reports no taken port, so the first free port is 1.
        assertTrue(ProgramRun.waitFor(() -> InstallSteps.items(sensors).stream().anyMatch(d -> ((Device) d).getPort() == 1)));
    }

    @Test
    public void aDepthSensorIsInstalledWithTheDepthChosenForIt() {
        openNode(BleDevice.node(NODE, 5, 1500000000));
        chooseSensor("soil", "101");
        RecyclerView depths = steps.top(DepthValueFragment.class).requireView().findViewById(R.id.depth_recycler);
        InstallSteps.row(depths, 2).performClick();
        steps.menu(R.id.toolbar, R.id.action_next);
        // The third depth offered, 12 in, as the backend stores depths.
        assertEquals(12L, installed(101).get("smd"));
    }

    @Test
    public void aNodeWithEveryPortInUseIsRefused() {
        // Ports 1 to 4 all report a sensor, which is what produces the all-ports-in-use refusal.
        openNode(BleDevice.node(NODE, 5, 1500000000).withSensorOn(1).withSensorOn(2).withSensorOn(3).withSensorOn(4));
        connectAirSensor();

        assertTrue(ProgramRun.waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog));
        TextView message = ShadowDialog.getLatestDialog().findViewById(android.R.id.message);
        assertEquals(program.context.getString(R.string.em_install_sensor_all_ports_are_in_use_error), message.getText().toString());
        // The refusal keeps the Bluetooth process screen on top rather than moving on.
        assertTrue(steps.top() instanceof BLEProcessFragment);
    }

    @Test
    public void aFlowMeterIsInstalledWithItsStartValueAndUnit() {
        // The catalogue entry is added before the node opens, so the water list includes model
        // 104.
        program.backend.putCatalogue("sensors", "104", Map.of("model", "Flow Meter", "cfgSetting", "0133", "type", "water",
                "make", "Evrinex", "datatype", "51", "rj", false, "smd", false, "st", 5L));
        openNode(BleDevice.node(NODE, 5, 1500000000));
        chooseSensor("water", "104");
        View settings = steps.top(FlowMeterSettingsFragment.class).requireView();
        ((EditText) settings.findViewById(R.id.flow_meter_start_value)).setText("1250.5");
        ((Spinner) settings.findViewById(R.id.flow_meter_value_units)).setSelection(2);
        settings.findViewById(R.id.flow_meter_next).performClick();

        Map<?, ?> attributes = installed(104);
        // The typed start value comes back as a number, compared within 0.001.
        assertEquals(1250.5, ((Number) attributes.get("fmsv")).doubleValue(), 0.001);
        // Liters, the second unit offered, as the backend numbers the units.
        assertEquals(1L, attributes.get("fmu"));
    }

    @Test
    public void aHeightSensorOnAFloodedRoadwayStoresItsHeightNegativeWithTheEnvironment() {
        program.backend.putCatalogue("sensors", "105", Map.of("model", "Ultrasonic Level Sensor", "cfgSetting", "0132", "type", "water",
                "make", "Evrinex", "datatype", "50", "rj", false, "smd", false, "st", 6L));
        openNode(BleDevice.node(NODE, 5, 1500000000));
        chooseSensor("water", "105");
        assertTrue(ProgramRun.waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog));
        AlertDialog environments = (AlertDialog) ShadowDialog.getLatestDialog();
        ListView choices = environments.getListView();
        // Picks the third environment, position 2, before confirming; the backend then stores e as
        // 4.
        choices.performItemClick(choices.getAdapter().getView(2, null, choices), 2, 2);
        environments.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        View height = steps.top(HeightValueFragment.class).requireView();
        // That environment also switches the height screen's description to the flooded roadway
        // text.
        assertEquals(program.context.getString(R.string.em_sensor_enter_height_description_flooded_roadway_diagram),
                ((TextView) height.findViewById(R.id.enter_height_description)).getText().toString());
        ((EditText) height.findViewById(R.id.enter_height_value)).setText("2.5");
        steps.menu(R.id.toolbar, R.id.action_next);

        Map<?, ?> attributes = installed(105);
        // Entered as 2.5 and stored as -2.5: for this environment the height is negated.
        assertEquals(-2.5, ((Number) attributes.get("h")).doubleValue(), 0.001);
        assertEquals(4L, attributes.get("e"));
    }

    /** Connects the chosen sensor, activates it and returns its attributes as the backend stored them. */
    private Map<?, ?> installed(int model) {
        // Steps shared by every sensor kind once its settings are done: connect, the install step,
        // the sensor screen's connect, then activation.
        steps.tap(ConnectToDeviceFragment.class, R.id.install_device_connect);
        steps.tap(InstallDeviceStepOneFragment.class, R.id.install_device_connect);
        steps.tap(CreateSensorOrWSFragment.class, R.id.connect_to_device_connect);
        steps.finishActivation();
        RecyclerView sensors = steps.top(DeviceNodeDetailsFragment.class).requireView().findViewById(R.id.device_details_device_list);
        // Waits until a sensor with the given config id is listed, meaning the install reached the
        // node's list.
        assertTrue(ProgramRun.waitFor(() -> InstallSteps.items(sensors).stream().anyMatch(d -> ((Device) d).getConfigId() == model)));
        AtomicReference<Object> attributes = new AtomicReference<>();
        // The attributes are read straight from Firebase at devices_v2, then the listed sensor's
        // key, then a.
        FirebaseDatabase.getInstance(BackendServer.FIREBASE_URL).getReference("devices_v2/" + ((Device) InstallSteps.items(sensors).get(0)).getKey() + "/a")
                .addValueEventListener(new ValueEventListener() {
                    @Override
                    public void onDataChange(DataSnapshot snapshot) {
                        // The callback runs asynchronously, so the value passes through an
                        // AtomicReference that is polled below until it is set.
                        attributes.set(snapshot.getValue());
                    }

                    @Override
                    public void onCancelled(DatabaseError error) {
                    }
                });
        assertTrue(ProgramRun.waitFor(() -> attributes.get() != null));
        return (Map<?, ?>) attributes.get();
    }

    /** From the node's add button to the Bluetooth connection of the air temperature sensor. */
    private void connectAirSensor() {
        chooseSensor("air", "103");
        steps.tap(ConnectToDeviceFragment.class, R.id.install_device_connect);
        steps.tap(InstallDeviceStepOneFragment.class, R.id.install_device_connect);
    }

    private void openNode(BleDevice node) {
        MainActivity main = steps.logIn(40.6, -100.3);
        // The node record is created under the gateway's system id before the advertisement
        // starts.
        steps.ownNode(steps.ownGateway("001D0A1A2B3C"), NODE);
        node.advertise(program.context);
        RecyclerView dashboard = main.findViewById(R.id.recyclerview);
        // One owned gateway gives one dashboard row; its details then list the one node, which row
        // 0 opens.
        assertTrue(ProgramRun.waitFor(() -> InstallSteps.items(dashboard).size() == 1));
        InstallSteps.row(dashboard, 0).performClick();
        RecyclerView nodes = steps.top(DeviceDetailsFragment.class).requireView().findViewById(R.id.device_details_device_list);
        assertTrue(ProgramRun.waitFor(() -> InstallSteps.items(nodes).size() == 1));
        InstallSteps.row(nodes, 0).performClick();
    }

    /** From the node's add button, picks the catalogue's sensor of the type and key. */
    private void chooseSensor(String type, String key) {
        steps.tap(DeviceNodeDetailsFragment.class, R.id.device_details_add_sensor);
        // Both catalogue screens use the sensor_type_list view: the type is picked first, then the
        // model by its key.
        pick(SensorTypesFragment.class, info -> type.equals(info.getType()));
        pick(SensorsFragment.class, info -> key.equals(info.getKey()));
    }

    /** Taps the row of the catalogue list whose sensor matches. */
    private void pick(Class<? extends androidx.fragment.app.Fragment> screen, Predicate<SensorInfo> sensor) {
        RecyclerView list = steps.top(screen).requireView().findViewById(R.id.sensor_type_list);
        // Waits for a matching item before searching, so a list still loading does not leave the
        // loop with nothing to tap; the row at the first matching index is tapped.
        assertTrue(ProgramRun.waitFor(() -> InstallSteps.items(list).stream().anyMatch(i -> sensor.test((SensorInfo) i))));
        List<?> items = InstallSteps.items(list);
        for (int i = 0; i < items.size(); i++) {
            if (sensor.test((SensorInfo) items.get(i))) {
                InstallSteps.row(list, i).performClick();
                return;
            }
        }
    }
}
