/*
 * Binds the fragment_add_device_notes_fix layout, rooted in a ConstraintLayout, to an object
 * exposing its notes EditText, a ProgressBar and an AppToolbar. inflate inflates the layout and
 * passes the root to bind. bind looks each child up by id, stops at the first that is missing and
 * throws, so returned objects have no null fields.
 */
package solnero.android.altoros.solnero.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.evrinex.enviromonitor.ui.widget.view.toolbar.AppToolbar;

import solnero.android.altoros.solnero.R;

public final class FragmentAddDeviceNotesFixBinding implements ViewBinding {
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final EditText deviceNotesText;

    @NonNull
    public final ProgressBar progress;

    @NonNull
    public final AppToolbar toolbar;

    private FragmentAddDeviceNotesFixBinding(@NonNull ConstraintLayout rootView,
            @NonNull EditText deviceNotesText, @NonNull ProgressBar progress,
            @NonNull AppToolbar toolbar) {
        this.rootView = rootView;
        this.deviceNotesText = deviceNotesText;
        this.progress = progress;
        this.toolbar = toolbar;
    }

    @NonNull
    @Override
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static FragmentAddDeviceNotesFixBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static FragmentAddDeviceNotesFixBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflating with attachToRoot false makes the call return the inflated root; when
        // attachToParent is true that root is added to parent afterwards, and the same root goes
        // to bind either way.
        View root = inflater.inflate(R.layout.fragment_add_device_notes_fix, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static FragmentAddDeviceNotesFixBinding bind(@NonNull View rootView) {
        int id;
        missingId: {
            id = R.id.device_notes_text;
            EditText deviceNotesText = ViewBindings.findChildViewById(rootView, id);
            if (deviceNotesText == null) {
                break missingId;
            }

            // The ids are checked in the order notes text, progress, toolbar; with several views
            // missing, the message names only the first.
            id = R.id.progress;
            ProgressBar progress = ViewBindings.findChildViewById(rootView, id);
            if (progress == null) {
                break missingId;
            }

            id = R.id.toolbar;
            AppToolbar toolbar = ViewBindings.findChildViewById(rootView, id);
            if (toolbar == null) {
                break missingId;
            }

            // The root must be a ConstraintLayout; the cast throws ClassCastException otherwise,
            // even though all three lookups have already succeeded.
            return new FragmentAddDeviceNotesFixBinding((ConstraintLayout) rootView,
                    deviceNotesText, progress, toolbar);
        }
        // The message carries the full resource name for id, so a missing progress view shows up
        // by its name, not its number.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
