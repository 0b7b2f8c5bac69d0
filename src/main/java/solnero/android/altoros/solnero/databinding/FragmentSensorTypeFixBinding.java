/*
 * Binds a layout whose LinearLayout root holds a single RecyclerView for the sensor type list,
 * exposing it as a field that is non-null once built. The inflate overloads create the view and
 * pass it to bind. bind checks for the one child id and throws a NullPointerException naming it
 * when it is absent.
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

public final class FragmentSensorTypeFixBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final RecyclerView sensorTypeList;

    private FragmentSensorTypeFixBinding(@NonNull LinearLayout rootView,
                                         @NonNull RecyclerView sensorTypeList) {
        this.rootView = rootView;
        this.sensorTypeList = sensorTypeList;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static FragmentSensorTypeFixBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static FragmentSensorTypeFixBinding inflate(@NonNull LayoutInflater inflater,
                                                       @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflates unattached, so the returned view is the LinearLayout root that bind casts.
        // addView below does the attaching when requested.
        View root = inflater.inflate(R.layout.fragment_sensor_type_fix, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static FragmentSensorTypeFixBinding bind(@NonNull View rootView) {
        int id;
        // There is only one lookup, so a break here always means sensor_type_list is missing, and
        // that is the name the message reports.
        missingId:
        {
            id = R.id.sensor_type_list;
            RecyclerView sensorTypeList = ViewBindings.findChildViewById(rootView, id);
            if (sensorTypeList == null) {
                break missingId;
            }

            return new FragmentSensorTypeFixBinding((LinearLayout) rootView, sensorTypeList);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
