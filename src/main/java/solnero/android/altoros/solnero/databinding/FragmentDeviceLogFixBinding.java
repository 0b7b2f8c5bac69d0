/*
 * Inflates the device log layout and binds its views: a connect button, two text views for an
 * empty state, a list widget, and a LinearLayout under the platform's empty id. Both inflate
 * overloads end in bind, the one place where views are looked up. A binding is therefore only
 * built when every view was found. getRoot returns the inflated RelativeLayout.
 */
package solnero.android.altoros.solnero.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.evrinex.enviromonitor.ui.widget.recyclerview.ExRecyclerView;

import solnero.android.altoros.solnero.R;

public final class FragmentDeviceLogFixBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final Button deviceLogConnectBtn;

  @NonNull
  public final TextView deviceLogEmptyDescription;

  @NonNull
  public final TextView deviceLogEmptyTitle;

  @NonNull
  public final ExRecyclerView deviceLogRecycler;

  /**
   * Looked up under the platform id android.R.id.empty rather than an id from the app's own R
   * class.
   */
  @NonNull
  public final LinearLayout empty;

  private FragmentDeviceLogFixBinding(@NonNull RelativeLayout rootView,
      @NonNull Button deviceLogConnectBtn, @NonNull TextView deviceLogEmptyDescription,
      @NonNull TextView deviceLogEmptyTitle, @NonNull ExRecyclerView deviceLogRecycler,
      @NonNull LinearLayout empty) {
    this.rootView = rootView;
    this.deviceLogConnectBtn = deviceLogConnectBtn;
    this.deviceLogEmptyDescription = deviceLogEmptyDescription;
    this.deviceLogEmptyTitle = deviceLogEmptyTitle;
    this.deviceLogRecycler = deviceLogRecycler;
    this.empty = empty;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentDeviceLogFixBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes no parent, so the root gets no layout params from a container and stays detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentDeviceLogFixBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false, so inflate returns the layout's own root and not the parent,
    // which is what bind needs. A given parent only supplies layout params here, and attaching is
    // done just below.
    View root = inflater.inflate(R.layout.fragment_device_log_fix, parent, false);
    // Passing true with a null parent fails on addView, so attaching needs a real parent.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentDeviceLogFixBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block with its id for the error message.
    int id;
    missingId: {
      // id is set before each lookup, so when a lookup returns null the break leaves id naming the
      // view that was missing. Checks run in this order, so only the first missing view is
      // reported.
      id = R.id.device_log_connect_btn;
      Button deviceLogConnectBtn = ViewBindings.findChildViewById(rootView, id);
      if (deviceLogConnectBtn == null) {
        break missingId;
      }

      id = R.id.device_log_empty_description;
      TextView deviceLogEmptyDescription = ViewBindings.findChildViewById(rootView, id);
      if (deviceLogEmptyDescription == null) {
        break missingId;
      }

      id = R.id.device_log_empty_title;
      TextView deviceLogEmptyTitle = ViewBindings.findChildViewById(rootView, id);
      if (deviceLogEmptyTitle == null) {
        break missingId;
      }

      id = R.id.device_log_recycler;
      ExRecyclerView deviceLogRecycler = ViewBindings.findChildViewById(rootView, id);
      if (deviceLogRecycler == null) {
        break missingId;
      }

      id = android.R.id.empty;
      LinearLayout empty = ViewBindings.findChildViewById(rootView, id);
      if (empty == null) {
        break missingId;
      }

      // The cast needs the layout's root to be a RelativeLayout; any other root type throws
      // ClassCastException here.
      return new FragmentDeviceLogFixBinding((RelativeLayout) rootView, deviceLogConnectBtn,
          deviceLogEmptyDescription, deviceLogEmptyTitle, deviceLogRecycler, empty);
    }
    // Reached only through a break. getResourceName turns the numeric id into its full name for
    // the message; a missing list, for example, is reported by a name ending in
    // id/device_log_recycler.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
