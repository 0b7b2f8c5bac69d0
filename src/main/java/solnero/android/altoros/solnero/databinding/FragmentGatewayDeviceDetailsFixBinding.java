/*
 * Binds the fragment_gateway_device_details_fix layout, whose root is a RelativeLayout, to ten
 * typed views. These are two TextViews, a FloatingActionMenu, two FloatingActionButtons, a
 * RecyclerView, a LinearLayout, a RelativeLayout, a NavigationBar and an AppToolbar. The inflate
 * overloads load the layout without attaching it during inflation, attach it afterwards if asked,
 * and then call bind. bind resolves each id in a fixed order. It either constructs the binding
 * with all ten views or throws NullPointerException naming the first id it could not resolve.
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

public final class FragmentGatewayDeviceDetailsFixBinding implements ViewBinding {
  /**
   * Returned by getRoot. bind casts the view it receives to RelativeLayout, so any other root type
   * throws ClassCastException.
   */
  @NonNull
  private final RelativeLayout rootView;

  /**
   * Declared as TextView, so the lookup for this id succeeds only if that view is a TextView or
   * one of its subclasses; otherwise the assignment throws ClassCastException.
   */
  @NonNull
  public final TextView congratsArrowIcon;

  @NonNull
  public final TextView congratsText;

  @NonNull
  public final FloatingActionMenu deviceDetailsAddNew;

  @NonNull
  public final RecyclerView deviceDetailsDeviceList;

  @NonNull
  public final FloatingActionButton gatewayDetailsAddNode;

  @NonNull
  public final FloatingActionButton gatewayDetailsAddWeatherStation;

  @NonNull
  public final LinearLayout getawayDeviceDetailAddLayout;

  @NonNull
  public final RelativeLayout hintContainer;

  @NonNull
  public final NavigationBar navigationBar;

  @NonNull
  public final AppToolbar toolbar;

  /**
   * Private, so every field is filled only by bind, after its own non-null check.
   */
  private FragmentGatewayDeviceDetailsFixBinding(@NonNull RelativeLayout rootView,
      @NonNull TextView congratsArrowIcon, @NonNull TextView congratsText,
      @NonNull FloatingActionMenu deviceDetailsAddNew,
      @NonNull RecyclerView deviceDetailsDeviceList,
      @NonNull FloatingActionButton gatewayDetailsAddNode,
      @NonNull FloatingActionButton gatewayDetailsAddWeatherStation,
      @NonNull LinearLayout getawayDeviceDetailAddLayout, @NonNull RelativeLayout hintContainer,
      @NonNull NavigationBar navigationBar, @NonNull AppToolbar toolbar) {
    this.rootView = rootView;
    this.congratsArrowIcon = congratsArrowIcon;
    this.congratsText = congratsText;
    this.deviceDetailsAddNew = deviceDetailsAddNew;
    this.deviceDetailsDeviceList = deviceDetailsDeviceList;
    this.gatewayDetailsAddNode = gatewayDetailsAddNode;
    this.gatewayDetailsAddWeatherStation = gatewayDetailsAddWeatherStation;
    this.getawayDeviceDetailAddLayout = getawayDeviceDetailAddLayout;
    this.hintContainer = hintContainer;
    this.navigationBar = navigationBar;
    this.toolbar = toolbar;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentGatewayDeviceDetailsFixBinding inflate(@NonNull LayoutInflater inflater) {
    // Same as the three-argument form with no parent and no attaching, so the root comes back
    // detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentGatewayDeviceDetailsFixBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attach false keeps the returned view the layout root, which is what bind
    // expects. addView then attaches it, and needs a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.fragment_gateway_device_details_fix, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentGatewayDeviceDetailsFixBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first required view that is missing.
    int id;
    missingId: {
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

      // The menu and the two buttons below are each resolved by id from rootView on their own.
      // Finding the menu says nothing about whether the buttons are present, so each one has its
      // own check.
      id = R.id.device_details_add_new;
      FloatingActionMenu deviceDetailsAddNew = ViewBindings.findChildViewById(rootView, id);
      if (deviceDetailsAddNew == null) {
        break missingId;
      }

      id = R.id.device_details_device_list;
      RecyclerView deviceDetailsDeviceList = ViewBindings.findChildViewById(rootView, id);
      if (deviceDetailsDeviceList == null) {
        break missingId;
      }

      id = R.id.gateway_details_add_node;
      FloatingActionButton gatewayDetailsAddNode = ViewBindings.findChildViewById(rootView, id);
      if (gatewayDetailsAddNode == null) {
        break missingId;
      }

      id = R.id.gateway_details_add_weather_station;
      FloatingActionButton gatewayDetailsAddWeatherStation = ViewBindings.findChildViewById(rootView, id);
      if (gatewayDetailsAddWeatherStation == null) {
        break missingId;
      }

      // If every view up to here resolves but getaway_device_detail_add_layout is missing, id
      // holds R.id.getaway_device_detail_add_layout at the break, and hint_container,
      // navigation_bar and toolbar are not looked up.
      id = R.id.getaway_device_detail_add_layout;
      LinearLayout getawayDeviceDetailAddLayout = ViewBindings.findChildViewById(rootView, id);
      if (getawayDeviceDetailAddLayout == null) {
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

      id = R.id.toolbar;
      AppToolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      // Reached only when all ten lookups returned non-null. The rootView cast is applied last,
      // just before construction.
      return new FragmentGatewayDeviceDetailsFixBinding((RelativeLayout) rootView,
          congratsArrowIcon, congratsText, deviceDetailsAddNew, deviceDetailsDeviceList,
          gatewayDetailsAddNode, gatewayDetailsAddWeatherStation, getawayDeviceDetailAddLayout,
          hintContainer, navigationBar, toolbar);
    }
    // getResourceName turns the failing int id into its resource name for the message. Throwing
    // instead of returning keeps bind from ever producing a binding with a null field.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
