/*
 * Shows a device's stored health logs in a list and lets the user pull a fresh sensor snapshot
 * over Bluetooth into the repository. newInstance puts the device key and type into the arguments,
 * initData reads them back, initComponents binds the views, and initComponentsWithData loads the
 * device and its logs. Both loads are Rx streams subscribed on io, observed on the main thread and
 * held in one CompositeDisposable that onDestroyView clears. The connect button opens
 * ConnectDialogFragment, whose callback leads to the snapshot flow, or starts that flow directly
 * when Bluetooth is already connected. Resolved snapshot events are stored as health logs, while
 * the list is refilled only from getHealthLogs emissions.
 */
package com.evrinex.enviromonitor.ui.fragments.device.details

import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.Button
import android.widget.TextView
import android.widget.Toast
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.DividerItemDecoration
import com.evrinex.commonble.bluetooth.BluetoothHelper
import com.evrinex.commonble.bluetooth.BluetoothUtils
import com.evrinex.commonble.bluetooth.events.AbstractBleEvent
import com.evrinex.commonble.bluetooth.events.EventSensorSnapshot
import com.evrinex.commonble.bluetooth.events.PayloadResolver
import com.evrinex.commonble.bluetooth.transaction.WLBluetoothFlowManager
import com.evrinex.enviromonitor.R
import com.evrinex.enviromonitor.application.ThisApplication
import com.evrinex.enviromonitor.domain.device.Device
import com.evrinex.enviromonitor.domain.device.HealthLog
import com.evrinex.enviromonitor.ui.adapters.HealthLogAdapter
import com.evrinex.enviromonitor.ui.fragments.TitledFragment
import com.evrinex.enviromonitor.ui.fragments.device.getDeviceTypeName
import com.evrinex.enviromonitor.ui.fragments.device.connect.ConnectDialogFragment
import com.evrinex.enviromonitor.ui.widget.Adapter
import com.evrinex.enviromonitor.ui.widget.recyclerview.ExRecyclerView
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers

class DeviceHealthFragment : TitledFragment(), ConnectDialogFragment.OnDeviceConnectedListener {

    companion object {
        private val TAG = DeviceHealthFragment::class.java.simpleName

        private const val FRAGMENT_DATA_DEVICE_KEY = "device_key"
        private const val FRAGMENT_DATA_DEVICE_TYPE = "device_type"

        /**
         * initData reads both values back through requireArguments, so a fragment created without
         * these arguments fails there.
         */
        fun newInstance(deviceType: Device.DeviceType, deviceKey: String) = DeviceHealthFragment().apply {
            val data = Bundle()
            data.putString(FRAGMENT_DATA_DEVICE_KEY, deviceKey)
            data.putSerializable(FRAGMENT_DATA_DEVICE_TYPE, deviceType)
            arguments = data
        }
    }

    /**
     * The adapter gets this same list instance, so initAdapter changes it in place and click
     * positions index exactly what the adapter shows.
     */
    private val logs: MutableList<HealthLog> = ArrayList()
    private val compositeDisposable = CompositeDisposable()

    private lateinit var dividerDecoration: DividerItemDecoration

    private var deviceKey: String? = null
    private var deviceType: Device.DeviceType? = null
    private var device: Device? = null
    /**
     * Set by connectToDevice and cleared only in onDestroyView. It also decides whether incoming
     * snapshot events are written to the repository.
     */
    private var isProcessing: Boolean = false

    private lateinit var logsList: ExRecyclerView

    private lateinit var title: TextView
    private lateinit var description: TextView
    private lateinit var connectButton: Button

    /**
     * The log is read by position first. The click then does nothing if the device has not been
     * emitted yet.
     */
    private val onItemClickListener = Adapter.OnItemClickListener { _, position ->
        val log = logs[position]
        // The details fragment receives a new Device filled by copy from the loaded one, not the
        // field itself.
        val deviceClone = Device()
        deviceClone.copy(device ?: return@OnItemClickListener)
        addFragment(R.id.fragmentContainerSecondary, DeviceHealthDetailsFragment.newInstance(log, deviceClone), true)
    }

    override fun getScreenTitle() = obtainScreenTitle()

    override fun setContentView() = R.layout.fragment_device_log_fix

    override fun initData(savedInstanceState: Bundle?) {
        super.initData(savedInstanceState)

        deviceKey = requireArguments().getString(FRAGMENT_DATA_DEVICE_KEY)
        // The cast is to a non-null type, so a missing type argument throws here.
        deviceType = requireArguments().getSerializable(FRAGMENT_DATA_DEVICE_TYPE) as Device.DeviceType

        // The divider is built only with a live context, and initComponentsWithData attaches it to
        // the list.
        if (context != null && !isDetached) {
            dividerDecoration = DividerItemDecoration(context!!, DividerItemDecoration.VERTICAL)
            dividerDecoration.setDrawable(ContextCompat.getDrawable(requireContext(), (R.drawable.divider_view))!!)
        }
    }

    override fun initComponents(view: View) {
        super.initComponents(view)

        logsList = view.findViewById(R.id.device_log_recycler)
        logsList.setEmptyView(view.findViewById(android.R.id.empty))
        // The adapter is handed the logs field itself, not a copy.
        logsList.adapter = HealthLogAdapter(context, logs)
        (logsList.adapter as HealthLogAdapter).setOnItemClickListener(onItemClickListener)

        title = view.findViewById(R.id.device_log_empty_title)
        description = view.findViewById(R.id.device_log_empty_description)
        connectButton = view.findViewById(R.id.device_log_connect_btn)

        connectButton.setOnClickListener {
            connectToDevice()
        }
    }

    override fun initComponentsWithData() {
        super.initComponentsWithData()

        initAdapter(logs)
        initDevice()

        val deviceName = getDeviceTypeName(requireContext(), deviceType)
        title.text = getString(R.string.em_device_log_retrieve_data_title, deviceName)
        description.text = getString(R.string.em_device_log_retrieve_data_description, deviceName)
        // The label reflects the connection state when the view is set up, and onDeviceConnected
        // recomputes it after a connection.
        connectButton.setText(if (BluetoothHelper.getInstance().isConnected) R.string.em_retrieve_data else R.string.em_connect)
        logsList.addItemDecoration(dividerDecoration)
    }

    /**
     * For an unsupported type the accessor is null, so one backstack entry is popped and no logs
     * are loaded. Otherwise the device field and the log list each update on every emission of
     * their stream.
     */
    private fun initDevice() {
        val accessor = obtainDeviceAccessor()
        if (accessor == null) {
            popBackstack(1)
            return
        }

        compositeDisposable.add(
            accessor.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe {
                    device = it
                })
        compositeDisposable.add(
            ThisApplication.get().dataRepository.getHealthLogs(deviceKey)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe {
                    initAdapter(it)
                }
        )
    }

    /**
     * Gateway, Quectel_Gateway and IP_Gateway read through getGateway, and Node reads through
     * getNode. Any other value, including a null deviceType, yields null.
     */
    private fun obtainDeviceAccessor(): Observable<Device>? {
        val dataRepository = ThisApplication.get().dataRepository

        return when (deviceType) {
            Device.DeviceType.Gateway,
            Device.DeviceType.Quectel_Gateway,
            Device.DeviceType.IP_Gateway -> {
                dataRepository.getGateway(deviceKey)
            }

            Device.DeviceType.Node -> {
                dataRepository.getNode(deviceKey)
            }

            else -> {
                null
            }
        }
    }

    /**
     * Clearing the disposables stops device and log updates once the view is gone. Resetting
     * isProcessing makes a later snapshot callback skip its insert and lets a new view start a
     * fresh attempt.
     */
    override fun onDestroyView() {
        isProcessing = false
        compositeDisposable.clear()
        super.onDestroyView()
    }

    /**
     * Leaving the screen stops the running flow and drops the Bluetooth connection before normal
     * back handling.
     */
    override fun onBackPressed(): Boolean {
        WLBluetoothFlowManager.getInstance().stop(true)
        BluetoothHelper.getInstance().disconnect()
        return super.onBackPressed()
    }


    /**
     * Node gets the node log title, and every other type, gateways included, gets the gateway
     * title.
     */
    private fun obtainScreenTitle(): String {
        return getString(if (deviceType == Device.DeviceType.Node) R.string.em_node_descr_log else R.string.em_gateway_settings_log)
    }

    /**
     * The list is cleared and refilled rather than replaced, because the adapter holds a reference
     * to it.
     */
    private fun initAdapter(log: List<HealthLog>) {
        logs.clear()
        logs.addAll(log)
        logsList.adapter?.notifyDataSetChanged()
    }

    // *****************
    // Sensor snapshot
    // *****************
    private fun connectToDevice() {
        // Guards against a second tap starting another connect dialog or snapshot flow while one
        // is running. Once an attempt starts, only onDestroyView resets the flag, so within one
        // view lifetime the button triggers at most one attempt.
        if (isProcessing) return
        isProcessing = true
        if (BluetoothHelper.getInstance().isConnected) {
            startGetSensorSnapshot()
        } else {
            // device is only filled once the device accessor emits, so a tap before that first
            // emission is ignored here and the button stays usable.
            val dialog = ConnectDialogFragment.newInstance(deviceType, (device ?: run { isProcessing = false; return }).deviceDid)
            // Setting this fragment as the target gives the dialog a way to reach the
            // OnDeviceConnectedListener callbacks below.
            dialog.setTargetFragment(this, 1001)
            dialog.show(requireFragmentManager(), ConnectDialogFragment.TAG)
        }
    }

    /**
     * isProcessing stays true here, so the snapshot events that follow are stored.
     */
    override fun onDeviceConnected() {
        startGetSensorSnapshot()
        connectButton.setText(if (BluetoothHelper.getInstance().isConnected) R.string.em_retrieve_data else R.string.em_connect)
    }

    /**
     * Only logs the event and changes neither the button nor isProcessing.
     */
    override fun onDeviceNotFound() {
        Log.e(TAG, "OnDeviceNotFound() called")
    }

    private fun startGetSensorSnapshot() {
        val manager = WLBluetoothFlowManager.getInstance()
        // The GATT must be handed over before the next line, because prepareGetSensorSnapShotFlow
        // reads the device name through manager.getBluetoothGatt().
        manager.setBluetoothGatt(BluetoothHelper.getInstance().getBluetoothGatt())
        manager.prepareGetSensorSnapShotFlow(manager.getBluetoothGatt().device.name)
        // The listener replaces whatever was registered before on the shared manager instance.
        manager.setFlowStateListener(object : WLBluetoothFlowManager.OnFlowStateListener {
            // Flow errors and the end of the flow are ignored, and neither resets isProcessing.
            override fun onErrorInFlow(problem: String) {}

            override fun onProgress(parent: Byte, last: Byte, event: AbstractBleEvent) {
                // 69 is the sensor snapshot opcode
                if (parent == 69.toByte()) {
                    // The payload type comes from the short at the DATA_STRUCTURE_ID offset of the
                    // event, and PayloadResolver picks the matching snapshot form or returns null.
                    val eventSnapshot = PayloadResolver.resolve(
                        event.getAsShort(EventSensorSnapshot.EventSensorSnapshotOffset.DATA_STRUCTURE_ID.value()).toInt(),
                        event
                    )
                    if (eventSnapshot == null) {

                        // The application context is used, so the toast can still be shown after
                        // the fragment's view is gone.
                        Toast.makeText(
                            ThisApplication.get(),
                            R.string.em_health_data_error_receive_data,
                            Toast.LENGTH_LONG
                        ).show()
                    } else if (isProcessing) {
                        // The raw event bytes are stored as a string under the device key. On the
                        // dialog path device is non-null, because connectToDevice required it
                        // before opening the dialog.
                        ThisApplication.get().dataRepository.insertHealthLog(
                            device!!.key, BluetoothUtils.toString(
                                event.asRawData
                            )
                        )
                    }
                }
            }

            override fun onEnd() {
            }
        })
        manager.start()
    }
}
