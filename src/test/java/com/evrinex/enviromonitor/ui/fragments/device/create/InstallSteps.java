/*
 * Gives the install tests their shared moves, all built on one MainActivity that logIn stores and
 * every screen lookup reads, so logIn must be called first. Screen steps poll ProgramRun.waitFor
 * until the fragment in the secondary container has the wanted type, then act on its views or
 * toolbar menu. The position and activation steps also wait on that screen's own progress before
 * tapping next. Devices the account already owns are created straight on the backend over HTTP
 * with Basic authentication, without going through the screens. List contents are read from their
 * adapters, and rows from a forced layout.
 */
package com.evrinex.enviromonitor.ui.fragments.device.create;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.location.Location;
import android.view.View;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.evrinex.enviromonitor.ProgramRun;
import com.evrinex.enviromonitor.ui.activity.MainActivity;
import com.evrinex.enviromonitor.ui.fragments.ble.BLEProgressDialogFragment;
import com.evrinex.enviromonitor.ui.widget.Adapter;
import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.List;

import solnero.android.altoros.solnero.R;

/**
 * Steps the install tests share: a phone in a field with its permissions granted, devices the
 * account already has, and the screens the program opens on top of each other.
 */
public final class InstallSteps {
    /**
     * User and password joined by a colon, Base64-encoded in send for Basic authentication; it
     * must match the credentials logIn passes to the program.
     */
    public static final String ACCOUNT = "ann:secret12";
    private final ProgramRun program;
    private MainActivity main;

    public InstallSteps(ProgramRun program) {
        this.program = program;
    }

    /** Grants the Bluetooth and location permissions, puts the phone at the place and logs in as ann. */
    public MainActivity logIn(double latitude, double longitude) {
        // Permissions and location are set before logging in, so permission checks pass; the tests
        // choose the place through the arguments, e.g. 0,0 for the refused case.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT);
        Location field = new Location("gps");
        field.setLatitude(latitude);
        field.setLongitude(longitude);
        FusedLocationProviderClient.setLocation(field);
        main = program.logIn("ann", "secret12");
        return main;
    }

    /** A gateway the account bought and activated, as the gateway install does on the backend; returns its system id. */
    public long ownGateway(String did) {
        // Order matters: the cart is created and marked paid, and only then completed, which
        // yields the system id that nodes are attached to.
        send("POST", "/cart/emGateway", "sDid=" + did + "&sName=North+field&dLat=40.5&dLng=-100.25&elevationInM=100");
        program.backend.markCartPaid(did);
        return send("POST", "/gateways/completeCart/" + did, "").getAsJsonObject().get("iSystemId").getAsLong();
    }

    /** A node of the gateway's system, as the node install does on the backend. */
    public void ownNode(long system, String did) {
        send("POST", "/nodes", "iSystemId=" + system + "&sDid=" + did + "&sName=Creek&installDate=1700000000&dLat=40.6&dLng=-100.3");
    }

    private JsonElement send(String method, String path, String form) {
        try {
            // The path is appended to the running backend's address, e.g. /nodes.
            HttpURLConnection c = (HttpURLConnection) new URL(program.backend.getUrl() + path).openConnection();
            c.setRequestMethod(method);
            // Basic authentication carries the Base64 of the account's user:password pair.
            c.setRequestProperty("Authorization", "Basic " + Base64.getEncoder().encodeToString(ACCOUNT.getBytes(StandardCharsets.UTF_8)));
            c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            // Needed before getOutputStream; every call writes a body, which is empty for
            // completeCart.
            c.setDoOutput(true);
            try (OutputStream out = c.getOutputStream()) {
                out.write(form.getBytes(StandardCharsets.UTF_8));
            }
            // The path is the failure message, so a non-200 reply names the call that failed.
            assertEquals(path, 200, c.getResponseCode());
            try (InputStream in = c.getInputStream()) {
                // The reply is a JSON object whose data member is returned; ownGateway reads
                // iSystemId from it.
                return new Gson().fromJson(new String(in.readAllBytes(), StandardCharsets.UTF_8), JsonObject.class).get("data");
            }
        } catch (IOException e) {
            // I/O failures become assertion errors, so the steps declare no checked exceptions and
            // fail the test directly.
            throw new AssertionError(e);
        }
    }

    /** The screen on top, once it is of the type. */
    @SuppressWarnings("unchecked")
    public <T extends Fragment> T top(Class<T> type) {
        // Polls until the top fragment has the type; on timeout the message names the expected
        // type and what is shown instead.
        if (!ProgramRun.waitFor(() -> type.isInstance(top()))) {
            throw new AssertionError(type.getSimpleName() + " expected, " + top() + " shown");
        }
        // The unchecked cast holds because the wait just proved the fragment is an instance of the
        // type.
        return (T) top();
    }

    public Fragment top() {
        // Null when the container holds nothing, which the decline test waits for; main is only
        // set by logIn, so calling this earlier fails.
        return main.getSupportFragmentManager().findFragmentById(R.id.fragmentContainerSecondary);
    }

    /** Taps a view of the screen on top, once that screen is of the type. */
    public void tap(Class<? extends Fragment> screen, int view) {
        // Waiting for the screen before finding the view makes taps issued right after a
        // navigation land on the new screen.
        top(screen).requireView().findViewById(view).performClick();
    }

    /** Taps the item of the top screen's toolbar. */
    public void menu(int toolbar, int item) {
        ((Toolbar) top().requireView().findViewById(toolbar)).getMenu().performIdentifierAction(item, 0);
    }

    /** Waits on the position screen for the elevation of the phone's location, as the backend gave it, then taps next. */
    public void confirmPosition() {
        // The position screen must be on top first, since the field is read from that fragment
        // instance.
        Fragment position = top(CreateDevicePositionFragment.class);
        assertTrue(ProgramRun.waitFor(() -> {
            try {
                // Reads the private mCurrentElevation field, so renaming it turns this into an
                // assertion error; Double.MIN_VALUE counts as not yet known, so next is tapped
                // only once an elevation has arrived.
                Field elevation = CreateDevicePositionFragment.class.getDeclaredField("mCurrentElevation");
                elevation.setAccessible(true);
                return elevation.getDouble(position) != Double.MIN_VALUE;
            } catch (ReflectiveOperationException e) {
                throw new AssertionError(e);
            }
        }));
        menu(R.id.toolbar, R.id.action_next);
    }

    /** Waits on the activation screen until its progress dialog has come and gone, then taps next. */
    public void finishActivation() {
        ActivateDeviceFragment activate = top(ActivateDeviceFragment.class);
        String dialog = BLEProgressDialogFragment.class.getName();
        // Both waits are needed: waiting only for the dialog's absence would pass at once, before
        // activation had started.
        assertTrue(ProgramRun.waitFor(() -> activate.getChildFragmentManager().findFragmentByTag(dialog) != null));
        assertTrue(ProgramRun.waitFor(() -> activate.getChildFragmentManager().findFragmentByTag(dialog) == null));
        // The view is found directly rather than through tap, since the wait above already holds
        // the screen.
        activate.requireView().findViewById(R.id.device_activate_next).performClick();
    }

    /** The list's items, once it has its adapter. */
    public static List<?> items(RecyclerView list) {
        // The adapter may be attached later, so it is awaited; it must be the program's Adapter or
        // the cast fails.
        assertTrue(ProgramRun.waitFor(() -> list.getAdapter() != null));
        return ((Adapter<?, ?>) list.getAdapter()).getItems();
    }

    /** The list's row at the position, laid out on a tall enough screen part. */
    public static View row(RecyclerView list, int position) {
        assertTrue(ProgramRun.waitFor(() -> {
            // Measured and laid out again on every poll at 480 by 4000 pixels, so rows added after
            // a data change get view holders too; findViewHolderForAdapterPosition stays null
            // until the row is laid out.
            list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
            list.layout(0, 0, 480, 4000);
            return list.findViewHolderForAdapterPosition(position) != null;
        }));
        return list.findViewHolderForAdapterPosition(position).itemView;
    }
}
