/*
 * The methods mirror the activity and fragment lifecycle, plus onLowMemory, so a screen can pass
 * each of its own callbacks straight through.
 */
package com.evrinex.enviromonitor.ui.widget.map;

import android.os.Bundle;

/**
 * The lifecycle calls a map view needs from its screen.
 */
public interface MapLifecycleCallback {
    void onCreate(Bundle savedInstanceState);

    void onStart();

    void onResume();

    void onPause();

    void onStop();

    void onDestroy();

    void onLowMemory();
}
