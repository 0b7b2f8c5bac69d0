/*
 * Binds the wiring-diagram layout, exposing the diagram image and the sensor name text beneath a
 * LinearLayout root. Both inflate overloads end in bind, which checks the image id and then the
 * name id. It builds the binding only when both resolve, and otherwise throws a
 * NullPointerException with the name of the first one missing.
 */
package solnero.android.altoros.solnero.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import solnero.android.altoros.solnero.R;

public final class FragmentWiringDiagramFixBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final ImageView wiringDiagramImage;

    @NonNull
    public final TextView wiringDiagramSensorName;

    /**
     * Private, so instances come only from bind, after both children are confirmed present.
     */
    private FragmentWiringDiagramFixBinding(@NonNull LinearLayout rootView,
                                            @NonNull ImageView wiringDiagramImage,
                                            @NonNull TextView wiringDiagramSensorName) {
        this.rootView = rootView;
        this.wiringDiagramImage = wiringDiagramImage;
        this.wiringDiagramSensorName = wiringDiagramSensorName;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static FragmentWiringDiagramFixBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static FragmentWiringDiagramFixBinding inflate(@NonNull LayoutInflater inflater,
                                                          @Nullable ViewGroup parent, boolean attachToParent) {
        // With attach false, the inflater returns the layout root, which bind casts to
        // LinearLayout, and not the parent.
        View root = inflater.inflate(R.layout.fragment_wiring_diagram_fix, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static FragmentWiringDiagramFixBinding bind(@NonNull View rootView) {
        int id;
        missingId:
        {
            id = R.id.wiring_diagram_image;
            ImageView wiringDiagramImage = ViewBindings.findChildViewById(rootView, id);
            if (wiringDiagramImage == null) {
                break missingId;
            }

            // Reached only when the image exists. If the name text is missing, id now holds
            // wiring_diagram_sensor_name, and that is what the exception reports.
            id = R.id.wiring_diagram_sensor_name;
            TextView wiringDiagramSensorName = ViewBindings.findChildViewById(rootView, id);
            if (wiringDiagramSensorName == null) {
                break missingId;
            }

            return new FragmentWiringDiagramFixBinding((LinearLayout) rootView, wiringDiagramImage,
                    wiringDiagramSensorName);
        }
        // Resolves the id to its resource name, so the message identifies the view in the layout
        // rather than giving a raw integer.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
