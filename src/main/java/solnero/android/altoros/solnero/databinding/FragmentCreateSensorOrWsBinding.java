/*
 * Binds the fragment_create_sensor_or_ws layout to one object that holds typed references to its
 * five required children: two ImageViews, a Button and two TextViews. The two inflate overloads
 * only inflate the layout and optionally attach it, then leave all checking to bind. bind looks
 * the views up in a fixed order and either returns a complete binding or throws a
 * NullPointerException that names the first id it could not find. No field can therefore be null
 * after construction, and the references never change.
 */
package solnero.android.altoros.solnero.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import solnero.android.altoros.solnero.R;

public final class FragmentCreateSensorOrWsBinding implements ViewBinding {
  /**
   * The layout root, cast to LinearLayout in bind; getRoot returns this exact object, not a copy
   * or a child.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView connectToDeviceBackLayer;

  @NonNull
  public final Button connectToDeviceConnect;

  @NonNull
  public final TextView connectToDeviceDescription;

  @NonNull
  public final TextView connectToDeviceTitle;

  @NonNull
  public final ImageView connectToDeviceTopLayer;

  private FragmentCreateSensorOrWsBinding(@NonNull LinearLayout rootView,
      @NonNull ImageView connectToDeviceBackLayer, @NonNull Button connectToDeviceConnect,
      @NonNull TextView connectToDeviceDescription, @NonNull TextView connectToDeviceTitle,
      @NonNull ImageView connectToDeviceTopLayer) {
    this.rootView = rootView;
    this.connectToDeviceBackLayer = connectToDeviceBackLayer;
    this.connectToDeviceConnect = connectToDeviceConnect;
    this.connectToDeviceDescription = connectToDeviceDescription;
    this.connectToDeviceTitle = connectToDeviceTitle;
    this.connectToDeviceTopLayer = connectToDeviceTopLayer;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentCreateSensorOrWsBinding inflate(@NonNull LayoutInflater inflater) {
    // A shortcut for an unparented, unattached inflate, which suits callers that add the view
    // themselves later.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentCreateSensorOrWsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only so its layout params apply to the new root; the attach flag stays
    // false so the inflater returns the root itself, and attachToParent then decides whether
    // addView runs, which requires a non-null parent.
    View root = inflater.inflate(R.layout.fragment_create_sensor_or_ws, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentCreateSensorOrWsBinding bind(@NonNull View rootView) {
    // Each required view is looked up in turn; the first missing one breaks out with its id.
    int id;
    // The labeled block lets any failed lookup jump straight to the error code below, skipping the
    // constructor call without any extra flags.
    missingId: {
      id = R.id.connect_to_device_back_layer;
      ImageView connectToDeviceBackLayer = ViewBindings.findChildViewById(rootView, id);
      // A null result means this id is not present among the root's descendants, or it is the root
      // itself.
      if (connectToDeviceBackLayer == null) {
        break missingId;
      }

      id = R.id.connect_to_device_connect;
      Button connectToDeviceConnect = ViewBindings.findChildViewById(rootView, id);
      if (connectToDeviceConnect == null) {
        break missingId;
      }

      id = R.id.connect_to_device_description;
      TextView connectToDeviceDescription = ViewBindings.findChildViewById(rootView, id);
      if (connectToDeviceDescription == null) {
        break missingId;
      }

      id = R.id.connect_to_device_title;
      TextView connectToDeviceTitle = ViewBindings.findChildViewById(rootView, id);
      if (connectToDeviceTitle == null) {
        break missingId;
      }

      id = R.id.connect_to_device_top_layer;
      ImageView connectToDeviceTopLayer = ViewBindings.findChildViewById(rootView, id);
      if (connectToDeviceTopLayer == null) {
        break missingId;
      }

      // Arguments must follow the constructor's parameter order; both ImageViews share a type, as
      // do both TextViews, so a swapped pair would still compile but point each field at the wrong
      // view.
      return new FragmentCreateSensorOrWsBinding((LinearLayout) rootView, connectToDeviceBackLayer,
          connectToDeviceConnect, connectToDeviceDescription, connectToDeviceTitle,
          connectToDeviceTopLayer);
    }
    // The lookups run in a fixed order, so when several views are missing only the earliest one in
    // that order, starting with connect_to_device_back_layer, is reported.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
