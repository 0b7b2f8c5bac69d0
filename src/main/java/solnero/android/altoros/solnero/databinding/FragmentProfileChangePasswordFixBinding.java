/*
 * Gives typed access to the current-password layout: a LinearLayout root holding one EditText and
 * an AppToolbar. inflate builds the view tree and delegates to bind, which finds both children by
 * id and throws if either is absent, so a returned instance always has both set.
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

public final class FragmentProfileChangePasswordFixBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final EditText editProfileCurrentPassword;

  @NonNull
  public final AppToolbar toolbar;

  /**
   * Private, so the only way to get an instance is through bind, after both lookups have
   * succeeded.
   */
  private FragmentProfileChangePasswordFixBinding(@NonNull LinearLayout rootView,
      @NonNull EditText editProfileCurrentPassword, @NonNull AppToolbar toolbar) {
    this.rootView = rootView;
    this.editProfileCurrentPassword = editProfileCurrentPassword;
    this.toolbar = toolbar;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentProfileChangePasswordFixBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentProfileChangePasswordFixBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent, when given, only supplies layout parameters here; attaching happens on the next
    // line, and only when asked.
    View root = inflater.inflate(R.layout.fragment_profile_change_password_fix, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentProfileChangePasswordFixBinding bind(@NonNull View rootView) {
    // A missing view breaks out with its id for the error message.
    int id;
    // Lookup order decides the reported id: if both children are missing, the error names the edit
    // field, not the toolbar.
    missingId: {
      id = R.id.edit_profile_current_password;
      EditText editProfileCurrentPassword = ViewBindings.findChildViewById(rootView, id);
      if (editProfileCurrentPassword == null) {
        break missingId;
      }

      id = R.id.toolbar;
      AppToolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the layout's root is not a LinearLayout.
      return new FragmentProfileChangePasswordFixBinding((LinearLayout) rootView,
          editProfileCurrentPassword, toolbar);
    }
    // The resource name has package:id/name form, so the message names the exact id that bind
    // could not find.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
