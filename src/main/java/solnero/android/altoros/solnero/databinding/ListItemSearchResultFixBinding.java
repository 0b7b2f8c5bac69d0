/*
 * Binds list_item_search_result_fix, whose root is a plain ConstraintLayout holding a location
 * icon and a label, both TextViews. inflate builds the tree and bind looks the two views up by id.
 * bind returns a binding only when both exist and otherwise throws naming the first missing
 * resource.
 */
package solnero.android.altoros.solnero.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import solnero.android.altoros.solnero.R;

public final class ListItemSearchResultFixBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView mapLocationIcon;

  @NonNull
  public final TextView mapLocationSearchItemLabel;

  private ListItemSearchResultFixBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView mapLocationIcon, @NonNull TextView mapLocationSearchItemLabel) {
    this.rootView = rootView;
    this.mapLocationIcon = mapLocationIcon;
    this.mapLocationSearchItemLabel = mapLocationSearchItemLabel;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ListItemSearchResultFixBinding inflate(@NonNull LayoutInflater inflater) {
    // Parentless form: the root is not attached and gets no layout params from a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ListItemSearchResultFixBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false makes the inflater return the ConstraintLayout root rather than the parent. Because
    // attaching is manual, parent must be non-null when attachToParent is true.
    View root = inflater.inflate(R.layout.list_item_search_result_fix, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ListItemSearchResultFixBinding bind(@NonNull View rootView) {
    // Stops at the first missing child view and reports its id.
    int id;
    // The order is icon, then label. If only the label is missing, id holds
    // R.id.map_location_search_item_label when the break happens, and the message names it.
    missingId: {
      id = R.id.map_location_icon;
      TextView mapLocationIcon = ViewBindings.findChildViewById(rootView, id);
      if (mapLocationIcon == null) {
        break missingId;
      }

      id = R.id.map_location_search_item_label;
      TextView mapLocationSearchItemLabel = ViewBindings.findChildViewById(rootView, id);
      if (mapLocationSearchItemLabel == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the root is not a ConstraintLayout.
      return new ListItemSearchResultFixBinding((ConstraintLayout) rootView, mapLocationIcon,
          mapLocationSearchItemLabel);
    }
    // getResourceName throws Resources.NotFoundException for an id these resources do not contain,
    // which would replace the NullPointerException below.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
