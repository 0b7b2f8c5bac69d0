/*
 * Gives typed access to the views of the fragment_dialog_introduction layout, whose root is a
 * LinearLayout. Callers either inflate the layout through one of the two inflate methods, which
 * both end in bind, or call bind on a view tree they already hold. bind looks up fifteen child
 * views by id in a fixed order. Only when all fifteen are found does it build an instance whose
 * public fields point at them; otherwise it throws with the name of the first missing id. The
 * binding holds nothing but these final references, so one instance always stands for one view
 * tree.
 */
package solnero.android.altoros.solnero.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.evrinex.enviromonitor.ui.widget.view.toolbar.AppToolbar;
import com.github.clans.fab.FloatingActionMenu;

import solnero.android.altoros.solnero.R;

public final class FragmentDialogIntroductionBinding implements ViewBinding {
  /**
   * Root of the bound tree. bind casts the view it is given to LinearLayout, so a layout with a
   * different root type fails there with ClassCastException.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final FloatingActionMenu addButton;

  @NonNull
  public final ImageView arrowCenterTop;

  @NonNull
  public final ImageView arrowLeftTop;

  @NonNull
  public final ImageView arrowRightBottom;

  @NonNull
  public final ImageView arrowRightTop;

  @NonNull
  public final RelativeLayout arrowsContainer;

  @NonNull
  public final TextView closeButtonDialog;

  @NonNull
  public final RelativeLayout connectToDeviceProgress;

  @NonNull
  public final View emptyContainer;

  @NonNull
  public final Button nextDialogButton;

  @NonNull
  public final TextView textValue;

  @NonNull
  public final AppToolbar toolbarFirst;

  @NonNull
  public final AppToolbar toolbarGateway;

  @NonNull
  public final LinearLayout toolbarsContainer;

  @NonNull
  public final LinearLayout valueContainer;

  private FragmentDialogIntroductionBinding(@NonNull LinearLayout rootView,
      @NonNull FloatingActionMenu addButton, @NonNull ImageView arrowCenterTop,
      @NonNull ImageView arrowLeftTop, @NonNull ImageView arrowRightBottom,
      @NonNull ImageView arrowRightTop, @NonNull RelativeLayout arrowsContainer,
      @NonNull TextView closeButtonDialog, @NonNull RelativeLayout connectToDeviceProgress,
      @NonNull View emptyContainer, @NonNull Button nextDialogButton, @NonNull TextView textValue,
      @NonNull AppToolbar toolbarFirst, @NonNull AppToolbar toolbarGateway,
      @NonNull LinearLayout toolbarsContainer, @NonNull LinearLayout valueContainer) {
    this.rootView = rootView;
    this.addButton = addButton;
    this.arrowCenterTop = arrowCenterTop;
    this.arrowLeftTop = arrowLeftTop;
    this.arrowRightBottom = arrowRightBottom;
    this.arrowRightTop = arrowRightTop;
    this.arrowsContainer = arrowsContainer;
    this.closeButtonDialog = closeButtonDialog;
    this.connectToDeviceProgress = connectToDeviceProgress;
    this.emptyContainer = emptyContainer;
    this.nextDialogButton = nextDialogButton;
    this.textValue = textValue;
    this.toolbarFirst = toolbarFirst;
    this.toolbarGateway = toolbarGateway;
    this.toolbarsContainer = toolbarsContainer;
    this.valueContainer = valueContainer;
  }

  /**
   * Returns the same object bind received, typed as LinearLayout.
   */
  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentDialogIntroductionBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root gets no parent to build its LayoutParams from and is
    // left detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentDialogIntroductionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only so the inflater can build layout params from it. Attaching is kept
    // false here and done by addView below, so bind always receives the layout's own root rather
    // than the parent.
    View root = inflater.inflate(R.layout.fragment_dialog_introduction, parent, false);
    // attachToParent true needs a non-null parent, because addView is called on it directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentDialogIntroductionBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first required view that is missing.
    int id;
    // Each step sets id before its lookup, so when a break happens id still names the view that
    // was not found. For example, if add_button and arrow_center_top resolve but arrow_left_top
    // does not, the break leaves id at R.id.arrow_left_top and the remaining twelve lookups are
    // skipped.
    missingId: {
      id = R.id.add_button;
      // findChildViewById searches the views under rootView. The result is cast to the declared
      // type on assignment, so a view with the right id but another class throws
      // ClassCastException rather than causing a break.
      FloatingActionMenu addButton = ViewBindings.findChildViewById(rootView, id);
      if (addButton == null) {
        break missingId;
      }

      id = R.id.arrow_center_top;
      ImageView arrowCenterTop = ViewBindings.findChildViewById(rootView, id);
      if (arrowCenterTop == null) {
        break missingId;
      }

      id = R.id.arrow_left_top;
      ImageView arrowLeftTop = ViewBindings.findChildViewById(rootView, id);
      if (arrowLeftTop == null) {
        break missingId;
      }

      id = R.id.arrow_right_bottom;
      ImageView arrowRightBottom = ViewBindings.findChildViewById(rootView, id);
      if (arrowRightBottom == null) {
        break missingId;
      }

      id = R.id.arrow_right_top;
      ImageView arrowRightTop = ViewBindings.findChildViewById(rootView, id);
      if (arrowRightTop == null) {
        break missingId;
      }

      id = R.id.arrows_container;
      RelativeLayout arrowsContainer = ViewBindings.findChildViewById(rootView, id);
      if (arrowsContainer == null) {
        break missingId;
      }

      id = R.id.close_button_dialog;
      TextView closeButtonDialog = ViewBindings.findChildViewById(rootView, id);
      if (closeButtonDialog == null) {
        break missingId;
      }

      id = R.id.connect_to_device_progress;
      RelativeLayout connectToDeviceProgress = ViewBindings.findChildViewById(rootView, id);
      if (connectToDeviceProgress == null) {
        break missingId;
      }

      id = R.id.empty_container;
      // Declared as plain View, so a view of any class with id empty_container passes this step.
      View emptyContainer = ViewBindings.findChildViewById(rootView, id);
      if (emptyContainer == null) {
        break missingId;
      }

      id = R.id.next_dialog_button;
      Button nextDialogButton = ViewBindings.findChildViewById(rootView, id);
      if (nextDialogButton == null) {
        break missingId;
      }

      id = R.id.text_value;
      TextView textValue = ViewBindings.findChildViewById(rootView, id);
      if (textValue == null) {
        break missingId;
      }

      id = R.id.toolbar_first;
      AppToolbar toolbarFirst = ViewBindings.findChildViewById(rootView, id);
      if (toolbarFirst == null) {
        break missingId;
      }

      id = R.id.toolbar_gateway;
      AppToolbar toolbarGateway = ViewBindings.findChildViewById(rootView, id);
      if (toolbarGateway == null) {
        break missingId;
      }

      id = R.id.toolbars_container;
      LinearLayout toolbarsContainer = ViewBindings.findChildViewById(rootView, id);
      if (toolbarsContainer == null) {
        break missingId;
      }

      id = R.id.value_container;
      LinearLayout valueContainer = ViewBindings.findChildViewById(rootView, id);
      if (valueContainer == null) {
        break missingId;
      }

      // Reached only when all fifteen lookups returned non-null. The LinearLayout cast of rootView
      // happens here, after the children are checked.
      return new FragmentDialogIntroductionBinding((LinearLayout) rootView, addButton,
          arrowCenterTop, arrowLeftTop, arrowRightBottom, arrowRightTop, arrowsContainer,
          closeButtonDialog, connectToDeviceProgress, emptyContainer, nextDialogButton, textValue,
          toolbarFirst, toolbarGateway, toolbarsContainer, valueContainer);
    }
    // getResourceName turns the int id into its full resource name, which makes the message
    // readable. Throwing here means bind never hands back a partial binding or null.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
