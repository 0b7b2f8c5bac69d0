/*
 * Inflates the device position layout and binds its views under a RelativeLayout root: a title,
 * two map widgets, a search input with its results list and clear icon, a location icon, a hint
 * text and a toolbar. inflate builds the view tree and hands it to bind, which looks up each view
 * in a fixed order and throws if one is absent. devicePositionMapContainer is not looked up at
 * all; it is the root itself. So that field and getRoot return the same object.
 */
package solnero.android.altoros.solnero.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.evrinex.enviromonitor.ui.widget.map.DeviceMap;
import com.evrinex.enviromonitor.ui.widget.view.toolbar.AppToolbar;
import com.google.android.gms.maps.MapView;

import solnero.android.altoros.solnero.R;

public final class FragmentDevicePositionFixBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final TextView deviceLocationTitle;

  @NonNull
  public final DeviceMap deviceMapView;

  @NonNull
  public final MapView devicePositionMap;

  /**
   * Holds the same object as rootView; bind takes it from the root instead of searching by id.
   */
  @NonNull
  public final RelativeLayout devicePositionMapContainer;

  @NonNull
  public final TextView locationIcon;

  @NonNull
  public final EditText mapSearchInput;

  @NonNull
  public final RecyclerView mapSearchResults;

  @NonNull
  public final TextView searchClearIcon;

  @NonNull
  public final TextView tapHoldToMoveView;

  @NonNull
  public final AppToolbar toolbar;

  private FragmentDevicePositionFixBinding(@NonNull RelativeLayout rootView,
      @NonNull TextView deviceLocationTitle, @NonNull DeviceMap deviceMapView,
      @NonNull MapView devicePositionMap, @NonNull RelativeLayout devicePositionMapContainer,
      @NonNull TextView locationIcon, @NonNull EditText mapSearchInput,
      @NonNull RecyclerView mapSearchResults, @NonNull TextView searchClearIcon,
      @NonNull TextView tapHoldToMoveView, @NonNull AppToolbar toolbar) {
    this.rootView = rootView;
    this.deviceLocationTitle = deviceLocationTitle;
    this.deviceMapView = deviceMapView;
    this.devicePositionMap = devicePositionMap;
    this.devicePositionMapContainer = devicePositionMapContainer;
    this.locationIcon = locationIcon;
    this.mapSearchInput = mapSearchInput;
    this.mapSearchResults = mapSearchResults;
    this.searchClearIcon = searchClearIcon;
    this.tapHoldToMoveView = tapHoldToMoveView;
    this.toolbar = toolbar;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentDevicePositionFixBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes no parent and no attaching, so the returned root is detached and has no container
    // layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentDevicePositionFixBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false so that the layout's own root, not the parent, comes back for
    // bind. The parent only lends layout params, and attaching happens below.
    View root = inflater.inflate(R.layout.fragment_device_position_fix, parent, false);
    // With true, parent must be non-null, or addView fails.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentDevicePositionFixBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block with its id for the error message.
    int id;
    missingId: {
      // Each id is assigned before its lookup, so after a break id still names the view that
      // failed. Because lookups follow this order, the earliest missing view is the one reported.
      id = R.id.device_location_title;
      TextView deviceLocationTitle = ViewBindings.findChildViewById(rootView, id);
      if (deviceLocationTitle == null) {
        break missingId;
      }

      id = R.id.device_map_view;
      DeviceMap deviceMapView = ViewBindings.findChildViewById(rootView, id);
      if (deviceMapView == null) {
        break missingId;
      }

      id = R.id.device_position_map;
      MapView devicePositionMap = ViewBindings.findChildViewById(rootView, id);
      if (devicePositionMap == null) {
        break missingId;
      }

      // The container is the root view itself, taken by a cast. findChildViewById searches the
      // root's children and would not return the root. No id is set for this step, so it can never
      // cause the missing-view error.
      RelativeLayout devicePositionMapContainer = (RelativeLayout) rootView;

      id = R.id.location_icon;
      TextView locationIcon = ViewBindings.findChildViewById(rootView, id);
      if (locationIcon == null) {
        break missingId;
      }

      id = R.id.map_search_input;
      EditText mapSearchInput = ViewBindings.findChildViewById(rootView, id);
      if (mapSearchInput == null) {
        break missingId;
      }

      id = R.id.map_search_results;
      RecyclerView mapSearchResults = ViewBindings.findChildViewById(rootView, id);
      if (mapSearchResults == null) {
        break missingId;
      }

      id = R.id.search_clear_icon;
      TextView searchClearIcon = ViewBindings.findChildViewById(rootView, id);
      if (searchClearIcon == null) {
        break missingId;
      }

      id = R.id.tap_hold_to_move_view;
      TextView tapHoldToMoveView = ViewBindings.findChildViewById(rootView, id);
      if (tapHoldToMoveView == null) {
        break missingId;
      }

      id = R.id.toolbar;
      // Bound directly as the toolbar widget type. The settings binding treats the same
      // R.id.toolbar as a nested binding instead.
      AppToolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      // rootView is passed twice, once as the root and once as the map container. Both casts fail
      // with ClassCastException if the root is not a RelativeLayout.
      return new FragmentDevicePositionFixBinding((RelativeLayout) rootView, deviceLocationTitle,
          deviceMapView, devicePositionMap, devicePositionMapContainer, locationIcon, mapSearchInput,
          mapSearchResults, searchClearIcon, tapHoldToMoveView, toolbar);
    }
    // Only reached through a break; the message carries the full resource name of the id left by
    // the failed lookup.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
