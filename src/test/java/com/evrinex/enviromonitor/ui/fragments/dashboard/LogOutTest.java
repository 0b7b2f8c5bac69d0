/*
 * Logs out from the main activity's drawer and confirms the question. The test then checks that
 * the login activity is started, that the main activity finishes, that the stored name and
 * password are empty strings, and that a fresh start stays on the login form. `confirm` and
 * `nextStarted` are public static helpers: the first waits for the question and clears earlier
 * started activities before pressing yes, and the second waits for the activity the main one
 * starts.
 */
package com.evrinex.enviromonitor.ui.fragments.dashboard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;

import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.evrinex.enviromonitor.ProgramRun;
import com.evrinex.enviromonitor.ui.activity.MainActivity;
import com.evrinex.enviromonitor.ui.fragments.login.LoginActivity;
import com.evrinex.login.preferences.LoginPreferences;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import solnero.android.altoros.solnero.R;

/** Logging out from the dashboard's drawer: the credentials go, the login page shows, also on the next start. */
@RunWith(RobolectricTestRunner.class)
public class LogOutTest {
    /**
     * The rule provides the backend, the context and the login for the test.
     */
    @Rule
    public final ProgramRun program = new ProgramRun();

    @Test
    public void logOutFromTheDrawerClearsTheCredentialsAndShowsTheLoginPage() {
        MainActivity main = program.logIn("ann", "secret12");

        // The log-out entry only asks; nothing is cleared until the question is confirmed.
        main.findViewById(R.id.navigation_log_out).performClick();
        confirm(program);

        // The intent the activity started must target the login activity.
        assertEquals(LoginActivity.class.getName(), nextStarted(main).getComponent().getClassName());
        assertTrue(main.isFinishing());
        // Logging out leaves empty strings, not missing values, in the stored credentials.
        assertEquals("", LoginPreferences.INSTANCE.getUserName(program.context));
        assertEquals("", LoginPreferences.INSTANCE.getPassword(program.context));
        // A fresh start shows the login form and starts nothing else, so no saved login carries
        // the user back in.
        LoginActivity next = program.start();
        assertNotNull(next.findViewById(R.id.et_username));
        assertNull(shadowOf(next).getNextStartedActivity());
    }

    /** Confirms the shown "log out?" question (the dashboard may show an update offer too). */
    public static void confirm(ProgramRun program) {
        // The question may come after other dialogs, such as an update offer, so it is looked for
        // by its text.
        assertTrue(ProgramRun.waitFor(() -> logOutQuestion(program) != null));
        // What the launcher started before this question is not the log-out's doing.
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) {
            // drained
        }
        // Pressing the positive button carries out the log-out; the earlier drain means the next
        // started activity at 385 is the log-out's own.
        logOutQuestion(program).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    private static AlertDialog logOutQuestion(ProgramRun program) {
        // The question's text comes from the same resource the app uses.
        String question = program.context.getString(R.string.dm_sure_to_log_out);
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            TextView message = dialog.findViewById(android.R.id.message);
            // contentEquals compares against the CharSequence as set, which may be styled text
            // rather than a String.
            if (dialog.isShowing() && message != null && question.contentEquals(message.getText())) {
                return (AlertDialog) dialog;
            }
        }
        // Null while the question is not showing, which keeps the wait at 396 polling.
        return null;
    }

    public static Intent nextStarted(MainActivity main) {
        // peek leaves the intent in place while waiting; only the get that follows consumes it.
        assertTrue(ProgramRun.waitFor(() -> shadowOf(main).peekNextStartedActivity() != null));
        return shadowOf(main).getNextStartedActivity();
    }
}
