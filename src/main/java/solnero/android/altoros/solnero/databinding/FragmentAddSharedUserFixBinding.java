/*
 * Binds the fragment_add_shared_user_fix layout, a RelativeLayout root, to an object exposing a
 * TextView, an email EditText, a Button and two plain Views. Both inflate overloads end in bind,
 * which finds the five children by id in declaration order and throws at the first one missing. A
 * returned binding therefore has every field set to a view from the same tree.
 */
package solnero.android.altoros.solnero.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import solnero.android.altoros.solnero.R;

public final class FragmentAddSharedUserFixBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final TextView addUserText;

  @NonNull
  public final EditText addUserUserEmail;

  /**
   * Typed only as View, so a view of any class with this id satisfies the lookup.
   */
  @NonNull
  public final View emptyLine;

  /**
   * Also a plain View; bind checks only that a view with this id exists, not its class.
   */
  @NonNull
  public final View emptyView;

  @NonNull
  public final Button shareEmailButton;

  private FragmentAddSharedUserFixBinding(@NonNull RelativeLayout rootView,
      @NonNull TextView addUserText, @NonNull EditText addUserUserEmail,
      @NonNull View emptyLine, @NonNull View emptyView, @NonNull Button shareEmailButton) {
    this.rootView = rootView;
    this.addUserText = addUserText;
    this.addUserUserEmail = addUserUserEmail;
    this.emptyLine = emptyLine;
    this.emptyView = emptyView;
    this.shareEmailButton = shareEmailButton;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentAddSharedUserFixBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentAddSharedUserFixBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so the inflater returns the inflated root itself; the parent only
    // shapes layout params, and the root is attached below when asked.
    View root = inflater.inflate(R.layout.fragment_add_shared_user_fix, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentAddSharedUserFixBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.add_user_text;
      TextView addUserText = ViewBindings.findChildViewById(rootView, id);
      if (addUserText == null) {
        break missingId;
      }

      id = R.id.add_user_user_email;
      EditText addUserUserEmail = ViewBindings.findChildViewById(rootView, id);
      if (addUserUserEmail == null) {
        break missingId;
      }

      id = R.id.empty_line;
      // Because the target type is View, this lookup can only fail by finding no view at all,
      // never by a ClassCastException.
      View emptyLine = ViewBindings.findChildViewById(rootView, id);
      if (emptyLine == null) {
        break missingId;
      }

      id = R.id.empty_view;
      View emptyView = ViewBindings.findChildViewById(rootView, id);
      if (emptyView == null) {
        break missingId;
      }

      id = R.id.share_email_button;
      Button shareEmailButton = ViewBindings.findChildViewById(rootView, id);
      if (shareEmailButton == null) {
        break missingId;
      }

      // Every field has passed its null check, and the cast requires the root to be a
      // RelativeLayout.
      return new FragmentAddSharedUserFixBinding((RelativeLayout) rootView, addUserText,
          addUserUserEmail, emptyLine, emptyView, shareEmailButton);
    }
    // The exception message ends with the full resource name of the missing id, taken from the
    // resources of rootView.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
