package com.evrinex.enviromonitor.ui.fragments.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import androidx.fragment.app.Fragment;

import com.evrinex.backend.BackendServer;
import com.evrinex.enviromonitor.ui.activity.MainActivity;
import com.evrinex.enviromonitor.ui.fragments.dashboard.DashBoardFragment;
import com.evrinex.login.preferences.LoginPreferences;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import solnero.android.altoros.solnero.R;

/** The program's start: the launcher shows the login page, or with stored credentials the dashboard. */
@RunWith(RobolectricTestRunner.class)
public class LoginActivityStartTest {
    private final BackendServer backend = new BackendServer();

    @Before
    public void startBackend() throws Exception {
        backend.start();
        System.setProperty("enviromonitor.backend", backend.getUrl());
    }

    @After
    public void stopBackend() {
        backend.stop();
    }

    @Test
    public void withoutCredentialsTheLoginPageShows() {
        LoginActivity activity = Robolectric.setupActivity(LoginActivity.class);
        ShadowLooper.idleMainLooper();

        assertNotNull(activity.findViewById(R.id.et_username));
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void withStoredCredentialsTheDashboardOpens() {
        int userId = backend.createUser("ann", "secret12", "ann@example.com");
        LoginPreferences.INSTANCE.setUserName(RuntimeEnvironment.getApplication(), "ann");
        LoginPreferences.INSTANCE.setPassword(RuntimeEnvironment.getApplication(), "secret12");
        LoginPreferences.INSTANCE.setUserId(RuntimeEnvironment.getApplication(), userId);

        LoginActivity login = Robolectric.setupActivity(LoginActivity.class);
        Intent next = shadowOf(login).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());

        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        ShadowLooper.idleMainLooper();
        Fragment shown = main.getSupportFragmentManager().findFragmentById(R.id.fragmentContainer);
        assertTrue(shown instanceof DashBoardFragment);
    }
}
