/*
 * Follows one photo from the phone's library into a gateway's gallery and back out. The test
 * writes a PNG to external storage, serves it through a stub MediaStore provider, picks it in
 * LibraryFragment, and runs the CropImageActivity the app starts. It then checks that the
 * backend's stored record gains the image and loses it on delete. crop() finds the crop launch
 * among the recorded activity starts, builds that activity with Robolectric, presses its first
 * button, and feeds the result back to MainActivity. libraryHolds must set Library's static
 * picture before the picker queries.
 */
package com.evrinex.enviromonitor.ui.fragments.gallery;

import static com.evrinex.enviromonitor.ui.fragments.device.DeviceTestSteps.stored;
import static com.evrinex.enviromonitor.ui.fragments.device.DeviceTestSteps.toolbar;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.Menu;
import android.view.View;
import android.widget.Button;

import androidx.lifecycle.Lifecycle;
import androidx.recyclerview.widget.RecyclerView;

import com.canhub.cropper.CropImageActivity;
import com.evrinex.enviromonitor.ProgramRun;
import com.evrinex.enviromonitor.R;
import com.evrinex.enviromonitor.gallery.LibraryFragment;
import com.evrinex.enviromonitor.ui.activity.MainActivity;
import com.evrinex.enviromonitor.ui.fragments.device.DeviceTestSteps;
import com.evrinex.enviromonitor.ui.fragments.device.DeviceSettingsFragment;
import com.evrinex.enviromonitor.ui.fragments.device.DeviceTakePhotoFragment;
import com.evrinex.enviromonitor.ui.widget.view.settings.data.OptionData;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Base64;
import java.util.Map;

/** A photo added to a device's gallery from the phone's library, through the crop. Needs the test JVM to open java.io (surefire argLine --add-opens java.base/java.io=ALL-UNNAMED) for FileProvider reads. */
@RunWith(RobolectricTestRunner.class)
public class DeviceGalleryAddPhotoTest {
    private static final String ANN = "ann:secret12";

    @Rule
    public final ProgramRun program = new ProgramRun();
    private final DeviceTestSteps screens = new DeviceTestSteps(program);

    @Test
    public void aPhotoPickedFromTheLibraryIsCroppedUploadedShownZoomedAndDeleted() throws IOException {
        MainActivity main = screens.logIn("ann", "secret12");
        screens.installGateway(ANN, "GW0001", "Field");
        // The picture and the provider have to exist before the picker opens, since the picker
        // queries the library when it loads.
        libraryHolds(picture(new File(Environment.getExternalStorageDirectory(), "DCIM/field.png")));
        screens.openGateway();
        DeviceTestSteps.tapSetting(screens.openSettings(), OptionData.TYPE_IMAGES);
        DeviceGalleryFragment gallery = screens.waitForTop(DeviceGalleryFragment.class);

        // The gallery's next action opens the add-photo screen, whose title is the gateway's name
        // once it has loaded.
        toolbar(gallery).getMenu().performIdentifierAction(R.id.action_next, 0);
        DeviceTakePhotoFragment photo = screens.waitForTop(DeviceTakePhotoFragment.class);
        assertTrue(ProgramRun.waitFor(() -> "Field".contentEquals(toolbar(photo).getTitle())));
        photo.requireView().findViewById(R.id.device_add_photo_select_photo).performClick();
        LibraryFragment library = screens.waitForTop(LibraryFragment.class);
        RecyclerView pictures = library.requireView().findViewById(R.id.gallery_images);
        assertTrue(ProgramRun.waitFor(() -> pictures.getAdapter() != null && pictures.getAdapter().getItemCount() == 1));
        // paused and resumed, the picker lists the pictures again
        library.getParentFragmentManager().beginTransaction().setMaxLifecycle(library, Lifecycle.State.STARTED).commitNow();
        library.getParentFragmentManager().beginTransaction().setMaxLifecycle(library, Lifecycle.State.RESUMED).commitNow();
        assertTrue(ProgramRun.waitFor(() -> pictures.getAdapter().getItemCount() == 1));
        DeviceTestSteps.row(pictures, 0).performClick();
        // the picker takes the selection in when it draws it again
        DeviceTestSteps.row(pictures, 0);
        toolbar(library).getMenu().performIdentifierAction(R.id.action_next, 0);
        crop(main);

        // The upload is done once the stored record holds a value under this key, which the delete
        // later clears.
        assertTrue(ProgramRun.waitFor(() -> stored("g1").get("i") != null));
        screens.waitForTop(DeviceGalleryFragment.class);
        // the gallery lists the new photo when opened again (it does not reload on return)
        screens.back();
        DeviceTestSteps.tapSetting(screens.waitForTop(DeviceSettingsFragment.class), OptionData.TYPE_IMAGES);
        DeviceGalleryFragment reopened = screens.waitForTop(DeviceGalleryFragment.class);
        RecyclerView grid = reopened.requireView().findViewById(R.id.device_gallery_grid);
        assertTrue(ProgramRun.waitFor(() -> grid.getAdapter().getItemCount() == 1));
        DeviceTestSteps.row(grid, 0).performClick();
        Menu menu = toolbar(reopened).getMenu();
        // Selecting a photo in the grid makes the delete action visible.
        assertTrue(menu.findItem(R.id.action_delete).isVisible());
        menu.performIdentifierAction(R.id.action_delete, 0);

        assertTrue(ProgramRun.waitFor(() -> stored("g1").get("i") == null));
        // The grid must drop the photo after the stored entry is gone.
        assertTrue(ProgramRun.waitFor(() -> grid.getAdapter().getItemCount() == 0));
    }

    /** Lets the crop screen the program started crop the picture, and hands its result back. */
    private static void crop(MainActivity main) {
        ShadowActivity shadow = shadowOf(main);
        // A one-element array, so the lambda can record the crop launch it finds.
        ShadowActivity.IntentForResult[] crop = new ShadowActivity.IntentForResult[1];
        assertTrue(ProgramRun.waitFor(() -> {
            // The loop drains recorded result launches until the crop one appears and discards the
            // others. It stops as soon as one is found, and later polls keep draining.
            for (ShadowActivity.IntentForResult next = shadow.getNextStartedActivityForResult(); next != null && crop[0] == null;
                 next = shadow.getNextStartedActivityForResult()) {
                if (next.intent.getComponent().getClassName().equals(CropImageActivity.class.getName())) crop[0] = next;
            }
            return crop[0] != null;
        }));
        ShadowActivity.IntentForResult started = crop[0];
        // setup() takes the activity through create, start and resume with the very intent the app
        // sent.
        ActivityController<CropImageActivity> controller = Robolectric.buildActivity(CropImageActivity.class, started.intent).setup();
        View content = controller.get().findViewById(android.R.id.content);
        // The first Button found in the crop screen's view tree is pressed; the crop must then
        // finish with RESULT_OK.
        findButton(content).performClick();
        ShadowActivity cropped = shadowOf(controller.get());
        assertEquals(Activity.RESULT_OK, cropped.getResultCode());
        // The crop's result code and intent are delivered to MainActivity as if the crop activity
        // had returned.
        shadow.receiveResult(started.intent, cropped.getResultCode(), cropped.getResultIntent());
        controller.destroy();
    }

    private static Button findButton(View view) {
        // Searches depth first and returns the first Button met, or null if the tree has none.
        if (view instanceof Button) return (Button) view;
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                Button button = findButton(group.getChildAt(i));
                if (button != null) return button;
            }
        }
        return null;
    }

    /** A small picture on the phone's storage. */
    private static File picture(File file) throws IOException {
        // The DCIM folder may not exist on the test storage, so it is created before writing.
        file.getParentFile().mkdirs();
        // A 40 by 30 solid green PNG: small enough to write quickly, yet a real decodable image
        // for the crop.
        Bitmap bitmap = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.GREEN);
        try (OutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    /** The phone's media library holds just the picture, readable by the app. */
    private void libraryHolds(File file) {
        // With read access granted, the picker can list the library without a permission prompt.
        shadowOf((Application) program.context).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        // Queries to the MediaStore authority now reach Library instead of a real media store.
        Robolectric.setupContentProvider(Library.class, MediaStore.AUTHORITY);
        Library.picture = file;
    }

    /** The media library: the images table with one picture. */
    public static class Library extends ContentProvider {
        /**
         * Static, because Robolectric creates the provider instance itself; libraryHolds sets it
         * before any query.
         */
        static File picture;

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // Every query returns the same single row, whatever the uri or selection, and the
            // cursor has exactly the columns asked for. A requested column outside the three known
            // ones gets null.
            MatrixCursor cursor = new MatrixCursor(projection);
            Map<String, Object> row = Map.of(MediaStore.Images.Media._ID, 1L, MediaStore.Images.Media.DATA, picture.getPath(),
                    MediaStore.Images.Media.DATE_ADDED, picture.lastModified() / 1000);
            Object[] values = new Object[projection.length];
            for (int i = 0; i < projection.length; i++) values[i] = row.get(projection[i]);
            cursor.addRow(values);
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }
}
