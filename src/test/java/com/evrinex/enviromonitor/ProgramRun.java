/*
 * A JUnit rule. before starts the backend, publishes its address in a system property, pauses
 * frames and clears the app's process-wide singletons. after closes every activity the run opened,
 * stops the backend and resets Firebase. Activities open only through open, which records each
 * controller for after. logIn and reopen both build MainActivity from the intent the launcher
 * started.
 */
package com.evrinex.enviromonitor;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.evrinex.backend.BackendServer;
import com.evrinex.enviromonitor.database.devices.DatabaseHelper;
import com.evrinex.enviromonitor.database.firmware.FirmwareDatabaseHelper;
import com.evrinex.enviromonitor.ui.activity.MainActivity;
import com.evrinex.enviromonitor.ui.fragments.login.LoginActivity;
import com.evrinex.enviromonitor.utils.SharedPreferencesUtils;
import com.evrinex.login.preferences.LoginPreferences;
import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.firebase.database.FirebaseDatabase;

import org.junit.rules.ExternalResource;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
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
    /**
     * Every controller open made, in order, for close to end.
     */
    private final List<ActivityController<?>> opened = new ArrayList<>();

    @Override
    protected void before() throws Throwable {
        backend.start();
        // The address exists only once the backend runs.
        System.setProperty("enviromonitor.backend", backend.getUrl());
        // Frames come only as the clock moves on, as on a phone: otherwise each frame of an endless
        // animation (the install screens' blinking) posts the next at once and an idle never ends.
        ShadowChoreographer.setPaused(true);
        // The app's database singletons would show an earlier run's devices to this run's account:
        // this run opens its own databases, as a new process would, and knows no location yet.
        forget(DatabaseHelper.class);
        forget(FirmwareDatabaseHelper.class);
        // The tutorials' seen flags too: a new process reads this run's preferences.
        forget(SharedPreferencesUtils.class);
        FusedLocationProviderClient.setLocation(null);
    }

    @Override
    protected void after() {
        close();
        backend.stop();
        // The next run's backend starts with an empty Firebase tree, which none of this run's
        // listeners hear.
        FirebaseDatabase.reset();
    }

    private void close() {
        // Activities left open would keep their receivers in the process-wide LocalBroadcastManager.
        for (ActivityController<?> controller : opened) {
            // Taken through pause, stop and destroy in that order, as the lifecycle requires.
            controller.pause().stop().destroy();
        }
        opened.clear();
    }

    private static void forget(Class<?> singleton) throws ReflectiveOperationException {
        // The class must declare a field named instance; without it, before fails with the
        // reflection error.
        Field instance = singleton.getDeclaredField("instance");
        instance.setAccessible(true);
        // A null receiver sets the static field.
        instance.set(null, null);
    }

    /** Opens the launcher activity from the manifest. */
    public LoginActivity start() {
        return open(Robolectric.buildActivity(LoginActivity.class));
    }

    /** Creates an account on the backend, stores its credentials and opens MainActivity through the launcher. */
    public MainActivity logIn(String userName, String password) {
        // The account exists on the backend before the launcher runs, and the preferences hold its
        // name, password and id for the launcher to read.
        int userId = backend.createUser(userName, password, userName + "@example.com");
        LoginPreferences.INSTANCE.setUserName(context, userName);
        LoginPreferences.INSTANCE.setPassword(context, password);
        LoginPreferences.INSTANCE.setUserId(context, userId);
        // Building MainActivity from the launcher's next started intent keeps whatever the
        // launcher put in it.
        Intent next = shadowOf(start()).getNextStartedActivity();
        return open(Robolectric.buildActivity(MainActivity.class, next));
    }

    /** Starts the program again, as after it was closed: the launcher goes on to MainActivity with the stored credentials. */
    public MainActivity reopen() {
        // Old activities are destroyed first, as a closed program's would be; the stored
        // credentials stay.
        close();
        Intent next = shadowOf(start()).getNextStartedActivity();
        return open(Robolectric.buildActivity(MainActivity.class, next));
    }

    private <T extends Activity> T open(ActivityController<T> controller) {
        // Recorded before setup, so after still ends it if a later step fails.
        opened.add(controller);
        controller.setup();
        // and its first frame is drawn, as on a phone
        ShadowLooper.idleMainLooper(16, TimeUnit.MILLISECONDS);
        return controller.get();
    }

    /** Runs the main looper, letting the backend's and the app's own threads work, until the condition holds (30 s at most). */
    public static boolean waitFor(BooleanSupplier condition) {
        // Up to 3000 rounds of 10 ms on the looper clock and 10 ms of real sleep, 30 s of each in
        // all.
        for (int i = 0; i < 3000 && !condition.getAsBoolean(); i++) {
            ShadowLooper.idleMainLooper(10, TimeUnit.MILLISECONDS);
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                // Restores the flag; later sleeps then throw at once, so the loop keeps idling
                // without real waits.
                Thread.currentThread().interrupt();
            }
        }
        // Checked once more, so a condition met in the last round still counts.
        return condition.getAsBoolean();
    }
}
