/*
 * Drives the device gallery screen against the program's test backend under Robolectric. Each test
 * first posts a photo straight to the backend's gateway image upload, then opens the gallery from
 * the gateway's settings. For the owner, tapping a tile expands it and only then shows the delete
 * action, which removes the photo from the stored record and from the grid. For a user given read
 * permission, the toolbar's actions stay hidden even after a tile is tapped. The ProgramRun rule
 * holds the context and backend, and DeviceTestSteps wraps the navigation over that same run.
 */
package com.evrinex.enviromonitor.ui.fragments.gallery;

import static com.evrinex.enviromonitor.ui.fragments.device.DeviceTestSteps.stored;
import static com.evrinex.enviromonitor.ui.fragments.device.DeviceTestSteps.toolbar;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.Menu;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.evrinex.enviromonitor.ProgramRun;
import com.evrinex.enviromonitor.R;
import com.evrinex.enviromonitor.ui.fragments.device.DeviceTestSteps;
import com.evrinex.enviromonitor.ui.widget.view.settings.data.OptionData;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Base64;

/** A device's photos: listed, zoomed and deleted; a reader gets no menu to change them. */
@RunWith(RobolectricTestRunner.class)
public class DeviceGalleryFragmentTest {
    /**
     * Credentials in user:password form, handed to installGateway and send and Base64-encoded by
     * upload into a Basic Authorization header, so they must match the password given to logIn or
     * createUser.
     */
    private static final String ANN = "ann:secret12";

    @Rule
    public final ProgramRun program = new ProgramRun();
    /**
     * Holds the same ProgramRun as the rule, so its steps act on the backend and context the rule
     * provides to each test.
     */
    private final DeviceTestSteps screens = new DeviceTestSteps(program);

    @Test
    public void aDevicesPhotoIsListedZoomedAndDeleted() throws IOException {
        screens.logIn("ann", "secret12");
        screens.installGateway(ANN, "GW0001", "Field");
        // The photo is stored before the gallery opens, so the grid's load should contain exactly
        // one item.
        upload("GW0001", picture(new File(program.context.getCacheDir(), "field.png")));
        screens.openGateway();
        DeviceTestSteps.tapSetting(screens.openSettings(), OptionData.TYPE_IMAGES);
        DeviceGalleryFragment gallery = screens.waitForTop(DeviceGalleryFragment.class);
        RecyclerView grid = gallery.requireView().findViewById(R.id.device_gallery_grid);
        // The grid fills asynchronously, so the item count is polled and the boolean from waitFor
        // is asserted.
        assertTrue(ProgramRun.waitFor(() -> grid.getAdapter().getItemCount() == 1));
        Menu menu = toolbar(gallery).getMenu();
        // With no image expanded, delete is expected to stay hidden.
        assertFalse(menu.findItem(R.id.action_delete).isVisible());

        DeviceTestSteps.row(grid, 0).performClick();
        assertEquals(View.VISIBLE, gallery.requireView().findViewById(R.id.device_gallery_expanded_image).getVisibility());
        assertTrue(menu.findItem(R.id.action_delete).isVisible());
        // performIdentifierAction runs the item's handler as if it had been tapped, with no
        // confirmation step in between.
        menu.performIdentifierAction(R.id.action_delete, 0);

        // The stored record "g1" must lose its "i" entry before the grid is checked, so the
        // backend removal is seen before the list change.
        assertTrue(ProgramRun.waitFor(() -> stored("g1").get("i") == null));
        assertTrue(ProgramRun.waitFor(() -> grid.getAdapter().getItemCount() == 0));
    }

    @Test
    public void aReadOnlyUserGetsNoMenu() throws IOException {
        screens.logIn("bob", "secret34");
        // Bob is the one logged in, while ann is created only on the backend so that she can own
        // the gateway.
        program.backend.createUser("ann", "secret12", "ann@example.com");
        long system = screens.installGateway(ANN, "GW0001", "Field");
        upload("GW0001", picture(new File(program.context.getCacheDir(), "field.png")));
        // installGateway returns the system id used in the permissions path, and the form body
        // grants bob read access before any screen opens.
        screens.send(ANN, "POST", "/systems/" + system + "/permissions", "sEmail=bob@example.com&sPermissionLevel=read");
        screens.openGateway();
        DeviceTestSteps.tapSetting(screens.openSettings(), OptionData.TYPE_IMAGES);
        DeviceGalleryFragment gallery = screens.waitForTop(DeviceGalleryFragment.class);
        Menu menu = toolbar(gallery).getMenu();
        // The next action becoming hidden shows that the menu has been set up for this user, so
        // the delete check that follows is not made too early.
        assertTrue(ProgramRun.waitFor(() -> !menu.findItem(R.id.action_next).isVisible()));
        assertFalse(menu.findItem(R.id.action_delete).isVisible());

        RecyclerView grid = gallery.requireView().findViewById(R.id.device_gallery_grid);
        assertTrue(ProgramRun.waitFor(() -> grid.getAdapter().getItemCount() == 1));
        DeviceTestSteps.row(grid, 0).performClick();
        // Even with the photo expanded, a reader never gets the delete action.
        assertFalse(menu.findItem(R.id.action_delete).isVisible());
    }

    /** A photo of the device uploaded as the gateway's install flow does. */
    private void upload(String did, File file) throws IOException {
        // The boundary must not occur inside the PNG bytes, or the server would split the file
        // part early.
        String boundary = "photo-boundary";
        HttpURLConnection c = (HttpURLConnection) new URL(program.backend.getUrl() + "/gateways/uploadGatewayImage").openConnection();
        c.setRequestMethod("POST");
        c.setRequestProperty("Authorization", "Basic " + Base64.getEncoder().encodeToString(ANN.getBytes(StandardCharsets.UTF_8)));
        c.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
        // Needed before getOutputStream so that the request can carry a body.
        c.setDoOutput(true);
        try (OutputStream out = c.getOutputStream()) {
            // Three parts in order: sDid with the device id, sNote with "Gateway", and the file
            // with its name and an image/png type. Each part opens with "--" plus the boundary and
            // ends its headers with a blank CRLF line.
            String head = "--" + boundary + "\r\nContent-Disposition: form-data; name=\"sDid\"\r\n\r\n" + did + "\r\n"
                    + "--" + boundary + "\r\nContent-Disposition: form-data; name=\"sNote\"\r\n\r\nGateway\r\n"
                    + "--" + boundary + "\r\nContent-Disposition: form-data; name=\"file\"; filename=\"" + file.getName()
                    + "\"\r\nContent-Type: image/png\r\n\r\n";
            out.write(head.getBytes(StandardCharsets.UTF_8));
            out.write(Files.readAllBytes(file.toPath()));
            // A CRLF, then the boundary with a trailing "--", closes the last part and the whole
            // body.
            out.write(("\r\n--" + boundary + "--\r\n").getBytes(StandardCharsets.UTF_8));
        }
        // getResponseCode sends the request and waits, so anything other than 200 fails the test
        // here.
        assertEquals(200, c.getResponseCode());
        c.getInputStream().close();
    }

    /** A small picture on the phone's storage. */
    private static File picture(File file) throws IOException {
        // The cache directory may not exist yet under Robolectric. The result of mkdirs is ignored
        // because FileOutputStream fails anyway if the directory is still missing.
        file.getParentFile().mkdirs();
        // A 40 by 30 image filled with green and written as PNG, whose quality argument has no
        // effect because the format is lossless. The same File is returned so that it can be
        // passed straight to upload.
        Bitmap bitmap = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.GREEN);
        try (OutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

}
