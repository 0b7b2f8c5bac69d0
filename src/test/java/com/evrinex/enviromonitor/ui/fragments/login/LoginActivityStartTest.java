/*
 * Checks where the launcher leads at start. With nothing stored, LoginActivity shows its username
 * field and starts no other activity. With credentials written only through the older AuthManager
 * store, starting it copies the name, password and user id into LoginPreferences, clears the old
 * user's name and launches MainActivity. After program.logIn, the main container holds the
 * dashboard.
 */
package com.evrinex.enviromonitor.ui.fragments.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import androidx.fragment.app.Fragment;

import com.evrinex.enviromonitor.ProgramRun;
import com.evrinex.enviromonitor.auth.AuthManager;
import com.evrinex.enviromonitor.domain.user.User;
import com.evrinex.enviromonitor.ui.activity.MainActivity;
import com.evrinex.enviromonitor.ui.fragments.dashboard.DashBoardFragment;
import com.evrinex.login.preferences.LoginPreferences;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import solnero.android.altoros.solnero.R;

/** The program's start: the launcher shows the login page, or with stored credentials (also those of the old store) the dashboard. */
@RunWith(RobolectricTestRunner.class)
public class LoginActivityStartTest {
    @Rule
    public final ProgramRun program = new ProgramRun();

    @Test
    public void withoutCredentialsTheLoginPageShows() {
        LoginActivity activity = program.start();

        // The field is polled because it appears asynchronously. A null next-started activity
        // shows that no redirect happened.
        assertTrue(ProgramRun.waitFor(() -> activity.findViewById(R.id.et_username) != null));
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void credentialsInTheOldStoreAreMovedAndMainActivityOpens() {
        // createUser returns the backend id, which must come out unchanged as the migrated user
        // id.
        int id = program.backend.createUser("ann", "secret12", "ann@example.com");
        User user = new User();
        user.userId = id;
        user.username = "ann";
        // Only the old store is filled before start, so everything found later in LoginPreferences
        // must have been moved there by LoginActivity.
        AuthManager.setUser(user);
        AuthManager.saveBasicAuth("ann", "secret12");

        LoginActivity activity = program.start();

        // getNextStartedActivity returns the intent LoginActivity started, and its component must
        // name MainActivity.
        assertEquals(MainActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertEquals("ann", LoginPreferences.INSTANCE.getUserName(program.context));
        assertEquals("secret12", LoginPreferences.INSTANCE.getPassword(program.context));
        assertEquals(id, LoginPreferences.INSTANCE.getUserId(program.context));
        // AuthManager still returns a user object afterwards, but its username is null, which
        // shows that the old store was cleared.
        assertNull(AuthManager.getUser().username);
    }

    @Test
    public void withStoredCredentialsTheDashboardOpens() {
        MainActivity main = program.logIn("ann", "secret12");

        Fragment shown = main.getSupportFragmentManager().findFragmentById(R.id.fragmentContainer);
        assertTrue(shown instanceof DashBoardFragment);
    }
}
