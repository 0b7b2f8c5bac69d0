/*
 * Shows the result of a device connection test and lets the user retry or leave. Normally it opens
 * ConnectionTestDialogFragment as a child, and the dialog reports back through onTestCompleted. In
 * edit mode it skips the test and sends the stored error code down the same path. On success it
 * marks the network configured and pops back. On failure it marks the network not configured and
 * requests a network status from the repository. That reply arrives on the repository callback
 * stream, is routed through onResponse, and fills the failure title and details. The stream
 * subscription is made in initComponentsWithData and cleared in onStop.
 */
package com.evrinex.enviromonitor.ui.fragments.device.connect

import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.TextView

import androidx.core.content.ContextCompat

import com.evrinex.enviromonitor.R
import com.evrinex.enviromonitor.application.ThisApplication
import com.evrinex.enviromonitor.auth.AuthManager
import com.evrinex.enviromonitor.domain.device.Device.DeviceType
import com.evrinex.enviromonitor.repository.DataRepository
import com.evrinex.enviromonitor.ui.fragments.TitledFragment
import com.evrinex.enviromonitor.ui.fragments.device.getDeviceTypeName

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers

class ConnectionTestFragment : TitledFragment(), ConnectionTestDialogFragment.OnTestCompleteListener {
    private val compositeDisposable = CompositeDisposable()
    private lateinit var statusContainer: View
    private lateinit var iconTextView: TextView
    private lateinit var statusTextView: TextView
    private lateinit var titleTextView: TextView
    private lateinit var testMessageSuggestion: TextView
    private lateinit var detailsTextView: TextView
    private lateinit var statusCodeTextView: TextView
    private lateinit var testExitButton: Button
    private lateinit var testRetryButton: Button
    private var deviceDID: String? = null
    /**
     * These fields keep the last test outcome, because onResponse needs it when the network status
     * reply arrives later.
     */
    private var isSetupComplete = false
    private var errorCode: Short = 0
    private var editMode = false
    private var errorInTest = false
    private var deviceType: DeviceType? = null
    override fun setContentView(): Int {
        return R.layout.weather_wand_test_connection
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            deviceDID = it.getString(ARG_DATA)
            errorCode = it.getShort(ARG_ERROR_CODE)
            editMode = it.getBoolean(ARG_EDIT_MODE)
            deviceType = requireArguments().getSerializable(ARG_DEVICE_TYPE) as DeviceType

        }
    }

    override fun initComponents(view: View) {
        super.initComponents(view)
        statusContainer = view.findViewById(R.id.test_status_container)
        iconTextView = view.findViewById(R.id.test_connection_status_icon)
        statusTextView = view.findViewById(R.id.test_connection_status_description)
        titleTextView = view.findViewById(R.id.test_message_title)
        testMessageSuggestion = view.findViewById(R.id.test_message_suggestion)
        detailsTextView = view.findViewById(R.id.test_message_with_details)
        statusCodeTextView = view.findViewById(R.id.test_error_code)
        testExitButton = view.findViewById(R.id.test_exit)
        testRetryButton = view.findViewById(R.id.test_retry)
        testRetryButton.setOnClickListener { onRetryClick() }
        testExitButton.setOnClickListener { onExit() }
    }

    override fun initComponentsWithData() {
        super.initComponentsWithData()
        mToolbar.menu.findItem(R.id.action_faq).isVisible = false
        val context = requireContext()
        val mDeviceName = getDeviceTypeName(context, deviceType)
        when (deviceType) {
            // Each listed type picks one of two suggestion strings. Types not listed leave the
            // layout's text unchanged.
            DeviceType.IP_Gateway, DeviceType.Quectel_Gateway, DeviceType.WeatherStation, DeviceType.Sensor, DeviceType.Gateway -> testMessageSuggestion.text = getString(
                R.string.em_connect_cant_locate_device_via_bluetooth, mDeviceName,
                getString(R.string.support_phone),
                getString(R.string.support_email)
            )
            DeviceType.Node -> testMessageSuggestion.text = getString(
                R.string.em_connect_cant_locate_node_via_bluetooth, mDeviceName,
                getString(R.string.support_phone),
                getString(R.string.support_email)
            )
            else -> {}
        }
        // Subscribing first matters because edit mode's getNetworkStatus request is made
        // synchronously below, and the reply must have a subscriber.
        initCallBack()
        if (editMode) {
            // In edit mode isSetupComplete still holds its default false, so this always takes the
            // failure path with the error code from arguments.
            updateErrorResults(errorCode)
        } else {
            showOverlay()
        }
    }

    override fun getScreenTitle(): String {
        return getString(R.string.wl_ww_test_title)
    }

    override fun onStop() {
        super.onStop()
        compositeDisposable.clear()
    }

    private fun onResponse(response: DataRepository.RepositoryCallback) {
        // The callback stream is shared across repository operations, so anything other than 1038
        // is ignored. An error reply leaves this screen by popping one entry.
        if (response.operationId == 1038) {
            if (response.hasError()) {
                popBackstack(1)
            } else {
                // The arguments come from the fields stored by onTestCompleted, because the reply
                // itself carries only the NetworkStatus.
                updateUI(false, isSetupComplete, errorCode, errorInTest, response.data as NetworkStatus)
            }
        }
    }

    private fun showOverlay() {
        val connectionTestDialogFragment =
            ConnectionTestDialogFragment.newInstance(deviceDID)
        connectionTestDialogFragment.show(childFragmentManager, "ConnectionTestDialogFragment")
    }

    private fun updateUI(
        testing: Boolean,
        isSetupComplete: Boolean,
        errorCode: Short,
        error: Boolean,
        networkStatus: NetworkStatus?
    ) {
        // A null context means the fragment is detached, so the views must not be touched.
        if (context == null) {
            return
        }
        // When the test itself errored, only the failed status text changes. The icon, code and
        // details keep their earlier values.
        if (!error) {
            if (!isSetupComplete) {
                iconTextView.setTextColor(
                    ContextCompat.getColor(requireContext(), R.color.ww_orange)
                )
            } else {
                iconTextView.setTextColor(
                    ContextCompat.getColor(requireContext(), R.color.ww_green_icon)
                )
            }
            iconTextView.setText(
                if (!isSetupComplete) R.string.icon_cross_circle else R.string.icon_check_circle
            )
            statusTextView.setText(
                if (isSetupComplete) R.string.wl_ww_online else R.string.wl_ww_test_status_failed
            )
            if (!isSetupComplete) {
                // The code is shown as hex of its sign-extended int. For example, 31 shows "1f"
                // and -1 shows "ffffffff".
                statusCodeTextView.text = getString(
                    R.string.wl_ww_test_status_code_placeholder,
                    Integer.toHexString(errorCode.toInt())
                )
                // networkStatus is only null on the success path, which pops the screen before
                // reaching here.
                titleTextView.text = networkStatus!!.errorTitle
                detailsTextView.text = networkStatus.errorMessage
                statusContainer.visibility = if (testing) View.GONE else View.VISIBLE
            } else {
                // A successful test leaves this screen, so the success icon and text are set only
                // briefly.
                popBackstack(1)
            }
        } else {
            statusTextView.setText(R.string.wl_ww_test_status_failed)
            statusContainer.visibility = if (testing) View.GONE else View.VISIBLE
        }
    }

    private fun updateErrorResults(errorCode: Short) {
        onTestCompleted(isSetupComplete, 0.toByte(), errorCode, false)
    }

    private fun getNetworkStatus(did: String, errorCode: Int, language: String) {
        ThisApplication.get().dataRepository.network
            .getNetworkStatus(did, errorCode, language)
    }

    private fun initCallBack() {
        val dataRepository = ThisApplication.get().dataRepository
        compositeDisposable.add(
            dataRepository.callback
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe { response: DataRepository.RepositoryCallback -> onResponse(response) }
        )
    }

    /**
     * Both the dialog and edit mode enter here. The values are saved before any branch so
     * onResponse can use them.
     */
    override fun onTestCompleted(
        isSetupComplete: Boolean,
        connectionStatus: Byte,
        errorCode: Short,
        errorInTest: Boolean
    ) {
        this.isSetupComplete = isSetupComplete
        this.errorCode = errorCode
        this.errorInTest = errorInTest
        if (isSetupComplete) {
            ThisApplication.get().dataRepository.network
                .networkConfigured(deviceDID)
            // Success passes code 0 and no NetworkStatus, because failure details are not shown.
            updateUI(false, isSetupComplete, 0.toShort(), errorInTest, null)
        } else {
            ThisApplication.get().dataRepository.network
                .networkNotConfigured(deviceDID)
            // The device id and the user's email language must be non-null here. The result is
            // delivered through the callback stream, not returned.
            getNetworkStatus(
                deviceDID!!,
                errorCode.toInt(),
                AuthManager.getUserEmailLanguage()!!
            )
        }
    }

    private fun onRetryClick() {
        // Retry opens a new dialog, which registers a fresh flow listener and runs the test again.
        showOverlay()
    }

    private fun onExit() {
        popBackstackToDashboard()
    }

    companion object {
        private const val ARG_DATA = "arg_fragment_data"
        private const val ARG_ERROR_CODE = "arg_error_code"
        private const val ARG_EDIT_MODE = "arg_edit_mode"
        private const val ARG_DEVICE_TYPE = "device_type"
        /**
         * All four values go into arguments so they survive recreation. onCreate reads them back
         * under the same keys.
         */
        fun newInstance(
            deviceDid: String?,
            errorCode: Short,
            editMode: Boolean,
            deviceType: DeviceType?
        ): ConnectionTestFragment {
            val args = Bundle()
            args.putString(ARG_DATA, deviceDid)
            args.putShort(ARG_ERROR_CODE, errorCode)
            args.putBoolean(ARG_EDIT_MODE, editMode)
            args.putSerializable(ARG_DEVICE_TYPE, deviceType)
            val fragment = ConnectionTestFragment()
            fragment.arguments = args
            return fragment
        }
    }
}
