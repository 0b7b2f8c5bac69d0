/*
 * Binds the fragment_activate_device layout, rooted in a RelativeLayout, to an object holding its
 * three TextViews, its Button and a nested RelativeLayout. bind looks the five children up by id
 * in the order the fields are declared. It stops at the first one it cannot find, so a returned
 * object always has every field set. The inflate overloads only inflate the layout and then call
 * bind.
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

import solnero.android.altoros.solnero.R;

public final class FragmentActivateDeviceBinding implements ViewBinding {
    @NonNull
    private final RelativeLayout rootView;

    @NonNull
    public final TextView deviceActivateIcon;

    @NonNull
    public final Button deviceActivateNext;

    @NonNull
    public final TextView deviceActivated;

    @NonNull
    public final TextView deviceFullyActivate;

    /**
     * A child RelativeLayout found by id, distinct from rootView even though both have the same
     * type.
     */
    @NonNull
    public final RelativeLayout progressNodeLyt;

    private FragmentActivateDeviceBinding(@NonNull RelativeLayout rootView,
            @NonNull TextView deviceActivateIcon, @NonNull Button deviceActivateNext,
            @NonNull TextView deviceActivated, @NonNull TextView deviceFullyActivate,
            @NonNull RelativeLayout progressNodeLyt) {
        this.rootView = rootView;
        this.deviceActivateIcon = deviceActivateIcon;
        this.deviceActivateNext = deviceActivateNext;
        this.deviceActivated = deviceActivated;
        this.deviceFullyActivate = deviceFullyActivate;
        this.progressNodeLyt = progressNodeLyt;
    }

    @NonNull
    @Override
    public RelativeLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static FragmentActivateDeviceBinding inflate(@NonNull LayoutInflater inflater) {
        // Passing a null parent with false gives a detached root whose layout params are not
        // fitted to any container.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static FragmentActivateDeviceBinding inflate(@NonNull LayoutInflater inflater,
        @Nullable ViewGroup parent, boolean attachToParent) {
        // With attachToRoot false the inflater returns the new root, not the parent, which is what
        // bind needs; adding to the parent is done separately below.
        View root = inflater.inflate(R.layout.fragment_activate_device, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static FragmentActivateDeviceBinding bind(@NonNull View rootView) {
        int id;
        missingId: {
            // A missing view at any step ends the block at once, and the views after it are not
            // looked up.
            id = R.id.device_activate_icon;
            TextView deviceActivateIcon = ViewBindings.findChildViewById(rootView, id);
            if (deviceActivateIcon == null) {
                break missingId;
            }

            id = R.id.device_activate_next;
            Button deviceActivateNext = ViewBindings.findChildViewById(rootView, id);
            if (deviceActivateNext == null) {
                break missingId;
            }

            id = R.id.device_activated;
            TextView deviceActivated = ViewBindings.findChildViewById(rootView, id);
            if (deviceActivated == null) {
                break missingId;
            }

            id = R.id.device_fully_activate;
            TextView deviceFullyActivate = ViewBindings.findChildViewById(rootView, id);
            if (deviceFullyActivate == null) {
                break missingId;
            }

            id = R.id.progress_node_lyt;
            // Looked up like any child; the search covers only views below the root, so this must
            // be a descendant and not the root itself.
            RelativeLayout progressNodeLyt = ViewBindings.findChildViewById(rootView, id);
            if (progressNodeLyt == null) {
                break missingId;
            }

            // All five views have passed their null checks, which is what the constructor's
            // @NonNull parameters rely on.
            return new FragmentActivateDeviceBinding((RelativeLayout) rootView, deviceActivateIcon,
                    deviceActivateNext, deviceActivated, deviceFullyActivate, progressNodeLyt);
        }
        String missingId = rootView.getResources().getResourceName(id);
        // Throwing instead of returning null makes a layout that lacks a view fail at bind time
        // rather than later, when a field is used.
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
