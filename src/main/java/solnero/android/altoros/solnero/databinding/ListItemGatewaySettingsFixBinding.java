/*
 * Binds list_item_gateway_settings_fix, a SettingsView root with four TextViews: icon, sub title,
 * title and Tringle. inflate creates the tree and bind fetches the four views by id in that order.
 * It builds the binding only when all four are present; otherwise it throws naming the first
 * absent id.
 */
package solnero.android.altoros.solnero.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.evrinex.enviromonitor.ui.widget.view.settings.SettingsView;

import solnero.android.altoros.solnero.R;

public final class ListItemGatewaySettingsFixBinding implements ViewBinding {
  @NonNull
  private final SettingsView rootView;

  @NonNull
  public final TextView gatewaySettingsIcon;

  @NonNull
  public final TextView gatewaySettingsSubTitle;

  @NonNull
  public final TextView gatewaySettingsTitle;

  @NonNull
  public final TextView gatewaySettingsTringle;

  private ListItemGatewaySettingsFixBinding(@NonNull SettingsView rootView,
      @NonNull TextView gatewaySettingsIcon, @NonNull TextView gatewaySettingsSubTitle,
      @NonNull TextView gatewaySettingsTitle, @NonNull TextView gatewaySettingsTringle) {
    this.rootView = rootView;
    this.gatewaySettingsIcon = gatewaySettingsIcon;
    this.gatewaySettingsSubTitle = gatewaySettingsSubTitle;
    this.gatewaySettingsTitle = gatewaySettingsTitle;
    this.gatewaySettingsTringle = gatewaySettingsTringle;
  }

  @Override
  @NonNull
  public SettingsView getRoot() {
    return rootView;
  }

  @NonNull
  public static ListItemGatewaySettingsFixBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is given, so no container layout params are applied and the view is not attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ListItemGatewaySettingsFixBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false makes the inflater return the SettingsView root, not the parent. Attachment is a
    // separate step that needs a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.list_item_gateway_settings_fix, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ListItemGatewaySettingsFixBinding bind(@NonNull View rootView) {
    // Stops at the first missing child view and reports its id.
    int id;
    // Lookups run in field order, and the first miss ends the block. For example, if both the
    // title and the Tringle view are absent, id holds R.id.gateway_settings_title when the break
    // happens, so only that name appears in the message.
    missingId: {
      id = R.id.gateway_settings_icon;
      TextView gatewaySettingsIcon = ViewBindings.findChildViewById(rootView, id);
      if (gatewaySettingsIcon == null) {
        break missingId;
      }

      id = R.id.gateway_settings_sub_title;
      TextView gatewaySettingsSubTitle = ViewBindings.findChildViewById(rootView, id);
      if (gatewaySettingsSubTitle == null) {
        break missingId;
      }

      id = R.id.gateway_settings_title;
      TextView gatewaySettingsTitle = ViewBindings.findChildViewById(rootView, id);
      if (gatewaySettingsTitle == null) {
        break missingId;
      }

      id = R.id.gateway_settings_tringle;
      // This is the last check; reaching the constructor means all four views were found.
      TextView gatewaySettingsTringle = ViewBindings.findChildViewById(rootView, id);
      if (gatewaySettingsTringle == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the root is not a SettingsView.
      return new ListItemGatewaySettingsFixBinding((SettingsView) rootView, gatewaySettingsIcon,
          gatewaySettingsSubTitle, gatewaySettingsTitle, gatewaySettingsTringle);
    }
    // getResourceName turns the numeric id into a readable resource name for the message; it
    // throws Resources.NotFoundException if the id is not known to these resources.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
