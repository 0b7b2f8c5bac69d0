/*
 * Binds the tutorial_page_fragment layout, whose root view is itself the only bound view. bind
 * does no child lookups. It only checks for null and casts the given view to TutorialView, so the
 * two fields point at the same object. A null root throws NullPointerException, and a root of
 * another type throws ClassCastException.
 */
package solnero.android.altoros.solnero.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.evrinex.tutorial.TutorialView;

import java.util.Objects;

import solnero.android.altoros.solnero.R;

public final class TutorialPageFragmentBinding implements ViewBinding {
  @NonNull
  private final TutorialView rootView;

  /**
   * Refers to the same object as rootView, because the layout root is the tutorial view itself.
   */
  @NonNull
  public final TutorialView tutorialView;

  private TutorialPageFragmentBinding(@NonNull TutorialView rootView,
      @NonNull TutorialView tutorialView) {
    this.rootView = rootView;
    this.tutorialView = tutorialView;
  }

  @Override
  @NonNull
  public TutorialView getRoot() {
    return rootView;
  }

  @NonNull
  public static TutorialPageFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static TutorialPageFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.tutorial_page_fragment, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TutorialPageFragmentBinding bind(@NonNull View rootView) {
    // Fails fast with the message rootView when given null, since there is no child lookup that
    // could report a missing ID.
    Objects.requireNonNull(rootView, "rootView");

    // The cast is the only check on type; a root that is not a TutorialView throws
    // ClassCastException here.
    TutorialView tutorialView = (TutorialView) rootView;

    return new TutorialPageFragmentBinding((TutorialView) rootView, tutorialView);
  }
}
