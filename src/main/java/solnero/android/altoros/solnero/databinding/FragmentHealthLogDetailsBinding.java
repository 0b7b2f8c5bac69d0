/*
 * Binds the health log details layout, a LinearLayout holding a list and a title, to typed fields.
 * The inflate overloads end in bind. bind returns an instance only when both child views are
 * found, and otherwise throws.
 */
package solnero.android.altoros.solnero.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import solnero.android.altoros.solnero.R;

public final class FragmentHealthLogDetailsBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final RecyclerView healthLogDetailsList;

  @NonNull
  public final TextView healthLogDetailsTitle;

  private FragmentHealthLogDetailsBinding(@NonNull LinearLayout rootView,
      @NonNull RecyclerView healthLogDetailsList, @NonNull TextView healthLogDetailsTitle) {
    this.rootView = rootView;
    this.healthLogDetailsList = healthLogDetailsList;
    this.healthLogDetailsTitle = healthLogDetailsTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentHealthLogDetailsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentHealthLogDetailsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_health_log_details, parent, false);
    // attachToRoot was false, so root is the layout's top view; it is added to parent only on
    // request, and that requires a non-null parent.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentHealthLogDetailsBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.health_log_details_list;
      RecyclerView healthLogDetailsList = ViewBindings.findChildViewById(rootView, id);
      if (healthLogDetailsList == null) {
        break missingId;
      }

      id = R.id.health_log_details_title;
      TextView healthLogDetailsTitle = ViewBindings.findChildViewById(rootView, id);
      if (healthLogDetailsTitle == null) {
        break missingId;
      }

      // Both lookups succeeded; the cast requires the top view to be a LinearLayout, or
      // ClassCastException is thrown.
      return new FragmentHealthLogDetailsBinding((LinearLayout) rootView, healthLogDetailsList,
          healthLogDetailsTitle);
    }
    // If the list is missing, the first break leaves id set to the list's id, so the title is
    // never searched and the message names the list.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
