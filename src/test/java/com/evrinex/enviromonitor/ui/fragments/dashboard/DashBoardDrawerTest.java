/*
 * Tests the dashboard drawer's items through the activity that program.logIn returns. The service
 * agreement item opens legal pages in the secondary fragment container, and the document's URL is
 * checked. The document is then sent twice: once to a running backend, where one e-mail must
 * arrive, and once after the backend stops, where the error message must show. A second test
 * checks the server status item's browser intent and the payment page's URL and Authorization
 * header. The helpers find the secondary fragment and read AlertDialog messages without throwing
 * while no dialog exists.
 */
package com.evrinex.enviromonitor.ui.fragments.dashboard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

import com.evrinex.backend.BackendServer;
import com.evrinex.common.LegalDetailsFragment;
import com.evrinex.common.LegalDocumentsFragment;
import com.evrinex.enviromonitor.ProgramRun;
import com.evrinex.enviromonitor.ui.activity.MainActivity;
import com.evrinex.enviromonitor.ui.fragments.payment.PaymentCardDetailsFragment;
import com.evrinex.login.preferences.LoginPreferences;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import solnero.android.altoros.solnero.R;

/** The dashboard's drawer: the service agreement and its e-mail, the server status page, the payment card page. */
@RunWith(RobolectricTestRunner.class)
public class DashBoardDrawerTest {
    @Rule
    public final ProgramRun program = new ProgramRun();

    @Test
    public void theServiceAgreementIsShownAndEMailedToTheUser() {
        // the address that signing in stores with the credentials
        LoginPreferences.INSTANCE.setEmail(program.context, "ann@example.com");
        // The e-mail address is stored before log-in, so it is already in place when the document
        // is sent below.
        MainActivity main = program.logIn("ann", "secret12");

        main.findViewById(R.id.navigation_service_agreement).performClick();
        // The legal pages replace each other in the secondary container, so each step waits for
        // the next fragment type there.
        assertTrue(ProgramRun.waitFor(() -> secondary(main) instanceof LegalDocumentsFragment));
        secondary(main).requireView().findViewById(R.id.legal_documents_service_agreement).performClick();
        assertTrue(ProgramRun.waitFor(() -> secondary(main) instanceof LegalDetailsFragment));
        WebView document = secondary(main).requireView().findViewById(R.id.legal_details_document);
        // The shadow records the last URL the WebView was asked to load.
        assertEquals("https://www.service.example/legal/service_agreement?environment=Live", shadowOf(document).getLastLoadedUrl());

        sendTheDocument(main);
        // Only the start and end of the confirmation are fixed, since the middle names the
        // document.
        assertTrue(ProgramRun.waitFor(() -> message(ShadowDialog.getLatestDialog()).startsWith("The ")));
        assertTrue(message(ShadowDialog.getLatestDialog()).endsWith(" was sent to ann@example.com."));
        List<BackendServer.Email> sent = program.backend.sentEmails();
        // Exactly one e-mail is expected, which also proves that one confirmed send makes one
        // request.
        assertEquals(1, sent.size());
        assertEquals("ann@example.com", sent.get(0).to);
        assertEquals("Policy service_agreement", sent.get(0).subject);

        // the server can't be reached
        program.backend.stop();
        // The same steps again, now with the backend stopped, must end in the sending-error
        // message instead of the confirmation.
        sendTheDocument(main);
        assertTrue(ProgramRun.waitFor(() -> message(ShadowDialog.getLatestDialog()).equals(main.getString(R.string.common_email_sending_error))));
    }

    @Test
    public void theServerStatusOpensInTheBrowserAndThePaymentCardPageCarriesTheAccount() {
        MainActivity main = program.logIn("ann", "secret12");

        main.findViewById(R.id.server_status).performClick();
        List<Intent> browser = new ArrayList<>();
        // getNextStartedActivity hands out each started intent once, so every poll drains one and
        // keeps only the first ACTION_VIEW intent.
        assertTrue(ProgramRun.waitFor(() -> {
            Intent started = shadowOf(main).getNextStartedActivity();
            if (started != null && Intent.ACTION_VIEW.equals(started.getAction())) browser.add(started);
            return !browser.isEmpty();
        }));
        assertEquals("http://status.service.example", browser.get(0).getDataString());

        main.findViewById(R.id.navigation_payment).performClick();
        assertTrue(ProgramRun.waitFor(() -> secondary(main) instanceof PaymentCardDetailsFragment));
        WebView page = secondary(main).requireView().findViewById(R.id.card_details_web_view);
        assertEquals("https://www.payments.example/deviceSubscription/mobile/cardDetails", shadowOf(page).getLastLoadedUrl());
        // The header is compared against a fixed Basic value built from the account used to log
        // in.
        assertEquals("Basic YW5uOnNlY3JldDEy", shadowOf(page).getLastAdditionalHttpHeaders().get("Authorization"));
    }

    /** The document screen's Send item, then Send in the question that follows. */
    private static void sendTheDocument(MainActivity main) {
        Toolbar toolbar = secondary(main).requireView().findViewById(R.id.legal_details_toolbar);
        // The first toolbar item is taken as Send, and its action is fired directly.
        toolbar.getMenu().performIdentifierAction(toolbar.getMenu().getItem(0).getItemId(), 0);
        // Waits for the send question before pressing its positive button.
        ProgramRun.waitFor(() -> message(ShadowDialog.getLatestDialog()).equals(main.getString(R.string.common_terms_send_question)));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    private static String message(Dialog dialog) {
        // android.R.id.message is the AlertDialog's message view. A null dialog or a missing view
        // gives "", so the polls above never throw before a dialog shows.
        TextView message = dialog == null ? null : dialog.findViewById(android.R.id.message);
        return message == null ? "" : message.getText().toString();
    }

    private static Fragment secondary(MainActivity main) {
        // The drawer's pages open in the secondary container, so this finds whichever page is
        // showing there.
        return main.getSupportFragmentManager().findFragmentById(R.id.fragmentContainerSecondary);
    }
}
