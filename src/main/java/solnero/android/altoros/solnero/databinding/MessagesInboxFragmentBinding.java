/*
 * Binds the messages_inbox_fragment layout, a RelativeLayout root holding a MessageInbox list and
 * a toolbar, to typed fields. inflate creates the view tree and hands its root to bind. bind finds
 * both children by ID, message list first, and throws NullPointerException naming the first ID it
 * cannot find. A binding therefore exists only when both views are present.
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
import com.evrinex.messaging.view.MessageInbox;

import solnero.android.altoros.solnero.R;

public final class MessagesInboxFragmentBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  /**
   * Typed as MessageInbox, so the view registered under message_list must be of that class for the
   * assignment to succeed.
   */
  @NonNull
  public final MessageInbox messageList;

  @NonNull
  public final AppToolbar toolbar;

  private MessagesInboxFragmentBinding(@NonNull RelativeLayout rootView,
      @NonNull MessageInbox messageList, @NonNull AppToolbar toolbar) {
    this.rootView = rootView;
    this.messageList = messageList;
    this.toolbar = toolbar;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MessagesInboxFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MessagesInboxFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Returns the layout's own root, because attachToRoot is false. The optional addView step
    // needs a non-null parent whenever attachToParent is true.
    View root = inflater.inflate(R.layout.messages_inbox_fragment, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MessagesInboxFragmentBinding bind(@NonNull View rootView) {
    // id is set before each lookup so the first missing view can be reported by name.
    int id;
    // The list is looked up before the toolbar, so the list's ID is reported when both are absent.
    missingId: {
      id = R.id.message_list;
      MessageInbox messageList = ViewBindings.findChildViewById(rootView, id);
      if (messageList == null) {
        break missingId;
      }

      id = R.id.toolbar;
      AppToolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      // Casting the root to RelativeLayout means any other root type ends in ClassCastException
      // here.
      return new MessagesInboxFragmentBinding((RelativeLayout) rootView, messageList, toolbar);
    }
    // Resolves the ID to its resource name, so the message shows a readable name instead of a raw
    // integer.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
