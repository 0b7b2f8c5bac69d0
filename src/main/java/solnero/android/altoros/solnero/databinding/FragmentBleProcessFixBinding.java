/*
 * Gives typed access to the fragment_ble_process_fix layout, whose root is a LinearLayout. Seven
 * fields are found by id among the root's descendants, and connectToDeviceProgress is the root
 * itself. Either inflate overload builds the tree and hands it to bind, and bind can also wrap a
 * tree inflated elsewhere. Lookups run in a fixed order and stop at the first missing id, which
 * the thrown exception then names. The object keeps nothing beyond the final fields set in the
 * constructor.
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

public final class FragmentBleProcessFixBinding implements ViewBinding {
  /**
   * After bind, this holds the same object as connectToDeviceProgress, because both are filled
   * from rootView.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout connectToDeviceConnectingContainer;

  @NonNull
  public final TextView connectToDeviceMainDescription;

  /**
   * Holds the root layout, not a nested view, so changing its visibility or its children acts on
   * the whole bound tree.
   */
  @NonNull
  public final LinearLayout connectToDeviceProgress;

  @NonNull
  public final LinearLayout connectToDeviceProgressContainer;

  /**
   * findChildViewById returns a generic type, so assigning the result here casts it. A view of
   * another class under this id throws ClassCastException in bind and is not reported as a missing
   * id.
   */
  @NonNull
  public final ThreeDotView connectToDeviceProgressThreeDot;

  @NonNull
  public final TextView connectToDeviceStepDescription;

  @NonNull
  public final TextView connectToDeviceStepProgress;

  @NonNull
  public final ProgressBar connectToDeviceUpdateProgress;

  private FragmentBleProcessFixBinding(@NonNull LinearLayout rootView,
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

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentBleProcessFixBinding inflate(@NonNull LayoutInflater inflater) {
    // Shortcut for a layout with no container. The root is neither given parent layout params nor
    // attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentBleProcessFixBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always inflates without attaching and adds the root by hand only when asked. attachToParent
    // true with a null parent throws from addView.
    View root = inflater.inflate(R.layout.fragment_ble_process_fix, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentBleProcessFixBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Once one lookup fails, the break skips every later lookup, so a layout missing two views
    // reports only the earlier one in this order.
    missingId: {
      id = R.id.connect_to_device_connecting_container;
      LinearLayout connectToDeviceConnectingContainer = ViewBindings.findChildViewById(rootView, id);
      if (connectToDeviceConnectingContainer == null) {
        break missingId;
      }

      id = R.id.connect_to_device_main_description;
      TextView connectToDeviceMainDescription = ViewBindings.findChildViewById(rootView, id);
      if (connectToDeviceMainDescription == null) {
        break missingId;
      }

      // The root itself fills this field, so there is no lookup or null check. The cast runs after
      // the first two lookups: a root that is not a LinearLayout still reports a missing
      // connecting container or main description first, and otherwise throws ClassCastException
      // here.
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

      // rootView goes in twice, once as the root and once as connectToDeviceProgress, so getRoot
      // and that field return the same view.
      return new FragmentBleProcessFixBinding((LinearLayout) rootView,
          connectToDeviceConnectingContainer, connectToDeviceMainDescription,
          connectToDeviceProgress, connectToDeviceProgressContainer, connectToDeviceProgressThreeDot,
          connectToDeviceStepDescription, connectToDeviceStepProgress,
          connectToDeviceUpdateProgress);
    }
    // id still holds the value set just before the failed lookup, and getResourceName turns it
    // into a readable name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
