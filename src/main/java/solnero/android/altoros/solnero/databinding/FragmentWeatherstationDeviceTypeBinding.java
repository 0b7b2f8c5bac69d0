/*
 * Binds the weather-station device-type layout: a FrameLayout root holding a progress bar, a
 * prompt text, a LinearLayout container, a RecyclerView of sensor suites and a custom app toolbar.
 * inflate builds the view tree, then bind resolves the five child ids in order and only then
 * creates the object. A missing id ends in a NullPointerException that names it, so code holding
 * an instance can use all five fields without null checks.
 */
package solnero.android.altoros.solnero.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.evrinex.enviromonitor.ui.widget.view.toolbar.AppToolbar;

import solnero.android.altoros.solnero.R;

public final class FragmentWeatherstationDeviceTypeBinding implements ViewBinding {
    /**
     * Declared as FrameLayout to match the cast in bind, and getRoot returns this same narrow
     * type.
     */
    @NonNull
    private final FrameLayout rootView;

    @NonNull
    public final ProgressBar progressBar;

    @NonNull
    public final TextView selectDeviceText;

    @NonNull
    public final LinearLayout selectIdContainer;

    @NonNull
    public final RecyclerView sensorSuitesRecycler;

    /**
     * Custom toolbar class from the app's widget package, found under the shared toolbar id. The
     * layout's view under that id must be of this class, or the assignment in bind throws
     * ClassCastException.
     */
    @NonNull
    public final AppToolbar toolbar;

    private FragmentWeatherstationDeviceTypeBinding(@NonNull FrameLayout rootView,
                                                    @NonNull ProgressBar progressBar,
                                                    @NonNull TextView selectDeviceText,
                                                    @NonNull LinearLayout selectIdContainer,
                                                    @NonNull RecyclerView sensorSuitesRecycler,
                                                    @NonNull AppToolbar toolbar) {
        this.rootView = rootView;
        this.progressBar = progressBar;
        this.selectDeviceText = selectDeviceText;
        this.selectIdContainer = selectIdContainer;
        this.sensorSuitesRecycler = sensorSuitesRecycler;
        this.toolbar = toolbar;
    }

    @Override
    @NonNull
    public FrameLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static FragmentWeatherstationDeviceTypeBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static FragmentWeatherstationDeviceTypeBinding inflate(@NonNull LayoutInflater inflater,
                                                                  @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflation never attaches, so bind receives the FrameLayout root rather than the parent.
        // Attaching, when asked for, needs a non-null parent.
        View root = inflater.inflate(R.layout.fragment_weatherstation_device_type, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static FragmentWeatherstationDeviceTypeBinding bind(@NonNull View rootView) {
        int id;
        // Lookups run in this order: progress bar, prompt text, container, recycler, toolbar. For
        // example, a layout lacking only the recycler passes three checks and leaves id at
        // sensor_suites_recycler when it breaks.
        missingId:
        {
            id = R.id.progress_bar;
            ProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
            if (progressBar == null) {
                break missingId;
            }

            id = R.id.select_device_text;
            TextView selectDeviceText = ViewBindings.findChildViewById(rootView, id);
            if (selectDeviceText == null) {
                break missingId;
            }

            id = R.id.select_id_container;
            LinearLayout selectIdContainer = ViewBindings.findChildViewById(rootView, id);
            if (selectIdContainer == null) {
                break missingId;
            }

            id = R.id.sensor_suites_recycler;
            RecyclerView sensorSuitesRecycler = ViewBindings.findChildViewById(rootView, id);
            if (sensorSuitesRecycler == null) {
                break missingId;
            }

            id = R.id.toolbar;
            AppToolbar toolbar = ViewBindings.findChildViewById(rootView, id);
            if (toolbar == null) {
                break missingId;
            }

            return new FragmentWeatherstationDeviceTypeBinding((FrameLayout) rootView, progressBar,
                    selectDeviceText, selectIdContainer, sensorSuitesRecycler, toolbar);
        }
        // Converts the stored id to its full resource name for the exception text.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
