/*
 * Binds the username-restore layout, a RelativeLayout root, to one continue Button and three
 * TextViews. inflate creates the view tree and passes it to bind; bind finds each of the four
 * children by id and throws on the first that is absent, so a returned instance always holds all
 * four.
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

import solnero.android.altoros.solnero.R;

public final class FragmentRestoreUserNameFixBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final Button loginRestoreUsernameContinue;

  @NonNull
  public final TextView loginRestoreUsernameDescription;

  /**
   * Typed as a TextView, so only text-view properties are reachable through this field.
   */
  @NonNull
  public final TextView loginRestoreUsernameIcon;

  @NonNull
  public final TextView loginRestoreUsernameTitle;

  /**
   * Private, so instances exist only after bind has found all four children.
   */
  private FragmentRestoreUserNameFixBinding(@NonNull RelativeLayout rootView,
      @NonNull Button loginRestoreUsernameContinue,
      @NonNull TextView loginRestoreUsernameDescription, @NonNull TextView loginRestoreUsernameIcon,
      @NonNull TextView loginRestoreUsernameTitle) {
    this.rootView = rootView;
    this.loginRestoreUsernameContinue = loginRestoreUsernameContinue;
    this.loginRestoreUsernameDescription = loginRestoreUsernameDescription;
    this.loginRestoreUsernameIcon = loginRestoreUsernameIcon;
    this.loginRestoreUsernameTitle = loginRestoreUsernameTitle;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentRestoreUserNameFixBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentRestoreUserNameFixBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent, if any, supplies layout parameters only; attaching happens below when
    // attachToParent is true, which then needs a non-null parent.
    View root = inflater.inflate(R.layout.fragment_restore_user_name_fix, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentRestoreUserNameFixBinding bind(@NonNull View rootView) {
    // A missing view breaks out with its id for the error message.
    int id;
    // Lookups run in field order, so if both the continue button and the title are missing, only
    // the button's id is reported.
    missingId: {
      id = R.id.login_restore_username_continue;
      Button loginRestoreUsernameContinue = ViewBindings.findChildViewById(rootView, id);
      if (loginRestoreUsernameContinue == null) {
        break missingId;
      }

      id = R.id.login_restore_username_description;
      TextView loginRestoreUsernameDescription = ViewBindings.findChildViewById(rootView, id);
      if (loginRestoreUsernameDescription == null) {
        break missingId;
      }

      id = R.id.login_restore_username_icon;
      TextView loginRestoreUsernameIcon = ViewBindings.findChildViewById(rootView, id);
      if (loginRestoreUsernameIcon == null) {
        break missingId;
      }

      id = R.id.login_restore_username_title;
      TextView loginRestoreUsernameTitle = ViewBindings.findChildViewById(rootView, id);
      if (loginRestoreUsernameTitle == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the layout's root is not a RelativeLayout.
      return new FragmentRestoreUserNameFixBinding((RelativeLayout) rootView,
          loginRestoreUsernameContinue, loginRestoreUsernameDescription, loginRestoreUsernameIcon,
          loginRestoreUsernameTitle);
    }
    // id still holds the last id tried, which is the one whose lookup failed; its package:id/name
    // form goes into the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
