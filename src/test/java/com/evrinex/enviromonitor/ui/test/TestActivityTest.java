/*
 * Starts TestActivity under Robolectric and checks that the first view inside its layout's root is
 * a TextView showing the app_name string, so the layout is inflated from the app's resources.
 */
package com.evrinex.enviromonitor.ui.test;

import static org.junit.Assert.assertEquals;

import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import solnero.android.altoros.solnero.R;

/** The manifest, R, the resource APK and the host meet: TestActivity shows its layout. */
@RunWith(RobolectricTestRunner.class)
public class TestActivityTest {
    @Test
    public void showsTheTestLayout() {
        TestActivity activity = Robolectric.setupActivity(TestActivity.class);
        ViewGroup content = activity.findViewById(android.R.id.content);
        // This assumes the layout's root is a ViewGroup whose first child is the TextView; any
        // other shape fails with a ClassCastException instead of a failed assertion.
        TextView text = (TextView) ((ViewGroup) content.getChildAt(0)).getChildAt(0);
        assertEquals(activity.getString(R.string.app_name), text.getText().toString());
    }
}
