/*
 * Drives the gateway install end to end through the running program. Each test logs in at a place,
 * advertises a Bluetooth gateway under DID, and walks from the dashboard's add button to the
 * position screen in toPosition, then takes one branch. Payment is simulated by marking the cart
 * paid on the backend and by handing the payment page its completion address in pay. Whether
 * markCartPaid runs before or after pay decides whether activation succeeds at once or only on
 * retry. A place at 0,0 ends on a refusal dialog, and the agreement's email and decline are
 * checked against the backend's sent mail.
 */
package com.evrinex.enviromonitor.ui.fragments.device.create;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import com.evrinex.backend.ble.BleDevice;
import com.evrinex.common.AgreementDetailsFragment;
import com.evrinex.enviromonitor.ProgramRun;
import com.evrinex.enviromonitor.domain.device.Device;
import com.evrinex.enviromonitor.ui.activity.MainActivity;
import com.evrinex.enviromonitor.ui.fragments.device.DeviceDetailsFragment;
import com.evrinex.enviromonitor.ui.fragments.device.DeviceTakePhotoFragment;
import com.evrinex.enviromonitor.ui.fragments.device.connect.ConnectToDeviceFragment;
import com.evrinex.enviromonitor.ui.fragments.device.connect.InstallDeviceStepOneFragment;
import com.evrinex.enviromonitor.ui.fragments.device.create.gateway.CreateGatewayDetailsFragment;
import com.evrinex.enviromonitor.ui.fragments.payment.PaymentPageFragment;
import com.evrinex.enviromonitor.ui.fragments.payment.PaymentUpgradeStationFragment;
import com.evrinex.login.preferences.LoginPreferences;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import solnero.android.altoros.solnero.R;

/**
 * Installing a gateway from the dashboard's add button, by the screens the program opens: paid, it
 * is activated; unpaid, activation stops until the payment arrives; out of the supported countries,
 * the cart is refused.
 */
@RunWith(RobolectricTestRunner.class)
public class InstallGatewayTest {
    /**
     * One id ties the pieces together: the advertised gateway, the cart marked paid on the backend
     * and the completion address in pay all use it, so all three must change together.
     */
    private static final String DID = "001D0A1A2B3C";

    @Rule
    public final ProgramRun program = new ProgramRun();
    private final InstallSteps steps = new InstallSteps(program);

    @Test
    public void aPaidGatewayIsActivatedOverBluetoothAndShowsOnTheDashboard() {
        MainActivity main = steps.logIn(40.0, -100.0);
        toPosition(main);
        steps.tap(AgreementDetailsFragment.class, R.id.legal_details_accept);
        // The cart is paid before the payment page finishes, so activation below succeeds on the
        // first try; the unpaid test defers this to reach the retry path.
        program.backend.markCartPaid(DID);
        pay();

        steps.top(PaymentUpgradeStationFragment.class);
        // Leaving the upgrade screen through its exit item brings back the activation screen whose
        // next button is tapped after it.
        steps.menu(R.id.exit_toolbar, R.id.action_exit);
        steps.tap(ActivateDeviceFragment.class, R.id.device_activate_next);
        steps.top(DeviceTakePhotoFragment.class);
        steps.menu(R.id.toolbar, R.id.action_skip);
        steps.top(DeviceDetailsFragment.class);
        RecyclerView dashboard = main.findViewById(R.id.recyclerview);
        // Waiting for exactly one item means the new gateway has reached the dashboard; get(0)
        // then reads it, with the name typed in toPosition.
        assertTrue(ProgramRun.waitFor(() -> InstallSteps.items(dashboard).size() == 1));
        Device gateway = (Device) InstallSteps.items(dashboard).get(0);
        assertEquals(DID, gateway.getDeviceDid());
        assertEquals("North field", gateway.getConfiguration().getName());
    }

    @Test
    public void anUnpaidCartStopsActivationAndRetryGoesOnOnceItIsPaid() {
        toPosition(steps.logIn(40.0, -100.0));
        steps.tap(AgreementDetailsFragment.class, R.id.legal_details_accept);
        pay();

        // Without a paid cart the activation step fails: the screen stays, its status text becomes
        // the generic error and the next button's label becomes retry.
        steps.finishActivation();
        View activate = steps.top(ActivateDeviceFragment.class).requireView();
        assertEquals(program.context.getString(R.string.em_error_something_went_wrong),
                ((TextView) activate.findViewById(R.id.device_fully_activate)).getText().toString());
        assertEquals(program.context.getString(R.string.common_general_retry), ((Button) activate.findViewById(R.id.device_activate_next)).getText().toString());
        // Paying only now and tapping the same button shows that retry repeats the step and moves
        // on to the upgrade screen once the backend reports the cart paid.
        program.backend.markCartPaid(DID);
        activate.findViewById(R.id.device_activate_next).performClick();
        steps.top(PaymentUpgradeStationFragment.class);
    }

    @Test
    public void aPlaceOutsideTheSupportedCountriesIsRefused() {
        // A position of 0,0 lies outside the supported countries; toPosition still ends by tapping
        // next on the position screen, which raises the refusal dialog.
        toPosition(steps.logIn(0.0, 0.0));

        assertTrue(ProgramRun.waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog));
        TextView message = ShadowDialog.getLatestDialog().findViewById(android.R.id.message);
        // The message is the formatted description with the support phone and email filled in, in
        // that argument order.
        assertEquals(program.context.getString(R.string.em_gateway_unsupported_location_description,
                program.context.getString(R.string.support_phone), program.context.getString(R.string.support_email)), message.getText().toString());
        // The refusal leaves the position screen on top instead of moving on to the agreement.
        assertTrue(steps.top() instanceof CreateDevicePositionFragment);
    }

    @Test
    public void theAgreementIsEmailedOnRequestAndDecliningItEndsTheInstall() {
        // the address that signing in stores with the credentials
        LoginPreferences.INSTANCE.setEmail(program.context, "ann@example.com");
        toPosition(steps.logIn(40.0, -100.0));
        Toolbar agreement = steps.top(AgreementDetailsFragment.class).requireView().findViewById(R.id.legal_details_toolbar);
        // The first toolbar item asks to email the agreement; answer confirms the question before
        // the backend is polled for the mail.
        agreement.getMenu().performIdentifierAction(agreement.getMenu().getItem(0).getItemId(), 0);
        answer(program.context.getString(R.string.common_terms_send_question));
        // The mail must go to the address stored above with a subject starting with Policy; any
        // other mail keeps the wait failing.
        assertTrue(ProgramRun.waitFor(() -> program.backend.sentEmails().stream()
                .anyMatch(e -> e.to.equals("ann@example.com") && e.subject.startsWith("Policy"))));
        // Dismisses the dialog left after sending, so the decline's dialog becomes the latest one
        // that answer checks.
        ShadowDialog.getLatestDialog().dismiss();

        steps.tap(AgreementDetailsFragment.class, R.id.legal_details_decline);
        answer(program.context.getString(R.string.common_disagree_details));
        // Confirming the decline ends the install flow entirely: no fragment remains in the
        // secondary container.
        assertTrue(ProgramRun.waitFor(() -> steps.top() == null));
        // Still exactly one mail, so declining sends none of its own.
        assertEquals(1, program.backend.sentEmails().size());
    }

    /** Taps the positive button of the dialog showing the message, once it shows. */
    private void answer(String message) {
        // The dialog must be showing and carry this exact message, so a dismissed or earlier
        // dialog never gets its button tapped; contentEquals compares the text whatever its
        // CharSequence type.
        assertTrue(ProgramRun.waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing()
                && message.contentEquals(((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText())));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
    }

    /** From the dashboard's add button to the gateway's position, confirmed with the phone's location. */
    private void toPosition(MainActivity main) {
        // The gateway advertises before the add button is tapped, so the connect step can find it
        // over Bluetooth.
        BleDevice.gateway(DID, 5, 1500000000).advertise(program.context);
        main.findViewById(R.id.dashboard_add_gateway).performClick();
        steps.tap(InstallDeviceStepOneFragment.class, R.id.install_device_connect);
        // After this tap the gateway's details screen opens, where it is named North field, the
        // name the paid test later reads back from the dashboard.
        steps.tap(ConnectToDeviceFragment.class, R.id.install_device_connect);
        ((EditText) steps.top(CreateGatewayDetailsFragment.class).requireView().findViewById(R.id.create_gateway_name)).setText("North field");
        steps.menu(R.id.toolbar, R.id.action_next);
        steps.confirmPosition();
    }

    /** The vendor's payment page ends on its completion address. */
    private void pay() {
        WebView vendorPage = steps.top(PaymentPageFragment.class).requireView().findViewById(R.id.card_details_web_view);
        // No page loads: the WebView's client is handed the completion address as if the page had
        // navigated there, which is the step that ends payment for the tests.
        shadowOf(vendorPage).getWebViewClient().shouldOverrideUrlLoading(vendorPage, "https://pay.example/" + DID + "/completed");
    }
}
