/*
 * A list row that shows one shared account: email or shared notice, username or pending label, a
 * text-glyph radio marker, a pulsing crown icon and an edit-permission switch. The owner calls the
 * setters first to store mode flags, device permission, chosen owner and checked-user lists, then
 * calls bind, which reads those fields to decide visibility, the radio state and the switch state.
 * bind stores the model in each control's tag, and the click listeners read it back before
 * forwarding to the OnChildClickListener. The crown pulse restarts on bind and on reattach, and is
 * cancelled on detach.
 */
package com.evrinex.enviromonitor.ui.widget.view.settings.gateway

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.util.TypedValue
import android.view.View
import android.widget.CompoundButton
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.core.content.ContextCompat

import com.evrinex.enviromonitor.R
import com.evrinex.enviromonitor.api.response.SharedUser
import com.evrinex.enviromonitor.api.response.UserPermission
import com.evrinex.enviromonitor.domain.device.Device
import com.evrinex.enviromonitor.ui.fragments.device.details.gateway.permission.ChooseSharedAccountFragment
import com.evrinex.enviromonitor.ui.widget.view.WithChildListener
import com.evrinex.login.preferences.LoginPreferences

/**
 * The setters only store values and redraw nothing, so they must be called before bind for the row
 * to reflect them.
 */
class ShareUserView : RelativeLayout, WithChildListener<SharedUser>, Selectable {

    private var mEmail: TextView? = null
    private var mUsername: TextView? = null
    private var mChangeOwnerPending: TextView? = null
    /**
     * The radio is a TextView whose text is switched between two glyph strings; isRadioSelected
     * tracks what it currently shows.
     */
    private var mRadio: TextView? = null
    private var mCrownIcon: TextView? = null
    private var mPermissionSwitch: Switch? = null
    private var mDivider: View? = null

    /**
     * flag that checks if radio button must be displayed
     */
    private var isRadioAvailable: Boolean = false
    //crown mode: the radio button selects the owner
    private var isCrownAvailable: Boolean = false
    //check if the crown is selected
    private var isCrownSelected: Boolean = false
    //check if the radio is selected
    private var isRadioSelected: Boolean = false
    //check if the switch is selected
    private var isSwitchSelected: Boolean = false
    //user permissions used to mark the radio button as checked
    private var mUsersPermission: List<UserPermission>? = null
    //used when no user permissions are set
    private var mUsersWithStatuses: List<ChooseSharedAccountFragment.UsersWithStatus>? = null
    // chosen owner, its radio button is shown as selected
    private var mChosenOwner: SharedUser? = null
    /**
     * if this flag is on - we hide switch permission button
     */
    private var isEditModeTurnOn: Boolean = false
    /**
     * enables the permission switch for other users' accounts
     * */
    private var isSwitchEnable = true
    /**
     * Set only by setCheckedPosition and never cleared, so every later bind outside crown mode
     * shows this row as selected.
     */
    private var isOnlyOneItem: Boolean = false

    private var mDevicePermission: Device.Permission? = null
    private var mOnChildClick: WithChildListener.OnChildClickListener<SharedUser>? = null

    constructor(context: Context) : super(context) {}

    constructor(
        context: Context, attrs: AttributeSet?
    ) : super(context, attrs) {
    }

    constructor(
        context: Context,
        attrs: AttributeSet?,
        defStyleAttr: Int
    ) : super(context, attrs, defStyleAttr) {
    }

    /**
     * Listeners are attached here but only act once bind has put a model into the tags.
     */
    override fun onFinishInflate() {
        super.onFinishInflate()
        mEmail = findViewById<TextView>(R.id.share_user_email_view)
        mUsername = findViewById<TextView>(R.id.share_username_view)
        mPermissionSwitch = findViewById<Switch>(R.id.share_switch_edit_view)
        mCrownIcon = findViewById<TextView>(R.id.share_crown_icon)
        mRadio = findViewById<TextView>(R.id.share_radio_icon)
        mDivider = findViewById(R.id.vertical_line)
        mChangeOwnerPending = findViewById<TextView>(R.id.owner_change_pending_text)

        mRadio?.setOnClickListener(mOnRadioClick)
        mCrownIcon?.setOnClickListener(mOnCrownClick)
        mPermissionSwitch?.setOnCheckedChangeListener(mOnSwitchChangeClick)
    }

    /**
     * Later blocks override earlier ones, so their order decides the final state.
     */
    override fun bind(model: SharedUser?) {
        if (model?.shared == true) {
            mEmail?.setText(R.string.em_permission_already_shared)
            mEmail?.visibility = View.VISIBLE
        } else {
            mEmail?.text = model?.sEmail//email
        }
        val userId = LoginPreferences.getUserId(context)
        //username/pending if there is no login yet
        if (TextUtils.isEmpty(model?.sUsername)) {
            mUsername?.setText(R.string.em_permission_pending_creation)
            mUsername?.setTextColor(resources.getColor(R.color.pending_account))
            mUsername?.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12f)
        } else {
            mUsername?.text = model?.sUsername//username
            mUsername?.setTextColor(resources.getColor(R.color.color_control_activated))
            mUsername?.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16f)
        }

        // The model must not be null: the safe calls above do not protect this dereference.
        mChangeOwnerPending?.visibility = if (isPendingRequest(model!!)) View.VISIBLE else View.GONE

        mRadio?.visibility = if (isRadioAvailable || isCrownAvailable) View.VISIBLE else View.GONE

        // Example: with radio mode on, device permission read and a row that is not the logged-in
        // user, the marker is GONE. In crown-only mode no branch matches and the visibility from
        // the line above stands.
        if (model!!.shared) {
            mRadio?.visibility = View.INVISIBLE
        } else if (isRadioAvailable && ifCanRemoveAccount(model, userId)) {
            mRadio?.visibility = View.VISIBLE
        } else if (isRadioAvailable && !ifCanRemoveAccount(model, userId)) {
            mRadio?.visibility = View.GONE
        }

         // In crown mode only the chosen owner's row is marked. When mChosenOwner is null the
         // radio text is left as a previous bind set it.
         if (isCrownAvailable && mChosenOwner!= null && model?.iUserId == mChosenOwner?.iUserId) {
             mRadio?.setText(R.string.em_ic_radio_with_bird)
             isRadioSelected = true
         } else if (isCrownAvailable && mChosenOwner!= null && model?.iUserId != mChosenOwner?.iUserId) {
             mRadio?.setText(R.string.em_ic_radio_unselected)
             isRadioSelected = false
         }

        // Outside crown mode the mark comes from the lists passed to setChosenRadioButton.
        if (!isCrownAvailable && ifAccountChecked(model)) {
            mRadio?.setText(R.string.em_ic_radio_with_bird)
            isRadioSelected = true
        } else if (!isCrownAvailable && !ifAccountChecked(model)) {
            mRadio?.setText(R.string.em_ic_radio_unselected)
            isRadioSelected = false
        }

        if (!isCrownAvailable && isOnlyOneItem) {
            mRadio?.setText(R.string.em_ic_radio_with_bird)
            isRadioSelected = true
        }

        mCrownIcon?.visibility = View.INVISIBLE
        mDivider?.visibility = if (isCrownAvailable) View.VISIBLE else View.INVISIBLE

        // The logged-in user's own row and pending rows always get a disabled switch; other rows
        // follow isSwitchEnable.
        if ((model?.iUserId != null && userId == model.iUserId) || isPendingRequest(model)) {
            mPermissionSwitch?.isEnabled = false
        } else {
            mPermissionSwitch?.isEnabled = isSwitchEnable
        }

        // The listener is detached while isChecked is set, so the programmatic change neither
        // toggles isSwitchSelected nor sends onSwitchClick. The switch is checked when the user
        // lacks edit rights: read gives checked, write gives unchecked.
        mPermissionSwitch?.setOnCheckedChangeListener(null)
        mPermissionSwitch?.isChecked = !hasEditPermissions(model)
        isSwitchSelected = !hasEditPermissions(model)
        mPermissionSwitch?.setOnCheckedChangeListener(mOnSwitchChangeClick)

        animateCrownIcon(mCrownIcon)

        // Edit or crown mode also hides the pending-owner text shown earlier.
        if (model.shared) {
            mPermissionSwitch?.visibility = View.GONE
        } else if (isEditModeTurnOn || isCrownAvailable) {
            mPermissionSwitch?.visibility = View.GONE
            mChangeOwnerPending?.visibility = View.GONE
        } else {
            mPermissionSwitch?.visibility = View.VISIBLE
        }

        // onAttachedToWindow treats a non-null crown tag as proof that bind has run.
        mRadio?.tag = model
        mCrownIcon?.tag = model
        mPermissionSwitch?.tag = model
    }

    /**
     * True when the device permission is anything but read or read_pending_admin, null included,
     * or when the row is the authorized user. Example: read permission, row user 5, logged-in user
     * 5 gives true.
     */
    private fun ifCanRemoveAccount(sharedUser: SharedUser, authorizedUserId: Int): Boolean {
        return (mDevicePermission != Device.Permission.read &&
                mDevicePermission != Device.Permission.read_pending_admin) ||
                (sharedUser.iUserId != null &&
                sharedUser.iUserId == authorizedUserId)
    }

    /**
     * A non-null mUsersPermission, even an empty one, wins, and mUsersWithStatuses is then
     * ignored. Status entries must also be isChecked. A row with a null iUserId never matches.
     */
    private fun ifAccountChecked(sharedUser: SharedUser): Boolean {
        if (mUsersPermission != null) {
            for (item in mUsersPermission!!) {
                if (sharedUser.iUserId != null && item.iUserId == sharedUser.iUserId) {
                    return true
                }
            }
        } else {
            mUsersWithStatuses?.let {
                for (item in it) {
                    if (sharedUser.iUserId != null && item.iUserId == sharedUser.iUserId && item.isChecked) {
                        return true
                    }
                }
            }
        }

        return false
    }

    override fun setCrownAvailable(isCrownAvailable: Boolean) {
        this.isCrownAvailable = isCrownAvailable
    }

    override fun setChosenOwner(chosenOwner: SharedUser?) {
        mChosenOwner = chosenOwner
    }

    override fun setRadioAvailable(isRadioAvailable: Boolean) {
        this.isRadioAvailable = isRadioAvailable
    }

    override fun setEditMode(isEditModeTurnOn: Boolean) {
        this.isEditModeTurnOn= isEditModeTurnOn
    }

    override fun setSwitchEnable(isSwitchEnable: Boolean) {
        this.isSwitchEnable = isSwitchEnable
    }

    /**
     * The position argument is unused. The click is simulated with this row view as its source, so
     * the listener reads this view's tag, not mRadio's.
     */
    override fun setCheckedPosition(position: Int) {
        isOnlyOneItem = true
        mOnRadioClick.onClick(this)
    }

    /**
     * Stored only; ifAccountChecked reads these on the next bind.
     */
    override fun setChosenRadioButton(usersPermission: List<UserPermission>?, usersWithStatuses: List<ChooseSharedAccountFragment.UsersWithStatus>?) {
        mUsersPermission = usersPermission
        mUsersWithStatuses = usersWithStatuses

    }

    override fun setDevicePermission(devicePermission: Device.Permission?) {
        mDevicePermission = devicePermission
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        if (mCrownIcon?.tag != null) {
            animateCrownIcon(mCrownIcon)
        }
    }

    override fun onDetachedFromWindow() {
        // The listener is cleared before cancel because cancelling also fires onAnimationEnd,
        // which would start the next pulse.
        mCrownIcon?.animate()?.setListener(null)
        mCrownIcon?.animate()?.cancel()
        super.onDetachedFromWindow()
    }

    // pulses the icon alpha between 0.5 and 1 endlessly
    fun animateCrownIcon(icon: View?) {
        // Each half of the pulse lasts 600 ms, so a full cycle takes 1200 ms. The loop runs
        // through end callbacks, not nested calls. View.animate() returns the view's single
        // animator, so the listener is cleared before the next step sets its own.
        val animator = icon!!.animate()
        animator.alpha(0.5f).setDuration(600).setListener(object : AnimatorListenerAdapter() {
            override fun onAnimationEnd(animation: Animator) {
                super.onAnimationEnd(animation)
                animator.setListener(null)
                icon.animate().alpha(1f).setDuration(600).setListener(object : AnimatorListenerAdapter() {
                    override fun onAnimationEnd(animation: Animator) {
                        super.onAnimationEnd(animation)
                        animator.setListener(null)
                        animateCrownIcon(icon)
                    }
                })
            }
        })
    }

    /**
     * A permission string that fails to parse counts as read, so it is not pending.
     */
    private fun isPendingRequest(model: SharedUser): Boolean {
        val permission = try {
            Device.Permission.valueOf(model.sPermissionLevel)
        } catch (ex: Exception) {
            Device.Permission.read
        }

        return (permission == Device.Permission.read_pending_admin || permission == Device.Permission.write_pending_admin)
    }

    /**
     * admin, write and write_pending_admin count as edit rights. read_pending_admin and
     * unparseable values do not.
     */
    private fun hasEditPermissions(model: SharedUser?): Boolean {
        val permission = try {
            Device.Permission.valueOf(model!!.sPermissionLevel)
        } catch (ex: Exception) {
            Device.Permission.read
        }

        return (permission == Device.Permission.admin ||
                permission == Device.Permission.write ||
                permission == Device.Permission.write_pending_admin)
    }

    // perform action on Radio button
    private val mOnRadioClick = OnClickListener { view ->
        if (isCrownAvailable) {
            // State is flipped locally before notifying. In crown mode onCrownClick is sent
            // instead of onRadioClick.
            isRadioSelected = !isRadioSelected
            mRadio?.setText(if (isRadioSelected) R.string.em_ic_radio_with_bird else R.string.em_ic_radio_unselected)
            mOnChildClick?.onCrownClick(view.tag as SharedUser)
        } else {
            isRadioSelected = !isRadioSelected
            mRadio?.setText(if (isRadioSelected) R.string.em_ic_radio_with_bird else R.string.em_ic_radio_unselected)
            if (view.tag != null) {
                mOnChildClick?.onRadioClick(view.tag as SharedUser, isRadioSelected)
            }
        }
    }

    // perform action on Crown icon button
    private val mOnCrownClick = OnClickListener { view ->
        isCrownSelected = !isCrownSelected
        // isCrownSelected is never reset by bind, so a recycled row keeps its toggle.
        mCrownIcon?.setTextColor(ContextCompat.getColor(view.context, if (isCrownSelected) R.color.new_orange else R.color.icon_color))
        mOnChildClick?.onCrownClick(view.tag as SharedUser)
    }

    // perform action on permission Switch
    private val mOnSwitchChangeClick = CompoundButton.OnCheckedChangeListener { compoundButton, _ ->
        isSwitchSelected = !isSwitchSelected
        // isSwitchSelected is flipped rather than read from isChecked; it stays in step only
        // because bind syncs it while the listener is detached.
        if (compoundButton.tag != null) {
            mOnChildClick?.onSwitchClick(compoundButton.tag as SharedUser, isSwitchSelected)
        }
    }

    override fun setOnChildClickListener(onChildClickListener: WithChildListener.OnChildClickListener<*>?) {
        // The type argument is erased, so this cast does not check the element type at runtime.
        mOnChildClick = onChildClickListener as WithChildListener.OnChildClickListener<SharedUser>?
    }
}
