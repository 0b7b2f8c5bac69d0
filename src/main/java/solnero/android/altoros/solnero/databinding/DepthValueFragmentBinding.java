/*
 * Binds the depth_value_fragment layout, a LinearLayout that holds a description TextView, a
 * RecyclerView and the shared AppToolbar. inflate builds the tree without attaching it during
 * inflation. bind looks up the three children in order and returns them as public fields, or
 * throws a NullPointerException naming the first absent one.
 */
package solnero.android.altoros.solnero.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.evrinex.enviromonitor.ui.widget.view.toolbar.AppToolbar;

import solnero.android.altoros.solnero.R;

public final class DepthValueFragmentBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView depthDescription;

  @NonNull
  public final RecyclerView depthRecycler;

  @NonNull
  public final AppToolbar toolbar;

  private DepthValueFragmentBinding(@NonNull LinearLayout rootView,
      @NonNull TextView depthDescription, @NonNull RecyclerView depthRecycler,
      @NonNull AppToolbar toolbar) {
    this.rootView = rootView;
    this.depthDescription = depthDescription;
    this.depthRecycler = depthRecycler;
    this.toolbar = toolbar;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DepthValueFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DepthValueFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false and calling addView separately keeps root as the inflated layout's own root,
    // which bind needs; attachToParent true with a null parent fails at addView.
    View root = inflater.inflate(R.layout.depth_value_fragment, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DepthValueFragmentBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.depth_description;
      TextView depthDescription = ViewBindings.findChildViewById(rootView, id);
      if (depthDescription == null) {
        break missingId;
      }

      id = R.id.depth_recycler;
      RecyclerView depthRecycler = ViewBindings.findChildViewById(rootView, id);
      if (depthRecycler == null) {
        break missingId;
      }

      // R.id.toolbar is the same ID other layouts use for their AppToolbar, and the search here
      // covers only views under this rootView.
      id = R.id.toolbar;
      AppToolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      return new DepthValueFragmentBinding((LinearLayout) rootView, depthDescription, depthRecycler,
          toolbar);
    }
    // id still holds the ID whose lookup failed, for example depth_recycler when the list is
    // absent, and getResourceName turns it into the full resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
