/*
 * Binds the list_item_settings_button_fix layout, a SettingsButtonView root with a single Button
 * child, to the buttonAction field. inflate builds the tree and hands it to bind. bind needs that
 * one child and a SettingsButtonView root, and throws otherwise.
 */
package solnero.android.altoros.solnero.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.evrinex.enviromonitor.ui.widget.view.settings.SettingsButtonView;

import solnero.android.altoros.solnero.R;

public final class ListItemSettingsButtonFixBinding implements ViewBinding {
  @NonNull
  private final SettingsButtonView rootView;

  @NonNull
  public final Button buttonAction;

  private ListItemSettingsButtonFixBinding(@NonNull SettingsButtonView rootView,
      @NonNull Button buttonAction) {
    this.rootView = rootView;
    this.buttonAction = buttonAction;
  }

  @Override
  @NonNull
  public SettingsButtonView getRoot() {
    return rootView;
  }

  @NonNull
  public static ListItemSettingsButtonFixBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ListItemSettingsButtonFixBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent supplies layout params only. The root is added to it below only when
    // attachToParent is true, which then requires a non-null parent.
    View root = inflater.inflate(R.layout.list_item_settings_button_fix, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ListItemSettingsButtonFixBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first missing child view.
    int id;
    missingId: {
      id = R.id.button_action;
      Button buttonAction = ViewBindings.findChildViewById(rootView, id);
      if (buttonAction == null) {
        break missingId;
      }

      // Casting to SettingsButtonView throws ClassCastException when the tree has a different root
      // type.
      return new ListItemSettingsButtonFixBinding((SettingsButtonView) rootView, buttonAction);
    }
    // Reached only if button_action was not found; its resource name goes into the
    // NullPointerException message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
