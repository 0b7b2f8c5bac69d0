/*
 * Lets the user view and edit the free-text note of one device, loaded by key and type from the
 * data repository. Arguments written by newInstance are read in initData, then
 * initComponentsWithData loads the device in the background and fills the text field. The toolbar
 * save action and the Yes button of the back dialog both go through saveNotes, which picks a path
 * by device type. Gateways are updated through the injected Api and leave the screen only after a
 * valid response, while sensors, weather stations and nodes hand the update to the repository's
 * network object and leave at once. All subscriptions share one CompositeDisposable that is
 * cleared in onDestroyView.
 */
package com.evrinex.enviromonitor.ui.fragments.device.details

import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.EditText
import android.widget.ProgressBar
import androidx.appcompat.app.AlertDialog
import com.evrinex.enviromonitor.R
import com.evrinex.enviromonitor.application.ThisApplication
import com.evrinex.enviromonitor.domain.device.Device
import com.evrinex.enviromonitor.domain.dto.WLNode
import com.evrinex.enviromonitor.network.Api
import com.evrinex.enviromonitor.network.validData
import com.evrinex.enviromonitor.ui.fragments.TitledFragment
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers
import javax.inject.Inject

class AddNotesFragment : TitledFragment() {
    @Inject
    lateinit var api: Api

    /**
     * Stays null until the repository observable emits; saveNotes and onBackPressed treat null as
     * not loaded yet and then neither save nor prompt.
     */
    private var mDevice: Device? = null
    private lateinit var mNotes: EditText
    private var mDeviceKey: String? = null
    private var mDeviceType: Device.DeviceType? = null

    private val compositeDisposable = CompositeDisposable()

    private lateinit var progress: ProgressBar

    override fun setContentView() = R.layout.fragment_add_device_notes_fix

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Fills the lateinit api field, which updateGatewayNotes reads later.
        ThisApplication.getAppComponent(requireContext()).inject(this)
    }

    override fun initData(savedInstanceState: Bundle?) {
        super.initData(savedInstanceState)
        mDeviceKey = requireArguments().getString(FRAGMENT_DATA_DEVICE_KEY)
        // A missing argument casts to null, which makes obtainDeviceAccessor return null and
        // closes the screen.
        mDeviceType = requireArguments().getSerializable(FRAGMENT_DATA_DEVICE_TYPE) as Device.DeviceType?
    }

    override fun initComponents(view: View) {
        super.initComponents(view)
        mNotes = view.findViewById(R.id.device_notes_text)
        progress = view.findViewById(R.id.progress)

        mNotes.requestFocus()
        showKeyboard(mNotes)
        mToolbar.setOnMenuItemClickListener {
            when (it.itemId) {
                R.id.action_save -> {
                    saveNotes(mNotes.text.toString().trim())
                }
            }
            // Returning false reports the menu click as not consumed, even after a save has
            // started.
            return@setOnMenuItemClickListener false
        }
    }

    override fun initComponentsWithData() {
        super.initComponentsWithData()
        initDevice()
    }

    override fun getScreenTitle(): String {
        return getString(R.string.common_notes)
    }

    override fun onNavigationClick() {
        onBackPressed()
    }

    override fun onBackPressed(): Boolean {
        hideKeyboard(mNotes)
        val note = mNotes.text.toString().trim()
        // The prompt appears only for a loaded device whose trimmed text is non-empty and differs
        // from the stored note. For example, clearing an existing note and pressing back leaves
        // without asking or saving.
        if (mDevice != null && !TextUtils.isEmpty(note) && !TextUtils.equals(mDevice!!.note, note)) {
            buildAskDialog()
            return true
        }
        popBackstack(1)
        return true
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Disposes pending load and gateway subscriptions; clear rather than dispose keeps the
        // container usable if the view is created again.
        compositeDisposable.clear()
    }

    private fun initDevice() {
        // An unknown or missing device type closes the screen instead of subscribing.
        val observable = obtainDeviceAccessor() ?: return popBackstack(1)
        compositeDisposable.add(
            observable
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe {
                    initNotes(it)
                }
        )
    }

    private fun initNotes(device: Device) {
        mDevice = device
        // A null note is shown as empty text.
        mNotes.setText(device.note ?: "")
    }

    private fun obtainDeviceAccessor(): Observable<Device>? {
        val dataRepository = ThisApplication.get().getDataRepository()

        // The three gateway kinds share getGateway; any other type, or null, yields no observable.
        return when (mDeviceType) {
            Device.DeviceType.Gateway,
            Device.DeviceType.IP_Gateway,
            Device.DeviceType.Quectel_Gateway -> dataRepository.getGateway(mDeviceKey)
            Device.DeviceType.Sensor -> dataRepository.getSensor(mDeviceKey)
            Device.DeviceType.WeatherStation -> dataRepository.getWeatherStation(mDeviceKey)
            Device.DeviceType.Node -> dataRepository.getNode(mDeviceKey)
            else -> null
        }
    }

    private fun buildAskDialog() {
        val builder = AlertDialog.Builder(requireContext(), R.style.Theme_AppTheme_DialogTheme_Alert)
        builder.setMessage(R.string.em_add_note_dialog_message)
        // Yes saves the current text rather than a snapshot taken when back was pressed.
        builder.setPositiveButton(R.string.common_yes) { _, _ -> saveNotes(mNotes.text.toString().trim()) }
        builder.setNegativeButton(R.string.common_no) { _, _ -> popBackstack(1) }
        builder.show()
    }

    private fun saveNotes(notes: String) {
        if (mDevice == null) return
        progress.visibility = ProgressBar.VISIBLE
        // Only the gateway branch waits for a response before popping; the sensor, weather station
        // and node branches pop right after handing off the update.
        when (mDeviceType) {
            Device.DeviceType.Gateway,
            Device.DeviceType.IP_Gateway,
            Device.DeviceType.Quectel_Gateway -> updateGatewayNotes(notes)
            Device.DeviceType.Sensor,
            Device.DeviceType.WeatherStation -> {
                hideKeyboard(mNotes)
                updateSensorNotes(notes)
                popBackstack(1)
            }
            Device.DeviceType.Node -> {
                hideKeyboard(mNotes)
                updateNodeNotes(notes)
                popBackstack(1)
            }
            else -> {
            }
        }
    }

    private fun updateGatewayNotes(notes: String) {
        compositeDisposable.add(
            api.updateGateway(mDevice!!.deviceDid,
                mDevice!!.configuration.name,
                "",
                notes,
                mDevice!!.configuration.latitude,
                mDevice!!.configuration.longitude,
                mDevice!!.configuration.elevation)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                    { response ->
                        progress.visibility = ProgressBar.GONE
                        hideKeyboard(mNotes)
                        // On an invalid response the screen stays open and shows the error text
                        // carried in the response.
                        if (response.validData())
                            popBackstack(1)
                        else
                            showErrorMessage(getString(R.string.common_error), response.error?.errorMessage)
                    },
                    { throwable ->
                        if (activity != null && !isDetached)
                            showErrorMessage(getString(R.string.common_error), throwable.message)
                    }
                )
        )
    }

    private fun updateNodeNotes(notes: String) {
        // The node carries the name and coordinates of the loaded configuration together with the
        // new note.
        val node = WLNode()
        node.name = mDevice!!.configuration.name
        node.latitude = mDevice!!.configuration.latitude
        node.longitude = mDevice!!.configuration.longitude
        node.note = notes
        val network = ThisApplication.get().getDataRepository().network
        network.updateNode(mDevice?.deviceDid, node)
    }

    private fun updateSensorNotes(notes: String) {
        val network = ThisApplication.get().getDataRepository().network
        // mDevice.key must be non-null here; the key is passed through updateDeviceKey before
        // sending.
        network.updateSensorNotes(updateDeviceKey(mDevice?.key!!), notes)
    }

    companion object {
        @JvmStatic
        fun newInstance(deviceKey: String?, deviceType: Device.DeviceType?): AddNotesFragment {
            val bundle = Bundle()
            // Null key or type is stored as is and read back as null in initData.
            bundle.putString(FRAGMENT_DATA_DEVICE_KEY, deviceKey)
            bundle.putSerializable(FRAGMENT_DATA_DEVICE_TYPE, deviceType)
            val fragment = AddNotesFragment()
            fragment.arguments = bundle
            return fragment
        }

        // Drops the first character and normalises the numeric rest; keeps the key as is if that fails
        fun updateDeviceKey(deviceKey: String): String {
            // Examples: "x0042" gives substring "0042", toInt 42, result "42". "x12a" fails to
            // parse and is returned unchanged. An empty key throws in substring, and the exception
            // is caught, so it is returned unchanged too. A number outside Int range also fails to
            // parse and keeps the key.
            var key = deviceKey
            try {
                key = deviceKey.substring(1).toInt().toString()
            } catch (e: Exception) {
            }
            return key
        }

        private const val FRAGMENT_DATA_DEVICE_KEY = "device_key"
        private const val FRAGMENT_DATA_DEVICE_TYPE = "device_type"
    }
}
