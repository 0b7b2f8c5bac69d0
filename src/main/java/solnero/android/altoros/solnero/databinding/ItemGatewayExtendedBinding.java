/*
 * Holds the views of the item_gateway_extended layout under an ExtendedDeviceView root. There are
 * two RelativeLayout sections: a device section with a danger indicator, last-view date and label,
 * title and arrow, and a plan section with a title, details, button and arrow. inflate builds the
 * tree and passes it to bind. bind runs eleven lookups in a fixed order and returns an instance
 * only when all of them succeed, so every public field is non-null. Otherwise it throws with the
 * resource name of the first view it could not find.
 */
package solnero.android.altoros.solnero.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.evrinex.enviromonitor.ui.widget.view.device.ExtendedDeviceView;

import solnero.android.altoros.solnero.R;

public final class ItemGatewayExtendedBinding implements ViewBinding {
  @NonNull
  private final ExtendedDeviceView rootView;

  @NonNull
  public final TextView deviceDangerIndicator;

  @NonNull
  public final TextView deviceLastViewDate;

  @NonNull
  public final TextView deviceLastViewLabel;

  @NonNull
  public final RelativeLayout deviceLayout;

  @NonNull
  public final TextView deviceTitle;

  @NonNull
  public final TextView planArrow;

  @NonNull
  public final TextView planButton;

  @NonNull
  public final TextView planDetails;

  @NonNull
  public final RelativeLayout planLayout;

  @NonNull
  public final TextView planTitle;

  @NonNull
  public final TextView viewArrow;

  /**
   * This is reached only through bind, which passes the eleven children in the same order it
   * looked them up, after each one has passed a null check.
   */
  private ItemGatewayExtendedBinding(@NonNull ExtendedDeviceView rootView,
      @NonNull TextView deviceDangerIndicator, @NonNull TextView deviceLastViewDate,
      @NonNull TextView deviceLastViewLabel, @NonNull RelativeLayout deviceLayout,
      @NonNull TextView deviceTitle, @NonNull TextView planArrow, @NonNull TextView planButton,
      @NonNull TextView planDetails, @NonNull RelativeLayout planLayout,
      @NonNull TextView planTitle, @NonNull TextView viewArrow) {
    this.rootView = rootView;
    this.deviceDangerIndicator = deviceDangerIndicator;
    this.deviceLastViewDate = deviceLastViewDate;
    this.deviceLastViewLabel = deviceLastViewLabel;
    this.deviceLayout = deviceLayout;
    this.deviceTitle = deviceTitle;
    this.planArrow = planArrow;
    this.planButton = planButton;
    this.planDetails = planDetails;
    this.planLayout = planLayout;
    this.planTitle = planTitle;
    this.viewArrow = viewArrow;
  }

  @Override
  @NonNull
  public ExtendedDeviceView getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemGatewayExtendedBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemGatewayExtendedBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed so the root's XML layout attributes can become real layout parameters,
    // but attaching is left to addView. If attachToParent is true and parent is null, addView
    // throws a NullPointerException.
    View root = inflater.inflate(R.layout.item_gateway_extended, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemGatewayExtendedBinding bind(@NonNull View rootView) {
    // Each lookup records its ID so a failure can report which view was missing.
    int id;
    // Lookups run from device_danger_indicator through view_arrow in the listed order, and the
    // first null breaks out with id still holding that ID. For example, if plan_button and
    // view_arrow are both missing, the loop stops at plan_button and the exception names it, and
    // view_arrow is never searched. Each result is assigned to a variable of a fixed view type, so
    // a view with the right ID but a different class throws a ClassCastException at that
    // assignment.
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

      // deviceLayout and planLayout are the section containers, and both are searched like any
      // other child, so each must also exist under the root.
      id = R.id.device_layout;
      RelativeLayout deviceLayout = ViewBindings.findChildViewById(rootView, id);
      if (deviceLayout == null) {
        break missingId;
      }

      id = R.id.device_title;
      TextView deviceTitle = ViewBindings.findChildViewById(rootView, id);
      if (deviceTitle == null) {
        break missingId;
      }

      id = R.id.plan_arrow;
      TextView planArrow = ViewBindings.findChildViewById(rootView, id);
      if (planArrow == null) {
        break missingId;
      }

      id = R.id.plan_button;
      TextView planButton = ViewBindings.findChildViewById(rootView, id);
      if (planButton == null) {
        break missingId;
      }

      id = R.id.plan_details;
      TextView planDetails = ViewBindings.findChildViewById(rootView, id);
      if (planDetails == null) {
        break missingId;
      }

      id = R.id.plan_layout;
      RelativeLayout planLayout = ViewBindings.findChildViewById(rootView, id);
      if (planLayout == null) {
        break missingId;
      }

      id = R.id.plan_title;
      TextView planTitle = ViewBindings.findChildViewById(rootView, id);
      if (planTitle == null) {
        break missingId;
      }

      id = R.id.view_arrow;
      TextView viewArrow = ViewBindings.findChildViewById(rootView, id);
      if (viewArrow == null) {
        break missingId;
      }

      // The cast requires the root to be an ExtendedDeviceView, and any other root class throws a
      // ClassCastException even when all eleven children were found.
      return new ItemGatewayExtendedBinding((ExtendedDeviceView) rootView, deviceDangerIndicator,
          deviceLastViewDate, deviceLastViewLabel, deviceLayout, deviceTitle, planArrow, planButton,
          planDetails, planLayout, planTitle, viewArrow);
    }
    // getResourceName turns the int ID into a readable resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
