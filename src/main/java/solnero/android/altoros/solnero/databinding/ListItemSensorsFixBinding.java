/*
 * Binds the list_item_sensors_fix layout, rooted at a SensorView, to four TextView fields for
 * brand, name, port and settings icon. inflate creates the tree and delegates to bind, which looks
 * the children up one by one and stops at the first absent one. A binding is made only once all
 * four are found, so callers can use its fields without null checks.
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

import com.evrinex.enviromonitor.ui.widget.view.device.SensorView;

import solnero.android.altoros.solnero.R;

public final class ListItemSensorsFixBinding implements ViewBinding {
  @NonNull
  private final SensorView rootView;

  @NonNull
  public final TextView sensorBrand;

  @NonNull
  public final TextView sensorName;

  @NonNull
  public final TextView sensorPort;

  @NonNull
  public final TextView sensorSettingsIcon;

  private ListItemSensorsFixBinding(@NonNull SensorView rootView, @NonNull TextView sensorBrand,
      @NonNull TextView sensorName, @NonNull TextView sensorPort,
      @NonNull TextView sensorSettingsIcon) {
    this.rootView = rootView;
    this.sensorBrand = sensorBrand;
    this.sensorName = sensorName;
    this.sensorPort = sensorPort;
    this.sensorSettingsIcon = sensorSettingsIcon;
  }

  @Override
  @NonNull
  public SensorView getRoot() {
    return rootView;
  }

  @NonNull
  public static ListItemSensorsFixBinding inflate(@NonNull LayoutInflater inflater) {
    // Shortcut for inflating without a parent; the result is not attached anywhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ListItemSensorsFixBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.list_item_sensors_fix, parent, false);
    if (attachToParent) {
      // Skipped when attachToParent is false, leaving the caller to add the root later. A null
      // parent with true throws here.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ListItemSensorsFixBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first missing child view.
    int id;
    missingId: {
      id = R.id.sensor_brand;
      TextView sensorBrand = ViewBindings.findChildViewById(rootView, id);
      if (sensorBrand == null) {
        break missingId;
      }

      id = R.id.sensor_name;
      TextView sensorName = ViewBindings.findChildViewById(rootView, id);
      if (sensorName == null) {
        break missingId;
      }

      id = R.id.sensor_port;
      TextView sensorPort = ViewBindings.findChildViewById(rootView, id);
      if (sensorPort == null) {
        break missingId;
      }

      id = R.id.sensor_settings_icon;
      TextView sensorSettingsIcon = ViewBindings.findChildViewById(rootView, id);
      if (sensorSettingsIcon == null) {
        break missingId;
      }

      // The root must be a SensorView, and the children are passed in the same order as the fields
      // they fill.
      return new ListItemSensorsFixBinding((SensorView) rootView, sensorBrand, sensorName,
          sensorPort, sensorSettingsIcon);
    }
    // Example: in a tree lacking only sensor_port, the brand and name checks pass and id is left
    // as sensor_port. That name then appears in the exception.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
