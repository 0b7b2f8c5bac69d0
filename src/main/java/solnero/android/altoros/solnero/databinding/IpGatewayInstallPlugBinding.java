/*
 * Holds the views of the ip_gateway_install_plug layout as typed final fields: a guideline, the
 * next button, title and description texts, two step images and the toolbar. inflate builds the
 * view tree and passes it to bind, and bind can also be called on a tree that already exists. bind
 * either returns an instance with every field filled or throws, so no public field is ever null.
 * getRoot gives back the ConstraintLayout at the top of the tree.
 */
package solnero.android.altoros.solnero.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.evrinex.enviromonitor.ui.widget.view.toolbar.AppToolbar;

import solnero.android.altoros.solnero.R;

public final class IpGatewayInstallPlugBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Guideline horizontalCenterGuideline;

  @NonNull
  public final Button nextButton;

  @NonNull
  public final TextView plugDescriptionText;

  @NonNull
  public final TextView plugTitleText;

  @NonNull
  public final ImageView stepMainImage;

  @NonNull
  public final ImageView stepOverlayImage;

  @NonNull
  public final AppToolbar toolbar;

  /**
   * This is private, so instances only come from bind, which has already rejected null for each
   * argument.
   */
  private IpGatewayInstallPlugBinding(@NonNull ConstraintLayout rootView,
      @NonNull Guideline horizontalCenterGuideline, @NonNull Button nextButton,
      @NonNull TextView plugDescriptionText, @NonNull TextView plugTitleText,
      @NonNull ImageView stepMainImage, @NonNull ImageView stepOverlayImage,
      @NonNull AppToolbar toolbar) {
    this.rootView = rootView;
    this.horizontalCenterGuideline = horizontalCenterGuideline;
    this.nextButton = nextButton;
    this.plugDescriptionText = plugDescriptionText;
    this.plugTitleText = plugTitleText;
    this.stepMainImage = stepMainImage;
    this.stepOverlayImage = stepOverlayImage;
    this.toolbar = toolbar;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static IpGatewayInstallPlugBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root's layout parameters from the XML are not resolved against any
    // container, and the result is not attached anywhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static IpGatewayInstallPlugBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed with attach set to false so the inflater can build the root's layout
    // parameters from it, while attaching is left to the addView below. If attachToParent is true
    // and parent is null, addView throws a NullPointerException.
    View root = inflater.inflate(R.layout.ip_gateway_install_plug, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static IpGatewayInstallPlugBinding bind(@NonNull View rootView) {
    // Each lookup records its ID so a failure can report which view was missing.
    int id;
    // A failed lookup breaks out of this block with id still holding the ID it tried, which skips
    // the return and reaches the throw. Views are checked in the listed order, so when several are
    // missing only the first one is named.
    missingId: {
      id = R.id.horizontal_center_guideline;
      Guideline horizontalCenterGuideline = ViewBindings.findChildViewById(rootView, id);
      if (horizontalCenterGuideline == null) {
        break missingId;
      }

      id = R.id.next_button;
      Button nextButton = ViewBindings.findChildViewById(rootView, id);
      if (nextButton == null) {
        break missingId;
      }

      id = R.id.plug_description_text;
      TextView plugDescriptionText = ViewBindings.findChildViewById(rootView, id);
      if (plugDescriptionText == null) {
        break missingId;
      }

      id = R.id.plug_title_text;
      TextView plugTitleText = ViewBindings.findChildViewById(rootView, id);
      if (plugTitleText == null) {
        break missingId;
      }

      id = R.id.step_main_image;
      ImageView stepMainImage = ViewBindings.findChildViewById(rootView, id);
      if (stepMainImage == null) {
        break missingId;
      }

      id = R.id.step_overlay_image;
      ImageView stepOverlayImage = ViewBindings.findChildViewById(rootView, id);
      if (stepOverlayImage == null) {
        break missingId;
      }

      id = R.id.toolbar;
      AppToolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      // The cast assumes the root is a ConstraintLayout. Any other root type throws a
      // ClassCastException here, even if every child lookup succeeded.
      return new IpGatewayInstallPlugBinding((ConstraintLayout) rootView, horizontalCenterGuideline,
          nextButton, plugDescriptionText, plugTitleText, stepMainImage, stepOverlayImage, toolbar);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
