/*
 * Binds the fragment_about_ble_connection layout, a RelativeLayout root with a description
 * TextView, a refresh Button and an AppToolbar, to an object with typed fields. Either inflate
 * overload inflates the tree and passes its root to bind. bind looks each of the three views up by
 * id and fails on the first missing one, so a returned binding always has all three fields set.
 */
package solnero.android.altoros.solnero.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.evrinex.enviromonitor.ui.widget.view.toolbar.AppToolbar;

import solnero.android.altoros.solnero.R;

public final class FragmentAboutBleConnectionBinding implements ViewBinding {
    @NonNull
    private final RelativeLayout rootView;

    @NonNull
    public final TextView cantLocateDeviceDescription;

    @NonNull
    public final Button cantLocateDeviceRefresh;

    @NonNull
    public final AppToolbar toolbar;

    private FragmentAboutBleConnectionBinding(@NonNull RelativeLayout rootView,
            @NonNull TextView cantLocateDeviceDescription,
            @NonNull Button cantLocateDeviceRefresh, @NonNull AppToolbar toolbar) {
        this.rootView = rootView;
        this.cantLocateDeviceDescription = cantLocateDeviceDescription;
        this.cantLocateDeviceRefresh = cantLocateDeviceRefresh;
        this.toolbar = toolbar;
    }

    @NonNull
    @Override
    public RelativeLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static FragmentAboutBleConnectionBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static FragmentAboutBleConnectionBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // attachToRoot is false so the inflater returns the new root itself; the parent only
        // supplies layout params, and attaching happens below when asked.
        View root = inflater.inflate(R.layout.fragment_about_ble_connection, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static FragmentAboutBleConnectionBinding bind(@NonNull View rootView) {
        int id;
        missingId: {
            // Each lookup sets id before searching, so the error path below always reports the id
            // of the lookup that just failed.
            id = R.id.cant_locate_device_description;
            TextView cantLocateDeviceDescription = ViewBindings.findChildViewById(rootView, id);
            if (cantLocateDeviceDescription == null) {
                break missingId;
            }

            id = R.id.cant_locate_device_refresh;
            Button cantLocateDeviceRefresh = ViewBindings.findChildViewById(rootView, id);
            if (cantLocateDeviceRefresh == null) {
                break missingId;
            }

            // The search covers only views below the root, so a root carrying this id would not
            // satisfy it.
            id = R.id.toolbar;
            AppToolbar toolbar = ViewBindings.findChildViewById(rootView, id);
            if (toolbar == null) {
                break missingId;
            }

            // The root of this layout must be a RelativeLayout; getRoot() returns that type so
            // callers need no cast.
            return new FragmentAboutBleConnectionBinding((RelativeLayout) rootView,
                    cantLocateDeviceDescription, cantLocateDeviceRefresh, toolbar);
        }
        // getResourceName turns the numeric id into a readable package:type/entry name for the
        // message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
