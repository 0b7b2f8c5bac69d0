/*
 * Robolectric tests that drive the logged-in MainActivity against the ProgramRun backend. Each
 * test changes state through the backend's setters or through HTTP calls that `send` makes as a
 * second client, then polls with ProgramRun.waitFor until the dashboard shows it. The list refills
 * asynchronously, so checks on its content go through waitFor rather than being read once. Rows
 * are found by title: `titles` forces a measure and layout so the RecyclerView has children, and
 * `row` and `device` map a title to the child view or adapter item at the same index. Permission
 * answers, dialogs and loaded web pages are simulated or read through Robolectric shadows.
 */
package com.evrinex.enviromonitor.ui.fragments.dashboard;

import static com.evrinex.enviromonitor.ui.fragments.device.DeviceTestSteps.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.os.SystemClock;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.evrinex.enviromonitor.ProgramRun;
import com.evrinex.enviromonitor.domain.device.Device;
import com.evrinex.enviromonitor.ui.activity.MainActivity;
import com.evrinex.enviromonitor.ui.adapters.DeviceAdapter;
import com.evrinex.enviromonitor.ui.fragments.device.DeviceDetailsFragment;
import com.evrinex.enviromonitor.ui.fragments.device.connect.InstallDeviceStepOneFragment;
import com.evrinex.enviromonitor.ui.fragments.device.connect.InstallGatewayPowerFragment;
import com.evrinex.enviromonitor.ui.fragments.dialogs.TutorialStartFragment;
import com.evrinex.enviromonitor.ui.fragments.payment.PaymentMakePayFragment;
import com.evrinex.enviromonitor.ui.fragments.payment.PaymentReactivationFragment;
import com.google.android.gms.location.FusedLocationProviderClient;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

import solnero.android.altoros.solnero.R;

/**
 * The dashboard: the user's gateways as the backend publishes them, their search and distance sort,
 * opening one, adding one, paying a plan from its row, and the update check.
 */
@RunWith(RobolectricTestRunner.class)
public class DashBoardFragmentTest {
    /**
     * Every test and helper reaches the backend, the application context and the login through
     * this rule.
     */
    @Rule
    public final ProgramRun program = new ProgramRun();

    @Test
    public void theUsersGatewaysShowWithTypeHealthAndPlanAndARemovedOneLeaves() throws IOException {
        // Logs in through the app and returns the MainActivity that the dashboard lives in.
        MainActivity main = program.logIn("ann", "secret12");
        RecyclerView list = main.findViewById(R.id.recyclerview);
        // The adapter is attached after the first load, so the item count can only be read once it
        // exists.
        assertTrue(ProgramRun.waitFor(() -> list.getAdapter() != null));
        assertEquals(0, list.getAdapter().getItemCount());
        // While the account has no gateways, the dashboard holds the tutorial start dialog as a
        // child fragment tagged with its class name.
        assertTrue(dashboard(main).getChildFragmentManager().findFragmentByTag(TutorialStartFragment.class.getName()) != null);

        // Both gateways are installed through the backend from outside the app, so they appear
        // only if the dashboard picks them up from the backend.
        installGateway("G-100", "Barn", 40.0, -100.0);
        installGateway("G-200", "Orchard", 40.0, -100.0);
        assertTrue(ProgramRun.waitFor(() -> titles(list).size() == 2));
        // A gateway with no health report yet labels its date as the installation date.
        assertEquals("Gateway installed:", text(row(list, "Barn"), R.id.device_last_view_label));

        // the gateways' health reports: Barn's last one is three hours old
        long now = System.currentTimeMillis() / 1000;
        // Only the report that is three hours old should raise the danger indicator; the current
        // one at 85 must leave Orchard's hidden.
        program.backend.reportHealth("G-100", health(now - 3 * 3600));
        program.backend.reportHealth("G-200", health(now));
        // The row is looked up again inside the predicate on every poll because rebinding may
        // replace the child views.
        assertTrue(ProgramRun.waitFor(() -> row(list, "Barn", r -> r.findViewById(R.id.device_danger_indicator).getVisibility() == View.VISIBLE)));
        assertEquals(View.GONE, row(list, "Orchard").findViewById(R.id.device_danger_indicator).getVisibility());

        // The last argument is 0 where a later test passes a company id; a suspended plan gives
        // the row a plan title.
        program.backend.setServicePlan("G-200", DeviceAdapter.ServicePlanStatus.SUSPENDED.getValue(), 0);
        // The plan views are added to the row only once the plan status has reached the app.
        assertTrue(ProgramRun.waitFor(() -> row(list, "Orchard", r -> r.findViewById(R.id.plan_title) != null)));
        assertEquals(main.getString(R.string.em_gateway_status_suspended_title), text(row(list, "Orchard"), R.id.plan_title));

        // The delete path needs the gateway's system id and install date, read from the adapter's
        // Device behind the Barn row.
        Device barn = device(list, "Barn");
        send("DELETE", "/gateways/G-100/" + barn.getSystemId() + "/" + barn.getInstallDate());
        assertTrue(ProgramRun.waitFor(() -> titles(list).equals(Collections.singletonList("Orchard"))));
    }

    @Test
    public void theSearchNarrowsTheListByNamePrefixAndClearingRestoresIt() throws IOException {
        MainActivity main = program.logIn("ann", "secret12");
        installGateway("G-100", "Barn", 40.0, -100.0);
        installGateway("G-200", "Orchard", 40.0, -100.0);
        RecyclerView list = main.findViewById(R.id.recyclerview);
        assertTrue(ProgramRun.waitFor(() -> titles(list).size() == 2));
        Toolbar toolbar = main.findViewById(R.id.toolbar);
        // The query field is appcompat's search text view inside the toolbar's search action view.
        TextView query = toolbar.getMenu().findItem(R.id.action_post_search).getActionView()
                .findViewById(androidx.appcompat.R.id.search_src_text);

        // "Or" is a prefix of Orchard only, so Barn must drop out.
        query.setText("Or");
        assertTrue(ProgramRun.waitFor(() -> titles(list).equals(Collections.singletonList("Orchard"))));

        // Clearing the text must restore both rows without a new backend call being needed.
        query.setText("");
        assertTrue(ProgramRun.waitFor(() -> titles(list).size() == 2));
    }

    @Test
    public void theLocationItemSortsByDistanceOnceAllowedAndATapMoreRestoresTheOrder() throws IOException {
        MainActivity main = program.logIn("ann", "secret12");
        installGateway("G-100", "Barn", 40.0, -100.0);
        installGateway("G-200", "Orchard", 45.0, -90.0);
        RecyclerView list = main.findViewById(R.id.recyclerview);
        long shown = SystemClock.uptimeMillis();
        // past the dashboard's own reload 3 s after it opened, which sets the list to the stored order
        assertTrue(ProgramRun.waitFor(() -> titles(list).size() == 2 && SystemClock.uptimeMillis() - shown > 3500));
        // The stored order is kept as the reference, so the test does not depend on which gateway
        // the backend lists first.
        List<String> listed = titles(list);
        Location nearTheLast = new Location("gps");
        // The position is put 0.1° from whichever gateway is listed second, so a distance sort
        // must swap the two. For example, if Barn is second, (40.1, -100.1) is close to Barn at
        // (40, -100) and far from Orchard at (45, -90).
        nearTheLast.setLatitude(listed.get(1).equals("Barn") ? 40.1 : 45.1);
        nearTheLast.setLongitude(listed.get(1).equals("Barn") ? -100.1 : -90.1);
        // The fused location client reports this position to the app when it next asks.
        FusedLocationProviderClient.setLocation(nearTheLast);
        Toolbar toolbar = main.findViewById(R.id.toolbar);
        View sorted = main.findViewById(R.id.toolbar_action_indicator);
        // The indicator marks a distance-sorted list, so it is hidden before any sort.
        assertEquals(View.GONE, sorted.getVisibility());

        // The first tap must ask for fine location before any sorting happens.
        toolbar.getMenu().performIdentifierAction(R.id.action_location, 0);
        assertEquals(Manifest.permission.ACCESS_FINE_LOCATION, shadowOf(main).getLastRequestedPermission().requestedPermissions[0]);
        // After a denial the list keeps its stored order, and the next tap asks again.
        answerPermissions(main, PackageManager.PERMISSION_DENIED);
        assertEquals(listed, titles(list));

        toolbar.getMenu().performIdentifierAction(R.id.action_location, 0);
        // Once permission is granted, the same tap sorts: the former second row moves first and
        // the indicator shows.
        answerPermissions(main, PackageManager.PERMISSION_GRANTED);
        assertTrue(ProgramRun.waitFor(() -> titles(list).equals(Arrays.asList(listed.get(1), listed.get(0)))));
        assertEquals(View.VISIBLE, sorted.getVisibility());

        // A further tap undoes the sort and hides the indicator again, without another permission
        // request.
        toolbar.getMenu().performIdentifierAction(R.id.action_location, 0);
        assertTrue(ProgramRun.waitFor(() -> titles(list).equals(listed)));
        assertEquals(View.GONE, sorted.getVisibility());
    }

    @Test
    public void aRowOpensTheDeviceDetailsAndGoesToTheTopAsLastViewed() throws IOException {
        MainActivity main = program.logIn("ann", "secret12");
        installGateway("G-100", "Barn", 40.0, -100.0);
        installGateway("G-200", "Orchard", 40.0, -100.0);
        RecyclerView list = main.findViewById(R.id.recyclerview);
        assertTrue(ProgramRun.waitFor(() -> titles(list).size() == 2));
        // The second row is used so that its move to the top at 163 can be seen.
        String second = titles(list).get(1);
        // The Device is captured before the click, because the click reorders the list.
        Device device = device(list, second);

        row(list, second).performClick();

        assertTrue(ProgramRun.waitFor(() -> secondary(main) instanceof DeviceDetailsFragment));
        // The details screen gets the tapped device's key under the "device_key" argument.
        assertEquals(device.getKey(), secondary(main).requireArguments().getString("device_key"));
        assertTrue(ProgramRun.waitFor(() -> titles(list).indexOf(second) == 0));
    }

    @Test
    public void theFloatingButtonsOpenTheInstallScreenOfEachGatewayType() {
        MainActivity main = program.logIn("ann", "secret12");

        main.findViewById(R.id.dashboard_add_gateway).performClick();
        assertTrue(ProgramRun.waitFor(() -> secondary(main) instanceof InstallDeviceStepOneFragment));
        // Back empties the secondary container, so the second click starts from a state where
        // nothing is open.
        main.getOnBackPressedDispatcher().onBackPressed();
        assertTrue(ProgramRun.waitFor(() -> secondary(main) == null));

        main.findViewById(R.id.dashboard_add_ip_gateway).performClick();
        assertTrue(ProgramRun.waitFor(() -> secondary(main) instanceof InstallGatewayPowerFragment));
    }

    @Test
    public void payNowOnAPendingPlanOpensThePaymentPageUntilItsBulletin() throws IOException {
        MainActivity main = program.logIn("ann", "secret12");
        installGateway("G-100", "Barn", 40.0, -100.0);
        // A pending plan gives the row a pay button that opens the payment page.
        program.backend.setServicePlan("G-100", DeviceAdapter.ServicePlanStatus.PENDING.getValue(), 0);
        RecyclerView list = main.findViewById(R.id.recyclerview);
        assertTrue(ProgramRun.waitFor(() -> row(list, "Barn", r -> r.findViewById(R.id.plan_button) != null)));
        assertEquals(main.getString(R.string.em_gateway_status_pending_title), text(row(list, "Barn"), R.id.plan_title));

        // The pay button exists only once the plan views are bound, which 185 waited for.
        row(list, "Barn").findViewById(R.id.plan_button).performClick();

        assertTrue(ProgramRun.waitFor(() -> secondary(main) instanceof PaymentMakePayFragment));
        WebView page = secondary(main).requireView().findViewById(R.id.card_details_web_view);
        // The payment page is loaded for the gateway whose row was tapped; its id ends the path.
        assertEquals("https://www.payments.example/iris/makePayment/G-100", shadowOf(page).getLastLoadedUrl());
        // The page must be loaded with the user's Basic authorization header as an additional
        // header.
        assertEquals("Basic YW5uOnNlY3JldDEy", shadowOf(page).getLastAdditionalHttpHeaders().get("Authorization"));
        // the vendor's page, paid, moves on to its bulletin
        shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "https://www.payments.example/iris/bulletin?paid=1");
        // Reaching the bulletin page closes the payment screen, which leaves the secondary
        // container empty.
        assertTrue(ProgramRun.waitFor(() -> secondary(main) == null));
    }

    @Test
    public void payNowFollowsThePlanAResellersContactOrTheReactivationPage() throws IOException {
        // The company is created before login, and its id is attached to Barn's plan at 205.
        long reseller = program.backend.addCompany("Agri Supplies", "sales@agri.example");
        MainActivity main = program.logIn("ann", "secret12");
        installGateway("G-100", "Barn", 40.0, -100.0);
        installGateway("G-200", "Orchard", 40.0, -100.0);
        // A suspended plan with a company points the user to that company's contact in a dialog.
        program.backend.setServicePlan("G-100", DeviceAdapter.ServicePlanStatus.SUSPENDED.getValue(), reseller);
        // A cancelled plan with no company (0) leads to the reactivation page instead.
        program.backend.setServicePlan("G-200", DeviceAdapter.ServicePlanStatus.CANCELLED.getValue(), 0);
        RecyclerView list = main.findViewById(R.id.recyclerview);
        assertTrue(ProgramRun.waitFor(() -> row(list, "Barn", r -> r.findViewById(R.id.plan_button) != null)
                && row(list, "Orchard", r -> r.findViewById(R.id.plan_button) != null)));

        row(list, "Barn").findViewById(R.id.plan_button).performClick();
        // The dialog message must end with the company's name and address on their own lines,
        // after a blank line.
        assertTrue(ProgramRun.waitFor(() -> message(ShadowDialog.getLatestDialog()).endsWith("\n\nAgri Supplies\nsales@agri.example")));

        row(list, "Orchard").findViewById(R.id.plan_button).performClick();
        assertTrue(ProgramRun.waitFor(() -> secondary(main) instanceof PaymentReactivationFragment));
        WebView page = secondary(main).requireView().findViewById(R.id.card_details_web_view);
        // The reactivation page uses the same header as the payment page, but a path for
        // reactivating the device.
        assertTrue(shadowOf(page).getLastLoadedUrl().endsWith("/iris/reactivateDevice/G-200"));
        assertEquals("Basic YW5uOnNlY3JldDEy", shadowOf(page).getLastAdditionalHttpHeaders().get("Authorization"));
    }

    @Test
    public void theDashboardOffersTheUpdateWhenANewerVersionIsOut() {
        // The backend reports a newer version than the running one, so the dashboard should offer
        // the update.
        program.backend.setAppVersion("1.1", "1.0");
        program.logIn("ann", "secret12");
        // Exactly one showing dialog must offer it; a duplicate offer fails the count.
        assertTrue(ProgramRun.waitFor(() -> updateDialogs("1.1") == 1));
    }

    @Test
    public void theRunningVersionIsOfferedNoUpdate() {
        program.logIn("ann", "secret12");
        // The app checks its version once, sending its own version to the backend.
        assertTrue(ProgramRun.waitFor(() -> program.backend.versionChecks().equals(Collections.singletonList("1.0"))));
        // nothing is to come of the answer: give it a second to arrive and be handled
        long asked = SystemClock.uptimeMillis();
        // The result is ignored: the wait only serves as a delay while the answer arrives.
        ProgramRun.waitFor(() -> SystemClock.uptimeMillis() - asked > 1000);
        // No dialog may offer the version that is already running.
        assertEquals(0, updateDialogs("1.0"));
    }

    /** A gateway's health report: its time and a good power supply (4.8 V). */
    private static Map<String, Object> health(long reportedAt) {
        Map<String, Object> health = new HashMap<>();
        // The time is in seconds, which matches how callers derive `now`.
        health.put("ts", reportedAt);
        health.put("p", 4800L);
        return health;
    }

    /** The shown dialogs that offer the version. */
    private long updateDialogs(String version) {
        // The expected text is built from the same resource, with the app name and version, so a
        // change of wording cannot break the match.
        String offer = program.context.getString(R.string.common_version_update_message, "EnviroMonitor", version);
        // Only dialogs still showing are counted, because the shadow keeps every dialog it has
        // ever seen.
        return ShadowDialog.getShownDialogs().stream().filter(d -> d.isShowing() && message(d).equals(offer)).count();
    }

    private static String message(Dialog dialog) {
        // A null dialog or a dialog without a message view gives "", so callers can compare
        // without null checks, for example when no dialog has been shown yet.
        TextView message = dialog == null ? null : dialog.findViewById(android.R.id.message);
        return message == null ? "" : message.getText().toString();
    }

    /** The user's answer in the system's permission dialog. */
    private static void answerPermissions(MainActivity main, int result) {
        // Reads the latest permission request that the activity made through the shadow.
        ShadowActivity.PermissionsRequest asked = shadowOf(main).getLastRequestedPermission();
        // Every requested permission gets the same answer.
        int[] results = new int[asked.requestedPermissions.length];
        Arrays.fill(results, result);
        if (result == PackageManager.PERMISSION_GRANTED) {
            // A grant is also recorded on the application, so later permission checks by the app
            // agree with the answer.
            shadowOf(main.getApplication()).grantPermissions(asked.requestedPermissions);
        }
        // The request was started as an activity for result, so the answer is delivered as that
        // result, carrying the names and results extras the system would send.
        shadowOf(main).receiveResult(shadowOf(main).getNextStartedActivityForResult().intent, Activity.RESULT_OK, new Intent()
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, asked.requestedPermissions)
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, results));
        // Running the main looper delivers the result callback before the caller checks the list.
        ShadowLooper.idleMainLooper();
    }

    private static DashBoardFragment dashboard(MainActivity main) {
        // Only top-level fragments are searched; if the dashboard is missing, the AssertionError
        // fails the test.
        for (Fragment fragment : main.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof DashBoardFragment) return (DashBoardFragment) fragment;
        }
        throw new AssertionError("no dashboard");
    }

    private static Fragment secondary(MainActivity main) {
        // The fragment in the secondary container, or null when nothing is open there.
        return main.getSupportFragmentManager().findFragmentById(R.id.fragmentContainerSecondary);
    }

    /** The titles of the rows drawn in the list. */
    private static List<String> titles(RecyclerView list) {
        // The list has no real window, so an exact 1080×1920 measure and layout are forced to make
        // it bind and place its rows.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        try {
            list.layout(0, 0, 1080, 1920);
        } catch (IndexOutOfBoundsException halfRefilled) {
            // the adapter shows the repository's own list, which its database thread refills:
            // a layout that meets it half refilled draws nothing, and the next look draws it
            return Collections.emptyList();
        }
        // Children come in screen order, so the index of a title is its position on screen; only
        // rows that fit the 1920 px height are counted.
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            titles.add(text(list.getChildAt(i), R.id.device_title));
        }
        return titles;
    }

    private static View row(RecyclerView list, String title) {
        // An absent title gives index -1, and getChildAt then returns null, so callers use this
        // form only after waiting for the row.
        return list.getChildAt(titles(list).indexOf(title));
    }

    /** Whether the row of that title is drawn and passes the check. */
    private static boolean row(RecyclerView list, String title, Predicate<View> check) {
        // Each call lays the list out again, so the check always sees the current rows.
        int index = titles(list).indexOf(title);
        return index >= 0 && check.test(list.getChildAt(index));
    }

    private static Device device(RecyclerView list, String title) {
        // The adapter index is taken to equal the child index, which holds while the list is
        // unscrolled and the first child is item 0.
        return ((DeviceAdapter) list.getAdapter()).getItems().get(titles(list).indexOf(title));
    }

    /** A gateway bought and installed by ann through the backend's cart. */
    private void installGateway(String did, String name, double lat, double lng) throws IOException {
        // The form is not URL-encoded, so names must not contain '&', '=' or spaces; the cart is
        // marked paid between the two requests, and completing it installs the gateway.
        send("POST", "/cart/emGateway", "sDid=" + did + "&sName=" + name + "&dLat=" + lat + "&dLng=" + lng);
        program.backend.markCartPaid(did);
        send("POST", "/gateways/completeCart/" + did);
    }

    private void send(String method, String path) throws IOException {
        // An empty form means no request body is sent.
        send(method, path, "");
    }

    /** A request of ann's, as another phone of hers would send it. */
    private void send(String method, String path, String form) throws IOException {
        // A new connection is made for each call, against the running backend's base URL.
        HttpURLConnection http = (HttpURLConnection) new URL(program.backend.getUrl() + path).openConnection();
        http.setRequestMethod(method);
        // The Basic header is built from the test user's credentials, the same account the app
        // logs in with.
        http.setRequestProperty("Authorization", "Basic "
                + Base64.getEncoder().encodeToString("ann:secret12".getBytes(StandardCharsets.UTF_8)));
        http.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        // A body is written only when there is a form, so DELETE and bare POST requests go out
        // without output.
        if (!form.isEmpty()) {
            http.setDoOutput(true);
            try (OutputStream out = http.getOutputStream()) {
                out.write(form.getBytes(StandardCharsets.UTF_8));
            }
        }
        // Reading the code sends the request and waits for the answer; any status but 200 fails
        // the test.
        assertEquals(200, http.getResponseCode());
    }
}
