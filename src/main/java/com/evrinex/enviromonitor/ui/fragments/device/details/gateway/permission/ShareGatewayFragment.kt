/*
 * Runs the sharing screen for one gateway. It shows the owner on a partly bold line, lists the
 * other shared users, and lets the user add or delete users, switch them between read and write,
 * and start, cancel, accept or decline an ownership transfer. On creation it reads the device key
 * and an initial user list from its arguments, then subscribes to the repository for the gateway
 * and for a stream of operation callbacks. Network calls are sent without waiting for a reply, and
 * their results reach onResponse through that stream. One bottom button changes its action with
 * mCurrentMode, and the toolbar edit and cancel items switch the list between browsing and
 * deletion.
 */
package com.evrinex.enviromonitor.ui.fragments.device.details.gateway.permission

import android.app.ProgressDialog
import android.os.Bundle
import android.text.SpannableStringBuilder
import android.view.View
import android.widget.Button
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat
import androidx.recyclerview.widget.RecyclerView

import com.evrinex.enviromonitor.R
import com.evrinex.enviromonitor.api.response.SharedUser
import com.evrinex.enviromonitor.api.response.UserPermission
import com.evrinex.enviromonitor.application.ThisApplication
import com.evrinex.enviromonitor.domain.device.Device
import com.evrinex.enviromonitor.repository.DataRepository
import com.evrinex.enviromonitor.ui.adapters.SharedUserAdapter
import com.evrinex.enviromonitor.ui.fragments.TitledFragment
import com.evrinex.enviromonitor.ui.widget.view.WithChildListener
import com.evrinex.enviromonitor.utils.CustomTypefaceSpan
import com.evrinex.login.preferences.LoginPreferences

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers

class ShareGatewayFragment : TitledFragment(), ChangeOwnerDialogFragment.OnChangeOwnerButtonListener {
    /**
     * Users picked for deletion with the radio buttons. onRadioClick adds and removes them, and
     * the list is cleared after each delete.
     */
    private var mUsersToDelete: MutableList<SharedUser>? = null
    /**
     * Shared users behind the list. initDetails refills this list in place, and findOwner removes
     * its admin entry.
     */
    private var mUsers: MutableList<SharedUser>? = null
    private var mDeviceKey: String? = null
    private var mDevice: Device? = null
    /**
     * User whose crown was tapped in change-owner mode. The make-owner action shows an error and
     * stops while this is null.
     */
    private var mUserToChangeOwner: SharedUser? = null
    private var mAdapter: SharedUserAdapter? = null
    private var mDisposable: CompositeDisposable? = null
    /**
     * True when the device permission is owner or admin. It is set in updateDeviceOwnerState and
     * controls the change-owner button and the path that cancels a pending transfer.
     */
    private var isOwnerOfDevice = false
    private var mProgressDialog: ProgressDialog? = null
    /**
     * Holds the same selection as mUsersToDelete, as UserPermission entries, so the adapter can
     * redraw which radio buttons are on.
     */
    private var mCheckedUsers: MutableList<UserPermission>? = null

    /**
     * Decides what the bottom button does: add (value 1, the same value as MODE_EDIT), delete or
     * change owner.
     */
    private var mCurrentMode = MODE_EDIT
    /**
     * Holds MODE_CANCEL while the toolbar edit mode is open and MODE_EDIT otherwise.
     */
    private var mEditMode = MODE_EDIT

    /**
     * The logged-in user's own entry while it holds a pending level. The decline button reads it.
     */
    private var mCurrentUser: SharedUser? = null
    private var handsUpContainer: RelativeLayout? = null
    private var handsUpLine: View? = null

    private var mUserList: RecyclerView? = null
    private var mOwner: TextView? = null
    private var mChangeOwner: Button? = null
    private var mAddNewUser: Button? = null
    /**
     * Toggle for the change-owner button. It flips on each press that does not cancel a pending
     * transfer.
     */
    private var isChangeOwner = false

    /**
     * MODE_ADD has the same value as MODE_EDIT, so the add branch runs whenever the screen is in
     * its default mode. For example, with mCurrentMode = 1 the listener opens
     * AddSharedUserFragment in the secondary container.
     */
    private val mOnAddButtonClickListener = View.OnClickListener {
        when (mCurrentMode) {
            MODE_ADD -> {
                mDevice?.let { device -> addFragment(
                    R.id.fragmentContainerSecondary,
                    AddSharedUserFragment.newInstance(device.systemId, isOwnerOfDevice, mDeviceKey),
                    true
                )
                }
            }
            MODE_DELETE -> {
                // An empty selection shows an error and sends no request.
                if (mUsersToDelete!!.size == 0) {
                    showErrorMessage("", getString(R.string.em_select_one_to_delete))
                } else {
                    showProgress()
                    var isPopBackStack =false
                    // Admin entries in the selection are skipped. Every other user gets a delete
                    // request whose result is not awaited, and is removed at once from the local
                    // list, from mCheckedUsers and from the view.
                    mUsersToDelete!!.forEach { user ->
                        if (user.sPermissionLevel != Device.Permission.admin.name) {
                            // Records whether the logged-in user removed their own entry. If so,
                            // the back stack is popped to the dashboard after the loop.
                            if (user.iUserId != null && user.iUserId == LoginPreferences.getUserId(requireContext())) {
                                isPopBackStack=true
                            }
                            ThisApplication.get().dataRepository
                                .network.deleteSharedUser(mDevice!!.systemId,
                                    user.iUserId!!
                                )
                            mUsers?.remove(user)
                            mAdapter?.notifyDataSetChanged()

                            // Removes only the first entry with a matching id, then breaks at once
                            // so the list is not changed again while it is being iterated.
                            for (userPermission in mCheckedUsers!!) {
                                if (user.iUserId == userPermission.iUserId) {
                                    mCheckedUsers!!.remove(userPermission)
                                    break
                                }
                            }
                            mDevice?.apply {
                                updateActionsState(permission != Device.Permission.read && permission != Device.Permission.read_pending_admin)
                            }
                        }
                    }
                    hideProgress()
                    if(isPopBackStack){
                        popBackstackToDashboard()
                    }
                    // Redraws the radio buttons from the reduced checked list, then empties the
                    // selection for the next delete.
                    mAdapter!!.setChosenRadioButton(mCheckedUsers, null)
                    mUsersToDelete!!.clear()
                }
            }
            MODE_CHANGE_OWNER -> {
                // A crown must be picked before the transfer can be confirmed.
                if (mUserToChangeOwner == null) {
                    showErrorMessage(getString(
                        R.string.em_cannot_change_owner),
                        getString(R.string.em_select_one_user)
                    )
                } else {
                    // The button goes back to the blue add style before the confirmation dialog
                    // opens. If the dialog is cancelled, onCancelButtonClick restores the orange
                    // make-owner look.
                    mAddNewUser!!.background =
                        resources.getDrawable(R.drawable.back_blue_btn_selector)
                    mAddNewUser!!.setText( R.string.em_permission_add_user_title)
                    ChangeOwnerDialogFragment
                        .newInstance(mUserToChangeOwner)
                        .show(childFragmentManager, ChangeOwnerDialogFragment::class.java.name)
                }
            }
        }
    }

    /**
     * Enters change-owner mode. The change-owner button becomes a cancel button, the bottom button
     * becomes the orange make-owner action, and crowns appear on the rows.
     */
    private fun clickChangeOwner() {
        mCurrentMode = MODE_CHANGE_OWNER
        mChangeOwner?.setText(R.string.common_general_cancel)
        mAddNewUser?.setBackgroundColor(resources.getColor(R.color.new_orange))
        mAddNewUser?.setText(R.string.em_permission_make_owner)
        mAdapter?.setCrownAvailable(true)
    }

    /**
     * Leaves change-owner mode. It restores both buttons, hides the crowns and clears the owner
     * highlighted in the adapter.
     */
    private fun cancelChangeOwner() {
        mCurrentMode = MODE_EDIT
        mChangeOwner?.setText(R.string.em_permissions_change_owner)
        mChangeOwner?.setBackgroundResource(R.drawable.back_blue_btn_selector)
        mAddNewUser?.setBackground(resources.getDrawable(R.drawable.back_blue_btn_selector))
        mAddNewUser?.setText(R.string.em_permission_add_user_title)
        mAdapter?.setCrownAvailable(false)
        mAdapter?.setChosenOwner(null)
    }

    private val mChangeOwnerClickListener = View.OnClickListener {
        // Applies when this user owns the device and some user already holds a pending level. The
        // button then cancels the transfer by sending that user's real level back, e.g.
        // write_pending_admin becomes write, and the reply arrives through onResponse.
        if (checkChangeOwnerPending()) {
            mCurrentMode = MODE_EDIT
            val pendingPermissionUser = findUserWithPendingPermission()
            if (pendingPermissionUser != null) {
                showProgress()
                val response: MutableList<UserPermission> =
                    ArrayList()
                response.add(UserPermission(pendingPermissionUser.iUserId!!, obtainRealPermission(pendingPermissionUser)))
                ThisApplication.get()
                    .dataRepository.network.grantPermissionById(
                        mDevice!!.systemId,
                        response
                    )
            }
        } else {
            // Otherwise the button toggles change-owner mode. If the toolbar edit mode is open, it
            // is closed first so that deletion and owner selection are never active together.
            if (!isChangeOwner) {
                if (mEditMode == MODE_CANCEL) {
                    onMenuCancelClick()
                }
                clickChangeOwner()
            } else {
                cancelChangeOwner()
            }
            isChangeOwner = !isChangeOwner
        }
    }

    private val mOnChildClickListener = object : WithChildListener.OnChildClickListener<SharedUser> {
        // Stores the tapped crown's user as the ownership candidate and highlights that user.
        override fun onCrownClick(item: SharedUser) {
            mUserToChangeOwner = item
            mAdapter?.setChosenOwner(item)
        }

        // Toggles the tapped user in both selection lists, matching by id. A first tap adds the
        // user and a second tap on the same user removes it.
        override fun onRadioClick(item: SharedUser, state: Boolean) {
            var isContains = false
            for (user in mUsersToDelete!!) {
                if (user.iUserId == item.iUserId) {
                    mUsersToDelete?.remove(user)
                    isContains = true
                    break
                }
            }
            if (!isContains) {
                mUsersToDelete?.add(item)
            }
            isContains = false
            for (user in mCheckedUsers!!) {
                if (user.iUserId == item.iUserId) {
                    mCheckedUsers?.remove(user)
                    isContains = true
                    break
                }
            }
            if (!isContains) {
                mCheckedUsers?.add(UserPermission(item.iUserId!!, item.sPermissionLevel))
            }
            mAdapter?.setChosenRadioButton(mCheckedUsers, null)
        }

        // Grants read when the switch is on and write when it is off. The progress dialog stays
        // open until the reply reaches onResponse.
        override fun onSwitchClick(item: SharedUser, state: Boolean) {
            showProgress()
            val response: MutableList<UserPermission> =
                ArrayList()
            response.add(UserPermission(item.iUserId!!,
                if (state) Device.Permission.read.name else Device.Permission.write.name) )
            ThisApplication.get()
                .dataRepository.network.grantPermissionById(
                    mDevice!!.systemId,
                    response
                )
        }
    }

    /**
     * Runs when the confirmation dialog is cancelled. Change-owner mode stays active, so the
     * bottom button and the crowns are restored to that mode.
     */
    override fun onCancelButtonClick() {
        mAddNewUser?.setBackgroundColor(resources.getColor(R.color.new_orange))
        mAddNewUser?.setText(R.string.em_permission_make_owner)
        mAdapter?.setCrownAvailable(true)
        mAdapter?.notifyDataSetChanged()
    }

    /**
     * Confirms the transfer by giving the chosen user a pending level based on their current one.
     * For example, read becomes read_pending_admin and any other level becomes
     * write_pending_admin.
     */
    override fun onChangeButtonClick(user: SharedUser) {
        showProgress()
        val response: MutableList<UserPermission> =
            ArrayList()
        response.add(
            UserPermission(
                user.iUserId!!,
                obtainPendingPermission(user)
            )
        )
        ThisApplication.get().dataRepository.network.grantPermissionById(mDevice!!.systemId, response)
    }

    /**
     * Reads the device key and initial user list that newInstance put into the arguments.
     * findOwner later needs mUsers to be present.
     */
    override fun initData(savedInstanceState: Bundle?) {
        super.initData(savedInstanceState)
        mDeviceKey = requireArguments().getString(FRAGMENT_DATA_DEVICE_KEY)
        mUsers = requireArguments().getParcelableArrayList(FRAGMENT_DATA_SHARED_USERS)
        mUsersToDelete = ArrayList()
        mCheckedUsers = ArrayList()
    }

    override fun initComponents(view: View) {
        super.initComponents(view)
        mUserList = view.findViewById(R.id.users_list)
        mOwner = view.findViewById(R.id.owner_name_view)
        mChangeOwner = view.findViewById(R.id.change_owner_button)
        mChangeOwner?.setOnClickListener(mChangeOwnerClickListener)
        mAddNewUser = view.findViewById(R.id.add_user_button)
        mAddNewUser?.setOnClickListener(mOnAddButtonClickListener)
        handsUpContainer = view.findViewById(R.id.invited_user_container)
        handsUpLine = view.findViewById(R.id.permissions_device_owner_divider)
        val btnAccept: View = view.findViewById(R.id.accept_button)
        btnAccept.setOnClickListener(onAcceptButtonClickListener)
        val btnDecline: View = view.findViewById(R.id.decline_button)
        btnDecline.setOnClickListener(onDeclineButtonClickListener)

        // Cancel starts hidden. updateMenu swaps which of edit and cancel is visible.
        mToolbar.menu.findItem(R.id.action_cancel).isVisible = false
        mToolbar.setOnMenuItemClickListener { item ->
            when (item.itemId) {
                R.id.action_edit -> {
                    // while the list is being edited, mEditMode holds MODE_CANCEL
                    mEditMode = MODE_CANCEL
                    // If change-owner mode is active it is cancelled here. isChangeOwner is
                    // flipped too, so the next change-owner press enters the mode again.
                    if (mCurrentMode == MODE_CHANGE_OWNER) {
                        isChangeOwner = !isChangeOwner
                        cancelChangeOwner()
                    }
                    mAddNewUser?.visibility = View.VISIBLE
                    updateMenu(true)
                    updateActionItems(true)
                }
                R.id.action_cancel -> {
                    mEditMode = MODE_EDIT
                    onMenuCancelClick()
                }
            }
            // Returning false reports the menu click as not consumed.
            false
        }
    }

    /**
     * Leaves toolbar edit mode. On read-only devices (read or read_pending_admin) it also hides
     * the add button.
     */
    private fun onMenuCancelClick() {
        mDevice?.apply {
            if (mDevice!!.permission == Device.Permission.read || mDevice!!.permission == Device.Permission.read_pending_admin) {
                mAddNewUser!!.visibility = View.GONE
            }
        }
        updateMenu(false)
        updateActionItems(false)
    }

    /**
     * The gateway and callback subscriptions share one CompositeDisposable, which onDestroyView
     * disposes. findOwner runs at once on the argument list, so the screen is filled before any
     * network result arrives.
     */
    override fun initComponentsWithData() {
        super.initComponentsWithData()
        mDisposable = CompositeDisposable()
        mDisposable!!.add(
            ThisApplication.get()
                .dataRepository.getGateway(mDeviceKey).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe { device -> initDetails(device) })
        mDisposable!!.add(
            ThisApplication.get().dataRepository.callback.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe { callback -> onResponse(callback) })
        findOwner()
    }

    override fun onDestroyView() {
        mDisposable!!.dispose()
        super.onDestroyView()
    }

    /**
     * updateDeviceOwnerState assigns mDevice, and it must run before the permission check below
     * reads it.
     */
    private fun initDetails(device: Device) {
        updateDeviceOwnerState(device)
        updateActionsState(mDevice!!.permission != Device.Permission.read && mDevice!!.permission != Device.Permission.read_pending_admin)
        mDisposable?.add(
            ThisApplication.get()
                .dataRepository.getSharedUsers(device.systemId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe { users ->
                    mUsers?.clear()
                    // Refills the same list object instead of assigning a new one.
                    // checkPendingRequest must run before findOwner, because findOwner removes the
                    // admin entry that checkPendingRequest looks for.
                    mUsers?.addAll(users)
                    checkPendingRequest(mUsers!!, device)
                    findOwner()
                }
        )
    }

    /**
     * Finds the first admin entry and shows it as "name - email", with everything before the last
     * space in bold, then removes it from mUsers. Example: "Ann" and "mail" give "Ann - mail"; the
     * last space is at index 5, so "Ann -" is bold. The adapter and the change-owner label are
     * refreshed even when no admin is found.
     */
    private fun findOwner() {
        synchronized(mUsers!!) {
            for (i in mUsers!!.indices) {
                val user = mUsers!![i]
                if (user.sPermissionLevel == Device.Permission.admin.name) {
                    val name = StringBuilder(user.sUsername).append(" - ").append(user.sEmail).toString()
                    val spannableName = SpannableStringBuilder(name)
                    val boldStartIndex = name.lastIndexOf(" ")
                    spannableName.setSpan(CustomTypefaceSpan(ResourcesCompat.getFont(
                        requireContext(),
                        R.font.merriweather_bold)), 0, boldStartIndex, 0)
                    mOwner!!.text = spannableName
                    mUsers!!.remove(user)
                    break
                }
            }
        }
        initAdapter()
        updateChangeOwner()
    }

    /**
     * The first call builds the adapter on mUsers with radio buttons and crowns hidden. Later
     * calls apply the same flags again and notify the adapter. Switches are enabled only for a
     * known device whose permission is neither read nor read_pending_admin.
     */
    private fun initAdapter() {
        if (mAdapter == null) {
            mAdapter = SharedUserAdapter(context, mUsers)
            mAdapter?.setRadioAvailable(false)
            mAdapter?.setCrownAvailable(false)
            mAdapter?.setSwitchEnable(mDevice != null && (
                    mDevice!!.permission != Device.Permission.read &&
                    mDevice!!.permission != Device.Permission.read_pending_admin))
            mAdapter?.setOnChildClickListener(mOnChildClickListener)
            mDevice?.apply { mAdapter?.setDevicePermission(mDevice!!.permission) }
            mUserList?.adapter = mAdapter
        } else {
            if (mUserList?.adapter == null) {
                mUserList?.adapter = mAdapter
            }
            mAdapter?.setRadioAvailable(false)
            mAdapter?.setCrownAvailable(false)
            mAdapter?.setSwitchEnable(mDevice != null && (
                    mDevice!!.permission != Device.Permission.read &&
                    mDevice!!.permission != Device.Permission.read_pending_admin))
            mDevice?.apply { mAdapter?.setDevicePermission(mDevice!!.permission) }
            mAdapter?.notifyDataSetChanged()
        }
        // Resets the menu to non-edit, which also sets mCurrentMode back to MODE_EDIT.
        updateMenu(false)

        mDevice?.apply {
            updateActionsState(permission != Device.Permission.read && permission != Device.Permission.read_pending_admin)
        }
    }

    /**
     * Only sets the cancel label. onResponse sets the label back.
     */
    private fun updateChangeOwner() {
        val pendingPermissionUser = findUserWithPendingPermission()
        if (pendingPermissionUser != null) {
            mChangeOwner?.setText(R.string.em_change_ownership_cancel_change_owner)
        }
    }

    /**
     * Sets mCurrentMode to MODE_DELETE in edit mode and to MODE_EDIT otherwise. Edit and cancel
     * are disabled for a loaded but empty list and enabled when the list is null. Exactly one of
     * the two is visible.
     */
    private fun updateMenu(isEdit: Boolean) {
        mCurrentMode = if (isEdit) MODE_DELETE else MODE_EDIT
        if (mUsers != null) {
            if (mUsers!!.size == 0) {
                mToolbar.menu.findItem(R.id.action_edit).isEnabled = false
                mToolbar.menu.findItem(R.id.action_cancel).isEnabled = false
            } else {
                mToolbar.menu.findItem(R.id.action_edit).isEnabled = true
                mToolbar.menu.findItem(R.id.action_cancel).isEnabled = true
            }
        } else {
            mToolbar.menu.findItem(R.id.action_edit).isEnabled = true
            mToolbar.menu.findItem(R.id.action_cancel).isEnabled = true
        }
        mToolbar.menu.findItem(R.id.action_edit).isVisible = !isEdit
        mToolbar.menu.findItem(R.id.action_cancel).isVisible = isEdit
        mToolbar.updateStyle()
    }

    /**
     * In edit mode the bottom button becomes the orange delete-selected action and the row radio
     * buttons appear. Otherwise it becomes the primary-coloured add-user action and the radio
     * buttons are hidden.
     */
    private fun updateActionItems(isEdit: Boolean) {
        mAddNewUser?.setBackgroundColor(if (isEdit)
            ContextCompat.getColor(requireContext(), R.color.new_orange)
            else
            ContextCompat.getColor(requireContext(), R.color.color_primary)
        )
        mAddNewUser?.setText(if (isEdit) R.string.em_permission_delete_selected else R.string.em_permission_add_user_title)

        mAdapter?.setEditMode(isEdit)
        mAdapter?.setRadioAvailable(isEdit)
    }

    /**
     * The add button shows for owners and admins, or when isShow is true. An empty list disables
     * change-owner and edit and returns early, leaving the change-owner visibility unchanged.
     * Otherwise change-owner shows only when the user owns the device and isShow is true.
     */
    private fun updateActionsState(isShow: Boolean) {
        mAddNewUser?.visibility = if (isOwnerOfDevice || isShow) View.VISIBLE else View.GONE

        if (mUsers != null && (mUsers!!.size == 0)) {
            mChangeOwner?.isEnabled = false
            mToolbar.menu.findItem(R.id.action_edit).isEnabled = false
            mToolbar.updateStyle()
            return
        } else {
            mChangeOwner?.isEnabled = true
            mToolbar.menu.findItem(R.id.action_edit).isEnabled = true
        }

        mChangeOwner?.visibility = if (isOwnerOfDevice && isShow) View.VISIBLE else View.GONE
        mToolbar.menu.findItem(R.id.action_edit).isVisible = true
        mToolbar.updateStyle()
    }

    /**
     * Both owner and admin count as owning the device.
     */
    private fun updateDeviceOwnerState(device: Device) {
        mDevice = device
        isOwnerOfDevice = (device.permission == Device.Permission.owner ||
                device.permission == Device.Permission.admin)
    }

    /**
     * The invitation container shows only when the list contains an admin and the logged-in user's
     * own entry holds read_pending_admin or write_pending_admin. That entry is stored in
     * mCurrentUser, or null is stored when there is none.
     */
    private fun checkPendingRequest(users: List<SharedUser>, device: Device) {
        var owner: SharedUser? = null
        var currentUser: SharedUser? = null
        for (i in users.indices) {
            val user = users[i]
            if (user.sPermissionLevel == Device.Permission.admin.name) {
                owner = user
            }
            if (LoginPreferences.getUserId(requireContext()) == user.iUserId)
                if ((user.sPermissionLevel == Device.Permission.read_pending_admin.name)
                    || user.sPermissionLevel == Device.Permission.write_pending_admin.name) {
                    currentUser = user
                }
        }
        mCurrentUser = currentUser
        if (owner != null && currentUser != null) {
            showInvitedContainer(true)
        }
    }

    /**
     * Returns false for every non-owner, so for them the change-owner button only toggles the
     * mode.
     */
    private fun checkChangeOwnerPending(): Boolean {
        return if (!isOwnerOfDevice) false else findUserWithPendingPermission() != null
    }

    /**
     * Returns the first user in list order that holds a pending level, or null if none does.
     */
    private fun findUserWithPendingPermission(): SharedUser? {
        for (i in mUsers!!.indices) {
            val user = mUsers!![i]
            if (user.sPermissionLevel == Device.Permission.read_pending_admin.name
                || user.sPermissionLevel == Device.Permission.write_pending_admin.name
            ) {
                return user
            }
        }
        return null
    }

    /**
     * Sends an acceptance for this device. The result comes back through the callback stream.
     */
    private val onAcceptButtonClickListener = View.OnClickListener {
        showProgress()
        if (mDevice == null) {
            return@OnClickListener
        }
        ThisApplication.get().dataRepository.network.acceptOwnership(mDevice!!.systemId)
    }

    /**
     * Declines by sending the current user's real level, e.g. read_pending_admin is sent as read.
     */
    private val onDeclineButtonClickListener = View.OnClickListener {
        showProgress()
        if (mCurrentUser == null) {
            return@OnClickListener
        }
        val permission: String = obtainRealPermission(mCurrentUser!!)
        ThisApplication.get().dataRepository.network.declineOwnership(mDevice!!.systemId, permission)
    }

    /**
     * read_pending_admin maps to read. Every other level maps to write.
     */
    private fun obtainRealPermission(user: SharedUser): String {
        return if (user.sPermissionLevel == Device.Permission.read_pending_admin.name) {
            Device.Permission.read.name
        } else {
            Device.Permission.write.name
        }
    }

    /**
     * Works in the opposite direction: read becomes read_pending_admin and any other level becomes
     * write_pending_admin.
     */
    private fun obtainPendingPermission(selectedUser: SharedUser): String {
        return if ((selectedUser.sPermissionLevel == Device.Permission.read.name)) {
            Device.Permission.read_pending_admin.name
        } else {
            Device.Permission.write_pending_admin.name
        }
    }

    /**
     * The invitation panel and the change-owner button are shown one at a time, and the divider
     * line follows the button.
     */
    private fun showInvitedContainer(isShouldShow: Boolean) {
        handsUpContainer!!.visibility = if (isShouldShow) View.VISIBLE else View.GONE
        mChangeOwner!!.visibility = if (isShouldShow) View.GONE else View.VISIBLE
        handsUpLine!!.visibility = if (isShouldShow) View.GONE else View.VISIBLE
    }

    /**
     * Ignores callbacks once the fragment has no activity or is detached. Results are sorted by
     * operation id, and every branch closes the progress dialog.
     */
    private fun onResponse(callback: DataRepository.RepositoryCallback) {
        if (activity == null || isDetached)
            return
        hideProgress()
        when (callback.operationId) {
            // On success this branch resets the change-owner label and mode, then applies each
            // returned user's level.
            1027 -> {
                if (callback.hasError()) {
                    hideProgress()
                    showErrorMessage(getString(R.string.common_error), callback.e.message)
                } else {
                    hideProgress()
                    mChangeOwner!!.setText(R.string.em_permissions_change_owner)
                    mCurrentMode = MODE_EDIT
                    val users = callback.data as ArrayList<SharedUser>?
                    for (user in users!!) {
                        changePermissionResponse(user)
                    }
                }
            }
            // Hides the invitation in both outcomes. On success it restores the change-owner
            // button and reloads the details and shared users through initDetails.
            1007 -> {
                showInvitedContainer(false)
                if (callback.hasError()) {
                    hideProgress()
                } else {
                    hideProgress()
                    mChangeOwner!!.setText(R.string.em_permissions_change_owner)
                    mChangeOwner!!.setBackgroundResource(R.drawable.back_blue_btn_selector)
                    initDetails(mDevice!!)
                }
            }
            // On success this branch hides the change-owner button, copies the returned level into
            // the current user's entry, redraws the list and clears mCurrentUser.
            1008 -> {
                showInvitedContainer(false)
                if (callback.hasError()) {
                    hideProgress()
                } else {
                    hideProgress()
                    mChangeOwner!!.visibility = View.GONE
                    mCurrentUser!!.sPermissionLevel = (callback.data as SharedUser).sPermissionLevel
                    mAdapter?.notifyDataSetChanged()
                    mCurrentUser = null
                }
            }
            // On success a single returned user is applied through changePermissionResponse.
            1009 -> {
                if (callback.hasError()) {
                    hideProgress()
                } else {
                    hideProgress()
                    changePermissionResponse(callback.data as SharedUser)
                }
            }
            // On success this branch leaves edit mode, resetting both the menu and the bottom
            // button.
            1010 -> {
                if (callback.hasError()) {
                    hideProgress()
                } else {
                    hideProgress()
                    updateMenu(false)
                    updateActionItems(false)
                }
            }
        }
    }

    /**
     * A pending or admin level in the reply switches the change-owner button to its cancel label
     * and hides the crowns. The local user with the same id takes the new level, and then the
     * whole list is passed to the adapter.
     */
    private fun changePermissionResponse(sharedUser: SharedUser) {
        if (isPendingPermissionRequest(sharedUser)) {
            mChangeOwner!!.setText(R.string.em_change_ownership_cancel_change_owner)
            mChangeOwner!!.setBackgroundResource(R.drawable.back_blue_btn_selector)
            mAdapter!!.setCrownAvailable(false)
        }
        val user: SharedUser? = findUserByUserId(sharedUser.iUserId!!)
        if (user != null) {
            user.sPermissionLevel = sharedUser.sPermissionLevel
            updateUser(user)
        }
        mAdapter?.setNewData(mUsers)
    }

    /**
     * Creates a new, non-cancelable dialog on each call. Nothing is shown when the fragment is
     * detached, has no activity, or its activity is finishing.
     */
    private fun showProgress() {
        if (isDetached || activity == null || requireActivity().isFinishing) {
            return
        }
        mProgressDialog = ProgressDialog(activity, R.style.Theme_AppTheme_DialogTheme_Alert)
        mProgressDialog?.setCancelable(false)
        mProgressDialog?.setMessage(getString(R.string.em_progress_dialog_applying_changes_message))
        mProgressDialog?.show()
    }

    /**
     * Hides the most recently created dialog.
     */
    private fun hideProgress() {
        if (activity == null || isDetached) {
            return
        }
        mProgressDialog?.hide()
    }

    /**
     * An admin level counts here as well as the two pending levels.
     */
    private fun isPendingPermissionRequest(responseUser: SharedUser): Boolean {
        return ((responseUser.sPermissionLevel == Device.Permission.read_pending_admin.name) ||
                (responseUser.sPermissionLevel == Device.Permission.write_pending_admin.name) ||
                (responseUser.sPermissionLevel == Device.Permission.admin.name))
    }

    /**
     * Entries with a null id never match.
     */
    private fun findUserByUserId(userId: Int): SharedUser? {
        for (user in mUsers!!) {
            if (user.iUserId != null && (userId == user.iUserId)) {
                return user
            }
        }
        return null
    }

    /**
     * Replaces every entry whose id matches with updatedUser.
     */
    private fun updateUser(updatedUser: SharedUser) {
        for (user in mUsers!!) {
            if (updatedUser.iUserId == user.iUserId) {
                mUsers!![mUsers!!.indexOf(user)] = updatedUser
            }
        }
    }

    override fun getScreenTitle(): String {
        return getString(R.string.dm_sharing)
    }

    override fun setContentView(): Int {
        return R.layout.fragment_permissions_fix
    }

    companion object {
        private const val FRAGMENT_DATA_DEVICE_KEY = "device_key"
        private const val FRAGMENT_DATA_SHARED_USERS = "shared_users"

        /**
         * MODE_ADD reuses the value 1, so add and edit are one state. MODE_CANCEL (0) is only ever
         * stored in mEditMode.
         */
        private const val MODE_EDIT = 1
        private const val MODE_ADD = MODE_EDIT
        private const val MODE_DELETE = 2
        private const val MODE_CHANGE_OWNER = 3
        private const val MODE_CANCEL = 0

        /**
         * Copies the users into an ArrayList, because the bundle stores parcelable array lists.
         */
        @JvmStatic
        fun newInstance(
            deviceKey: String?,
            users: List<SharedUser>
        ): ShareGatewayFragment {
            val arguments = Bundle()
            arguments.putString(FRAGMENT_DATA_DEVICE_KEY, deviceKey)
            arguments.putParcelableArrayList(FRAGMENT_DATA_SHARED_USERS, ArrayList(users))
            val fragment = ShareGatewayFragment()
            fragment.arguments = arguments
            return fragment
        }
    }
}
