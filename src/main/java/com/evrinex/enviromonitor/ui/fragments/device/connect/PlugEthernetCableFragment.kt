/*
 * Shows the step that asks the user to plug in the Ethernet cable, then starts network setup in
 * one of two ways. onCreate copies the values handed over in the arguments Bundle into fields, and
 * the next button branches on isAdvancedSetup. In advanced mode it sets wwData's NetworkInfo(4)
 * and pushes the custom DNS step. Otherwise it sets NetworkInfo(2), shows
 * ConfiguringNetworkFragment as a dialog and registers itself as that dialog's InstallCallback.
 * The dialog reports back through onInstallFlowFinished, which opens either the connection test
 * screen or the installed screen.
 */
package com.evrinex.enviromonitor.ui.fragments.device.connect

import android.animation.ObjectAnimator
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.ImageView
import com.evrinex.enviromonitor.R
import com.evrinex.enviromonitor.api.response.Gateway
import com.evrinex.enviromonitor.domain.device.Device
import com.evrinex.enviromonitor.domain.dto.WLGateway
import com.evrinex.enviromonitor.ui.fragments.TitledFragment
import com.evrinex.enviromonitor.ui.fragments.device.connect.InstallGatewayBluetoothFragment.ConnectionType

class PlugEthernetCableFragment : TitledFragment(), ConfiguringNetworkFragment.InstallCallback {

    private var alphaAnimator: ObjectAnimator? = null

    private lateinit var nextButton: Button

    private lateinit var overlayImage: ImageView
    /**
     * lateinit and filled only from the arguments. It is read only when the advanced or
     * configuring step is built.
     */
    private lateinit var connectionType: ConnectionType

    private var wlGateway: WLGateway? = null

    private var wwData: WWData? = null
    /**
     * Passed on to the DNS step and, after a failed install, to the connection test screen.
     * Because it is lateinit, the arguments must contain it.
     */
    private lateinit var deviceType : Device.DeviceType

    /**
     * Chooses the branch taken in nextButtonClicked. It is false when the key is missing.
     */
    private var isAdvancedSetup = false
    private var isEditMode = false
    private var isReplaceFlow = false

    private var deviceKey: String? = null

    private var gateway: Gateway? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Create this fragment through newInstance, which always attaches a Bundle with every key.
        // The two casts assume the Serializable values are present, and without arguments the
        // lateinit fields stay unset.
        if (arguments != null) {
            wlGateway = requireArguments().getParcelable(ARG_WL_GATEWAY)
            isAdvancedSetup = requireArguments().getBoolean(ARG_IS_ADVANCED)

            wwData = requireArguments().getParcelable(ARG_WW_DATA)

            connectionType = requireArguments().getSerializable(ARG_CONNECTION_TYPE) as ConnectionType

            deviceKey = requireArguments().getString(ARG_DEVICE_KEY)

            isEditMode = requireArguments().getBoolean(ARG_EDIT_MODE)

            gateway = requireArguments().getParcelable(ARG_GATEWAY)
            deviceType = requireArguments().getSerializable(ARG_DEVICE_TYPE) as Device.DeviceType
            isReplaceFlow = requireArguments().getBoolean(ARG_IS_REPLACE)
        }
    }

    override fun getScreenTitle(): String {
        return getString(R.string.em_add_ip_gateway_title)
    }

    override fun setContentView(): Int {
        return R.layout.ip_gateway_install_plug
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        nextButton = view.findViewById(R.id.next_button)
        overlayImage = view.findViewById(R.id.step_overlay_image)
        // Makes the toolbar visible on this step whatever its earlier state was.
        mToolbar.visibility = View.VISIBLE
        nextButton.setOnClickListener { nextButtonClicked() }
        setupImageAnimation()
    }

    override fun initComponentsWithData() {
        super.initComponentsWithData()
        mToolbar.menu.findItem(R.id.action_faq).isVisible = false
    }

    /**
     * ConfiguringNetworkFragment calls this through the callback registered in nextButtonClicked.
     * When error is true, sDid and errorCode go to ConnectionTestFragment and gatewayLID is
     * ignored. When error is false, gatewayLID and the edit, replace and gateway values go to
     * GatewayInstalledFragment.
     */
    override fun onInstallFlowFinished(error: Boolean, errorCode: Short, gatewayLID: String?, sDid: String?) {
        if (error) {
            addFragment(ConnectionTestFragment.newInstance(sDid, errorCode, false, deviceType), true)
        } else {
            // error is always false in this branch, so GatewayInstalledFragment always receives
            // false for it.
            addFragment(GatewayInstalledFragment.newInstance(gatewayLID, error, isEditMode, isReplaceFlow, gateway), true)
        }

    }

    private fun nextButtonClicked() {
        if (isAdvancedSetup) {
            // Because of ?., a null wwData skips the assignment, and the null is still passed to
            // the next step.
            wwData?.networkInfo = WWData.NetworkInfo(4)
            addFragment(WWCustomDNSFragment.newInstance(connectionType, wwData, wlGateway, isEditMode, gateway, deviceType), true)
        } else {
            wwData?.networkInfo = WWData.NetworkInfo(2)
            val fragment = ConfiguringNetworkFragment.newInstance(wlGateway, connectionType, wwData, 1, false,deviceKey)
            // Registers this fragment so that the dialog's result arrives in
            // onInstallFlowFinished.
            fragment.setInstallCallback(this)
            // Shown as a dialog over this screen, tagged with its class name, rather than added to
            // a container.
            fragment.show(requireFragmentManager(), ConfiguringNetworkFragment::class.java.name)
        }
    }


    private fun setupImageAnimation() {
        // Cancelling first stops two animators from running on the same overlay view.
        alphaAnimator?.cancel()
        alphaAnimator = AlphaAnimator.setupImageViewBlinkAnimation(overlayImage)
    }

    companion object {
        /**
         * These key strings only need to match between newInstance and onCreate in this class.
         */
        private const val ARG_WL_GATEWAY = "wl_gateway"
        private const val ARG_WW_DATA = "ww_data"
        private const val ARG_IS_ADVANCED = "is_advanced"
        private const val ARG_CONNECTION_TYPE = "connection_type"
        private const val ARG_DEVICE_KEY = "device_key"
        private const val ARG_EDIT_MODE = "edit_mode"
        private const val ARG_GATEWAY = "gateway"
        private const val ARG_DEVICE_TYPE = "device_type"
        private const val ARG_IS_REPLACE = "is_replace"

        /**
         * Writes every key that onCreate reads, so a fragment built here has all of them. Nullable
         * values are stored as null.
         */
        fun newInstance(wlGateway: WLGateway?, wwData: WWData?, type: ConnectionType, deviceKey: String?, advancedMode: Boolean, editMode: Boolean, gateway: Gateway?, deviceType : Device.DeviceType, isReplaceFlow: Boolean): PlugEthernetCableFragment {
            val args = Bundle()
            args.putParcelable(ARG_WL_GATEWAY, wlGateway)
            args.putParcelable(ARG_WW_DATA, wwData)
            args.putSerializable(ARG_CONNECTION_TYPE, type)
            args.putBoolean(ARG_IS_ADVANCED, advancedMode)
            args.putString(ARG_DEVICE_KEY, deviceKey)
            args.putBoolean(ARG_EDIT_MODE, editMode)
            args.putParcelable(ARG_GATEWAY, gateway)
            args.putSerializable(ARG_DEVICE_TYPE, deviceType)
            args.putBoolean(ARG_IS_REPLACE, isReplaceFlow)
            val fragment = PlugEthernetCableFragment()
            fragment.arguments = args
            return fragment
        }
    }
}
