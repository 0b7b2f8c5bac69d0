/*
 * Binds the item_select_language_fix layout to typed fields. inflate builds the view tree and
 * hands its root to bind, which looks up the check icon and title TextViews and stores them with
 * the root, a SelectLanguageView. The fields are final and set once, so each binding describes one
 * inflated tree for its whole life.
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

import com.evrinex.enviromonitor.ui.widget.settings.SelectLanguageView;

import solnero.android.altoros.solnero.R;

public final class ItemSelectLanguageFixBinding implements ViewBinding {
  @NonNull
  private final SelectLanguageView rootView;

  @NonNull
  public final TextView languageCheckIcon;

  @NonNull
  public final TextView languageTitle;

  private ItemSelectLanguageFixBinding(@NonNull SelectLanguageView rootView,
      @NonNull TextView languageCheckIcon, @NonNull TextView languageTitle) {
    this.rootView = rootView;
    this.languageCheckIcon = languageCheckIcon;
    this.languageTitle = languageTitle;
  }

  @Override
  @NonNull
  public SelectLanguageView getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemSelectLanguageFixBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root gets no layout params from a container and is not
    // attached anywhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemSelectLanguageFixBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing the parent lets the inflater build layout params for it. Passing false makes inflate
    // return this layout's own root rather than the parent, which bind needs. Attaching is done by
    // hand just below, so parent must be non-null whenever attachToParent is true.
    View root = inflater.inflate(R.layout.item_select_language_fix, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemSelectLanguageFixBinding bind(@NonNull View rootView) {
    // Stops at the first missing child view and reports its id.
    int id;
    // A failed lookup breaks out while id still holds the id just searched. For example, if the
    // icon is found but the title is not, id is R.id.language_title and the exception names that
    // resource.
    missingId: {
      id = R.id.language_check_icon;
      TextView languageCheckIcon = ViewBindings.findChildViewById(rootView, id);
      if (languageCheckIcon == null) {
        break missingId;
      }

      id = R.id.language_title;
      TextView languageTitle = ViewBindings.findChildViewById(rootView, id);
      if (languageTitle == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the inflated root is not a SelectLanguageView.
      return new ItemSelectLanguageFixBinding((SelectLanguageView) rootView, languageCheckIcon,
          languageTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
