/*
 * Logs in, opens the profile from the drawer into the secondary container, fires the toolbar's
 * logout action and answers its confirmation through LogOutTest.confirm. It then expects
 * LoginActivity to be the next activity started and the stored password to be an empty string.
 */
package com.evrinex.enviromonitor.ui.fragments.profile;

import static com.evrinex.enviromonitor.ui.fragments.dashboard.LogOutTest.confirm;
import static com.evrinex.enviromonitor.ui.fragments.dashboard.LogOutTest.nextStarted;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

import com.evrinex.enviromonitor.ProgramRun;
import com.evrinex.enviromonitor.ui.activity.MainActivity;
import com.evrinex.enviromonitor.ui.fragments.login.LoginActivity;
import com.evrinex.login.preferences.LoginPreferences;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import solnero.android.altoros.solnero.R;

/** Logging out from the profile's menu. */
@RunWith(RobolectricTestRunner.class)
public class EditProfileLogOutTest {
    @Rule
    public final ProgramRun program = new ProgramRun();

    @Test
    public void logOutFromTheProfileClearsTheCredentialsAndShowsTheLoginPage() {
        MainActivity main = program.logIn("ann", "secret12");
        main.findViewById(R.id.navigation_edit_profile).performClick();
        // profile returns null until EditProfileFragment is in the container. The wait therefore
        // covers both the fragment transaction and the creation of its view.
        assertTrue(ProgramRun.waitFor(() -> profile(main) != null && profile(main).getView() != null));

        Toolbar toolbar = profile(main).requireView().findViewById(R.id.toolbar);
        toolbar.getMenu().performIdentifierAction(R.id.action_logout, 0);
        // Logout only goes ahead once the confirmation is answered, so without this call neither
        // assertion below would hold.
        confirm(program);

        assertEquals(LoginActivity.class.getName(), nextStarted(main).getComponent().getClassName());
        // After logout, getPassword is expected to return an empty string, not null.
        assertEquals("", LoginPreferences.INSTANCE.getPassword(program.context));
    }

    private static Fragment profile(MainActivity main) {
        Fragment shown = main.getSupportFragmentManager().findFragmentById(R.id.fragmentContainerSecondary);
        // Returns null when the secondary container is empty or holds any other fragment.
        return shown instanceof EditProfileFragment ? shown : null;
    }
}
