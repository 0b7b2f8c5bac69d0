/*
 * Row source for a RecyclerView built on the shared Adapter base, which supplies mItems, mInflater
 * and mOnItemClickListener. getItemViewType reads each device's configuration status through
 * ServicePlanStatus.of to pick one of two layouts. onCreateViewHolder inflates that layout and
 * makes this adapter the holder's callback, and bind hands the pay listener only to extended
 * views.
 */
package com.evrinex.enviromonitor.ui.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.evrinex.enviromonitor.R;
import com.evrinex.enviromonitor.domain.device.Device;
import com.evrinex.enviromonitor.ui.widget.Adapter;
import com.evrinex.enviromonitor.ui.widget.view.device.DeviceView;
import com.evrinex.enviromonitor.ui.widget.view.device.ExtendedDeviceView;

import java.util.List;

/**
 * Lists devices (gateways on the dashboard, a gateway's nodes and weather stations). A device whose
 * service plan needs action gets the extended row with the plan banner and its pay button; clicks
 * map back to list indices via the view tag, and device ids serve as stable item ids.
 */
public class DeviceAdapter extends Adapter<Device, DeviceAdapter.DeviceViewHolder>
        implements Adapter.Callback {

    private static final int VIEW_TYPE_DEVICE = 0;
    private static final int VIEW_TYPE_EXTENDED = 1;

    /**
     * Read at bind time, so setting it after rows are shown reaches only the rows bound
     * afterwards.
     */
    private OnPayNowClickListener mOnPayNowClickListener;

    public DeviceAdapter(Context context, List<Device> items) {
        super(context, items);
    }

    public void setOnPayNowClickListener(OnPayNowClickListener onPayNowClickListener) {
        mOnPayNowClickListener = onPayNowClickListener;
    }

    @Override
    public int getItemViewType(int position) {
        // Any status listed in ServicePlanStatus gives the extended row; for example, 3 maps to
        // CANCELLED. A status of 0, 1 or 4 makes of return null and gives the plain row.
        return ServicePlanStatus.of(mItems.get(position).getConfiguration().getStatus()) != null
                ? VIEW_TYPE_EXTENDED : VIEW_TYPE_DEVICE;
    }

    @NonNull
    @Override
    public DeviceViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Both layouts need a DeviceView root for this cast; bind then checks whether the root is
        // an ExtendedDeviceView.
        DeviceViewHolder holder = new DeviceViewHolder((DeviceView) mInflater.inflate(
                viewType == VIEW_TYPE_EXTENDED ? R.layout.item_gateway_extended : R.layout.item_gateway,
                parent, false));
        holder.setCallback(this);
        return holder;
    }

    @Override
    public void onItemClick(View view) {
        // indexOf finds the tagged Device by equals; when nothing matches, the listener still
        // receives -1.
        int index = mItems.indexOf(view.getTag());
        if (mOnItemClickListener != null) {
            mOnItemClickListener.onItemClick(view, index);
        }
    }

    @Override
    public void onItemLongClick(View view) {
    }

    @Override
    public long getItemId(int position) {
        // The device id serves as the row id, so two devices that share an id look like one item.
        return mItems.get(position).getId();
    }

    public class DeviceViewHolder extends Adapter.AbstractViewHolder<Device, DeviceView> {

        private final DeviceView mView;

        public DeviceViewHolder(DeviceView itemView) {
            super(itemView);
            mView = itemView;
        }

        @Override
        public void bind(Device model) {
            // The tag must be the model itself for the indexOf lookup in onItemClick to find it.
            mView.setTag(model);
            if (mView instanceof ExtendedDeviceView) {
                ((ExtendedDeviceView) mView).setOnPayNowClickListener(mOnPayNowClickListener);
            }
            // The pay listener is set first, so it is already in place when the view binds the
            // device.
            mView.bind(model);
        }

        @Override
        public View clear() {
            return null;
        }
    }

    /**
     * Receives the pay button of a plan banner: the device DID (or, for a reseller, its cid) and
     * the flow to open.
     */
    public interface OnPayNowClickListener {
        void onPayNowClick(String deviceKey, PaymentFlow paymentFlow);
    }

    /**
     * How a plan is paid: a new plan, the reactivation of a suspended or cancelled one, or through
     * the reseller.
     */
    public enum PaymentFlow {
        PAYMENT, REACTIVATION, RESELLER
    }

    /**
     * The service plan states (a gateway's configuration status) that need the user's action.
     * Other states, such as 0 for a gateway without a plan yet and 1 and 4 for the states in which
     * a gateway may be replaced, need none.
     */
    public enum ServicePlanStatus {
        SUSPENDED(2), CANCELLED(3), TERMINATED(5), PENDING(6);

        private final int value;

        ServicePlanStatus(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }

        /**
         * Scans the four states in turn; an unlisted status returns null, which getItemViewType
         * reads as needing no action. It is private to the enum but still reachable from the
         * enclosing DeviceAdapter.
         */
        private static ServicePlanStatus of(int value) {
            for (ServicePlanStatus status : values()) {
                if (status.value == value) {
                    return status;
                }
            }
            return null;
        }
    }
}
