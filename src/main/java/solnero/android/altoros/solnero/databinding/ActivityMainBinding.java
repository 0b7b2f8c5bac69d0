/*
 * Binds the activity_main layout to typed fields. inflate builds the view tree, and bind looks up
 * the two FrameLayout containers under the root, then returns an object that holds them or throws
 * a NullPointerException naming the first one it cannot find. The root RelativeLayout is exposed
 * through getRoot and also as coordinatorLayout, so both refer to the same view.
 */
package solnero.android.altoros.solnero.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import solnero.android.altoros.solnero.R;

public final class ActivityMainBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final RelativeLayout coordinatorLayout;

  @NonNull
  public final FrameLayout fragmentContainer;

  @NonNull
  public final FrameLayout fragmentContainerSecondary;

  private ActivityMainBinding(@NonNull RelativeLayout rootView,
      @NonNull RelativeLayout coordinatorLayout, @NonNull FrameLayout fragmentContainer,
      @NonNull FrameLayout fragmentContainerSecondary) {
    this.rootView = rootView;
    this.coordinatorLayout = coordinatorLayout;
    this.fragmentContainer = fragmentContainer;
    this.fragmentContainerSecondary = fragmentContainerSecondary;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // This always inflates with attachToParent false and adds the view by hand afterwards, so bind
    // receives the new layout root and not the parent; passing true with a null parent fails at
    // addView.
    View root = inflater.inflate(R.layout.activity_main, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityMainBinding bind(@NonNull View rootView) {
    // The root is cast before any lookup, so a layout whose root is not a RelativeLayout fails
    // here with ClassCastException instead of the missing-view error.
    RelativeLayout coordinatorLayout = (RelativeLayout) rootView;

    int id;
    missingId: {
      id = R.id.fragmentContainer;
      FrameLayout fragmentContainer = ViewBindings.findChildViewById(rootView, id);
      if (fragmentContainer == null) {
        break missingId;
      }

      id = R.id.fragmentContainerSecondary;
      FrameLayout fragmentContainerSecondary = ViewBindings.findChildViewById(rootView, id);
      if (fragmentContainerSecondary == null) {
        break missingId;
      }

      return new ActivityMainBinding((RelativeLayout) rootView, coordinatorLayout, fragmentContainer,
          fragmentContainerSecondary);
    }
    // id still holds the last ID tried when a break happens, so the message names the first absent
    // container; for example, if only fragmentContainerSecondary is absent, the message ends with
    // its resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
