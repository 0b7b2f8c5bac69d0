/*
 * Lets subclasses put a map view anywhere in their layout and have the fragment lifecycle drive it
 * with no extra code. onViewCreated finds the view once and keeps it. Each later lifecycle
 * callback forwards to it when it is present, and onDestroyView destroys it and forgets it.
 */
package com.evrinex.enviromonitor.ui.fragments.map;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.evrinex.enviromonitor.ui.fragments.TitledFragment;
import com.evrinex.enviromonitor.ui.widget.map.MapLifecycleCallback;

/**
 * Base for screens with a map: forwards the fragment's lifecycle to the first view of the layout
 * that implements MapLifecycleCallback (e.g. DeviceMap). The map is created after the screen's
 * own initComponents and initComponentsWithData have run, and destroyed with the view.
 */
public abstract class MapLifecycleFragment extends TitledFragment {

    /**
     * Null when the layout has no such view; every forward then does nothing.
     */
    private MapLifecycleCallback mMapLifecycle;

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mMapLifecycle = findMapLifecycle(view);
        if (mMapLifecycle != null) {
            // The saved state is passed on so the map can restore its own state.
            mMapLifecycle.onCreate(savedInstanceState);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        if (mMapLifecycle != null) {
            // Start and resume are forwarded after super, while pause and stop are forwarded
            // before it. The map therefore runs only within the fragment's own started and resumed
            // span.
            mMapLifecycle.onStart();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (mMapLifecycle != null) {
            mMapLifecycle.onResume();
        }
    }

    @Override
    public void onPause() {
        if (mMapLifecycle != null) {
            mMapLifecycle.onPause();
        }
        super.onPause();
    }

    @Override
    public void onStop() {
        if (mMapLifecycle != null) {
            mMapLifecycle.onStop();
        }
        super.onStop();
    }

    @Override
    public void onDestroyView() {
        if (mMapLifecycle != null) {
            mMapLifecycle.onDestroy();
            // Cleared because the fragment may outlive its view, and later callbacks such as
            // onLowMemory must not reach a destroyed map.
            mMapLifecycle = null;
        }
        super.onDestroyView();
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        if (mMapLifecycle != null) {
            mMapLifecycle.onLowMemory();
        }
    }

    @Nullable
    private static MapLifecycleCallback findMapLifecycle(View view) {
        // Searches depth-first, checking each view before its children, so the first match in
        // layout order wins; if the root itself implements the callback, it is returned.
        if (view instanceof MapLifecycleCallback) {
            return (MapLifecycleCallback) view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                MapLifecycleCallback callback = findMapLifecycle(group.getChildAt(i));
                if (callback != null) {
                    return callback;
                }
            }
        }
        return null;
    }
}
