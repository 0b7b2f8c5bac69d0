/*
 * Tests the profile screens, which MainActivity shows one at a time in its secondary container,
 * found through shown(). openProfile logs in, sets the backend names and waits until "Ann Moss" is
 * shown. Each test then drives one flow and checks the backend account: editing names and e-mail,
 * cropping a photo from the Gallery provider into a 300 by 300 avatar, the two-page password
 * change and its refusals shown in alerts, and the e-mail language. Helpers lay lists out by hand,
 * pick the crop intent out of the started activities and read alert text before closing the alert.
 */
package com.evrinex.enviromonitor.ui.fragments.profile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.canhub.cropper.CropImageActivity;
import com.evrinex.enviromonitor.ProgramRun;
import com.evrinex.enviromonitor.gallery.LibraryFragment;
import com.evrinex.enviromonitor.ui.activity.MainActivity;
import com.evrinex.enviromonitor.ui.widget.settings.EditableTextView;
import com.evrinex.login.preferences.LoginPreferences;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.util.Map;

import solnero.android.altoros.solnero.R;

/** The profile, opened from the dashboard's drawer: the user, the names and e-mail, the avatar, the password, the e-mail language. */
@RunWith(RobolectricTestRunner.class)
public class EditProfileTest {
    @Rule
    public final ProgramRun program = new ProgramRun();

    @Test
    public void theProfileShowsTheUserAndSavesEditedNamesAndEmail() {
        EditProfileFragment profile = openProfile();
        EditableTextView name = profile.requireView().findViewById(R.id.edit_profile_name);
        EditableTextView fullName = profile.requireView().findViewById(R.id.edit_profile_username);
        EditableTextView email = profile.requireView().findViewById(R.id.edit_profile_email);
        assertEquals("ann", name.getText().toString());
        assertEquals("ann@example.com", email.getText().toString());

        // The edit button makes the fields editable; the done action on the e-mail field then
        // saves all three values.
        profile.requireView().findViewById(R.id.edit_profile_edit_button).performClick();
        name.getEditText().setText("Annie");
        fullName.getEditText().setText("Moss-Lee");
        email.getEditText().setText("annie@example.com");
        email.getEditText().onEditorAction(EditorInfo.IME_ACTION_DONE);

        // The name field shows first and last name together, so "Annie Moss-Lee" appears only once
        // the save has gone through.
        assertTrue(ProgramRun.waitFor(() -> "Annie Moss-Lee".contentEquals(fullName.getText())));
        Map<String, Object> account = program.backend.account("ann");
        assertEquals("Annie", account.get("firstName"));
        assertEquals("Moss-Lee", account.get("lastName"));
        assertEquals("annie@example.com", account.get("email"));
        // After the save, the field is expected to be locked again.
        assertFalse(email.getEditText().isEnabled());
    }

    @Test
    public void aPictureFromTheGalleryIsCroppedAndUploadedAsTheAvatar() throws IOException {
        // Registers Gallery under the MediaStore authority, so the picker's media queries reach
        // it. Storage permissions are granted before the picker is opened.
        Robolectric.setupContentProvider(Gallery.class, MediaStore.AUTHORITY);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        EditProfileFragment profile = openProfile();
        MainActivity main = (MainActivity) profile.requireActivity();

        profile.requireView().findViewById(R.id.edit_profile_image).performClick();
        assertTrue(ProgramRun.waitFor(() -> shown(main) instanceof LibraryFragment && shown(main).getView() != null));
        RecyclerView grid = shown(main).requireView().findViewById(R.id.gallery_images);
        // One row is the single photo Gallery returns; rows() forces a layout so that it can be
        // counted.
        assertTrue(ProgramRun.waitFor(() -> rows(grid) == 1));
        grid.getChildAt(0).performClick();
        rows(grid); // the next frame binds the picked photo
        Toolbar toolbar = shown(main).requireView().findViewById(R.id.toolbar);
        toolbar.getMenu().performIdentifierAction(R.id.action_next, 0);

        // The cropper is built from the very intent main started and its first Button is clicked.
        // receiveResult then hands main the cropper's result code and intent as if the crop had
        // returned.
        Intent crop = cropStarted(main);
        Activity cropper = Robolectric.buildActivity(CropImageActivity.class, crop).setup().get();
        button((ViewGroup) cropper.findViewById(android.R.id.content)).performClick();
        shadowOf(main).receiveResult(crop, shadowOf(cropper).getResultCode(), shadowOf(cropper).getResultIntent());

        assertTrue(ProgramRun.waitFor(() -> program.backend.account("ann").get("imageUrl") != null));
        try (InputStream in = new URL((String) program.backend.account("ann").get("imageUrl")).openStream()) {
            Bitmap avatar = BitmapFactory.decodeStream(in);
            // The source photo is 400 by 300, so a square 300 by 300 avatar shows that it was
            // cropped and scaled before upload.
            assertEquals(300, avatar.getWidth());
            assertEquals(300, avatar.getHeight());
        }
        assertTrue(shown(main) instanceof EditProfileFragment);
    }

    @Test
    public void theCurrentPasswordLetsTheUserSetANewOne() {
        EditProfileFragment profile = openProfile();
        MainActivity main = (MainActivity) profile.requireActivity();

        enterPassword(main, profile, "secret12");
        confirmNewPassword(main, "better34", "better34");

        assertTrue(ProgramRun.waitFor(() -> program.backend.hasPassword("ann", "better34")));
        // The new password must reach both the backend and LoginPreferences, each polled on its
        // own.
        assertTrue(ProgramRun.waitFor(() -> "better34".equals(LoginPreferences.INSTANCE.getPassword(program.context))));
        assertTrue(shown(main) instanceof EditProfileFragment);
    }

    @Test
    public void aWrongCurrentPasswordAShortOrLongNewOneAndADifferentConfirmationAreRefused() {
        EditProfileFragment profile = openProfile();
        MainActivity main = (MainActivity) profile.requireActivity();

        // A wrong current password leaves the user on the same page with an alert whose title is
        // the invalid-password text.
        enterPassword(main, profile, "secret13");
        assertEquals(main.getString(R.string.common_login_invalid_password_caps), refusal());
        assertTrue(shown(main) instanceof EditProfileChangePasswordFragment);

        EditText current = shown(main).requireView().findViewById(R.id.edit_profile_current_password);
        current.setText("secret12");
        toolbar(main).getMenu().performIdentifierAction(R.id.action_next, 0);
        assertTrue(ProgramRun.waitFor(() -> shown(main) instanceof EditProfileConfirmNewPasswordFragment
                && shown(main).getView() != null));
        String length = main.getString(R.string.em_edit_profile_error_password_length);
        // 51 characters, ten letters five times plus "k". With the 5-character "abc12", it
        // brackets the accepted 8-character passwords from both sides.
        String tooLong = "abcdefghij".repeat(5) + "k";
        String[][] refused = {{"abc12", "abc12", length}, {tooLong, tooLong, length},
                {"better34", "better35", main.getString(R.string.dm_password_dont_match_alert)}};
        for (String[] entry : refused) {
            confirmNewPassword(main, entry[0], entry[1]);
            // Each refusal is read from the alert's message and the page stays the same. The
            // backend still holds the old password at the end.
            assertEquals(entry[2], message());
            assertTrue(shown(main) instanceof EditProfileConfirmNewPasswordFragment);
        }
        assertTrue(program.backend.hasPassword("ann", "secret12"));
    }

    @Test
    public void thePickedEmailLanguageIsSavedAndShown() {
        EditProfileFragment profile = openProfile();
        MainActivity main = (MainActivity) profile.requireActivity();

        profile.requireView().findViewById(R.id.edit_profile_change_email_language).performClick();
        assertTrue(ProgramRun.waitFor(() -> shown(main) instanceof ChangeLanguageSettingsFragment
                && shown(main).getView() != null));
        RecyclerView languages = shown(main).requireView().findViewById(R.id.email_settings_language_list);
        // More than three drawn rows guarantees that the fourth exists before index 3 is tapped;
        // that row saves "de" and shows "Deutsch".
        assertTrue(ProgramRun.waitFor(() -> rows(languages) > 3));
        languages.getChildAt(3).performClick();

        assertTrue(ProgramRun.waitFor(() -> shown(main) instanceof EditProfileFragment));
        assertEquals("de", program.backend.account("ann").get("lang"));
        TextView language = profile.requireView().findViewById(R.id.two_line_text_second);
        assertEquals("Deutsch", language.getText().toString());
    }

    // region the program's screens

    /** Logs Ann (Ann Moss) in and opens the profile from the dashboard's drawer. */
    private EditProfileFragment openProfile() {
        // setNames runs after login but before the profile opens, so the profile loads "Ann Moss".
        // Waiting for that text ensures the data has arrived before a test edits it.
        MainActivity main = program.logIn("ann", "secret12");
        program.backend.setNames("ann", "Ann", "Moss");
        main.findViewById(R.id.navigation_edit_profile).performClick();
        assertTrue(ProgramRun.waitFor(() -> shown(main) instanceof EditProfileFragment && shown(main).getView() != null));
        EditableTextView fullName = shown(main).requireView().findViewById(R.id.edit_profile_username);
        assertTrue(ProgramRun.waitFor(() -> "Ann Moss".contentEquals(fullName.getText())));
        return (EditProfileFragment) shown(main);
    }

    /** Opens the password change from the profile and enters the current password. */
    private static void enterPassword(MainActivity main, EditProfileFragment profile, String password) {
        // Does not wait for the outcome of next; callers check either the alert or the page that
        // follows.
        profile.requireView().findViewById(R.id.edit_profile_password).performClick();
        assertTrue(ProgramRun.waitFor(() -> shown(main) instanceof EditProfileChangePasswordFragment
                && shown(main).getView() != null));
        ((EditText) shown(main).requireView().findViewById(R.id.edit_profile_current_password)).setText(password);
        toolbar(main).getMenu().performIdentifierAction(R.id.action_next, 0);
    }

    /** Enters the new password and its confirmation and saves. */
    private static void confirmNewPassword(MainActivity main, String password, String confirmation) {
        // Waits for the new-password page each time, which also works after a refusal because that
        // page stays shown.
        assertTrue(ProgramRun.waitFor(() -> shown(main) instanceof EditProfileConfirmNewPasswordFragment
                && shown(main).getView() != null));
        View page = shown(main).requireView();
        ((EditText) page.findViewById(R.id.edit_profile_new_password)).setText(password);
        ((EditText) page.findViewById(R.id.edit_profile_confirm_new_password)).setText(confirmation);
        toolbar(main).getMenu().performIdentifierAction(R.id.action_save, 0);
    }

    /** The crop the program started, past what the dashboard started before it. */
    private static Intent cropStarted(MainActivity main) {
        // Each call takes the next started-for-result intent off main's record. Intents without a
        // component or for other activities, such as those the dashboard started, are skipped.
        // AssertionError is thrown once none is left.
        for (ShadowActivity.IntentForResult next; (next = shadowOf(main).getNextStartedActivityForResult()) != null; ) {
            if (next.intent.getComponent() != null
                    && CropImageActivity.class.getName().equals(next.intent.getComponent().getClassName())) {
                return next.intent;
            }
        }
        throw new AssertionError("no crop started");
    }

    private static Fragment shown(MainActivity main) {
        // The fragment in the secondary container, or null if it is empty.
        return main.getSupportFragmentManager().findFragmentById(R.id.fragmentContainerSecondary);
    }

    private static Toolbar toolbar(MainActivity main) {
        // Reads from whichever page is currently shown; requireView throws if that page has no
        // view yet.
        return shown(main).requireView().findViewById(R.id.toolbar);
    }

    /** The title of the shown error alert, which is then closed. */
    private static String refusal() {
        // The newest dialog must still be showing. Its title is found through the appcompat alert
        // id, and the TextView stays readable after dismiss.
        Dialog alert = ShadowDialog.getLatestDialog();
        assertTrue(alert.isShowing());
        TextView title = alert.findViewById(androidx.appcompat.R.id.alertTitle);
        alert.dismiss();
        return title.getText().toString();
    }

    /** The message of the shown error alert, which is then closed. */
    private static String message() {
        Dialog alert = ShadowDialog.getLatestDialog();
        assertTrue(alert.isShowing());
        // The same as refusal, but reads the platform message view instead of the title.
        TextView message = alert.findViewById(android.R.id.message);
        alert.dismiss();
        return message.getText().toString();
    }

    /** The number of rows drawn in the list, laid out on a tall screen. */
    private static int rows(RecyclerView list) {
        // Measures exactly 1080 by 4000 and lays the list out at that size, so short lists draw
        // every row. The count is of drawn children, not adapter items.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 4000);
        return list.getChildCount();
    }

    private static Button button(ViewGroup group) {
        // Depth-first in child order, so a nested group's button is found before that of a later
        // sibling. Returns null if there is no Button at all.
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            Button found = child instanceof Button ? (Button) child
                    : child instanceof ViewGroup ? button((ViewGroup) child) : null;
            if (found != null) return found;
        }
        return null;
    }

    // endregion

    /** The phone's gallery: one landscape photo. */
    public static class Gallery extends ContentProvider {
        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
            // The URI, selection and sort order are ignored. The single row has three values, so
            // the requested projection must have exactly three columns, or MatrixCursor.addRow
            // throws.
            MatrixCursor cursor = new MatrixCursor(projection);
            cursor.addRow(new Object[] {1L, photo().getAbsolutePath(), 1700000000L});
            return cursor;
        }

        private File photo() {
            // Created once in the files directory as a 400 by 300 PNG of a single colour. The
            // checked IOException is wrapped because query cannot throw it.
            File file = new File(getContext().getFilesDir(), "field.png");
            if (!file.exists()) {
                Bitmap bitmap = Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888);
                bitmap.eraseColor(0xFF336633);
                try (OutputStream out = new FileOutputStream(file)) {
                    bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
                } catch (IOException e) {
                    throw new IllegalStateException(e);
                }
            }
            return file;
        }

        @Override
        public String getType(Uri uri) {
            // Every URI is reported as PNG, matching the only file this provider serves.
            return "image/png";
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            // Writes are not supported: insert returns null, and delete and update return 0.
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] selectionArgs) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
            return 0;
        }
    }
}
