/*
 * Gives typed access to the fragment_choose_shared_account_fix layout, whose root is a
 * RelativeLayout, through nine child-view fields. These include a RecyclerView, a CircleImageView
 * and the imported Switch type. Either inflate overload produces the view tree and passes it to
 * bind, which looks up each field by id in declaration order. When a lookup fails, bind throws a
 * NullPointerException naming that id. The resulting object only holds references and does no work
 * of its own.
 */
package solnero.android.altoros.solnero.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.evrinex.enviromonitor.ui.widget.view.settings.gateway.Switch;

import de.hdodenhof.circleimageview.CircleImageView;

import solnero.android.altoros.solnero.R;

public final class FragmentChooseSharedAccountFixBinding implements ViewBinding {
  /**
   * Reached only through getRoot. This is the view a caller puts on screen or returns from the
   * fragment.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final Button addAccountButton;

  @NonNull
  public final TextView addUserText;

  /**
   * Declared as plain View, so any widget under grey_line is accepted, but only View methods are
   * available without a cast.
   */
  @NonNull
  public final View greyLine;

  @NonNull
  public final LinearLayout noAccContainer;

  @NonNull
  public final TextView noAccPermissionView;

  /**
   * Typed as CircleImageView from the imported library, so the view found under share_image must
   * be that class or bind throws ClassCastException.
   */
  @NonNull
  public final CircleImageView shareImage;

  @NonNull
  public final FrameLayout shareImageContainer;

  @NonNull
  public final Switch shareSwitchEditView;

  /**
   * bind only finds this list and configures nothing on it, so whatever it shows depends on code
   * that sets it up afterwards.
   */
  @NonNull
  public final RecyclerView usersAccountsList;

  private FragmentChooseSharedAccountFixBinding(@NonNull RelativeLayout rootView,
      @NonNull Button addAccountButton, @NonNull TextView addUserText, @NonNull View greyLine,
      @NonNull LinearLayout noAccContainer, @NonNull TextView noAccPermissionView,
      @NonNull CircleImageView shareImage, @NonNull FrameLayout shareImageContainer,
      @NonNull Switch shareSwitchEditView, @NonNull RecyclerView usersAccountsList) {
    this.rootView = rootView;
    this.addAccountButton = addAccountButton;
    this.addUserText = addUserText;
    this.greyLine = greyLine;
    this.noAccContainer = noAccContainer;
    this.noAccPermissionView = noAccPermissionView;
    this.shareImage = shareImage;
    this.shareImageContainer = shareImageContainer;
    this.shareSwitchEditView = shareSwitchEditView;
    this.usersAccountsList = usersAccountsList;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentChooseSharedAccountFixBinding inflate(@NonNull LayoutInflater inflater) {
    // Calls the three-argument overload with a null parent and no attaching, so the root gets no
    // container layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentChooseSharedAccountFixBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent is never passed to the inflater. Attaching happens through addView below, and
    // that call requires a non-null parent.
    View root = inflater.inflate(R.layout.fragment_choose_shared_account_fix, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentChooseSharedAccountFixBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // The break leaves id at the first failed lookup, so the exception below reports the earliest
    // missing view in this order, even if later ones are also absent.
    missingId: {
      id = R.id.add_account_button;
      Button addAccountButton = ViewBindings.findChildViewById(rootView, id);
      if (addAccountButton == null) {
        break missingId;
      }

      id = R.id.add_user_text;
      TextView addUserText = ViewBindings.findChildViewById(rootView, id);
      if (addUserText == null) {
        break missingId;
      }

      id = R.id.grey_line;
      View greyLine = ViewBindings.findChildViewById(rootView, id);
      if (greyLine == null) {
        break missingId;
      }

      id = R.id.no_acc_container;
      LinearLayout noAccContainer = ViewBindings.findChildViewById(rootView, id);
      if (noAccContainer == null) {
        break missingId;
      }

      id = R.id.no_acc_permission_view;
      TextView noAccPermissionView = ViewBindings.findChildViewById(rootView, id);
      if (noAccPermissionView == null) {
        break missingId;
      }

      id = R.id.share_image;
      CircleImageView shareImage = ViewBindings.findChildViewById(rootView, id);
      if (shareImage == null) {
        break missingId;
      }

      id = R.id.share_image_container;
      FrameLayout shareImageContainer = ViewBindings.findChildViewById(rootView, id);
      if (shareImageContainer == null) {
        break missingId;
      }

      id = R.id.share_switch_edit_view;
      Switch shareSwitchEditView = ViewBindings.findChildViewById(rootView, id);
      if (shareSwitchEditView == null) {
        break missingId;
      }

      id = R.id.users_accounts_list;
      RecyclerView usersAccountsList = ViewBindings.findChildViewById(rootView, id);
      if (usersAccountsList == null) {
        break missingId;
      }

      // Every lookup above has passed before the root is cast. A root that is not a RelativeLayout
      // throws ClassCastException here rather than a missing-id error.
      return new FragmentChooseSharedAccountFixBinding((RelativeLayout) rootView, addAccountButton,
          addUserText, greyLine, noAccContainer, noAccPermissionView, shareImage,
          shareImageContainer, shareSwitchEditView, usersAccountsList);
    }
    // getResourceName produces a name of the form package:id/entry from the numeric id stored
    // before the failed lookup.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
