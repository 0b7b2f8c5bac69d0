/*
 * Binds two text views from the item_profile_fix layout into a caller's existing container. The
 * layout is inflated straight into the parent, and the parent itself becomes the binding's root.
 */
package solnero.android.altoros.solnero.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import solnero.android.altoros.solnero.R;

public final class ItemProfileFixBinding implements ViewBinding {
  @NonNull
  private final View rootView;

  @NonNull
  public final TextView twoLineTextFirst;

  @NonNull
  public final TextView twoLineTextSecond;

  private ItemProfileFixBinding(@NonNull View rootView, @NonNull TextView twoLineTextFirst,
      @NonNull TextView twoLineTextSecond) {
    this.rootView = rootView;
    this.twoLineTextFirst = twoLineTextFirst;
    this.twoLineTextSecond = twoLineTextSecond;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  /**
   * Unlike the other inflate methods, this one needs a parent, and the binding's root is that
   * parent rather than a newly created view.
   */
  @NonNull
  public static ItemProfileFixBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    // The annotation does not stop a null from reaching this point, so the check fails early with
    // a clear name before the inflater is called.
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    // The two-argument inflate attaches the inflated content to parent, which is why bind runs on
    // parent instead of on a returned view. findChildViewById checks the parent's children in
    // index order, so a view with the same ID already in an earlier child of parent would be found
    // first.
    inflater.inflate(R.layout.item_profile_fix, parent);
    return bind(parent);
  }

  @NonNull
  public static ItemProfileFixBinding bind(@NonNull View rootView) {
    // Each lookup records its ID so a failure can report which view was missing.
    int id;
    missingId: {
      id = R.id.two_line_text_first;
      TextView twoLineTextFirst = ViewBindings.findChildViewById(rootView, id);
      if (twoLineTextFirst == null) {
        break missingId;
      }

      id = R.id.two_line_text_second;
      TextView twoLineTextSecond = ViewBindings.findChildViewById(rootView, id);
      if (twoLineTextSecond == null) {
        break missingId;
      }

      // rootView is stored without a cast, so any View type works as the root, as long as the two
      // children can be found under it.
      return new ItemProfileFixBinding(rootView, twoLineTextFirst, twoLineTextSecond);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
