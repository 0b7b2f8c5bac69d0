/*
 * Holds typed, non-null references to the root and seven child views of the
 * weather_wand_configuring layout. Both inflate overloads end in bind, which looks up each child
 * by id and either builds the instance or throws, naming the first id it could not find. The
 * constructor is private, so an instance exists only once all seven lookups have succeeded, and
 * each public field stays fixed from then on.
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
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.evrinex.enviromonitor.ui.fragments.device.connect.DotProgressView;

import solnero.android.altoros.solnero.R;

public final class WeatherWandConfiguringBinding implements ViewBinding {
  /**
   * Kept private and exposed only through getRoot, typed as the FrameLayout that bind casts the
   * incoming view to.
   */
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final LinearLayout bluetoothDeviceProgress;

  @NonNull
  public final DotProgressView bluetoothDotProgres;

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

  /**
   * Stores each argument unchanged; the three TextView parameters share a type, so swapping two of
   * them at the call in bind would still compile but would bind the wrong views.
   */
  private WeatherWandConfiguringBinding(@NonNull FrameLayout rootView,
      @NonNull LinearLayout bluetoothDeviceProgress, @NonNull DotProgressView bluetoothDotProgres,
      @NonNull LinearLayout bluetoothProgressContainer,
      @NonNull TextView bluetoothStepDescription,
      @NonNull TextView bluetoothStepDescriptionShort, @NonNull TextView bluetoothStepProgress,
      @NonNull ProgressBar bluetoothUpdateProgress) {
    this.rootView = rootView;
    this.bluetoothDeviceProgress = bluetoothDeviceProgress;
    this.bluetoothDotProgres = bluetoothDotProgres;
    this.bluetoothProgressContainer = bluetoothProgressContainer;
    this.bluetoothStepDescription = bluetoothStepDescription;
    this.bluetoothStepDescriptionShort = bluetoothStepDescriptionShort;
    this.bluetoothStepProgress = bluetoothStepProgress;
    this.bluetoothUpdateProgress = bluetoothUpdateProgress;
  }

  /**
   * Narrows ViewBinding's View return type to FrameLayout, so callers can use the root without a
   * cast.
   */
  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  /**
   * With a null parent, the inflated root gets no layout params from a container and is attached
   * to nothing.
   */
  @NonNull
  public static WeatherWandConfiguringBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static WeatherWandConfiguringBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always inflates with attachment off, so the parent only supplies layout params; attaching by
    // hand below makes bind receive the inflated root instead of the parent that inflating with
    // attachment on would return.
    View root = inflater.inflate(R.layout.weather_wand_configuring, parent, false);
    // When attachToParent is true, parent must be non-null, since addView is called on it
    // directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static WeatherWandConfiguringBinding bind(@NonNull View rootView) {
    // Each lookup records its id so a missing view can be reported below.
    int id;
    // Any failed lookup breaks out of this block with id still holding the failing id; reaching
    // the return inside means all seven views were found.
    missingId: {
      id = R.id.bluetooth_device_progress;
      LinearLayout bluetoothDeviceProgress = ViewBindings.findChildViewById(rootView, id);
      if (bluetoothDeviceProgress == null) {
        break missingId;
      }

      id = R.id.bluetooth_dot_progres;
      DotProgressView bluetoothDotProgres = ViewBindings.findChildViewById(rootView, id);
      if (bluetoothDotProgres == null) {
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

      // Throws ClassCastException if rootView is not a FrameLayout, for example when bind is given
      // the root of a different layout.
      return new WeatherWandConfiguringBinding((FrameLayout) rootView, bluetoothDeviceProgress,
          bluetoothDotProgres, bluetoothProgressContainer, bluetoothStepDescription,
          bluetoothStepDescriptionShort, bluetoothStepProgress, bluetoothUpdateProgress);
    }
    // Because the lookups run in the order above, only the first missing view is reported: if both
    // bluetooth_step_progress and bluetooth_update_progress are absent, the message names only
    // bluetooth_step_progress.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
