/*
 * Tests the replace button in a node's settings, walking the whole flow with InstallSteps and
 * DeviceTestSteps. The setup gives the user a gateway, the old node in that gateway's system with
 * two sensors, and a simulated new node that advertises. The flow then goes dashboard, gateway,
 * node, node settings, replace, connect, the prefilled details, position, one port screen per
 * sensor, and activation. Afterwards the old node's backend record should carry the new device id
 * and the old name, and the new node should have sensors on ports 1 and 2.
 */
package com.evrinex.enviromonitor.ui.fragments.ble;

import static com.evrinex.enviromonitor.ui.fragments.ble.BluetoothJobSteps.ACCOUNT;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.evrinex.backend.ble.BleDevice;
import com.evrinex.enviromonitor.ProgramRun;
import com.evrinex.enviromonitor.domain.device.Device;
import com.evrinex.enviromonitor.ui.activity.MainActivity;
import com.evrinex.enviromonitor.ui.fragments.device.DeviceDetailsFragment;
import com.evrinex.enviromonitor.ui.fragments.device.DeviceNodeDetailsFragment;
import com.evrinex.enviromonitor.ui.fragments.device.DeviceSettingsFragment;
import com.evrinex.enviromonitor.ui.fragments.device.DeviceTestSteps;
import com.evrinex.enviromonitor.ui.fragments.device.connect.ConnectToDeviceFragment;
import com.evrinex.enviromonitor.ui.fragments.device.connect.InstallDeviceStepOneFragment;
import com.evrinex.enviromonitor.ui.fragments.device.create.CreateSensorOrWSFragment;
import com.evrinex.enviromonitor.ui.fragments.device.create.InstallSteps;
import com.evrinex.enviromonitor.ui.fragments.device.create.node.CreateNodeDetailsFragment;
import com.evrinex.enviromonitor.ui.widget.view.settings.data.OptionData;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Map;

import solnero.android.altoros.solnero.R;

/** Replacing a node from its settings: the new node takes the old one's place on the backend and,
 * after the user plugs each sensor in, gets its sensors. */
@RunWith(RobolectricTestRunner.class)
public class ReplaceNodeTest {
    private static final String NODE = "001D0A2B3C4D";
    private static final String NEW_NODE = "001D0A5E6F70";

    @Rule
    public final ProgramRun program = new ProgramRun();
    private final InstallSteps steps = new InstallSteps(program);

    @Test
    public void aNodeReplacedByANewOneTakesItsPlaceOnTheBackendAndItsSensors() {
        MainActivity main = steps.logIn(40.6, -100.3);
        // The value ownGateway returns is passed to ownNode, which places the node in that
        // gateway's system.
        steps.ownNode(steps.ownGateway("001D0A1A2B3C"), NODE);
        // Two sensors on the old node give the two port screens below and the ports 1 and 2
        // checked at the end.
        new DeviceTestSteps(program).addSensors(ACCOUNT, NODE, 2);
        BleDevice newNode = BleDevice.node(NEW_NODE, 5, 1500000000);
        newNode.advertise(program.context);

        RecyclerView dashboard = main.findViewById(R.id.recyclerview);
        assertTrue(ProgramRun.waitFor(() -> InstallSteps.items(dashboard).size() == 1));
        InstallSteps.row(dashboard, 0).performClick();
        // The node is picked by device type among the gateway's devices, so its row position does
        // not matter.
        DeviceTestSteps.tap(steps.top(DeviceDetailsFragment.class).requireView().findViewById(R.id.device_details_device_list),
                device -> ((Device) device).getDeviceType() == Device.DeviceType.Node);
        steps.top(DeviceNodeDetailsFragment.class);
        steps.menu(R.id.toolbar, R.id.action_details);
        DeviceTestSteps.tapSetting(steps.top(DeviceSettingsFragment.class), OptionData.TYPE_BUTTON_REPLACE);
        steps.tap(InstallDeviceStepOneFragment.class, R.id.install_device_connect);
        steps.tap(ConnectToDeviceFragment.class, R.id.install_device_connect);
        TextView name = steps.top(CreateNodeDetailsFragment.class).requireView().findViewById(R.id.create_node_name);
        // The name is polled because the details screen fills it in asynchronously with the old
        // node's name, which is checked on the backend at the end.
        assertTrue(ProgramRun.waitFor(() -> name.getText().toString().equals("Creek")));
        steps.menu(R.id.toolbar, R.id.action_next);
        steps.confirmPosition();
        Fragment portOne = steps.top(CreateSensorOrWSFragment.class);
        portOne.requireView().findViewById(R.id.connect_to_device_connect).performClick();
        // The next port screen has the same class as the first, so the test waits for a different
        // instance on top instead of waiting for the class.
        assertTrue(ProgramRun.waitFor(() -> steps.top() != portOne));
        steps.tap(CreateSensorOrWSFragment.class, R.id.connect_to_device_connect);
        steps.finishActivation();

        // Polled because the backend record can change after finishActivation returns. The key
        // stays "n" plus the old id while id.did becomes NEW_NODE.
        assertTrue(ProgramRun.waitFor(() -> NEW_NODE.equals(((Map<?, ?>) DeviceTestSteps.stored("n" + NODE).get("id")).get("did"))));
        assertEquals("Creek", DeviceTestSteps.setting("n" + NODE, "name"));
        assertTrue(newNode.hasSensorOn(1) && newNode.hasSensorOn(2));
    }
}
