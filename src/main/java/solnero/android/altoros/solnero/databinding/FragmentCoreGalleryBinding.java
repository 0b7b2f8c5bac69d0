/*
 * Gives typed access to the fragment_core_gallery layout, whose root is a RelativeLayout. Eight
 * child views are covered, among them a RecyclerView, an ImageView and a nested RelativeLayout.
 * Either inflate overload builds the view tree and passes it to bind, which looks up each id in
 * declaration order. A missing id stops bind with a NullPointerException naming it. Otherwise it
 * wraps the views in an object that holds only these references.
 */
package solnero.android.altoros.solnero.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import solnero.android.altoros.solnero.R;

public final class FragmentCoreGalleryBinding implements ViewBinding {
  /**
   * Private and exposed by getRoot. This RelativeLayout is distinct from progressRemoveImageLyt,
   * which is a RelativeLayout found below it.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final LinearLayout actionBar;

  @NonNull
  public final TextView backButton;

  /**
   * Uses the generic id container, so it is found as whichever descendant of the root carries that
   * id first.
   */
  @NonNull
  public final FrameLayout container;

  @NonNull
  public final ImageView expandedImage;

  @NonNull
  public final RecyclerView galleryImages;

  @NonNull
  public final TextView menuItem;

  /**
   * A nested RelativeLayout, not the root. bind checks it is present and of this class, and
   * nothing more.
   */
  @NonNull
  public final RelativeLayout progressRemoveImageLyt;

  @NonNull
  public final TextView title;

  private FragmentCoreGalleryBinding(@NonNull RelativeLayout rootView,
      @NonNull LinearLayout actionBar, @NonNull TextView backButton, @NonNull FrameLayout container,
      @NonNull ImageView expandedImage, @NonNull RecyclerView galleryImages,
      @NonNull TextView menuItem, @NonNull RelativeLayout progressRemoveImageLyt,
      @NonNull TextView title) {
    this.rootView = rootView;
    this.actionBar = actionBar;
    this.backButton = backButton;
    this.container = container;
    this.expandedImage = expandedImage;
    this.galleryImages = galleryImages;
    this.menuItem = menuItem;
    this.progressRemoveImageLyt = progressRemoveImageLyt;
    this.title = title;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentCoreGalleryBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with a null parent and without attaching, so no container layout params are applied
    // to the root.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentCoreGalleryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching is always left out of the inflater call and done with addView below. That addView
    // needs a non-null parent whenever attachToParent is true.
    View root = inflater.inflate(R.layout.fragment_core_gallery, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentCoreGalleryBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // A failed lookup breaks out with id still set to that view's id, so later views go unchecked
    // and the earliest missing one is reported.
    missingId: {
      id = R.id.action_bar;
      LinearLayout actionBar = ViewBindings.findChildViewById(rootView, id);
      if (actionBar == null) {
        break missingId;
      }

      id = R.id.back_button;
      TextView backButton = ViewBindings.findChildViewById(rootView, id);
      if (backButton == null) {
        break missingId;
      }

      id = R.id.container;
      FrameLayout container = ViewBindings.findChildViewById(rootView, id);
      if (container == null) {
        break missingId;
      }

      id = R.id.expanded_image;
      ImageView expandedImage = ViewBindings.findChildViewById(rootView, id);
      if (expandedImage == null) {
        break missingId;
      }

      id = R.id.gallery_images;
      RecyclerView galleryImages = ViewBindings.findChildViewById(rootView, id);
      if (galleryImages == null) {
        break missingId;
      }

      id = R.id.menu_item;
      TextView menuItem = ViewBindings.findChildViewById(rootView, id);
      if (menuItem == null) {
        break missingId;
      }

      id = R.id.progress_remove_image_lyt;
      RelativeLayout progressRemoveImageLyt = ViewBindings.findChildViewById(rootView, id);
      if (progressRemoveImageLyt == null) {
        break missingId;
      }

      // title is another generic id. If the tree held more than one view with it, the first match
      // found among the root's children would be bound.
      id = R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      // Reached only when all eight views exist. The root is cast to RelativeLayout here, and any
      // other root class throws ClassCastException.
      return new FragmentCoreGalleryBinding((RelativeLayout) rootView, actionBar, backButton,
          container, expandedImage, galleryImages, menuItem, progressRemoveImageLyt, title);
    }
    // getResourceName maps the failing numeric id to its name for the exception text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
