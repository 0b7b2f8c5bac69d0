/*
 * Inflates an intro dialog layout and binds a button, an image and a tutorial text under a
 * FrameLayout root. got_it_btn and intro_image are the same ids the depth diagram binding uses.
 * Each bind searches only the children of the root it is given, so the two bindings do not
 * interfere.
 */
package solnero.android.altoros.solnero.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import solnero.android.altoros.solnero.R;

public final class FragmentDialogIntroBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final Button gotItBtn;

  @NonNull
  public final ImageView introImage;

  @NonNull
  public final TextView tutorialText;

  private FragmentDialogIntroBinding(@NonNull FrameLayout rootView, @NonNull Button gotItBtn,
      @NonNull ImageView introImage, @NonNull TextView tutorialText) {
    this.rootView = rootView;
    this.gotItBtn = gotItBtn;
    this.introImage = introImage;
    this.tutorialText = tutorialText;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentDialogIntroBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentDialogIntroBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false so bind gets the FrameLayout root itself; attaching, if asked
    // for, follows.
    View root = inflater.inflate(R.layout.fragment_dialog_intro, parent, false);
    // A true flag with a null parent fails on addView.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentDialogIntroBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block with its id for the error message.
    int id;
    missingId: {
      // id is set ahead of each lookup, so after a break it holds the id of the view that was
      // missing.
      id = R.id.got_it_btn;
      Button gotItBtn = ViewBindings.findChildViewById(rootView, id);
      if (gotItBtn == null) {
        break missingId;
      }

      id = R.id.intro_image;
      ImageView introImage = ViewBindings.findChildViewById(rootView, id);
      if (introImage == null) {
        break missingId;
      }

      id = R.id.tutorial_text;
      TextView tutorialText = ViewBindings.findChildViewById(rootView, id);
      if (tutorialText == null) {
        break missingId;
      }

      // The root must be a FrameLayout, or this cast throws ClassCastException.
      return new FragmentDialogIntroBinding((FrameLayout) rootView, gotItBtn, introImage,
          tutorialText);
    }
    // Reached only through a break; the message names the missing view by its full resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
