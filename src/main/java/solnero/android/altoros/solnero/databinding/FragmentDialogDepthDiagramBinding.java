/*
 * Inflates a diagram dialog layout and binds its views under a RelativeLayout root: a description
 * text, a confirm button, an image and a toolbar area. bind finds each view in order and throws
 * naming the first absent id. The toolbar area is kept as a plain View, so callers get no typed
 * access to what it contains.
 */
package solnero.android.altoros.solnero.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import solnero.android.altoros.solnero.R;

public final class FragmentDialogDepthDiagramBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final TextView diagramDescription;

  @NonNull
  public final Button gotItBtn;

  @NonNull
  public final ImageView introImage;

  /**
   * Plain View, so any view type under toolbar_layout passes the lookup.
   */
  @NonNull
  public final View toolbarLayout;

  private FragmentDialogDepthDiagramBinding(@NonNull RelativeLayout rootView,
      @NonNull TextView diagramDescription, @NonNull Button gotItBtn,
      @NonNull ImageView introImage, @NonNull View toolbarLayout) {
    this.rootView = rootView;
    this.diagramDescription = diagramDescription;
    this.gotItBtn = gotItBtn;
    this.introImage = introImage;
    this.toolbarLayout = toolbarLayout;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentDialogDepthDiagramBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentDialogDepthDiagramBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false, so the returned view is the layout's root that bind expects.
    // The parent only provides layout params.
    View root = inflater.inflate(R.layout.fragment_dialog_depth_diagram, parent, false);
    // Needs a non-null parent when true, since addView is called on it.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentDialogDepthDiagramBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block with its id for the error message.
    int id;
    missingId: {
      // id is assigned before each lookup so a break carries the failing id out to the message.
      // Lookups run in this order, so the first missing view is reported.
      id = R.id.diagram_description;
      TextView diagramDescription = ViewBindings.findChildViewById(rootView, id);
      if (diagramDescription == null) {
        break missingId;
      }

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

      id = R.id.toolbar_layout;
      View toolbarLayout = ViewBindings.findChildViewById(rootView, id);
      if (toolbarLayout == null) {
        break missingId;
      }

      // The cast requires a RelativeLayout root and throws ClassCastException otherwise.
      return new FragmentDialogDepthDiagramBinding((RelativeLayout) rootView, diagramDescription,
          gotItBtn, introImage, toolbarLayout);
    }
    // getResourceName expands the leftover id, for example to a name ending in id/intro_image if
    // that image was not found.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
