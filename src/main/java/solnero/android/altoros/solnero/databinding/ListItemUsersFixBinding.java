/*
 * Binds the list_item_users_fix layout, rooted at a ShareUserView, to eight children: a
 * RelativeLayout container, five TextViews, a Switch and a plain View. inflate turns the layout
 * into a view tree and hands it to bind. bind walks the ids from change_permission_container to
 * vertical_line and returns a binding only if all are present; otherwise it throws with the first
 * absent id.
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

import com.evrinex.enviromonitor.ui.widget.view.settings.gateway.ShareUserView;
import com.evrinex.enviromonitor.ui.widget.view.settings.gateway.Switch;

import solnero.android.altoros.solnero.R;

public final class ListItemUsersFixBinding implements ViewBinding {
  @NonNull
  private final ShareUserView rootView;

  /**
   * Looked up first, so a tree missing it fails before any other child is checked.
   */
  @NonNull
  public final RelativeLayout changePermissionContainer;

  @NonNull
  public final TextView ownerChangePendingText;

  @NonNull
  public final TextView shareCrownIcon;

  @NonNull
  public final TextView shareRadioIcon;

  /**
   * Uses the Switch type from the gateway settings widgets rather than the platform widget.
   */
  @NonNull
  public final Switch shareSwitchEditView;

  @NonNull
  public final TextView shareUserEmailView;

  @NonNull
  public final TextView shareUsernameView;

  @NonNull
  public final View verticalLine;

  private ListItemUsersFixBinding(@NonNull ShareUserView rootView,
      @NonNull RelativeLayout changePermissionContainer,
      @NonNull TextView ownerChangePendingText, @NonNull TextView shareCrownIcon,
      @NonNull TextView shareRadioIcon, @NonNull Switch shareSwitchEditView,
      @NonNull TextView shareUserEmailView, @NonNull TextView shareUsernameView,
      @NonNull View verticalLine) {
    this.rootView = rootView;
    this.changePermissionContainer = changePermissionContainer;
    this.ownerChangePendingText = ownerChangePendingText;
    this.shareCrownIcon = shareCrownIcon;
    this.shareRadioIcon = shareRadioIcon;
    this.shareSwitchEditView = shareSwitchEditView;
    this.shareUserEmailView = shareUserEmailView;
    this.shareUsernameView = shareUsernameView;
    this.verticalLine = verticalLine;
  }

  @Override
  @NonNull
  public ShareUserView getRoot() {
    return rootView;
  }

  @NonNull
  public static ListItemUsersFixBinding inflate(@NonNull LayoutInflater inflater) {
    // Same as calling the three-argument form with no parent and no attaching.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ListItemUsersFixBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.list_item_users_fix, parent, false);
    // Attaching is left to this branch because the inflater always receives false. With
    // attachToParent true, parent must not be null.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ListItemUsersFixBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first missing child view.
    int id;
    missingId: {
      id = R.id.change_permission_container;
      // The returned type comes from this variable, so a view with this id that is not a
      // RelativeLayout throws ClassCastException here.
      RelativeLayout changePermissionContainer = ViewBindings.findChildViewById(rootView, id);
      if (changePermissionContainer == null) {
        break missingId;
      }

      id = R.id.owner_change_pending_text;
      TextView ownerChangePendingText = ViewBindings.findChildViewById(rootView, id);
      if (ownerChangePendingText == null) {
        break missingId;
      }

      id = R.id.share_crown_icon;
      TextView shareCrownIcon = ViewBindings.findChildViewById(rootView, id);
      if (shareCrownIcon == null) {
        break missingId;
      }

      id = R.id.share_radio_icon;
      TextView shareRadioIcon = ViewBindings.findChildViewById(rootView, id);
      if (shareRadioIcon == null) {
        break missingId;
      }

      id = R.id.share_switch_edit_view;
      Switch shareSwitchEditView = ViewBindings.findChildViewById(rootView, id);
      if (shareSwitchEditView == null) {
        break missingId;
      }

      id = R.id.share_user_email_view;
      TextView shareUserEmailView = ViewBindings.findChildViewById(rootView, id);
      if (shareUserEmailView == null) {
        break missingId;
      }

      id = R.id.share_username_view;
      TextView shareUsernameView = ViewBindings.findChildViewById(rootView, id);
      if (shareUsernameView == null) {
        break missingId;
      }

      // A plain View is enough, so any view type with this id passes.
      id = R.id.vertical_line;
      View verticalLine = ViewBindings.findChildViewById(rootView, id);
      if (verticalLine == null) {
        break missingId;
      }

      // The root must be a ShareUserView for this cast to succeed.
      return new ListItemUsersFixBinding((ShareUserView) rootView, changePermissionContainer,
          ownerChangePendingText, shareCrownIcon, shareRadioIcon, shareSwitchEditView,
          shareUserEmailView, shareUsernameView, verticalLine);
    }
    // Converts id, still set to the failing lookup, into a resource name for the message, such as
    // one ending in id/share_crown_icon.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
