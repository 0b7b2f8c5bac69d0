/*
 * Seeds messages for account 1 in the backend and checks what the app shows: the unread count in
 * the drawer, the inbox listing newest first, and the count falling once a message is opened. A
 * second test writes an urgent message to the Firebase database's "urgentMsg" reference and
 * follows its banner to the message. `rows` forces a layout, as the list has no real window.
 */
package com.evrinex.enviromonitor.ui.fragments.dashboard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.evrinex.backend.BackendServer;
import com.evrinex.enviromonitor.ProgramRun;
import com.evrinex.enviromonitor.ui.activity.MainActivity;
import com.evrinex.login.preferences.LoginPreferences;
import com.google.firebase.database.FirebaseDatabase;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;
import java.util.Map;

import solnero.android.altoros.solnero.R;

/** Messages: the drawer's inbox, a message read from it, the unread count, and the urgent banner. */
@RunWith(RobolectricTestRunner.class)
public class MessagesListFragmentTest {
    /** The id of the first account of a fresh backend, which logIn creates. */
    private static final int ANN = 1;

    /**
     * The rule provides the backend and the login; messages are addressed to the account id it
     * creates.
     */
    @Rule
    public final ProgramRun program = new ProgramRun();

    @Test
    public void aMessageOpenedFromTheDrawersInboxIsReadAndTheUnreadCountFalls() {
        // Both messages exist before login, so the first unread count already includes both.
        program.backend.addMessage(ANN, "Frost warning");
        program.backend.addMessage(ANN, "Storm ahead");
        MainActivity main = program.logIn("ann", "secret12");
        // The seeded messages depend on the logged-in account having id 1.
        assertEquals(ANN, LoginPreferences.INSTANCE.getUserId(main));
        TextView unread = main.findViewById(R.id.status);
        assertTrue(ProgramRun.waitFor(() -> unread.getVisibility() == View.VISIBLE && unread.getText().toString().equals("2")));

        // The drawer's messages entry opens the inbox in the secondary container.
        main.findViewById(R.id.messages_container).performClick();
        assertTrue(ProgramRun.waitFor(() -> secondary(main) instanceof MessagesListFragment));
        RecyclerView inbox = secondary(main).requireView().findViewById(R.id.message_list);
        assertTrue(ProgramRun.waitFor(() -> rows(inbox) == 2));
        // The message added last is listed first.
        assertEquals("Storm ahead", ((TextView) inbox.getChildAt(0).findViewById(R.id.message_subject)).getText().toString());

        // Opening a message marks it read, so the unread count drops from 2 to 1.
        inbox.getChildAt(0).performClick();

        assertTrue(ProgramRun.waitFor(() -> secondary(main) instanceof MessagesContentFragment));
        assertTrue(ProgramRun.waitFor(() -> unread.getText().toString().equals("1")));
    }

    @Test
    public void anUrgentMessageShowsTheBannerAndReadMoreOpensIt() {
        MainActivity main = program.logIn("ann", "secret12");
        // Added after login; the returned id is what the banner must open.
        int id = program.backend.addMessage(ANN, "Storm ahead");
        Map<String, Object> urgent = new HashMap<>();
        urgent.put("subject", "Storm ahead");
        // The id is written as a string but read back as an int argument at 495.
        urgent.put("id", String.valueOf(id));
        urgent.put("systemMessage", false);
        // Setting the value triggers the app's database listener, which shows the banner.
        FirebaseDatabase.getInstance(BackendServer.FIREBASE_URL).getReference("urgentMsg").setValue(urgent);

        View banner = main.findViewById(R.id.urgent_message);
        assertTrue(ProgramRun.waitFor(() -> banner.getVisibility() == View.VISIBLE));
        assertEquals("Storm ahead", ((TextView) banner.findViewById(R.id.message)).getText().toString());

        // The banner's button opens the content screen with the message's id as an argument.
        banner.findViewById(R.id.button).performClick();

        assertTrue(ProgramRun.waitFor(() -> secondary(main) instanceof MessagesContentFragment));
        assertEquals(id, secondary(main).requireArguments().getInt("arg_message_id"));
    }

    private static Fragment secondary(MainActivity main) {
        return main.getSupportFragmentManager().findFragmentById(R.id.fragmentContainerSecondary);
    }

    /** The number of rows drawn in the list. */
    private static int rows(RecyclerView list) {
        // A fixed 1080×1920 measure and layout make the list bind its rows; only rows that fit are
        // counted.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        return list.getChildCount();
    }
}
