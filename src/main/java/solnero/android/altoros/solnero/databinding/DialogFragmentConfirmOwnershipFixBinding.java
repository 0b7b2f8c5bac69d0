/*
 * Binds the dialog_fragment_confirm_ownership_fix layout: two Buttons, a description TextView, an
 * ImageView and a Space inside a LinearLayout root. inflate creates the tree and hands its root to
 * bind. bind finds the five views under that root in order and returns a binding only when all of
 * them exist; otherwise it throws a NullPointerException naming the first one absent.
 */
package solnero.android.altoros.solnero.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Space;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import solnero.android.altoros.solnero.R;

public final class DialogFragmentConfirmOwnershipFixBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button confirmOwnershipAccept;

  @NonNull
  public final Button confirmOwnershipDecline;

  @NonNull
  public final TextView confirmOwnershipDescription;

  @NonNull
  public final ImageView confirmOwnershipOwnerAvatar;

  /**
   * The Space is bound like the other views, so removing it from the layout makes bind throw even
   * though it carries no content.
   */
  @NonNull
  public final Space confirmOwnershipSpace;

  private DialogFragmentConfirmOwnershipFixBinding(@NonNull LinearLayout rootView,
      @NonNull Button confirmOwnershipAccept, @NonNull Button confirmOwnershipDecline,
      @NonNull TextView confirmOwnershipDescription,
      @NonNull ImageView confirmOwnershipOwnerAvatar, @NonNull Space confirmOwnershipSpace) {
    this.rootView = rootView;
    this.confirmOwnershipAccept = confirmOwnershipAccept;
    this.confirmOwnershipDecline = confirmOwnershipDecline;
    this.confirmOwnershipDescription = confirmOwnershipDescription;
    this.confirmOwnershipOwnerAvatar = confirmOwnershipOwnerAvatar;
    this.confirmOwnershipSpace = confirmOwnershipSpace;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogFragmentConfirmOwnershipFixBinding inflate(
      @NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogFragmentConfirmOwnershipFixBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with false and adding by hand keeps root as the layout's own root for bind;
    // attachToParent true with a null parent fails at addView.
    View root = inflater.inflate(R.layout.dialog_fragment_confirm_ownership_fix, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogFragmentConfirmOwnershipFixBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // Lookups run in declaration order and stop at the first absent view; id is set before each
      // one so the failure message can name it.
      id = R.id.confirm_ownership_accept;
      Button confirmOwnershipAccept = ViewBindings.findChildViewById(rootView, id);
      if (confirmOwnershipAccept == null) {
        break missingId;
      }

      id = R.id.confirm_ownership_decline;
      Button confirmOwnershipDecline = ViewBindings.findChildViewById(rootView, id);
      if (confirmOwnershipDecline == null) {
        break missingId;
      }

      id = R.id.confirm_ownership_description;
      TextView confirmOwnershipDescription = ViewBindings.findChildViewById(rootView, id);
      if (confirmOwnershipDescription == null) {
        break missingId;
      }

      id = R.id.confirm_ownership_owner_avatar;
      ImageView confirmOwnershipOwnerAvatar = ViewBindings.findChildViewById(rootView, id);
      if (confirmOwnershipOwnerAvatar == null) {
        break missingId;
      }

      id = R.id.confirm_ownership_space;
      Space confirmOwnershipSpace = ViewBindings.findChildViewById(rootView, id);
      if (confirmOwnershipSpace == null) {
        break missingId;
      }

      // The root is cast only once all five children are found; a root that is not a LinearLayout
      // throws ClassCastException here.
      return new DialogFragmentConfirmOwnershipFixBinding((LinearLayout) rootView,
          confirmOwnershipAccept, confirmOwnershipDecline, confirmOwnershipDescription,
          confirmOwnershipOwnerAvatar, confirmOwnershipSpace);
    }
    // For example, if confirm_ownership_owner_avatar is absent after accept, decline and
    // description were found, id stays at that ID and the message ends with its full resource
    // name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
