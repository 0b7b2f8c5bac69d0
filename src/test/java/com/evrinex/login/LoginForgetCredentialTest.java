/*
 * Drives the login screen's forgotten-credential flow under Robolectric, against the backend that
 * the ProgramRun rule exposes, using LoginTest's helpers to read the pager and fill the shown
 * page. Page 2 is the e-mail page. The start page's credential link reaches it, and so does the
 * password page's forgot link. After a request, the confirmation dialog's positive button must
 * send the pager back to the page the user came from, and the backend must have recorded the
 * outgoing mail. The second test checks that a malformed address is stopped with a toast and that
 * no mail is recorded.
 */
package com.evrinex.login;

import static com.evrinex.login.LoginTest.enterOnPage;
import static com.evrinex.login.LoginTest.enterUserName;
import static com.evrinex.login.LoginTest.page;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.DialogInterface;

import androidx.appcompat.app.AlertDialog;

import com.evrinex.backend.BackendServer;
import com.evrinex.enviromonitor.ProgramRun;
import com.evrinex.enviromonitor.ui.fragments.login.LoginActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import solnero.android.altoros.solnero.R;

/** Forgotten username and password: the e-mail page asks the server, and the confirmation returns to the right page. */
@RunWith(RobolectricTestRunner.class)
public class LoginForgetCredentialTest {
    @Rule
    public final ProgramRun program = new ProgramRun();

    @Test
    public void theUserNameAndThePasswordResetAreEmailed() {
        program.backend.createUser("ann", "secret12", "ann@example.com");
        LoginActivity activity = program.start();

        activity.findViewById(R.id.credential).performClick();
        // waitFor returns whether the condition came true, so a page switch that lags behind the
        // click is waited for rather than read too early, and asserting the result fails the test
        // if it never comes.
        assertTrue(ProgramRun.waitFor(() -> page(activity) == 2));
        enterOnPage(activity, "ann@example.com");
        confirmCheckEmail();
        assertTrue(ProgramRun.waitFor(() -> page(activity) == 0));
        // Index 0 is the first mail this run recorded, the username reminder, and its body must
        // name the user.
        BackendServer.Email mail = program.backend.sentEmails().get(0);
        assertEquals("ann@example.com", mail.to);
        assertTrue(mail.body.contains("ann"));

        // Second round: the forgot link is reached from the password page this time, so the same
        // confirmation must now return to page 1 instead of 0.
        enterUserName(activity, "ann");
        assertTrue(ProgramRun.waitFor(() -> page(activity) == 1));
        activity.getSupportFragmentManager().findFragmentByTag("f1").requireView()
                .findViewById(R.id.login_edit_text_forgot).performClick();
        assertTrue(ProgramRun.waitFor(() -> page(activity) == 2));
        enterOnPage(activity, "ann@example.com");
        confirmCheckEmail();
        assertTrue(ProgramRun.waitFor(() -> page(activity) == 1));
        assertEquals("Reset your password", program.backend.sentEmails().get(1).subject);
    }

    @Test
    public void anInvalidEmailIsRefusedBeforeAnyCall() {
        LoginActivity activity = program.start();

        activity.findViewById(R.id.credential).performClick();
        assertTrue(ProgramRun.waitFor(() -> page(activity) == 2));
        enterOnPage(activity, "not-an-email");

        // The refusal shows as a toast, not a dialog. The empty mail list and the unchanged page
        // show the request never went through.
        assertEquals(activity.getString(R.string.common_login_error_enter_valid_email), ShadowToast.getTextOfLatestToast());
        assertTrue(program.backend.sentEmails().isEmpty());
        assertEquals(2, page(activity));
    }

    private static void confirmCheckEmail() {
        // The type check comes before the cast because only an AlertDialog has getButton. The
        // showing check skips a dialog that is already closed.
        assertTrue(ProgramRun.waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog
                && ShadowDialog.getLatestDialog().isShowing()));
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }
}
