/*
 * Holds the views of the item_gateway layout, whose root is a DeviceView. The root contains five
 * text views: a danger indicator, the last-view date and its label, the title and an arrow.
 * inflate produces the tree and delegates to bind. bind checks each child in a fixed order and
 * either returns a fully populated binding or throws, naming the first missing ID.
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

import com.evrinex.enviromonitor.ui.widget.view.device.DeviceView;

import solnero.android.altoros.solnero.R;

public final class ItemGatewayBinding implements ViewBinding {
  @NonNull
  private final DeviceView rootView;

  @NonNull
  public final TextView deviceDangerIndicator;

  @NonNull
  public final TextView deviceLastViewDate;

  @NonNull
  public final TextView deviceLastViewLabel;

  @NonNull
  public final TextView deviceTitle;

  @NonNull
  public final TextView viewArrow;

  /**
   * The constructor is private, so bind is the only caller and has already checked each argument
   * against null.
   */
  private ItemGatewayBinding(@NonNull DeviceView rootView,
      @NonNull TextView deviceDangerIndicator, @NonNull TextView deviceLastViewDate,
      @NonNull TextView deviceLastViewLabel, @NonNull TextView deviceTitle,
      @NonNull TextView viewArrow) {
    this.rootView = rootView;
    this.deviceDangerIndicator = deviceDangerIndicator;
    this.deviceLastViewDate = deviceLastViewDate;
    this.deviceLastViewLabel = deviceLastViewLabel;
    this.deviceTitle = deviceTitle;
    this.viewArrow = viewArrow;
  }

  @Override
  @NonNull
  public DeviceView getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemGatewayBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemGatewayBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater receives the parent only to build layout parameters for the root. addView
    // attaches the view when requested, and it throws a NullPointerException if parent is null.
    View root = inflater.inflate(R.layout.item_gateway, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemGatewayBinding bind(@NonNull View rootView) {
    // Each lookup records its ID so a failure can report which view was missing.
    int id;
    // Each failed lookup leaves id at the ID being searched and breaks past the return to the
    // throw. For example, if both device_title and view_arrow are absent, the message names
    // device_title because it is checked first.
    missingId: {
      id = R.id.device_danger_indicator;
      TextView deviceDangerIndicator = ViewBindings.findChildViewById(rootView, id);
      if (deviceDangerIndicator == null) {
        break missingId;
      }

      id = R.id.device_last_view_date;
      TextView deviceLastViewDate = ViewBindings.findChildViewById(rootView, id);
      if (deviceLastViewDate == null) {
        break missingId;
      }

      id = R.id.device_last_view_label;
      TextView deviceLastViewLabel = ViewBindings.findChildViewById(rootView, id);
      if (deviceLastViewLabel == null) {
        break missingId;
      }

      id = R.id.device_title;
      TextView deviceTitle = ViewBindings.findChildViewById(rootView, id);
      if (deviceTitle == null) {
        break missingId;
      }

      id = R.id.view_arrow;
      TextView viewArrow = ViewBindings.findChildViewById(rootView, id);
      if (viewArrow == null) {
        break missingId;
      }

      // This cast requires the layout root to be a DeviceView, and a different root class throws a
      // ClassCastException here.
      return new ItemGatewayBinding((DeviceView) rootView, deviceDangerIndicator, deviceLastViewDate,
          deviceLastViewLabel, deviceTitle, viewArrow);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
