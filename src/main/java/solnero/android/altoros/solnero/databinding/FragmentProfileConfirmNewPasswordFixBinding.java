/*
 * Binds the new-password confirmation layout, rooted in a LinearLayout, to its two EditText fields
 * and an AppToolbar. inflate creates the tree without attaching it, optionally adds it to the
 * given parent, then calls bind. bind resolves each child by id or throws, so the three public
 * fields are never null on a returned instance.
 */
package solnero.android.altoros.solnero.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.evrinex.enviromonitor.ui.widget.view.toolbar.AppToolbar;

import solnero.android.altoros.solnero.R;

public final class FragmentProfileConfirmNewPasswordFixBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Both password fields are EditText, so swapping their ids in the layout would still bind
   * cleanly but exchange the fields; the names must match the ids.
   */
  @NonNull
  public final EditText editProfileConfirmNewPassword;

  @NonNull
  public final EditText editProfileNewPassword;

  @NonNull
  public final AppToolbar toolbar;

  private FragmentProfileConfirmNewPasswordFixBinding(@NonNull LinearLayout rootView,
      @NonNull EditText editProfileConfirmNewPassword, @NonNull EditText editProfileNewPassword,
      @NonNull AppToolbar toolbar) {
    this.rootView = rootView;
    this.editProfileConfirmNewPassword = editProfileConfirmNewPassword;
    this.editProfileNewPassword = editProfileNewPassword;
    this.toolbar = toolbar;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentProfileConfirmNewPasswordFixBinding inflate(
      @NonNull LayoutInflater inflater) {
    // With no parent, the root's XML layout parameters are not resolved until the caller adds it
    // to a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentProfileConfirmNewPasswordFixBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // attach is false here and the add is done by hand below; passing attachToParent true with a
    // null parent fails on addView.
    View root = inflater.inflate(R.layout.fragment_profile_confirm_new_password_fix, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentProfileConfirmNewPasswordFixBinding bind(@NonNull View rootView) {
    // A missing view breaks out with its id for the error message.
    int id;
    // The confirmation field is checked before the new-password field, so if both are absent the
    // error names edit_profile_confirm_new_password.
    missingId: {
      id = R.id.edit_profile_confirm_new_password;
      EditText editProfileConfirmNewPassword = ViewBindings.findChildViewById(rootView, id);
      if (editProfileConfirmNewPassword == null) {
        break missingId;
      }

      id = R.id.edit_profile_new_password;
      EditText editProfileNewPassword = ViewBindings.findChildViewById(rootView, id);
      if (editProfileNewPassword == null) {
        break missingId;
      }

      id = R.id.toolbar;
      AppToolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the root is not a LinearLayout, even though every
      // child was found.
      return new FragmentProfileConfirmNewPasswordFixBinding((LinearLayout) rootView,
          editProfileConfirmNewPassword, editProfileNewPassword, toolbar);
    }
    // Only the first absent id reaches the message, in package:id/name form.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
