/*
 * Binds the nearby-device layout, a RelativeLayout with a status text, a divider view, a list and
 * a toolbar, to typed fields. The inflate overloads end in bind. bind returns a binding only when
 * all four children are found, and otherwise throws with the missing view's resource name.
 */
package solnero.android.altoros.solnero.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.evrinex.enviromonitor.ui.widget.view.toolbar.AppToolbar;

import solnero.android.altoros.solnero.R;

public final class FragmentNearbyDevisesFixBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final TextView connectDiscovering;

  /**
   * Typed as plain View, so any kind of view carrying this id satisfies the lookup.
   */
  @NonNull
  public final View line;

  @NonNull
  public final RecyclerView nearbyDeviceList;

  @NonNull
  public final AppToolbar toolbar;

  private FragmentNearbyDevisesFixBinding(@NonNull RelativeLayout rootView,
      @NonNull TextView connectDiscovering, @NonNull View line,
      @NonNull RecyclerView nearbyDeviceList, @NonNull AppToolbar toolbar) {
    this.rootView = rootView;
    this.connectDiscovering = connectDiscovering;
    this.line = line;
    this.nearbyDeviceList = nearbyDeviceList;
    this.toolbar = toolbar;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentNearbyDevisesFixBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentNearbyDevisesFixBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so the returned view is the layout root; it is added to parent only
    // when attachToParent is true, which then needs a non-null parent.
    View root = inflater.inflate(R.layout.fragment_nearby_devises_fix, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentNearbyDevisesFixBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.connect_discovering;
      TextView connectDiscovering = ViewBindings.findChildViewById(rootView, id);
      if (connectDiscovering == null) {
        break missingId;
      }

      id = R.id.line;
      View line = ViewBindings.findChildViewById(rootView, id);
      if (line == null) {
        break missingId;
      }

      id = R.id.nearby_device_list;
      RecyclerView nearbyDeviceList = ViewBindings.findChildViewById(rootView, id);
      if (nearbyDeviceList == null) {
        break missingId;
      }

      id = R.id.toolbar;
      AppToolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      // The cast assumes a RelativeLayout top view; a root of another type throws
      // ClassCastException here.
      return new FragmentNearbyDevisesFixBinding((RelativeLayout) rootView, connectDiscovering,
          line, nearbyDeviceList, toolbar);
    }
    // id still holds the id of the lookup that failed, since each lookup assigns it before
    // searching.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
