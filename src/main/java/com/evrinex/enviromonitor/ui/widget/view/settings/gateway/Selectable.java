/*
 * Declares a one-way contract from the shared-user adapter to each row. Every member is a void
 * setter, so a row is told its crown, radio, switch, edit-mode and permission settings and reports
 * nothing back through this type.
 */
package com.evrinex.enviromonitor.ui.widget.view.settings.gateway;

import com.evrinex.enviromonitor.api.response.SharedUser;
import com.evrinex.enviromonitor.api.response.UserPermission;
import com.evrinex.enviromonitor.domain.device.Device;
import com.evrinex.enviromonitor.ui.fragments.device.details.gateway.permission.ChooseSharedAccountFragment;

import java.util.List;

/**
 * The selection modes of a shared-user row: which of its controls show, which are enabled and
 * which are checked. The adapter passes its settings to every row.
 */
public interface Selectable {

	void setCrownAvailable(boolean isCrownAvailable);

	void setChosenOwner(SharedUser chosenOwner);

	void setRadioAvailable(boolean isRadioAvailable);

	void setEditMode(boolean isEditModeTurnOn);

	void setSwitchEnable(boolean isSwitchEnable);

	void setCheckedPosition(int position);

	/**
	 * Both lists arrive together in one call, so a row receives the permissions and the users with
	 * status as a matched pair rather than one at a time.
	 */
	void setChosenRadioButton(List<UserPermission> usersPermission,
							  List<ChooseSharedAccountFragment.UsersWithStatus> usersWithStatuses);

	void setDevicePermission(Device.Permission devicePermission);
}
