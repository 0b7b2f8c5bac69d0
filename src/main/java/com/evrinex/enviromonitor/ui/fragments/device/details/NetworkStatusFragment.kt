/*
 * Shows a device's network link quality (mesh RSSI, cell strength, ETX and rank) as colored
 * progress bars, and offers buttons to read a fresh sensor snapshot over Bluetooth or to edit the
 * network connection. The gateway record for deviceKey is loaded from the data repository on an IO
 * thread and passed on the main thread to initDetails. initDetails chooses which containers are
 * visible by device type and fills the bars from the newest stored health log when a BLE link is
 * up, or otherwise from the device's stored health. Tapping connect either opens
 * ConnectDialogFragment or, if a link already exists, starts the snapshot flow, whose progress
 * events are saved as health logs and redrawn for one opcode. The flag isProcessing is shared by
 * the buttons, the dialog path and the flow callbacks, so only one operation runs at a time.
 */
package com.evrinex.enviromonitor.ui.fragments.device.details

import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.ProgressBar
import android.widget.TextView

import androidx.core.content.ContextCompat

import com.evrinex.commonble.bluetooth.BluetoothHelper
import com.evrinex.commonble.bluetooth.BluetoothUtils
import com.evrinex.commonble.bluetooth.events.AbstractBleEvent
import com.evrinex.commonble.bluetooth.events.BleEventResolver
import com.evrinex.commonble.bluetooth.events.EventNotResolvedException
import com.evrinex.commonble.bluetooth.events.EventSensorSnapshot
import com.evrinex.commonble.bluetooth.events.PayloadResolver
import com.evrinex.commonble.bluetooth.transaction.WLBluetoothFlowManager
import com.evrinex.enviromonitor.R
import com.evrinex.enviromonitor.application.ThisApplication
import com.evrinex.enviromonitor.domain.device.Device
import com.evrinex.enviromonitor.domain.dto.WLGateway
import com.evrinex.enviromonitor.ui.fragments.TitledFragment
import com.evrinex.enviromonitor.ui.fragments.device.DeviceSettingsFragment
import com.evrinex.enviromonitor.ui.fragments.device.connect.ConnectDialogFragment
import com.evrinex.enviromonitor.ui.fragments.device.connect.Mapper
import com.evrinex.enviromonitor.ui.fragments.device.connect.SelectInternetConnectionFragment
import com.evrinex.enviromonitor.utils.date.DateFormatter

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers

import java.util.Date

class NetworkStatusFragment : TitledFragment(), ConnectDialogFragment.OnDeviceConnectedListener, BluetoothHelper.BluetoothEventListener {

    /**
     * The snapshot flow's progress handler clears this text whenever it redraws the bars from live
     * data.
     */
    private lateinit var mLastUpdate: TextView
    private lateinit var mConnectBtn: Button
    private lateinit var mEditConnectBtn: Button
    private lateinit var mGatewayContainer: View
    /**
     * This container is hidden only for IP gateways; every other type shows it.
     */
    private lateinit var mGatewaySubContainer: View
    private lateinit var mNodeContainer: View
    private lateinit var mSensorContainer: View
    private lateinit var mGatewayRSSI: TextView
    private lateinit var mGatewayCell: TextView
    private lateinit var mNodeRSSI: TextView
    private lateinit var mNodeETX: TextView
    private lateinit var mNodeRANK: TextView
    private lateinit var mSensorTitle: TextView

    private lateinit var mGatewayCellProgress: ProgressBar
    private lateinit var mGatewayRSSIProgress: ProgressBar
    private lateinit var mNodeRSSIProgress: ProgressBar
    private lateinit var mNodeETXProgress: ProgressBar
    private lateinit var mNodeRANKProgress: ProgressBar


    /**
     * Read from the fragment arguments in initData, and stays null when there are none. It is
     * passed to getGateway and to SelectInternetConnectionFragment.
     */
    private var deviceKey: String? = null
    /**
     * Null until getGateway emits. setContainerVisibility, showConnectDialog, the edit path and
     * updateProgress(event) all read it.
     */
    private var device: Device? = null

    /**
     * Holds the repository subscriptions so that onDestroyView can drop them. clear() leaves the
     * container usable if the view is created again.
     */
    private var compositeDisposable = CompositeDisposable()


    companion object {
        private val TAG = "NetworkStatusFragment"
        private const val FRAGMENT_DATA_DEVICE_KEY = "device_key"

        // These are the progress values written for the green, yellow and red bands in the
        // init*Level methods.
        private const val QUALITY_BEST = 100
        private const val QUALITY_NORMAL = 75
        private const val QUALITY_LOW = 25

        // Mesh RSSI bands: above -90 is green, -99 to -90 is yellow, and -100 or below is red. A
        // reading of 0 is forced to red. For example, -95 gives yellow and a progress of 75.
        private const val GATEWAY_RSSI_LEVEL_GOOD: Short = -90 // > -90 Good
        private const val GATEWAY_RSSI_LEVEL_NORMAL_TOP: Short = -90
        private const val GATEWAY_RSSI_LEVEL_NORMAL_BOTTOM: Short = -99
        private const val GATEWAY_RSSI_LEVEL_BAD: Short = -100 // <= -100 red

        // Cell bands: above 9 is green, 5 to 9 is yellow, and below 5 is red. A value of 99 is
        // forced to red. For example, 12 gives green and 100.
        private const val GATEWAY_CELL_LEVEL_GOOD: Short = 9 // > 9 Good
        private const val GATEWAY_CELL_LEVEL_NORMAL_TOP: Short = 9
        private const val GATEWAY_CELL_LEVEL_NORMAL_BOTTOM: Short = 5
        private const val GATEWAY_CELL_LEVEL_BAD: Short = 5 // < 5 red

        // ETX bands: 1 to 768 is green, 769 to 1499 is yellow, and 1500 or more is red. 0 is
        // forced to red. NORMAL_BOTTOM is the upper end of yellow.
        private const val NODE_ETX_LEVEL_GOOD: Short = 768 // <= 768 Good
        private const val NODE_ETX_LEVEL_NORMAL_TOP: Short = 768
        private const val NODE_ETX_LEVEL_NORMAL_BOTTOM: Short = 1499
        private const val NODE_ETX_LEVEL_BAD: Short = 1500 // >= 1500 red

        // Rank bands have the same shape as ETX: 1 to 1000 is green, 1001 to 1499 is yellow, and
        // 1500 or more or 0 is red.
        private const val NODE_RANK_LEVEL_GOOD: Short = 1000 // <= 1000 Good
        private const val NODE_RANK_LEVEL_NORMAL_TOP: Short = 1000
        private const val NODE_RANK_LEVEL_NORMAL_BOTTOM: Short = 1499
        private const val NODE_RANK_LEVEL_BAD: Short = 1500 // >= 1500 red

        // Puts the key in the arguments bundle, and initData reads it back from there.
        fun newInstance(deviceKey: String): NetworkStatusFragment {
            val fragment = NetworkStatusFragment()
            val bundle = Bundle()
            bundle.putString(FRAGMENT_DATA_DEVICE_KEY, deviceKey)
            fragment.arguments = bundle
            return fragment
        }
    }

    /**
     * The title stays empty here; initDetails later sets the toolbar title to the device's
     * configured name.
     */
    override fun getScreenTitle() = ""

    override fun setContentView() = R.layout.fragmetn_network

    override fun initData(savedInstanceState: Bundle?) {
        super.initData(savedInstanceState)
        arguments?.let {
            deviceKey = it.getString(FRAGMENT_DATA_DEVICE_KEY)
        }
    }

    /**
     * Every lateinit view must be bound here before any other method touches it, or Kotlin throws
     * UninitializedPropertyAccessException.
     */
    override fun initComponents(view: View) {
        super.initComponents(view)

        mGatewayContainer = view.findViewById(R.id.network_status_gateway)
        mGatewaySubContainer = view.findViewById(R.id.network_status_gateway_cell_connection)
        mNodeContainer = view.findViewById(R.id.network_status_node)
        mSensorContainer = view.findViewById(R.id.network_status_sensor_weather_station)
        mGatewayRSSI = view.findViewById(R.id.network_status_gateway_mesh)
        mGatewayCell = view.findViewById(R.id.network_status_gateway_cell)
        mNodeRSSI = view.findViewById(R.id.network_status_node_rssi)
        mNodeETX = view.findViewById(R.id.network_status_node_etx)
        mNodeRANK = view.findViewById(R.id.network_status_node_rank)
        mSensorTitle = view.findViewById(R.id.network_status_sensor_weather_station_title)

        mLastUpdate = view.findViewById(R.id.network_status_last_update)

        mGatewayCellProgress = view.findViewById(R.id.network_status_gateway_cell_progress)
        mGatewayRSSIProgress = view.findViewById(R.id.network_status_gateway_mesh_progress)
        mNodeRSSIProgress = view.findViewById(R.id.network_status_node_rssi_progress)
        mNodeETXProgress = view.findViewById(R.id.network_status_node_etx_progress)
        mNodeRANKProgress = view.findViewById(R.id.network_status_node_rank_progress)

        mLastUpdate = view.findViewById(R.id.network_status_last_update)
        mConnectBtn = view.findViewById(R.id.network_status_connect_btn)
        mEditConnectBtn = view.findViewById(R.id.network_edit_btn)

        // Both handlers first check the shared isProcessing guard.
        mConnectBtn.setOnClickListener { connectToDevice() }
        mEditConnectBtn.setOnClickListener { editNetworkConnection() }
    }

    /**
     * With an existing BLE link the snapshot flow starts at once. Otherwise the connect dialog
     * opens, and success comes back through onDeviceConnected.
     */
    private fun connectToDevice() {
        // This guard stops a second tap from starting another flow or dialog. The flag is cleared
        // by the flow's onEnd, when the connect dialog closes without a connection, and in
        // onDestroyView.
        if(isProcessing) return
        isProcessing = true
        if (BluetoothHelper.getInstance().isConnected) {
            startGetSensorSnapshot()
        } else {
            showConnectDialog()
        }
    }

    /**
     * When connected, opens SelectInternetConnectionFragment directly with wlGateway and its
     * mapped data. Otherwise it looks the device up first, and the result arrives in onHandleEvent
     * or onDeviceNotFound.
     */
    private fun editNetworkConnection() {
        if(isProcessing) return
        isProcessing = true
        if (BluetoothHelper.getInstance().isConnected) {
            addFragment(R.id.fragmentContainerSecondary, SelectInternetConnectionFragment.newInstance(wlGateway, Mapper.mapWWData(wlGateway), true, deviceKey, false, null, device?.deviceType!!), true)
        } else{
            // The listener is registered before the lookup starts, so a callback from the lookup
            // can reach this fragment.
            BluetoothHelper.getInstance().addListener(1, this)
            BluetoothHelper.getInstance().deviceLookup(activity, device?.deviceDid)
        }
    }

    override fun initComponentsWithData() {
        super.initComponentsWithData()
        // initDetails updates views, so the result is observed on the main thread while the query
        // runs on IO.
        compositeDisposable.add(
            ThisApplication.get().dataRepository.getGateway(deviceKey)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe { d -> initDetails(d) }
        )
        // Sets the button label from the current link state right away, before the gateway data
        // arrives.
        updateButtonState()
    }

    /**
     * Releases the guard, unregisters listener id 1 and drops pending subscriptions, so no
     * callback writes into a destroyed view.
     */
    override fun onDestroyView() {
        isProcessing = false
        BluetoothHelper.getInstance().removeListener(1, this)
        compositeDisposable.clear()
        super.onDestroyView()
    }

    /**
     * Leaving the screen stops any running flow and disconnects the BLE link before normal back
     * handling continues.
     */
    override fun onBackPressed(): Boolean {
        WLBluetoothFlowManager.getInstance().stop(true)
        BluetoothHelper.getInstance().disconnect()
        return super.onBackPressed()
    }

    /**
     * Only event id 1 is handled. The helper's GATT is handed to the flow manager so the next
     * screen can use the link. The listener is then removed so this fires once per lookup.
     */
    override fun onHandleEvent(id: Int, vararg data: Any?) {
        if (id == 1) {
            WLBluetoothFlowManager.getInstance().setBluetoothGatt(BluetoothHelper.getInstance().bluetoothGatt)
            BluetoothHelper.getInstance().removeListener(1, this)
            addFragment(R.id.fragmentContainerSecondary, SelectInternetConnectionFragment.newInstance(wlGateway, Mapper.mapWWData(wlGateway), true, deviceKey, false, null, device?.deviceType!!), true)
        }
    }

    /**
     * Unregistering and clearing the guard lets the user tap again to retry.
     */
    override fun onDeviceNotFound() {
        BluetoothHelper.getInstance().removeListener(1, this)
        isProcessing = false
    }

    /**
     * Derived from device in initDetails, and null until then.
     */
    private var wlGateway: WLGateway? = null

    /**
     * Set by both button handlers. It is cleared by onEnd, onDeviceNotFound, the early return in
     * showConnectDialog and onDestroyView. onProgress saves health logs only while it is true.
     */
    private var isProcessing = false

    /**
     * device must be assigned before initContainerVisibility, because setContainerVisibility reads
     * it with !!.
     */
    private fun initDetails(device: Device) {
        mToolbar.title = device.configuration.name
        this.device = device
        wlGateway = com.evrinex.enviromonitor.ui.fragments.device.connect.Mapper.map(device)
        initContainerVisibility(device)
        // With a live link, only the first entry of the health log list is decoded. Without one,
        // or with an empty list, the stored health is used.
        if (BluetoothHelper.getInstance().isConnected) {
            compositeDisposable.add(ThisApplication.get()
                .dataRepository
                .getHealthLogs(device.key)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe { healthDataList ->
                    if (healthDataList.size > 0) {
                        // populateWithData loads the blob into the resolver, and resolve() then
                        // reads it, so the two calls must stay in this order.
                        BleEventResolver.populateWithData(BluetoothUtils.toBlob(healthDataList[0].healthData))
                        try {
                            // The cast throws ClassCastException when the stored log resolves to
                            // another event type, and that is caught here as well.
                            val event = BleEventResolver.resolve() as EventSensorSnapshot
                            updateProgress(event)
                        } catch (e: EventNotResolvedException) {
                            // After a failed decode, neither the bars nor the last-update text
                            // change.
                            e.printStackTrace()
                        } catch (e: ClassCastException) {
                            e.printStackTrace()
                        }
                    } else {
                        fillFromStorage(device)
                    }
                })
        } else {
            fillFromStorage(device)
        }
    }

    /**
     * Gateway, Quectel_Gateway and null show only the gateway container. IP_Gateway also hides the
     * cell sub-container and may show the edit button. Node shows the node container, and Sensor
     * and WeatherStation show the sensor container. Any other type keeps the layout's defaults.
     */
    private fun initContainerVisibility(device: Device) {
        when (device.deviceType) {
            Device.DeviceType.Gateway, null -> setContainerVisibility(true, false, false, false)
            Device.DeviceType.IP_Gateway -> setContainerVisibility(true, false, false, true)
            Device.DeviceType.Quectel_Gateway -> setContainerVisibility(true, false, false, false)
            Device.DeviceType.Node -> setContainerVisibility(false, true, false, false)
            Device.DeviceType.WeatherStation, Device.DeviceType.Sensor -> {
                setContainerVisibility(false, false, true, false)
                updateSensorWeatherStationContainer(device)
            }
            else -> {
            }
        }
    }

    /**
     * The edit button appears only for an IP gateway whose device passes
     * DeviceSettingsFragment.hasWritePermission.
     */
    private fun setContainerVisibility(gateway: Boolean, node: Boolean, sensor: Boolean, ipGateway: Boolean) {
        mGatewayContainer.visibility = if (gateway) View.VISIBLE else View.GONE
        mGatewaySubContainer.visibility = if (ipGateway) View.GONE else View.VISIBLE
        mNodeContainer.visibility = if (node) View.VISIBLE else View.GONE
        mSensorContainer.visibility = if (sensor) View.VISIBLE else View.GONE
        mEditConnectBtn.visibility = if(ipGateway && DeviceSettingsFragment.hasWritePermission(device!!)) View.VISIBLE else View.GONE
    }

    /**
     * Only initContainerVisibility calls this, and only for Sensor and WeatherStation, so the else
     * branch is not reached from there.
     */
    private fun updateSensorWeatherStationContainer(device: Device) {
        mSensorTitle.setText(
                when {
                    device.deviceType == Device.DeviceType.Sensor -> R.string.em_network_status_sensor_connection
                    device.deviceType == Device.DeviceType.WeatherStation -> R.string.em_network_status_weather_station_connection
                    else -> 0
                })
        // Hiding and disabling the button means connectToDevice cannot be started for these types.
        mConnectBtn.visibility = View.INVISIBLE
        mConnectBtn.isEnabled = false
    }

    /**
     * lastReportedDate is multiplied by 1000 because Date takes milliseconds. For example, 60
     * becomes 60000 ms.
     */
    private fun fillFromStorage(device: Device) {
        if (device.health != null) {
            updateProgress(device)
            val date = Date(device.health!!.lastReportedDate * 1000L)
            setLastUpdate(date)
        } else {
            resetProgress()
            setLastUpdate(null)
        }
    }

    /**
     * Zeros every bar and puts " - " into each value text. The cell text also uses the RSSI
     * placeholder.
     */
    private fun resetProgress() {
        mGatewayRSSIProgress.progress = 0
        mGatewayCellProgress.progress = 0
        mNodeRSSIProgress.progress = 0
        mNodeETXProgress.progress = 0
        mNodeRANKProgress.progress = 0

        mNodeETX.text = getString(R.string.em_network_status_etx_placeholder, " - ")
        mNodeRANK.text = getString(R.string.em_network_status_rank_placeholder, " - ")
        val s = getString(R.string.em_network_status_rssi_placeholder, " - ")
        mGatewayRSSI.text = s
        mGatewayCell.text = s
        mNodeRSSI.text = s
    }

    /**
     * Shows the formatted date and DateFormatter.calculateTime for it, and switches to the low
     * color when isMoteThanTwoHours returns true. A null date empties the text.
     */
    private fun setLastUpdate(date: Date?) {
        if (date != null) {
            mLastUpdate.text = getString(R.string.em_network_status_last_update_placeholder, DateFormatter.formatDate(date), DateFormatter.calculateTime(date))
            if (DateFormatter.isMoteThanTwoHours(date)) {
                mLastUpdate.setTextColor(ContextCompat.getColor(requireContext(), R.color.battery_color_low))
            }
        } else {
            mLastUpdate.text = ""
        }
    }

    /**
     * Gateway types pass [rssi, cellStrength] and Node passes [rssi, ext, radioRank]. toShort
     * keeps only the low 16 bits, so 70000 becomes 4464.
     */
    private fun updateProgress(device: Device) {
        if (device.health == null)
            return
        val type = device.deviceType
        when (type) {
            Device.DeviceType.Gateway, Device.DeviceType.IP_Gateway, Device.DeviceType.Quectel_Gateway -> {
                updateProgressWithData(type, shortArrayOf(device.health!!.rssi.toShort(), device.health!!.cellStrength.toShort()))
            }
            Device.DeviceType.Node -> {
                updateProgressWithData(type, shortArrayOf(device.health!!.rssi.toShort(), device.health!!.ext.toShort(), device.health!!.radioRank.toShort()))
            }
            else -> {
            }
        }
    }

    /**
     * Reads the DATA_STRUCTURE_ID short from the event and lets PayloadResolver build the values
     * array. If device is not loaded, the type is null and nothing is drawn.
     */
    private fun updateProgress(event: AbstractBleEvent) {
        val shorts = PayloadResolver.getNetworkStatuses(event.getAsShort(EventSensorSnapshot.EventSensorSnapshotOffset.DATA_STRUCTURE_ID.value()).toInt(), event)
        updateProgressWithData(device?.deviceType,shorts)
    }

    /**
     * The array order must match the indexes used here. Gateway types need at least two entries
     * and Node needs three.
     */
    private fun updateProgressWithData(type: Device.DeviceType?, shorts: ShortArray?) {
        if (shorts == null) return
        when (type) {
            Device.DeviceType.Gateway -> {
                initMeshLevel(shorts[0])
                initCellLevel(shorts[1])
            }
            Device.DeviceType.IP_Gateway -> {
                initMeshLevel(shorts[0])
            }
            Device.DeviceType.Quectel_Gateway -> {
                initMeshLevel(shorts[0])
                initCellLevel(shorts[1])
            }
            Device.DeviceType.Node -> {
                initMeshLevel(shorts[0])
                initETXLevel(shorts[1])
                initRANLevel(shorts[2])
            }
            else -> {
            }
        }
    }

    /**
     * The gateway and node RSSI bars are both updated because only one of those containers is
     * visible for a given type. The three bands cover every Short value, and the text is always
     * set.
     */
    private fun initMeshLevel(mesh: Short) {

        if (mesh > GATEWAY_RSSI_LEVEL_GOOD && mesh != 0.toShort()) {
            mGatewayRSSIProgress.progressDrawable = ContextCompat.getDrawable(requireContext(), R.drawable.progress_drawable_green)
            mNodeRSSIProgress.progressDrawable = ContextCompat.getDrawable(requireContext(), R.drawable.progress_drawable_green)
            mGatewayRSSIProgress.progress = QUALITY_BEST
            mNodeRSSIProgress.progress = QUALITY_BEST
        } else if (GATEWAY_RSSI_LEVEL_NORMAL_BOTTOM <= mesh && mesh <= GATEWAY_RSSI_LEVEL_NORMAL_TOP) {
            mGatewayRSSIProgress.progressDrawable = ContextCompat.getDrawable(requireContext(), R.drawable.progress_drawable_yellow)
            mNodeRSSIProgress.progressDrawable = ContextCompat.getDrawable(requireContext(), R.drawable.progress_drawable_yellow)
            mGatewayRSSIProgress.progress = QUALITY_NORMAL
            mNodeRSSIProgress.progress = QUALITY_NORMAL
        } else if (mesh <= GATEWAY_RSSI_LEVEL_BAD || mesh == 0.toShort()) {
            mGatewayRSSIProgress.progressDrawable = ContextCompat.getDrawable(requireContext(), R.drawable.progress_drawable_red)
            mNodeRSSIProgress.progressDrawable = ContextCompat.getDrawable(requireContext(), R.drawable.progress_drawable_red)
            mGatewayRSSIProgress.progress = QUALITY_LOW
            mNodeRSSIProgress.progress = QUALITY_LOW
        }

        mGatewayRSSI.text = getString(R.string.em_network_status_rssi_placeholder, mesh.toString())
        mNodeRSSI.text = getString(R.string.em_network_status_rssi_placeholder, mesh.toString())
    }

    private fun initCellLevel(cell: Short) {


        // A value of 99 lands in red even though it is above 9. For example, 99 gives red and 25.
        if (cell > GATEWAY_CELL_LEVEL_GOOD && cell != 99.toShort()) {
            mGatewayCellProgress.progressDrawable = ContextCompat.getDrawable(requireContext(), R.drawable.progress_drawable_green)
            mGatewayCellProgress.progress = QUALITY_BEST
        } else if (GATEWAY_CELL_LEVEL_NORMAL_BOTTOM <= cell && cell <= GATEWAY_CELL_LEVEL_NORMAL_TOP) {
            mGatewayCellProgress.progressDrawable = ContextCompat.getDrawable(requireContext(), R.drawable.progress_drawable_yellow)
            mGatewayCellProgress.progress = QUALITY_NORMAL
        } else if (cell < GATEWAY_CELL_LEVEL_BAD || cell == 99.toShort()) {
            mGatewayCellProgress.progressDrawable = ContextCompat.getDrawable(requireContext(), R.drawable.progress_drawable_red)
            mGatewayCellProgress.progress = QUALITY_LOW
        }

        mGatewayCell.text = getString(R.string.em_network_status_rssi_placeholder, cell.toString())
    }

    private fun initETXLevel(etx: Short) {

        if (etx <= NODE_ETX_LEVEL_GOOD && etx != 0.toShort()) {
            mNodeETXProgress.progressDrawable = ContextCompat.getDrawable(requireContext(), R.drawable.progress_drawable_green)
            mNodeETXProgress.progress = QUALITY_BEST
        } else if (NODE_ETX_LEVEL_NORMAL_TOP + 1 <= etx && etx <= NODE_ETX_LEVEL_NORMAL_BOTTOM) {
            mNodeETXProgress.progressDrawable = ContextCompat.getDrawable(requireContext(), R.drawable.progress_drawable_yellow)
            mNodeETXProgress.progress = QUALITY_NORMAL
        } else if (etx >= NODE_ETX_LEVEL_BAD || etx == 0.toShort()) {
            mNodeETXProgress.progressDrawable = ContextCompat.getDrawable(requireContext(), R.drawable.progress_drawable_red)
            mNodeETXProgress.progress = QUALITY_LOW
        }

        mNodeETX.text = getString(R.string.em_network_status_etx_placeholder, etx.toString())
    }

    private fun initRANLevel(rank: Short) {

        if (rank <= NODE_RANK_LEVEL_GOOD && rank != 0.toShort()) {
            mNodeRANKProgress.progressDrawable = ContextCompat.getDrawable(requireContext(), R.drawable.progress_drawable_green)
            mNodeRANKProgress.progress = QUALITY_BEST
        } else if (NODE_RANK_LEVEL_NORMAL_TOP + 1 <= rank && rank <= NODE_RANK_LEVEL_NORMAL_BOTTOM) {
            mNodeRANKProgress.progressDrawable = ContextCompat.getDrawable(requireContext(), R.drawable.progress_drawable_yellow)
            mNodeRANKProgress.progress = QUALITY_NORMAL
        } else if (rank >= NODE_RANK_LEVEL_BAD || rank == 0.toShort()) {
            mNodeRANKProgress.progressDrawable = ContextCompat.getDrawable(requireContext(), R.drawable.progress_drawable_red)
            mNodeRANKProgress.progress = QUALITY_LOW
        }

        mNodeRANK.text = getString(R.string.em_network_status_rank_placeholder, rank.toString())
    }

    /**
     * The dialog calls this through the target fragment. isProcessing is still true from
     * connectToDevice, so the flow's progress events are saved.
     */
    override fun onDeviceConnected() {
        updateButtonState()
        startGetSensorSnapshot()
    }

    private fun updateButtonState(){
        mConnectBtn.setText(if (BluetoothHelper.getInstance().isConnected) R.string.em_refresh_data else R.string.em_ble_connect)
    }

    /**
     * Request code 1001 ties the dialog to this fragment, which is how onDeviceConnected is
     * reached.
     */
    private fun showConnectDialog() {
        // device is set only after getGateway emits. A tap before that is ignored here.
        val device = device ?: run { isProcessing = false; return }
        val connectDialog = ConnectDialogFragment.newInstance(device.deviceType, device.deviceDid)
        connectDialog.setTargetFragment(this@NetworkStatusFragment, 1001)
        connectDialog.show(requireFragmentManager(), ConnectDialogFragment.TAG)
    }

    /**
     * The GATT is set before it is read back for the device name, and the listener is attached
     * before start() so callbacks from the flow reach this fragment.
     */
    private fun startGetSensorSnapshot() {
        val instance = WLBluetoothFlowManager.getInstance()
        instance.setBluetoothGatt(BluetoothHelper.getInstance().bluetoothGatt)
        instance.prepareGetSensorSnapShotFlow(instance.bluetoothGatt.device.name)
        instance.setFlowStateListener(object : WLBluetoothFlowManager.OnFlowStateListener {
            override fun onEnd() {
                isProcessing = false
            }

            override fun onProgress(opcode: Byte, docType: Byte, event: AbstractBleEvent) {
                if (isProcessing) {
                    // Each progress event is saved as a health log under the device key, whatever
                    // its opcode.
                    ThisApplication.get().dataRepository.insertHealthLog(device?.key, BluetoothUtils.toString(event.asRawData))
                }
                ThisApplication.get().runOnUiThread {
                    // only opcode 69 refreshes the displayed levels
                    if (opcode == 69.toByte()) {
                        updateProgress(event)
                        // Clearing the text means no stored timestamp sits beside values that came
                        // from the live snapshot.
                        mLastUpdate.text = ""
                    }
                }
            }

            // Flow errors are not shown here, and the guard is cleared only through onEnd or the
            // other resets.
            override fun onErrorInFlow(message: String) {}
        })
        instance.start()
    }
}
