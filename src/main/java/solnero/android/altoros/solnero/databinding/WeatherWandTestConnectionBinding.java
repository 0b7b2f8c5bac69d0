/*
 * Holds typed references to the ScrollView root and the status texts, retry and exit buttons, and
 * AppToolbar of the weather_wand_test_connection layout. The inflate overloads inflate the layout
 * and pass its root to bind, which looks up eight children by id and then the toolbar, throwing on
 * the first one absent. The root view itself also fills testStatusContainer, so that field and
 * getRoot return the same ScrollView instance.
 */
package solnero.android.altoros.solnero.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.evrinex.enviromonitor.ui.widget.view.toolbar.AppToolbar;

import solnero.android.altoros.solnero.R;

public final class WeatherWandTestConnectionBinding implements ViewBinding {
  /**
   * Exposed through getRoot; it is the same object as testStatusContainer, because bind passes one
   * view for both.
   */
  @NonNull
  private final ScrollView rootView;

  @NonNull
  public final TextView testConnectionStatusDescription;

  @NonNull
  public final TextView testConnectionStatusIcon;

  @NonNull
  public final TextView testErrorCode;

  @NonNull
  public final Button testExit;

  @NonNull
  public final TextView testMessageSuggestion;

  @NonNull
  public final TextView testMessageTitle;

  @NonNull
  public final TextView testMessageWithDetails;

  @NonNull
  public final Button testRetry;

  /**
   * Not looked up by id: bind fills it from the root view, so it cannot be missing and it always
   * matches getRoot.
   */
  @NonNull
  public final ScrollView testStatusContainer;

  @NonNull
  public final AppToolbar toolbar;

  /**
   * Six of these parameters are TextView and two are Button, so the compiler cannot catch an
   * argument swapped among them; keep the order in line with the call in bind.
   */
  private WeatherWandTestConnectionBinding(@NonNull ScrollView rootView,
      @NonNull TextView testConnectionStatusDescription, @NonNull TextView testConnectionStatusIcon,
      @NonNull TextView testErrorCode, @NonNull Button testExit,
      @NonNull TextView testMessageSuggestion, @NonNull TextView testMessageTitle,
      @NonNull TextView testMessageWithDetails, @NonNull Button testRetry,
      @NonNull ScrollView testStatusContainer, @NonNull AppToolbar toolbar) {
    this.rootView = rootView;
    this.testConnectionStatusDescription = testConnectionStatusDescription;
    this.testConnectionStatusIcon = testConnectionStatusIcon;
    this.testErrorCode = testErrorCode;
    this.testExit = testExit;
    this.testMessageSuggestion = testMessageSuggestion;
    this.testMessageTitle = testMessageTitle;
    this.testMessageWithDetails = testMessageWithDetails;
    this.testRetry = testRetry;
    this.testStatusContainer = testStatusContainer;
    this.toolbar = toolbar;
  }

  /**
   * Narrows the return type to ScrollView, the type bind casts the root to.
   */
  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static WeatherWandTestConnectionBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates detached, with no parent to supply layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static WeatherWandTestConnectionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attachment is always off here so the returned view is the layout root, not the parent; the
    // layout root is what bind needs.
    View root = inflater.inflate(R.layout.weather_wand_test_connection, parent, false);
    // Requires a non-null parent when attachToParent is true.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static WeatherWandTestConnectionBinding bind(@NonNull View rootView) {
    // Each lookup records its id so a missing view can be reported below.
    int id;
    // A null result from any lookup jumps past the return to the error path, with id naming the
    // view that failed.
    missingId: {
      id = R.id.test_connection_status_description;
      TextView testConnectionStatusDescription = ViewBindings.findChildViewById(rootView, id);
      if (testConnectionStatusDescription == null) {
        break missingId;
      }

      id = R.id.test_connection_status_icon;
      TextView testConnectionStatusIcon = ViewBindings.findChildViewById(rootView, id);
      if (testConnectionStatusIcon == null) {
        break missingId;
      }

      id = R.id.test_error_code;
      TextView testErrorCode = ViewBindings.findChildViewById(rootView, id);
      if (testErrorCode == null) {
        break missingId;
      }

      id = R.id.test_exit;
      Button testExit = ViewBindings.findChildViewById(rootView, id);
      if (testExit == null) {
        break missingId;
      }

      id = R.id.test_message_suggestion;
      TextView testMessageSuggestion = ViewBindings.findChildViewById(rootView, id);
      if (testMessageSuggestion == null) {
        break missingId;
      }

      id = R.id.test_message_title;
      TextView testMessageTitle = ViewBindings.findChildViewById(rootView, id);
      if (testMessageTitle == null) {
        break missingId;
      }

      id = R.id.test_message_with_details;
      TextView testMessageWithDetails = ViewBindings.findChildViewById(rootView, id);
      if (testMessageWithDetails == null) {
        break missingId;
      }

      id = R.id.test_retry;
      Button testRetry = ViewBindings.findChildViewById(rootView, id);
      if (testRetry == null) {
        break missingId;
      }

      // This step makes no lookup and does not change id; if rootView is not a ScrollView, it
      // throws ClassCastException here, before the toolbar is checked.
      ScrollView testStatusContainer = (ScrollView) rootView;

      // Runs after the cast above, so a root of the wrong type fails with ClassCastException
      // rather than with a report about the toolbar.
      id = R.id.toolbar;
      AppToolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      // The root appears twice in this call, once as rootView and once as testStatusContainer.
      return new WeatherWandTestConnectionBinding((ScrollView) rootView,
          testConnectionStatusDescription, testConnectionStatusIcon, testErrorCode, testExit,
          testMessageSuggestion, testMessageTitle, testMessageWithDetails, testRetry,
          testStatusContainer, toolbar);
    }
    // Reports only the first missing id in lookup order; for example, if test_exit and test_retry
    // are both absent, only test_exit is named.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
