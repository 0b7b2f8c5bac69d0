package com.evrinex.enviromonitor.ui.fragments.ble;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.evrinex.enviromonitor.ProgramRun;
import com.evrinex.enviromonitor.domain.device.Device;
import com.evrinex.enviromonitor.ui.activity.MainActivity;
import com.evrinex.enviromonitor.ui.fragments.dashboard.DashBoardFragment;
import com.evrinex.enviromonitor.ui.fragments.device.DeviceNodeDetailsFragment;
import com.evrinex.enviromonitor.ui.fragments.device.DeviceTestSteps;
import com.evrinex.enviromonitor.ui.fragments.device.DeviceSettingsFragment;
import com.evrinex.enviromonitor.ui.fragments.device.connect.ConnectDialogFragment;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import solnero.android.altoros.solnero.R;

/**
 * What the Bluetooth job tests do as the user besides DeviceTestSteps' steps: Ann logs in with her
 * gateway installed, lets the app use Bluetooth, opens a settings row and connects.
 */
public final class BluetoothJobSteps {
    public static final String ACCOUNT = "ann:secret12";

    private BluetoothJobSteps() {
    }

    /**
     * Ann logged in with a gateway installed for her, Bluetooth allowed. The connect screens pulse
     * without end: frames run only as the clock moves, not on each vsync.
     */
    public static MainActivity logInWithGateway(DeviceTestSteps screens, String did) {
        ShadowChoreographer.setPaused(true);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(DashBoardFragment.Companion.getPERMISSION_BLUETOOTH());
        MainActivity main = screens.logIn("ann", "secret12");
        screens.installGateway(ACCOUNT, did, "North field");
        return main;
    }

    /** Ann logged in as logInWithGateway, with a node installed in the gateway's system. */
    public static MainActivity logInWithNode(DeviceTestSteps screens, String gatewayDid, String nodeDid) {
        MainActivity main = logInWithGateway(screens, gatewayDid);
        screens.addNode(ACCOUNT, 1001, nodeDid, "Pump node");
        return main;
    }

    /** From the dashboard: the gateway, its node, the node's settings, the row of the type; the screen it opens. */
    public static <T extends Fragment> T openNodeSetting(DeviceTestSteps screens, int type, Class<T> screen) {
        RecyclerView devices = screens.openGateway().requireView().findViewById(R.id.device_details_device_list);
        DeviceTestSteps.tap(devices, device -> ((Device) device).getDeviceType() == Device.DeviceType.Node);
        DeviceTestSteps.toolbar(screens.waitForTop(DeviceNodeDetailsFragment.class)).getMenu()
                .performIdentifierAction(R.id.action_details, 0);
        DeviceTestSteps.tapSetting(screens.waitForTop(DeviceSettingsFragment.class), type);
        T opened = screens.waitForTop(screen);
        assertTrue(ProgramRun.waitFor(() -> opened.getView() != null));
        return opened;
    }

    /** From the dashboard: the gateway, its settings, the row of the type; the screen it opens. */
    public static <T extends Fragment> T openSetting(DeviceTestSteps screens, int type, Class<T> screen) {
        screens.openGateway();
        DeviceTestSteps.tapSetting(screens.openSettings(), type);
        T opened = screens.waitForTop(screen);
        assertTrue(ProgramRun.waitFor(() -> opened.getView() != null));
        return opened;
    }

    /** Taps Connect in the connect dialog and waits until the dialog is gone. */
    public static void connectInDialog(MainActivity main) {
        Fragment dialog = connectDialog(main);
        dialog.requireView().findViewById(R.id.connect_modal_connect_btn).performClick();
        assertTrue(ProgramRun.waitFor(() -> !dialog.isAdded()));
    }

    /** The connect dialog, once it shows its view. */
    public static Fragment connectDialog(MainActivity main) {
        assertTrue(ProgramRun.waitFor(() -> main.getSupportFragmentManager().findFragmentByTag(ConnectDialogFragment.TAG) != null));
        Fragment dialog = main.getSupportFragmentManager().findFragmentByTag(ConnectDialogFragment.TAG);
        assertTrue(ProgramRun.waitFor(() -> dialog.getView() != null));
        return dialog;
    }

    /** The alert dialog showing, once one with this message shows. */
    public static AlertDialog alert(String message) {
        assertTrue(message, ProgramRun.waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog
                && ShadowDialog.getLatestDialog().isShowing()
                && texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains(message)));
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    /** Whether the screen has loaded the field (a tap before that finds nothing to act on). */
    public static boolean loaded(Fragment screen, String field) {
        return field(screen, field) != null;
    }

    /** What the screen holds in the field. */
    public static Object field(Fragment screen, String field) {
        try {
            Field value = screen.getClass().getDeclaredField(field);
            value.setAccessible(true);
            return value.get(screen);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** The number of rows drawn in the list, laid out on a tall screen. */
    public static int rows(RecyclerView list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 4000);
        return list.getChildCount();
    }

    /** The texts of the view and the views within it. */
    public static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        if (view instanceof TextView) {
            texts.add(((TextView) view).getText().toString());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return texts;
    }
}
