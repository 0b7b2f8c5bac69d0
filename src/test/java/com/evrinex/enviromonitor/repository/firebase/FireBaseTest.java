/*
 * Checks FireBase against the database of the Firebase app named "secondary", with user id 7
 * stored in LoginPreferences. The test connects with a custom token and idles the main looper,
 * then expects exactly one auth event. It writes a permission entry under the user's devices_v2
 * branch and a device record under devices_v2, then idles again. The callback should then have
 * reported the id g100 and a DeviceWithId built from the record. The callbacks fill local lists
 * because they only run while the looper idles; both branches are removed before release().
 */
package com.evrinex.enviromonitor.repository.firebase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.evrinex.enviromonitor.application.ThisApplication;
import com.evrinex.enviromonitor.repository.firebase.domain.DeviceInfo;
import com.evrinex.enviromonitor.repository.firebase.domain.DeviceWithId;
import com.evrinex.login.preferences.LoginPreferences;
import com.google.firebase.FirebaseApp;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/** A device written into the Firebase tree reaches FireBase's callback once it has signed in. */
@RunWith(RobolectricTestRunner.class)
@Config(application = ThisApplication.class)
public class FireBaseTest {

    @Test
    public void deviceOfTheUserArrivesOnTheCallback() {
        Context context = RuntimeEnvironment.getApplication();
        // The same 7 appears in the "custom-token:7" passed to connect and in the users/7 path
        // written below.
        LoginPreferences.INSTANCE.setUserId(context, 7);

        List<String> events = new ArrayList<>();
        Set<String> deviceIds = new HashSet<>();
        List<DeviceInfo> devices = new ArrayList<>();
        List<String> permissions = new ArrayList<>();
        FireBase fireBase = new FireBase(new IFireBase.FireBaseCallbackAdapter() {
            @Override
            public void onAuthSuccess() {
                events.add("auth");
            }

            @Override
            public void onDevicesReceived(Set<String> ids) {
                deviceIds.addAll(ids);
            }

            @Override
            public void onDeviceAdded(DeviceInfo value, String permission, String key) {
                devices.add(value);
                permissions.add(permission + "@" + key);
            }
        });
        fireBase.connect("custom-token:7");
        // Robolectric's paused main looper runs queued work only on idle(), so without it no
        // callback would have run before the assertion.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, events.size());

        DatabaseReference root = FirebaseDatabase.getInstance(FirebaseApp.getInstance("secondary")).getReference();
        Map<String, Object> entry = new HashMap<>();
        // The "p" value comes back as the permission, joined with the key g100 into "admin@g100"
        // by the callback above.
        entry.put("p", "admin");
        root.child("users/7/devices_v2/g100").setValue(entry);
        Map<String, Object> id = new HashMap<>();
        id.put("did", "GW-1");
        // Given as an Integer, but asserted below as a Long, because the Firebase database returns
        // whole numbers as Long.
        id.put("d", 1700000000);
        Map<String, Object> settings = new HashMap<>();
        settings.put("name", "Garden");
        settings.put("tx", 15);
        settings.put("dLat", 47.5);
        settings.put("dLng", 8.25);
        Map<String, Object> device = new HashMap<>();
        device.put("t", "Gateway");
        device.put("s", 5);
        device.put("id", id);
        device.put("us", settings);
        root.child("devices_v2/g100").setValue(device);
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(deviceIds.contains("g100"));
        // Takes the most recently reported device. The cast fails the test if the reported
        // DeviceInfo is not a DeviceWithId.
        DeviceWithId gateway = (DeviceWithId) devices.get(devices.size() - 1);
        assertEquals("Gateway", gateway.getT());
        assertEquals(Long.valueOf(5), gateway.getS());
        assertEquals("GW-1", gateway.getId().getDid());
        assertEquals(Long.valueOf(1700000000L), gateway.getId().d);
        assertEquals("Garden", gateway.getUs().getName());
        assertEquals(Long.valueOf(15), gateway.getUs().getTx());
        // A delta of 0.0 demands exact equality, which holds because 47.5 is exactly representable
        // as a double.
        assertEquals(47.5, gateway.getUs().getdLat(), 0.0);
        assertEquals("admin@g100", permissions.get(permissions.size() - 1));

        // Both branches are cleared so that no g100 entries remain for user 7 in the database
        // afterwards.
        root.child("users/7/devices_v2").removeValue();
        root.child("devices_v2").removeValue();
        fireBase.release();
    }
}
