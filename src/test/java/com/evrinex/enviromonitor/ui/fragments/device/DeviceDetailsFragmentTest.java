/*
 * Builds a gateway with nodes, sensors and a weather station through DeviceTestSteps requests made
 * as the owner, then opens the gateway's details and a node's details. The tests check how many
 * rows each list has and when the add menu and its options show. A second test shares the gateway
 * read-only with another user, whose screens must offer no add buttons. `openNode` waits for a
 * node's sensor list to fill before returning its add menu.
 */
package com.evrinex.enviromonitor.ui.fragments.device;

import static com.evrinex.enviromonitor.ui.fragments.device.DeviceTestSteps.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.evrinex.enviromonitor.ProgramRun;
import com.evrinex.enviromonitor.R;
import com.evrinex.enviromonitor.domain.device.Device;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * A gateway's details with its nodes and weather station, and a node's with its sensors, from which
 * the navigation bar leads back to the gateway.
 */
@RunWith(RobolectricTestRunner.class)
public class DeviceDetailsFragmentTest {
    /**
     * Name and password of the account that owns the devices, passed to each setup request.
     */
    private static final String ANN = "ann:secret12";

    /**
     * Declared before `screens`, so that field's initializer already sees this rule instance.
     */
    @Rule
    public final ProgramRun program = new ProgramRun();
    private final DeviceTestSteps screens = new DeviceTestSteps(program);

    @Test
    public void theGatewayListsItsDevicesAndANodeItsSensorsWithAddButtonsWhileThereIsRoom() {
        screens.logIn("ann", "secret12");
        // The returned system id is needed to add nodes and to share permissions.
        long system = screens.installGateway(ANN, "GW0001", "Field");
        screens.addNode(ANN, system, "ND0001", "North");
        screens.addNode(ANN, system, "ND0002", "South");
        screens.addSensors(ANN, "ND0001", 3);
        screens.addSensors(ANN, "ND0002", 4);
        // The form values are sent as the backend expects them for a weather station on this
        // gateway.
        screens.send(ANN, "POST", "/weatherstation", "sDid=GW0001&iConfigId=201&txId=0&iPort=9");

        Fragment gateway = screens.openGateway();
        RecyclerView devices = list(gateway);
        // Three rows: the two nodes and the weather station.
        assertTrue(ProgramRun.waitFor(() -> devices.getAdapter() != null && devices.getAdapter().getItemCount() == 3));
        View add = gateway.requireView().findViewById(R.id.device_details_add_new);
        assertEquals(View.VISIBLE, add.getVisibility());
        // With a weather station already present, only the add-node option remains in the menu.
        assertTrue(ProgramRun.waitFor(() -> add.findViewById(R.id.gateway_details_add_weather_station) == null));
        assertNotNull(add.findViewById(R.id.gateway_details_add_node));

        // The node with 3 sensors still has room, so its add button shows; the node with 4 at 568
        // has none.
        View addSensor = openNode(devices, "nND0001", 3);
        assertTrue(ProgramRun.waitFor(() -> addSensor.getVisibility() == View.VISIBLE));
        View bar = screens.waitForTop(DeviceNodeDetailsFragment.class).requireView().findViewById(R.id.navigation_bar);
        // The bar reads across its left, centre and right items.
        assertEquals("Gateway Node Sensor", text(bar, R.id.navigation_item_left) + " " + text(bar, R.id.navigation_item_center)
                + " " + text(bar, R.id.navigation_item_right));
        // The left item leads back to the gateway's details.
        bar.findViewById(R.id.navigation_item_left).performClick();
        View noMoreSensors = openNode(list(screens.waitForTop(DeviceDetailsFragment.class)), "nND0002", 4);
        assertTrue(ProgramRun.waitFor(() -> noMoreSensors.getVisibility() == View.GONE));
    }

    @Test
    public void aReadOnlyUserGetsNoAddButtonsOnTheGatewayOrTheNode() {
        // The logged-in user is not the owner; the owner's account is created afterwards and
        // installs the gateway.
        screens.logIn("bob", "secret34");
        program.backend.createUser("ann", "secret12", "ann@example.com");
        long system = screens.installGateway(ANN, "GW0001", "Field");
        screens.addNode(ANN, system, "ND0001", "North");
        screens.addSensors(ANN, "ND0001", 1);
        // The owner grants read permission by email to the logged-in user.
        screens.send(ANN, "POST", "/systems/" + system + "/permissions", "sEmail=bob@example.com&sPermissionLevel=read");

        Fragment gateway = screens.openGateway();
        RecyclerView devices = list(gateway);
        // One row, because this gateway has no weather station.
        assertTrue(ProgramRun.waitFor(() -> devices.getAdapter() != null && devices.getAdapter().getItemCount() == 1));
        View add = gateway.requireView().findViewById(R.id.device_details_add_new);
        // With read permission only, the gateway screen hides its add menu.
        assertTrue(ProgramRun.waitFor(() -> add.getVisibility() == View.GONE));
        View addSensor = openNode(devices, "nND0001", 1);
        assertTrue(ProgramRun.waitFor(() -> addSensor.getVisibility() == View.GONE));
    }

    /** Opens the node's details from the gateway's list; returns its add menu once its sensors show. */
    private View openNode(RecyclerView devices, String key, int sensors) {
        // Taps the row whose Device key matches, for example "nND0001" for node ND0001.
        DeviceTestSteps.tap(devices, d -> ((Device) d).getKey().equals(key));
        Fragment node = screens.waitForTop(DeviceNodeDetailsFragment.class);
        RecyclerView list = list(node);
        // Waits for exactly the expected number of sensors, so the add menu is read after the list
        // has loaded.
        assertTrue(ProgramRun.waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == sensors));
        return node.requireView().findViewById(R.id.device_details_add_new);
    }

    private static RecyclerView list(Fragment fragment) {
        return fragment.requireView().findViewById(R.id.device_details_device_list);
    }
}
