/*
 * Binds the views of the fragmetn_network layout to typed fields, so callers reach each button,
 * text view, progress bar and container without doing their own id lookups. Both inflate overloads
 * inflate the layout and pass its root to bind. bind resolves every required id in a fixed order
 * and then hands the results to the private constructor. Every field is final and set once, so a
 * binding either holds all twenty-three child views or is never created; in the second case a
 * NullPointerException names the first absent id. The root is reached only through getRoot, typed
 * as RelativeLayout.
 */
package solnero.android.altoros.solnero.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import solnero.android.altoros.solnero.R;

public final class FragmetnNetworkBinding implements ViewBinding {
  /**
   * Kept private so the root is reached only through getRoot, whose signature keeps the
   * RelativeLayout type that bind casts to.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final LinearLayout buttonsLayout;

  @NonNull
  public final Button networkEditBtn;

  @NonNull
  public final Button networkStatusConnectBtn;

  /**
   * The gateway, node and sensor weather station groups each combine a LinearLayout container with
   * text views and progress bars, but the binding stores them as separate fields and never links
   * them, so code that updates one view must update any related view itself.
   */
  @NonNull
  public final LinearLayout networkStatusGateway;

  @NonNull
  public final TextView networkStatusGatewayCell;

  @NonNull
  public final LinearLayout networkStatusGatewayCellConnection;

  /**
   * The binding only stores these progress bars and never changes their state or visibility.
   */
  @NonNull
  public final ProgressBar networkStatusGatewayCellProgress;

  @NonNull
  public final TextView networkStatusGatewayMesh;

  @NonNull
  public final ProgressBar networkStatusGatewayMeshProgress;

  @NonNull
  public final TextView networkStatusIcon;

  @NonNull
  public final TextView networkStatusLastUpdate;

  @NonNull
  public final LinearLayout networkStatusNode;

  @NonNull
  public final TextView networkStatusNodeEtx;

  @NonNull
  public final ProgressBar networkStatusNodeEtxProgress;

  @NonNull
  public final TextView networkStatusNodeRank;

  @NonNull
  public final ProgressBar networkStatusNodeRankProgress;

  @NonNull
  public final TextView networkStatusNodeRssi;

  @NonNull
  public final ProgressBar networkStatusNodeRssiProgress;

  /**
   * Declared as FrameLayout, so the view under network_status_progress_indicator must be a
   * FrameLayout or a subclass, or bind fails with a ClassCastException at its lookup.
   */
  @NonNull
  public final FrameLayout networkStatusProgressIndicator;

  @NonNull
  public final LinearLayout networkStatusSensorWeatherStation;

  @NonNull
  public final ProgressBar networkStatusSensorWeatherStationProgress;

  @NonNull
  public final TextView networkStatusSensorWeatherStationStatus;

  @NonNull
  public final TextView networkStatusSensorWeatherStationTitle;

  /**
   * Private, so the only way to build a binding is through bind, which passes a non-null view for
   * every parameter; many parameters share a type, so a reordering here that is not matched in
   * bind's constructor call would still compile but put views in the wrong fields.
   */
  private FragmetnNetworkBinding(@NonNull RelativeLayout rootView,
      @NonNull LinearLayout buttonsLayout, @NonNull Button networkEditBtn,
      @NonNull Button networkStatusConnectBtn, @NonNull LinearLayout networkStatusGateway,
      @NonNull TextView networkStatusGatewayCell,
      @NonNull LinearLayout networkStatusGatewayCellConnection,
      @NonNull ProgressBar networkStatusGatewayCellProgress,
      @NonNull TextView networkStatusGatewayMesh,
      @NonNull ProgressBar networkStatusGatewayMeshProgress, @NonNull TextView networkStatusIcon,
      @NonNull TextView networkStatusLastUpdate, @NonNull LinearLayout networkStatusNode,
      @NonNull TextView networkStatusNodeEtx, @NonNull ProgressBar networkStatusNodeEtxProgress,
      @NonNull TextView networkStatusNodeRank,
      @NonNull ProgressBar networkStatusNodeRankProgress, @NonNull TextView networkStatusNodeRssi,
      @NonNull ProgressBar networkStatusNodeRssiProgress,
      @NonNull FrameLayout networkStatusProgressIndicator,
      @NonNull LinearLayout networkStatusSensorWeatherStation,
      @NonNull ProgressBar networkStatusSensorWeatherStationProgress,
      @NonNull TextView networkStatusSensorWeatherStationStatus,
      @NonNull TextView networkStatusSensorWeatherStationTitle) {
    this.rootView = rootView;
    this.buttonsLayout = buttonsLayout;
    this.networkEditBtn = networkEditBtn;
    this.networkStatusConnectBtn = networkStatusConnectBtn;
    this.networkStatusGateway = networkStatusGateway;
    this.networkStatusGatewayCell = networkStatusGatewayCell;
    this.networkStatusGatewayCellConnection = networkStatusGatewayCellConnection;
    this.networkStatusGatewayCellProgress = networkStatusGatewayCellProgress;
    this.networkStatusGatewayMesh = networkStatusGatewayMesh;
    this.networkStatusGatewayMeshProgress = networkStatusGatewayMeshProgress;
    this.networkStatusIcon = networkStatusIcon;
    this.networkStatusLastUpdate = networkStatusLastUpdate;
    this.networkStatusNode = networkStatusNode;
    this.networkStatusNodeEtx = networkStatusNodeEtx;
    this.networkStatusNodeEtxProgress = networkStatusNodeEtxProgress;
    this.networkStatusNodeRank = networkStatusNodeRank;
    this.networkStatusNodeRankProgress = networkStatusNodeRankProgress;
    this.networkStatusNodeRssi = networkStatusNodeRssi;
    this.networkStatusNodeRssiProgress = networkStatusNodeRssiProgress;
    this.networkStatusProgressIndicator = networkStatusProgressIndicator;
    this.networkStatusSensorWeatherStation = networkStatusSensorWeatherStation;
    this.networkStatusSensorWeatherStationProgress = networkStatusSensorWeatherStationProgress;
    this.networkStatusSensorWeatherStationStatus = networkStatusSensorWeatherStationStatus;
    this.networkStatusSensorWeatherStationTitle = networkStatusSensorWeatherStationTitle;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    // Returns exactly the view that bind received, which is the view to attach wherever this
    // layout is shown.
    return rootView;
  }

  @NonNull
  public static FragmetnNetworkBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes no parent, so the root gets no layout parameters from a container and is not attached
    // anywhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmetnNetworkBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates with attachToRoot false even when attaching, because with true the inflater returns
    // the parent instead of the layout root and bind would search the wrong view; the parent still
    // supplies layout parameters for the root.
    View root = inflater.inflate(R.layout.fragmetn_network, parent, false);
    if (attachToParent) {
      // Attaching happens only after inflation, so parent must be non-null whenever attachToParent
      // is true.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmetnNetworkBinding bind(@NonNull View rootView) {
    // Each lookup records its id so that the first missing view can be reported.
    int id;
    // The labeled block lets any failed lookup jump straight to the error path below, with id
    // still holding the id that failed; only a full set of views reaches the return inside it.
    missingId: {
      // Lookups run in this fixed order, so when several ids are absent only the earliest is
      // reported; for example, if buttons_layout and network_edit_btn are both missing, the
      // message names buttons_layout and network_edit_btn is never looked up.
      id = R.id.buttons_layout;
      // The result type is inferred from the variable, so a view found under this id but of an
      // unrelated class throws ClassCastException at this assignment instead of yielding null.
      LinearLayout buttonsLayout = ViewBindings.findChildViewById(rootView, id);
      if (buttonsLayout == null) {
        break missingId;
      }

      id = R.id.network_edit_btn;
      Button networkEditBtn = ViewBindings.findChildViewById(rootView, id);
      if (networkEditBtn == null) {
        break missingId;
      }

      id = R.id.network_status_connect_btn;
      Button networkStatusConnectBtn = ViewBindings.findChildViewById(rootView, id);
      if (networkStatusConnectBtn == null) {
        break missingId;
      }

      id = R.id.network_status_gateway;
      LinearLayout networkStatusGateway = ViewBindings.findChildViewById(rootView, id);
      if (networkStatusGateway == null) {
        break missingId;
      }

      id = R.id.network_status_gateway_cell;
      TextView networkStatusGatewayCell = ViewBindings.findChildViewById(rootView, id);
      if (networkStatusGatewayCell == null) {
        break missingId;
      }

      id = R.id.network_status_gateway_cell_connection;
      LinearLayout networkStatusGatewayCellConnection = ViewBindings.findChildViewById(rootView, id);
      if (networkStatusGatewayCellConnection == null) {
        break missingId;
      }

      id = R.id.network_status_gateway_cell_progress;
      // Text views and their progress bars are checked one after the other, so a layout that keeps
      // the gateway cell text but drops its progress bar fails here.
      ProgressBar networkStatusGatewayCellProgress = ViewBindings.findChildViewById(rootView, id);
      if (networkStatusGatewayCellProgress == null) {
        break missingId;
      }

      id = R.id.network_status_gateway_mesh;
      TextView networkStatusGatewayMesh = ViewBindings.findChildViewById(rootView, id);
      if (networkStatusGatewayMesh == null) {
        break missingId;
      }

      id = R.id.network_status_gateway_mesh_progress;
      ProgressBar networkStatusGatewayMeshProgress = ViewBindings.findChildViewById(rootView, id);
      if (networkStatusGatewayMeshProgress == null) {
        break missingId;
      }

      id = R.id.network_status_icon;
      TextView networkStatusIcon = ViewBindings.findChildViewById(rootView, id);
      if (networkStatusIcon == null) {
        break missingId;
      }

      id = R.id.network_status_last_update;
      TextView networkStatusLastUpdate = ViewBindings.findChildViewById(rootView, id);
      if (networkStatusLastUpdate == null) {
        break missingId;
      }

      id = R.id.network_status_node;
      LinearLayout networkStatusNode = ViewBindings.findChildViewById(rootView, id);
      if (networkStatusNode == null) {
        break missingId;
      }

      id = R.id.network_status_node_etx;
      TextView networkStatusNodeEtx = ViewBindings.findChildViewById(rootView, id);
      if (networkStatusNodeEtx == null) {
        break missingId;
      }

      id = R.id.network_status_node_etx_progress;
      ProgressBar networkStatusNodeEtxProgress = ViewBindings.findChildViewById(rootView, id);
      if (networkStatusNodeEtxProgress == null) {
        break missingId;
      }

      id = R.id.network_status_node_rank;
      TextView networkStatusNodeRank = ViewBindings.findChildViewById(rootView, id);
      if (networkStatusNodeRank == null) {
        break missingId;
      }

      id = R.id.network_status_node_rank_progress;
      ProgressBar networkStatusNodeRankProgress = ViewBindings.findChildViewById(rootView, id);
      if (networkStatusNodeRankProgress == null) {
        break missingId;
      }

      id = R.id.network_status_node_rssi;
      TextView networkStatusNodeRssi = ViewBindings.findChildViewById(rootView, id);
      if (networkStatusNodeRssi == null) {
        break missingId;
      }

      id = R.id.network_status_node_rssi_progress;
      ProgressBar networkStatusNodeRssiProgress = ViewBindings.findChildViewById(rootView, id);
      if (networkStatusNodeRssiProgress == null) {
        break missingId;
      }

      id = R.id.network_status_progress_indicator;
      FrameLayout networkStatusProgressIndicator = ViewBindings.findChildViewById(rootView, id);
      if (networkStatusProgressIndicator == null) {
        break missingId;
      }

      id = R.id.network_status_sensor_weather_station;
      LinearLayout networkStatusSensorWeatherStation = ViewBindings.findChildViewById(rootView, id);
      if (networkStatusSensorWeatherStation == null) {
        break missingId;
      }

      id = R.id.network_status_sensor_weather_station_progress;
      ProgressBar networkStatusSensorWeatherStationProgress = ViewBindings.findChildViewById(rootView, id);
      if (networkStatusSensorWeatherStationProgress == null) {
        break missingId;
      }

      id = R.id.network_status_sensor_weather_station_status;
      TextView networkStatusSensorWeatherStationStatus = ViewBindings.findChildViewById(rootView, id);
      if (networkStatusSensorWeatherStationStatus == null) {
        break missingId;
      }

      id = R.id.network_status_sensor_weather_station_title;
      // This is the last required id; once it is found every local is non-null and the constructor
      // call below can run.
      TextView networkStatusSensorWeatherStationTitle = ViewBindings.findChildViewById(rootView, id);
      if (networkStatusSensorWeatherStationTitle == null) {
        break missingId;
      }

      // The cast to RelativeLayout comes only after all lookups succeed, so a root of another type
      // shows up as a ClassCastException, not as a missing-id message.
      return new FragmetnNetworkBinding((RelativeLayout) rootView, buttonsLayout,
          networkEditBtn, networkStatusConnectBtn, networkStatusGateway, networkStatusGatewayCell,
          networkStatusGatewayCellConnection, networkStatusGatewayCellProgress,
          networkStatusGatewayMesh, networkStatusGatewayMeshProgress, networkStatusIcon,
          networkStatusLastUpdate, networkStatusNode, networkStatusNodeEtx,
          networkStatusNodeEtxProgress, networkStatusNodeRank, networkStatusNodeRankProgress,
          networkStatusNodeRssi, networkStatusNodeRssiProgress, networkStatusProgressIndicator,
          networkStatusSensorWeatherStation, networkStatusSensorWeatherStationProgress,
          networkStatusSensorWeatherStationStatus, networkStatusSensorWeatherStationTitle);
    }
    // Reached only through a break, with id set by the lookup that returned null; getResourceName
    // turns that id into a package-qualified name, for example one ending in id/network_edit_btn
    // when that button is absent.
    String missingId = rootView.getResources().getResourceName(id);
    // A layout missing any of these views therefore fails as soon as it is bound, with this
    // message, rather than later at a field access.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
