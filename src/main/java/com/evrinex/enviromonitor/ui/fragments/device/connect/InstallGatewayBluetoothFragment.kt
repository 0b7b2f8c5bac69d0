/*
 * Guides the user through connecting to an IP gateway over Bluetooth before handing off to the BLE
 * process screen. onCreate reads the connection type and device id from the arguments.
 * onViewCreated sets up a blinking overlay image and drops any open Bluetooth connection. The next
 * button and the toolbar's FAQ item both check the Bluetooth permissions first, and
 * EasyPermissions re-enters the same method after a grant. The next button opens the BLE process
 * for an install or otherwise looks the device up directly. The FAQ item offers a nearby-device
 * search, and the picked device arrives through onNearByDeviceSelected.
 */
package com.evrinex.enviromonitor.ui.fragments.device.connect

import android.animation.ObjectAnimator
import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.Button
import android.widget.ImageView
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.Fragment
import com.evrinex.commonble.bluetooth.BluetoothHelper
import com.evrinex.enviromonitor.R
import com.evrinex.enviromonitor.domain.device.Device
import com.evrinex.enviromonitor.ui.fragments.TitledFragment
import com.evrinex.enviromonitor.ui.fragments.ble.BLEProcessFragment
import com.evrinex.enviromonitor.ui.fragments.dashboard.DashBoardFragment
import pub.devrel.easypermissions.AfterPermissionGranted
import pub.devrel.easypermissions.EasyPermissions

class InstallGatewayBluetoothFragment : TitledFragment(), DiscoverNearbyDevicesFragment.OnNearByDeviceSelectListener {

    override fun setContentView(): Int {
        return R.layout.install_ip_gateway_bluetooth
    }

    /**
     * currentStep starts at POWER_WW. A test connection starts at BLUETOOTH_CONNECTING instead,
     * which initCurrentState then folds into BLUETOOTH_CONNECTION.
     */
    private enum class Steps { POWER_WW, BLUETOOTH_CONNECTION, BLUETOOTH_CONNECTING }

    /**
     * Decides where the flow goes once permissions are granted. Only CONNECTION_FOR_INSTALL opens
     * the BLE process screen from the next button, and CONNECTION_REPLACE changes the value passed
     * to the nearby-device search.
     */
    enum class ConnectionType{
        CONNECTION_FOR_INSTALL,
        CONNECTION_FOR_TEST,
        CONNECTION_REPLACE
    }

    private var currentStep: Steps = Steps.POWER_WW

    private var connectionType: ConnectionType = ConnectionType.CONNECTION_FOR_INSTALL

    /**
     * Held so that a previous blink animation can be cancelled before a new one is started.
     */
    private var alphaAnimator:ObjectAnimator? = null

    private lateinit var deviceDid: String

    private lateinit var overlayImage: ImageView

    private lateinit var nextButton: Button

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // The cast throws if the argument is missing or of another type, so every caller must set
        // it; the factory below sets CONNECTION_FOR_INSTALL.
        connectionType = requireArguments().getSerializable(FRAGMENT_DATA) as ConnectionType
        if (connectionType == ConnectionType.CONNECTION_FOR_TEST) {
            currentStep = Steps.BLUETOOTH_CONNECTING
        }
        // Falls back to an empty string when no id was passed, so the lateinit property is always
        // assigned after onCreate.
        deviceDid = requireArguments().getString(FRAGMENT_DATA_DEVICE_DID, "")

    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // These calls use overlayImage, a lateinit property assigned in initComponents, so
        // initComponents must already have run or the access throws.
        setupImages()
        setupImageAnimation()
        initCurrentState()
        // Closes any existing Bluetooth connection so the new flow starts from a disconnected
        // state.
        if (BluetoothHelper.getInstance().isConnected) {
            BluetoothHelper.getInstance().disconnect()
        }
    }

    override fun initComponents(view: View) {
        super.initComponents(view)
        overlayImage = view.findViewById(R.id.step_overlay_image)
        nextButton = view.findViewById(R.id.next_button)
        nextButton.setOnClickListener { nextScreen() }
    }

    override fun initComponentsWithData() {
        super.initComponentsWithData()
        // Returning false reports every menu click as not consumed, including the FAQ item, which
        // starts the nearby search.
        mToolbar.setOnMenuItemClickListener { menuItem ->
            when (menuItem.itemId) {
                R.id.action_faq -> {
                    startBLEConnectNearby()
                }
            }
            false
        }
    }

    override fun getScreenTitle(): String {
        return getString(R.string.em_add_ip_gateway_title)
    }

    private fun nextScreen() {
        startBLEConnect()
    }

    private fun initCurrentState() {
        when (currentStep) {
            // Example: a test connection set BLUETOOTH_CONNECTING in onCreate, and this turns it
            // into BLUETOOTH_CONNECTION; POWER_WW is left as it is.
            Steps.BLUETOOTH_CONNECTION, Steps.BLUETOOTH_CONNECTING -> currentStep =
                Steps.BLUETOOTH_CONNECTION
            else -> {}
        }
    }

    /**
     * After the user grants the permissions, EasyPermissions calls this method again for
     * REQUEST_LOCATION, so the check below passes and the connection starts.
     */
    @AfterPermissionGranted(REQUEST_LOCATION)
    private fun startBLEConnect() {
        if (!EasyPermissions.hasPermissions(requireContext(), *DashBoardFragment.PERMISSION_BLUETOOTH)) {
            EasyPermissions.requestPermissions(
                this, getString(R.string.wl_error_action_required_additional_permission),
                REQUEST_LOCATION, *DashBoardFragment.PERMISSION_BLUETOOTH
            )
        } else {
            // An install opens the BLE process screen. Test and replace connections pass the id
            // from the arguments to the helper's device lookup instead.
            if (connectionType == ConnectionType.CONNECTION_FOR_INSTALL)
                addFragment(
                    BLEProcessFragment.newInstance(deviceDid, "ChildKey", Device.DeviceType.IP_Gateway, Device.DeviceType.IP_Gateway, 0, 0),
                    true
                )
            else BluetoothHelper.getInstance().deviceLookup(activity, deviceDid)
        }
    }

    /**
     * Has its own request code, so a grant here resumes the nearby search and not startBLEConnect.
     */
    @AfterPermissionGranted(REQUEST_LOCATION_NEARBY)
    private fun startBLEConnectNearby() {
        if (!EasyPermissions.hasPermissions(requireContext(), *DashBoardFragment.PERMISSION_BLUETOOTH)) {
            EasyPermissions.requestPermissions(
                this, getString(R.string.wl_error_action_required_additional_permission),
                REQUEST_LOCATION_NEARBY, *DashBoardFragment.PERMISSION_BLUETOOTH
            )
        } else {
            showDiscoverNearbyDialog()
        }
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray,
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Forwarding the result to EasyPermissions is what triggers the AfterPermissionGranted
        // methods above.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this)
    }

    private fun showDiscoverNearbyDialog() {
        val dialog = AlertDialog.Builder(requireContext(), R.style.Theme_AppTheme_DialogTheme)
        dialog.setMessage(R.string.em_connect_discover_nearby)
        dialog.setNegativeButton(R.string.common_no, null)
        // Only the yes button opens the search. setTargetFragment makes this fragment reachable
        // from the search screen through getTargetFragment.
        dialog.setPositiveButton(R.string.common_yes) { _, _ ->
            val fragment: Fragment = DiscoverNearbyDevicesFragment.newInstance(Device.DeviceType.IP_Gateway,
                Device.DeviceType.IP_Gateway,
                                                                               if(connectionType == ConnectionType.CONNECTION_REPLACE) 3 else 0)
            fragment.setTargetFragment(this, 0)
            addFragment(R.id.fragmentContainerSecondary, fragment, true)
        }
        dialog.show()
    }

    override fun onNearByDeviceSelected(deviceDid: String?, newDeviceType: Device.DeviceType) {
        // Posting to the button's message queue runs the navigation later on the main thread. The
        // attachment check then skips it if the fragment has gone in the meantime.
        nextButton.post {
            if (activity != null && !isDetached) {
                Log.v(TAG, "Start connect to device: $deviceDid")
                // this.deviceDid is the id from the arguments, while the parameter deviceDid is
                // the device picked in the nearby search; both are handed to the BLE process
                // screen.
                addFragment(
                    BLEProcessFragment.newInstance(this.deviceDid, "ChildKey", Device.DeviceType.IP_Gateway, Device.DeviceType.IP_Gateway, 0, deviceDid, 0, Device.DeviceType.IP_Gateway),
                    true
                )
            }
        }
    }

    private fun setupImages() {
        overlayImage.setImageResource(R.drawable.back_bluetooth_light)
    }

    private fun setupImageAnimation() {
        if (alphaAnimator != null) alphaAnimator?.cancel()
        alphaAnimator = AlphaAnimator.setupImageViewBlinkAnimation(overlayImage)
    }

    companion object {
        private const val FRAGMENT_DATA = "fragment_data"
        private const val FRAGMENT_DATA_DEVICE_DID = "fragment_data_did"
        private const val REQUEST_LOCATION = 3001
        private const val REQUEST_LOCATION_NEARBY = 3002
        private val TAG = "DiscoverNearbyDevicesFragment"

        /**
         * Always requests an install connection and sets no device id argument, so onCreate falls
         * back to its default id.
         */
        fun newInstance(): InstallGatewayBluetoothFragment {
            val bundle = Bundle()
            bundle.putSerializable(FRAGMENT_DATA, ConnectionType.CONNECTION_FOR_INSTALL)
            val fragment = InstallGatewayBluetoothFragment()
            fragment.arguments = bundle
            return fragment
        }

    }

}
