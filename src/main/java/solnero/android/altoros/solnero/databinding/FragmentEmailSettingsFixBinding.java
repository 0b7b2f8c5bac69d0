/*
 * Binds the fragment_email_settings_fix layout, a LinearLayout root holding one RecyclerView. The
 * inflate methods load the layout and pass its root to bind, which looks up the list by id and
 * either wraps the root and the list in a new instance or throws, naming the missing id.
 */
package solnero.android.altoros.solnero.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import solnero.android.altoros.solnero.R;

public final class FragmentEmailSettingsFixBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final RecyclerView emailSettingsLanguageList;

  private FragmentEmailSettingsFixBinding(@NonNull LinearLayout rootView,
      @NonNull RecyclerView emailSettingsLanguageList) {
    this.rootView = rootView;
    this.emailSettingsLanguageList = emailSettingsLanguageList;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentEmailSettingsFixBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentEmailSettingsFixBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attach set to false lets the inflater take layout params from parent
    // while still returning the layout root for bind. attachToParent true needs a non-null parent.
    View root = inflater.inflate(R.layout.fragment_email_settings_fix, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentEmailSettingsFixBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first required view that is missing.
    int id;
    missingId: {
      id = R.id.email_settings_language_list;
      RecyclerView emailSettingsLanguageList = ViewBindings.findChildViewById(rootView, id);
      if (emailSettingsLanguageList == null) {
        break missingId;
      }

      // The root is cast to LinearLayout here. A root of another class throws ClassCastException
      // even though the list was found.
      return new FragmentEmailSettingsFixBinding((LinearLayout) rootView, emailSettingsLanguageList
          );
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
