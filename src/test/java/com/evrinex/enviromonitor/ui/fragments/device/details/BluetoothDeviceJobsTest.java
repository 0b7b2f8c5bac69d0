/*
 * Exercises the Bluetooth jobs reached from an installed gateway's or node's settings. Each test
 * starts at login through BluetoothJobSteps and checks what the screens show and what the backend
 * stores. A test logs in with the device installed, advertises a BleDevice with the same DID,
 * opens the setting row by its OptionData type, waits for the screen to load its device, and
 * connects through the connect dialog. loggedHealthPairs serves both health log tests. The other
 * cases cover network status before and after a live read, log retrieval uploads, a connect
 * timeout, and the IP gateway's layouts.
 */
package com.evrinex.enviromonitor.ui.fragments.device.details;

import static com.evrinex.enviromonitor.ui.fragments.ble.BluetoothJobSteps.connectDialog;
import static com.evrinex.enviromonitor.ui.fragments.ble.BluetoothJobSteps.connectInDialog;
import static com.evrinex.enviromonitor.ui.fragments.ble.BluetoothJobSteps.field;
import static com.evrinex.enviromonitor.ui.fragments.ble.BluetoothJobSteps.loaded;
import static com.evrinex.enviromonitor.ui.fragments.ble.BluetoothJobSteps.logInWithGateway;
import static com.evrinex.enviromonitor.ui.fragments.ble.BluetoothJobSteps.logInWithNode;
import static com.evrinex.enviromonitor.ui.fragments.ble.BluetoothJobSteps.openNodeSetting;
import static com.evrinex.enviromonitor.ui.fragments.ble.BluetoothJobSteps.openSetting;
import static com.evrinex.enviromonitor.ui.fragments.ble.BluetoothJobSteps.rows;
import static com.evrinex.enviromonitor.ui.fragments.ble.BluetoothJobSteps.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.evrinex.backend.ble.BleDevice;
import com.evrinex.commonble.bluetooth.BluetoothHelper;
import com.evrinex.enviromonitor.ProgramRun;
import com.evrinex.enviromonitor.domain.device.RetrievedLog;
import com.evrinex.enviromonitor.ui.activity.MainActivity;
import com.evrinex.enviromonitor.ui.fragments.device.DeviceTestSteps;
import com.evrinex.enviromonitor.ui.fragments.device.connect.SelectInternetConnectionFragment;
import com.evrinex.enviromonitor.ui.widget.view.settings.data.OptionData;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import solnero.android.altoros.solnero.R;

/**
 * The Bluetooth jobs of an installed gateway's settings, each from the program's start: log in,
 * open the gateway on the dashboard, its settings, the job's row; the stand-in device answers.
 */
@RunWith(RobolectricTestRunner.class)
public class BluetoothDeviceJobsTest {
    /**
     * GATEWAY is installed through logInWithGateway in every test. NODE is installed only in the
     * node test, in that gateway's system.
     */
    private static final String GATEWAY = "001D0A1A2B3C";
    private static final String NODE = "001D0A4D5E6F";

    @Rule
    public final ProgramRun program = new ProgramRun();
    private final DeviceTestSteps screens = new DeviceTestSteps(program);

    @Test
    public void healthLogReadsTheGatewaysSnapshotStoresAndListsItAndShowsItsPairs() {
        MainActivity main = logInWithGateway(screens, GATEWAY);
        BleDevice.gateway(GATEWAY, 4, 1500000000).advertise(program.context);

        List<String> texts = loggedHealthPairs(main);
        // The pair texts must include the formatted voltage and signal strength read from the
        // advertised gateway. The IP gateway test expects the same two strings.
        assertTrue(texts.toString(), texts.contains("3.600 V"));
        assertTrue(texts.toString(), texts.contains("-70 dBm"));
    }

    @Test
    public void networkStatusShowsTheStoredHealthThenTheLiveSnapshot() {
        MainActivity main = logInWithGateway(screens, GATEWAY);
        RecyclerView dashboard = main.findViewById(R.id.recyclerview);
        // The health report is sent only after the dashboard draws the installed gateway, so it
        // follows the install.
        assertTrue(ProgramRun.waitFor(() -> rows(dashboard) == 1));
        Map<String, Object> health = new HashMap<>();
        // ts is in seconds, ten minutes before now. With ms at -90 and cs at 9, the screen must
        // show RSSI -90 and RSSI 9, with both bars at 75, before any connection.
        health.put("ts", System.currentTimeMillis() / 1000 - 600);
        health.put("ms", -90L);
        health.put("cs", 9L);
        program.backend.reportHealth(GATEWAY, health);
        BleDevice.gateway(GATEWAY, 4, 1500000000).advertise(program.context);

        View screen = openSetting(screens, OptionData.TYPE_NETWORK_STATUS, NetworkStatusFragment.class).requireView();
        TextView mesh = screen.findViewById(R.id.network_status_gateway_mesh);
        TextView cell = screen.findViewById(R.id.network_status_gateway_cell);
        ProgressBar meshBar = screen.findViewById(R.id.network_status_gateway_mesh_progress);
        TextView lastUpdate = screen.findViewById(R.id.network_status_last_update);
        // The stored values arrive asynchronously, so only the first check waits. The others read
        // the same moment.
        assertTrue(ProgramRun.waitFor(() -> mesh.getText().toString().equals("RSSI: -90")));
        assertEquals("RSSI: 9", cell.getText().toString());
        assertEquals(75, meshBar.getProgress());
        assertEquals(75, ((ProgressBar) screen.findViewById(R.id.network_status_gateway_cell_progress)).getProgress());
        assertTrue(lastUpdate.getText().toString().startsWith("Last update: "));

        // Closed with its arrow, the connect dialog leaves the button working
        screen.findViewById(R.id.network_status_connect_btn).performClick();
        Fragment dialog = connectDialog(main);
        Toolbar bar = dialog.requireView().findViewById(R.id.toolbar);
        // The toolbar's navigation arrow is one of its ImageButton children, so every ImageButton
        // in it is clicked. The dialog must then detach, and a second press of the button must
        // open it again and connect.
        for (int i = 0; i < bar.getChildCount(); i++) {
            if (bar.getChildAt(i) instanceof ImageButton) {
                bar.getChildAt(i).performClick();
            }
        }
        assertTrue(ProgramRun.waitFor(() -> !dialog.isAdded()));
        screen.findViewById(R.id.network_status_connect_btn).performClick();
        connectInDialog(main);

        // After the live read, the mesh RSSI reads -70 and the cell reads 15. The mesh bar rises
        // to 100, and the last-update line is cleared.
        assertTrue(ProgramRun.waitFor(() -> mesh.getText().toString().equals("RSSI: -70")));
        assertEquals("RSSI: 15", cell.getText().toString());
        assertEquals(100, meshBar.getProgress());
        assertEquals("", lastUpdate.getText().toString());
    }

    @Test
    public void retrieveLogBringsTheSystemLogAndConfigurationIntoFilesAndSendsThem() {
        MainActivity main = logInWithGateway(screens, GATEWAY);
        BleDevice.gateway(GATEWAY, 4, 1500000000).advertise(program.context);

        RetrieveLogFragment retrieve = openSetting(screens, OptionData.TYPE_RETRIEVE_LOG, RetrieveLogFragment.class);
        // mLog is read by reflection. The retrieve button has nothing to act on until mLog is
        // loaded.
        assertTrue(ProgramRun.waitFor(() -> loaded(retrieve, "mLog")));
        retrieve.requireView().findViewById(R.id.retrieve_log_retrieve_button).performClick();
        connectInDialog(main);

        // Exactly one log is uploaded, keyed by the gateway's DID. Its system log line carries the
        // same two numbers that were given to BleDevice.gateway.
        assertTrue(ProgramRun.waitFor(() -> program.backend.deviceLogs().size() == 1));
        Map<String, String> log = program.backend.deviceLogs().get(0);
        assertEquals(GATEWAY, log.get("sDid"));
        assertEquals("boot: firmware 1500000000 on platform 4\n", log.get("standardSystemLog"));
        // The dump's file path is stored by a worker thread, which the instant stand-in may outrun
        // before the upload: the file itself holds the configuration (node id, platform, firmware, network).
        RetrievedLog retrieved = ((RetrievedLog) field(retrieve, "mLog"));
        assertTrue(ProgramRun.waitFor(() -> retrieved.getConfigurationDumpBinaryFile() != null));
        // The configuration dump file must hold exactly 10 bytes.
        assertEquals(10, new File(retrieved.getConfigurationDumpBinaryFile()).length());
    }

    @Test
    public void aDeviceThatNeverAnswersEndsTheConnectDialogAsNotFound() {
        MainActivity main = logInWithGateway(screens, GATEWAY);
        // Bluetooth is switched on but no device advertises, so the connect attempt can only time
        // out.
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);

        DeviceHealthFragment health = openSetting(screens, OptionData.TYPE_LOG, DeviceHealthFragment.class);
        assertTrue(ProgramRun.waitFor(() -> loaded(health, "device")));
        health.requireView().findViewById(R.id.device_log_connect_btn).performClick();
        Fragment dialog = connectDialog(main);
        dialog.requireView().findViewById(R.id.connect_modal_connect_btn).performClick();

        // Idling 19 seconds of main-looper time keeps the dialog up, and 2 more, 21 in all, close
        // it, so the connect timeout lies between 19 and 21 seconds. Afterwards nothing is
        // connected and the button shows its Connect label again.
        ShadowLooper.idleMainLooper(19, TimeUnit.SECONDS);
        assertTrue(dialog.isAdded());
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        assertTrue(ProgramRun.waitFor(() -> !dialog.isAdded()));
        assertFalse(BluetoothHelper.getInstance().isConnected());
        assertEquals(program.context.getString(R.string.em_connect),
                ((TextView) health.requireView().findViewById(R.id.device_log_connect_btn)).getText().toString());
    }

    @Test
    public void aNodesLiveNetworkStatusReadsRssiEtxAndRankFromTheNodeLayout() {
        // logInWithNode installs the node in the gateway's system, and only the node advertises
        // here.
        MainActivity main = logInWithNode(screens, GATEWAY, NODE);
        BleDevice.node(NODE, 5, 1500000000).advertise(program.context);

        NetworkStatusFragment status = openNodeSetting(screens, OptionData.TYPE_NETWORK_STATUS, NetworkStatusFragment.class);
        assertTrue(ProgramRun.waitFor(() -> loaded(status, "device")));
        View screen = status.requireView();
        // The node section is visible as soon as the device loads, before any connection.
        assertEquals(View.VISIBLE, screen.findViewById(R.id.network_status_node).getVisibility());
        screen.findViewById(R.id.network_status_connect_btn).performClick();
        connectInDialog(main);

        TextView rssi = screen.findViewById(R.id.network_status_node_rssi);
        assertTrue(ProgramRun.waitFor(() -> rssi.getText().toString().equals("RSSI: -70")));
        // After connecting, ETX reads 128 and rank reads 256, with the rank bar at 100.
        assertEquals("ETX: 128", ((TextView) screen.findViewById(R.id.network_status_node_etx)).getText().toString());
        assertEquals("Rank: 256", ((TextView) screen.findViewById(R.id.network_status_node_rank)).getText().toString());
        assertEquals(100, ((ProgressBar) screen.findViewById(R.id.network_status_node_rank_progress)).getProgress());
    }

    @Test
    public void anIpGatewaysHealthIsReadInTheEthernetLayout() {
        // The DID is registered as an IP gateway before login, so the installed gateway is one.
        // Its health details then show the WiFi RSSI label.
        program.backend.registerGateway(GATEWAY, "IP Gateway");
        MainActivity main = logInWithGateway(screens, GATEWAY);
        BleDevice.ipGateway(GATEWAY, 6, 1500000000).advertise(program.context);

        List<String> texts = loggedHealthPairs(main);
        assertTrue(texts.toString(), texts.contains(program.context.getString(R.string.health_data_gateway_wifi_rssi)));
        assertTrue(texts.toString(), texts.contains("3.600 V"));
        assertTrue(texts.toString(), texts.contains("-70 dBm"));
    }

    @Test
    public void anIpGatewaysNetworkStatusEditGoesOnToItsInternetConnection() {
        program.backend.registerGateway(GATEWAY, "IP Gateway");
        logInWithGateway(screens, GATEWAY);
        BleDevice.ipGateway(GATEWAY, 6, 1500000000).advertise(program.context);

        NetworkStatusFragment status = openSetting(screens, OptionData.TYPE_NETWORK_STATUS, NetworkStatusFragment.class);
        assertTrue(ProgramRun.waitFor(() -> loaded(status, "device")));
        View screen = status.requireView();
        View edit = screen.findViewById(R.id.network_edit_btn);
        assertEquals(View.VISIBLE, edit.getVisibility());
        // On an IP gateway, the edit button shows and the cellular connection row is hidden. After
        // the edit, the Bluetooth connection is still open on the internet connection choice.
        assertEquals(View.GONE, screen.findViewById(R.id.network_status_gateway_cell_connection).getVisibility());
        edit.performClick();

        screens.waitForTop(SelectInternetConnectionFragment.class);
        assertTrue(BluetoothHelper.getInstance().isConnected());
    }

    /** From the health log setting: connects, reads one snapshot into the log and opens it; the texts of its pairs. */
    private List<String> loggedHealthPairs(MainActivity main) {
        // Waits for the screen's device field before tapping connect, then for exactly one log row
        // after connecting. rows() lays the list out on a tall screen so that its drawn rows can
        // be counted. The first row opens the detail list, and that list's texts are returned.
        DeviceHealthFragment health = openSetting(screens, OptionData.TYPE_LOG, DeviceHealthFragment.class);
        assertTrue(ProgramRun.waitFor(() -> loaded(health, "device")));
        health.requireView().findViewById(R.id.device_log_connect_btn).performClick();
        connectInDialog(main);
        RecyclerView logs = health.requireView().findViewById(R.id.device_log_recycler);
        assertTrue(ProgramRun.waitFor(() -> rows(logs) == 1));
        logs.getChildAt(0).performClick();

        RecyclerView pairs = screens.waitForTop(DeviceHealthDetailsFragment.class).requireView().findViewById(R.id.health_log_details_list);
        assertTrue(ProgramRun.waitFor(() -> rows(pairs) > 0));
        return texts(pairs);
    }
}
