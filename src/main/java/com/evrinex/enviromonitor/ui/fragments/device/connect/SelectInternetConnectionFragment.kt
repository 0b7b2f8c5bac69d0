/*
 * Lets the user choose Wi-Fi or Ethernet for the gateway's internet connection, plus an advanced
 * toggle. onCreate reads the arguments and then builds itemsList, which onViewCreated hands to
 * SelectConnectionAdapter with this fragment as its listener. The adapter's callbacks only update
 * mChosenRadio, selectedItem and isAdvancedMode, and nothing navigates until the next button is
 * pressed. The next button maps the choice to SelectWiFiFragment or PlugEthernetCableFragment and
 * forwards the carried values. Edit mode keeps the toolbar's back icon and changes what
 * onBackPressed returns.
 */
package com.evrinex.enviromonitor.ui.fragments.device.connect

import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.evrinex.enviromonitor.R
import com.evrinex.enviromonitor.api.response.Gateway
import com.evrinex.enviromonitor.domain.device.Device
import com.evrinex.enviromonitor.domain.dto.WLGateway
import com.evrinex.enviromonitor.ui.fragments.TitledFragment
import com.evrinex.enviromonitor.ui.fragments.device.connect.ConnectionItems.ConnectionVariants
import com.evrinex.enviromonitor.ui.fragments.device.connect.InstallGatewayBluetoothFragment.ConnectionType

class SelectInternetConnectionFragment : TitledFragment(),
    SelectConnectionAdapter.OnSelectConnectionListener {

    private lateinit var recyclerView: RecyclerView
    private lateinit var internetConnName: TextView
    private lateinit var internetConnDescription: TextView
    private lateinit var nextButton: Button
    /**
     * The current choice. It starts as USE_WIFI from initListSetup and changes only through the
     * adapter callbacks.
     */
    private var mChosenRadio: ConnectionVariants? = null
    /**
     * Never read from the arguments, so it starts false and changes only through onAdvancedEnable.
     */
    private var isAdvancedMode = false
    private var selectedItem: ConnectionItems? = null
    /**
     * Filled once in onCreate and passed to the adapter in onViewCreated.
     */
    private val itemsList: MutableList<ConnectionItems> = ArrayList()
    private var wwData: WWData? = null
    private var wlGateway: WLGateway? = null
    /**
     * Never reassigned here, so the Ethernet step always receives CONNECTION_FOR_INSTALL.
     */
    private var connectionType = ConnectionType.CONNECTION_FOR_INSTALL
    private var isEditMode = false
    private var deviceKey: String? = null
    private var isReplaceFlow = false

    private var gateway: Gateway? = null
    private lateinit var deviceType : Device.DeviceType

    override fun getScreenTitle(): String = getString(R.string.em_add_ip_gateway_title)

    override fun setContentView(): Int {
        return R.layout.weather_wand_select_internet
    }

    /**
     * Returns true outside edit mode and false in it. This matches onResume, which removes the
     * navigation icon only outside edit mode.
     */
    override fun onBackPressed(): Boolean {
        return !isEditMode
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (arguments != null) {
            wlGateway = requireArguments().getParcelable(ARG_WL_GATEWAY)
            wwData = requireArguments().getParcelable(ARG_WW_DATA)
            isEditMode = requireArguments().getBoolean(ARG_EDIT_MODE)
            deviceKey = requireArguments().getString(ARG_DEVICE_KEY)
            isReplaceFlow =  requireArguments().getBoolean(ARG_IS_REPLACE)
            gateway = requireArguments().getParcelable(ARG_GATEWAY)
            deviceType = requireArguments().getSerializable(ARG_DEVICE_TYPE) as Device.DeviceType
        }
        // Runs after the arguments are read and calls getString, which needs the fragment
        // attached, as it is during onCreate.
        initListSetup()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        recyclerView = view.findViewById(R.id.recycler_container)
        internetConnName = view.findViewById(R.id.internet_conn_name)
        internetConnDescription = view.findViewById(R.id.internet_conn_descr)
        nextButton = view.findViewById(R.id.next_button)
        nextButton.setOnClickListener { nextButtonClicked() }
        recyclerView.layoutManager = LinearLayoutManager(context)
        recyclerView.adapter = SelectConnectionAdapter(this, itemsList)
    }

    override fun onResume() {
        super.onResume()
        if (!isEditMode) {
            // remove back button
            mToolbar.navigationIcon = null
        }
        // Hides the update action in every mode.
        mToolbar.menu.findItem(R.id.action_update).isVisible = false
    }

    override fun onConnectionSelected(idNumber: ConnectionVariants) {
        mChosenRadio = idNumber
    }

    override fun onWifiSelected(item: ConnectionItems) {
        // Choosing an entry through this callback sets ADVANCED_WIFI_CHOOSER, and
        // nextButtonClicked has no branch for that value.
        mChosenRadio = ConnectionVariants.ADVANCED_WIFI_CHOOSER
        selectedItem = item
    }

    override fun onAdvancedEnable(enable: Boolean) {
        isAdvancedMode = enable
    }

    private fun nextButtonClicked() {
        // Only USE_WIFI and USE_ETHERNET navigate. Any other value, including null, leaves the
        // screen as it is.
        when (mChosenRadio) {
            ConnectionVariants.USE_WIFI -> {
                // mChosenRadio is a mutable property, so it cannot be smart-cast and needs !!. In
                // this branch its value is USE_WIFI.
                addFragment(R.id.fragmentContainerSecondary, SelectWiFiFragment.newInstance(wlGateway, mChosenRadio!!, isAdvancedMode, isEditMode, deviceKey, isReplaceFlow, gateway, deviceType), true)
                return
            }
            ConnectionVariants.USE_ETHERNET -> {
                // Only this branch passes wwData and connectionType on.
                addFragment(R.id.fragmentContainerSecondary, PlugEthernetCableFragment.newInstance(wlGateway, wwData, connectionType, deviceKey, isAdvancedMode, isEditMode, gateway, deviceType, isReplaceFlow), true)
                return
            }
            else -> {
            }
        }
    }

    private fun initListSetup() {
        itemsList.add(ConnectionItems(ConnectionVariants.USE_WIFI, getString(R.string.wl_ww_use_wifi), false))
        itemsList.add(ConnectionItems(ConnectionVariants.USE_ETHERNET, getString(R.string.wl_ww_use_ethernet), false))
        // The advanced row receives isAdvancedMode, which is still false here, so the row always
        // starts as false.
        itemsList.add(ConnectionItems(ConnectionVariants.ENABLE_ADVANCED, "", isAdvancedMode))
        // Wi-Fi is the default, so pressing next without touching the list opens
        // SelectWiFiFragment.
        mChosenRadio = ConnectionVariants.USE_WIFI
        selectedItem = ConnectionItems(ConnectionVariants.USE_WIFI, getString(R.string.wl_ww_use_wifi), false)
    }

    companion object {
        private const val ARG_WL_GATEWAY = "wl_gateway"
        private const val ARG_WW_DATA = "ww_data"
        /**
         * This key's value differs from PlugEthernetCableFragment's edit-mode key, which is fine
         * because each class reads only its own keys.
         */
        private const val ARG_EDIT_MODE = "ww_edit_mode"
        private const val ARG_DEVICE_KEY = "device_key"
        private const val ARG_IS_REPLACE = "is_replace"
        private const val ARG_GATEWAY = "gateway"
        private const val ARG_DEVICE_TYPE = "device_type"

        /**
         * Stores every key that onCreate reads. deviceType must be non-null because onCreate casts
         * it to a non-null type.
         */
        fun newInstance(wlGateway: WLGateway?, wwData: WWData?, editMode: Boolean, deviceKey: String?, isReplaceFlow: Boolean, gateway: Gateway?, deviceType : Device.DeviceType): SelectInternetConnectionFragment {
            val fragment = SelectInternetConnectionFragment()
            val args = Bundle()
            args.putParcelable(ARG_WL_GATEWAY, wlGateway)
            args.putParcelable(ARG_WW_DATA, wwData)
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
