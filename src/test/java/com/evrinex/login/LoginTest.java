/*
 * Drives the two-step login of LoginActivity under Robolectric against the ProgramRun backend, and
 * holds the static helpers that the other login tests import. page reads the ViewPager2's current
 * position: 0 is the username page and 1 is the password page. enterUserName fills the first page
 * and presses its Next. enterOnPage finds the fragment shown at the current position and fills its
 * one field. One test checks that a right password starts MainActivity and stores the name,
 * password and id in LoginPreferences. The other checks that an unknown name or a wrong password
 * shows a message dialog and leaves the pager where it was.
 */
package com.evrinex.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.widget.EditText;
import android.widget.TextView;

import androidx.viewpager2.widget.ViewPager2;

import com.evrinex.enviromonitor.ProgramRun;
import com.evrinex.enviromonitor.ui.activity.MainActivity;
import com.evrinex.enviromonitor.ui.fragments.login.LoginActivity;
import com.evrinex.login.preferences.LoginPreferences;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import solnero.android.altoros.solnero.R;

/** Logging in: the username page, then the password page, then the dashboard. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {
    @Rule
    public final ProgramRun program = new ProgramRun();

    @Test
    public void aKnownUserLogsInAndTheDashboardOpens() {
        int id = program.backend.createUser("ann", "secret12", "ann@example.com");
        LoginActivity activity = program.start();

        enterUserName(activity, "ann");
        assertTrue(ProgramRun.waitFor(() -> page(activity) == 1));
        enterOnPage(activity, "secret12");

        // Robolectric records started activities instead of launching them. peek waits without
        // consuming the intent, and get then takes it to check its target class.
        assertTrue(ProgramRun.waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null));
        assertEquals(MainActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertEquals("ann", LoginPreferences.INSTANCE.getUserName(program.context));
        assertEquals("secret12", LoginPreferences.INSTANCE.getPassword(program.context));
        // The stored id must be the one createUser returned, so it comes from the created account
        // and not from a local counter.
        assertEquals(id, LoginPreferences.INSTANCE.getUserId(program.context));
    }

    @Test
    public void anUnknownUserOrAWrongPasswordIsRefused() {
        program.backend.createUser("ann", "secret12", "ann@example.com");
        LoginActivity activity = program.start();

        enterUserName(activity, "bob");
        assertTrue(ProgramRun.waitFor(() -> ShadowDialog.getLatestDialog() != null));
        assertEquals(activity.getString(R.string.common_login_no_record_for_username),
                message(ShadowDialog.getLatestDialog()));
        assertEquals(0, page(activity));

        // After the dismiss, the latest dialog is no longer showing, so the later wait on
        // isShowing can only pass for a new dialog.
        ShadowDialog.getLatestDialog().dismiss();
        enterUserName(activity, "ann");
        assertTrue(ProgramRun.waitFor(() -> page(activity) == 1));
        enterOnPage(activity, "wrong");
        assertTrue(ProgramRun.waitFor(() -> ShadowDialog.getLatestDialog().isShowing()));
        assertEquals("Wrong user name or password", message(ShadowDialog.getLatestDialog()));
        assertEquals(1, page(activity));
        // A refused login must leave no password stored.
        assertEquals("", LoginPreferences.INSTANCE.getPassword(program.context));
    }

    static int page(LoginActivity activity) {
        return ((ViewPager2) activity.findViewById(R.id.login_view_pager)).getCurrentItem();
    }

    static void enterUserName(LoginActivity activity, String userName) {
        ((EditText) activity.findViewById(R.id.et_username)).setText(userName);
        activity.findViewById(R.id.next).performClick();
    }

    /** Types into the shown single-entry page (password, forgotten credential) and presses Next. */
    static void enterOnPage(LoginActivity activity, String text) {
        // ViewPager2's FragmentStateAdapter tags each page's fragment "f" plus its item id, which
        // equals the position by default, so this finds the page shown now. requireView throws if
        // that fragment has no view yet.
        android.view.View shown = activity.getSupportFragmentManager()
                .findFragmentByTag("f" + page(activity)).requireView();
        ((EditText) shown.findViewById(R.id.login_edit_text)).setText(text);
        shown.findViewById(R.id.login_edit_text_next).performClick();
    }

    static String message(Dialog dialog) {
        // This reads the standard message view of an alert-style dialog; a dialog without one
        // fails with a NullPointerException.
        return ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
    }
}
