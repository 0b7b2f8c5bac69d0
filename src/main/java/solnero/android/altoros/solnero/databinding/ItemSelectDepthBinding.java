/*
 * Holds the views of the item_select_depth layout, whose root is a RelativeLayout. The root
 * contains a depth title, a check icon, an empty-check text and a line view. inflate builds the
 * tree and hands it to bind. bind finds the four children in a fixed order and either returns them
 * together or throws, naming the first missing one.
 */
package solnero.android.altoros.solnero.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import solnero.android.altoros.solnero.R;

public final class ItemSelectDepthBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final TextView depthCheckIcon;

  @NonNull
  public final TextView depthTitle;

  @NonNull
  public final TextView emptyCheck;

  /**
   * This field is typed as a plain View, so any view class with the line_view ID satisfies it. The
   * other three fields must be TextViews.
   */
  @NonNull
  public final View lineView;

  private ItemSelectDepthBinding(@NonNull RelativeLayout rootView,
      @NonNull TextView depthCheckIcon, @NonNull TextView depthTitle,
      @NonNull TextView emptyCheck, @NonNull View lineView) {
    this.rootView = rootView;
    this.depthCheckIcon = depthCheckIcon;
    this.depthTitle = depthTitle;
    this.emptyCheck = emptyCheck;
    this.lineView = lineView;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemSelectDepthBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemSelectDepthBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is used only to resolve layout parameters, and attaching is done by addView. A
    // null parent with attachToParent set to true throws a NullPointerException.
    View root = inflater.inflate(R.layout.item_select_depth, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemSelectDepthBinding bind(@NonNull View rootView) {
    // Each lookup records its ID so a failure can report which view was missing.
    int id;
    // A null result breaks out of this block with id still set to the ID just searched. For
    // example, if empty_check is missing, depth_check_icon and depth_title are already found,
    // line_view is never searched, and the message names empty_check.
    missingId: {
      id = R.id.depth_check_icon;
      TextView depthCheckIcon = ViewBindings.findChildViewById(rootView, id);
      if (depthCheckIcon == null) {
        break missingId;
      }

      id = R.id.depth_title;
      TextView depthTitle = ViewBindings.findChildViewById(rootView, id);
      if (depthTitle == null) {
        break missingId;
      }

      id = R.id.empty_check;
      TextView emptyCheck = ViewBindings.findChildViewById(rootView, id);
      if (emptyCheck == null) {
        break missingId;
      }

      id = R.id.line_view;
      View lineView = ViewBindings.findChildViewById(rootView, id);
      if (lineView == null) {
        break missingId;
      }

      // The root must be a RelativeLayout, and any other root class throws a ClassCastException at
      // this cast.
      return new ItemSelectDepthBinding((RelativeLayout) rootView, depthCheckIcon, depthTitle,
          emptyCheck, lineView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
