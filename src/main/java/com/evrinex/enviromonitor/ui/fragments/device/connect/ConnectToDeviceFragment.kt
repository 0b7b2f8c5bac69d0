/*
 * Runs the Bluetooth "connect to device" step of device installation. Arguments are read in
 * initData, views are bound in initComponents, and initComponentsWithData then sets the texts and
 * pictures for the device type, starts the pulsing top-layer animation and, for a Sensor with a
 * child key, loads its SensorInfo. The connect button either opens BLEProcessFragment once the
 * Bluetooth permissions are held, or moves on to InstallDeviceStepOneFragment. The FAQ menu item
 * can open DiscoverNearbyDevicesFragment, whose selection returns through onNearByDeviceSelected.
 * The Rx subscription, the Bluetooth listener and the animation listener are all released in
 * onDestroyView.
 */
package com.evrinex.enviromonitor.ui.fragments.device.connect

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.graphics.Paint
import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.appcompat.app.AlertDialog
import androidx.core.text.HtmlCompat

import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.RequestOptions
import com.evrinex.commonble.bluetooth.BluetoothHelper
import com.evrinex.enviromonitor.R
import com.evrinex.enviromonitor.application.ThisApplication
import com.evrinex.enviromonitor.domain.device.Device.DeviceType
import com.evrinex.enviromonitor.domain.device.Device.DeviceType.Gateway
import com.evrinex.enviromonitor.domain.device.Device.DeviceType.IP_Gateway
import com.evrinex.enviromonitor.domain.device.Device.DeviceType.Node
import com.evrinex.enviromonitor.domain.device.Device.DeviceType.Quectel_Gateway
import com.evrinex.enviromonitor.domain.device.Device.DeviceType.Sensor
import com.evrinex.enviromonitor.domain.device.Device.DeviceType.WeatherStation
import com.evrinex.enviromonitor.domain.device.SensorInfo
import com.evrinex.enviromonitor.ui.fragments.TitledFragment
import com.evrinex.enviromonitor.ui.fragments.ble.BLEProcessFragment
import com.evrinex.enviromonitor.ui.fragments.dashboard.DashBoardFragment
import com.evrinex.enviromonitor.ui.widget.DebouncingOnClickListener
import com.evrinex.enviromonitor.ui.widget.view.connect.ConnectButton
import com.evrinex.enviromonitor.utils.glide.GlideApp

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

import java.io.File

import pub.devrel.easypermissions.AfterPermissionGranted
import pub.devrel.easypermissions.EasyPermissions

/**
 * Besides its own screen, it receives Bluetooth events through BluetoothEventListener and the
 * chosen nearby device through OnNearByDeviceSelectListener.
 */
class ConnectToDeviceFragment : TitledFragment(), BluetoothHelper.BluetoothEventListener, DiscoverNearbyDevicesFragment.OnNearByDeviceSelectListener {

    /**
     * Device key and child key are passed on unchanged to every fragment this screen opens.
     */
    private var mDeviceKey: String? = null
    private var mChildKey: String? = null
    private var mDisposable: Disposable? = null
    /**
     * mDeviceType decides the title, the FAQ visibility and the Sensor lookup. selectedDeviceType,
     * when non-null, only overrides which animation is shown.
     */
    private var mDeviceType: DeviceType? = null
    private var selectedDeviceType: DeviceType? = null
    /**
     * A value of 2 replaces the type-based title with the firmware-update title and hides the FAQ
     * item.
     */
    private var mConnectionType: Int = 0
    /**
     * Tracks which of the two sensor views the adapter link toggle is showing; false means the
     * layered animation is visible.
     */
    private var isShowAdapterInfo = false
    private var dataType = 0

    /**
     * Stays true unless the second newInstance passes false.
     */
    private var isConnectModeEnabled = true

    override fun setContentView(): Int {
        return R.layout.fragment_connect_to_device
    }

    override fun initData(savedInstanceState: Bundle?) {
        super.initData(savedInstanceState)
        // Everything is read only when a device key is present. Otherwise all fields keep their
        // defaults.
        if (arguments != null && requireArguments().containsKey(FRAGMENT_DATA_DEVICE_KEY)) {
            mDeviceKey = requireArguments().getString(FRAGMENT_DATA_DEVICE_KEY)
            // Non-null cast: the device type must be stored along with the device key.
            mDeviceType = requireArguments().getSerializable(FRAGMENT_DATA_DEVICE_TYPE) as DeviceType
            // The second newInstance never stores this key, so the value is null for fragments
            // built that way.
            selectedDeviceType = requireArguments().getSerializable(FRAGMENT_DATA_SELECTED_DEVICE_TYPE) as DeviceType?
            mConnectionType = requireArguments().getInt(FRAGMENT_DATA_CONNECTION_TYPE)
            // Only the second factory stores connect mode. Without it, the default of true is
            // kept.
            if (requireArguments().containsKey(FRAGMENT_DATA_CONNECT_MODE)) {
                isConnectModeEnabled = requireArguments().getBoolean(FRAGMENT_DATA_CONNECT_MODE)
            }
            // The child key and data type are read together. Without a child key, dataType stays
            // 0.
            if (requireArguments().containsKey(FRAGMENT_DATA_CHILD_DEVICE_KEY)) {
                mChildKey = requireArguments().getString(FRAGMENT_DATA_CHILD_DEVICE_KEY)
                dataType = requireArguments().getInt(FRAGMENT_DATA_DATA_TYPE)
            }
        }
    }

    override fun initComponents(view: View) {
        super.initComponents(view)

        mConnectButton = view.findViewById(R.id.install_device_connect)
        // With connect mode off, the button is put in its "next" state and skips the Bluetooth
        // step.
        if (!isConnectModeEnabled) {
            mConnectButton.setNext(true)
        }
        mConnectButton.setOnClickListener(object : DebouncingOnClickListener() {
            override fun doClick(v: View) {
                if (isConnectModeEnabled) {
                    startBLEConnect()
                    return
                }
                // This path always passes DeviceType.Sensor, whatever mDeviceType holds.
                addFragment(R.id.fragmentContainerSecondary, InstallDeviceStepOneFragment.newInstance(mDeviceKey, mChildKey, DeviceType.Sensor, selectedDeviceType, mConnectionType, dataType), true)
            }
        })
        mConnectionTitle = view.findViewById(R.id.connect_to_device_title)
        mConnectionDescription = view.findViewById(R.id.connect_to_device_description)
        mBottomLayer = view.findViewById(R.id.connect_to_device_back_layer)
        mTopLayer = view.findViewById(R.id.connect_to_device_top_layer)
        mOverflow = view.findViewById(R.id.connect_to_device_overflow)
        mNoAdapter = view.findViewById(R.id.connect_to_device_have_adapter)
        // OR-ing the flag adds the underline and keeps the paint flags already set.
        mNoAdapter.paintFlags = mNoAdapter.paintFlags or Paint.UNDERLINE_TEXT_FLAG
        mNoAdapter.setOnClickListener(mOnHaveAdapterClickListener)
    }

    /**
     * EasyPermissions calls this method again once every permission for REQUEST_LOCATION is
     * granted. It depends on onRequestPermissionsResult forwarding the result.
     */
    @AfterPermissionGranted(REQUEST_LOCATION)
    private fun startBLEConnect() {
        // Without permission, the request is made and this method returns. The BLE fragment opens
        // only on the repeat call after a grant.
        if (!EasyPermissions.hasPermissions(requireContext(), *DashBoardFragment.PERMISSION_BLUETOOTH)) {
            EasyPermissions.requestPermissions(this, getString(R.string.em_no_location_permission), REQUEST_LOCATION, *DashBoardFragment.PERMISSION_BLUETOOTH)
            return
        }
        addFragment(BLEProcessFragment.newInstance(mDeviceKey, mChildKey, mDeviceType, selectedDeviceType, mConnectionType, dataType), true)
    }

    /**
     * Re-invoked by EasyPermissions after a grant for REQUEST_LOCATION_NEARBY, which is requested
     * from the discover dialog.
     */
    @AfterPermissionGranted(REQUEST_LOCATION_NEARBY)
    private fun openNearByDialog() {
        val nearbyDevicesFragment = DiscoverNearbyDevicesFragment.newInstance(mDeviceType, selectedDeviceType, mConnectionType)
        // This fragment is set as the target, and it implements OnNearByDeviceSelectListener,
        // whose callback below continues the connection.
        nearbyDevicesFragment.setTargetFragment(this, 0)
        addFragment(R.id.fragmentContainerSecondary, nearbyDevicesFragment, true)
    }

    override fun initComponentsWithData() {
        super.initComponentsWithData()

        // The animation prefers the selected type, while the title and the checks below use
        // mDeviceType.
        initAnimation(if (selectedDeviceType == null) mDeviceType else selectedDeviceType)
        // Only a Sensor with a non-empty child key looks up its SensorInfo. The query runs on the
        // IO scheduler and the screen is updated on the main thread.
        if (mDeviceType == Sensor && !TextUtils.isEmpty(mChildKey)) {
            val dataRepository = ThisApplication.get().dataRepository
            mDisposable = dataRepository.getSensorInfo(mChildKey)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe { this.initSensorExtraScreen(it) }
        }
        // The FAQ item stays visible only for IP_Gateway, Quectel_Gateway, Gateway or Node, and
        // only when connection type is not 2. For example, a Node with connection type 2 hides it,
        // and a WeatherStation with type 0 hides it.
        if ((mDeviceType !== IP_Gateway && mDeviceType !== Quectel_Gateway && mDeviceType !== Gateway && mDeviceType !== Node) || mConnectionType == 2) {
            getMToolbar().menu.findItem(R.id.action_faq).isVisible = false
        }
        // Returning false for every item leaves the click unconsumed after the FAQ dialog has been
        // shown.
        getMToolbar().setOnMenuItemClickListener { item ->
            if (item.itemId == R.id.action_faq) {
                showDiscoverNearbyDialog()
            }
            false
        }
    }

    override fun onDestroyView() {
        // The disposable exists only when the Sensor lookup was started. Disposing it stops a late
        // result from touching views that are being destroyed.
        if (mDisposable != null) {
            mDisposable!!.dispose()
        }
        // Unregisters for event id 3, the same id that onHandleEvent reacts to.
        BluetoothHelper.getInstance().removeListener(3, this)
        // The listener is cleared before cancelling so the end callback does not restart the loop.
        mTopLayer.animate().setListener(null)
        mTopLayer.animate().cancel()
        super.onDestroyView()
    }

    override fun getScreenTitle(): String {
        return obtainScreenTitle(mDeviceType)
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Forwarding the result is what lets EasyPermissions run the @AfterPermissionGranted
        // methods.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this)
    }

    private fun obtainScreenTitle(deviceType: DeviceType?): String {
        // Connection type 2 overrides every device type. The else branch covers null and
        // Sensor-unrelated types not listed, such as a missing type.
        return if (mConnectionType == 2) {
            getString(R.string.em_settings_firmware_update)
        } else when (deviceType) {
            Gateway, Quectel_Gateway -> getString(R.string.em_installing_gateway)
            DeviceType.Sensor -> getString(R.string.em_adding_sensor_title)
            Node -> getString(R.string.em_installing_node)
            WeatherStation -> getString(R.string.em_installing_weather_station)
            IP_Gateway -> getString(R.string.em_installing_ip_gateway)
            else -> getString(R.string.em_add_gateway_title)
        }
    }

    private fun showDiscoverNearbyDialog() {
        // "No" only closes the dialog. "Yes" goes on to the permission check and the nearby
        // search.
        val alertDialogBuilder = AlertDialog.Builder(requireContext(), R.style.Theme_AppTheme_DialogTheme)
        alertDialogBuilder.setMessage(R.string.em_connect_discover_nearby)
        alertDialogBuilder.setNegativeButton(R.string.common_no, null)
        alertDialogBuilder.setPositiveButton(R.string.common_yes) { _, _ ->
            if (!EasyPermissions.hasPermissions(requireContext(), *DashBoardFragment.PERMISSION_BLUETOOTH)) {
                // Uses the nearby request code so that a later grant re-runs openNearByDialog
                // rather than startBLEConnect.
                EasyPermissions.requestPermissions(this, getString(R.string.em_no_location_permission), REQUEST_LOCATION_NEARBY, *DashBoardFragment.PERMISSION_BLUETOOTH)
                return@setPositiveButton
            }
            openNearByDialog()
        }
        alertDialogBuilder.show()
    }

    /**
     * Each listed type sets a title, an HTML description and a bottom and top image. Gateway,
     * Quectel_Gateway and WeatherStation share images but differ in description.
     */
    private fun initAnimation(deviceType: DeviceType?) {
        when (deviceType) {
            Gateway, Quectel_Gateway -> {
                mConnectionTitle.setText(R.string.wl_ww_bluetooth_connection)
                mConnectionDescription.text = HtmlCompat.fromHtml(getString(R.string.em_animation_add_gateway_step_2_description), HtmlCompat.FROM_HTML_MODE_LEGACY)
                mBottomLayer.setImageResource(R.drawable.add_gateway_step_2_1)
                mTopLayer.setImageResource(R.drawable.add_gateway_step_2_2)
            }
            WeatherStation -> {
                mConnectionTitle.setText(R.string.wl_ww_bluetooth_connection)
                mConnectionDescription.text = HtmlCompat.fromHtml(getString(R.string.em_animation_add_weather_station_step_1_description), HtmlCompat.FROM_HTML_MODE_LEGACY)
                mBottomLayer.setImageResource(R.drawable.add_gateway_step_2_1)
                mTopLayer.setImageResource(R.drawable.add_gateway_step_2_2)
            }
            Node -> {
                mConnectionTitle.setText(R.string.wl_ww_bluetooth_connection)
                mConnectionDescription.text = HtmlCompat.fromHtml(getString(R.string.em_animation_add_sensor_step_1_description), HtmlCompat.FROM_HTML_MODE_LEGACY)
                mBottomLayer.setImageResource(R.drawable.add_node_step_2_1)
                mTopLayer.setImageResource(R.drawable.add_node_step_2_2)
            }
            Sensor -> {
                mConnectionTitle.setText(R.string.em_animation_add_sensor_extra_step_1_title)
                mConnectionDescription.text = HtmlCompat.fromHtml(getString(R.string.em_animation_add_sensor_extra_step_1_description), HtmlCompat.FROM_HTML_MODE_LEGACY)
                mBottomLayer.setImageResource(R.drawable.add_sensor_extra_1_1)
                mTopLayer.setImageResource(R.drawable.add_sensor_extra_1_2)
            }
            IP_Gateway -> {
                mConnectionTitle.setText(R.string.wl_ww_bluetooth_connection)
                mConnectionDescription.text = HtmlCompat.fromHtml(getString(R.string.em_add_ip_gateway_bluetooth_connection_description), HtmlCompat.FROM_HTML_MODE_LEGACY)
                mBottomLayer.setImageResource(R.drawable.back_bluetooth)
                mTopLayer.setImageResource(R.drawable.back_bluetooth_light)
            }
            else -> {
            }
        }
        // Runs for every type, including those in the empty else branch, which keep the layout's
        // own texts and images.
        animateTopLayer()
    }

    /**
     * Swaps between the layered animation and the wiring diagram in mOverflow. The flag is flipped
     * after the views change, so starting from false, the first tap shows the diagram and the
     * "have adaptor" text, and the second tap restores the animation.
     */
    private val mOnHaveAdapterClickListener = View.OnClickListener {
        if (isShowAdapterInfo) {
            mConnectionTitle.setText(R.string.em_animation_add_sensor_extra_step_1_title)
            mConnectionDescription.text = HtmlCompat.fromHtml(getString(R.string.em_animation_add_sensor_extra_step_1_description), HtmlCompat.FROM_HTML_MODE_LEGACY)
            mNoAdapter.text = HtmlCompat.fromHtml(getString(R.string.em_animation_add_sensor_extra_do_not_have_adaptor), HtmlCompat.FROM_HTML_MODE_LEGACY)
            mOverflow.visibility = View.GONE
            mBottomLayer.visibility = View.VISIBLE
            mTopLayer.visibility = View.VISIBLE
        } else {
            mConnectionTitle.setText(R.string.em_animation_add_sensor_extra_step_2_title)
            mConnectionDescription.text = HtmlCompat.fromHtml(getString(R.string.em_animation_add_sensor_extra_step_2_description), HtmlCompat.FROM_HTML_MODE_LEGACY)
            mNoAdapter.text = HtmlCompat.fromHtml(getString(R.string.em_animation_add_sensor_extra_have_adaptor), HtmlCompat.FROM_HTML_MODE_LEGACY)
            mOverflow.visibility = View.VISIBLE
            mBottomLayer.visibility = View.GONE
            mTopLayer.visibility = View.GONE
        }
        isShowAdapterInfo = !isShowAdapterInfo
    }

    /**
     * Fades the top layer to transparent over 500 ms. When that ends, it fades back to opaque over
     * 500 ms under ConnectToDeviceFragmentAnimateTopLayerListener.
     */
    internal fun animateTopLayer() {
        mTopLayer.animate().alpha(0f).setDuration(500).setListener(object : AnimatorListenerAdapter() {
            override fun onAnimationEnd(animation: Animator) {
                super.onAnimationEnd(animation)
                // The old listener is cleared before the fade-in is queued, so the fade-out's end
                // callback cannot fire again for it.
                mTopLayer.animate().setListener(null)
                mTopLayer.animate().alpha(1f).setDuration(500).setListener(ConnectToDeviceFragmentAnimateTopLayerListener(this@ConnectToDeviceFragment))
            }
        })
    }

    private fun initSensorExtraScreen(sensorInfo: SensorInfo) {
        // A non-RJ sensor goes straight to the diagram view and hides the adapter link, so the
        // toggle cannot be used. isShowAdapterInfo is left unchanged.
        if (!sensorInfo.isRj) {
            mConnectionTitle.setText(R.string.em_animation_add_sensor_extra_step_2_title)
            mConnectionDescription.text = HtmlCompat.fromHtml(getString(R.string.em_animation_add_sensor_extra_step_2_description), HtmlCompat.FROM_HTML_MODE_LEGACY)
            mNoAdapter.text = HtmlCompat.fromHtml(getString(R.string.em_animation_add_sensor_extra_have_adaptor), HtmlCompat.FROM_HTML_MODE_LEGACY)
            loadWiringDiagram(sensorInfo)
            mOverflow.visibility = View.VISIBLE
            mBottomLayer.visibility = View.GONE
            mTopLayer.visibility = View.GONE
            mNoAdapter.visibility = View.GONE
        } else {
            // An RJ sensor keeps the animation and shows the link. The diagram is loaded into the
            // hidden overflow view, ready for the toggle.
            mNoAdapter.visibility = View.VISIBLE
            loadWiringDiagram(sensorInfo)
        }
    }

    private fun loadWiringDiagram(sensorInfo: SensorInfo) {
        // An empty image URL loads nothing, and mOverflow keeps its current content.
        if (TextUtils.isEmpty(sensorInfo.imageUrl)) {
            return
        }

        // A locally cached copy of the diagram is preferred over the remote URL
        val fileName = File(sensorInfo.imageUrl).name
        // Only the last path segment of the URL is kept. For example, ".../wiring/s1.png" is
        // looked up as filesDir/s1.png.
        val imageFile = File(ThisApplication.get().filesDir.toString() + "/" + fileName)
        val requestOptions = RequestOptions()
                .placeholder(R.drawable.sensor_placeholder)
                .dontAnimate()
                .fitCenter()
                .diskCacheStrategy(DiskCacheStrategy.ALL)
        // The listener, which receives sensorInfo and the options, is attached only when the local
        // file exists. A remote load has no listener.
        val glideImageLoader = if (imageFile.exists()) {
            GlideApp.with(ThisApplication.get())
                    .load(imageFile)
                    .apply(requestOptions)
                    .listener(ConnectToDeviceFragmentLoadWiringDiagramListener(sensorInfo, requestOptions, this))
        } else {
            GlideApp.with(ThisApplication.get())
                    .load(sensorInfo.imageUrl)
                    .apply(requestOptions)
        }
        // The request starts here, showing sensor_placeholder until the image arrives.
        glideImageLoader.into(mOverflow)
    }

    /**
     * Event 3 ends the button's progress state. All other event ids are ignored.
     */
    override fun onHandleEvent(id: Int, vararg params: Any?) {
        if (id == 3) {
            mConnectButton.setProgress(false)
        }
    }

    override fun onNearByDeviceSelected(deviceDid: String?, newDeviceType: DeviceType) {
        // Posting defers the work to the UI thread's queue. By then the fragment may have been
        // detached, hence the activity and isDetached check.
        mConnectButton.post {
            if (activity != null && !isDetached) {
                Log.v(TAG, "Start connect to device: $deviceDid")
                // Unlike startBLEConnect, this passes the picked device's DID and the type
                // reported by the nearby search.
                addFragment(BLEProcessFragment.newInstance(mDeviceKey, mChildKey,
                        mDeviceType, selectedDeviceType, mConnectionType, deviceDid, dataType, newDeviceType), true)
            }
        }
    }

    internal lateinit var mOverflow: ImageView
    private lateinit var mBottomLayer: ImageView
    internal lateinit var mTopLayer: ImageView
    private lateinit var mConnectButton: ConnectButton
    private lateinit var mConnectionTitle: TextView
    private lateinit var mConnectionDescription: TextView
    private lateinit var mNoAdapter: TextView

    companion object {

        /**
         * Argument keys shared by the factories and initData. Each factory stores a different
         * subset of them.
         */
        private const val FRAGMENT_DATA_DEVICE_KEY = "device_key"
        private const val FRAGMENT_DATA_CHILD_DEVICE_KEY = "child_device_key"
        private const val FRAGMENT_DATA_DEVICE_TYPE = "device_type"
        private const val FRAGMENT_DATA_SELECTED_DEVICE_TYPE = "selected_device_type"
        private const val FRAGMENT_DATA_CONNECTION_TYPE = "connection_type"
        private const val FRAGMENT_DATA_CONNECT_MODE = "connect_mode"
        private const val FRAGMENT_DATA_DATA_TYPE = "data_type"

        /**
         * The two request codes must differ so that EasyPermissions re-runs the matching annotated
         * method.
         */
        private const val REQUEST_LOCATION = 3001
        private const val REQUEST_LOCATION_NEARBY = 3002

        private const val TAG = "ConnectToDeviceFragment"

        /**
         * Stores no child key, connect mode or data type, so connect mode stays enabled and
         * dataType stays 0.
         */
        fun newInstance(deviceKey: String?, deviceType: DeviceType?, selectedDeviceType: DeviceType?, connectionType: Int): ConnectToDeviceFragment {
            val connectToDeviceFragment = ConnectToDeviceFragment()

            val arguments = Bundle()
            arguments.putString(FRAGMENT_DATA_DEVICE_KEY, deviceKey)
            arguments.putSerializable(FRAGMENT_DATA_DEVICE_TYPE, deviceType)
            arguments.putSerializable(FRAGMENT_DATA_SELECTED_DEVICE_TYPE, selectedDeviceType)
            arguments.putInt(FRAGMENT_DATA_CONNECTION_TYPE, connectionType)
            connectToDeviceFragment.arguments = arguments
            return connectToDeviceFragment
        }

        /**
         * Stores no selected device type, so the animation always follows deviceType.
         */
        fun newInstance(deviceKey: String?, childDeviceKey: String?, deviceType: DeviceType?, connectionType: Int, connectModeEnabled: Boolean, dataType: Int): ConnectToDeviceFragment {
            val connectToDeviceFragment = ConnectToDeviceFragment()

            val arguments = Bundle()
            arguments.putString(FRAGMENT_DATA_DEVICE_KEY, deviceKey)
            arguments.putString(FRAGMENT_DATA_CHILD_DEVICE_KEY, childDeviceKey)
            arguments.putSerializable(FRAGMENT_DATA_DEVICE_TYPE, deviceType)
            arguments.putInt(FRAGMENT_DATA_CONNECTION_TYPE, connectionType)
            arguments.putBoolean(FRAGMENT_DATA_CONNECT_MODE, connectModeEnabled)
            arguments.putInt(FRAGMENT_DATA_DATA_TYPE, dataType)
            connectToDeviceFragment.arguments = arguments
            return connectToDeviceFragment
        }
    }
}
