/*
 * Supplies the steps that the device detail and settings tests share, in two groups that only meet
 * through the backend. The first group sends form requests as an account with Basic authentication
 * and reads devices the backend publishes to the realtime database; it does not need a logged-in
 * screen. The second group drives MainActivity: it opens gateways and settings, taps list rows and
 * goes back, all through the activity stored by logIn, so logIn must come first. Every wait goes
 * through ProgramRun.waitFor inside assertTrue, so a step that never happens fails the test there
 * rather than later.
 */
package com.evrinex.enviromonitor.ui.fragments.device;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.evrinex.backend.BackendServer;
import com.evrinex.enviromonitor.ProgramRun;
import com.evrinex.enviromonitor.R;
import com.evrinex.enviromonitor.domain.device.Device;
import com.evrinex.enviromonitor.ui.activity.MainActivity;
import com.evrinex.enviromonitor.ui.widget.Adapter;
import com.evrinex.enviromonitor.ui.widget.view.settings.data.OptionData;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.robolectric.shadows.ShadowLooper;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

/**
 * Steps the device detail and settings tests share: devices made for an account on the backend as
 * the install flows would make them, and the screens the program opens for them from the dashboard.
 */
public final class DeviceTestSteps {
    private final ProgramRun program;
    /**
     * Set only by logIn; the screen steps read it, so calling them before logIn throws a
     * NullPointerException.
     */
    private MainActivity activity;

    public DeviceTestSteps(ProgramRun program) {
        this.program = program;
    }

    public MainActivity logIn(String user, String password) {
        activity = program.logIn(user, password);
        return activity;
    }

    /** A gateway bought and activated by the account ("user:password"); returns its system id. */
    public long installGateway(String account, String did, String name) {
        // Form values are joined without URL encoding, so did and name must not contain "&", "="
        // or characters a form decoder would change.
        send(account, "POST", "/cart/emGateway", "sDid=" + did + "&sName=" + name
                + "&dLat=40.5&dLng=-100.25&elevationInM=100&sNotes=First");
        // The backend marks the cart paid directly, skipping the payment screens, before the cart
        // is completed.
        program.backend.markCartPaid(did);
        // The id comes from the "iSystemId" member of the object that completeCart returns as its
        // data.
        return send(account, "POST", "/gateways/completeCart/" + did, "").getAsJsonObject().get("iSystemId").getAsLong();
    }

    public void addNode(String account, long system, String did, String name) {
        // Uses the same raw form joining as installGateway, with a fixed install time, position
        // and notes for every node.
        send(account, "POST", "/nodes", "iSystemId=" + system + "&sDid=" + did + "&sName=" + name
                + "&installDate=1700000000&dLat=40.6&dLng=-100.3&sNotes=Node");
    }

    /** Sensors of the first catalogue model on the node's ports 1..count. */
    public void addSensors(String account, String nodeDid, int count) {
        // A count of zero or less adds no sensor; with count 1, one sensor goes on port 1.
        for (int port = 1; port <= count; port++) {
            send(account, "POST", "/sensors", "sDid=" + nodeDid + "&iPort=" + port + "&iConfigId=101");
        }
    }

    /** A request as the account, as the app's own flows would send it; returns the reply's data. */
    public JsonElement send(String account, String method, String path, String form) {
        try {
            HttpURLConnection c = (HttpURLConnection) new URL(program.backend.getUrl() + path).openConnection();
            c.setRequestMethod(method);
            // The header carries the Base64 of the whole "user:password" string, as Basic
            // authentication expects.
            c.setRequestProperty("Authorization", "Basic "
                    + Base64.getEncoder().encodeToString(account.getBytes(StandardCharsets.UTF_8)));
            c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            // A GET sends no body, so its form argument is ignored; every other method writes the
            // form even when it is empty.
            if (!method.equals("GET")) {
                c.setDoOutput(true);
                try (OutputStream out = c.getOutputStream()) {
                    out.write(form.getBytes(StandardCharsets.UTF_8));
                }
            }
            // Any status other than 200 fails the test, with the path as the message.
            assertEquals(path, 200, c.getResponseCode());
            try (InputStream in = c.getInputStream()) {
                String reply = new String(in.readAllBytes(), StandardCharsets.UTF_8);
                // The reply must be a JSON object; the value of its "data" member is returned, or
                // null when the reply has none.
                return new Gson().fromJson(reply, JsonObject.class).get("data");
            }
        } catch (IOException e) {
            // I/O failures become assertion errors, so callers need no try blocks and the test
            // fails at the request.
            throw new AssertionError(e);
        }
    }

    /** The device as the backend last published it under devices_v2, or null. */
    @SuppressWarnings("unchecked")
    public static Map<String, Object> stored(String key) {
        // One-element arrays let the listener write results that the waiting code reads, since the
        // anonymous class can only capture effectively final locals.
        Object[] value = new Object[1];
        boolean[] heard = new boolean[1];
        DatabaseReference ref = FirebaseDatabase.getInstance(BackendServer.FIREBASE_URL).getReference("devices_v2/" + key);
        // A value listener first delivers the current value, so the first callback, even with no
        // data, sets heard.
        ValueEventListener listener = ref.addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot snapshot) {
                value[0] = snapshot.getValue();
                heard[0] = true;
            }

            // A cancellation sets nothing, so the wait below times out and fails the assertion.
            @Override
            public void onCancelled(DatabaseError error) {
            }
        });
        assertTrue(ProgramRun.waitFor(() -> heard[0]));
        // The listener is removed so later changes cannot overwrite the arrays after the value is
        // returned.
        ref.removeEventListener(listener);
        // A missing device gives null; a stored value that is not a map makes this cast throw
        // ClassCastException.
        return (Map<String, Object>) value[0];
    }

    /** A user setting ("us") of the stored device, or null. */
    @SuppressWarnings("unchecked")
    public static Object setting(String key, String name) {
        Map<String, Object> device = stored(key);
        // Returns null both when the device is absent and when it has no "us" map.
        return device == null || device.get("us") == null ? null : ((Map<String, Object>) device.get("us")).get(name);
    }

    /** Opens the dashboard's only gateway, once it shows. */
    public DeviceDetailsFragment openGateway() {
        RecyclerView list = activity.findViewById(R.id.recyclerview);
        // Waits for the adapter and for exactly one item; with two gateways the wait fails, so use
        // the keyed overload then.
        assertTrue(ProgramRun.waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 1));
        row(list, 0).performClick();
        return waitForTop(DeviceDetailsFragment.class);
    }

    /** Opens the dashboard's gateway of the key, once it shows. */
    public DeviceDetailsFragment openGateway(String key) {
        // The predicate casts each dashboard item to Device and matches on getKey.
        tap(activity.findViewById(R.id.recyclerview), d -> ((Device) d).getKey().equals(key));
        return waitForTop(DeviceDetailsFragment.class);
    }

    /** Opens the settings of the shown details screen from its toolbar. */
    public DeviceSettingsFragment openSettings() {
        // Fires the toolbar's details action on the current top fragment, which must have a
        // toolbar with that menu item.
        toolbar(top()).getMenu().performIdentifierAction(R.id.action_details, 0);
        return waitForTop(DeviceSettingsFragment.class);
    }

    /** The option types of the settings screen's rows, once it has built them. */
    public static int[] settingsTypes(DeviceSettingsFragment settings) {
        RecyclerView rows = settings.requireView().findViewById(R.id.device_settings_list);
        // Waits only for an adapter, so the types are read from whatever items it holds at that
        // moment, in adapter order, laid out or not.
        assertTrue(ProgramRun.waitFor(() -> rows.getAdapter() != null));
        return items(rows).stream().mapToInt(o -> ((OptionData) o).getType()).toArray();
    }

    /** Taps the settings row of the option type. */
    public static void tapSetting(DeviceSettingsFragment settings, int type) {
        RecyclerView rows = settings.requireView().findViewById(R.id.device_settings_list);
        tap(rows, o -> ((OptionData) o).getType() == type);
    }

    /** Taps the first row of the list whose item matches, once there is one. */
    public static void tap(RecyclerView list, Predicate<Object> item) {
        // Waits until some item matches; an empty list or a list with no match ends in a failed
        // assertion.
        assertTrue(ProgramRun.waitFor(() -> list.getAdapter() != null && items(list).stream().anyMatch(item)));
        // The items are read again after the wait and only the first match is clicked; if none
        // matches any longer, nothing is clicked.
        List<?> items = items(list);
        for (int i = 0; i < items.size(); i++) {
            if (item.test(items.get(i))) {
                row(list, i).performClick();
                return;
            }
        }
    }

    public static List<?> items(RecyclerView list) {
        // The list's adapter must be the program's Adapter class, or this cast throws.
        return ((Adapter<?, ?>) list.getAdapter()).getItems();
    }

    /** The list's row at the position, once laid out on a tall enough screen part. */
    public static View row(RecyclerView list, int position) {
        // Each try forces a measure and a layout at 480 by 4000 pixels, since a view holder exists
        // only for a row the list has laid out; a position that does not fit in that height never
        // gets one, and the wait fails.
        assertTrue(ProgramRun.waitFor(() -> {
            list.requestLayout();
            list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
            list.layout(0, 0, 480, 4000);
            return list.findViewHolderForAdapterPosition(position) != null;
        }));
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    public Fragment top() {
        // The top screen is whatever fragment fills the secondary container; null when none does.
        return activity.getSupportFragmentManager().findFragmentById(R.id.fragmentContainerSecondary);
    }

    @SuppressWarnings("unchecked")
    public <T extends Fragment> T waitForTop(Class<T> type) {
        // On timeout the message names the expected fragment class.
        assertTrue(type.getSimpleName(), ProgramRun.waitFor(() -> type.isInstance(top())));
        return (T) top();
    }

    public void back() {
        activity.onBackPressed();
        // Running the main looper's pending tasks lets the back navigation finish before the next
        // step looks at the top fragment.
        ShadowLooper.idleMainLooper();
    }

    /** The text of the TextView with that id within the view. */
    public static String text(View view, int id) {
        // The view must contain a TextView with that id, or the cast or the getText call throws.
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    public static Toolbar toolbar(Fragment fragment) {
        return fragment.requireView().findViewById(R.id.toolbar);
    }
}
