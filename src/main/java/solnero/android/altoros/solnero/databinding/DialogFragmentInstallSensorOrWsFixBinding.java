/*
 * Wraps the view tree of the dialog_fragment_install_sensor_or_ws_fix layout in one object whose
 * public fields hold its eight named views, so callers reach them without their own lookups.
 * Either inflate overload builds the tree and hands its root to bind, or a caller passes an
 * already inflated tree to bind directly. bind is the only path to the private constructor. It
 * looks each child up by id in a fixed order and stops at the first one that is missing, throwing
 * rather than returning a partly filled object. The root must be a LinearLayout, since bind casts
 * it for both the root field and connectToDeviceProgress.
 */
package solnero.android.altoros.solnero.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.evrinex.enviromonitor.ui.widget.threedot.ThreeDotView;

import solnero.android.altoros.solnero.R;

/**
 * Fields are final and set once in the constructor, so a binding always refers to the views of the
 * single tree it was bound to; a new tree needs a new inflate or bind call.
 */
public final class DialogFragmentInstallSensorOrWsFixBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final LinearLayout connectToDeviceConnectingContainer;

    @NonNull
    public final TextView connectToDeviceMainDescription;

    /**
     * Holds the same object as rootView, not a child; bind fills it from the root itself.
     */
    @NonNull
    public final LinearLayout connectToDeviceProgress;

    @NonNull
    public final LinearLayout connectToDeviceProgressContainer;

    @NonNull
    public final ThreeDotView connectToDeviceProgressThreeDot;

    @NonNull
    public final TextView connectToDeviceStepDescription;

    @NonNull
    public final TextView connectToDeviceStepProgress;

    @NonNull
    public final ProgressBar connectToDeviceUpdateProgress;

    /**
     * Private, so every instance comes from bind, which has already checked that none of these
     * arguments is null.
     */
    private DialogFragmentInstallSensorOrWsFixBinding(@NonNull LinearLayout rootView,
            @NonNull LinearLayout connectToDeviceConnectingContainer,
            @NonNull TextView connectToDeviceMainDescription,
            @NonNull LinearLayout connectToDeviceProgress,
            @NonNull LinearLayout connectToDeviceProgressContainer,
            @NonNull ThreeDotView connectToDeviceProgressThreeDot,
            @NonNull TextView connectToDeviceStepDescription,
            @NonNull TextView connectToDeviceStepProgress,
            @NonNull ProgressBar connectToDeviceUpdateProgress) {
        this.rootView = rootView;
        this.connectToDeviceConnectingContainer = connectToDeviceConnectingContainer;
        this.connectToDeviceMainDescription = connectToDeviceMainDescription;
        this.connectToDeviceProgress = connectToDeviceProgress;
        this.connectToDeviceProgressContainer = connectToDeviceProgressContainer;
        this.connectToDeviceProgressThreeDot = connectToDeviceProgressThreeDot;
        this.connectToDeviceStepDescription = connectToDeviceStepDescription;
        this.connectToDeviceStepProgress = connectToDeviceStepProgress;
        this.connectToDeviceUpdateProgress = connectToDeviceUpdateProgress;
    }

    @NonNull
    @Override
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static DialogFragmentInstallSensorOrWsFixBinding inflate(
            @NonNull LayoutInflater inflater) {
        // Inflates with no parent and without attaching, so the returned root has no parent and no
        // layout params fitted to a container; the caller decides where to add it.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static DialogFragmentInstallSensorOrWsFixBinding inflate(
            @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // The parent is passed only so the inflater can build layout params that suit it. With
        // attachToRoot false the inflater returns the new root rather than the parent, which is
        // what bind needs, and the root is added by hand below at most once.
        View root = inflater.inflate(R.layout.dialog_fragment_install_sensor_or_ws_fix, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static DialogFragmentInstallSensorOrWsFixBinding bind(@NonNull View rootView) {
        int id;
        // The labeled block lets any failed lookup jump straight to the error code below, with id
        // still holding the id that failed; on success the return inside the block skips that
        // code.
        missingId: {
            id = R.id.connect_to_device_connecting_container;
            // findChildViewById searches only the views below rootView, not rootView itself; a
            // null result means no view with this id exists under the root.
            LinearLayout connectToDeviceConnectingContainer = ViewBindings.findChildViewById(rootView, id);
            if (connectToDeviceConnectingContainer == null) {
                break missingId;
            }

            id = R.id.connect_to_device_main_description;
            TextView connectToDeviceMainDescription = ViewBindings.findChildViewById(rootView, id);
            if (connectToDeviceMainDescription == null) {
                break missingId;
            }

            // No lookup or null check is needed here because the root itself is this view; the
            // cast throws ClassCastException if the root is not a LinearLayout.
            LinearLayout connectToDeviceProgress = (LinearLayout) rootView;

            id = R.id.connect_to_device_progress_container;
            LinearLayout connectToDeviceProgressContainer = ViewBindings.findChildViewById(rootView, id);
            if (connectToDeviceProgressContainer == null) {
                break missingId;
            }

            id = R.id.connect_to_device_progress_three_dot;
            ThreeDotView connectToDeviceProgressThreeDot = ViewBindings.findChildViewById(rootView, id);
            if (connectToDeviceProgressThreeDot == null) {
                break missingId;
            }

            id = R.id.connect_to_device_step_description;
            TextView connectToDeviceStepDescription = ViewBindings.findChildViewById(rootView, id);
            if (connectToDeviceStepDescription == null) {
                break missingId;
            }

            id = R.id.connect_to_device_step_progress;
            TextView connectToDeviceStepProgress = ViewBindings.findChildViewById(rootView, id);
            if (connectToDeviceStepProgress == null) {
                break missingId;
            }

            id = R.id.connect_to_device_update_progress;
            ProgressBar connectToDeviceUpdateProgress = ViewBindings.findChildViewById(rootView, id);
            if (connectToDeviceUpdateProgress == null) {
                break missingId;
            }

            // Reached only when all seven lookups have returned non-null views.
            return new DialogFragmentInstallSensorOrWsFixBinding((LinearLayout) rootView,
                    connectToDeviceConnectingContainer, connectToDeviceMainDescription,
                    connectToDeviceProgress, connectToDeviceProgressContainer,
                    connectToDeviceProgressThreeDot, connectToDeviceStepDescription,
                    connectToDeviceStepProgress, connectToDeviceUpdateProgress);
        }
        // getResourceName turns the int id into its full resource name of the form
        // package:type/entry, so the message names the missing view rather than a bare number.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
