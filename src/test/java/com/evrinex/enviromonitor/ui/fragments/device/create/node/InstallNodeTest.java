/*
 * Installs a node under an already owned gateway. The gateway is created on the backend, the node
 * advertises over Bluetooth, and the test opens the gateway from the dashboard and walks through
 * add node, connect, name, position, activation and the photo skip. The result is checked twice:
 * on the node's own details title and, after going back, in the gateway's device list.
 */
package com.evrinex.enviromonitor.ui.fragments.device.create.node;

import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import com.evrinex.backend.ble.BleDevice;
import com.evrinex.enviromonitor.ProgramRun;
import com.evrinex.enviromonitor.domain.device.Device;
import com.evrinex.enviromonitor.ui.activity.MainActivity;
import com.evrinex.enviromonitor.ui.fragments.device.DeviceDetailsFragment;
import com.evrinex.enviromonitor.ui.fragments.device.DeviceNodeDetailsFragment;
import com.evrinex.enviromonitor.ui.fragments.device.DeviceTakePhotoFragment;
import com.evrinex.enviromonitor.ui.fragments.device.connect.ConnectToDeviceFragment;
import com.evrinex.enviromonitor.ui.fragments.device.connect.InstallDeviceStepOneFragment;
import com.evrinex.enviromonitor.ui.fragments.device.create.InstallSteps;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import solnero.android.altoros.solnero.R;

/** Installing a node from its gateway's add button, by the screens the program opens. */
@RunWith(RobolectricTestRunner.class)
public class InstallNodeTest {
    private static final String NODE = "001D0A4D5E6F";

    @Rule
    public final ProgramRun program = new ProgramRun();
    private final InstallSteps steps = new InstallSteps(program);

    @Test
    public void aNodeActivatedOverBluetoothShowsUnderItsGateway() {
        MainActivity main = steps.logIn(40.6, -100.3);
        // Created on the backend, this gateway is the dashboard's only item, so row 0 below opens
        // it.
        steps.ownGateway("001D0A1A2B3C");
        // Advertised before the add flow starts, so the connect step can reach the node.
        BleDevice.node(NODE, 5, 1500000000).advertise(program.context);
        RecyclerView dashboard = main.findViewById(R.id.recyclerview);
        assertTrue(ProgramRun.waitFor(() -> InstallSteps.items(dashboard).size() == 1));
        InstallSteps.row(dashboard, 0).performClick();

        steps.tap(DeviceDetailsFragment.class, R.id.gateway_details_add_node);
        steps.tap(InstallDeviceStepOneFragment.class, R.id.install_device_connect);
        steps.tap(ConnectToDeviceFragment.class, R.id.install_device_connect);
        ((EditText) steps.top(CreateNodeDetailsFragment.class).requireView().findViewById(R.id.create_node_name)).setText("Creek");
        steps.menu(R.id.toolbar, R.id.action_next);
        steps.confirmPosition();
        steps.finishActivation();
        steps.top(DeviceTakePhotoFragment.class);
        steps.menu(R.id.toolbar, R.id.action_skip);

        Toolbar node = steps.top(DeviceNodeDetailsFragment.class).requireView().findViewById(R.id.toolbar);
        // The title shows once the node's details load, so it is polled rather than read at once.
        assertTrue(ProgramRun.waitFor(() -> "Creek".contentEquals(node.getTitle())));
        // Going back from the node's details returns to the gateway's details, whose list must
        // then hold the new node's id.
        main.onBackPressed();
        RecyclerView underGateway = steps.top(DeviceDetailsFragment.class).requireView().findViewById(R.id.device_details_device_list);
        assertTrue(ProgramRun.waitFor(() -> InstallSteps.items(underGateway).stream()
                .anyMatch(d -> NODE.equals(((Device) d).getDeviceDid()))));
    }
}
