package com.evrinex.enviromonitor;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.evrinex.backend.BackendServer;
import com.evrinex.enviromonitor.ui.activity.MainActivity;
import com.evrinex.enviromonitor.ui.fragments.login.LoginActivity;
import com.evrinex.login.preferences.LoginPreferences;

import org.junit.rules.ExternalResource;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

/**
 * A test rule that runs the program as the phone would: the backend stand-in is up and the code's
 * hosts point at it; {@link #start()} opens the launcher, {@link #logIn} stores an account's
 * credentials first so that the launcher goes on to MainActivity.
 */
public class ProgramRun extends ExternalResource {
    public final BackendServer backend = new BackendServer();
    public final Context context = RuntimeEnvironment.getApplication();
    private final List<ActivityController<?>> opened = new ArrayList<>();

    @Override
    protected void before() throws Throwable {
        backend.start();
        System.setProperty("enviromonitor.backend", backend.getUrl());
    }

    @Override
    protected void after() {
        // Activities left open would keep their receivers in the process-wide LocalBroadcastManager.
        for (ActivityController<?> controller : opened) {
            controller.pause().stop().destroy();
        }
        backend.stop();
    }

    /** Opens the launcher activity from the manifest. */
    public LoginActivity start() {
        return open(Robolectric.buildActivity(LoginActivity.class));
    }

    /** Creates an account on the backend, stores its credentials and opens MainActivity through the launcher. */
    public MainActivity logIn(String userName, String password) {
        int userId = backend.createUser(userName, password, userName + "@example.com");
        LoginPreferences.INSTANCE.setUserName(context, userName);
        LoginPreferences.INSTANCE.setPassword(context, password);
        LoginPreferences.INSTANCE.setUserId(context, userId);
        Intent next = shadowOf(start()).getNextStartedActivity();
        return open(Robolectric.buildActivity(MainActivity.class, next));
    }

    private <T extends Activity> T open(ActivityController<T> controller) {
        opened.add(controller);
        controller.setup();
        ShadowLooper.idleMainLooper();
        return controller.get();
    }

    /** Runs the main looper, letting the backend's and the app's own threads work, until the condition holds (30 s at most). */
    public static boolean waitFor(BooleanSupplier condition) {
        for (int i = 0; i < 3000 && !condition.getAsBoolean(); i++) {
            ShadowLooper.idleMainLooper(10, TimeUnit.MILLISECONDS);
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        return condition.getAsBoolean();
    }
}
