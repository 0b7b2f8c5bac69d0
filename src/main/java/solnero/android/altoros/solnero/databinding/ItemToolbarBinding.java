/*
 * Wraps the item_toolbar layout, whose root view is itself an AppToolbar. No child lookup is done,
 * so the root and toolbar fields hold the same object.
 */
package solnero.android.altoros.solnero.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.evrinex.enviromonitor.ui.widget.view.toolbar.AppToolbar;

import solnero.android.altoros.solnero.R;

public final class ItemToolbarBinding implements ViewBinding {
  @NonNull
  private final AppToolbar rootView;

  @NonNull
  public final AppToolbar toolbar;

  private ItemToolbarBinding(@NonNull AppToolbar rootView, @NonNull AppToolbar toolbar) {
    this.rootView = rootView;
    this.toolbar = toolbar;
  }

  @Override
  @NonNull
  public AppToolbar getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemToolbarBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemToolbarBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only shapes layout params here, and attaching happens below. Parent must
    // therefore be non-null when attachToParent is true.
    View root = inflater.inflate(R.layout.item_toolbar, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemToolbarBinding bind(@NonNull View rootView) {
    // The annotation does not stop a null at runtime. Without this check, a null would pass both
    // casts and leave the binding with null fields.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // The toolbar is the root itself; a root of any other type throws ClassCastException here.
    AppToolbar toolbar = (AppToolbar) rootView;

    return new ItemToolbarBinding((AppToolbar) rootView, toolbar);
  }
}
