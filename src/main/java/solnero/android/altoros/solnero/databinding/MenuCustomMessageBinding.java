/*
 * Binds the menu_custom_message layout to typed fields so callers can reach its views without
 * looking them up again. Both inflate overloads build the view tree and pass its root to bind.
 * bind looks up each required child by ID in a fixed order, wraps the header child in its own
 * DrawerHeaderBinding, and hands everything to the private constructor. The first absent child
 * stops the lookups and raises NullPointerException naming that ID, so every binding that is
 * returned has all of its fields set. Every field is final and assigned once, so the binding holds
 * the views that were found at bind time.
 */
package solnero.android.altoros.solnero.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.evrinex.messaging.view.MessageBadge;

import solnero.android.altoros.solnero.R;

public final class MenuCustomMessageBinding implements ViewBinding {
  /**
   * Private and reachable only through getRoot. It is typed LinearLayout because bind casts the
   * given root to that type.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView editProfileImage;

  /**
   * Holds a nested binding rather than a raw View. Its bind runs inside this class's bind, so a
   * view missing inside the header fails there, before the later lookups here run.
   */
  @NonNull
  public final DrawerHeaderBinding header;

  @NonNull
  public final TextView messages;

  @NonNull
  public final RelativeLayout messagesContainer;

  @NonNull
  public final RelativeLayout navigationEditProfile;

  @NonNull
  public final TextView navigationLogOut;

  @NonNull
  public final TextView navigationPayment;

  @NonNull
  public final TextView navigationServiceAgreement;

  @NonNull
  public final TextView serverStatus;

  @NonNull
  public final MessageBadge status;

  private MenuCustomMessageBinding(@NonNull LinearLayout rootView, @NonNull ImageView editProfileImage,
      @NonNull DrawerHeaderBinding header, @NonNull TextView messages,
      @NonNull RelativeLayout messagesContainer, @NonNull RelativeLayout navigationEditProfile,
      @NonNull TextView navigationLogOut, @NonNull TextView navigationPayment,
      @NonNull TextView navigationServiceAgreement, @NonNull TextView serverStatus,
      @NonNull MessageBadge status) {
    this.rootView = rootView;
    this.editProfileImage = editProfileImage;
    this.header = header;
    this.messages = messages;
    this.messagesContainer = messagesContainer;
    this.navigationEditProfile = navigationEditProfile;
    this.navigationLogOut = navigationLogOut;
    this.navigationPayment = navigationPayment;
    this.navigationServiceAgreement = navigationServiceAgreement;
    this.serverStatus = serverStatus;
    this.status = status;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MenuCustomMessageBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root gets no layout params from a container and is not
    // attached; the caller must add getRoot() to a container itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MenuCustomMessageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only so the inflater can build layout params for the root. attachToRoot
    // false makes inflate return the layout's own root instead of parent, and bind needs that
    // root. Attaching happens next and only on request, so attachToParent true needs a non-null
    // parent.
    View root = inflater.inflate(R.layout.menu_custom_message, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MenuCustomMessageBinding bind(@NonNull View rootView) {
    // id is set before each lookup so the first missing view can be reported by name.
    int id;
    // Each failed lookup breaks out of this labeled block while id still holds the ID just tried,
    // so the error path runs only for the first absent view. A full match returns from inside the
    // block. Example: if messages and status are both absent, the break happens at messages and
    // status is never looked up.
    missingId: {
      id = R.id.edit_profile_image;
      ImageView editProfileImage = ViewBindings.findChildViewById(rootView, id);
      if (editProfileImage == null) {
        break missingId;
      }

      id = R.id.header;
      View header = ViewBindings.findChildViewById(rootView, id);
      if (header == null) {
        break missingId;
      }
      // Any view missing inside the header throws from DrawerHeaderBinding.bind, before the
      // lookups below are reached.
      DrawerHeaderBinding headerBinding = DrawerHeaderBinding.bind(header);

      id = R.id.messages;
      TextView messages = ViewBindings.findChildViewById(rootView, id);
      if (messages == null) {
        break missingId;
      }

      id = R.id.messages_container;
      RelativeLayout messagesContainer = ViewBindings.findChildViewById(rootView, id);
      if (messagesContainer == null) {
        break missingId;
      }

      id = R.id.navigation_edit_profile;
      RelativeLayout navigationEditProfile = ViewBindings.findChildViewById(rootView, id);
      if (navigationEditProfile == null) {
        break missingId;
      }

      id = R.id.navigation_log_out;
      TextView navigationLogOut = ViewBindings.findChildViewById(rootView, id);
      if (navigationLogOut == null) {
        break missingId;
      }

      id = R.id.navigation_payment;
      TextView navigationPayment = ViewBindings.findChildViewById(rootView, id);
      if (navigationPayment == null) {
        break missingId;
      }

      id = R.id.navigation_service_agreement;
      TextView navigationServiceAgreement = ViewBindings.findChildViewById(rootView, id);
      if (navigationServiceAgreement == null) {
        break missingId;
      }

      id = R.id.server_status;
      TextView serverStatus = ViewBindings.findChildViewById(rootView, id);
      if (serverStatus == null) {
        break missingId;
      }

      id = R.id.status;
      MessageBadge status = ViewBindings.findChildViewById(rootView, id);
      if (status == null) {
        break missingId;
      }

      // The given root must be a LinearLayout. Any other view type fails here with
      // ClassCastException, even though every lookup succeeded.
      return new MenuCustomMessageBinding((LinearLayout) rootView, editProfileImage, headerBinding,
          messages, messagesContainer, navigationEditProfile, navigationLogOut, navigationPayment,
          navigationServiceAgreement, serverStatus, status);
    }
    // getResourceName turns the numeric ID into its package:type/name form, which is used in the
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
