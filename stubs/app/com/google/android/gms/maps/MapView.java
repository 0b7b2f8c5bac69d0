// Stand-in for Google Maps' MapView (com.google.android.gms:play-services-maps, served as 17.0.0),
// which stands here because the library hands the work to the Google Play services app, which
// Robolectric's phone lacks: an empty view that holds a GoogleMap stand-in and hands it to
// getMapAsync callbacks on the main thread once onCreate has run.
package com.google.android.gms.maps;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.List;

/** A map view; its lifecycle calls only decide when the map is handed out. */
public class MapView extends FrameLayout {
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final List<OnMapReadyCallback> mPending = new ArrayList<>();
    private GoogleMap mMap;

    public MapView(@NonNull Context context) {
        super(context);
    }

    public MapView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public MapView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * savedInstanceState is ignored, so no map state is restored from it, unlike the real view.
     */
    public void onCreate(@Nullable Bundle savedInstanceState) {
        if (mMap == null) {
            mMap = new GoogleMap();
        }
        for (OnMapReadyCallback callback : mPending) {
            deliver(callback);
        }
        mPending.clear();
    }

    /**
     * Any thread may call this here, while the real getMapAsync throws unless it is called on the
     * main thread.
     */
    public void getMapAsync(@NonNull OnMapReadyCallback callback) {
        if (mMap != null) {
            deliver(callback);
        } else {
            mPending.add(callback);
        }
    }

    public void onStart() {
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onStop() {
    }

    public void onDestroy() {
        mHandler.removeCallbacksAndMessages(null);
        mPending.clear();
    }

    public void onLowMemory() {
    }

    private void deliver(OnMapReadyCallback callback) {
        GoogleMap map = mMap;
        mHandler.post(() -> callback.onMapReady(map));
    }
}
