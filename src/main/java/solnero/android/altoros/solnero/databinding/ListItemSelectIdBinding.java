/*
 * Binds list_item_select_id, whose RelativeLayout root holds a content container, an id TextView,
 * a DeviceOutputsView and a radio TextView. inflate creates the tree and bind resolves the four
 * children by id in that order. bind builds the binding only when all four are found and otherwise
 * throws naming the first missing one.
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

import com.evrinex.enviromonitor.ui.widget.view.device.DeviceOutputsView;

import solnero.android.altoros.solnero.R;

public final class ListItemSelectIdBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  /**
   * A separate view from rootView, even though both are RelativeLayouts; it is found by id below
   * the root.
   */
  @NonNull
  public final RelativeLayout contentContainer;

  @NonNull
  public final TextView idNumber;

  @NonNull
  public final DeviceOutputsView outputsView;

  @NonNull
  public final TextView radioChecked;

  private ListItemSelectIdBinding(@NonNull RelativeLayout rootView,
      @NonNull RelativeLayout contentContainer, @NonNull TextView idNumber,
      @NonNull DeviceOutputsView outputsView, @NonNull TextView radioChecked) {
    this.rootView = rootView;
    this.contentContainer = contentContainer;
    this.idNumber = idNumber;
    this.outputsView = outputsView;
    this.radioChecked = radioChecked;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ListItemSelectIdBinding inflate(@NonNull LayoutInflater inflater) {
    // Detached inflate: no container layout params are applied and nothing is attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ListItemSelectIdBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false returns this layout's root instead of the parent. The later addView needs a non-null
    // parent whenever attachToParent is true.
    View root = inflater.inflate(R.layout.list_item_select_id, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ListItemSelectIdBinding bind(@NonNull View rootView) {
    // Stops at the first missing child view and reports its id.
    int id;
    // Each lookup searches the subtree below the root, not only its direct children. The first
    // miss breaks out with id naming that view; for example, a missing outputs view leaves id as
    // R.id.outputs_view even if the radio view is also absent.
    missingId: {
      id = R.id.content_container;
      RelativeLayout contentContainer = ViewBindings.findChildViewById(rootView, id);
      if (contentContainer == null) {
        break missingId;
      }

      id = R.id.id_number;
      TextView idNumber = ViewBindings.findChildViewById(rootView, id);
      if (idNumber == null) {
        break missingId;
      }

      id = R.id.outputs_view;
      // A view with this id that is not a DeviceOutputsView fails with ClassCastException here
      // instead of returning null.
      DeviceOutputsView outputsView = ViewBindings.findChildViewById(rootView, id);
      if (outputsView == null) {
        break missingId;
      }

      id = R.id.radio_checked;
      TextView radioChecked = ViewBindings.findChildViewById(rootView, id);
      if (radioChecked == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the root is not a RelativeLayout.
      return new ListItemSelectIdBinding((RelativeLayout) rootView, contentContainer, idNumber,
          outputsView, radioChecked);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
