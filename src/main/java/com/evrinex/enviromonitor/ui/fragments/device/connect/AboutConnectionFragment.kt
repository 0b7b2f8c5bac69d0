/*
 * Explains to the user what to do when a device cannot be found over Bluetooth, with text that
 * depends on the device type. The type comes from the arguments, and both the description and the
 * screen title are chosen from it. The refresh button and the exit menu item each pop one
 * back-stack entry.
 */
package com.evrinex.enviromonitor.ui.fragments.device.connect

import android.os.Bundle
import android.view.View
import android.widget.TextView
import com.evrinex.enviromonitor.R
import com.evrinex.enviromonitor.domain.device.Device
import com.evrinex.enviromonitor.domain.device.Device.DeviceType
import com.evrinex.enviromonitor.domain.device.Device.DeviceType.*
import com.evrinex.enviromonitor.ui.fragments.TitledFragment
import com.evrinex.enviromonitor.ui.fragments.device.getDeviceTypeName

class AboutConnectionFragment : TitledFragment() {
    private var mDescription: TextView? = null
    private var deviceType: Device.DeviceType? = null

    override fun initData(savedInstanceState: Bundle?) {
        super.initData(savedInstanceState)
        // Requires a non-null type in the arguments: a missing or null entry makes this cast
        // throw.
        deviceType = requireArguments().getSerializable(ARG_DEVICE_TYPE) as Device.DeviceType
    }

    override fun initComponents(view: View) {
        super.initComponents(view)
        // Refresh just returns to the previous screen by popping one back-stack entry.
        view.findViewById<View>(R.id.cant_locate_device_refresh).setOnClickListener { popBackstack(1) }

        mDescription = view.findViewById<TextView?>(R.id.cant_locate_device_description)

        // The listener always returns false, including after handling exit.
        mToolbar.setOnMenuItemClickListener { item -> if (item.itemId == R.id.action_exit) popBackstack(1); false }
    }

    override fun initComponentsWithData() {
        super.initComponentsWithData()
        val requireContext = requireContext()
        val deviceName = getDeviceTypeName(requireContext, deviceType)

        // Node gets its own message and the five listed gateway, station and sensor types share a
        // generic one. Any other value, including null, leaves the description as the layout set
        // it.
        when (deviceType) {
            Node -> {
                mDescription?.text = getString(
                        R.string.em_connect_cant_locate_node_via_bluetooth
                        , deviceName
                        , getString(R.string.support_phone)
                        , getString(R.string.support_email)
                )
            }
            IP_Gateway, Quectel_Gateway, WeatherStation, Sensor, Gateway -> {
                // The format arguments are, in order, the device name and the support phone and
                // email resources.
                mDescription?.text = getString(
                        R.string.em_connect_cant_locate_device_via_bluetooth
                        , deviceName
                        , getString(R.string.support_phone)
                        , getString(R.string.support_email)
                )
            }
            else -> {
            }
        }
    }

    override fun getScreenTitle(): String {
        // Quectel_Gateway, Gateway, null and any other type all fall to the gateway title.
        val resourceString = when(deviceType) {
            Node -> R.string.em_installing_node
            IP_Gateway -> R.string.em_installing_ip_gateway
            WeatherStation -> R.string.em_installing_weather_station
            Sensor -> R.string.em_installing_sensor
            else -> R.string.em_installing_gateway
        }

        return getString(resourceString)
    }

    override fun setContentView(): Int = R.layout.fragment_about_ble_connection

    companion object {
        private const val ARG_DEVICE_TYPE = "device_type"

        /**
         * The type may be null and is stored as given, but initData then fails its cast.
         */
        fun newInstance(deviceType: DeviceType?): AboutConnectionFragment {
            val args = Bundle()
            args.putSerializable(ARG_DEVICE_TYPE, deviceType)
            val fragment = AboutConnectionFragment()
            fragment.arguments = args
            return fragment
        }

    }
}
