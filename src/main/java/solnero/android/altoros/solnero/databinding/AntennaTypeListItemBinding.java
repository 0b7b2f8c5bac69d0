/*
 * Binds one antenna_type_list_item row, a RelativeLayout with an item_name and a radio_checked
 * TextView, either after inflating the layout or from an existing view such as an included row.
 * bind looks the two views up in that order and throws a NullPointerException naming the first one
 * absent.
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

import solnero.android.altoros.solnero.R;

public final class AntennaTypeListItemBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final TextView itemName;

  @NonNull
  public final TextView radioChecked;

  private AntennaTypeListItemBinding(@NonNull RelativeLayout rootView, @NonNull TextView itemName,
      @NonNull TextView radioChecked) {
    this.rootView = rootView;
    this.itemName = itemName;
    this.radioChecked = radioChecked;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AntennaTypeListItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AntennaTypeListItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The view is inflated unattached and added by hand only when asked, so bind always gets the
    // row's own root; attachToParent true with a null parent fails at addView.
    View root = inflater.inflate(R.layout.antenna_type_list_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AntennaTypeListItemBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.item_name;
      TextView itemName = ViewBindings.findChildViewById(rootView, id);
      if (itemName == null) {
        break missingId;
      }

      id = R.id.radio_checked;
      TextView radioChecked = ViewBindings.findChildViewById(rootView, id);
      if (radioChecked == null) {
        break missingId;
      }

      // The cast assumes the row's root is a RelativeLayout; any other root type throws
      // ClassCastException here, after both children were found.
      return new AntennaTypeListItemBinding((RelativeLayout) rootView, itemName, radioChecked);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
