/*
 * Binds the fragment_gallery layout, whose root is a RelativeLayout. It exposes a FrameLayout, an
 * ImageView, a RecyclerView, a second RelativeLayout and an AppToolbar. The two inflate methods
 * inflate that layout and hand the root to bind; bind can also be called on a tree that is already
 * inflated. bind checks the five ids in turn. The instance it returns carries only final
 * references, so its fields point at the same views for its whole lifetime.
 */
package solnero.android.altoros.solnero.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.evrinex.enviromonitor.ui.widget.view.toolbar.AppToolbar;

import solnero.android.altoros.solnero.R;

public final class FragmentGalleryBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final FrameLayout container;

  @NonNull
  public final ImageView expandedImage;

  @NonNull
  public final RecyclerView galleryImages;

  @NonNull
  public final RelativeLayout progressRemoveImageLyt;

  @NonNull
  public final AppToolbar toolbar;

  /**
   * Private, so instances come only from bind, which has already checked each view for null.
   */
  private FragmentGalleryBinding(@NonNull RelativeLayout rootView, @NonNull FrameLayout container,
      @NonNull ImageView expandedImage, @NonNull RecyclerView galleryImages,
      @NonNull RelativeLayout progressRemoveImageLyt, @NonNull AppToolbar toolbar) {
    this.rootView = rootView;
    this.container = container;
    this.expandedImage = expandedImage;
    this.galleryImages = galleryImages;
    this.progressRemoveImageLyt = progressRemoveImageLyt;
    this.toolbar = toolbar;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentGalleryBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with a null parent and no attaching, which leaves the inflated root unattached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentGalleryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attach false makes the inflater return the layout root rather than parent.
    // attachToParent true then needs a non-null parent for addView.
    View root = inflater.inflate(R.layout.fragment_gallery, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentGalleryBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first required view that is missing.
    int id;
    missingId: {
      id = R.id.container;
      // The cast to FrameLayout is applied on assignment, so a view with id container of another
      // class throws ClassCastException here instead of causing a break.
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

      id = R.id.progress_remove_image_lyt;
      RelativeLayout progressRemoveImageLyt = ViewBindings.findChildViewById(rootView, id);
      if (progressRemoveImageLyt == null) {
        break missingId;
      }

      id = R.id.toolbar;
      AppToolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      return new FragmentGalleryBinding((RelativeLayout) rootView, container, expandedImage,
          galleryImages, progressRemoveImageLyt, toolbar);
    }
    // id still holds the value set just before the failed lookup. For example, a missing
    // gallery_images gives a message with that id's full resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
