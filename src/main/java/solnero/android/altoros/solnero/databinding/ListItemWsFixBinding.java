/*
 * Binds the list_item_ws_fix layout, rooted at a WeatherStationView, to its description-icon, make
 * and model TextViews. inflate builds the tree and passes it to bind. bind finds description_icon,
 * ws_make_title and ws_model_value in that order and throws on the first one it cannot find, so a
 * returned binding has all three.
 */
package solnero.android.altoros.solnero.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.evrinex.enviromonitor.ui.widget.view.device.WeatherStationView;

import solnero.android.altoros.solnero.R;

public final class ListItemWsFixBinding implements ViewBinding {
  @NonNull
  private final WeatherStationView rootView;

  @NonNull
  public final TextView descriptionIcon;

  @NonNull
  public final TextView wsMakeTitle;

  @NonNull
  public final TextView wsModelValue;

  private ListItemWsFixBinding(@NonNull WeatherStationView rootView,
      @NonNull TextView descriptionIcon, @NonNull TextView wsMakeTitle,
      @NonNull TextView wsModelValue) {
    this.rootView = rootView;
    this.descriptionIcon = descriptionIcon;
    this.wsMakeTitle = wsMakeTitle;
    this.wsModelValue = wsModelValue;
  }

  @Override
  @NonNull
  public WeatherStationView getRoot() {
    return rootView;
  }

  @NonNull
  public static ListItemWsFixBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root is inflated detached and without layout params from a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ListItemWsFixBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches; the check below does, so attachToParent true needs a non-null
    // parent.
    View root = inflater.inflate(R.layout.list_item_ws_fix, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ListItemWsFixBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first missing child view.
    int id;
    missingId: {
      id = R.id.description_icon;
      TextView descriptionIcon = ViewBindings.findChildViewById(rootView, id);
      if (descriptionIcon == null) {
        break missingId;
      }

      id = R.id.ws_make_title;
      TextView wsMakeTitle = ViewBindings.findChildViewById(rootView, id);
      if (wsMakeTitle == null) {
        break missingId;
      }

      id = R.id.ws_model_value;
      TextView wsModelValue = ViewBindings.findChildViewById(rootView, id);
      if (wsModelValue == null) {
        break missingId;
      }

      // The cast requires the tree's root to be a WeatherStationView.
      return new ListItemWsFixBinding((WeatherStationView) rootView, descriptionIcon, wsMakeTitle,
          wsModelValue);
    }
    // If only ws_model_value is absent, the first two lookups succeed and the message names
    // ws_model_value.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
