/*
 * Holds the list's display state in its own fields and copies all of it into every row in bind, so
 * each row draws from the adapter's latest values. Every Selectable setter except
 * setChosenRadioButton stores its value and calls notifyDataSetChanged to rebind the visible rows.
 * setCheckedPosition is one-shot: onBindViewHolder gives the position to the row bound there and
 * then clears the field.
 */
package com.evrinex.enviromonitor.ui.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.evrinex.enviromonitor.R;
import com.evrinex.enviromonitor.api.response.SharedUser;
import com.evrinex.enviromonitor.api.response.UserPermission;
import com.evrinex.enviromonitor.domain.device.Device;
import com.evrinex.enviromonitor.ui.fragments.device.details.gateway.permission.ChooseSharedAccountFragment;
import com.evrinex.enviromonitor.ui.widget.Adapter;
import com.evrinex.enviromonitor.ui.widget.view.WithChildListener;
import com.evrinex.enviromonitor.ui.widget.view.settings.gateway.Selectable;
import com.evrinex.enviromonitor.ui.widget.view.settings.gateway.ShareUserView;

import java.util.List;

/**
 * Lists the users a gateway is shared with, or the accounts found for an e-mail. The adapter keeps
 * the selection modes and passes them to every row it binds; a change of mode redraws the rows.
 * The checked users are only stored, as the row that reported the click already shows it.
 */
public class SharedUserAdapter extends Adapter<SharedUser, SharedUserAdapter.SharedUserViewHolder>
        implements Selectable {

    private boolean isRadioAvailable;
    private boolean isCrownAvailable;
    /**
     * Starts true, unlike the other modes, so switches stay enabled until a caller turns them off.
     */
    private boolean isSwitchEnable = true;
    private boolean isEditModeTurnOn;
    private SharedUser mChosenOwner;
    private Device.Permission mDevicePermission;
    /**
     * Both lists stay null until the first setChosenRadioButton call, and each row receives them
     * exactly as they are.
     */
    private List<UserPermission> mUsersPermission;
    private List<ChooseSharedAccountFragment.UsersWithStatus> mUsersWithStatuses;
    /**
     * The row to check once it is bound, or -1; it is checked a single time.
     */
    private int mCheckedPosition = -1;
    /**
     * Passed unchanged to every row in bind; because setting it triggers no redraw, rows bound
     * earlier keep the old listener until they are rebound.
     */
    private WithChildListener.OnChildClickListener<?> mOnChildClickListener;

    public SharedUserAdapter(Context context, List<SharedUser> items) {
        super(context, items);
    }

    @NonNull
    @Override
    public SharedUserViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new SharedUserViewHolder(
                (ShareUserView) mInflater.inflate(R.layout.list_item_users_fix, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull SharedUserViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);
        if (position == mCheckedPosition) {
            // The field is cleared before the row is told, so only one bind delivers the check.
            // For example, after setCheckedPosition(2), the first bind of position 2 checks it and
            // later rebinds do not pass it again; if position 2 is not on screen, the check waits
            // until it is bound.
            mCheckedPosition = -1;
            holder.mView.setCheckedPosition(position);
        }
    }

    public void setOnChildClickListener(WithChildListener.OnChildClickListener<?> onChildClickListener) {
        mOnChildClickListener = onChildClickListener;
    }

    /**
     * Shows the given users instead of the current ones.
     */
    public void setNewData(List<SharedUser> users) {
        // Guards against a caller passing mItems itself: clearing first would empty the source
        // before addAll could copy it.
        if (users != mItems) {
            mItems.clear();
            mItems.addAll(users);
        }
        // Runs even when the same list is passed, so changes made to mItems in place are drawn as
        // well.
        notifyDataSetChanged();
    }

    @Override
    public void setCrownAvailable(boolean isCrownAvailable) {
        this.isCrownAvailable = isCrownAvailable;
        notifyDataSetChanged();
    }

    @Override
    public void setChosenOwner(SharedUser chosenOwner) {
        mChosenOwner = chosenOwner;
        notifyDataSetChanged();
    }

    @Override
    public void setRadioAvailable(boolean isRadioAvailable) {
        this.isRadioAvailable = isRadioAvailable;
        notifyDataSetChanged();
    }

    @Override
    public void setEditMode(boolean isEditModeTurnOn) {
        this.isEditModeTurnOn = isEditModeTurnOn;
        notifyDataSetChanged();
    }

    @Override
    public void setSwitchEnable(boolean isSwitchEnable) {
        this.isSwitchEnable = isSwitchEnable;
        notifyDataSetChanged();
    }

    @Override
    public void setCheckedPosition(int position) {
        // The value is stored, and the full rebind then lets onBindViewHolder deliver it to the
        // row at that position.
        mCheckedPosition = position;
        notifyDataSetChanged();
    }

    /**
     * Called from the rows' own clicks, even while a row is being bound, so it does not redraw.
     */
    @Override
    public void setChosenRadioButton(List<UserPermission> usersPermission,
                                     List<ChooseSharedAccountFragment.UsersWithStatus> usersWithStatuses) {
        // Both lists are kept by reference, so later changes the caller makes to them reach each
        // row on its next bind.
        mUsersPermission = usersPermission;
        mUsersWithStatuses = usersWithStatuses;
    }

    @Override
    public void setDevicePermission(Device.Permission devicePermission) {
        mDevicePermission = devicePermission;
        notifyDataSetChanged();
    }

    public class SharedUserViewHolder extends Adapter.AbstractViewHolder<SharedUser, ShareUserView> {

        private final ShareUserView mView;

        public SharedUserViewHolder(ShareUserView itemView) {
            super(itemView);
            mView = itemView;
        }

        @Override
        public void bind(SharedUser model) {
            // The row reports clicks with the user it finds in its tag.
            mView.setTag(model);
            // Every mode is set before bind(model), so the values are already in place when the
            // row takes the user; new settings belong ahead of that call.
            mView.setRadioAvailable(isRadioAvailable);
            mView.setCrownAvailable(isCrownAvailable);
            mView.setSwitchEnable(isSwitchEnable);
            mView.setEditMode(isEditModeTurnOn);
            mView.setChosenOwner(mChosenOwner);
            mView.setDevicePermission(mDevicePermission);
            mView.setChosenRadioButton(mUsersPermission, mUsersWithStatuses);
            mView.setOnChildClickListener(mOnChildClickListener);
            mView.bind(model);
        }

        @Override
        public View clear() {
            return null;
        }
    }
}
