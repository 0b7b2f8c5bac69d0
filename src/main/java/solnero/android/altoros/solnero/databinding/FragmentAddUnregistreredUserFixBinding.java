/*
 * Gives typed access to the views of the fragment_add_unregistrered_user_fix layout, whose root is
 * a RelativeLayout. Either inflate overload builds the tree and passes it to bind, or bind can
 * wrap a tree inflated elsewhere. bind finds five child views by id and builds the object only
 * when every one is present. After that the object keeps only the final fields set in the
 * constructor.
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
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.evrinex.enviromonitor.ui.widget.view.settings.gateway.Switch;

import solnero.android.altoros.solnero.R;

public final class FragmentAddUnregistreredUserFixBinding implements ViewBinding {
  /**
   * Kept private and reached through getRoot, which returns it as the fragment's view.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final TextView noAccountFoundText;

  /**
   * Typed as the imported Switch class rather than the platform widget, so calls on it follow that
   * class's API.
   */
  @NonNull
  public final Switch noAccountPermission;

  @NonNull
  public final TextView permissionText;

  @NonNull
  public final Button sendInviteBtn;

  @NonNull
  public final TextView shareIcon;

  private FragmentAddUnregistreredUserFixBinding(@NonNull RelativeLayout rootView,
      @NonNull TextView noAccountFoundText, @NonNull Switch noAccountPermission,
      @NonNull TextView permissionText, @NonNull Button sendInviteBtn,
      @NonNull TextView shareIcon) {
    this.rootView = rootView;
    this.noAccountFoundText = noAccountFoundText;
    this.noAccountPermission = noAccountPermission;
    this.permissionText = permissionText;
    this.sendInviteBtn = sendInviteBtn;
    this.shareIcon = shareIcon;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentAddUnregistreredUserFixBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root gets no layout params from a container and is not
    // attached to anything.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentAddUnregistreredUserFixBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is always told not to attach. parent only supplies layout params here, and
    // attaching is done by hand below. A call with attachToParent true needs a non-null parent, or
    // addView throws.
    View root = inflater.inflate(R.layout.fragment_add_unregistrered_user_fix, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentAddUnregistreredUserFixBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Each step stores its id before searching, so a break leaves id holding the first id that was
    // not found, and no later view is searched.
    missingId: {
      id = R.id.no_account_found_text;
      TextView noAccountFoundText = ViewBindings.findChildViewById(rootView, id);
      if (noAccountFoundText == null) {
        break missingId;
      }

      id = R.id.no_account_permission;
      Switch noAccountPermission = ViewBindings.findChildViewById(rootView, id);
      if (noAccountPermission == null) {
        break missingId;
      }

      id = R.id.permission_text;
      TextView permissionText = ViewBindings.findChildViewById(rootView, id);
      if (permissionText == null) {
        break missingId;
      }

      id = R.id.send_invite_btn;
      Button sendInviteBtn = ViewBindings.findChildViewById(rootView, id);
      if (sendInviteBtn == null) {
        break missingId;
      }

      id = R.id.share_icon;
      TextView shareIcon = ViewBindings.findChildViewById(rootView, id);
      if (shareIcon == null) {
        break missingId;
      }

      // The root is cast to RelativeLayout only after all five lookups pass; a root of another
      // type throws ClassCastException here.
      return new FragmentAddUnregistreredUserFixBinding((RelativeLayout) rootView,
          noAccountFoundText, noAccountPermission, permissionText, sendInviteBtn, shareIcon);
    }
    // Turns the failing id into its full resource name, of the form package:id/entry, for the
    // exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
