/*
 * Checks the tutorial dialogs across a user's sessions: the start dialog and its tour on the first
 * dashboard, the gateway tour the first time a gateway's details open, and that neither appears
 * again. tour() walks a TutorialFragment page by page, waiting for each page to lay out and for
 * the title to change after Next, and collects the titles to compare with resource strings. The
 * gateway is created through raw HTTP posts to the backend, outside the app. Screens are found
 * through MainActivity's fragment containers, and dialogs by a child-fragment tag equal to their
 * class name.
 */
package com.evrinex.enviromonitor.ui.fragments.dialogs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.evrinex.enviromonitor.ProgramRun;
import com.evrinex.enviromonitor.ui.activity.MainActivity;
import com.evrinex.enviromonitor.ui.fragments.dashboard.DashBoardFragment;
import com.evrinex.enviromonitor.ui.fragments.device.DeviceDetailsFragment;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;

import solnero.android.altoros.solnero.R;

/** The tours: the welcome and its "not now" tour on the first dashboard, the gateway tour on the first gateway, each once. */
@RunWith(RobolectricTestRunner.class)
public class TutorialsTest {
    @Rule
    public final ProgramRun program = new ProgramRun();

    @Test
    public void theWelcomeWithItsTourAndTheGatewayTourShowOnce() throws IOException {
        MainActivity main = program.logIn("ann", "secret12");
        DashBoardFragment dashboard = dashboard(main);
        // Choosing not now on the start dialog still leads into the dashboard tour, whose three
        // pages are checked next.
        shownDialog(dashboard, TutorialStartFragment.class).requireView()
                .findViewById(R.id.tutorial_start_not_now).performClick();
        assertEquals(titles(main, R.string.em_tutorial_profile_title, R.string.em_tutorial_searching_title,
                R.string.em_tutorial_sorting_title), tour(dashboard));

        installGateway("001D0A1A2B3C", "North field");
        assertEquals(titles(main, R.string.em_tutorial_gateway_title), tour(openGateway(main)));
        // After going back, opening the gateway again must show no tour. shownTour settles the
        // looper first, so a tour that was queued would still be seen.
        main.onBackPressed();
        assertNull(shownTour(openGateway(main)));

        // A reopened activity is a new session. The start dialog must not be added there either.
        DashBoardFragment next = dashboard(program.reopen());
        assertNull(next.getChildFragmentManager().findFragmentByTag(TutorialStartFragment.class.getName()));
    }

    private static DashBoardFragment dashboard(MainActivity main) {
        return (DashBoardFragment) main.getSupportFragmentManager().findFragmentById(R.id.fragmentContainer);
    }

    /** Opens the only gateway on the dashboard and waits until its details are shown. */
    private static DeviceDetailsFragment openGateway(MainActivity main) {
        RecyclerView list = main.findViewById(R.id.recyclerview);
        // The wait is for exactly one drawn row, so the click below hits the only gateway.
        assertTrue(ProgramRun.waitFor(() -> rows(list) == 1));
        list.getChildAt(0).performClick();
        // The wait is for a details fragment in the secondary container that has a view and a
        // toolbar titled with the gateway's name, so the screen is this gateway's and not a
        // placeholder.
        assertTrue(ProgramRun.waitFor(() -> details(main) != null && details(main).getView() != null
                && "North field".contentEquals(((Toolbar) details(main).requireView().findViewById(R.id.toolbar)).getTitle())));
        return details(main);
    }

    private static DeviceDetailsFragment details(MainActivity main) {
        Fragment shown = main.getSupportFragmentManager().findFragmentById(R.id.fragmentContainerSecondary);
        return shown instanceof DeviceDetailsFragment ? (DeviceDetailsFragment) shown : null;
    }

    /** Goes through the tour that the screen shows, pressing each page's Next; returns the pages' titles. */
    private static List<String> tour(Fragment screen) {
        DialogFragment tour = shownDialog(screen, TutorialFragment.class);
        List<String> titles = new ArrayList<>();
        // The loop ends when the last page's Next dismisses the dialog, which removes it from its
        // manager.
        while (tour.isAdded()) {
            // A width above zero means the pager has laid out the page, so its title and button
            // are live.
            assertTrue(ProgramRun.waitFor(() -> page(tour) != null && page(tour).getWidth() > 0));
            String shown = ((TextView) page(tour).findViewById(R.id.tutorial_title)).getText().toString();
            titles.add(shown);
            page(tour).findViewById(R.id.tutorial_next).performClick();
            // The wait ends when the dialog is gone or the title has changed, so no page is read
            // twice and none is skipped.
            assertTrue(ProgramRun.waitFor(() -> !tour.isAdded() || page(tour) != null && !shown.contentEquals(
                    ((TextView) page(tour).findViewById(R.id.tutorial_title)).getText())));
        }
        return titles;
    }

    /** The tour's page in view, or null before the pager has laid it out. */
    private static View page(DialogFragment tour) {
        View title = tour.getView() == null ? null : tour.getView().findViewById(R.id.tutorial_title);
        // The page is taken to be the title's parent view, which also holds the Next button.
        return title == null ? null : (View) title.getParent();
    }

    /** The tour the screen shows once it has settled, or null. */
    private static Fragment shownTour(Fragment screen) {
        // Idling the main looper runs pending fragment transactions first; without it, a lookup
        // that runs too early would pass with null.
        ShadowLooper.idleMainLooper();
        return screen.getChildFragmentManager().findFragmentByTag(TutorialFragment.class.getName());
    }

    private static DialogFragment shownDialog(Fragment screen, Class<? extends DialogFragment> type) {
        assertTrue(ProgramRun.waitFor(() -> {
            Fragment dialog = screen.getChildFragmentManager().findFragmentByTag(type.getName());
            return dialog != null && dialog.getView() != null;
        }));
        // The fragment is looked up again after the wait, because the lambda can only return a
        // boolean.
        return (DialogFragment) screen.getChildFragmentManager().findFragmentByTag(type.getName());
    }

    private static List<String> titles(MainActivity main, int... ids) {
        List<String> titles = new ArrayList<>();
        for (int id : ids) titles.add(main.getString(id));
        return titles;
    }

    /** A gateway bought for Ann on the web: its cart paid and completed. */
    private void installGateway(String did, String name) throws IOException {
        // Spaces in the name are escaped as %20 for the query string, so the example name becomes
        // North%20field. The coordinates are fixed values.
        post("/cart/emGateway?sDid=" + did + "&sName=" + name.replace(" ", "%20") + "&dLat=40.5&dLng=-100.25");
        // The cart is marked paid directly on the backend, between creating the cart and
        // completing it.
        program.backend.markCartPaid(did);
        post("/gateways/completeCart/" + did);
    }

    private void post(String path) throws IOException {
        HttpURLConnection http = (HttpURLConnection) new URL(program.backend.getUrl() + path).openConnection();
        http.setRequestMethod("POST");
        http.setRequestProperty("Authorization", "Basic "
                + Base64.getEncoder().encodeToString("ann:secret12".getBytes(StandardCharsets.UTF_8)));
        http.setDoOutput(true);
        // Opening and closing the output stream sends the POST with an empty body before the reply
        // is read.
        http.getOutputStream().close();
        try (InputStream in = http.getInputStream()) {
            String reply = new String(in.readAllBytes(), StandardCharsets.UTF_8);
            // Every reply must carry a null error. The reply text is the failure message, so a
            // rejection shows why.
            assertTrue(reply, reply.contains("\"error\":null"));
        }
    }

    /** The number of rows drawn in the list, laid out on a tall screen. */
    private static int rows(RecyclerView list) {
        // With no window to size it, the list is measured and laid out at an exact 1080 by 4000.
        // The child count then equals the rows actually drawn.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 4000);
        return list.getChildCount();
    }
}
