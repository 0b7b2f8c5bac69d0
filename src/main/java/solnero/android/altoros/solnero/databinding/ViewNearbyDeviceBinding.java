/*
 * Binds the view_nearby_device layout, whose root is a NearbyDeviceView holding a title text and
 * an arrow text, to typed fields. inflate builds the tree and passes its root to bind. bind finds
 * the title, then the arrow, and builds the binding only when both are present. Otherwise it
 * throws NullPointerException naming the first absent ID. The root must be a NearbyDeviceView, or
 * the final cast fails.
 */
package solnero.android.altoros.solnero.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.evrinex.enviromonitor.ui.widget.view.device.NearbyDeviceView;

import solnero.android.altoros.solnero.R;

public final class ViewNearbyDeviceBinding implements ViewBinding {
  /**
   * Typed as NearbyDeviceView, so getRoot gives callers that class directly without a cast of
   * their own.
   */
  @NonNull
  private final NearbyDeviceView rootView;

  @NonNull
  public final TextView listItemNearbyTitle;

  @NonNull
  public final TextView sensorArrowIcon;

  private ViewNearbyDeviceBinding(@NonNull NearbyDeviceView rootView,
      @NonNull TextView listItemNearbyTitle, @NonNull TextView sensorArrowIcon) {
    this.rootView = rootView;
    this.listItemNearbyTitle = listItemNearbyTitle;
    this.sensorArrowIcon = sensorArrowIcon;
  }

  @Override
  @NonNull
  public NearbyDeviceView getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewNearbyDeviceBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewNearbyDeviceBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot false keeps the returned view as the NearbyDeviceView root that bind casts.
    // Passing attachToParent true needs a non-null parent for the addView below.
    View root = inflater.inflate(R.layout.view_nearby_device, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewNearbyDeviceBinding bind(@NonNull View rootView) {
    // id is set before each lookup so the first missing view can be reported by name.
    int id;
    // The title is checked before the arrow, so the title's ID is the one reported when both are
    // absent.
    missingId: {
      id = R.id.list_item_nearby_title;
      TextView listItemNearbyTitle = ViewBindings.findChildViewById(rootView, id);
      if (listItemNearbyTitle == null) {
        break missingId;
      }

      id = R.id.sensor_arrow_icon;
      TextView sensorArrowIcon = ViewBindings.findChildViewById(rootView, id);
      if (sensorArrowIcon == null) {
        break missingId;
      }

      // A root of any other type throws ClassCastException here, after both children have been
      // found.
      return new ViewNearbyDeviceBinding((NearbyDeviceView) rootView, listItemNearbyTitle,
          sensorArrowIcon);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
