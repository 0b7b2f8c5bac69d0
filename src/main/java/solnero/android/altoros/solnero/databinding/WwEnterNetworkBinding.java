/*
 * Holds typed references to the RelativeLayout root of the ww_enter_network layout, its two
 * EditText inputs, three TextViews, a next Button and an AppToolbar. The inflate overloads inflate
 * the layout and pass its root to bind, which looks up the seven children by id in a fixed order.
 * bind returns a complete instance only if every lookup succeeds; otherwise it throws, naming the
 * first id not found.
 */
package solnero.android.altoros.solnero.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.evrinex.enviromonitor.ui.widget.view.toolbar.AppToolbar;

import solnero.android.altoros.solnero.R;

public final class WwEnterNetworkBinding implements ViewBinding {
  /**
   * Private; getRoot exposes it typed as RelativeLayout.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final TextView enterNetworkClear;

  @NonNull
  public final EditText enterNetworkEdit;

  @NonNull
  public final TextView enterNetworkPasswordDescription;

  @NonNull
  public final TextView enterPassClear;

  @NonNull
  public final EditText enterPassEdit;

  @NonNull
  public final Button nextButton;

  @NonNull
  public final AppToolbar toolbar;

  /**
   * The three TextView parameters, and likewise the two EditText ones, can be exchanged without a
   * compile error, so argument order must stay in step with the call in bind.
   */
  private WwEnterNetworkBinding(@NonNull RelativeLayout rootView,
      @NonNull TextView enterNetworkClear, @NonNull EditText enterNetworkEdit,
      @NonNull TextView enterNetworkPasswordDescription, @NonNull TextView enterPassClear,
      @NonNull EditText enterPassEdit, @NonNull Button nextButton, @NonNull AppToolbar toolbar) {
    this.rootView = rootView;
    this.enterNetworkClear = enterNetworkClear;
    this.enterNetworkEdit = enterNetworkEdit;
    this.enterNetworkPasswordDescription = enterNetworkPasswordDescription;
    this.enterPassClear = enterPassClear;
    this.enterPassEdit = enterPassEdit;
    this.nextButton = nextButton;
    this.toolbar = toolbar;
  }

  /**
   * Returns the root as a RelativeLayout, the type bind casts it to.
   */
  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static WwEnterNetworkBinding inflate(@NonNull LayoutInflater inflater) {
    // The result is not attached to any parent and gets no layout params from one.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static WwEnterNetworkBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attachment is always off in this call so the returned view is the layout root; attaching to
    // the parent is done by hand below.
    View root = inflater.inflate(R.layout.ww_enter_network, parent, false);
    // A true attachToParent with a null parent throws a NullPointerException at addView.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static WwEnterNetworkBinding bind(@NonNull View rootView) {
    // Each lookup records its id so a missing view can be reported below.
    int id;
    // Any lookup that returns null exits this block, leaving its id in id for the error path
    // below.
    missingId: {
      id = R.id.enter_network_clear;
      TextView enterNetworkClear = ViewBindings.findChildViewById(rootView, id);
      if (enterNetworkClear == null) {
        break missingId;
      }

      id = R.id.enter_network_edit;
      EditText enterNetworkEdit = ViewBindings.findChildViewById(rootView, id);
      if (enterNetworkEdit == null) {
        break missingId;
      }

      id = R.id.enter_network_password_description;
      TextView enterNetworkPasswordDescription = ViewBindings.findChildViewById(rootView, id);
      if (enterNetworkPasswordDescription == null) {
        break missingId;
      }

      id = R.id.enter_pass_clear;
      TextView enterPassClear = ViewBindings.findChildViewById(rootView, id);
      if (enterPassClear == null) {
        break missingId;
      }

      id = R.id.enter_pass_edit;
      EditText enterPassEdit = ViewBindings.findChildViewById(rootView, id);
      if (enterPassEdit == null) {
        break missingId;
      }

      id = R.id.next_button;
      Button nextButton = ViewBindings.findChildViewById(rootView, id);
      if (nextButton == null) {
        break missingId;
      }

      id = R.id.toolbar;
      AppToolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      // Throws ClassCastException if rootView is not a RelativeLayout, for example when bind is
      // given a view inflated from another layout.
      return new WwEnterNetworkBinding((RelativeLayout) rootView, enterNetworkClear,
          enterNetworkEdit, enterNetworkPasswordDescription, enterPassClear, enterPassEdit,
          nextButton, toolbar);
    }
    // The message names the first missing view in lookup order; if enter_pass_edit and next_button
    // are both absent, only enter_pass_edit is reported.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
