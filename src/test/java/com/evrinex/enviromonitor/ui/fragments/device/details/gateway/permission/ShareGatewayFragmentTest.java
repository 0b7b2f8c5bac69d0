/*
 * Tests the gateway sharing screens end to end. Users and gateways are created on the program's
 * backend, permissions are set by sending requests as the owner account, and ShareGatewayFragment
 * and its child screens are then driven by clicks. After each UI action the test polls level(),
 * which reads the permission list back from the backend, so the checks are on stored state and not
 * only on the screen. The system field names the gateway that grant and level act on; each test
 * sets it first, and the second test reassigns it to move between gateways.
 */
package com.evrinex.enviromonitor.ui.fragments.device.details.gateway.permission;

import static com.evrinex.enviromonitor.ui.fragments.device.DeviceTestSteps.text;
import static com.evrinex.enviromonitor.ui.fragments.device.DeviceTestSteps.toolbar;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.evrinex.enviromonitor.ProgramRun;
import com.evrinex.enviromonitor.R;
import com.evrinex.enviromonitor.api.response.SharedUser;
import com.evrinex.enviromonitor.ui.fragments.device.DeviceTestSteps;
import com.evrinex.enviromonitor.ui.fragments.device.DeviceSettingsFragment;
import com.evrinex.enviromonitor.ui.widget.view.settings.data.OptionData;
import com.google.gson.JsonElement;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** Sharing a gateway: its owner and users, their read/write switch, removal, handing the ownership over, and adding or inviting users. */
@RunWith(RobolectricTestRunner.class)
public class ShareGatewayFragmentTest {
    /**
     * The owner's login as user:password, passed to screens.send so setup requests run as the
     * owner whichever account is logged in.
     */
    private static final String ANN = "ann:secret12";

    @Rule
    public final ProgramRun program = new ProgramRun();
    private final DeviceTestSteps screens = new DeviceTestSteps(program);
    /**
     * The id of the system that grant() and level() address. It is unset until a test assigns the
     * id returned by installGateway.
     */
    private long system;

    @Test
    public void theOwnerSwitchesRemovesAndOffersTheOwnershipToUsers() {
        screens.logIn("ann", "secret12");
        int bob = program.backend.createUser("bob", "secret34", "bob@example.com");
        int carl = program.backend.createUser("carl", "secret56", "carl@example.com");
        system = screens.installGateway(ANN, "GW0001", "Field");
        grant("bob@example.com", "write");
        grant("carl@example.com", "read");
        screens.openGateway();
        // The settings row counts three users: the owner plus the two granted ones. The list below
        // holds only the two, because the owner is shown apart.
        ShareGatewayFragment share = openSharing(screens.openSettings(), 3);
        RecyclerView users = share.requireView().findViewById(R.id.users_list);
        assertTrue(ProgramRun.waitFor(() -> DeviceTestSteps.items(users).size() == 2));
        // The owner's row is formatted as username, a spaced dash, then email.
        assertEquals("ann - ann@example.com", text(share.requireView(), R.id.owner_name_view));

        // the switches work once the gateway has loaded
        assertTrue(ProgramRun.waitFor(() -> row(users, "carl").findViewById(R.id.share_switch_edit_view).isEnabled()));
        // Clicking the switch moves the user from read to write.
        row(users, "carl").findViewById(R.id.share_switch_edit_view).performClick();
        // The wait needs both the stored level change and the progress dialog closed; otherwise
        // the next clicks could land while the request is still running.
        assertTrue(ProgramRun.waitFor(() -> "write".equals(level(carl)) && !ShadowDialog.getLatestDialog().isShowing()));
        // the reply names carl alone, at his new level: no hand-over is pending
        TextView changeOwner = share.requireView().findViewById(R.id.change_owner_button);
        assertEquals(program.context.getString(R.string.em_permissions_change_owner), changeOwner.getText().toString());

        // The edit action turns the rows' icons into selectors. With one row selected, the bottom
        // button removes that user, whose level then reads null, and its label returns to the
        // add-user title.
        toolbar(share).getMenu().performIdentifierAction(R.id.action_edit, 0);
        row(users, "carl").findViewById(R.id.share_radio_icon).performClick();
        TextView button = share.requireView().findViewById(R.id.add_user_button);
        button.performClick();
        assertTrue(ProgramRun.waitFor(() -> level(carl) == null));
        String add = program.context.getString(R.string.em_permission_add_user_title);
        assertTrue(ProgramRun.waitFor(() -> add.contentEquals(button.getText())));

        // In change-owner mode the same bottom button acts on the selected row and raises
        // ChangeOwnerDialogFragment. Confirming it stores the pending level for the chosen user.
        changeOwner.performClick();
        row(users, "bob").findViewById(R.id.share_radio_icon).performClick();
        button.performClick();
        assertTrue(ProgramRun.waitFor(() -> share.getChildFragmentManager().findFragmentByTag(ChangeOwnerDialogFragment.class.getName()) != null));
        AlertDialog question = (AlertDialog) ((ChangeOwnerDialogFragment) share.getChildFragmentManager()
                .findFragmentByTag(ChangeOwnerDialogFragment.class.getName())).requireDialog();
        question.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue(ProgramRun.waitFor(() -> "write_pending_admin".equals(level(bob))));

        String cancel = program.context.getString(R.string.em_change_ownership_cancel_change_owner);
        // While a hand-over is pending, the change-owner button becomes its cancel.
        assertTrue(ProgramRun.waitFor(() -> cancel.contentEquals(changeOwner.getText())));
        changeOwner.performClick();
        // Cancelling returns the chosen user to plain write, and the owner, id 1 here as the first
        // account created, stays admin.
        assertTrue(ProgramRun.waitFor(() -> "write".equals(level(bob))));
        assertEquals("admin", level(1));
    }

    @Test
    public void anOfferedOwnershipIsAcceptedOrDeclined() {
        // The user who logs in is created first, so that user is id 1 in the permission list
        // posted below.
        screens.logIn("bob", "secret34");
        program.backend.createUser("ann", "secret12", "ann@example.com");
        long first = screens.installGateway(ANN, "GW0001", "Field");
        long second = screens.installGateway(ANN, "GW0002", "Barn");
        for (long s : new long[]{first, second}) {
            system = s;
            grant("bob@example.com", "write");
            // Each gateway is given a pending hand-over to id 1 directly on the backend, with no
            // UI, so both gateways show the offer when opened.
            screens.send(ANN, "POST", "/systems/" + s + "/permissionsById", "[{\"iUserId\":1,\"sPermissionLevel\":\"write_pending_admin\"}]");
        }

        system = first;
        View invitation = openOffer("g1");
        invitation.findViewById(R.id.accept_button).performClick();
        assertTrue(ProgramRun.waitFor(() -> "admin".equals(level(1))));
        // Accepting makes id 1 admin and lowers the previous owner, id 2, to write.
        assertEquals("write", level(2));

        // openOffer pushed the details, settings and sharing screens, so three back presses return
        // to where the next gateway can be opened.
        screens.back();
        screens.back();
        screens.back();
        system = second;
        openOffer("g2").findViewById(R.id.decline_button).performClick();
        assertTrue(ProgramRun.waitFor(() -> "write".equals(level(1))));
        // Declining leaves the offered user at write and the owner still admin.
        assertEquals("admin", level(2));
    }

    @Test
    public void theOwnerAddsAnAccountFoundByItsEmailAndInvitesAnEmailWithoutOne() {
        screens.logIn("ann", "secret12");
        int bob = program.backend.createUser("bob", "secret34", "bob@example.com");
        system = screens.installGateway(ANN, "GW0001", "Field");
        screens.openGateway();
        // A count of 1 means only the owner, since no one has been granted yet.
        ShareGatewayFragment share = openSharing(screens.openSettings(), 1);

        AddSharedUserFragment add = openAdd(share);
        ((EditText) add.requireView().findViewById(R.id.add_user_user_email)).setText("bob@example.com");
        add.requireView().findViewById(R.id.share_email_button).performClick();
        // An email with a registered account leads to the account chooser rather than the invite
        // screen.
        ChooseSharedAccountFragment choose = screens.waitForTop(ChooseSharedAccountFragment.class);
        RecyclerView accounts = choose.requireView().findViewById(R.id.users_accounts_list);
        assertTrue(ProgramRun.waitFor(() -> DeviceTestSteps.items(accounts).size() == 1));
        // the one account found is ticked already, to read
        choose.requireView().findViewById(R.id.add_account_button).performClick();
        assertTrue(ProgramRun.waitFor(() -> "read".equals(level(bob))));
        // Adding the account returns to the sharing screen, which openAdd needs on top again.
        screens.waitForTop(ShareGatewayFragment.class);

        add = openAdd(share);
        ((EditText) add.requireView().findViewById(R.id.add_user_user_email)).setText("dora@example.com");
        add.requireView().findViewById(R.id.share_email_button).performClick();
        // An email with no account leads to the invite screen instead.
        InviteUnregisterUserFragment invite = screens.waitForTop(InviteUnregisterUserFragment.class);
        invite.requireView().findViewById(R.id.send_invite_btn).performClick();
        // The backend records sent mail, and one message must go to the typed address; the invite
        // screen then closes.
        assertTrue(ProgramRun.waitFor(() -> program.backend.sentEmails().stream().anyMatch(e -> e.to.equals("dora@example.com"))));
        assertTrue(ProgramRun.waitFor(() -> !(screens.top() instanceof InviteUnregisterUserFragment)));
    }

    /** Taps "add user" on the sharing screen once the gateway has loaded there. */
    private AddSharedUserFragment openAdd(ShareGatewayFragment share) {
        View button = share.requireView().findViewById(R.id.add_user_button);
        // The click repeats inside the poll, because a tap before the gateway loads does nothing.
        // The check skips clicking once the add screen is on top, so it never opens twice.
        assertTrue(ProgramRun.waitFor(() -> {
            if (!(screens.top() instanceof AddSharedUserFragment)) button.performClick();
            return screens.top() instanceof AddSharedUserFragment;
        }));
        return screens.waitForTop(AddSharedUserFragment.class);
    }

    /** Opens the gateway's sharing as the offered user; returns the screen once the offer shows. */
    private View openOffer(String key) {
        screens.openGateway(key);
        View screen = openSharing(screens.openSettings(), 2).requireView();
        assertTrue(ProgramRun.waitFor(() -> screen.findViewById(R.id.invited_user_container).getVisibility() == View.VISIBLE));
        return screen;
    }

    /** Taps the settings' sharing row once it counts the gateway's users. */
    private ShareGatewayFragment openSharing(DeviceSettingsFragment settings, int count) {
        RecyclerView rows = settings.requireView().findViewById(R.id.device_settings_list);
        // The subtitle is formatted with the expected count. The row matches only after the
        // settings screen has counted the gateway's users, not on its first draw.
        String subtitle = program.context.getString(R.string.em_gateway_settings_permission_descripiton, count);
        // The adapter is null until the settings list has been set up, and rows may have no
        // subtitle, so both are checked before comparing.
        assertTrue(ProgramRun.waitFor(() -> rows.getAdapter() != null && DeviceTestSteps.items(rows).stream()
                .anyMatch(o -> ((OptionData) o).getSubTitle() != null && subtitle.contentEquals(((OptionData) o).getSubTitle()))));
        DeviceTestSteps.tapSetting(settings, OptionData.TYPE_PERMISSION);
        return screens.waitForTop(ShareGatewayFragment.class);
    }

    private void grant(String email, String level) {
        // Sent as the owner with a form-encoded body, to the system that the system field names.
        screens.send(ANN, "POST", "/systems/" + system + "/permissions", "sEmail=" + email + "&sPermissionLevel=" + level);
    }

    /** The user's level on the system, as the backend keeps it. */
    private String level(int userId) {
        // The permission list is read as the owner. Each element has iUserId and sPermissionLevel.
        // A user who is absent yields null, which is how the tests detect a removal.
        for (JsonElement user : screens.send(ANN, "GET", "/systems/" + system + "/permissions", "").getAsJsonArray()) {
            if (user.getAsJsonObject().get("iUserId").getAsInt() == userId) {
                return user.getAsJsonObject().get("sPermissionLevel").getAsString();
            }
        }
        return null;
    }

    private static View row(RecyclerView users, String name) {
        for (int i = 0; i < DeviceTestSteps.items(users).size(); i++) {
            // Rows are matched by sUsername in adapter order. If no row matches, the test fails
            // with the missing name.
            if (name.equals(((SharedUser) DeviceTestSteps.items(users).get(i)).sUsername)) return DeviceTestSteps.row(users, i);
        }
        throw new AssertionError("No row of " + name);
    }
}
