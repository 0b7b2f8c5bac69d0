/*
 * Binds the dialog_ww_connection_test_overlay layout, a LinearLayout root holding a
 * DotProgressView and two TextViews, to an object with typed fields. inflate creates the tree and
 * passes it to bind. bind fills bluetoothDeviceProgress from the root and looks up the other three
 * views under it, throwing on the first one it cannot find. Callers get either a fully filled
 * binding or an exception, never null fields.
 */
package solnero.android.altoros.solnero.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.evrinex.enviromonitor.ui.fragments.device.connect.DotProgressView;

import solnero.android.altoros.solnero.R;

public final class DialogWwConnectionTestOverlayBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    /**
     * Same object as rootView; the layout's root is this view, so getRoot() and this field refer
     * to one view.
     */
    @NonNull
    public final LinearLayout bluetoothDeviceProgress;

    @NonNull
    public final DotProgressView bluetoothDotProgres;

    @NonNull
    public final TextView bluetoothStepDescription;

    @NonNull
    public final TextView bluetoothStepDescriptionShort;

    private DialogWwConnectionTestOverlayBinding(@NonNull LinearLayout rootView,
            @NonNull LinearLayout bluetoothDeviceProgress,
            @NonNull DotProgressView bluetoothDotProgres,
            @NonNull TextView bluetoothStepDescription,
            @NonNull TextView bluetoothStepDescriptionShort) {
        this.rootView = rootView;
        this.bluetoothDeviceProgress = bluetoothDeviceProgress;
        this.bluetoothDotProgres = bluetoothDotProgres;
        this.bluetoothStepDescription = bluetoothStepDescription;
        this.bluetoothStepDescriptionShort = bluetoothStepDescriptionShort;
    }

    @NonNull
    @Override
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static DialogWwConnectionTestOverlayBinding inflate(
            @NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static DialogWwConnectionTestOverlayBinding inflate(
            @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // Attaching is left to the code below rather than to the inflater, so the call returns the
        // inflated root itself whatever attachToParent is, and bind always receives that root.
        View root = inflater.inflate(R.layout.dialog_ww_connection_test_overlay, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static DialogWwConnectionTestOverlayBinding bind(@NonNull View rootView) {
        int id;
        missingId: {
            // This field needs no lookup and no null check. It is taken before id is first set,
            // and every break below follows an id assignment, so id is always assigned when the
            // error path reads it.
            LinearLayout bluetoothDeviceProgress = (LinearLayout) rootView;

            id = R.id.bluetooth_dot_progres;
            DotProgressView bluetoothDotProgres = ViewBindings.findChildViewById(rootView, id);
            if (bluetoothDotProgres == null) {
                break missingId;
            }

            id = R.id.bluetooth_step_description;
            TextView bluetoothStepDescription = ViewBindings.findChildViewById(rootView, id);
            if (bluetoothStepDescription == null) {
                break missingId;
            }

            id = R.id.bluetooth_step_description_short;
            TextView bluetoothStepDescriptionShort = ViewBindings.findChildViewById(rootView, id);
            if (bluetoothStepDescriptionShort == null) {
                break missingId;
            }

            // rootView is cast a second time for the root field; both casts yield the same object
            // as bluetoothDeviceProgress.
            return new DialogWwConnectionTestOverlayBinding((LinearLayout) rootView,
                    bluetoothDeviceProgress, bluetoothDotProgres, bluetoothStepDescription,
                    bluetoothStepDescriptionShort);
        }
        // Builds the message from the full resource name of the id that failed; getResourceName
        // itself throws Resources.NotFoundException if the id is unknown to the resources.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
