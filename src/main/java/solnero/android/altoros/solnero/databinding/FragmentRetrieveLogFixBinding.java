/*
 * Wraps the retrieve-log layout so callers can reach its icon, three buttons and three status
 * texts as typed fields instead of looking up ids. A caller either inflates the layout through one
 * of the two inflate methods, which both end in bind, or passes an already inflated view to bind
 * directly. bind looks up every child id in a fixed order and builds the object only when all
 * seven are present, so each public field is non-null once an instance exists. If a view is
 * missing, bind instead throws a NullPointerException that names the resource.
 */
package solnero.android.altoros.solnero.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import solnero.android.altoros.solnero.R;

public final class FragmentRetrieveLogFixBinding implements ViewBinding {
    @NonNull
    private final RelativeLayout rootView;

    @NonNull
    public final TextView retrieveLogIcon;

    @NonNull
    public final Button retrieveLogRetrieveButton;

    @NonNull
    public final Button retrieveLogRetrievePartialLogButton;

    @NonNull
    public final Button retrieveLogRetrieveRetryButton;

    @NonNull
    public final TextView retrieveLogStatusDateTime;

    @NonNull
    public final TextView retrieveLogStatusDescription;

    @NonNull
    public final TextView retrieveLogStatusTitle;

    /**
     * Private, so bind is the only way to get an instance, which keeps the non-null guarantee on
     * every field.
     */
    private FragmentRetrieveLogFixBinding(@NonNull RelativeLayout rootView,
                                          @NonNull TextView retrieveLogIcon,
                                          @NonNull Button retrieveLogRetrieveButton,
                                          @NonNull Button retrieveLogRetrievePartialLogButton,
                                          @NonNull Button retrieveLogRetrieveRetryButton,
                                          @NonNull TextView retrieveLogStatusDateTime,
                                          @NonNull TextView retrieveLogStatusDescription,
                                          @NonNull TextView retrieveLogStatusTitle) {
        this.rootView = rootView;
        this.retrieveLogIcon = retrieveLogIcon;
        this.retrieveLogRetrieveButton = retrieveLogRetrieveButton;
        this.retrieveLogRetrievePartialLogButton = retrieveLogRetrievePartialLogButton;
        this.retrieveLogRetrieveRetryButton = retrieveLogRetrieveRetryButton;
        this.retrieveLogStatusDateTime = retrieveLogStatusDateTime;
        this.retrieveLogStatusDescription = retrieveLogStatusDescription;
        this.retrieveLogStatusTitle = retrieveLogStatusTitle;
    }

    @Override
    @NonNull
    public RelativeLayout getRoot() {
        return rootView;
    }

    /**
     * Inflates with no parent and leaves the root detached, so the caller must add getRoot() to a
     * container itself.
     */
    @NonNull
    public static FragmentRetrieveLogFixBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static FragmentRetrieveLogFixBinding inflate(@NonNull LayoutInflater inflater,
                                                        @Nullable ViewGroup parent, boolean attachToParent) {
        // Attach is always false here, so the inflater returns the layout's own root, which bind
        // needs, rather than the parent. A given parent only shapes the root's layout params.
        View root = inflater.inflate(R.layout.fragment_retrieve_log_fix, parent, false);
        // When attachToParent is true, parent must be non-null, because addView is called on it.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static FragmentRetrieveLogFixBinding bind(@NonNull View rootView) {
        // Holds the id currently being looked up, so after a break it identifies the missing view.
        int id;
        // Each failed lookup breaks out of this labeled block, skipping the constructor and
        // falling to the error path below. Lookups run in declaration order, so only the first
        // missing id is reported.
        missingId:
        {
            id = R.id.retrieve_log_icon;
            TextView retrieveLogIcon = ViewBindings.findChildViewById(rootView, id);
            if (retrieveLogIcon == null) {
                break missingId;
            }

            id = R.id.retrieve_log_retrieve_button;
            Button retrieveLogRetrieveButton = ViewBindings.findChildViewById(rootView, id);
            if (retrieveLogRetrieveButton == null) {
                break missingId;
            }

            id = R.id.retrieve_log_retrieve_partial_log_button;
            Button retrieveLogRetrievePartialLogButton = ViewBindings.findChildViewById(rootView, id);
            if (retrieveLogRetrievePartialLogButton == null) {
                break missingId;
            }

            id = R.id.retrieve_log_retrieve_retry_button;
            Button retrieveLogRetrieveRetryButton = ViewBindings.findChildViewById(rootView, id);
            if (retrieveLogRetrieveRetryButton == null) {
                break missingId;
            }

            id = R.id.retrieve_log_status_date_time;
            TextView retrieveLogStatusDateTime = ViewBindings.findChildViewById(rootView, id);
            if (retrieveLogStatusDateTime == null) {
                break missingId;
            }

            id = R.id.retrieve_log_status_description;
            TextView retrieveLogStatusDescription = ViewBindings.findChildViewById(rootView, id);
            if (retrieveLogStatusDescription == null) {
                break missingId;
            }

            id = R.id.retrieve_log_status_title;
            TextView retrieveLogStatusTitle = ViewBindings.findChildViewById(rootView, id);
            if (retrieveLogStatusTitle == null) {
                break missingId;
            }

            // Reached only when all seven lookups succeed. The cast runs after the children are
            // found, so a root that is not a RelativeLayout throws ClassCastException here.
            return new FragmentRetrieveLogFixBinding((RelativeLayout) rootView, retrieveLogIcon,
                    retrieveLogRetrieveButton, retrieveLogRetrievePartialLogButton,
                    retrieveLogRetrieveRetryButton, retrieveLogStatusDateTime,
                    retrieveLogStatusDescription, retrieveLogStatusTitle);
        }
        // For example, if the first four views are found but retrieve_log_status_date_time is
        // absent, id still holds that id, and the message ends in
        // :id/retrieve_log_status_date_time.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
