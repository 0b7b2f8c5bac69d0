/*
 * Runs a Bluetooth connection test for one device behind a dialog overlay and passes the outcome
 * to the parent fragment. onCreate reads the device id and adopts the parent as listener.
 * onViewCreated shows the first step text and then starts the test flow on the flow manager
 * instance. Flow callbacks update state held in an anonymous listener: opcode 46 progress events
 * advance the step text, and opcode 45 events record the latest connection status and error code.
 * onEnd hands these values to the parent and then advances the step, and the dialog closes once
 * the step count reaches two.
 */
package com.evrinex.enviromonitor.ui.fragments.device.connect

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.annotation.StringRes
import androidx.fragment.app.DialogFragment

import com.evrinex.commonble.bluetooth.events.AbstractBleEvent
import com.evrinex.commonble.bluetooth.events.EventConnectionStatus
import com.evrinex.commonble.bluetooth.transaction.WLBluetoothFlowManager
import com.evrinex.enviromonitor.R

class ConnectionTestDialogFragment : DialogFragment() {
    /**
     * Steps run 0 (verifying text), 1 (cloud text), then 2 or more, where the next update
     * dismisses. The counter is read and incremented inside the posted block, so it reflects when
     * each runnable runs, not when it was posted.
     */
    private var currentStep = 0
    private var deviceDid: String? = null
    private lateinit var stepDescription: TextView
    private var onTestCompleteListener: OnTestCompleteListener? = null

    interface OnTestCompleteListener {
        fun onTestCompleted(
            isSetupComplete: Boolean,
            connectionStatus: Byte,
            errorCode: Short,
            errorInTest: Boolean
        )
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            deviceDid = it.getString(ARG_DEVICE_DID)
        }
        // The listener is set only when this dialog is shown through a parent's child fragment
        // manager and that parent implements the interface. Otherwise it stays null and both flow
        // callbacks report nothing.
        if (parentFragment is OnTestCompleteListener) {
            onTestCompleteListener = parentFragment as OnTestCompleteListener?
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(
            R.layout.dialog_ww_connection_test_overlay,
            container, true
        )
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        stepDescription = view.findViewById(R.id.bluetooth_step_description_short)
        updateStepDescription()

        initTestMode()
    }

    private fun updateStepDescription() {
        // Posting to the view's queue moves the step change onto the UI thread, so flow callbacks
        // may call this method. For example, onViewCreated shows verifying text (step 0→1), opcode
        // 46 shows cloud text (1→2), and onEnd then dismisses.
        stepDescription.post {
            @StringRes var stringTitleRes = 0
            when (currentStep) {
                0 -> {

                    stringTitleRes = R.string.wl_ww_verifying_connectivity
                    currentStep++
                }
                1 -> {

                    stringTitleRes =
                        R.string.em_add_ip_gateway_internet_connected_connecting_to_davis_cloud
                    currentStep++
                }
                else -> {
                    // The dismissal may arrive from a flow callback after the host has saved its
                    // state. The state-loss variant avoids the exception a normal dismiss would
                    // throw then.
                    dismissAllowingStateLoss()
                    return@post
                }
            }
            stepDescription.text = getString(stringTitleRes)
        }
    }

    private fun initTestMode() {
        val bluetoothFlowManager = WLBluetoothFlowManager.getInstance()
        bluetoothFlowManager.prepareTestWeatherWandFlow(deviceDid, false)
        // The listener must be registered before startWithoutMonitor, or early events would not
        // reach it.
        bluetoothFlowManager.setFlowStateListener(object : WLBluetoothFlowManager.OnFlowStateListener {
            private var startTime: Long = 0
            // These hold only the most recent status event. If none arrives, onEnd reports status
            // 0, error code 0 and not complete.
            private var connectionStatusCode: Byte = 0
            private var errorCode: Short = 0
            private var isSetupComplete = false
            override fun onProgress(opCode: Byte, docType: Byte, event: AbstractBleEvent) {
                when (opCode) {
                    46.toByte() -> {

                        updateStepDescription()
                    }
                    45.toByte() -> {
                        if (startTime == 0L) {
                            startTime = System.currentTimeMillis()
                        }
                        val connectionStatus = event.getAsByte(
                            EventConnectionStatus.EventConnectionStatusOffset.CONNECTION_STATUS.value()
                        )
                        // Status 0 means setup complete, and 1 or 3 mean not complete. Any other
                        // value keeps the previous completion flag but is still stored as the
                        // status code.
                        if (connectionStatus == 0.toByte()) {
                            isSetupComplete = true
                        } else if (connectionStatus == 1.toByte()) {
                            isSetupComplete = false
                        } else if (connectionStatus == 3.toByte()) {
                            val payload =
                                event.getAsByte(EventConnectionStatus.EventConnectionStatusOffset.PAYLOAD.value())
                            // The error code is read only when the payload byte is 1. Otherwise
                            // the value from an earlier status 3 event, or 0, is kept.
                            if (payload == 1.toByte()) {
                                errorCode =
                                    ByteUtils.reverseBigToLittleEndian(event.getAsShort(EventConnectionStatus.EventConnectionStatusOffset.ERROR_CODE.value()))
                            }
                            isSetupComplete = false
                        }
                        connectionStatusCode = connectionStatus
                    }
                }
            }

            // A flow error reports status -1 with errorInTest set, ignoring the recorded status
            // and the message. The step is not advanced, so the dialog stays open.
            override fun onErrorInFlow(message: String) {
                if (onTestCompleteListener != null) {
                    onTestCompleteListener!!.onTestCompleted(
                        false,
                        (-1).toByte(),
                        0.toShort(),
                        true
                    )
                }
            }

            override fun onEnd() {
                if (onTestCompleteListener != null) {
                    onTestCompleteListener!!.onTestCompleted(
                        isSetupComplete,
                        connectionStatusCode, errorCode, false
                    )
                }
                // The parent is notified before this call. If no opcode 46 event came first, this
                // shows the cloud text instead of dismissing.
                updateStepDescription()
            }
        })
        bluetoothFlowManager.startWithoutMonitor()
    }

    override fun getTheme(): Int {
        return R.style.DialogTheme
    }

    companion object {
        private const val ARG_DEVICE_DID = "arg_device_did"
        private val TAG = "ConnectionTestDialogFragment"
        /**
         * Storing the id in arguments lets the system restore it when it recreates the dialog.
         */
        fun newInstance(deviceDID: String?): ConnectionTestDialogFragment {
            val args = Bundle()
            args.putString(ARG_DEVICE_DID, deviceDID)
            val fragment = ConnectionTestDialogFragment()
            fragment.arguments = args
            return fragment
        }
    }
}
