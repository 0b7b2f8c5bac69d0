/*
 * Binds the dialog_fragment_connect_fix layout: a RelativeLayout root with two ImageView layers, a
 * ConnectButton, title and description TextViews and the shared AppToolbar. inflate builds the
 * tree and passes its root to bind, which searches under that root for each of the six views in a
 * fixed order. A binding is returned only when every view exists. The first absent view ends
 * binding with a NullPointerException whose message holds its resource name.
 */
package solnero.android.altoros.solnero.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.evrinex.enviromonitor.ui.widget.view.connect.ConnectButton;
import com.evrinex.enviromonitor.ui.widget.view.toolbar.AppToolbar;

import solnero.android.altoros.solnero.R;

public final class DialogFragmentConnectFixBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView connectModalBackLayer;

  @NonNull
  public final ConnectButton connectModalConnectBtn;

  @NonNull
  public final TextView connectModalDescription;

  @NonNull
  public final TextView connectModalTitle;

  @NonNull
  public final ImageView connectModalTopLayer;

  @NonNull
  public final AppToolbar toolbar;

  private DialogFragmentConnectFixBinding(@NonNull RelativeLayout rootView,
      @NonNull ImageView connectModalBackLayer,
      @NonNull ConnectButton connectModalConnectBtn,
      @NonNull TextView connectModalDescription, @NonNull TextView connectModalTitle,
      @NonNull ImageView connectModalTopLayer, @NonNull AppToolbar toolbar) {
    this.rootView = rootView;
    this.connectModalBackLayer = connectModalBackLayer;
    this.connectModalConnectBtn = connectModalConnectBtn;
    this.connectModalDescription = connectModalDescription;
    this.connectModalTitle = connectModalTitle;
    this.connectModalTopLayer = connectModalTopLayer;
    this.toolbar = toolbar;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogFragmentConnectFixBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogFragmentConnectFixBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attachment is done by addView after inflation and not by the inflater, so root is always the
    // layout root that bind expects; attachToParent true requires a non-null parent.
    View root = inflater.inflate(R.layout.dialog_fragment_connect_fix, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogFragmentConnectFixBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.connect_modal_back_layer;
      ImageView connectModalBackLayer = ViewBindings.findChildViewById(rootView, id);
      if (connectModalBackLayer == null) {
        break missingId;
      }

      id = R.id.connect_modal_connect_btn;
      // The local variable's declared type fixes the expected class; a view under this ID of
      // another class fails with ClassCastException at this assignment and not with the
      // missing-view error.
      ConnectButton connectModalConnectBtn = ViewBindings.findChildViewById(rootView, id);
      if (connectModalConnectBtn == null) {
        break missingId;
      }

      id = R.id.connect_modal_description;
      TextView connectModalDescription = ViewBindings.findChildViewById(rootView, id);
      if (connectModalDescription == null) {
        break missingId;
      }

      id = R.id.connect_modal_title;
      TextView connectModalTitle = ViewBindings.findChildViewById(rootView, id);
      if (connectModalTitle == null) {
        break missingId;
      }

      id = R.id.connect_modal_top_layer;
      ImageView connectModalTopLayer = ViewBindings.findChildViewById(rootView, id);
      if (connectModalTopLayer == null) {
        break missingId;
      }

      // R.id.toolbar is shared with other layouts, and the search covers only views under this
      // rootView.
      id = R.id.toolbar;
      AppToolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      return new DialogFragmentConnectFixBinding((RelativeLayout) rootView, connectModalBackLayer,
          connectModalConnectBtn, connectModalDescription, connectModalTitle, connectModalTopLayer,
          toolbar);
    }
    // For example, with the title present but connect_modal_top_layer absent, id still holds
    // R.id.connect_modal_top_layer at the break, so the toolbar lookup never runs and the message
    // names the top layer.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
