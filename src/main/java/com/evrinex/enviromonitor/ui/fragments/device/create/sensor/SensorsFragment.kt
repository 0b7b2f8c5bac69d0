/*
 * Shows the sensors available for a given type and make and, on a tap, sends the user down the
 * setup path that sensor needs. initData prepares the arguments and the list divider,
 * initComponents attaches the divider, and initComponentsWithData loads the sensors off the main
 * thread and hands them to initAdapter. Sensors flagged isSmd go to the depth picker and flow
 * meters to their settings. Some data types pass through a height screen, picked either directly
 * or by an environment dialog, and all others go straight to device connection.
 */
package com.evrinex.enviromonitor.ui.fragments.device.create.sensor

import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.widget.TextView

import androidx.appcompat.app.AlertDialog
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.RecyclerView

import com.evrinex.enviromonitor.R
import com.evrinex.enviromonitor.application.ThisApplication
import com.evrinex.enviromonitor.domain.device.Device
import com.evrinex.enviromonitor.domain.device.SensorInfo
import com.evrinex.enviromonitor.ui.adapters.SetupSensorAdapter
import com.evrinex.enviromonitor.ui.fragments.TitledFragment
import com.evrinex.enviromonitor.ui.fragments.device.connect.ConnectToDeviceFragment
import com.evrinex.enviromonitor.ui.widget.Adapter
import com.evrinex.enviromonitor.utils.sortNatural

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

import kotlin.jvm.JvmStatic

class SensorsFragment : TitledFragment() {

    private var dividerItemDecoration: DividerItemDecoration? = null

    private var deviceKey: String? = null
    private var sensorType: String? = null
    private var sensorMake: String? = null
    /**
     * Stays 0 when the arguments lack a device key, since initData reads it only then.
     */
    private var connectionType = 0

    private var disposable: Disposable? = null

    private var adapter: SetupSensorAdapter? = null
    private var sensorList: RecyclerView? = null

    /**
     * Looks up the tapped sensor by position in the adapter's current items.
     */
    private val onItemClickListener: Adapter.OnItemClickListener =
        Adapter.OnItemClickListener { view, position ->
            val sensorInfo = adapter!!.items[position]

            // Passing no logical sensor id and no current depth puts DepthValueFragment in
            // new-sensor mode, starting at the first step of the user's unit.
            if (sensorInfo.isSmd) {
                addFragment(
                    R.id.fragmentContainerSecondary,
                    DepthValueFragment.newInstance(null, deviceKey, sensorInfo.key, connectionType, sensorInfo.datatype, null),
                    true)
            } else {
                when (sensorInfo.datatype) {
                    FLOW_METER_DATA_TYPE_ID   ->
                        addFragment(
                            R.id.fragmentContainerSecondary,
                            FlowMeterSettingsFragment.newInstance(
                                deviceKey,
                                sensorInfo.key,
                                connectionType
                            ),
                            true
                        )
                    // Data type 66 skips the environment dialog and uses environment code 3, which
                    // fetchImageUrl maps to the river picture.
                    66                        ->
                        openHeightFragment(sensorInfo, 3)
                    // Data types 50 and 56 ask the user to choose the environment first.
                    50,
                    56                        ->
                        addDeviceClicked(sensorInfo)
                    else                      -> {
                        // Any other data type goes straight to connection; datatype!! throws if
                        // the sensor has none.
                        addFragment(
                            R.id.fragmentContainerSecondary,
                            ConnectToDeviceFragment.newInstance(
                                deviceKey,
                                sensorInfo.key,
                                Device.DeviceType.Sensor,
                                connectionType,
                                false,
                                sensorInfo.datatype!!
                            ),
                            true
                        )
                    }
                }
            }
        }

    private fun addDeviceClicked(sensorInfo: SensorInfo) {
        // Holds the highlighted choice: the single-choice callback updates it and the OK button
        // reads it, with 0, the first entry, as the default.
        var selected = 0
        AlertDialog.Builder(requireContext())
                .setCustomTitle(TextView(context).apply {
                    text = getString(R.string.em_depth_install_environment_select_type)
                    setPadding(48, 48, 48, 16)
                    textSize = 16f
                    setTextColor(Color.BLACK)
                })
                .setPositiveButton(R.string.common_ok) { dialog, which ->
                    openHeightFragment(sensorInfo, if (selected < 2) selected + 1 else selected + 2)
                }
                .setSingleChoiceItems(
                        arrayOf(
                                getString(R.string.em_depth_install_environment_select_type_well),
                                getString(R.string.em_depth_install_environment_select_type_tank),
                                getString(R.string.em_depth_install_environment_select_type_flooded_roadway),
                                getString(R.string.em_depth_install_environment_select_type_stream_gauge),
                        ),
                        selected
                ) { dialog, which ->
                    selected = which
                }
                .show()
    }

    /**
     * Opens the height screen for the chosen environment code with its picture; the callback given
     * to it then opens the device connection flow for this sensor.
     */
    private fun openHeightFragment(sensorInfo : SensorInfo, selected : Int){
        addFragment(
                R.id.fragmentContainerSecondary,
                HeightValueFragment.newInstance(
                        null,
                        null,
                        null,
                        selected,
                        null,
                        sensorInfo.datatype,
                        fetchImageUrl(sensorInfo, selected)
                ) { height ->
                    addFragment(
                            R.id.fragmentContainerSecondary,
                            ConnectToDeviceFragment.newInstance(
                                    deviceKey,
                                    sensorInfo.key,
                                    Device.DeviceType.Sensor,
                                    connectionType,
                                    false,
                                    sensorInfo.datatype!!
                            ),
                            true
                    )
                },
                true
        )
    }

    /**
     * Codes 2 to 5 pick the tank, river, roadway and stream pictures; 1 and any other code use the
     * well picture. The result is whatever URL the sensor holds, which can be null.
     */
    private fun fetchImageUrl(sensorInfo: SensorInfo, selected: Int): String? {
        return when(selected) {
            2 -> sensorInfo.measureTankUrl
            3 -> sensorInfo.measureRiverUrl
            4 -> sensorInfo.measureRoadwayUrl
            5 -> sensorInfo.measureStreamUrl
            else -> sensorInfo.measureWellUrl
        }
    }

    override fun initData(savedInstanceState: Bundle?) {
        super.initData(savedInstanceState)

        // Arguments are read only when a device key is present; otherwise the fields keep their
        // defaults.
        arguments?.let {
            if (it.containsKey(FRAGMENT_DATA_DEVICE_KEY)) {
                // Transmitter key, sensor type, sensor make and connection type fetched here
                deviceKey = requireArguments().getString(FRAGMENT_DATA_DEVICE_KEY)
                sensorType = requireArguments().getString(FRAGMENT_DATA_SENSOR_TYPE)
                sensorMake = requireArguments().getString(FRAGMENT_DATA_SENSOR_MAKE)
                connectionType = requireArguments().getInt(FRAGMENT_DATA_CONNECTION_TYPE)
            }
        }

        // initComponents attaches this with !!, so it relies on initData having run first.
        dividerItemDecoration = DividerItemDecoration(
            requireContext(),
            DividerItemDecoration.VERTICAL
        )
        // The !! on getDrawable throws if the divider drawable cannot be loaded.
        dividerItemDecoration!!.setDrawable(
            ContextCompat.getDrawable(
                requireContext(),
                R.drawable.divider_view
            )!!
        )
    }

    override fun initComponents(view: View) {
        super.initComponents(view)

        sensorList = view.findViewById(R.id.sensor_type_list)
        sensorList?.run {
            addItemDecoration(dividerItemDecoration!!)
        }
    }

    override fun initComponentsWithData() {
        super.initComponentsWithData()

        // Loads sensors for the type and make on the io scheduler and builds the list on the main
        // thread; the subscription is kept so onDestroyView can cancel it.
        disposable = ThisApplication.get().dataRepository
            .getAvailableSensors(sensorType, sensorMake)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe{ sensors -> initAdapter(sensors)  }
    }

    override fun onDestroyView() {
        if (disposable != null) {
            disposable!!.dispose()
        }

        super.onDestroyView()
    }

    override fun setContentView(): Int {
        return R.layout.fragment_sensor_type_fix
    }

    override fun getScreenTitle(): String {
        return  getString(R.string.em_sensors)
    }

    /**
     * On first load the sensors are sorted naturally and a new adapter is wired to the click
     * listener. When the view was recreated and the list has no adapter, the existing one is
     * reattached; otherwise the list is redrawn.
     */
    private fun initAdapter(sensors: List<SensorInfo>) {
        when {
            adapter == null -> {
                adapter = SetupSensorAdapter(context, sortNatural(sensors)).apply {
                    setOnItemClickListener(this@SensorsFragment.onItemClickListener)
                }
                sensorList?.adapter = adapter
            }

            sensorList?.adapter == null -> {
                sensorList?.adapter = adapter
                adapter?.notifyDataSetChanged()
            }

            else -> adapter?.notifyDataSetChanged()
        }
    }

    companion object {
        const val FLOW_METER_DATA_TYPE_ID = 51

        // Keys for fragment's arguments
        private const val FRAGMENT_DATA_DEVICE_KEY = "device_key"
        private const val FRAGMENT_DATA_SENSOR_TYPE = "sensor_type"
        private const val FRAGMENT_DATA_SENSOR_MAKE = "sensor_make"
        private const val FRAGMENT_DATA_SENSOR_SMD = "sensor_smd"
        private const val FRAGMENT_DATA_CONNECTION_TYPE = "connection_type"

        /**
         * Packs the setup details into the arguments that initData reads back.
         */
        @JvmStatic
        fun newInstance(
            deviceKey: String?,
            sensorType: String?,
            sensorMake: String?,
            sensorSmd: Boolean,
            connectionType: Int
        ): SensorsFragment {
            val bundle = Bundle().apply {
                putString(FRAGMENT_DATA_DEVICE_KEY, deviceKey)
                putString(FRAGMENT_DATA_SENSOR_TYPE, sensorType)
                putString(FRAGMENT_DATA_SENSOR_MAKE, sensorMake)
                putBoolean(FRAGMENT_DATA_SENSOR_SMD, sensorSmd)
                putInt(FRAGMENT_DATA_CONNECTION_TYPE, connectionType)
            }

            return SensorsFragment().also {
                it.arguments = bundle
            }
        }
    }
}
