/*
 * Binds the list_item_sensor_info_fix layout, whose root is a SensorInfoView, to final fields for
 * its three TextView children. Both inflate overloads build the tree and pass it to bind. bind
 * finds the children in a fixed order and either returns a binding holding all of them or throws.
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

import com.evrinex.enviromonitor.ui.widget.view.device.SensorInfoView;

import solnero.android.altoros.solnero.R;

public final class ListItemSensorInfoFixBinding implements ViewBinding {
  @NonNull
  private final SensorInfoView rootView;

  @NonNull
  public final TextView descriptionIcon;

  @NonNull
  public final TextView sensorMakeTitle;

  @NonNull
  public final TextView sensorModelValue;

  private ListItemSensorInfoFixBinding(@NonNull SensorInfoView rootView,
      @NonNull TextView descriptionIcon, @NonNull TextView sensorMakeTitle,
      @NonNull TextView sensorModelValue) {
    this.rootView = rootView;
    this.descriptionIcon = descriptionIcon;
    this.sensorMakeTitle = sensorMakeTitle;
    this.sensorModelValue = sensorModelValue;
  }

  @Override
  @NonNull
  public SensorInfoView getRoot() {
    return rootView;
  }

  @NonNull
  public static ListItemSensorInfoFixBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ListItemSensorInfoFixBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is given only so the root gets layout params from it. Attaching is done by hand
    // below, so attachToParent true needs a non-null parent.
    View root = inflater.inflate(R.layout.list_item_sensor_info_fix, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ListItemSensorInfoFixBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first missing child view.
    int id;
    missingId: {
      id = R.id.description_icon;
      TextView descriptionIcon = ViewBindings.findChildViewById(rootView, id);
      if (descriptionIcon == null) {
        break missingId;
      }

      id = R.id.sensor_make_title;
      TextView sensorMakeTitle = ViewBindings.findChildViewById(rootView, id);
      if (sensorMakeTitle == null) {
        break missingId;
      }

      id = R.id.sensor_model_value;
      TextView sensorModelValue = ViewBindings.findChildViewById(rootView, id);
      if (sensorModelValue == null) {
        break missingId;
      }

      // The layout root must be a SensorInfoView, or this cast throws ClassCastException.
      return new ListItemSensorInfoFixBinding((SensorInfoView) rootView, descriptionIcon,
          sensorMakeTitle, sensorModelValue);
    }
    // Reached only through a break, with id holding the first lookup that failed. If
    // sensor_make_title and sensor_model_value are both missing, the message names only
    // sensor_make_title.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
