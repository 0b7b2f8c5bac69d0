/*
 * Binds the view_navigation_bar_fix layout, a LinearLayout root with center, left and right text
 * items, to typed fields. inflate builds the tree and passes its root to bind. bind resolves the
 * three items in the order center, left, right, and builds the binding only if all three are
 * found. The first missing item stops the lookups and raises NullPointerException with that item's
 * resource name. The root must also be a LinearLayout for the final cast to succeed.
 */
package solnero.android.altoros.solnero.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import solnero.android.altoros.solnero.R;

public final class ViewNavigationBarFixBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView navigationItemCenter;

  @NonNull
  public final TextView navigationItemLeft;

  @NonNull
  public final TextView navigationItemRight;

  private ViewNavigationBarFixBinding(@NonNull LinearLayout rootView,
      @NonNull TextView navigationItemCenter, @NonNull TextView navigationItemLeft,
      @NonNull TextView navigationItemRight) {
    this.rootView = rootView;
    this.navigationItemCenter = navigationItemCenter;
    this.navigationItemLeft = navigationItemLeft;
    this.navigationItemRight = navigationItemRight;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewNavigationBarFixBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root is neither given container layout params nor attached; the caller
    // places getRoot() itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewNavigationBarFixBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot false returns the layout root instead of parent, and parent only provides
    // layout params. A true attachToParent with a null parent cannot reach addView.
    View root = inflater.inflate(R.layout.view_navigation_bar_fix, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewNavigationBarFixBinding bind(@NonNull View rootView) {
    // id is set before each lookup so the first missing view can be reported by name.
    int id;
    // The lookup order is center, left, right, which differs from the screen order; for example,
    // with left and right both absent, left is the ID reported.
    missingId: {
      id = R.id.navigation_item_center;
      TextView navigationItemCenter = ViewBindings.findChildViewById(rootView, id);
      if (navigationItemCenter == null) {
        break missingId;
      }

      id = R.id.navigation_item_left;
      TextView navigationItemLeft = ViewBindings.findChildViewById(rootView, id);
      if (navigationItemLeft == null) {
        break missingId;
      }

      id = R.id.navigation_item_right;
      TextView navigationItemRight = ViewBindings.findChildViewById(rootView, id);
      if (navigationItemRight == null) {
        break missingId;
      }

      // The cast to LinearLayout runs only after all three items are found, so a wrong root type
      // shows up as ClassCastException rather than a missing ID.
      return new ViewNavigationBarFixBinding((LinearLayout) rootView, navigationItemCenter,
          navigationItemLeft, navigationItemRight);
    }
    // Only the first missing ID is named, even if later items are absent as well.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
