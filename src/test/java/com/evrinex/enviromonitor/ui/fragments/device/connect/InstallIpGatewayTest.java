/*
 * Drives the app with Robolectric from login through the IP gateway install flow, checking the
 * fragment on top at each step and what the advertised BleDevice and the backend end up with. Each
 * test builds its gateway, then toInternetConnection walks the shared path: it registers the DID,
 * advertises the device, passes the power and Bluetooth screens, names the gateway, confirms the
 * position, accepts the agreement and completes payment. toWiFiNetworks goes on from there to the
 * scanned network list. The tests then branch into Ethernet with or without advanced addressing, a
 * scanned, open or hand-entered WiFi network, a cancelled configuring dialog, and a gateway
 * another account already owns.
 */
package com.evrinex.enviromonitor.ui.fragments.device.connect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.evrinex.backend.ble.BleDevice;
import com.evrinex.common.AgreementDetailsFragment;
import com.evrinex.enviromonitor.ProgramRun;
import com.evrinex.enviromonitor.domain.device.Device;
import com.evrinex.enviromonitor.ui.activity.MainActivity;
import com.evrinex.enviromonitor.ui.fragments.device.DeviceDetailsFragment;
import com.evrinex.enviromonitor.ui.fragments.device.DeviceTestSteps;
import com.evrinex.enviromonitor.ui.fragments.device.DeviceTakePhotoFragment;
import com.evrinex.enviromonitor.ui.fragments.device.create.InstallSteps;
import com.evrinex.enviromonitor.ui.fragments.device.create.gateway.CreateGatewayDetailsFragment;
import com.evrinex.enviromonitor.ui.fragments.payment.PaymentPageFragment;
import com.evrinex.enviromonitor.ui.fragments.payment.PaymentUpgradeStationFragment;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.concurrent.TimeUnit;

import solnero.android.altoros.solnero.R;

/**
 * Installing an IP gateway from the dashboard's add button, by the screens the program opens, on
 * Ethernet or on a WiFi network the gateway scanned.
 */
@RunWith(RobolectricTestRunner.class)
public class InstallIpGatewayTest {
    /**
     * The same DID is registered on the backend, advertised by the device and checked on the
     * installed dashboard item. In the other-owner test it is installed under a second account
     * instead.
     */
    private static final String DID = "001D0A7A8B9C";

    @Rule
    public final ProgramRun program = new ProgramRun();
    private final InstallSteps steps = new InstallSteps(program);

    @Test
    public void anIpGatewayOnEthernetIsConfiguredAndInstalled() {
        MainActivity main = toInternetConnection(BleDevice.ipGateway(DID, 5, 1500000000).plugEthernet());
        // Row 1 of the connection choices is the Ethernet path here. toWiFiNetworks picks row 0,
        // and the advanced test also uses the control in row 2.
        InstallSteps.row(steps.top(SelectInternetConnectionFragment.class).requireView().findViewById(R.id.recycler_container), 1).performClick();
        steps.tap(SelectInternetConnectionFragment.class, R.id.next_button);
        steps.tap(PlugEthernetCableFragment.class, R.id.next_button);
        steps.tap(GatewayInstalledFragment.class, R.id.device_activate_next);

        // After the installed screen, the flow passes an upgrade offer, which is left through the
        // exit menu item, and a photo step, which is skipped, before reaching the gateway's
        // details.
        steps.top(PaymentUpgradeStationFragment.class);
        steps.menu(R.id.exit_toolbar, R.id.action_exit);
        steps.top(DeviceTakePhotoFragment.class);
        steps.menu(R.id.toolbar, R.id.action_skip);
        steps.top(DeviceDetailsFragment.class);
        RecyclerView dashboard = main.findViewById(R.id.recyclerview);
        // The dashboard list fills asynchronously, so the test waits until it holds exactly one
        // item before reading that item's DID and type.
        assertTrue(ProgramRun.waitFor(() -> InstallSteps.items(dashboard).size() == 1));
        Device gateway = (Device) InstallSteps.items(dashboard).get(0);
        assertEquals(DID, gateway.getDeviceDid());
        assertEquals(Device.DeviceType.IP_Gateway, gateway.getDeviceType());
    }

    @Test
    public void theAdvancedSetupSendsTheAddressesAsTypedSegmentBySegment() {
        BleDevice device = BleDevice.ipGateway(DID, 5, 1500000000).plugEthernet();
        toInternetConnection(device);
        RecyclerView choices = steps.top(SelectInternetConnectionFragment.class).requireView().findViewById(R.id.recycler_container);
        InstallSteps.row(choices, 1).performClick();
        // Clicking the advanced control in row 2 after choosing row 1 routes the flow through
        // WWCustomDNSFragment once the cable screen is passed.
        InstallSteps.row(choices, 2).findViewById(R.id.advanced_settings).performClick();
        steps.tap(SelectInternetConnectionFragment.class, R.id.next_button);
        steps.tap(PlugEthernetCableFragment.class, R.id.next_button);

        View form = steps.top(WWCustomDNSFragment.class).requireView();
        // Four of the five address fields are filled and the second DNS server is left empty, so
        // Next must be refused with the fill-all-fields toast.
        type(form.findViewById(R.id.static_address), "192.168.1.50");
        type(form.findViewById(R.id.subnet_mask), "255.255.255.0");
        type(form.findViewById(R.id.default_gateway), "192.168.1.1");
        type(form.findViewById(R.id.dns_server_first), "8.8.8.8");
        form.findViewById(R.id.next_button).performClick();
        assertEquals(program.context.getString(R.string.em_fill_all_fields), ShadowToast.getTextOfLatestToast());

        type(form.findViewById(R.id.dns_server_second), "1.1.1.1");
        form.findViewById(R.id.next_button).performClick();
        steps.top(GatewayInstalledFragment.class);
        // The device records the addresses in a different order from the form: default gateway,
        // subnet mask, static address, then the two DNS servers, each exactly as typed.
        assertEquals(Arrays.asList("192.168.1.1", "255.255.255.0", "192.168.1.50", "8.8.8.8", "1.1.1.1"), device.staticAddresses());
    }

    @Test
    public void aWiFiNetworkTheGatewayScannedIsChosenAndTheGatewayInstalled() {
        // seesWiFi makes the gateway report one network. The test waits in toWiFiNetworks until
        // that name is listed, then clicks whichever row holds it rather than a fixed position.
        RecyclerView networks = toWiFiNetworks(BleDevice.ipGateway(DID, 5, 1500000000).seesWiFi("Farm", -55, 3, "harvest-2026"), "Farm");
        InstallSteps.row(networks, position(networks, "Farm")).performClick();
        // For a network picked from the scan, EnterNetworkFragment's enter_network_edit field
        // takes the passphrase, which matches the one given to seesWiFi.
        steps.tap(SelectWiFiFragment.class, R.id.next_button);
        ((EditText) steps.top(EnterNetworkFragment.class).requireView().findViewById(R.id.enter_network_edit)).setText("harvest-2026");
        steps.tap(EnterNetworkFragment.class, R.id.next_button);

        Button next = steps.top(GatewayInstalledFragment.class).requireView().findViewById(R.id.device_activate_next);
        // The test reads success from the installed screen's button and treats the retry label as
        // the failure case.
        assertNotEquals(program.context.getString(R.string.common_general_retry), next.getText().toString());
    }

    @Test
    public void aWrongPassphraseEndsOnTheConnectionTestWithTheBackendsReadableError() {
        RecyclerView networks = toWiFiNetworks(BleDevice.ipGateway(DID, 5, 1500000000).seesWiFi("Farm", -55, 3, "harvest-2026"), "Farm");
        InstallSteps.row(networks, position(networks, "Farm")).performClick();
        steps.tap(SelectWiFiFragment.class, R.id.next_button);
        ((EditText) steps.top(EnterNetworkFragment.class).requireView().findViewById(R.id.enter_network_edit)).setText("harvest-2025");
        // The passphrase differs from the one given to seesWiFi, so the flow ends on
        // ConnectionTestFragment instead of the installed screen.
        steps.tap(EnterNetworkFragment.class, R.id.next_button);

        View test = steps.top(ConnectionTestFragment.class).requireView();
        TextView details = test.findViewById(R.id.test_message_with_details);
        // The details text arrives after the screen opens, so the test waits for it. The backend's
        // error code must appear inside the details, while the title and status show fixed texts.
        assertTrue(ProgramRun.waitFor(() -> details.getText().length() > 0));
        assertEquals("Gateway offline", ((TextView) test.findViewById(R.id.test_message_title)).getText().toString());
        assertTrue(details.getText().toString(), details.getText().toString().contains("0x0102"));
        assertEquals(program.context.getString(R.string.wl_ww_test_status_failed),
                ((TextView) test.findViewById(R.id.test_connection_status_description)).getText().toString());
    }

    @Test
    public void anOpenNetworkIsJoinedWithoutAPassphrase() {
        // The network is created with 0 and a null passphrase, where the other tests pass 3 and a
        // passphrase. Next on the network list then goes straight to the installed screen, with no
        // EnterNetworkFragment step.
        RecyclerView networks = toWiFiNetworks(BleDevice.ipGateway(DID, 5, 1500000000).seesWiFi("Cafe", -60, 0, null), "Cafe");
        InstallSteps.row(networks, position(networks, "Cafe")).performClick();
        steps.tap(SelectWiFiFragment.class, R.id.next_button);

        Button next = steps.top(GatewayInstalledFragment.class).requireView().findViewById(R.id.device_activate_next);
        assertNotEquals(program.context.getString(R.string.common_general_retry), next.getText().toString());
    }

    @Test
    public void aNetworkAddedByHandIsRefusedWhileItsNameIsTooLongThenJoined() {
        RecyclerView networks = toWiFiNetworks(BleDevice.ipGateway(DID, 5, 1500000000).seesWiFi("Farm", -55, 3, "harvest-2026"), "Farm");
        // Row 0 of the network list is not a scanned network. It opens the form where both the
        // name and the passphrase are typed.
        InstallSteps.row(networks, 0).performClick();
        steps.tap(SelectWiFiFragment.class, R.id.next_button);
        View form = steps.top(EnterNetworkFragment.class).requireView();
        ((EditText) form.findViewById(R.id.enter_network_edit)).setText("Farm".repeat(9));
        ((EditText) form.findViewById(R.id.enter_pass_edit)).setText("harvest-2026");
        // The name is the four-letter word repeated nine times, 36 characters, which the form
        // refuses with the too-long alert. Shortening it to 4 characters on the same form lets
        // Next go on.
        form.findViewById(R.id.next_button).performClick();
        assertTrue(ProgramRun.waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog));
        TextView message = ShadowDialog.getLatestDialog().findViewById(android.R.id.message);
        assertEquals(program.context.getString(R.string.wl_error_network_ssid_too_long), message.getText().toString());

        ((EditText) form.findViewById(R.id.enter_network_edit)).setText("Farm");
        form.findViewById(R.id.next_button).performClick();
        Button next = steps.top(GatewayInstalledFragment.class).requireView().findViewById(R.id.device_activate_next);
        assertNotEquals(program.context.getString(R.string.common_general_retry), next.getText().toString());
    }

    @Test
    public void aConfiguringDialogClosedMidwayInstallsNothingAndNextTriesAgain() {
        RecyclerView networks = toWiFiNetworks(BleDevice.ipGateway(DID, 5, 1500000000).seesWiFi("Farm", -55, 3, "harvest-2026"), "Farm");
        InstallSteps.row(networks, position(networks, "Farm")).performClick();
        steps.tap(SelectWiFiFragment.class, R.id.next_button);
        EnterNetworkFragment enter = steps.top(EnterNetworkFragment.class);
        EditText passphrase = enter.requireView().findViewById(R.id.enter_network_edit);
        passphrase.setText("harvest-2025");
        enter.requireView().findViewById(R.id.next_button).performClick();
        // ConfiguringNetworkFragment is a child of EnterNetworkFragment, tagged with its class
        // name. The test waits for it because it is added only after the click, then cancels its
        // dialog midway.
        String tag = ConfiguringNetworkFragment.class.getName();
        assertTrue(ProgramRun.waitFor(() -> enter.getChildFragmentManager().findFragmentByTag(tag) != null));
        ((ConfiguringNetworkFragment) enter.getChildFragmentManager().findFragmentByTag(tag)).requireDialog().cancel();

        // Runs five seconds of main-looper time so that delayed work left by the cancel can run.
        // EnterNetworkFragment must still be on top afterwards, and a retry with the right
        // passphrase must then install.
        ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
        assertEquals(enter, steps.top());
        passphrase.setText("harvest-2026");
        enter.requireView().findViewById(R.id.next_button).performClick();
        steps.top(GatewayInstalledFragment.class);
    }

    @Test
    public void aGatewayAnotherAccountOwnsIsRefusedWithItsOwnersContact() {
        // A second account installs the gateway first, so this user's Bluetooth step finds it
        // already owned.
        program.backend.createUser("bob", "secret34", "bob@example.com");
        new DeviceTestSteps(program).installGateway("bob:secret34", DID, "Bobs");
        MainActivity main = steps.logIn(40.0, -100.0);
        BleDevice.ipGateway(DID, 5, 1500000000).plugEthernet().advertise(program.context);
        main.findViewById(R.id.dashboard_add_ip_gateway).performClick();
        steps.tap(InstallGatewayPowerFragment.class, R.id.next_button);
        steps.tap(InstallGatewayBluetoothFragment.class, R.id.next_button);

        assertTrue(ProgramRun.waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog));
        TextView message = ShadowDialog.getLatestDialog().findViewById(android.R.id.message);
        // The expected message is formatted from the DID and the owner's email. Accepting the
        // alert must leave no install screen on top.
        assertEquals(program.context.getString(R.string.em_already_in_use_gateway_description, DID, "bob@example.com"),
                message.getText().toString());
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertTrue(ProgramRun.waitFor(() -> steps.top() == null));
    }

    /** From the dashboard's add button through activation, to the choice of the gateway's internet connection. */
    private MainActivity toInternetConnection(BleDevice device) {
        MainActivity main = steps.logIn(40.0, -100.0);
        // The backend learns the DID, typed as an IP gateway, before the device advertises and
        // before the add button starts the flow.
        program.backend.registerGateway(DID, "IP Gateway");
        device.advertise(program.context);
        main.findViewById(R.id.dashboard_add_ip_gateway).performClick();
        steps.tap(InstallGatewayPowerFragment.class, R.id.next_button);
        steps.tap(InstallGatewayBluetoothFragment.class, R.id.next_button);
        ((EditText) steps.top(CreateGatewayDetailsFragment.class).requireView().findViewById(R.id.create_gateway_name)).setText("Barn");
        steps.menu(R.id.toolbar, R.id.action_next);
        steps.confirmPosition();
        steps.tap(AgreementDetailsFragment.class, R.id.legal_details_accept);
        // The cart is marked paid first. Then the page's WebViewClient is handed the completion
        // address for this DID, as if the page had redirected there, and the flow moves on to the
        // connection choice.
        program.backend.markCartPaid(DID);
        WebView vendorPage = steps.top(PaymentPageFragment.class).requireView().findViewById(R.id.card_details_web_view);
        shadowOf(vendorPage).getWebViewClient().shouldOverrideUrlLoading(vendorPage, "https://pay.example/" + DID + "/completed");
        return main;
    }

    /** Through the WiFi choice to the list of the networks the gateway scanned, once it shows this one. */
    private RecyclerView toWiFiNetworks(BleDevice device, String ssid) {
        toInternetConnection(device);
        InstallSteps.row(steps.top(SelectInternetConnectionFragment.class).requireView().findViewById(R.id.recycler_container), 0).performClick();
        steps.tap(SelectInternetConnectionFragment.class, R.id.next_button);
        RecyclerView networks = steps.top(SelectWiFiFragment.class).requireView().findViewById(R.id.recycler_container);
        // The adapter is checked first, since position dereferences it. The wait ends once some
        // row's text contains the requested name.
        assertTrue(ProgramRun.waitFor(() -> networks.getAdapter() != null && position(networks, ssid) >= 0));
        return networks;
    }

    /**
     * Types an address into a field's four segments, left to right: the user taps a segment unless
     * three digits in the one before moved the focus there.
     */
    private static void type(View field, String address) {
        // Each address field reuses the same segment ids, so def_gat_first found inside the field
        // gives that field's own row. Its segments are the children at indices 0, 2, 4 and 6.
        ViewGroup row = (ViewGroup) field.findViewById(R.id.def_gat_first).getParent();
        String[] octets = address.split("\\.");
        for (int i = 0; i < 4; i++) {
            EditText segment = (EditText) row.getChildAt(2 * i);
            if (i == 0 || octets[i - 1].length() < 3) {
                segment.requestFocus();
            }
            assertTrue(segment.isFocused());
            segment.setText(octets[i]);
        }
    }

    /** The row of the network list that shows the network, or -1. */
    private static int position(RecyclerView networks, String ssid) {
        // Matches by substring over the whole row's text, so a name contained in another network's
        // name also matches that row. The first matching row wins.
        for (int i = 0; i < networks.getAdapter().getItemCount(); i++) {
            if (textOf(InstallSteps.row(networks, i)).contains(ssid)) {
                return i;
            }
        }
        return -1;
    }

    /**
     * A TextView's text is returned alone. A ViewGroup yields its children's texts, each followed
     * by a space, and any other view yields an empty string.
     */
    private static String textOf(View view) {
        if (view instanceof TextView) {
            return ((TextView) view).getText().toString();
        }
        StringBuilder text = new StringBuilder();
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                text.append(textOf(((ViewGroup) view).getChildAt(i))).append(' ');
            }
        }
        return text.toString();
    }
}
