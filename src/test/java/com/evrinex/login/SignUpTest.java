/*
 * Drives the sign-up wizard of LoginActivity under Robolectric against the ProgramRun backend,
 * reusing LoginTest's page helpers. Pressing sign_up relabels the first page's field for an
 * e-mail. Pages 1 and 2 then take the names, 3 the username, 4 the password and 5 its
 * confirmation. Page 6 holds the terms and page 7 a step that is skipped. The first test follows
 * the wizard through the intro dialog to MainActivity and the stored preferences. The second
 * checks that a taken username, a short password and a different confirmation each show their
 * explanation on their own page and keep the pager there.
 */
package com.evrinex.login;

import static com.evrinex.login.LoginTest.enterOnPage;
import static com.evrinex.login.LoginTest.enterUserName;
import static com.evrinex.login.LoginTest.page;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.evrinex.enviromonitor.ProgramRun;
import com.evrinex.enviromonitor.ui.activity.MainActivity;
import com.evrinex.enviromonitor.ui.fragments.dialogs.TutorialDialog;
import com.evrinex.enviromonitor.ui.fragments.login.LoginActivity;
import com.evrinex.login.preferences.LoginPreferences;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import solnero.android.altoros.solnero.R;

/** Signing up: the wizard's pages, the account on the server, the intro and the dashboard. */
@RunWith(RobolectricTestRunner.class)
public class SignUpTest {
    @Rule
    public final ProgramRun program = new ProgramRun();

    @Test
    public void aNewUserSignsUpSeesTheIntroAndTheDashboardOpens() {
        LoginActivity activity = program.start();
        activity.findViewById(R.id.sign_up).performClick();
        EditText email = activity.findViewById(R.id.et_username);
        // The wait is on the hint, not the page, because sign-up keeps the pager at 0 and only
        // relabels the field.
        assertTrue(ProgramRun.waitFor(() -> activity.getString(R.string.common_login_enter_your_email)
                .contentEquals(email.getHint())));

        enterUserName(activity, "cid@example.com");
        String[] entries = {"Cid", "Moss", "cidmoss", "secret12", "secret12"};
        for (int i = 0; i < entries.length; i++) {
            // The value is copied into an effectively final local so the lambda can capture it; i
            // itself changes on each pass.
            int expected = i + 1;
            assertTrue(ProgramRun.waitFor(() -> page(activity) == expected));
            enterOnPage(activity, entries[i]);
        }
        assertTrue(ProgramRun.waitFor(() -> page(activity) == 6));
        // Page 6 has an accept button instead of a text field, so enterOnPage cannot be used here.
        shown(activity).findViewById(R.id.terms_accept).performClick();
        assertTrue(ProgramRun.waitFor(() -> page(activity) == 7));
        shown(activity).findViewById(R.id.login_edit_text_skip).performClick();

        assertTrue(ProgramRun.waitFor(() -> intro(activity) != null));
        // The intro takes four got_it presses. The dialog is looked up anew each time, so one
        // press too many finds no fragment and throws a NullPointerException.
        for (int i = 0; i < 4; i++) {
            intro(activity).requireView().findViewById(R.id.got_it_btn).performClick();
        }
        assertTrue(ProgramRun.waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null));
        // the last one started; the launcher's own start of the login page comes first
        android.content.Intent started = null;
        for (android.content.Intent next; (next = shadowOf(activity).getNextStartedActivity()) != null; ) {
            started = next;
        }
        assertEquals(MainActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("cidmoss", LoginPreferences.INSTANCE.getUserName(program.context));
        // Only a positive id is required, since the backend assigns the new account's id.
        assertTrue(LoginPreferences.INSTANCE.getUserId(program.context) > 0);
    }

    @Test
    public void aTakenUsernameAShortPasswordAndADifferentConfirmationAreRefusedOnTheirPage() {
        program.backend.createUser("annmoss", "secret12", "ann@example.com");
        LoginActivity activity = program.start();
        activity.findViewById(R.id.sign_up).performClick();
        EditText email = activity.findViewById(R.id.et_username);
        assertTrue(ProgramRun.waitFor(() -> activity.getString(R.string.common_login_enter_your_email)
                .contentEquals(email.getHint())));
        enterUserName(activity, "cid@example.com");
        assertTrue(ProgramRun.waitFor(() -> page(activity) == 1));
        enterOnPage(activity, "Cid");
        assertTrue(ProgramRun.waitFor(() -> page(activity) == 2));
        enterOnPage(activity, "Moss");
        assertTrue(ProgramRun.waitFor(() -> page(activity) == 3));

        // The taken name is the account that createUser made above.
        refused(activity, "annmoss", R.string.lgn_username_busy);
        enterOnPage(activity, "cidmoss");
        assertTrue(ProgramRun.waitFor(() -> page(activity) == 4));
        refused(activity, "abc", R.string.lgn_pass_mistake);
        enterOnPage(activity, "secret12");
        assertTrue(ProgramRun.waitFor(() -> page(activity) == 5));
        // This differs from the secret12 entered on page 4.
        refused(activity, "secret13", R.string.lng_confirm_password_error_password_not_match);
    }

    /** Enters a value the shown page refuses: its explanation shows and the page stays. */
    private static void refused(LoginActivity activity, String entry, int explanation) {
        int page = page(activity);
        enterOnPage(activity, entry);
        TextView description = shown(activity).findViewById(R.id.login_edit_text_description);
        // The wait is on the explanation text rather than on the page, because the page is
        // expected not to move.
        assertTrue(ProgramRun.waitFor(() -> activity.getString(explanation).contentEquals(description.getText())));
        // Running the main looper's pending tasks lets a late page change happen before the check
        // below, so it cannot slip past unseen.
        ShadowLooper.idleMainLooper();
        assertEquals(page, page(activity));
    }

    private static View shown(LoginActivity activity) {
        return activity.getSupportFragmentManager().findFragmentByTag("f" + page(activity)).requireView();
    }

    private static DialogFragment intro(LoginActivity activity) {
        return (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag(TutorialDialog.class.getName());
    }
}
