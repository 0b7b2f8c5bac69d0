/*
 * Lets the user enter an email address and look up matching accounts for a system, then opens
 * either a chooser for the accounts found or an invite flow for an unregistered user. The click
 * listener validates the trimmed email, shows a blocking progress dialog and starts a lookup on
 * the repository's network. The result does not come back from that call; it arrives on the
 * repository's shared callback stream, which initComponentsWithData subscribes to and
 * onDestroyView disposes. The same method also loads the gateway by key and closes the screen if
 * the permission is read-only.
 */
package com.evrinex.enviromonitor.ui.fragments.device.details.gateway.permission

import android.app.ProgressDialog
import android.graphics.Rect
import android.os.Bundle
import android.text.TextUtils
import android.util.Patterns
import android.view.View
import android.widget.EditText
import android.widget.Toast

import com.evrinex.enviromonitor.R
import com.evrinex.enviromonitor.api.response.SharedUser
import com.evrinex.enviromonitor.application.ThisApplication
import com.evrinex.enviromonitor.domain.device.Device
import com.evrinex.enviromonitor.repository.DataRepository
import com.evrinex.enviromonitor.ui.fragments.TitledFragment
import com.evrinex.login.preferences.LoginPreferences

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers

import java.util.ArrayList

class AddSharedUserFragment : TitledFragment() {

    private var mSystemId: Long = 0
    private var isOwnerOfDevice: Boolean = false
    private var mDeviceKey: String? = null
    private var mDisposable: CompositeDisposable? = null

    private var mProgressDialog: ProgressDialog? = null

    private var mEmail: EditText? = null

    private var mKeyboardContainer: View? = null

    /**
     * Nothing is returned here. onResponse picks up the lookup result from the callback stream,
     * matching on its operation id.
     */
    private val mShareEmailClickListener = View.OnClickListener {
        if (validateEmail()) {
            showProgress()
            ThisApplication.get().dataRepository.network.findUsersByEmail(mEmail!!.text
                    .toString()
                    .trim { it <= ' ' },
                    mSystemId.toInt()
            )
        }
    }

    override fun initData(savedInstanceState: Bundle?) {
        super.initData(savedInstanceState)

        // requireArguments throws if the fragment was built without the bundle that newInstance
        // creates.
        mSystemId = requireArguments().getLong(FRAGMENT_DATA_DEVICE_SYS_ID)
        isOwnerOfDevice = requireArguments().getBoolean(FRAGMENT_DATA_DEVICE_OWNER)
        mDeviceKey = requireArguments().getString(FRAGMENT_DATA_DEVICE_KEY)
    }

    override fun initComponents(view: View) {
        super.initComponents(view)
        mEmail = view.findViewById(R.id.add_user_user_email)

        // The listener reads mKeyboardContainer only when a layout pass fires, after the
        // assignment below. Example: a root of 1920 px with a visible frame of 1100 px gives a
        // difference of 820, so the empty view is hidden. Without a keyboard, only the system
        // bars, about 200 px, are left, so the view stays visible.
        view.viewTreeObserver.addOnGlobalLayoutListener {
            val r = Rect()
            //r will be populated with the coordinates of your view that area still visible.
            view.getWindowVisibleDisplayFrame(r)

            val heightDiff = view.rootView.height - (r.bottom - r.top)
            if (heightDiff > 500) { // if more than 500 pixels, its probably a keyboard...
                mKeyboardContainer!!.visibility = View.GONE
            }else {
                mKeyboardContainer!!.visibility = View.VISIBLE
            }
        }

        mKeyboardContainer = view.findViewById(R.id.empty_view)
        view.findViewById<View>(R.id.share_email_button).setOnClickListener(mShareEmailClickListener)
    }

    override fun initComponentsWithData() {
        super.initComponentsWithData()
        mDisposable = CompositeDisposable()
        // This stream carries results for any repository operation, not only this screen's lookup,
        // so onResponse branches on operationId.
        mDisposable?.add(ThisApplication.get().dataRepository.callback.subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe { response -> this.onResponse(response) })
        mDisposable?.add(ThisApplication.get().dataRepository.getGateway(mDeviceKey)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe { device -> checkDevicePermission(device!!) })
    }

    private fun checkDevicePermission(device: Device) {
        if (device.permission == Device.Permission.read) {
            // the user cannot modify permissions so the only valid option is to go back
            popBackstack(1)
        }
    }

    override fun getScreenTitle(): String{
        return getString(R.string.em_permission_add_user_title)
    }

    override fun setContentView(): Int {
        return R.layout.fragment_add_shared_user_fix
    }

    override fun onDestroyView() {
        // mDisposable is created only in initComponentsWithData, so the !! throws if the view is
        // destroyed before that method has run.
        mDisposable!!.dispose()
        super.onDestroyView()
    }

    /**
     * Drops the logged-in user's own account and keeps entries with a null id. Example: a lookup
     * returning ids 5 and 7 for logged-in user 5 leaves [7] and opens the chooser. A result of
     * only [5] leaves an empty list, which opens the invite flow with the trimmed email.
     */
    private fun checkAccountCount(usersOnEmails: ArrayList<SharedUser>) {
        val sharedUsers = ArrayList<SharedUser>()

        val loggedUserId = LoginPreferences.getUserId(requireContext())
        for (sharedUser in usersOnEmails) {
            if (sharedUser.iUserId == null || loggedUserId != sharedUser.iUserId) {
                sharedUsers.add(sharedUser)
            }
        }

        if (sharedUsers.size == 0) {
            addFragment(R.id.fragmentContainerSecondary,
                    InviteUnregisterUserFragment.newInstance(mSystemId, mEmail!!.text.toString().trim { it <= ' ' }),
                    true)

        } else {
            addFragment(R.id.fragmentContainerSecondary,
                    ChooseSharedAccountFragment.newInstance(mDeviceKey, mSystemId, sharedUsers),
                    true)
        }
    }

    private fun validateEmail(): Boolean {
        var rc = true

        val value = mEmail!!.text
            .toString()
            .trim { it <= ' ' }

        when {
            TextUtils.isEmpty(value) -> {
                showErrorMessage(getString(R.string.common_error), getString(R.string.em_fill_email))
                rc = false
            }
            !Patterns.EMAIL_ADDRESS.matcher(value).matches() -> {
                showErrorMessage(getString(R.string.common_error),
                        getString(R.string.em_error_invalid_address_try_again))
                rc = false
            }
        }

        return rc
    }

    private fun onResponse(callback: DataRepository.RepositoryCallback) {
        // Responses that arrive after the fragment has lost its activity or been detached are
        // ignored, so they never touch views or resources.
        if (activity == null || isDetached) {
            return
        }
        hideProgress()

        // result of the find-users-by-email request
        if (callback.operationId == 1026) {
            if (callback.hasError()) {
                Toast.makeText(context, callback.e.localizedMessage, Toast.LENGTH_SHORT).show()
            } else {
                // The callback's data is cast straight to a list of SharedUser. Any other payload
                // type would throw here.
                checkAccountCount(callback.data as ArrayList<SharedUser>)
            }
        } else {
            // Any other operation that succeeds closes this screen; an error shows a dialog and
            // keeps the screen open.
            if (callback.hasError()) {
                showErrorMessage(getString(R.string.common_error), callback.e.message)
            } else {
                hideProgress()
                popBackstack(1)
            }
        }
    }

    private fun showProgress() {
        // Each call creates a new dialog. hideProgress hides only the one most recently stored in
        // mProgressDialog.
        mProgressDialog = ProgressDialog(activity, R.style.Theme_AppTheme_DialogTheme_Alert).apply {
            setCancelable(false)
            setMessage(getString(R.string.em_progress_dialog_applying_changes_message))
            show()
        }
    }

    private fun hideProgress() {
        if (activity != null && !isDetached) {
            mProgressDialog?.hide()
        }
    }

    companion object {
        private const val FRAGMENT_DATA_DEVICE_KEY = "device_key"
        private const val FRAGMENT_DATA_DEVICE_SYS_ID = "device_sys_id"
        private const val FRAGMENT_DATA_DEVICE_OWNER = "device_owner"
        @JvmStatic
        fun newInstance(systemId: Long, isOwnerOfDevice: Boolean, deviceKey: String?): AddSharedUserFragment {
            val args = Bundle().apply {
                putLong(FRAGMENT_DATA_DEVICE_SYS_ID, systemId)
                putBoolean(FRAGMENT_DATA_DEVICE_OWNER, isOwnerOfDevice)
                putString(FRAGMENT_DATA_DEVICE_KEY, deviceKey)
            }

            return AddSharedUserFragment().apply { arguments = args }
        }
    }
}
