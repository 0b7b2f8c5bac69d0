/*
 * Binds the list_item_user_account_fix layout, rooted at a ShareUserView, to eight child views:
 * six TextViews, a ThreeDotView, a Switch and a plain View. inflate creates the tree and passes it
 * to bind, which resolves the ids in a fixed order and builds the binding only after every one is
 * found. The constructor takes the children in that same order, so a new layout view needs a
 * field, a constructor parameter and a lookup step added together.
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

import com.evrinex.enviromonitor.ui.widget.threedot.ThreeDotView;
import com.evrinex.enviromonitor.ui.widget.view.settings.gateway.ShareUserView;
import com.evrinex.enviromonitor.ui.widget.view.settings.gateway.Switch;

import solnero.android.altoros.solnero.R;

public final class ListItemUserAccountFixBinding implements ViewBinding {
  @NonNull
  private final ShareUserView rootView;

  @NonNull
  public final TextView ownerChangePendingText;

  @NonNull
  public final TextView shareCrownIcon;

  @NonNull
  public final ThreeDotView shareProgressIcon;

  @NonNull
  public final TextView shareRadioIcon;

  /**
   * This Switch is the one imported from the gateway settings widgets, not android.widget.Switch.
   */
  @NonNull
  public final Switch shareSwitchEditView;

  @NonNull
  public final TextView shareUserEmailView;

  @NonNull
  public final TextView shareUsernameView;

  /**
   * Typed as a plain View, so only View methods are available on it without a cast.
   */
  @NonNull
  public final View verticalLine;

  private ListItemUserAccountFixBinding(@NonNull ShareUserView rootView,
      @NonNull TextView ownerChangePendingText, @NonNull TextView shareCrownIcon,
      @NonNull ThreeDotView shareProgressIcon, @NonNull TextView shareRadioIcon,
      @NonNull Switch shareSwitchEditView, @NonNull TextView shareUserEmailView,
      @NonNull TextView shareUsernameView, @NonNull View verticalLine) {
    this.rootView = rootView;
    this.ownerChangePendingText = ownerChangePendingText;
    this.shareCrownIcon = shareCrownIcon;
    this.shareProgressIcon = shareProgressIcon;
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
  public static ListItemUserAccountFixBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a parent, so the root gets no parent layout params and stays detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ListItemUserAccountFixBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is used for layout params only. Attaching happens in the next step and needs a
    // non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.list_item_user_account_fix, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ListItemUserAccountFixBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first missing child view.
    int id;
    missingId: {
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

      id = R.id.share_progress_icon;
      // findChildViewById is generic, so the local variable fixes the result type. A view with
      // this id but another type would throw ClassCastException.
      ThreeDotView shareProgressIcon = ViewBindings.findChildViewById(rootView, id);
      if (shareProgressIcon == null) {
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

      id = R.id.vertical_line;
      // Checked last, so if only this view is missing, all seven earlier lookups have already run
      // before the break.
      View verticalLine = ViewBindings.findChildViewById(rootView, id);
      if (verticalLine == null) {
        break missingId;
      }

      // The argument order matches the constructor parameters, and the root cast needs a
      // ShareUserView.
      return new ListItemUserAccountFixBinding((ShareUserView) rootView, ownerChangePendingText,
          shareCrownIcon, shareProgressIcon, shareRadioIcon, shareSwitchEditView, shareUserEmailView,
          shareUsernameView, verticalLine);
    }
    // id holds the first failing lookup. For example, it is share_radio_icon when that is the
    // first missing view, even if later views are missing too.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
