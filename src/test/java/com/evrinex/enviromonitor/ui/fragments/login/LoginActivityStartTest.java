package com.evrinex.enviromonitor.ui.fragments.login;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import androidx.fragment.app.Fragment;

import com.evrinex.enviromonitor.ProgramRun;
import com.evrinex.enviromonitor.ui.activity.MainActivity;
import com.evrinex.enviromonitor.ui.fragments.dashboard.DashBoardFragment;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import solnero.android.altoros.solnero.R;

/** The program's start: the launcher shows the login page, or with stored credentials the dashboard. */
@RunWith(RobolectricTestRunner.class)
public class LoginActivityStartTest {
    @Rule
    public final ProgramRun program = new ProgramRun();

    @Test
    public void withoutCredentialsTheLoginPageShows() {
        LoginActivity activity = program.start();

        assertNotNull(activity.findViewById(R.id.et_username));
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void withStoredCredentialsTheDashboardOpens() {
        MainActivity main = program.logIn("ann", "secret12");

        Fragment shown = main.getSupportFragmentManager().findFragmentById(R.id.fragmentContainer);
        assertTrue(shown instanceof DashBoardFragment);
    }
}
