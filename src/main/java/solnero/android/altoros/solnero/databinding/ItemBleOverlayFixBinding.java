/*
 * Holds the views of the item_ble_overlay_fix layout, a progress display with a title,
 * description, current-step text, step-progress text and a progress bar, all under a LinearLayout
 * root. inflate builds the tree and hands it to bind, which finds each child view or throws,
 * naming the first missing one. The overlay field is not looked up: bind takes it from the root,
 * so getRoot and retrieveLogBleProgressOverlay return the same object.
 */
package solnero.android.altoros.solnero.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import solnero.android.altoros.solnero.R;

public final class ItemBleOverlayFixBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView retrieveLogBleProgressCurrentStep;

  @NonNull
  public final TextView retrieveLogBleProgressCurrentStepProgress;

  @NonNull
  public final ProgressBar retrieveLogBleProgressCurrentStepProgressBar;

  @NonNull
  public final TextView retrieveLogBleProgressDescription;

  /**
   * This field is the same LinearLayout that rootView holds, because bind assigns it from the root
   * instead of searching for it.
   */
  @NonNull
  public final LinearLayout retrieveLogBleProgressOverlay;

  @NonNull
  public final TextView retrieveLogBleProgressTitle;

  private ItemBleOverlayFixBinding(@NonNull LinearLayout rootView,
      @NonNull TextView retrieveLogBleProgressCurrentStep,
      @NonNull TextView retrieveLogBleProgressCurrentStepProgress,
      @NonNull ProgressBar retrieveLogBleProgressCurrentStepProgressBar,
      @NonNull TextView retrieveLogBleProgressDescription,
      @NonNull LinearLayout retrieveLogBleProgressOverlay,
      @NonNull TextView retrieveLogBleProgressTitle) {
    this.rootView = rootView;
    this.retrieveLogBleProgressCurrentStep = retrieveLogBleProgressCurrentStep;
    this.retrieveLogBleProgressCurrentStepProgress = retrieveLogBleProgressCurrentStepProgress;
    this.retrieveLogBleProgressCurrentStepProgressBar = retrieveLogBleProgressCurrentStepProgressBar;
    this.retrieveLogBleProgressDescription = retrieveLogBleProgressDescription;
    this.retrieveLogBleProgressOverlay = retrieveLogBleProgressOverlay;
    this.retrieveLogBleProgressTitle = retrieveLogBleProgressTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemBleOverlayFixBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemBleOverlayFixBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout parameters here, and attaching happens through addView.
    // Passing true for attachToParent with a null parent throws a NullPointerException.
    View root = inflater.inflate(R.layout.item_ble_overlay_fix, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemBleOverlayFixBinding bind(@NonNull View rootView) {
    // Each lookup records its ID so a failure can report which view was missing.
    int id;
    // Any null lookup exits this block with id set to the view that was not found, and control
    // goes to the throw after it. The four lookups before the overlay cast, and the one after it,
    // run in the listed order.
    missingId: {
      id = R.id.retrieve_log_ble_progress_current_step;
      TextView retrieveLogBleProgressCurrentStep = ViewBindings.findChildViewById(rootView, id);
      if (retrieveLogBleProgressCurrentStep == null) {
        break missingId;
      }

      id = R.id.retrieve_log_ble_progress_current_step_progress;
      TextView retrieveLogBleProgressCurrentStepProgress = ViewBindings.findChildViewById(rootView, id);
      if (retrieveLogBleProgressCurrentStepProgress == null) {
        break missingId;
      }

      id = R.id.retrieve_log_ble_progress_current_step_progress_bar;
      ProgressBar retrieveLogBleProgressCurrentStepProgressBar = ViewBindings.findChildViewById(rootView, id);
      if (retrieveLogBleProgressCurrentStepProgressBar == null) {
        break missingId;
      }

      id = R.id.retrieve_log_ble_progress_description;
      TextView retrieveLogBleProgressDescription = ViewBindings.findChildViewById(rootView, id);
      if (retrieveLogBleProgressDescription == null) {
        break missingId;
      }

      // findChildViewById searches only the views under the root, so the overlay, which is the
      // root itself, is taken by casting rootView. It needs no null check, but a root that is not
      // a LinearLayout throws a ClassCastException here, before the title lookup runs.
      LinearLayout retrieveLogBleProgressOverlay = (LinearLayout) rootView;

      id = R.id.retrieve_log_ble_progress_title;
      TextView retrieveLogBleProgressTitle = ViewBindings.findChildViewById(rootView, id);
      if (retrieveLogBleProgressTitle == null) {
        break missingId;
      }

      return new ItemBleOverlayFixBinding((LinearLayout) rootView,
          retrieveLogBleProgressCurrentStep, retrieveLogBleProgressCurrentStepProgress,
          retrieveLogBleProgressCurrentStepProgressBar, retrieveLogBleProgressDescription,
          retrieveLogBleProgressOverlay, retrieveLogBleProgressTitle);
    }
    // The numeric ID is turned into its full resource name so the exception message says which
    // view is missing.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
