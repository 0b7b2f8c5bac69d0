/*
 * Binds the weather-station list layout, a LinearLayout root containing one RecyclerView exposed
 * as weatherStationList. inflate creates the view without attaching it and defers to bind. bind's
 * single id check either yields the binding or throws a NullPointerException naming
 * weather_station_list.
 */
package solnero.android.altoros.solnero.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import solnero.android.altoros.solnero.R;

public final class FragmentWeatherstationListFixBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final RecyclerView weatherStationList;

    private FragmentWeatherstationListFixBinding(@NonNull LinearLayout rootView,
                                                 @NonNull RecyclerView weatherStationList) {
        this.rootView = rootView;
        this.weatherStationList = weatherStationList;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static FragmentWeatherstationListFixBinding inflate(@NonNull LayoutInflater inflater) {
        // No parent is passed, so the root comes back detached and the caller must place it in a
        // container.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static FragmentWeatherstationListFixBinding inflate(@NonNull LayoutInflater inflater,
                                                               @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.fragment_weatherstation_list_fix, parent, false);
        // Attaches by hand after inflation, so parent must be non-null whenever the flag is true.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static FragmentWeatherstationListFixBinding bind(@NonNull View rootView) {
        int id;
        missingId:
        {
            id = R.id.weather_station_list;
            RecyclerView weatherStationList = ViewBindings.findChildViewById(rootView, id);
            if (weatherStationList == null) {
                break missingId;
            }

            // The child is found before the root is cast, so a missing list is reported even when
            // the root type is also wrong.
            return new FragmentWeatherstationListFixBinding((LinearLayout) rootView,
                    weatherStationList);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
