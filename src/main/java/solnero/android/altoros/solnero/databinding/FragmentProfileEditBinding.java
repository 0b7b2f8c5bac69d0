/*
 * Binds the profile edit layout, rooted in a RelativeLayout, to eleven child views that mix
 * platform TextViews, the app's EditableTextView, TwoLineText and AppToolbar widgets, a
 * CircleImageView and a plain divider View. inflate creates the tree and hands it to bind, which
 * may also be called on an existing root. bind resolves the eleven ids in declaration order and
 * builds the object only when all are found, so none of the public fields is ever null.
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

import com.evrinex.enviromonitor.ui.widget.settings.EditableTextView;
import com.evrinex.enviromonitor.ui.widget.twoline.TwoLineText;
import com.evrinex.enviromonitor.ui.widget.view.toolbar.AppToolbar;

import de.hdodenhof.circleimageview.CircleImageView;

import solnero.android.altoros.solnero.R;

public final class FragmentProfileEditBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final TextView appVersionText;

  @NonNull
  public final TextView appVersionTitle;

  /**
   * editProfileChangeEmailLanguage and editProfilePassword are both TwoLineText, so swapping their
   * ids in the layout would go undetected here.
   */
  @NonNull
  public final TwoLineText editProfileChangeEmailLanguage;

  /**
   * Declared as a TextView, so only TextView methods are reachable through this field.
   */
  @NonNull
  public final TextView editProfileEditButton;

  /**
   * editProfileEmail, editProfileName and editProfileUsername share the EditableTextView type; a
   * mismatch between a field and its layout id binds silently to the wrong view.
   */
  @NonNull
  public final EditableTextView editProfileEmail;

  @NonNull
  public final CircleImageView editProfileImage;

  @NonNull
  public final EditableTextView editProfileName;

  @NonNull
  public final TwoLineText editProfilePassword;

  @NonNull
  public final EditableTextView editProfileUsername;

  /**
   * Typed as a plain View because only base View behaviour is needed from it.
   */
  @NonNull
  public final View lineView;

  @NonNull
  public final AppToolbar toolbar;

  private FragmentProfileEditBinding(@NonNull RelativeLayout rootView,
      @NonNull TextView appVersionText, @NonNull TextView appVersionTitle,
      @NonNull TwoLineText editProfileChangeEmailLanguage, @NonNull TextView editProfileEditButton,
      @NonNull EditableTextView editProfileEmail, @NonNull CircleImageView editProfileImage,
      @NonNull EditableTextView editProfileName, @NonNull TwoLineText editProfilePassword,
      @NonNull EditableTextView editProfileUsername, @NonNull View lineView,
      @NonNull AppToolbar toolbar) {
    this.rootView = rootView;
    this.appVersionText = appVersionText;
    this.appVersionTitle = appVersionTitle;
    this.editProfileChangeEmailLanguage = editProfileChangeEmailLanguage;
    this.editProfileEditButton = editProfileEditButton;
    this.editProfileEmail = editProfileEmail;
    this.editProfileImage = editProfileImage;
    this.editProfileName = editProfileName;
    this.editProfilePassword = editProfilePassword;
    this.editProfileUsername = editProfileUsername;
    this.lineView = lineView;
    this.toolbar = toolbar;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentProfileEditBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentProfileEditBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false and attaching below keeps the parent's role to layout parameters;
    // attachToParent true with a null parent fails on addView.
    View root = inflater.inflate(R.layout.fragment_profile_edit, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentProfileEditBinding bind(@NonNull View rootView) {
    // A missing view breaks out with its id for the error message.
    int id;
    // The first lookup that returns null ends the block; later ids are not checked, so a layout
    // with several problems reports only the earliest one.
    missingId: {
      id = R.id.app_version_text;
      // Each typed assignment casts the found view, so a view of another class under this id
      // throws ClassCastException here instead of the missing-view error.
      TextView appVersionText = ViewBindings.findChildViewById(rootView, id);
      if (appVersionText == null) {
        break missingId;
      }

      id = R.id.app_version_title;
      TextView appVersionTitle = ViewBindings.findChildViewById(rootView, id);
      if (appVersionTitle == null) {
        break missingId;
      }

      id = R.id.edit_profile_change_email_language;
      TwoLineText editProfileChangeEmailLanguage = ViewBindings.findChildViewById(rootView, id);
      if (editProfileChangeEmailLanguage == null) {
        break missingId;
      }

      id = R.id.edit_profile_edit_button;
      TextView editProfileEditButton = ViewBindings.findChildViewById(rootView, id);
      if (editProfileEditButton == null) {
        break missingId;
      }

      id = R.id.edit_profile_email;
      EditableTextView editProfileEmail = ViewBindings.findChildViewById(rootView, id);
      if (editProfileEmail == null) {
        break missingId;
      }

      id = R.id.edit_profile_image;
      // CircleImageView comes from an external library; the layout must declare that same class
      // under this id or the typed assignment fails.
      CircleImageView editProfileImage = ViewBindings.findChildViewById(rootView, id);
      if (editProfileImage == null) {
        break missingId;
      }

      id = R.id.edit_profile_name;
      EditableTextView editProfileName = ViewBindings.findChildViewById(rootView, id);
      if (editProfileName == null) {
        break missingId;
      }

      id = R.id.edit_profile_password;
      TwoLineText editProfilePassword = ViewBindings.findChildViewById(rootView, id);
      if (editProfilePassword == null) {
        break missingId;
      }

      id = R.id.edit_profile_username;
      EditableTextView editProfileUsername = ViewBindings.findChildViewById(rootView, id);
      if (editProfileUsername == null) {
        break missingId;
      }

      id = R.id.line_view;
      View lineView = ViewBindings.findChildViewById(rootView, id);
      if (lineView == null) {
        break missingId;
      }

      id = R.id.toolbar;
      AppToolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the layout's root is not a RelativeLayout.
      return new FragmentProfileEditBinding((RelativeLayout) rootView, appVersionText,
          appVersionTitle, editProfileChangeEmailLanguage, editProfileEditButton, editProfileEmail,
          editProfileImage, editProfileName, editProfilePassword, editProfileUsername, lineView,
          toolbar);
    }
    // For example, if every view before edit_profile_name is found but that one is absent, the
    // message ends with its package:id/edit_profile_name resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
