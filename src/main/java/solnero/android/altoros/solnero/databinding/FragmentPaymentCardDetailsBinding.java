/*
 * Wraps the card-details layout, whose root is a RelativeLayout, in an object that holds typed
 * references to its web view, exit toolbar, progress bar, included toolbar and toolbar container.
 * Callers either inflate the layout, which hands the new root straight to bind, or pass an
 * existing root to bind directly. bind looks up each child once and throws on the first absent
 * one, so a built instance never holds a null view.
 */
package solnero.android.altoros.solnero.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.evrinex.enviromonitor.ui.widget.view.toolbar.AppToolbar;

import solnero.android.altoros.solnero.R;

public final class FragmentPaymentCardDetailsBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final WebView cardDetailsWebView;

  @NonNull
  public final AppToolbar exitToolbar;

  @NonNull
  public final ProgressBar progressBar;

  /**
   * Holds a binding for the included toolbar rather than the view itself, so that toolbar's
   * children are reached through this object.
   */
  @NonNull
  public final ItemToolbarBinding toolbar;

  @NonNull
  public final RelativeLayout toolbarContainer;

  private FragmentPaymentCardDetailsBinding(@NonNull RelativeLayout rootView,
      @NonNull WebView cardDetailsWebView, @NonNull AppToolbar exitToolbar,
      @NonNull ProgressBar progressBar, @NonNull ItemToolbarBinding toolbar,
      @NonNull RelativeLayout toolbarContainer) {
    this.rootView = rootView;
    this.cardDetailsWebView = cardDetailsWebView;
    this.exitToolbar = exitToolbar;
    this.progressBar = progressBar;
    this.toolbar = toolbar;
    this.toolbarContainer = toolbarContainer;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentPaymentCardDetailsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentPaymentCardDetailsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false here and adding the view afterwards lets a non-null parent supply layout
    // parameters without attaching yet; attachToParent set to true needs a non-null parent.
    View root = inflater.inflate(R.layout.fragment_payment_card_details, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentPaymentCardDetailsBinding bind(@NonNull View rootView) {
    // A missing view breaks out with its id for the error message.
    int id;
    missingId: {
      id = R.id.card_details_web_view;
      WebView cardDetailsWebView = ViewBindings.findChildViewById(rootView, id);
      if (cardDetailsWebView == null) {
        break missingId;
      }

      id = R.id.exit_toolbar;
      AppToolbar exitToolbar = ViewBindings.findChildViewById(rootView, id);
      if (exitToolbar == null) {
        break missingId;
      }

      id = R.id.progress_bar;
      ProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      id = R.id.toolbar;
      // Found as a plain View because it is handed to ItemToolbarBinding.bind, and any failure
      // there propagates out of this method unchanged.
      View toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }
      ItemToolbarBinding binding_toolbar = ItemToolbarBinding.bind(toolbar);

      id = R.id.toolbar_container;
      RelativeLayout toolbarContainer = ViewBindings.findChildViewById(rootView, id);
      if (toolbarContainer == null) {
        break missingId;
      }

      // The cast throws ClassCastException when the root is not a RelativeLayout, even if every
      // child was found.
      return new FragmentPaymentCardDetailsBinding((RelativeLayout) rootView, cardDetailsWebView,
          exitToolbar, progressBar, binding_toolbar, toolbarContainer);
    }
    // Only the first absent id in lookup order is reported: with the web view present but
    // exit_toolbar absent, id still holds R.id.exit_toolbar, and the message ends with its full
    // resource name in package:id/exit_toolbar form.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
