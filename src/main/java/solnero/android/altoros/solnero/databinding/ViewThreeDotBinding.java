/*
 * Binds the view_three_dot layout, whose root LinearLayout is the only bound view. bind makes no
 * child lookups. It checks for null and casts the given view, so threeDotContainer and rootView
 * refer to the same object. A null root throws NullPointerException, and a root that is not a
 * LinearLayout throws ClassCastException.
 */
package solnero.android.altoros.solnero.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import java.util.Objects;

import solnero.android.altoros.solnero.R;

public final class ViewThreeDotBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Same object as rootView; the container is the layout root itself.
   */
  @NonNull
  public final LinearLayout threeDotContainer;

  private ViewThreeDotBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout threeDotContainer) {
    this.rootView = rootView;
    this.threeDotContainer = threeDotContainer;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewThreeDotBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewThreeDotBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.view_three_dot, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewThreeDotBinding bind(@NonNull View rootView) {
    // With no child lookup to report a missing ID, a null root is rejected here with the message
    // rootView.
    Objects.requireNonNull(rootView, "rootView");

    // The cast is the only type check; a root of any other type throws ClassCastException.
    LinearLayout threeDotContainer = (LinearLayout) rootView;

    return new ViewThreeDotBinding((LinearLayout) rootView, threeDotContainer);
  }
}
