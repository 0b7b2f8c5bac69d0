/*
 * Lists the Wi-Fi networks a gateway sees over Bluetooth and passes the user's choice to the next
 * setup screen. When the view is created, onUseWIFIClicked starts a scan flow and shows a progress
 * dialog. Scan results arrive in a flow listener, are filtered and sorted by filterNetworkList,
 * and are rendered by setupNetworkList. The adapter reports selections back through
 * onConnectionSelected and onWifiSelected, which set mChosenRadio and selectedItem.
 * nextButtonClick reads those to open a password screen or a configuring dialog, and
 * onInstallFlowFinished routes that dialog's result to a success or connection-test screen.
 */
package com.evrinex.enviromonitor.ui.fragments.device.connect

import android.app.ProgressDialog
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import android.util.Log
import android.view.View
import android.widget.Button
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.evrinex.commonble.bluetooth.BluetoothHelper
import com.evrinex.commonble.bluetooth.domain.CoreWiFiInfo
import com.evrinex.commonble.bluetooth.domain.CoreWiFiMetadata
import com.evrinex.commonble.bluetooth.events.AbstractBleEvent
import com.evrinex.commonble.bluetooth.events.EventDetectedWiFiList
import com.evrinex.commonble.bluetooth.events.EventErrorDetectedWiFi
import com.evrinex.commonble.bluetooth.transaction.WLBluetoothFlowManager
import com.evrinex.enviromonitor.R
import com.evrinex.enviromonitor.api.response.Gateway
import com.evrinex.enviromonitor.domain.device.Device
import com.evrinex.enviromonitor.domain.dto.WLGateway
import com.evrinex.enviromonitor.ui.fragments.TitledFragment
import java.util.TreeSet

/**
 * Acts both as the list adapter's selection listener and as the install callback of the
 * ConfiguringNetworkFragment it opens for open networks.
 */
class SelectWiFiFragment : TitledFragment(), NetworkAdapter.OnSelectConnectionListener,
    ConfiguringNetworkFragment.InstallCallback {
    private var wlGateway: WLGateway? = null
    private var mData: WWData? = null
    private var isAdvancedMode: Boolean = false
    private var connectionVariant: ConnectionItems.ConnectionVariants? = null
    private var isEditMode: Boolean = false
    private var deviceKey: String? = null
    private var isReplaceFlow: Boolean = false
    private var gateway: Gateway? = null
    private lateinit var deviceType: Device.DeviceType

    /**
     * Backing rows for the RecyclerView: one "add network" row followed by scanned networks. It is
     * changed in place and the adapter is then notified.
     */
    private val mItemsList: MutableList<ConnectionItems> = mutableListOf()
    /**
     * Current choice; it drives both nextButtonClick and the header label. It is set to USE_WIFI
     * in onCreate and only ever receives non-null values afterwards.
     */
    private var mChosenRadio: ConnectionItems.ConnectionVariants? = null
    private var selectedItem: ConnectionItems? = null
    private var mProgressDialog: ProgressDialog? = null
    private var mUI: Handler? = null

    private lateinit var recyclerView: RecyclerView
    lateinit var nextButton: Button
    private lateinit var internetConnName: TextView
    private lateinit var internetConnDescription: TextView

    override fun getScreenTitle(): String {
        return getString(R.string.em_add_ip_gateway_title)
    }

    /**
     * Returning true marks the back press as handled after popping exactly one back-stack entry.
     */
    override fun onBackPressed(): Boolean {
        popBackstack(1)
        return true
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        wlGateway = requireArguments().getParcelable(ARG_WL_GATEWAY)
        mData = Mapper.mapWWData(wlGateway)
        isAdvancedMode = requireArguments().getBoolean(ARG_IS_ADVANCED_MODE)
        connectionVariant =
            requireArguments().getSerializable(ARG_CONNECTION_VARIANT) as ConnectionItems.ConnectionVariants?
        isEditMode = requireArguments().getBoolean(ARG_EDIT_MODE)
        deviceKey = requireArguments().getString(ARG_DEVICE_KEY)
        isReplaceFlow = requireArguments().getBoolean(ARG_IS_REPLACE)
        gateway = requireArguments().getParcelable(ARG_GATEWAY)
        // The cast is to a non-null type, so the argument must be present even though newInstance
        // accepts a nullable deviceType.
        deviceType = requireArguments().getSerializable(ARG_DEVICE_TYPE) as Device.DeviceType

        initListSetup()
        // Handler on the main looper, used by hideProgress so the dismiss runs on the UI thread
        // from any calling thread.
        mUI = Handler(Looper.getMainLooper())
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        recyclerView = view.findViewById(R.id.recycler_container)
        internetConnName = view.findViewById(R.id.internet_conn_name)
        internetConnDescription = view.findViewById(R.id.internet_conn_descr)
        nextButton = view.findViewById(R.id.next_button)
        recyclerView.layoutManager = LinearLayoutManager(context)
        recyclerView.adapter = NetworkAdapter(mItemsList, this)
        nextButton.setOnClickListener { nextButtonClick() }

        // mChosenRadio is already non-null here, so every view creation starts a scan.
        loadWiFiNetworks()
    }

    override fun onResume() {
        super.onResume()
        // The update menu item re-runs the scan. Returning false reports the click as not
        // consumed.
        mToolbar.setOnMenuItemClickListener { item ->
            if (item.itemId == R.id.action_update) onUseWIFIClicked()
            false
        }
    }

    override fun setContentView(): Int {
        return R.layout.weather_wand_select_internet
    }

    override fun onStop() {
        super.onStop()
        // Dismisses the dialog so it does not outlive the visible fragment.
        hideProgress()
    }

    private fun loadWiFiNetworks() {
        mChosenRadio?.let {
            onUseWIFIClicked()
        }
    }

    override fun onConnectionSelected(idNumber: ConnectionItems.ConnectionVariants) {
        mChosenRadio = idNumber
    }

    /**
     * Any tapped network row switches the choice to ADVANCED_WIFI_CHOOSER. A null item leaves
     * selectedItem null, and Next then does nothing.
     */
    override fun onWifiSelected(item: ConnectionItems?) {
        mChosenRadio = ConnectionItems.ConnectionVariants.ADVANCED_WIFI_CHOOSER
        selectedItem = item
    }

    /**
     * Does nothing until a row is picked: with the initial USE_WIFI choice, the else branch runs.
     */
    private fun nextButtonClick() {
        when (mChosenRadio) {
            ConnectionItems.ConnectionVariants.ADVANCED_WIFI_CHOOSER -> {
                selectedItem?.let {
                    val networkInfo = WWData.NetworkInfo(it.name, it.id)
                    // network type is 1 in regular mode and 3 in advanced mode
                    networkInfo.networkType = if (!isAdvancedMode) 1 else 3
                    mData!!.setNetworkInfo(networkInfo)
                    // Open networks need no password, so they go straight to the configuring
                    // dialog. Every other encryption goes to EnterNetworkFragment.
                    if (it.enc == ConnectionItems.Encryption.OPEN) {
                        val fragment = ConfiguringNetworkFragment.newInstance(wlGateway, InstallGatewayBluetoothFragment.ConnectionType.CONNECTION_FOR_INSTALL, mData, 2, isEditMode, deviceKey)
                        fragment.setInstallCallback(this)
                        fragment.show(childFragmentManager, ConfiguringNetworkFragment::class.java.name)
                    } else {
                        addFragment(EnterNetworkFragment.newInstance(wlGateway, InstallGatewayBluetoothFragment.ConnectionType.CONNECTION_FOR_INSTALL, mData, isEditMode, deviceKey, isReplaceFlow, gateway, deviceType), true)
                    }
                }
            }

            ConnectionItems.ConnectionVariants.ADD_NETWORK -> {
                // Blank name and id, so the network details are entered by hand on the next
                // screen.
                val networkInfo = WWData.NetworkInfo("", "")
                networkInfo.networkType = if (!isAdvancedMode) 1 else 3
                mData?.setNetworkInfo(networkInfo)
                addFragment(EnterNetworkFragment.newInstance(wlGateway, InstallGatewayBluetoothFragment.ConnectionType.CONNECTION_FOR_INSTALL, mData, isEditMode, deviceKey, isReplaceFlow, gateway, deviceType), true)
            }

            else -> {
                // do nothing
            }
        }
    }

    /**
     * A fresh listener object is created per scan, so isSetupComplete and errorCode start from
     * false and 0 each time. The scan targets the device of the current GATT connection, which
     * must already exist.
     */
    private fun onUseWIFIClicked() {
        showProgress()
        val flowManager = WLBluetoothFlowManager.getInstance()
        flowManager.prepareDiscoverWiFiFlow(BluetoothHelper.getInstance().bluetoothGatt.device.name)
        flowManager.setFlowStateListener(object : WLBluetoothFlowManager.OnFlowStateListener {
            private var isSetupComplete = false
            private var errorCode: Short = 0
            override fun onProgress(opCode: Byte, eventType: Byte, event: AbstractBleEvent) {
                // A list event sets the flag, and an error event clears it. If an error arrives
                // after a list, onEnd still shows the alert.
                if (event is EventDetectedWiFiList) {
                    setupNetworkList(event.networkMetadata)
                    isSetupComplete = true
                } else if (event is EventErrorDetectedWiFi) {
                    errorCode = event.errorCode.toShort()
                    isSetupComplete = false
                }
            }

            // This path only hides the dialog and logs; it shows no alert itself.
            override fun onErrorInFlow(message: String) {
                hideProgress()
                Log.e("SelectWiFiFragment", "Error in flow. $message")
            }

            override fun onEnd() {
                // If no list was received and no error event came, errorCode is still 0 and the
                // generic message is shown.
                if (!isSetupComplete) showAlert(errorCode)
                hideProgress()
            }
        })
        flowManager.start()
    }

    /**
     * Each call creates a new non-cancelable dialog, so the user cannot dismiss it while the scan
     * runs.
     */
    private fun showProgress() {
        if (isAdded && !isDetached && activity != null) {
            mProgressDialog = ProgressDialog(activity, R.style.Theme_AppTheme_DialogTheme_Alert)
            mProgressDialog?.setCancelable(false)
            mProgressDialog?.setMessage(getString(R.string.em_add_ip_gateway_search_networks))
            mProgressDialog?.show()
        }
    }

    private fun showAlert(errorCode: Short) {
        val context = context ?: return
        val builder = AlertDialog.Builder(context)
        builder.setTitle(R.string.common_error)
        // Codes 12 and 13 pick specific messages; for example, 13 fills the support phone string
        // into the message. Any other code, including 0, gets the generic text.
        if (errorCode.toInt() == 12) {
            builder.setMessage(R.string.wl_ww_error_wifi_scan_faild_ac)
        } else if (errorCode.toInt() == 13) {
            builder.setMessage(getString(R.string.wl_ww_error_wifi_scan_faild, getString(R.string.support_phone)))
        } else {
            builder.setMessage(R.string.wl_ww_error_getting_wifi_network)
        }
        builder.setPositiveButton(android.R.string.ok, null)
        builder.show()
    }

    private fun hideProgress() {
        if (activity != null && !isDetached) {
            mUI?.post {
                mProgressDialog?.dismiss()
            }
        }
    }

    private fun initListSetup() {
        mChosenRadio = ConnectionItems.ConnectionVariants.USE_WIFI
    }

    /**
     * Runs on the UI thread via recyclerView.post. A scan with zero networks returns early and
     * keeps the previous rows and labels.
     */
    private fun setupNetworkList(metadata: CoreWiFiMetadata) {
        recyclerView.post {
            if (metadata.networkCount == 0) return@post
            // Every scan result replaces the list, so the "add network" row and the networks
            // appear only once, whether the load is a refresh or not.
            mItemsList.clear()
            // The add-network row is always first, with id "-1" and OPEN encryption, so choosing
            // it never asks for a password in nextButtonClick.
            mItemsList.add(
                    0, ConnectionItems(
                        ConnectionItems.ConnectionVariants.ADD_NETWORK,
                        getString(R.string.wl_ww_add_network),
                        false,
                        "-1",
                        ConnectionItems.Encryption.OPEN
            ))
            // Scanned rows use the readable MAC as id and map the raw encryption value to
            // ConnectionItems.Encryption.
            filterNetworkList(metadata.detectedNetworks).forEach { wifi ->
                mItemsList.add(ConnectionItems(
                        ConnectionItems.ConnectionVariants.ADVANCED_WIFI_CHOOSER,
                        wifi.name,
                        false,
                        wifi.readableMac,
                        ConnectionItems.Encryption.map(wifi.enc)
                ))
            }
            recyclerView.adapter!!.notifyDataSetChanged()
            // The header changes only for USE_WIFI or ADVANCED_WIFI. After a network has been
            // tapped, the choice is ADVANCED_WIFI_CHOOSER, so a refresh leaves the header as it
            // was.
            when (mChosenRadio) {
                ConnectionItems.ConnectionVariants.USE_WIFI -> internetConnName.setText(
                    if (!isAdvancedMode) {
                        R.string.wl_ww_select_wifi
                    } else {
                        R.string.wl_ww_select_wifi_advanced
                    }
                )
                ConnectionItems.ConnectionVariants.ADVANCED_WIFI -> internetConnName.setText(R.string.wl_ww_select_wifi_advanced)
                else -> { }
            }
            internetConnDescription.setText(R.string.em_add_ip_gateway_select_network_to_connect)
        }
    }

    private fun filterNetworkList(inputList: List<CoreWiFiInfo>) : List<CoreWiFiInfo> {
        // TreeSet without a comparator requires CoreWiFiInfo to be Comparable; otherwise add
        // throws.
        val tempSortedSet: TreeSet<CoreWiFiInfo> = TreeSet<CoreWiFiInfo>()
        for (wifi in inputList) {
            if (!TextUtils.isEmpty(wifi.name) && TextUtils.equals(wifi.name, "\u0000").not()) {
                tempSortedSet.add(wifi)
            }
        }
        return tempSortedSet.toList()
    }

    /**
     * On error, the device id and error code go to the connection-test screen. Otherwise the
     * gateway id goes to the installed screen, and the error passed there is always false.
     */
    override fun onInstallFlowFinished(error: Boolean, errorCode: Short, gatewayLID: String?, sDid: String?) {
        if (error) {
            addFragment(ConnectionTestFragment.newInstance(sDid, errorCode.toShort(), false, deviceType), true)
        } else {
            addFragment(GatewayInstalledFragment.newInstance(gatewayLID, error, isEditMode, isReplaceFlow, gateway), true)
        }
    }

    companion object {
        private const val ARG_WL_GATEWAY = "wl_gateway"
        private const val ARG_IS_ADVANCED_MODE = "arg_is_advanced_mode"
        private const val ARG_CONNECTION_VARIANT = "arg_connection_variant"
        private const val ARG_EDIT_MODE = "edit_mode"
        private const val ARG_DEVICE_KEY = "device_key"
        private const val ARG_IS_REPLACE = "is_replace"
        private const val ARG_GATEWAY = "gateway"
        private const val ARG_DEVICE_TYPE = "device_type"

        /**
         * Packs every argument into the Bundle under the private keys that onCreate reads back, so
         * the fragment can be re-created by the system with the same state.
         */
        fun newInstance(wlGateway: WLGateway?, connectionVariant: ConnectionItems.ConnectionVariants,
                            isAdvancedMode: Boolean, editMode: Boolean, deviceKey: String?,
                            isReplaceFlow: Boolean, gateway: Gateway?, deviceType: Device.DeviceType?): SelectWiFiFragment {
            val fragment = SelectWiFiFragment()
            val args = Bundle()
            args.putParcelable(ARG_WL_GATEWAY, wlGateway)
            args.putBoolean(ARG_IS_ADVANCED_MODE, isAdvancedMode)
            args.putSerializable(ARG_CONNECTION_VARIANT, connectionVariant)
            args.putBoolean(ARG_EDIT_MODE, editMode)
            args.putString(ARG_DEVICE_KEY, deviceKey)
            args.putBoolean(ARG_IS_REPLACE, isReplaceFlow)
            args.putParcelable(ARG_GATEWAY, gateway)
            args.putSerializable(ARG_DEVICE_TYPE, deviceType)
            fragment.arguments = args
            return fragment
        }
    }
}
