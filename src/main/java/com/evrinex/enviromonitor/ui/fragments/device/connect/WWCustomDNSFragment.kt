/*
 * Collects a static network setup from five address inputs and hands it to a configuring dialog.
 * Arguments written by newInstance are unpacked in onCreate through initData before any view
 * exists, and onViewCreated then binds the five inputs and the next button. When every input is
 * valid, a click converts the five addresses to IP objects, stores them on the shared WWData's
 * network info and shows a ConfiguringNetworkFragment as a child dialog with this fragment as its
 * InstallCallback. When that flow reports back, onInstallFlowFinished pushes either a connection
 * test screen or a gateway installed screen.
 */
package com.evrinex.enviromonitor.ui.fragments.device.connect

import android.os.Bundle
import android.view.View
import android.view.WindowManager
import android.widget.Button
import android.widget.Toast
import com.evrinex.enviromonitor.R
import com.evrinex.enviromonitor.api.response.Gateway
import com.evrinex.enviromonitor.domain.device.Device.DeviceType
import com.evrinex.enviromonitor.domain.dto.WLGateway
import com.evrinex.enviromonitor.ui.fragments.TitledFragment
import com.evrinex.enviromonitor.ui.fragments.device.connect.ConfiguringNetworkFragment.InstallCallback
import com.evrinex.enviromonitor.ui.fragments.device.connect.InstallGatewayBluetoothFragment.ConnectionType
import com.evrinex.enviromonitor.ui.fragments.device.connect.WWData.NetworkInfo.IP
import com.evrinex.enviromonitor.ui.fragments.device.connect.WWData.NetworkInfo.IP.Builder.newBuilder
import com.evrinex.enviromonitor.utils.KeyboardUtil
import java.util.Objects

class WWCustomDNSFragment : TitledFragment(), InstallCallback {
    private var mData: WWData? = null

    private var deviceType: DeviceType? = null

    private var wlGateway: WLGateway? = null
    private var isEditMode: Boolean = false

    private var gateway: Gateway? = null
    private var mConnectionType: ConnectionType? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initData()
    }

    override fun setContentView(): Int {
        return R.layout.ww_custom_dns_fragment
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        KeyboardUtil(requireActivity(), view)
        ipAddress = view.findViewById(R.id.static_address)
        defaultGatewayView = view.findViewById(R.id.default_gateway)
        subnetMaskView = view.findViewById(R.id.subnet_mask)
        dnsServerFirstView = view.findViewById(R.id.dns_server_first)
        dnsServerSecondView = view.findViewById(R.id.dns_server_second)
        view.findViewById<Button>(R.id.next_button).setOnClickListener { onNextButtonClick() }
    }

    private lateinit var ipAddress: CustomDNSView
    private lateinit var defaultGatewayView: CustomDNSView
    private lateinit var subnetMaskView: CustomDNSView
    private lateinit var dnsServerFirstView: CustomDNSView
    private lateinit var dnsServerSecondView: CustomDNSView

    override fun onDestroyView() {
        super.onDestroyView()
        // Once the view is gone, the activity window is switched to keep the soft keyboard hidden
        // and to pan instead of resize.
        requireActivity().window.setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN or
                        WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN
        )
    }

    /**
     * All six values are read only when the FRAGMENT_DATA key is present. Otherwise every field
     * stays null and isEditMode stays false. newInstance always writes that key, even for a null
     * data value, because a Bundle keeps keys whose values are null.
     */
    private fun initData() {
        if (arguments != null) {
            if (requireArguments().containsKey(FRAGMENT_DATA)) {
                mConnectionType = requireArguments().getSerializable(FRAGMENT_CONNECTION_TYPE) as ConnectionType
                mData = requireArguments().getParcelable(FRAGMENT_DATA)
                wlGateway = requireArguments().getParcelable(FRAGMENT_DATA_GATEWAY)
                isEditMode = requireArguments().getBoolean(ARG_EDIT_MODE)
                gateway = requireArguments().getParcelable(ARG_GATEWAY)
                deviceType = requireArguments().getSerializable(ARG_DEVICE_TYPE) as DeviceType
            }
        }
    }

    override fun initComponentsWithData() {
        super.initComponentsWithData()
        // mToolbar comes from TitledFragment and is used here only to hide the FAQ action on this
        // screen.
        mToolbar.menu.findItem(R.id.action_faq).isVisible = false
    }

    private fun onNextButtonClick() {
        if (isFieldsValid) {
            // mData must have been supplied through newInstance, since the !! throws otherwise.
            // The collected list replaces any earlier advancedConfig on the same WWData object.
            mData!!.getNetworkInfo().advancedConfig = collectIps()
            val configureFragment: ConfiguringNetworkFragment =
                    ConfiguringNetworkFragment.newInstance(wlGateway, mConnectionType, mData, 1, false, null)
            // The callback is registered before show, so the dialog's result reaches
            // onInstallFlowFinished on this fragment.
            configureFragment.setInstallCallback(this)
            configureFragment.show(childFragmentManager, ConfiguringNetworkFragment::class.java.name)
        } else {
            Toast.makeText(context, R.string.em_fill_all_fields, Toast.LENGTH_SHORT).show()
        }
    }

    /**
     * All five inputs must report valid. The && chain stops at the first invalid view, so later
     * views are not checked in that case.
     */
    private val isFieldsValid: Boolean
        get() {
            return (defaultGatewayView.isFieldsValid() && subnetMaskView.isFieldsValid() &&
                    ipAddress.isFieldsValid() && dnsServerFirstView.isFieldsValid() &&
                    dnsServerSecondView.isFieldsValid())
        }

    /**
     * Each entry carries no label, so only its position identifies it. The order is default
     * gateway, subnet mask, static address, first DNS and second DNS, which differs from the order
     * in which the views are declared.
     */
    private fun collectIps(): List<IP> {
        val ips: MutableList<IP> = ArrayList()
        // Called only after isFieldsValid has passed. requireNonNull still throws
        // NullPointerException if a view returns a null octet list.
        ips.add(convertArrayToIp(Objects.requireNonNull<List<Int>>(defaultGatewayView.getDnsNumber())))
        ips.add(convertArrayToIp(Objects.requireNonNull<List<Int>>(subnetMaskView.getDnsNumber())))
        ips.add(convertArrayToIp(Objects.requireNonNull<List<Int>>(ipAddress.getDnsNumber())))
        ips.add(convertArrayToIp(Objects.requireNonNull<List<Int>>(dnsServerFirstView.getDnsNumber())))
        ips.add(convertArrayToIp(Objects.requireNonNull<List<Int>>(dnsServerSecondView.getDnsNumber())))
        return ips
    }

    /**
     * Expects at least four octets and reads only the first four; a shorter list throws
     * IndexOutOfBoundsException. For example [192, 168, 1, 10] becomes first=192, second=168,
     * three=1, four=10.
     */
    private fun convertArrayToIp(ip: List<Int>): IP {
        return newBuilder()
                .first(ip[0])
                .second(ip[1])
                .three(ip[2])
                .four(ip[3])
                .build()
    }

    override fun getScreenTitle(): String {
        return getString(R.string.wl_ww_advanced_setup)
    }

    /**
     * On error, the connection test screen gets sDid and errorCode. On success, the installed
     * screen gets gatewayLID, with error passed through as false. Both screens are added with the
     * same true flag.
     */
    override fun onInstallFlowFinished(error: Boolean, errorCode: Short, gatewayLID: String?, sDid: String?) {
        if (error) addFragment(ConnectionTestFragment.newInstance(sDid, errorCode, false, deviceType), true) else addFragment(GatewayInstalledFragment.newInstance(gatewayLID, error, isEditMode, false, gateway), true)
    }

    companion object {
        private const val FRAGMENT_CONNECTION_TYPE: String = "fragment_connection_type"

        private const val FRAGMENT_DATA: String = "fragment_data"
        private const val FRAGMENT_DATA_GATEWAY: String = "wl_gateway"
        private const val ARG_EDIT_MODE: String = "edit_mode"
        private const val ARG_GATEWAY: String = "gateway"
        private const val ARG_DEVICE_TYPE: String = "device_type"

        /**
         * Every value is stored, including nulls, under the same keys that initData reads back.
         * Connection type and device type go in as Serializable, while data, wlGateway and gateway
         * go in as Parcelable.
         */
        fun newInstance(type: ConnectionType?, data: WWData?, wlGateway: WLGateway?,
                        editMode: Boolean, gateway: Gateway?, deviceType: DeviceType?): WWCustomDNSFragment {
            val args = Bundle()
            args.putSerializable(FRAGMENT_CONNECTION_TYPE, type)
            args.putParcelable(FRAGMENT_DATA, data)
            args.putParcelable(FRAGMENT_DATA_GATEWAY, wlGateway)
            args.putBoolean(ARG_EDIT_MODE, editMode)
            args.putParcelable(ARG_GATEWAY, gateway)
            args.putSerializable(ARG_DEVICE_TYPE, deviceType)

            val fragment = WWCustomDNSFragment()
            fragment.arguments = args

            return fragment
        }
    }
}
