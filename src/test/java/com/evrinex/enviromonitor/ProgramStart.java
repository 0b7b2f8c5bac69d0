/*
 * One test starts the backend and opens the launcher activity on a paused looper. It lets 1 s of
 * the activity's work run, then lays the window out at 1080 by 1920 pixels, prints its visible
 * texts and draws it into a PNG. The backend stops in finally, whatever fails.
 */
package com.evrinex.enviromonitor;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evrinex.backend.BackendServer;
import com.evrinex.enviromonitor.ui.fragments.login.LoginActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.TimeUnit;

/**
 * Starts the program as a phone would: the backend stand-in runs, the launcher activity opens, and
 * the screen's visible texts are printed and its picture written to target/start.png.
 * Run it with {@code mvn -B test -Dtest=ProgramStart}.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@LooperMode(LooperMode.Mode.PAUSED)
public class ProgramStart {
    @Test
    public void start() throws Exception {
        BackendServer backend = new BackendServer();
        backend.start();
        // Set before the activity is built, so the app finds the backend's address.
        System.setProperty("enviromonitor.backend", backend.getUrl());
        try {
            ActivityController<LoginActivity> controller =
                    Robolectric.buildActivity(LoginActivity.class).setup();
            // In PAUSED looper mode posted work runs only when idled; 1 s lets the start's delayed
            // steps run.
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
            View root = controller.get().getWindow().getDecorView();
            // Measured and laid out by hand at an exact size, since no real screen gives the
            // window one.
            root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
            root.layout(0, 0, 1080, 1920);
            printTexts(root);
            Bitmap bitmap = Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888);
            // NATIVE graphics mode makes this draw real pixels.
            root.draw(new Canvas(bitmap));
            // Relative to the working directory; the target folder must already exist for the
            // stream to open.
            File png = new File("target/start.png");
            try (FileOutputStream out = new FileOutputStream(png)) {
                // PNG is lossless, so the quality of 100 is ignored.
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("Screen picture: " + png.getAbsolutePath());
        } finally {
            backend.stop();
        }
    }

    private static void printTexts(View view) {
        // An invisible or gone view is skipped together with all its children.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            if (text != null && text.length() > 0) {
                // Prints each non-empty text with its class's short name, parents before children
                // and children in order.
                System.out.println("[" + view.getClass().getSimpleName() + "] " + text);
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                printTexts(group.getChildAt(i));
            }
        }
    }
}
