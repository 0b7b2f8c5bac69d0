/*
 * Scans for nearby Bluetooth LE devices of one requested type, lists them, and reports the one the
 * user taps to the target fragment. newInstance stores the device type, an optional previously
 * selected type and a connection type as arguments. initData reads them and wires the tap handler,
 * initComponentsWithData attaches the list and subscribes to Bluetooth event 8 and to repository
 * callbacks, and onResume starts the lookup. A tapped gateway first asks the repository for its
 * gateway type, and the answer is checked by the install or replace rules before selectDevice
 * runs. Other device types go to selectDevice at once.
 */
package com.evrinex.enviromonitor.ui.fragments.device.connect

import android.os.Bundle
import android.util.Log
import android.view.View
import androidx.annotation.LayoutRes
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.RecyclerView
import com.evrinex.commonble.bluetooth.BluetoothHelper
import com.evrinex.commonble.bluetooth.BluetoothHelper.BluetoothEventListener
import com.evrinex.enviromonitor.R
import com.evrinex.enviromonitor.application.ThisApplication
import com.evrinex.enviromonitor.domain.device.Device.DeviceType
import com.evrinex.enviromonitor.repository.DataRepository.RepositoryCallback
import com.evrinex.enviromonitor.ui.adapters.NearbyDeviceAdapter
import com.evrinex.enviromonitor.ui.fragments.TitledFragment
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers

class DiscoverNearbyDevicesFragment : TitledFragment(), BluetoothEventListener {

    private lateinit var deviceList: RecyclerView
    private lateinit var adapter: NearbyDeviceAdapter
    private lateinit var dividerDecoration: DividerItemDecoration
    /**
     * This same list instance is handed to the adapter, so appending here and notifying the
     * adapter is enough to show a new row.
     */
    private val nearbyDevices = mutableListOf<String>()

    private lateinit var deviceType: DeviceType
    /**
     * Kept in a field because gateway taps finish later, in the repository subscription, which
     * reads this value when the type answer arrives.
     */
    private var selectedDeviceDid = ""
    /**
     * Set by selectDevice, which already stops scanning, so onDestroyView uses it to skip a second
     * stopScanning.
     */
    private var isDeviceSelected = false
    /**
     * The value 3 selects the replace rules in the repository subscription; every other value uses
     * the install rules.
     */
    private var connectionType = 0

    private val compositeDisposable = CompositeDisposable()
    /**
     * Passed to the listener by selectDevice; non-gateway taps send whatever value it holds, which
     * stays Gateway unless a gateway answer changed it.
     */
    private var newDeviceType: DeviceType = DeviceType.Gateway

    /**
     * Only read by validateGatewayTypeForReplace; it may be absent from the arguments.
     */
    private var selectedDeviceType: DeviceType? = null

    override fun getScreenTitle(): String? = ""

    @LayoutRes
    override fun setContentView(): Int {
        return R.layout.fragment_nearby_devises_fix
    }

    override fun initData(savedInstanceState: Bundle?) {
        super.initData(savedInstanceState)

        // Any existing BLE connection is dropped before this screen starts a new lookup.
        if (BluetoothHelper.getInstance().isConnected) {
            BluetoothHelper.getInstance().disconnect()
        }

        deviceType = requireArguments().getSerializable(FRAGMENT_DATA_DEVICE_TYPE) as DeviceType
        selectedDeviceType = requireArguments().getSerializable(FRAGMENT_DATA_SELECTED_DEVICE_TYPE) as DeviceType?

        connectionType = requireArguments().getInt(CONNECTION_TYPE)
        adapter = NearbyDeviceAdapter(requireContext(), nearbyDevices)
        adapter.setOnItemClickListener { view: View?, position: Int ->
            //Parse the Device DID
            val deviceDID = nearbyDevices[position].substring(2)
            selectedDeviceDid = String.format(BLE_DEVICE_NAME_PREFIX, deviceDID)

            if (deviceType == DeviceType.IP_Gateway || deviceType == DeviceType.Quectel_Gateway
                || deviceType == DeviceType.Gateway
            ) {
                // ask for the gateway type; the answer arrives through the repository callback
                ThisApplication.get().dataRepository.network.getGatewayType(selectedDeviceDid)
            } else {
                selectDevice(selectedDeviceDid)
            }
        }


        // The divider is only built while the fragment still has a context; the !! makes a missing
        // divider_view drawable throw.
        if (context != null && !isDetached) {
            dividerDecoration = DividerItemDecoration(requireContext(), DividerItemDecoration.VERTICAL)
            val dividerDrawable = ContextCompat.getDrawable(requireContext(), R.drawable.divider_view)
            dividerDecoration.setDrawable(dividerDrawable!!)
        }
    }

    override fun initComponents(rootView: View) {
        super.initComponents(rootView)
        deviceList = rootView.findViewById(R.id.nearby_device_list)

        mToolbar.setOnMenuItemClickListener { item ->
            if (item.itemId == R.id.action_faq) {
                addFragment(
                    R.id.fragmentContainerSecondary,
                    AboutConnectionFragment.newInstance(deviceType),
                    true
                )
            }
            // Returning false reports the menu click as not consumed.
            false
        }
    }

    override fun initComponentsWithData() {
        super.initComponentsWithData()
        mToolbar.title = getTitle()
        // The adapter is attached only if the list has none yet.
        if (deviceList.adapter == null) {
            deviceList.adapter = adapter
        }
        deviceList.addItemDecoration(dividerDecoration)
        // 8: nearby device found event
        BluetoothHelper.getInstance().addListener(8, this)

        // Each repository callback is delivered on the main thread; the disposable is held so
        // onDestroyView can clear it.
        compositeDisposable.add(
            ThisApplication.get().dataRepository.callback
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe { repositoryCallback ->
                    // 3: replace gateway connection
                    if (connectionType == 3) {
                        // In replace mode, an error result or a failed type check shows an error
                        // dialog whose button only dismisses it, and nothing is selected.
                        if (repositoryCallback.hasError() || !validateGatewayTypeForReplace(
                                repositoryCallback,
                                selectedDeviceType
                            )
                        ) {
                            showErrorMessage(
                                getString(R.string.em_installing_gateway),
                                getString(R.string.em_gateway_type_wrong_error)
                            ) { dia, _ -> dia?.dismiss() }
                        } else {
                            newDeviceType = getNewGatewayType(repositoryCallback)
                            selectDevice(selectedDeviceDid)
                        }
                    } else {
                        // In install mode only the type check is consulted; a false result shows
                        // the error message and no device is selected.
                        if (validateGatewayTypeForInstall(repositoryCallback)) {
                            newDeviceType = getNewGatewayType(repositoryCallback)
                            selectDevice(selectedDeviceDid)
                        } else {
                            showErrorMessage(
                                getString(R.string.em_installing_gateway),
                                getString(R.string.em_gateway_type_wrong_error)
                            )
                        }
                    }
                }
        )
    }

    /**
     * Returns true only for an operation 1035 result with data present. An IP_Gateway request
     * accepts "IP Gateway", and a Quectel_Gateway request accepts "Quectel Gateway". Any other
     * requested type accepts "Cellular Gateway" or "Quectel Gateway".
     */
    private fun validateGatewayTypeForInstall(callback: RepositoryCallback): Boolean {
        var result = false
        if (callback.data != null) {
            // 1035: gateway type operation
            if (callback.operationId == 1035) {
                val returnGatewayType = callback.data as String
                val ipGatewayType = DeviceType.IP_Gateway.name
                val quectelGatewayType = DeviceType.Quectel_Gateway.name
                if (deviceType.name == ipGatewayType) {
                    result = returnGatewayType == "IP Gateway"
                } else if (deviceType.name == quectelGatewayType) {
                    result = returnGatewayType == "Quectel Gateway"
                } else {
                    result = returnGatewayType == "Cellular Gateway" || returnGatewayType == "Quectel Gateway"
                }
            }
        }
        return result
    }

    /**
     * A first gate requires the reported type and selectedDeviceType to agree on being IP or not.
     * The current deviceType then picks the allowed pairs. Example: deviceType Gateway, selected
     * Gateway, reported "Cellular Gateway" passes the gate and the final && clause, so the result
     * is true. With "Quectel Gateway" reported instead, the result is false.
     */
    private fun validateGatewayTypeForReplace(
        callback: RepositoryCallback,
        selectedDeviceType: DeviceType?
    ): Boolean {
        var result = false
        if (callback.data != null) {
            // 1035: gateway type operation
            if (callback.operationId == 1035) {
                val returnGatewayType = callback.data as String
                val ipGatewayType = "IP Gateway"
                val quectelGatewayType = "Quectel Gateway"

                // Since && binds tighter than ||, this reads as (selected is IP and reported is
                // IP) or (selected is not IP and reported is not IP).
                if (selectedDeviceType === DeviceType.IP_Gateway && returnGatewayType == ipGatewayType
                    || selectedDeviceType !== DeviceType.IP_Gateway && returnGatewayType != ipGatewayType
                ) {
                    val currentDeviceType = deviceType.name
                    result = if (currentDeviceType == DeviceType.IP_Gateway.name) {
                        (returnGatewayType == ipGatewayType
                                || returnGatewayType == quectelGatewayType) && (selectedDeviceType === DeviceType.IP_Gateway
                                || selectedDeviceType === DeviceType.Quectel_Gateway)
                    } else if (currentDeviceType == DeviceType.Quectel_Gateway.name) {
                        (returnGatewayType == quectelGatewayType
                                || returnGatewayType == ipGatewayType) && (selectedDeviceType === DeviceType.IP_Gateway
                                || selectedDeviceType === DeviceType.Quectel_Gateway)
                    } else {
                        (returnGatewayType == "Cellular Gateway" || returnGatewayType == quectelGatewayType
                                || returnGatewayType == ipGatewayType) && (selectedDeviceType === DeviceType.Quectel_Gateway
                                || selectedDeviceType === DeviceType.IP_Gateway
                                || returnGatewayType == "Cellular Gateway"
                                && selectedDeviceType === DeviceType.Gateway)
                    }
                }
            }
        }
        return result
    }

    /**
     * Maps "IP Gateway" to IP_Gateway and "Quectel Gateway" to Quectel_Gateway; any other string,
     * including "Cellular Gateway", yields Gateway. It assumes data is a String.
     */
    private fun getNewGatewayType(callback: RepositoryCallback): DeviceType {
        val gatewayTypeValue = callback.data as String
        var newGatewayType = DeviceType.Gateway
        if (gatewayTypeValue == "IP Gateway") {
            newGatewayType = DeviceType.IP_Gateway
        } else if (gatewayTypeValue == "Quectel Gateway") {
            newGatewayType = DeviceType.Quectel_Gateway
        }
        return newGatewayType
    }

    override fun onResume() {
        super.onResume()
        // The lookup starts 300 ms after resume through the list view's handler; the check skips
        // it if the fragment lost its activity or was detached meanwhile.
        deviceList.postDelayed({
            if (activity != null && !isDetached) {
                BluetoothHelper.getInstance()
                    .deviceLookup(requireActivity(), true, deviceType.getTypeForBLE())
            }
        }, 300)
    }

    override fun onDestroyView() {
        if (!isDeviceSelected) {
            BluetoothHelper.getInstance().stopScanning()
        }
        BluetoothHelper.getInstance().removeListener(8, this)
        super.onDestroyView()
        // clear disposes the subscriptions but leaves the container usable, so a recreated view
        // can add new ones.
        compositeDisposable.clear()
    }

    private fun getTitle(): String {
        return when (deviceType) {
            // All three gateway variants share one title string.
            DeviceType.Gateway, DeviceType.IP_Gateway, DeviceType.Quectel_Gateway -> getString(R.string.em_connect_nearby_gateways)
            DeviceType.Node -> getString(R.string.em_connect_nearby_nodes)
            else -> {
                getString(R.string.em_connect_nearby_devices)
            }
        }
    }

    private fun selectDevice(deviceDID: String) {
        isDeviceSelected = true
        BluetoothHelper.getInstance().stopScanning()
        // Scanning stops in every case, but the back press and the callback happen only when the
        // target fragment implements the listener. This screen is popped before the listener is
        // told.
        if (targetFragment is OnNearByDeviceSelectListener) {
            Log.v(TAG, "Selected device: $deviceDID")
            requireActivity().onBackPressed()
            (targetFragment as OnNearByDeviceSelectListener)
                .onNearByDeviceSelected(deviceDID, newDeviceType)
        }
    }

    override fun onHandleEvent(eventId: Int, vararg data: Any) {
        // Event 8 carries the found device name as its first argument; events are ignored once the
        // fragment has no activity or is detached.
        if (eventId == 8 && activity != null && !isDetached) {
            val foundedDeviceName = data[0] as String
            // Repeated advertisements of the same name are skipped, so each device appears once.
            if (!nearbyDevices.contains(foundedDeviceName)) {
                nearbyDevices.add(foundedDeviceName)
                // The new item is always at the end, so its position is size minus one.
                adapter.notifyItemInserted(nearbyDevices.size - 1)
            }
        }
    }

    /**
     * Implemented by the target fragment to receive the formatted DID and the resolved gateway
     * type.
     */
    interface OnNearByDeviceSelectListener {
        fun onNearByDeviceSelected(deviceDid: String?, newDeviceType: DeviceType)
    }

    companion object {
        private const val TAG = "DiscoverNearbyDevicesFragment"
        private const val FRAGMENT_DATA_DEVICE_TYPE = "device_type"
        private const val FRAGMENT_DATA_SELECTED_DEVICE_TYPE = "selected_device_type"
        private const val CONNECTION_TYPE = "connection_type"

        /**
         * The %1$s slot receives the DID suffix parsed from the tapped name.
         */
        private const val BLE_DEVICE_NAME_PREFIX = "001D0A%1\$s"

        /**
         * Both types are stored as Serializable extras; initData casts the first one back to a
         * non-null DeviceType.
         */
        fun newInstance(
            deviceType: DeviceType?,
            selectedDeviceType: DeviceType?,
            connectionType: Int
        ): DiscoverNearbyDevicesFragment {
            val bundle = Bundle()
            bundle.putSerializable(FRAGMENT_DATA_DEVICE_TYPE, deviceType)
            bundle.putSerializable(FRAGMENT_DATA_SELECTED_DEVICE_TYPE, selectedDeviceType)
            bundle.putInt(CONNECTION_TYPE, connectionType)
            val fragment = DiscoverNearbyDevicesFragment()
            fragment.arguments = bundle
            return fragment
        }
    }
}
