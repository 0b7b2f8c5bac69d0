/*
 * Binds the permissions layout, rooted in a RelativeLayout, to fourteen typed child references:
 * four buttons, two containers, three text views, three divider-style views, an AppToolbar and a
 * RecyclerView. inflate builds the view tree and passes it to bind, and bind may also be called on
 * a root that already exists. bind resolves all fourteen ids in a fixed order and constructs the
 * object only when every lookup succeeds, so each public field is non-null once an instance
 * exists.
 */
package solnero.android.altoros.solnero.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.evrinex.enviromonitor.ui.widget.view.toolbar.AppToolbar;

import solnero.android.altoros.solnero.R;

public final class FragmentPermissionsFixBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final Button acceptButton;

  @NonNull
  public final Button addUserButton;

  @NonNull
  public final Button changeOwnerButton;

  @NonNull
  public final RelativeLayout changeOwnerContainer;

  @NonNull
  public final TextView crownIcon;

  @NonNull
  public final Button declineButton;

  /**
   * horizontalLine and horizontalLine1 share the plain View type and differ only by the trailing
   * digit, so swapping their ids in the layout would still bind without error but exchange the two
   * fields.
   */
  @NonNull
  public final View horizontalLine;

  @NonNull
  public final View horizontalLine1;

  @NonNull
  public final TextView invitedBeOwnerText;

  @NonNull
  public final RelativeLayout invitedUserContainer;

  @NonNull
  public final TextView ownerNameView;

  @NonNull
  public final View permissionsDeviceOwnerDivider;

  @NonNull
  public final AppToolbar toolbar;

  /**
   * bind attaches no adapter or layout manager to this list; supplying them is left to the code
   * that uses this binding.
   */
  @NonNull
  public final RecyclerView usersList;

  /**
   * The constructor is private, so instances come only from bind, which has already checked every
   * argument for null.
   */
  private FragmentPermissionsFixBinding(@NonNull RelativeLayout rootView,
      @NonNull Button acceptButton, @NonNull Button addUserButton,
      @NonNull Button changeOwnerButton, @NonNull RelativeLayout changeOwnerContainer,
      @NonNull TextView crownIcon, @NonNull Button declineButton, @NonNull View horizontalLine,
      @NonNull View horizontalLine1, @NonNull TextView invitedBeOwnerText,
      @NonNull RelativeLayout invitedUserContainer, @NonNull TextView ownerNameView,
      @NonNull View permissionsDeviceOwnerDivider, @NonNull AppToolbar toolbar,
      @NonNull RecyclerView usersList) {
    this.rootView = rootView;
    this.acceptButton = acceptButton;
    this.addUserButton = addUserButton;
    this.changeOwnerButton = changeOwnerButton;
    this.changeOwnerContainer = changeOwnerContainer;
    this.crownIcon = crownIcon;
    this.declineButton = declineButton;
    this.horizontalLine = horizontalLine;
    this.horizontalLine1 = horizontalLine1;
    this.invitedBeOwnerText = invitedBeOwnerText;
    this.invitedUserContainer = invitedUserContainer;
    this.ownerNameView = ownerNameView;
    this.permissionsDeviceOwnerDivider = permissionsDeviceOwnerDivider;
    this.toolbar = toolbar;
    this.usersList = usersList;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentPermissionsFixBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a parent, so the root's XML layout parameters are not resolved against any
    // container until it is added somewhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentPermissionsFixBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attach set to false and adding manually afterwards keeps one path into bind;
    // a null parent with attachToParent true fails on addView.
    View root = inflater.inflate(R.layout.fragment_permissions_fix, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentPermissionsFixBinding bind(@NonNull View rootView) {
    // A missing view breaks out with its id for the error message.
    int id;
    // Lookups run in field order; the first null one jumps past the return to the throw below, and
    // later ids are never checked.
    missingId: {
      id = R.id.accept_button;
      // Each typed assignment casts the view it finds, so a view of another class under this id
      // throws ClassCastException here rather than the missing-view error.
      Button acceptButton = ViewBindings.findChildViewById(rootView, id);
      if (acceptButton == null) {
        break missingId;
      }

      id = R.id.add_user_button;
      Button addUserButton = ViewBindings.findChildViewById(rootView, id);
      if (addUserButton == null) {
        break missingId;
      }

      id = R.id.change_owner_button;
      Button changeOwnerButton = ViewBindings.findChildViewById(rootView, id);
      if (changeOwnerButton == null) {
        break missingId;
      }

      id = R.id.change_owner_container;
      RelativeLayout changeOwnerContainer = ViewBindings.findChildViewById(rootView, id);
      if (changeOwnerContainer == null) {
        break missingId;
      }

      id = R.id.crown_icon;
      TextView crownIcon = ViewBindings.findChildViewById(rootView, id);
      if (crownIcon == null) {
        break missingId;
      }

      id = R.id.decline_button;
      Button declineButton = ViewBindings.findChildViewById(rootView, id);
      if (declineButton == null) {
        break missingId;
      }

      id = R.id.horizontal_line;
      View horizontalLine = ViewBindings.findChildViewById(rootView, id);
      if (horizontalLine == null) {
        break missingId;
      }

      id = R.id.horizontal_line1;
      View horizontalLine1 = ViewBindings.findChildViewById(rootView, id);
      if (horizontalLine1 == null) {
        break missingId;
      }

      id = R.id.invited_be_owner_text;
      TextView invitedBeOwnerText = ViewBindings.findChildViewById(rootView, id);
      if (invitedBeOwnerText == null) {
        break missingId;
      }

      id = R.id.invited_user_container;
      RelativeLayout invitedUserContainer = ViewBindings.findChildViewById(rootView, id);
      if (invitedUserContainer == null) {
        break missingId;
      }

      id = R.id.owner_name_view;
      TextView ownerNameView = ViewBindings.findChildViewById(rootView, id);
      if (ownerNameView == null) {
        break missingId;
      }

      id = R.id.permissions_device_owner_divider;
      View permissionsDeviceOwnerDivider = ViewBindings.findChildViewById(rootView, id);
      if (permissionsDeviceOwnerDivider == null) {
        break missingId;
      }

      // The AppToolbar is found directly by id, unlike the card-details binding, which wraps an
      // included toolbar in its own binding.
      id = R.id.toolbar;
      AppToolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      id = R.id.users_list;
      RecyclerView usersList = ViewBindings.findChildViewById(rootView, id);
      if (usersList == null) {
        break missingId;
      }

      // Casting the root to RelativeLayout throws ClassCastException if the layout's top element
      // is another type.
      return new FragmentPermissionsFixBinding((RelativeLayout) rootView, acceptButton,
          addUserButton, changeOwnerButton, changeOwnerContainer, crownIcon, declineButton,
          horizontalLine, horizontalLine1, invitedBeOwnerText, invitedUserContainer, ownerNameView,
          permissionsDeviceOwnerDivider, toolbar, usersList);
    }
    // For example, if accept_button through crown_icon are found but decline_button is not, id is
    // R.id.decline_button, and getResourceName turns it into its package:id/decline_button form
    // for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
