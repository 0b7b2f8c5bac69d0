/*
 * Holds the views of the item_chooser layout, whose root is a SelectNetworkItemView. The root
 * contains a label, a hint label, two radio icons for the unselected and selected states, and a
 * RelativeLayout container. inflate creates the tree and passes it to bind. bind looks up the five
 * children in a fixed order and either returns a binding with all of them or throws with the name
 * of the first one it could not find.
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

import com.evrinex.enviromonitor.ui.fragments.device.connect.SelectNetworkItemView;

import solnero.android.altoros.solnero.R;

public final class ItemChooserBinding implements ViewBinding {
  @NonNull
  private final SelectNetworkItemView rootView;

  @NonNull
  public final TextView labelText;

  @NonNull
  public final TextView labelTextHind;

  @NonNull
  public final TextView radioIcon;

  @NonNull
  public final TextView radioIconSelected;

  @NonNull
  public final RelativeLayout useWifiContainer;

  /**
   * This constructor is reached only from bind, after each lookup has been checked against null.
   */
  private ItemChooserBinding(@NonNull SelectNetworkItemView rootView, @NonNull TextView labelText,
      @NonNull TextView labelTextHind, @NonNull TextView radioIcon,
      @NonNull TextView radioIconSelected, @NonNull RelativeLayout useWifiContainer) {
    this.rootView = rootView;
    this.labelText = labelText;
    this.labelTextHind = labelTextHind;
    this.radioIcon = radioIcon;
    this.radioIconSelected = radioIconSelected;
    this.useWifiContainer = useWifiContainer;
  }

  @Override
  @NonNull
  public SelectNetworkItemView getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemChooserBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemChooserBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is used only to resolve the root's layout parameters. Attaching is done
    // separately, and a true attachToParent with a null parent fails at addView.
    View root = inflater.inflate(R.layout.item_chooser, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemChooserBinding bind(@NonNull View rootView) {
    // Each lookup records its ID so a failure can report which view was missing.
    int id;
    // A missing child breaks out of this block with id still set to that child's ID, so the code
    // after it can report which view was absent.
    missingId: {
      id = R.id.label_text;
      TextView labelText = ViewBindings.findChildViewById(rootView, id);
      if (labelText == null) {
        break missingId;
      }

      id = R.id.label_text_hind;
      TextView labelTextHind = ViewBindings.findChildViewById(rootView, id);
      if (labelTextHind == null) {
        break missingId;
      }

      id = R.id.radio_icon;
      TextView radioIcon = ViewBindings.findChildViewById(rootView, id);
      if (radioIcon == null) {
        break missingId;
      }

      id = R.id.radio_icon_selected;
      TextView radioIconSelected = ViewBindings.findChildViewById(rootView, id);
      if (radioIconSelected == null) {
        break missingId;
      }

      id = R.id.use_wifi_container;
      RelativeLayout useWifiContainer = ViewBindings.findChildViewById(rootView, id);
      if (useWifiContainer == null) {
        break missingId;
      }

      // The root must be a SelectNetworkItemView, and any other root class throws a
      // ClassCastException at this cast after all five lookups have succeeded.
      return new ItemChooserBinding((SelectNetworkItemView) rootView, labelText, labelTextHind,
          radioIcon, radioIconSelected, useWifiContainer);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
