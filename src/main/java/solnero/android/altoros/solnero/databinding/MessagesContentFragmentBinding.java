/*
 * Binds the messages_content_fragment layout, a RelativeLayout root holding a content container
 * and a toolbar, to typed fields. Both inflate overloads inflate the layout and pass its root to
 * bind. bind looks up the two children in order and builds the binding only if both are present.
 * Otherwise it throws NullPointerException naming the first absent ID.
 */
package solnero.android.altoros.solnero.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.evrinex.enviromonitor.ui.widget.view.toolbar.AppToolbar;

import solnero.android.altoros.solnero.R;

public final class MessagesContentFragmentBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  /**
   * Found among the root's descendants by ID, not the root itself, even though it is also a
   * RelativeLayout.
   */
  @NonNull
  public final RelativeLayout messagesContentContainer;

  @NonNull
  public final AppToolbar toolbar;

  private MessagesContentFragmentBinding(@NonNull RelativeLayout rootView,
      @NonNull RelativeLayout messagesContentContainer, @NonNull AppToolbar toolbar) {
    this.rootView = rootView;
    this.messagesContentContainer = messagesContentContainer;
    this.toolbar = toolbar;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MessagesContentFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and leaves attaching the returned root to the caller.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MessagesContentFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot false keeps the returned view as the layout root rather than parent, and parent
    // only supplies layout params. Passing attachToParent true with a null parent fails at
    // addView.
    View root = inflater.inflate(R.layout.messages_content_fragment, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MessagesContentFragmentBinding bind(@NonNull View rootView) {
    // id is set before each lookup so the first missing view can be reported by name.
    int id;
    // Checks the container first, so if both views are absent the container's ID is the one
    // reported.
    missingId: {
      id = R.id.messages_content_container;
      RelativeLayout messagesContentContainer = ViewBindings.findChildViewById(rootView, id);
      if (messagesContentContainer == null) {
        break missingId;
      }

      id = R.id.toolbar;
      AppToolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      // The cast requires the root to be a RelativeLayout. Other types throw ClassCastException
      // after the lookups succeed.
      return new MessagesContentFragmentBinding((RelativeLayout) rootView,
          messagesContentContainer, toolbar);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
