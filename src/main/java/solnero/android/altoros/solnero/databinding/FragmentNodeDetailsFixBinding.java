/*
 * Binds the node details layout to eleven typed view fields: hint texts, a floating action menu
 * and button, a device list, a hint container, a navigation bar, an add-sensor layout and a
 * toolbar. Callers get an instance through bind, or through the inflate overloads that call it.
 * bind checks the children in a fixed order and builds the binding only after every lookup
 * succeeds. If one is absent, it throws with that view's resource name.
 */
package solnero.android.altoros.solnero.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.evrinex.enviromonitor.ui.widget.view.navigation.NavigationBar;
import com.evrinex.enviromonitor.ui.widget.view.toolbar.AppToolbar;
import com.github.clans.fab.FloatingActionButton;
import com.github.clans.fab.FloatingActionMenu;

import solnero.android.altoros.solnero.R;

public final class FragmentNodeDetailsFixBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final TextView addArrowIcon;

  @NonNull
  public final TextView addArrowText;

  @NonNull
  public final TextView congratsArrowIcon;

  @NonNull
  public final TextView congratsText;

  @NonNull
  public final FloatingActionMenu deviceDetailsAddNew;

  @NonNull
  public final FloatingActionButton deviceDetailsAddSensor;

  @NonNull
  public final RecyclerView deviceDetailsDeviceList;

  @NonNull
  public final RelativeLayout hintContainer;

  @NonNull
  public final NavigationBar navigationBar;

  @NonNull
  public final LinearLayout nodeAddSensorAddLayout;

  @NonNull
  public final AppToolbar toolbar;

  /**
   * Private; bind is the only caller, and it passes each argument after a non-null check.
   */
  private FragmentNodeDetailsFixBinding(@NonNull RelativeLayout rootView,
      @NonNull TextView addArrowIcon, @NonNull TextView addArrowText,
      @NonNull TextView congratsArrowIcon, @NonNull TextView congratsText,
      @NonNull FloatingActionMenu deviceDetailsAddNew,
      @NonNull FloatingActionButton deviceDetailsAddSensor,
      @NonNull RecyclerView deviceDetailsDeviceList, @NonNull RelativeLayout hintContainer,
      @NonNull NavigationBar navigationBar, @NonNull LinearLayout nodeAddSensorAddLayout,
      @NonNull AppToolbar toolbar) {
    this.rootView = rootView;
    this.addArrowIcon = addArrowIcon;
    this.addArrowText = addArrowText;
    this.congratsArrowIcon = congratsArrowIcon;
    this.congratsText = congratsText;
    this.deviceDetailsAddNew = deviceDetailsAddNew;
    this.deviceDetailsAddSensor = deviceDetailsAddSensor;
    this.deviceDetailsDeviceList = deviceDetailsDeviceList;
    this.hintContainer = hintContainer;
    this.navigationBar = navigationBar;
    this.nodeAddSensorAddLayout = nodeAddSensorAddLayout;
    this.toolbar = toolbar;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentNodeDetailsFixBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root gets no layout parameters from a container and stays detached until
    // the caller adds getRoot somewhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentNodeDetailsFixBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false, so root is the layout's top view rather than the parent.
    // addView attaches it only on request, and only works with a non-null parent.
    View root = inflater.inflate(R.layout.fragment_node_details_fix, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentNodeDetailsFixBinding bind(@NonNull View rootView) {
    // Each step assigns its id here before searching, so after a break the variable names the view
    // that was absent.
    int id;
    missingId: {
      id = R.id.add_arrow_icon;
      TextView addArrowIcon = ViewBindings.findChildViewById(rootView, id);
      if (addArrowIcon == null) {
        break missingId;
      }

      id = R.id.add_arrow_text;
      TextView addArrowText = ViewBindings.findChildViewById(rootView, id);
      if (addArrowText == null) {
        break missingId;
      }

      id = R.id.congrats_arrow_icon;
      TextView congratsArrowIcon = ViewBindings.findChildViewById(rootView, id);
      if (congratsArrowIcon == null) {
        break missingId;
      }

      id = R.id.congrats_text;
      TextView congratsText = ViewBindings.findChildViewById(rootView, id);
      if (congratsText == null) {
        break missingId;
      }

      id = R.id.device_details_add_new;
      FloatingActionMenu deviceDetailsAddNew = ViewBindings.findChildViewById(rootView, id);
      if (deviceDetailsAddNew == null) {
        break missingId;
      }

      id = R.id.device_details_add_sensor;
      FloatingActionButton deviceDetailsAddSensor = ViewBindings.findChildViewById(rootView, id);
      if (deviceDetailsAddSensor == null) {
        break missingId;
      }

      id = R.id.device_details_device_list;
      RecyclerView deviceDetailsDeviceList = ViewBindings.findChildViewById(rootView, id);
      if (deviceDetailsDeviceList == null) {
        break missingId;
      }

      id = R.id.hint_container;
      RelativeLayout hintContainer = ViewBindings.findChildViewById(rootView, id);
      if (hintContainer == null) {
        break missingId;
      }

      id = R.id.navigation_bar;
      NavigationBar navigationBar = ViewBindings.findChildViewById(rootView, id);
      if (navigationBar == null) {
        break missingId;
      }

      id = R.id.node_add_sensor_add_layout;
      LinearLayout nodeAddSensorAddLayout = ViewBindings.findChildViewById(rootView, id);
      if (nodeAddSensorAddLayout == null) {
        break missingId;
      }

      // The toolbar lookup searches only under this rootView, so it finds this layout's own
      // toolbar.
      id = R.id.toolbar;
      AppToolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      // Reached only when all eleven lookups succeeded; the cast requires the top view to be a
      // RelativeLayout, or ClassCastException is thrown.
      return new FragmentNodeDetailsFixBinding((RelativeLayout) rootView, addArrowIcon, addArrowText,
          congratsArrowIcon, congratsText, deviceDetailsAddNew, deviceDetailsAddSensor,
          deviceDetailsDeviceList, hintContainer, navigationBar, nodeAddSensorAddLayout, toolbar);
    }
    // For example, if the navigation bar is missing, the first eight checks pass and the ninth
    // breaks. id then holds the navigation bar's id, whose resource name goes into the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
