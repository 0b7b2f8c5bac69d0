/*
 * Invites an email that has no account to share a system, then closes once the backend confirms.
 * initData reads the system id and email from the arguments that newInstance stored, and it must
 * run before initComponents, which shows that email and wires the read/write switch. Send shows a
 * blocking progress dialog and fires addSharedUser on the network layer without waiting for it.
 * The answer comes back on the repository's shared callback stream, which initComponentsWithData
 * subscribes to on the main thread. onResponse picks out that answer, hides the progress and
 * leaves on success; onDestroyView ends both the subscription and the dialog.
 */
package com.evrinex.enviromonitor.ui.fragments.device.details.gateway.permission

import android.app.ProgressDialog
import android.os.Bundle
import android.view.View

import com.evrinex.enviromonitor.R
import com.evrinex.enviromonitor.application.ThisApplication
import com.evrinex.enviromonitor.domain.device.Device
import com.evrinex.enviromonitor.repository.DataRepository
import com.evrinex.enviromonitor.ui.fragments.TitledFragment

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers

import solnero.android.altoros.solnero.databinding.FragmentAddUnregistreredUserFixBinding

/**
 * Shown when no account uses the entered email: invites that email to the system with read or
 * read-write permission. As in the account picker, a checked switch means read.
 */
class InviteUnregisterUserFragment : TitledFragment() {
    private lateinit var binding: FragmentAddUnregistreredUserFixBinding

    /**
     * Id of the system being shared; it is 0 until initData reads it.
     */
    private var mSystemId: Long = 0
    /**
     * The email to invite, shown in the no-account text and sent with the request.
     */
    private var mEmail: String? = null

    /**
     * Holds the callback subscription so onDestroyView can end it.
     */
    private val mDisposable = CompositeDisposable()
    private var mProgressDialog: ProgressDialog? = null

    override fun initData(savedInstanceState: Bundle?) {
        super.initData(savedInstanceState)

        // requireArguments throws if the fragment has no arguments. A missing key gives 0 for the
        // id and null for the email.
        mSystemId = requireArguments().getLong(FRAGMENT_DATA_SYSTEM_ID)
        mEmail = requireArguments().getString(FRAGMENT_DATA_EMAIL)
    }

    override fun initComponents(view: View) {
        super.initComponents(view)
        binding = FragmentAddUnregistreredUserFixBinding.bind(view)

        binding.noAccountFoundText.text = getString(R.string.em_permission_no_account_found, mEmail)
        // Starts checked, so an untouched switch invites with read permission and the label
        // matches it.
        binding.noAccountPermission.isChecked = true
        binding.permissionText.setText(R.string.em_permission_read_only)
        // Only the label follows the switch; the permission itself is read from the switch when
        // Send is tapped.
        binding.noAccountPermission.setOnCheckedChangeListener { _, isChecked ->
            binding.permissionText.setText(if (isChecked) R.string.em_permission_read_only else R.string.em_permission_read_write)
        }
        binding.sendInviteBtn.setText(R.string.em_permission_send_invite)
        binding.sendInviteBtn.setOnClickListener {
            showProgress()
            // The result is not returned here; it arrives later in onResponse through the
            // repository callback stream. The permission is sent as the enum constant's name, e.g.
            // read when the switch is checked and write otherwise.
            ThisApplication.get().dataRepository.network.addSharedUser(
                mSystemId,
                mEmail,
                if (binding.noAccountPermission.isChecked) Device.Permission.read.name else Device.Permission.write.name
            )
        }
    }

    override fun initComponentsWithData() {
        super.initComponentsWithData()
        // The stream carries answers to every repository operation, not just this request, so
        // onResponse filters them by operation id.
        mDisposable.add(ThisApplication.get().dataRepository.callback.subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe { response -> onResponse(response) })
    }

    /**
     * The add-user screen below stays subscribed too and shows the error of this request, so only
     * the progress is handled here on an error.
     */
    private fun onResponse(callback: DataRepository.RepositoryCallback) {
        // An answer can arrive after the fragment has left its activity, and touching views or the
        // back stack then would fail, so the answer is ignored.
        if (activity == null || isDetached) {
            return
        }
        // 1006: add shared user
        if (callback.operationId == 1006) {
            // Hidden on success and on error alike, so the dialog never outlives the answer.
            hideProgress()
            if (!callback.hasError()) {
                // Only a successful answer leaves the screen; on error the user stays here and can
                // send again.
                popBackstack(1)
            }
        }
    }

    override fun getScreenTitle(): String {
        return getString(R.string.em_permission_add_user_title)
    }

    override fun setContentView(): Int {
        return R.layout.fragment_add_unregistrered_user_fix
    }

    override fun onDestroyView() {
        mDisposable.dispose()
        // The screen below may close this one on the same response before onResponse runs here.
        mProgressDialog?.dismiss()
        super.onDestroyView()
    }

    private fun showProgress() {
        // Kept in a field so hideProgress and onDestroyView can dismiss it. It is not cancelable,
        // so the user cannot back out of it while the request runs.
        mProgressDialog = ProgressDialog(activity, R.style.Theme_AppTheme_DialogTheme_Alert).apply {
            setCancelable(false)
            setMessage(getString(R.string.em_progress_dialog_applying_changes_message))
            show()
        }
    }

    private fun hideProgress() {
        mProgressDialog?.dismiss()
    }

    companion object {
        private const val FRAGMENT_DATA_SYSTEM_ID = "system_id"
        private const val FRAGMENT_DATA_EMAIL = "email"

        @JvmStatic
        fun newInstance(systemId: Long, email: String): InviteUnregisterUserFragment {
            val args = Bundle().apply {
                putLong(FRAGMENT_DATA_SYSTEM_ID, systemId)
                putString(FRAGMENT_DATA_EMAIL, email)
            }

            return InviteUnregisterUserFragment().apply { arguments = args }
        }
    }
}
