/*
 * Shows the wiring diagram for one sensor. The device key comes from the fragment arguments and is
 * looked up in the data repository off the main thread. The result is delivered on the main
 * thread, where it sets the sensor name and loads the diagram image. The image is taken from a
 * local copy in the app's files directory when one exists, with the remote URL as the fallback.
 * The subscription is held in a field and disposed when the view is destroyed.
 */
package com.evrinex.enviromonitor.ui.fragments.device.create.sensor;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.evrinex.enviromonitor.R;
import com.evrinex.enviromonitor.application.ThisApplication;
import com.evrinex.enviromonitor.domain.device.Device;
import com.evrinex.enviromonitor.ui.fragments.TitledFragment;
import com.evrinex.enviromonitor.utils.glide.GlideApp;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.File;

public class WiringDiagramFragment extends TitledFragment {


    private static final String FRAGMENT_DATA_DEVICE_KEY = "device_key";

    /**
     * Stays null unless the arguments carry FRAGMENT_DATA_DEVICE_KEY. initData must have run
     * before initComponentsWithData, because the repository query uses this key.
     */
    private String mDeviceKey;
    private ImageView mDiagram;
    private TextView mTitle;
    /**
     * The single repository subscription, disposed in onDestroyView.
     */
    private Disposable mDisposable;

    public static WiringDiagramFragment newInstance(String device) {

        Bundle args = new Bundle();

        args.putString(FRAGMENT_DATA_DEVICE_KEY, device);

        WiringDiagramFragment fragment = new WiringDiagramFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        if (getArguments() != null && getArguments().containsKey(FRAGMENT_DATA_DEVICE_KEY))
            mDeviceKey = getArguments().getString(FRAGMENT_DATA_DEVICE_KEY);
    }

    @Override
    protected void initComponents(View view) {
        super.initComponents(view);
        mDiagram = view.findViewById(R.id.wiring_diagram_image);
        mTitle = view.findViewById(R.id.wiring_diagram_sensor_name);
    }

    @Override
    protected void initComponentsWithData() {
        super.initComponentsWithData();
        // The query runs on the io scheduler and is observed on the main thread, so initDetails
        // can touch views directly. An error is only printed, which leaves the title and image as
        // laid out.
        mDisposable = ThisApplication.get().getDataRepository().getSensor(mDeviceKey).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::initDetails, Throwable::printStackTrace);

    }

    @Override
    protected String getScreenTitle() {
        return getString(R.string.em_settings_wiring_diagram_title);
    }

    @Override
    protected int setContentView() {
        return R.layout.fragment_wiring_diagram_fix;
    }

    @Override
    public void onDestroyView() {
        // Disposing here stops a late result from reaching initDetails after the views are gone.
        mDisposable.dispose();
        super.onDestroyView();
    }

    private void initDetails(Device device) {
        mTitle.setText(device.getConfiguration().getName());
        loadWiringDiagram(device.getSensorInfo().getImageUrl());
    }

    private void loadWiringDiagram(String url) {
        // A null or empty URL starts no Glide request, so the ImageView keeps its layout content.
        if (TextUtils.isEmpty(url))
            return;
        // Only the last path segment is used as the local file name. For example, a URL ending in
        // "/diagrams/probe.png" maps to "probe.png" in getFilesDir().
        final String name = new File(url).getName();
        File file = new File(ThisApplication.get().getFilesDir() + "/" + name);

        // These options (placeholder, full disk caching, no animation, fitCenter) apply only to
        // the local-file request. Both remote loads below use Glide's defaults.
        RequestOptions requestOptions = new RequestOptions().placeholder(R.drawable.sensor_placeholder)
                .diskCacheStrategy(DiskCacheStrategy.ALL).dontAnimate().fitCenter();

        if (file.exists()) {
            GlideApp.with(ThisApplication.get()).load(file).apply(requestOptions).listener(new RequestListener<Drawable>() {
                @Override
                public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                    // The retry is posted to the view's queue rather than started inside Glide's
                    // failure callback, and it loads the remote URL. Returning false lets Glide
                    // continue its normal failure handling for the target.
                    mDiagram.post(() -> GlideApp.with(ThisApplication.get()).load(url).into(mDiagram));
                    return false;
                }

                @Override
                public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                    // Returning false lets Glide set the drawable on the target as usual.
                    return false;
                }
            }).into(mDiagram);
        } else {
            GlideApp.with(ThisApplication.get()).load(url).into(mDiagram);
        }
    }
}
