/*
 * Shows one gateway-type device and the devices listed under it, and lets the user open settings
 * or a child device screen, or start adding a node or weather station. The device key arrives in
 * the arguments built by newInstance, and initData reads it and builds the list divider.
 * initComponents wires the toolbar, the list and the floating menu, then initComponentsWithData
 * subscribes to the repository for the gateway and for its node list. The gateway result fills
 * device, deviceType and isIpGateway, which the toolbar action and the add listeners read later.
 * Both subscriptions live in compositeDisposable until onDestroyView clears them.
 */
package com.evrinex.enviromonitor.ui.fragments.device

import android.graphics.Color
import android.os.Bundle
import android.view.View

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.RecyclerView

import com.evrinex.enviromonitor.R
import com.evrinex.enviromonitor.application.ThisApplication
import com.evrinex.enviromonitor.domain.device.Device
import com.evrinex.enviromonitor.ui.adapters.DeviceAdapter
import com.evrinex.enviromonitor.ui.fragments.TitledFragment
import com.evrinex.enviromonitor.ui.fragments.device.connect.InstallDeviceStepOneFragment
import com.evrinex.enviromonitor.ui.fragments.device.create.weatherstation.WeatherStationDeviceTypeFragment
import com.evrinex.enviromonitor.ui.fragments.device.create.weatherstation.WeatherStationListFragment
import com.evrinex.enviromonitor.ui.fragments.dialogs.TutorialFragment
import com.evrinex.enviromonitor.ui.widget.Adapter
import com.evrinex.enviromonitor.ui.widget.view.setVisible
import com.evrinex.enviromonitor.utils.SharedPreferencesUtils
import com.github.clans.fab.FloatingActionButton
import com.github.clans.fab.FloatingActionMenu
import com.mikepenz.iconics.IconicsDrawable

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers

class DeviceDetailsFragment : TitledFragment() {

    private lateinit var mList: RecyclerView
    private lateinit var mAddNewMenu: FloatingActionMenu
    private lateinit var mAddWeatherStation: FloatingActionButton

    /**
     * Stays null when the argument is missing, and is passed on unchanged to the repository and to
     * every child screen.
     */
    private var deviceKey: String? = null
    /**
     * Holds Gateway until initDetails replaces it, so the settings action opens as Gateway if it
     * is tapped before the gateway stream emits.
     */
    private var deviceType: Device.DeviceType = Device.DeviceType.Gateway
    private var isIpGateway = false
    private var adapter: DeviceAdapter? = null
    private var dividerDecoration: DividerItemDecoration? = null
    /**
     * onDestroyView clears this rather than disposing it, so the same container still accepts the
     * subscriptions added when the view is rebuilt.
     */
    private var compositeDisposable = CompositeDisposable()
    private var device: Device? = null

    override fun initData(savedInstanceState: Bundle?) {
        super.initData(savedInstanceState)
        arguments?.let {
            if (it.containsKey(FRAGMENT_DATA_DEVICE_KEY)) {
                deviceKey = it.getString(FRAGMENT_DATA_DEVICE_KEY)
            }
        }
        // initComponents unwraps dividerDecoration with !!, so this branch must have run before
        // the view is built.
        if (context != null && !isDetached) {
            dividerDecoration =
                DividerItemDecoration(context, DividerItemDecoration.VERTICAL)
            val dividerDrawable = ContextCompat.getDrawable(
                requireContext(),
                R.drawable.divider_view
            )
            dividerDecoration?.setDrawable(dividerDrawable!!)
        }
    }

    override fun setContentView(): Int {
        return R.layout.fragment_gateway_device_details_fix
    }

    /**
     * Left empty here; initDetails sets the real title from the device configuration name once the
     * gateway loads.
     */
    override fun getScreenTitle(): String? {
        return ""
    }

    override fun initComponents(contentLayout: View) {
        super.initComponents(contentLayout)
        // Returns false for every item, including after the settings screen has been opened.
        mToolbar.setOnMenuItemClickListener { item ->
            when (item.itemId) {
                // Reads deviceType at tap time, so the value depends on whether initDetails has
                // already run.
                R.id.action_details ->
                    addFragment(
                        R.id.fragmentContainerSecondary,
                        DeviceSettingsFragment.newInstance(deviceType, deviceKey, 0L),
                        true
                    )
                else -> {

                }
            }
            false
        }
        mList = contentLayout.findViewById(R.id.device_details_device_list)
        mList.addItemDecoration(dividerDecoration!!)

        mAddNewMenu = contentLayout.findViewById(R.id.device_details_add_new)
        mAddNewMenu.setClosedOnTouchOutside(true)
        val addNode: FloatingActionButton = contentLayout.findViewById(R.id.gateway_details_add_node)
        addNode.setOnClickListener(addNodeClickListener)
        addNode.setImageDrawable(
            IconicsDrawable(requireContext())
                .icon("mai-node")
                .sizeDp(24)
                .color(Color.BLACK)
        )

        mAddWeatherStation = contentLayout.findViewById(R.id.gateway_details_add_weather_station)
        mAddWeatherStation.setOnClickListener(addWeatherStationClickListener)
        mAddWeatherStation.setImageDrawable(
            IconicsDrawable(requireContext())
                .icon("mai-weatherstation")
                .sizeDp(24)
                .color(Color.BLACK)
        )

    }

    /**
     * Both streams are subscribed on the io scheduler and observed on the main thread, so
     * initDetails and initDeviceList can touch views directly. Each stream calls its handler on
     * every emission.
     */
    override fun initComponentsWithData() {
        super.initComponentsWithData()
        val dataRepository = ThisApplication.get().dataRepository
        compositeDisposable.add(
            dataRepository.getGateway(deviceKey)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe { device: Device -> initDetails(device) }
        )
        compositeDisposable.add(
            dataRepository.getNodeList(deviceKey)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe { devices: List<Device> -> initDeviceList(devices) }
        )
    }

    override fun onDestroyView() {
        super.onDestroyView()
        compositeDisposable.clear()
    }

    /**
     * isIpGateway is true only for IP_Gateway; Quectel gateways are told apart later by reading
     * device directly. The tutorial dialog is shown whenever the preference reports it unseen when
     * the gateway emits.
     */
    private fun initDetails(device: Device) {
        isIpGateway = device.deviceType == Device.DeviceType.IP_Gateway
        this.device = device
        mToolbar.title = device.configuration.name
        deviceType = device.deviceType!!
        validateAddNode(device)
        if (!SharedPreferencesUtils.isTutorialGatewaySeen()) {
            TutorialFragment.newInstance(TutorialFragment.TutorialSteps.Gateway)
                .show(childFragmentManager,TutorialFragment::class.java.name)
        }
    }

    /**
     * The first call builds the adapter from this list. Later calls reuse that adapter and only
     * ask it to redraw, so this method hands the new list only to validateAddWS. The adapter is
     * attached again if mList has none, as happens after the view is recreated.
     */
    private fun initDeviceList(devices: List<Device>) {
        validateAddWS(devices)
        if (adapter == null) {
            adapter =
                DeviceAdapter(requireContext(), devices)
            adapter!!.setHasStableIds(true)
            adapter!!.setOnItemClickListener(mOnItemClickListener)
            mList.adapter = adapter
        } else {
            if (mList.adapter == null) {
                mList.adapter = adapter
            }
            adapter!!.notifyDataSetChanged()
        }
    }

    /**
     * position indexes the adapter's own items. Weather stations open their settings and nodes
     * open node details, while any other type opens nothing. Last-viewed is updated for every tap,
     * including taps that open nothing.
     */
    private val mOnItemClickListener =
        Adapter.OnItemClickListener { _: View?, position: Int ->
            val item =
                adapter!!.items[position]
            when (item.deviceType) {
                Device.DeviceType.WeatherStation ->
                    addFragment(
                        R.id.fragmentContainerSecondary,
                        DeviceSettingsFragment.newInstance(Device.DeviceType.WeatherStation, item.key, 0L),
                        true
                    )
                Device.DeviceType.Node ->
                    addFragment(
                        R.id.fragmentContainerSecondary,
                        DeviceNodeDetailsFragment.newInstance(item.key),
                        true
                    )
                else -> {
                }
            }
            val dataRepository = ThisApplication.get().dataRepository
            dataRepository.updateLastViewed(item.key)
        }

    /**
     * The weather-station button is removed once any listed device is a weather station; with two
     * stations the removal is requested twice. No step here puts the button back if a later list
     * has none.
     */
    private fun validateAddWS(devices: List<Device>) {
        for (device in devices) {
            if (device.deviceType == Device.DeviceType.WeatherStation) {
                mAddNewMenu.removeMenuButton(mAddWeatherStation)
            }
        }
    }

    /**
     * IP and Quectel gateways go through the type-selection screen, which is given isIpGateway.
     * Every other case, including a device that has not loaded yet (null), goes straight to the
     * station list.
     */
    private val addWeatherStationClickListener = View.OnClickListener {
        mAddNewMenu.close(true)
        if (device?.deviceType != Device.DeviceType.IP_Gateway
            && device?.deviceType!=Device.DeviceType.Quectel_Gateway
        ) {
            addFragment(
                R.id.fragmentContainerSecondary,
                WeatherStationListFragment.newInstance(deviceKey, false, false),
                true
            )
        } else {
            addFragment(R.id.fragmentContainerSecondary,
                WeatherStationDeviceTypeFragment.newInstance(deviceKey,isIpGateway),true)
        }

    }

    /**
     * Starts node installation at step one for this gateway's key, with the remaining arguments
     * fixed at null and zero.
     */
    private val addNodeClickListener = View.OnClickListener {
        mAddNewMenu.close(true)
        addFragment(
            R.id.fragmentContainerSecondary,
            InstallDeviceStepOneFragment.newInstance(
                deviceKey,
                null,
                Device.DeviceType.Node,
                null,
                0,
                0
            ),
            true
        )
    }

    /**
     * The whole add menu is hidden for read and read_pending_admin permissions, and shown for any
     * other value.
     */
    private fun validateAddNode(device: Device) {
        setVisible(
            mAddNewMenu,
            device.permission != Device.Permission.read_pending_admin && device.permission != Device.Permission.read
        )
    }

    companion object {
        /**
         * The same key is used by newInstance to write the argument and by initData to read it
         * back.
         */
        private const val FRAGMENT_DATA_DEVICE_KEY = "device_key"

        @JvmStatic
        fun newInstance (deviceKey: String?): DeviceDetailsFragment {
            val bundle = Bundle()
            bundle.putString(FRAGMENT_DATA_DEVICE_KEY, deviceKey)
            val deviceDetailsFragment = DeviceDetailsFragment()
            deviceDetailsFragment.arguments = bundle
            return deviceDetailsFragment
        }
    }
}
