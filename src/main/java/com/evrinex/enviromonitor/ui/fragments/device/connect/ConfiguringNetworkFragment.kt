/*
 * Runs the last network-setup stage for a device inside a dialog and reports the result through
 * InstallCallback. onViewCreated picks a path from the config type. One path loads the stored
 * device and hands a copy to the repository to replace the gateway. The other builds a
 * CoreWeatherWand from the WLGateway and the network details and starts a setup flow on the shared
 * WLBluetoothFlowManager. If that flow ends without a confirmed connection, a test flow starts
 * after a delay. All paths share mCurrentStep, which drives updateStepDescription, and that
 * method's fallback branch reports success and closes the dialog.
 */
package com.evrinex.enviromonitor.ui.fragments.device.connect

import android.app.Dialog
import android.content.DialogInterface
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
import android.widget.TextView

import androidx.fragment.app.DialogFragment

import com.evrinex.commonble.bluetooth.BluetoothHelper
import com.evrinex.commonble.bluetooth.domain.CoreWeatherWand
import com.evrinex.commonble.bluetooth.events.AbstractBleEvent
import com.evrinex.commonble.bluetooth.events.EventConnectionStatus
import com.evrinex.commonble.bluetooth.transaction.WLBluetoothFlowManager
import com.evrinex.commonble.bluetooth.transaction.WLBluetoothFlowManager.OnFlowStateListener
import com.evrinex.commonble.bluetooth.transaction.flow.SetupType
import com.evrinex.enviromonitor.R
import com.evrinex.enviromonitor.api.response.Gateway
import com.evrinex.enviromonitor.application.ThisApplication
import com.evrinex.enviromonitor.domain.device.Device
import com.evrinex.enviromonitor.domain.dto.WLGateway
import com.evrinex.enviromonitor.ui.fragments.device.connect.InstallGatewayBluetoothFragment.ConnectionType

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers

class ConfiguringNetworkFragment : DialogFragment() {

    /**
     * Holds the network name, passphrase, network type and advanced settings, plus the deviceDid
     * that the test flow uses; all of it is read from the arguments.
     */
    private var wwData: WWData? = null
    private var editMode = false
    private var installCallback: InstallCallback? = null
    private var wlGateway: WLGateway? = null
    private var gateway: Gateway? = null
    private var mConfigType = 0
    /**
     * Selects the next step that updateStepDescription shows. It starts at 1, so the first update
     * shows the 40% step.
     */
    private var mCurrentStep = 1
    private var mConnectionType: ConnectionType? = null
    private var deviceKey: String? = null
    private lateinit var bluetoothProgress: ProgressBar
    private lateinit var bluetoothProgressLabel: TextView
    private lateinit var dotProgressView: DotProgressView
    private lateinit var bluetoothStepDescription: TextView
    private val compositeDisposable = CompositeDisposable()
    private val handler = Handler(Looper.getMainLooper())

    /**
     * Reads every setting written by newInstance. The ConnectionType cast is non-nullable, so a
     * bundle without that entry fails here.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (arguments != null) {
            wlGateway = requireArguments().getParcelable(ARG_WL_GATEWAY)
            mConfigType = requireArguments().getInt(ARG_CONFIG_TYPE)
            wwData = requireArguments().getParcelable(ARG_WW_DATA)
            mConnectionType = requireArguments().getSerializable(ARG_CONNECTION_TYPE) as ConnectionType
            editMode = requireArguments().getBoolean(ARG_EDIT_MODE)
            deviceKey = requireArguments().getString(ARG_DEVICE_KEY)
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.weather_wand_configuring, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        bluetoothStepDescription = view.findViewById(R.id.bluetooth_step_description_short)
        bluetoothProgress = view.findViewById(R.id.bluetooth_update_progress)
        bluetoothProgressLabel = view.findViewById(R.id.bluetooth_step_progress)
        dotProgressView = view.findViewById(R.id.bluetooth_dot_progres)

        // Only the two known config types start work; any other value leaves the layout showing
        // with no flow running.
        when (mConfigType) {
            CONFIGURE_TYPE_NETWORK -> if (mConnectionType == ConnectionType.CONNECTION_REPLACE) {
                replaceIPGateway()
            } else {
                installIPGateway()
            }
            // wlGateway must be present on this path and on both network paths, because each one
            // dereferences it with !!.
            CONFIGURE_TYPE_BLE -> configureNetwork(Mapper.map(wlGateway!!))
        }
    }

    override fun onStop() {
        super.onStop()
        // Disposes pending subscriptions, so a gateway lookup still running when the dialog stops
        // never reaches its subscribe block. This does not stop the BLE flow.
        compositeDisposable.clear()
    }

    override fun onCancel(dialog: DialogInterface) {
        super.onCancel(dialog)
        // Closed by the user mid-flow: the flow ends without calling this dialog again, and the
        // pending connection test does not start.
        handler.removeCallbacksAndMessages(null)
        WLBluetoothFlowManager.getInstance().stop(true)
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        return Dialog(requireActivity(), R.style.DialogTheme)
    }

    /**
     * Each call runs in a runnable posted to the description view, so mCurrentStep is read and
     * incremented on the main thread in posting order, not at call time. Starting from 1, the
     * first call shows 40% and sets the step to 2. The next call shows 70% and sets it to 3. A
     * call made at 3 or 5 falls to the else branch, which reports success and dismisses the
     * dialog.
     */
    private fun updateStepDescription() {
        // Filled in inside the runnable and written to the label at its end; the else branch
        // leaves it empty, which clears the label.
        var progress = ""
        bluetoothStepDescription.post {
            when (mCurrentStep) {
                0 -> {
                    bluetoothStepDescription.setText(R.string.em_add_ip_gateway_registering_ww)
                    progress = "10%"
                    mCurrentStep++
                }
                1 -> {
                    bluetoothStepDescription.setText(R.string.wl_ww_verifying_connectivity)
                    bluetoothProgress.progress = 40
                    progress = "40%"
                    mCurrentStep++
                }
                2 ->  {
                    bluetoothStepDescription.setText(R.string.em_add_ip_gateway_internet_connected_connecting_to_davis_cloud)
                    bluetoothProgress.progress = 70
                    progress = "70%"
                    mCurrentStep++
                }
                4 ->  {
                    bluetoothStepDescription.setText(R.string.wl_ww_test_testing_network)
                    bluetoothProgress.progress = 80
                    progress = "80%"
                    mCurrentStep++
                }
                else -> {
                    openSuccessfulInstalledFragment()
                    dismissAllowingStateLoss()
                }
            }
            bluetoothProgressLabel.text = progress
        }
    }

    /**
     * Reports success with error code 0. It sends the gateway field's LID when that field is set,
     * and the deviceKey argument otherwise. setInstallCallback must have been called before this
     * runs.
     */
    private fun openSuccessfulInstalledFragment() {
        installCallback!!.onInstallFlowFinished(false, 0.toShort(),
            if (gateway != null) gateway!!.gatewayLID else deviceKey, wlGateway?.getsDid())
    }

    /**
     * Sends the same report as the success path, but flagged as an error with the given code.
     */
    private fun openFailureInstallationFragment(errorCode: Short) {
        installCallback!!.onInstallFlowFinished(true, errorCode,
            if (gateway != null) gateway!!.gatewayLID else deviceKey, wlGateway?.getsDid())
    }

    private fun installIPGateway() {
        val wlGateway = wlGateway!!
        configureNetwork(Mapper.map(wlGateway))
    }

    /**
     * Loads the stored device for wlGateway's sDid on the IO scheduler and continues on the main
     * thread. This path starts no BLE flow. The step update shows the 40% stage, and
     * replaceGateway receives a new Device copied from the loaded one.
     */
    private fun replaceIPGateway() {
        compositeDisposable.add(
            ThisApplication.get().dataRepository.getGateway(wlGateway!!.getsDid())
                .subscribeOn(
                    Schedulers.io()
                )
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe { device: Device ->
                    val deviceCopy = Device()
                    deviceCopy.copy(device)
                    updateStepDescription()
                    ThisApplication.get().dataRepository.network.replaceGateway(wlGateway, deviceCopy)
                }
        )
    }

    /**
     * Order matters here: the flow is prepared (only when a GATT connection exists), fed the
     * weather-wand data, given its listener, and only then started.
     */
    private fun configureNetwork(gateway: Gateway) {
        val weatherWand: CoreWeatherWand = Mapper.mapCore(gateway)
        // Both config blobs are cleared before the network credentials are copied from wwData; a
        // null wwData leaves the SSID and passphrase null.
        weatherWand.gatewayConfigBlob = null
        weatherWand.secureGatewayConfigBlob = null
        weatherWand.networkSSID = wwData?.networkInfo?.name
        weatherWand.networkPassphrase = wwData?.networkInfo?.password
        if (wwData?.networkInfo?.advancedConfig != null) {
            weatherWand.advancedSettings = wwData?.networkInfo?.advancedConfigAsList
        }
        val instance = WLBluetoothFlowManager.getInstance()
        var networkType: Int? = null
        // Without a GATT connection, the flow is not prepared with a device name and setup type,
        // but the data is still passed in and the flow is still started.
        if (BluetoothHelper.getInstance().bluetoothGatt != null) {
            val deviceName = BluetoothHelper.getInstance().bluetoothGatt.device.name
            if (wwData != null) {
                networkType = wwData?.networkInfo?.networkType
            }
            // The network type from wwData chooses the setup type; map shows what happens with
            // null or unknown values.
            instance.prepareSetupNetworkWWFlow(deviceName, map(networkType))
        }
        instance.onNewEvent(17, weatherWand)
        instance.setFlowStateListener(object : OnFlowStateListener {
            override fun onEnd() {
                // isSetupComplete changes only on connection-status events in onProgress, so a
                // flow that ends without a status 0 event takes this branch.
                if (!isSetupComplete) {
                    // Setup was not confirmed: stop this flow and run the connection test
                    mCurrentStep = 4
                    instance.stop(true)
                    // The delay gives the stopped setup flow time to wind down before the test
                    // flow is prepared on the same shared manager.
                    handler.postDelayed({ initTestMode() }, 2000)
                } else {
                    // Uses the sDid of the Gateway passed into configureNetwork, not wlGateway's.
                    ThisApplication.get().dataRepository.network.networkConfigured(gateway.sDid)
                    updateStepDescription()
                }
            }

            override fun onErrorInFlow(message: String) {
                openFailureInstallationFragment(0)
                dismissAllowingStateLoss()
            }
            // Opcode -126 advances one step. For opcode 45 the connection-status byte decides: 0
            // advances a step and marks setup complete, 1 or 3 mark it incomplete, and any other
            // value leaves the flag unchanged.
            override fun onProgress(opcode: Byte, docType: Byte, event: AbstractBleEvent) {
                if (opcode == (-126).toByte()) {
                    updateStepDescription()
                } else if (opcode == 45.toByte()) {
                    val connectionStatus = event.getAsByte(EventConnectionStatus.EventConnectionStatusOffset.CONNECTION_STATUS.value())
                    if (connectionStatus == 0.toByte()) {
                        updateStepDescription()
                        isSetupComplete = true
                    } else if (connectionStatus == 1.toByte() || connectionStatus == 3.toByte()) {
                        isSetupComplete = false
                    }
                }
            }

            // Belongs to this listener object, so each run of configureNetwork starts with false.
            internal var isSetupComplete = false
        })
        instance.startWithoutMonitor()
        // Shows the dot indicator and hides the bar and the percentage label, so the percentages
        // written by updateStepDescription are not visible on this path.
        dotProgressView.visibility = View.VISIBLE
        bluetoothProgress.visibility = View.GONE
        bluetoothProgressLabel.visibility = View.GONE
        updateStepDescription()
    }

    /**
     * Runs the connection test after an unconfirmed setup and needs wwData, whose deviceDid
     * selects the device. On success it marks the network configured and sets mCurrentStep to 5,
     * so the next update takes the success branch. Otherwise it marks the network not configured
     * and reports failure with the last error code.
     */
    private fun initTestMode() {
        val instance = WLBluetoothFlowManager.getInstance()
        instance.prepareTestWeatherWandFlow(wwData!!.deviceDid, false)
        instance.setFlowStateListener(object : OnFlowStateListener {
            override fun onEnd() {
                if (!isSetupComplete) {
                    ThisApplication.get().dataRepository.network.networkNotConfigured(wlGateway?.getsDid())
                    openFailureInstallationFragment(errorCode)
                    isSetupComplete = true
                    dismissAllowingStateLoss()
                } else {
                    ThisApplication.get().dataRepository.network.networkConfigured(wlGateway?.getsDid())
                    mCurrentStep = 5
                    updateStepDescription()
                }
            }

            // errorCode is still 0 here unless a status 1 or 3 event arrived first.
            override fun onErrorInFlow(message: String) {
                openFailureInstallationFragment(errorCode)
                dismissAllowingStateLoss()
            }

            override fun onProgress(opcode: Byte, docType: Byte, event: AbstractBleEvent) {
                if (opcode == 45.toByte()) {
                    val connectionStatus = event.getAsByte(EventConnectionStatus.EventConnectionStatusOffset.CONNECTION_STATUS.value())
                    if (connectionStatus == 0.toByte()) {
                        isSetupComplete = true
                    } else if (connectionStatus == 1.toByte()) {
                        // The two-byte error code is read from the event and passed through
                        // reverseBigToLittleEndian before it is stored; statuses 1 and 3 are
                        // handled the same way.
                        errorCode = ByteUtils.reverseBigToLittleEndian(event.getAsShort(EventConnectionStatus.EventConnectionStatusOffset.ERROR_CODE.value()))
                        isSetupComplete = false
                    } else if (connectionStatus == 3.toByte()) {
                        errorCode = ByteUtils.reverseBigToLittleEndian(event.getAsShort(EventConnectionStatus.EventConnectionStatusOffset.ERROR_CODE.value()))
                        isSetupComplete = false
                    }
                }
            }

            internal var isSetupComplete = false
            // Keeps the code from the most recent failing status event; it is sent to the callback
            // when the test fails.
            internal var errorCode: Short = 0
        })
        instance.startWithoutMonitor()
    }

    /**
     * Network types 1 to 4 map to WIFI, ETHERNET, ADVANCED_WIFI and ADVANCED_ETHERNET. Null or any
     * other value, for example 7, falls through to WIFI.
     */
    private fun map(networkType: Int?): SetupType {
        when (networkType) {
            1 -> return SetupType.WIFI
            2 -> return SetupType.ETHERNET
            3 -> return SetupType.ADVANCED_WIFI
            4 -> return SetupType.ADVANCED_ETHERNET
        }
        return SetupType.WIFI
    }

    /**
     * The callback is not stored in the arguments, so a recreated fragment has none until this is
     * called again.
     */
    fun setInstallCallback(installCallback: InstallCallback) {
        this.installCallback = installCallback
    }

    /**
     * On success error is false and errorCode is 0. gatewayLID and sDid identify the device for
     * the receiver.
     */
    interface InstallCallback {
        fun onInstallFlowFinished(error: Boolean, errorCode: Short, gatewayLID: String?, sDid: String?)
    }

    companion object {
        const val CONFIGURE_TYPE_NETWORK = 1
        const val CONFIGURE_TYPE_BLE = 2
        private const val TAG = "ConfiguringNetworkFragment"
        private const val ARG_WL_GATEWAY = "wl_gateway"
        private const val ARG_CONFIG_TYPE = "config_type"
        private const val ARG_WW_DATA = "ww_data"
        private const val ARG_CONNECTION_TYPE = "connection_type"
        private const val ARG_EDIT_MODE = "edit_mode"
        private const val ARG_DEVICE_KEY = "device_key"

        /**
         * configType selects the path in onViewCreated and should be CONFIGURE_TYPE_NETWORK or
         * CONFIGURE_TYPE_BLE. With either type, wlGateway must not be null.
         */
        fun newInstance(wlGateway: WLGateway?, type: ConnectionType?, wwData: WWData?, configType: Int, editMode: Boolean, deviceKey: String?): ConfiguringNetworkFragment {
            // Every value goes into the arguments bundle so that onCreate can restore it when the
            // fragment is recreated.
            val bundle = Bundle()
            bundle.putParcelable(ARG_WL_GATEWAY, wlGateway)
            bundle.putParcelable(ARG_WW_DATA, wwData)
            bundle.putInt(ARG_CONFIG_TYPE, configType)
            bundle.putSerializable(ARG_CONNECTION_TYPE, type)
            bundle.putBoolean(ARG_EDIT_MODE, editMode)
            bundle.putString(ARG_DEVICE_KEY, deviceKey)
            val fragment = ConfiguringNetworkFragment()
            fragment.arguments = bundle
            return fragment
        }
    }
}
