/*
 * Holds typed references to the views of the gateway elevation layout, so callers don't need
 * repeated id lookups. Both inflate overloads end in bind, and callers can also call bind directly
 * on a view inflated elsewhere. bind resolves all seven child views before it builds the object.
 * Every reference is final and set once, so a binding stays tied to the one view tree it was bound
 * to.
 */
package solnero.android.altoros.solnero.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.evrinex.enviromonitor.ui.widget.view.toolbar.AppToolbar;

import solnero.android.altoros.solnero.R;

public final class FragmentGatewayElevationFixBinding implements ViewBinding {
  /**
   * The top view of the layout, exposed only through getRoot; it is the same view handed to bind,
   * cast to RelativeLayout.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final RelativeLayout deviceElevationContainer;

  @NonNull
  public final LinearLayout deviceElevationDescContainer;

  @NonNull
  public final TextView deviceElevationDescription;

  @NonNull
  public final EditText deviceElevationEdit;

  @NonNull
  public final TextView deviceElevationHint;

  @NonNull
  public final TextView deviceElevationTitle;

  @NonNull
  public final AppToolbar toolbar;

  private FragmentGatewayElevationFixBinding(@NonNull RelativeLayout rootView,
      @NonNull RelativeLayout deviceElevationContainer,
      @NonNull LinearLayout deviceElevationDescContainer,
      @NonNull TextView deviceElevationDescription, @NonNull EditText deviceElevationEdit,
      @NonNull TextView deviceElevationHint, @NonNull TextView deviceElevationTitle,
      @NonNull AppToolbar toolbar) {
    this.rootView = rootView;
    this.deviceElevationContainer = deviceElevationContainer;
    this.deviceElevationDescContainer = deviceElevationDescContainer;
    this.deviceElevationDescription = deviceElevationDescription;
    this.deviceElevationEdit = deviceElevationEdit;
    this.deviceElevationHint = deviceElevationHint;
    this.deviceElevationTitle = deviceElevationTitle;
    this.toolbar = toolbar;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentGatewayElevationFixBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentGatewayElevationFixBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only so the layout root gets layout parameters that suit it. Attaching
    // is always done separately below, which keeps the returned view as the layout's own top view
    // rather than the parent. If attachToParent is true, parent must be non-null or addView
    // throws.
    View root = inflater.inflate(R.layout.fragment_gateway_elevation_fix, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentGatewayElevationFixBinding bind(@NonNull View rootView) {
    // Each step writes its id here before searching. When a lookup fails and the block is left, id
    // still names the view that was not found.
    int id;
    missingId: {
      id = R.id.device_elevation_container;
      RelativeLayout deviceElevationContainer = ViewBindings.findChildViewById(rootView, id);
      if (deviceElevationContainer == null) {
        break missingId;
      }

      id = R.id.device_elevation_desc_container;
      LinearLayout deviceElevationDescContainer = ViewBindings.findChildViewById(rootView, id);
      if (deviceElevationDescContainer == null) {
        break missingId;
      }

      id = R.id.device_elevation_description;
      TextView deviceElevationDescription = ViewBindings.findChildViewById(rootView, id);
      if (deviceElevationDescription == null) {
        break missingId;
      }

      id = R.id.device_elevation_edit;
      EditText deviceElevationEdit = ViewBindings.findChildViewById(rootView, id);
      if (deviceElevationEdit == null) {
        break missingId;
      }

      id = R.id.device_elevation_hint;
      TextView deviceElevationHint = ViewBindings.findChildViewById(rootView, id);
      if (deviceElevationHint == null) {
        break missingId;
      }

      id = R.id.device_elevation_title;
      TextView deviceElevationTitle = ViewBindings.findChildViewById(rootView, id);
      if (deviceElevationTitle == null) {
        break missingId;
      }

      id = R.id.toolbar;
      AppToolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      return new FragmentGatewayElevationFixBinding((RelativeLayout) rootView,
          deviceElevationContainer, deviceElevationDescContainer, deviceElevationDescription,
          deviceElevationEdit, deviceElevationHint, deviceElevationTitle, toolbar);
    }
    // Views are checked in the order listed above. For example, if both the hint and the toolbar
    // are absent, the hint check breaks first, so only the hint's resource name appears in the
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
