/*
 * Exercises the device position screen with the platform Geocoder replaced by Gazetteer, a fixed
 * table of four places. The first test moves a gateway's pin through an address suggestion, a long
 * press, a marker drag and the phone's location, checking the coordinate title after each step. It
 * then saves and reads dLat and dLng back from the stored record. The second test does the same
 * for a node reached through the gateway's device list and checks that its name survives the save.
 * map() obtains the GoogleMap through its asynchronous callback, and type() feeds text one
 * character at a time.
 */
package com.evrinex.enviromonitor.ui.fragments.map;

import static com.evrinex.enviromonitor.ui.fragments.device.DeviceTestSteps.setting;
import static com.evrinex.enviromonitor.ui.fragments.device.DeviceTestSteps.toolbar;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.evrinex.enviromonitor.ProgramRun;
import com.evrinex.enviromonitor.R;
import com.evrinex.enviromonitor.domain.device.Device;
import com.evrinex.enviromonitor.ui.fragments.device.DeviceNodeDetailsFragment;
import com.evrinex.enviromonitor.ui.fragments.device.DeviceTestSteps;
import com.evrinex.enviromonitor.ui.fragments.device.DeviceSettingsFragment;
import com.evrinex.enviromonitor.ui.widget.view.settings.data.OptionData;
import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.model.LatLng;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/** A device's position: found by address, pinned on the map by a long press, a drag or the phone's location, and saved. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = DevicePositionFragmentTest.Gazetteer.class)
public class DevicePositionFragmentTest {
    private static final String ANN = "ann:secret12";

    @Rule
    public final ProgramRun program = new ProgramRun();
    private final DeviceTestSteps screens = new DeviceTestSteps(program);

    @Test
    public void thePinFollowsASuggestionALongPressADragAndTheCurrentLocationAndIsSaved() {
        screens.logIn("ann", "secret12");
        screens.installGateway(ANN, "GW0001", "Field");
        // Location permissions are granted before the screen opens, so the location button can
        // read the position set just below.
        shadowOf((Application) program.context).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION);
        Location here = new Location("gps");
        here.setLatitude(41.25);
        here.setLongitude(-95.93);
        // The position 41.25, -95.93 that the location button later moves the pin to. Gazetteer
        // would resolve it to Omaha.
        FusedLocationProviderClient.setLocation(here);
        screens.openGateway();
        DeviceSettingsFragment settings = screens.openSettings();
        DeviceTestSteps.tapSetting(settings, OptionData.TYPE_LOCATION);
        DevicePositionFragment position = screens.waitForTop(DevicePositionFragment.class);
        View screen = position.requireView();
        EditText address = screen.findViewById(R.id.map_search_input);
        // the place of the stored position shows first
        assertTrue(ProgramRun.waitFor(() -> address.getText().toString().equals("North Platte, US")));

        // Clearing empties the address field, so the typed text that follows starts from nothing.
        screen.findViewById(R.id.search_clear_icon).performClick();
        RecyclerView suggestions = screen.findViewById(R.id.map_search_results);
        type(address, "De");
        // "de" already prefixes Denver in Gazetteer, yet the list is expected to be empty after
        // two characters. The third character then brings the single match, which arrives
        // asynchronously.
        assertEquals(0, suggestions.getAdapter().getItemCount());
        type(address, "n");
        assertTrue(ProgramRun.waitFor(() -> suggestions.getAdapter().getItemCount() == 1));
        DeviceTestSteps.row(suggestions, 0).performClick();
        TextView pin = screen.findViewById(R.id.device_location_title);
        // Picking Denver pins its table coordinates 39.7392 and -104.9903, shown with six decimals
        // as "39.739200, -104.990300".
        assertEquals("39.739200, -104.990300", pin.getText().toString());

        GoogleMap map = map(screen);
        // A long press moves the pin to the pressed point, and the title updates without waiting.
        map.performLongClick(new LatLng(40.0, -105.27));
        assertEquals("40.000000, -105.270000", pin.getText().toString());
        // The first and only marker is dragged, and the title follows the point where it is
        // dropped.
        map.dragMarker(map.getMarkers().get(0), new LatLng(40.02, -105.25));
        assertEquals("40.020000, -105.250000", pin.getText().toString());
        screen.findViewById(R.id.location_icon).performClick();
        assertEquals("41.250000, -95.930000", pin.getText().toString());

        // Save writes the last pin, the phone's location, rather than any earlier one.
        toolbar(position).getMenu().performIdentifierAction(R.id.action_save, 0);
        // setting returns an Object, so dLat is compared by equals against a boxed Double. dLng is
        // then unboxed and compared within 1e-9.
        assertTrue(ProgramRun.waitFor(() -> Double.valueOf(41.25).equals(setting("g1", "dLat"))));
        assertEquals(-95.93, (Double) setting("g1", "dLng"), 1e-9);
        // After saving, the settings screen must be back on top.
        screens.waitForTop(DeviceSettingsFragment.class);
    }

    @Test
    public void aNodesNewPositionGoesThroughUpdateNode() {
        screens.logIn("ann", "secret12");
        long system = screens.installGateway(ANN, "GW0001", "Field");
        screens.addNode(ANN, system, "ND0001", "North");
        RecyclerView devices = screens.openGateway().requireView().findViewById(R.id.device_details_device_list);
        // Opens the list row whose Device key equals "nND0001", the key under which the node's
        // settings are later read.
        DeviceTestSteps.tap(devices, d -> ((Device) d).getKey().equals("nND0001"));
        screens.waitForTop(DeviceNodeDetailsFragment.class);
        DeviceTestSteps.tapSetting(screens.openSettings(), OptionData.TYPE_LOCATION);
        DevicePositionFragment position = screens.waitForTop(DevicePositionFragment.class);
        TextView pin = position.requireView().findViewById(R.id.device_location_title);
        // The node's stored position is polled for as the first pin title.
        assertTrue(ProgramRun.waitFor(() -> pin.getText().toString().equals("40.600000, -100.300000")));

        map(position.requireView()).performLongClick(new LatLng(40.7, -100.4));
        toolbar(position).getMenu().performIdentifierAction(R.id.action_save, 0);

        assertTrue(ProgramRun.waitFor(() -> Double.valueOf(40.7).equals(setting("nND0001", "dLat"))));
        assertEquals(-100.4, (Double) setting("nND0001", "dLng"), 1e-9);
        // The name is read back to show that saving the position keeps the node's other settings.
        assertEquals("North", setting("nND0001", "name"));
    }

    /** Types the text key by key, as the keyboard would. */
    private static void type(EditText field, String text) {
        // Appending to the field's Editable one character at a time lets each keystroke reach the
        // field's listeners separately, as the test between "De" and "n" requires.
        for (char c : text.toCharArray()) {
            field.getText().append(c);
        }
    }

    private static GoogleMap map(View screen) {
        // A one-element array because the lambda cannot assign a local variable. waitFor polls
        // until the callback has stored the map.
        GoogleMap[] map = new GoogleMap[1];
        ((MapView) screen.findViewById(R.id.device_position_map)).getMapAsync(m -> map[0] = m);
        assertTrue(ProgramRun.waitFor(() -> map[0] != null));
        return map[0];
    }

    /** The phone's geocoder over a few places: names found by their beginning, positions by the nearest place. */
    @Implements(Geocoder.class)
    public static class Gazetteer {
        /**
         * Each row holds a name, a latitude and a longitude in that order, with the coordinates
         * boxed as Double; distance and address cast by these positions.
         */
        private static final Object[][] PLACES = {
                {"North Platte", 41.1239, -100.7654}, {"Denver", 39.7392, -104.9903}, {"Boulder", 40.0150, -105.2705},
                {"Omaha", 41.2565, -95.9345}};

        @Implementation
        protected static boolean isPresent() {
            // Reports a geocoder as present, so the screen does not skip geocoding.
            return true;
        }

        @Implementation
        protected List<Address> getFromLocationName(String name, int maxResults) {
            List<Address> found = new ArrayList<>();
            for (Object[] place : PLACES) {
                // Matches names case-insensitively by prefix in Locale.US and stops adding once
                // maxResults are found. An empty query matches every place.
                if (((String) place[0]).toLowerCase(Locale.US).startsWith(name.toLowerCase(Locale.US)) && found.size() < maxResults) {
                    found.add(address(place));
                }
            }
            return found;
        }

        @Implementation
        protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
            // Keeps the place with the smallest straight-line distance in degrees, and on a tie
            // the earlier one. For 41.25, -95.93, Omaha is about 0.007 away and North Platte about
            // 4.8. Exactly one address is always returned, whatever maxResults is.
            Object[] nearest = PLACES[0];
            for (Object[] place : PLACES) {
                if (distance(place, latitude, longitude) < distance(nearest, latitude, longitude)) nearest = place;
            }
            List<Address> found = new ArrayList<>();
            found.add(address(nearest));
            return found;
        }

        private static double distance(Object[] place, double latitude, double longitude) {
            return Math.hypot((double) place[1] - latitude, (double) place[2] - longitude);
        }

        /**
         * The locality and the "US" country code are what the address field shows, for example
         * "North Platte, US".
         */
        private static Address address(Object[] place) {
            Address address = new Address(Locale.US);
            address.setLocality((String) place[0]);
            address.setCountryCode("US");
            address.setLatitude((double) place[1]);
            address.setLongitude((double) place[2]);
            return address;
        }
    }
}
