/*
 * Tests the gateway's retrieve-log screen under Robolectric against the program's test backend and
 * a simulated BLE gateway. Each test calls open(), presses buttons by view id, and polls with
 * ProgramRun.waitFor until the status title or the backend's stored logs reach the expected state.
 * retrieveWithUnreadableDump makes the gateway nak its configuration dump, so the retrieval stops
 * in the pending state; the second and third tests start from that state. open() sets the main and
 * retrieve fields that the tap, shown and shows helpers read, so it must run before any of them.
 */
package com.evrinex.enviromonitor.ui.fragments.device.details;

import static com.evrinex.enviromonitor.ui.fragments.ble.BluetoothJobSteps.alert;
import static com.evrinex.enviromonitor.ui.fragments.ble.BluetoothJobSteps.connectInDialog;
import static com.evrinex.enviromonitor.ui.fragments.ble.BluetoothJobSteps.field;
import static com.evrinex.enviromonitor.ui.fragments.ble.BluetoothJobSteps.loaded;
import static com.evrinex.enviromonitor.ui.fragments.ble.BluetoothJobSteps.logInWithGateway;
import static com.evrinex.enviromonitor.ui.fragments.ble.BluetoothJobSteps.openSetting;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.view.View;
import android.widget.TextView;

import com.evrinex.backend.ble.BleDevice;
import com.evrinex.enviromonitor.ProgramRun;
import com.evrinex.enviromonitor.domain.device.RetrievedLog;
import com.evrinex.enviromonitor.ui.activity.MainActivity;
import com.evrinex.enviromonitor.ui.fragments.device.DeviceTestSteps;
import com.evrinex.enviromonitor.ui.widget.view.settings.data.OptionData;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Map;

import solnero.android.altoros.solnero.R;

/**
 * The states of the gateway's retrieve log screen: a log the backend can't take is shown as
 * failed; a log cut short (the device naks its configuration dump) is incomplete, and is then
 * sent as it is or retrieved again.
 */
@RunWith(RobolectricTestRunner.class)
public class RetrieveLogFragmentTest {
    private static final String GATEWAY = "001D0A1A2B3C";

    @Rule
    public final ProgramRun program = new ProgramRun();
    private final DeviceTestSteps screens = new DeviceTestSteps(program);
    /**
     * The device uses the same address as GATEWAY, so the gateway the user logs in with is the one
     * that advertises. Its dumpUnreadable flag is the switch these tests flip.
     */
    private final BleDevice gateway = BleDevice.gateway(GATEWAY, 4, 1500000000);
    private MainActivity main;
    private RetrieveLogFragment retrieve;

    @Test
    public void aLogTheBackendCantBeReachedForIsShownAsFailed() {
        open();
        // The backend is stopped before the tap, so the upload at the end of the retrieval cannot
        // succeed and the screen must report failure.
        program.backend.stop();

        tap(R.id.retrieve_log_retrieve_button);
        // The retrieve tap raises a connection dialog, and the retrieval only proceeds once that
        // dialog connects.
        connectInDialog(main);

        assertTrue(ProgramRun.waitFor(() -> shows(R.string.em_retrieve_log_status_failed_title)));
        // After a failure the retrieve button stays visible, so the user can start again from the
        // beginning.
        assertTrue(shown(R.id.retrieve_log_retrieve_button));
    }

    @Test
    public void anIncompleteLogIsSentAsItIsAndThenShownAsSent() {
        retrieveWithUnreadableDump();

        tap(R.id.retrieve_log_retrieve_partial_log_button);

        // Sending the partial log must produce exactly one upload; waitFor polls because the
        // upload runs off the test thread.
        assertTrue(ProgramRun.waitFor(() -> program.backend.deviceLogs().size() == 1));
        Map<String, String> log = program.backend.deviceLogs().get(0);
        // The upload has a system log entry but no dump entry, because the dump was never read.
        assertTrue(log.containsKey("standardSystemLog"));
        assertFalse(log.containsKey("configurationDumpLog"));
        assertTrue(ProgramRun.waitFor(() -> shows(R.string.em_retrieve_log_log_received_title)));
    }

    @Test
    public void anIncompleteLogIsRetrievedAgainOnRetry() {
        retrieveWithUnreadableDump();
        // The flag is cleared before the retry, so the second retrieval can read the dump and
        // complete.
        gateway.dumpUnreadable(false);

        tap(R.id.retrieve_log_retrieve_retry_button);
        // The retry asks for confirmation; the alert is found by its message text and confirmed
        // with its positive button.
        alert(program.context.getString(R.string.em_retrieve_log_dialog_message)).getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        assertTrue(ProgramRun.waitFor(() -> program.backend.deviceLogs().size() == 1));
        // The upload may outrun the worker that stores the dump's path (see BluetoothDeviceJobsTest):
        // the new retrieval's record gets it.
        RetrievedLog retrieved = (RetrievedLog) field(retrieve, "mLog");
        assertTrue(ProgramRun.waitFor(() -> retrieved.getConfigurationDumpBinaryFile() != null));
    }

    /** Ann's gateway, its retrieve log screen loaded. */
    private void open() {
        main = logInWithGateway(screens, GATEWAY);
        gateway.advertise(program.context);
        retrieve = openSetting(screens, OptionData.TYPE_RETRIEVE_LOG, RetrieveLogFragment.class);
        // The screen counts as loaded only once mLog is set, so later taps act on a screen that
        // has its record.
        assertTrue(ProgramRun.waitFor(() -> loaded(retrieve, "mLog")));
    }

    /** A retrieval that ends on the configuration dump, which the device naks: the log is incomplete. */
    private void retrieveWithUnreadableDump() {
        // The flag is set before open(), so it is already in force when the retrieval reaches the
        // dump.
        gateway.dumpUnreadable(true);
        open();
        tap(R.id.retrieve_log_retrieve_button);
        connectInDialog(main);
        // Both conditions must hold: the pending title, and the progress overlay gone. Together
        // they show the retrieval has ended and is not still running.
        assertTrue(ProgramRun.waitFor(() -> shows(R.string.em_retrieve_log_pending_log_title)
                && !shown(R.id.retrieve_log_ble_progress_overlay)));
        // While a log is incomplete, the plain retrieve button is hidden and nothing has been
        // uploaded yet.
        assertFalse(shown(R.id.retrieve_log_retrieve_button));
        assertTrue(program.backend.deviceLogs().isEmpty());
    }

    private void tap(int button) {
        retrieve.requireView().findViewById(button).performClick();
    }

    private boolean shown(int view) {
        return retrieve.requireView().findViewById(view).getVisibility() == View.VISIBLE;
    }

    /**
     * The status strings take the gateway title as a format argument, so the expected text is
     * formatted the same way before the two are compared.
     */
    private boolean shows(int title) {
        return ((TextView) retrieve.requireView().findViewById(R.id.retrieve_log_status_title)).getText().toString()
                .equals(program.context.getString(title, program.context.getString(R.string.em_gateway_title)));
    }
}
