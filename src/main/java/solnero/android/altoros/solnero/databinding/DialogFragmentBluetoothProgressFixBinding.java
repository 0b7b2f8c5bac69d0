/*
 * Binds the dialog_fragment_bluetooth_progress_fix layout, whose root LinearLayout holds two
 * nested LinearLayouts, three TextViews and a ProgressBar. Callers get a binding either from
 * inflate or from bind on an existing view. bind checks all six views in a fixed order and returns
 * only when each one is present. Otherwise it throws a NullPointerException naming the first
 * absent view, so no partly bound object is ever returned.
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

import solnero.android.altoros.solnero.R;

public final class DialogFragmentBluetoothProgressFixBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout bluetoothDeviceProgress;

  @NonNull
  public final LinearLayout bluetoothProgressContainer;

  @NonNull
  public final TextView bluetoothStepDescription;

  @NonNull
  public final TextView bluetoothStepDescriptionShort;

  @NonNull
  public final TextView bluetoothStepProgress;

  @NonNull
  public final ProgressBar bluetoothUpdateProgress;

  private DialogFragmentBluetoothProgressFixBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout bluetoothDeviceProgress,
      @NonNull LinearLayout bluetoothProgressContainer,
      @NonNull TextView bluetoothStepDescription,
      @NonNull TextView bluetoothStepDescriptionShort, @NonNull TextView bluetoothStepProgress,
      @NonNull ProgressBar bluetoothUpdateProgress) {
    this.rootView = rootView;
    this.bluetoothDeviceProgress = bluetoothDeviceProgress;
    this.bluetoothProgressContainer = bluetoothProgressContainer;
    this.bluetoothStepDescription = bluetoothStepDescription;
    this.bluetoothStepDescriptionShort = bluetoothStepDescriptionShort;
    this.bluetoothStepProgress = bluetoothStepProgress;
    this.bluetoothUpdateProgress = bluetoothUpdateProgress;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogFragmentBluetoothProgressFixBinding inflate(
      @NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogFragmentBluetoothProgressFixBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // The layout is inflated unattached, and root is added to parent only on request, so bind
    // works on the layout root and not on the parent; attachToParent true needs a non-null parent.
    View root = inflater.inflate(R.layout.dialog_fragment_bluetooth_progress_fix, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogFragmentBluetoothProgressFixBinding bind(@NonNull View rootView) {
    // id is assigned before each lookup and read only after a break, which is how the failure
    // message knows which view was absent.
    int id;
    missingId: {
      id = R.id.bluetooth_device_progress;
      LinearLayout bluetoothDeviceProgress = ViewBindings.findChildViewById(rootView, id);
      if (bluetoothDeviceProgress == null) {
        break missingId;
      }

      id = R.id.bluetooth_progress_container;
      LinearLayout bluetoothProgressContainer = ViewBindings.findChildViewById(rootView, id);
      if (bluetoothProgressContainer == null) {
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

      id = R.id.bluetooth_step_progress;
      TextView bluetoothStepProgress = ViewBindings.findChildViewById(rootView, id);
      if (bluetoothStepProgress == null) {
        break missingId;
      }

      id = R.id.bluetooth_update_progress;
      ProgressBar bluetoothUpdateProgress = ViewBindings.findChildViewById(rootView, id);
      if (bluetoothUpdateProgress == null) {
        break missingId;
      }

      // The root cast runs only after all six lookups succeed, so a root that is not a
      // LinearLayout throws ClassCastException here instead of the missing-view error.
      return new DialogFragmentBluetoothProgressFixBinding((LinearLayout) rootView,
          bluetoothDeviceProgress, bluetoothProgressContainer, bluetoothStepDescription,
          bluetoothStepDescriptionShort, bluetoothStepProgress, bluetoothUpdateProgress);
    }
    // For example, if bluetooth_step_progress is absent, the first four lookups pass and id is
    // left as R.id.bluetooth_step_progress, so the message ends with that resource's full name;
    // bluetooth_update_progress is never checked.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
