/*
 * Binds the list_item_sensor_type_fix layout, rooted at a SensorTypeView, to fields for its
 * arrow-icon and title TextViews. inflate turns the layout into a view tree and passes it to bind.
 * bind checks sensor_arrow_icon and then sensor_type_title before building the binding, so a
 * binding never holds a null child.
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

import com.evrinex.enviromonitor.ui.widget.view.device.SensorTypeView;

import solnero.android.altoros.solnero.R;

public final class ListItemSensorTypeFixBinding implements ViewBinding {
  @NonNull
  private final SensorTypeView rootView;

  @NonNull
  public final TextView sensorArrowIcon;

  @NonNull
  public final TextView sensorTypeTitle;

  private ListItemSensorTypeFixBinding(@NonNull SensorTypeView rootView,
      @NonNull TextView sensorArrowIcon, @NonNull TextView sensorTypeTitle) {
    this.rootView = rootView;
    this.sensorArrowIcon = sensorArrowIcon;
    this.sensorTypeTitle = sensorTypeTitle;
  }

  @Override
  @NonNull
  public SensorTypeView getRoot() {
    return rootView;
  }

  @NonNull
  public static ListItemSensorTypeFixBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ListItemSensorTypeFixBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching is handled after inflation, so one path serves both values of attachToParent. Here
    // the parent only supplies layout params.
    View root = inflater.inflate(R.layout.list_item_sensor_type_fix, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ListItemSensorTypeFixBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first missing child view.
    int id;
    missingId: {
      id = R.id.sensor_arrow_icon;
      TextView sensorArrowIcon = ViewBindings.findChildViewById(rootView, id);
      if (sensorArrowIcon == null) {
        break missingId;
      }

      id = R.id.sensor_type_title;
      TextView sensorTypeTitle = ViewBindings.findChildViewById(rootView, id);
      if (sensorTypeTitle == null) {
        break missingId;
      }

      // Both children were found at this point, and the cast requires the root of the tree to be a
      // SensorTypeView.
      return new ListItemSensorTypeFixBinding((SensorTypeView) rootView, sensorArrowIcon,
          sensorTypeTitle);
    }
    // Turns the failing id into its full resource name for the message; a missing title gives a
    // name ending in id/sensor_type_title.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
