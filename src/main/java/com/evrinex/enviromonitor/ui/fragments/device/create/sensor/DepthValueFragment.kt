/*
 * Lets the user pick a sensor install depth from fixed steps in inches or centimetres, then either
 * passes it on to the device connection flow or saves it to an existing sensor. Arguments are read
 * in onCreate. initView builds the paired value lists, picks the starting value in the user's unit
 * and subscribes to repository callbacks. The adapter reports taps through onDepthClicked. Saving
 * an existing sensor finishes asynchronously in onResponse, which shows success and pops the
 * screen after a short delay.
 */
package com.evrinex.enviromonitor.ui.fragments.device.create.sensor

import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.View
import android.widget.Toast

import androidx.core.os.HandlerCompat

import com.evrinex.enviromonitor.R
import com.evrinex.enviromonitor.application.ThisApplication
import com.evrinex.enviromonitor.auth.AuthManager
import com.evrinex.enviromonitor.domain.device.Device
import com.evrinex.enviromonitor.repository.DataRepository
import com.evrinex.enviromonitor.ui.fragments.TitledFragment
import com.evrinex.enviromonitor.ui.fragments.device.connect.ConnectToDeviceFragment
import com.evrinex.enviromonitor.ui.fragments.device.create.sensor.adapter.DepthValueAdapter

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers

import solnero.android.altoros.solnero.databinding.DepthValueFragmentBinding

class DepthValueFragment : TitledFragment(), DepthValueAdapter.OnDepthClickListener {
    private lateinit var binding: DepthValueFragmentBinding

    /**
     * Inch and centimetre steps at matching indices; initView sets the pair before
     * convertCurrentValue reads it.
     */
    private lateinit var valuesList: Pair<List<Int>, List<Int>>
    /**
     * Depth in the unit the list shows; null until initView fills it, after which onNextClicked
     * relies on it being set.
     */
    private var currentDepthValue: Int? = null

    private var lsid: String? = null
    private var deviceKey: String? = null
    private var childKey: String? = null
    private var connectionType: Int? = null
    private var datatype: Int? = null

    private val compositeDisposable = CompositeDisposable()
    /**
     * Shared holder through which a new sensor's depth reaches the later setup screens.
     */
    private val sensorValueHolder = FlowMeterSettingsFragment.SensorValueHolder.getInstance()
    /**
     * Runs the delayed success step in onResponse; onDestroyView clears anything still pending on
     * it.
     */
    private val mainHandler = Handler(Looper.getMainLooper())


    companion object {
        const val CM_IN_INCH = 2.54

        private const val ARG_LOGICAL_SENSOR_ID = "arg_logical_sensor_id"
        private const val ARG_DEVICE_KEY = "arg_device_key"
        private const val ARG_CHILD_KEY = "arg_child_key"
        private const val ARG_CONNECTION_TYPE  = "arg_connection_type"
        private const val ARG_DATATYPE ="arg_datatype"
        private const val ARG_CURRENT_DEPTH ="arg_current_depth"

        // Null ints are left out of the bundle, so onCreate can tell a missing current depth from
        // a depth of zero.
        fun newInstance(
                lsid: String?,
                deviceKey: String?,
                childKey: String?,
                connectionType: Int?,
                datatype: Int?,
                currentDepth: Int?
        ): DepthValueFragment {
            return DepthValueFragment().also {
                it.arguments = Bundle().apply {
                    putString(ARG_LOGICAL_SENSOR_ID, lsid)
                    putString(ARG_DEVICE_KEY, deviceKey)
                    putString(ARG_CHILD_KEY, childKey)
                    connectionType?.let { connection ->
                        putInt(ARG_CONNECTION_TYPE, connection)
                    }
                    datatype?.let { dataType ->
                        putInt(ARG_DATATYPE, dataType)
                    }
                    currentDepth?.let { depth ->
                        putInt(ARG_CURRENT_DEPTH, depth)
                    }
                }
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        lsid = requireArguments().getString(ARG_LOGICAL_SENSOR_ID)
        deviceKey = requireArguments().getString(ARG_DEVICE_KEY)
        childKey = requireArguments().getString(ARG_CHILD_KEY)
        // Bundle.getInt yields 0 for an absent key, so connectionType and datatype are never null
        // after this, even when newInstance got null.
        connectionType = requireArguments().getInt(ARG_CONNECTION_TYPE)
        datatype = requireArguments().getInt(ARG_DATATYPE)
        currentDepthValue = if (requireArguments().containsKey(ARG_CURRENT_DEPTH)) requireArguments().getInt(ARG_CURRENT_DEPTH) else null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initView(view)
    }

    override fun setContentView(): Int = R.layout.depth_value_fragment

    override fun getScreenTitle(): String = getString(R.string.em_sensor_install)


    private fun initView(view: View) {
        binding = DepthValueFragmentBinding.bind(view)
        // Returning false leaves the menu click unconsumed after Next is handled.
        binding.toolbar.setOnMenuItemClickListener {
            if (it.itemId == R.id.action_next) {
                onNextClicked()
            }
            return@setOnMenuItemClickListener false
        }

        valuesList = fillValuesList()
        // A given depth is taken as inches and converted only when the user's unit is not inches,
        // e.g. 12 becomes 30. With no depth, the first step of the user's unit is used, 4 or 10.
        currentDepthValue?.let {
            if (AuthManager.getUserSoilMoisture() != AuthManager.SOIL_SETTINGS_IN) {
                currentDepthValue = convertCurrentValue(it)
            }
        } ?: run {
            val list = if (AuthManager.getUserSoilMoisture() == AuthManager.SOIL_SETTINGS_IN) valuesList.first else valuesList.second
            currentDepthValue = list[0]
        }

        // Listens for results of repository calls, including the depth update sent by
        // onNextClicked; work runs on the io scheduler and results arrive on the main thread.
        compositeDisposable.add(
            ThisApplication.get().dataRepository
                .callback
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::onResponse)
        )

        binding.depthRecycler.adapter = DepthValueAdapter(
            this,
            currentDepthValue,
            AuthManager.getUserSoilMoisture() == AuthManager.SOIL_SETTINGS_IN,
            valuesList
        )
    }

    /**
     * Maps an inch value to the centimetre value at the same index, so 4 gives 10 and 64 gives
     * 160; a value not in the inch list falls back to 10.
     */
    private fun convertCurrentValue( currentValue: Int): Int {
        valuesList.let {
            for (i in it.first.indices) {
                if (currentValue == it.first[i]) {
                    return it.second[i]
                }
            }
        }
        return valuesList.second[0]
    }

    /**
     * Builds 16 inch steps, 4 to 64 by 4, and 16 centimetre steps, 10 to 160 by 10, so index i in
     * one list matches index i in the other.
     */
    private fun fillValuesList(): Pair<List<Int>, List<Int>> {
        val inchValues = mutableListOf<Int>()
        val cmValues = mutableListOf<Int>()

        for (i in 4..64 step 4) {
            inchValues.add(i)
        }

        for (i in 10..160 step 10) {
            cmValues.add(i)
        }
        return inchValues to cmValues
    }

    /**
     * With no logical sensor id the screen is part of adding a new sensor, so the depth is stored
     * in the shared holder and the connection flow opens. Otherwise the depth is sent as the smd
     * attribute of the existing sensor, and the result comes back through onResponse.
     */
    private fun onNextClicked() {
        if (lsid == null) {
            sensorValueHolder.setDepthValue(currentDepthValue!!)
            addFragment(
                R.id.fragmentContainerSecondary,
                ConnectToDeviceFragment.newInstance(
                    deviceKey, childKey, Device.DeviceType.Sensor,
                    connectionType!!, false, datatype!!
                ),
                true
            )
        } else {
            ThisApplication.get().dataRepository.network.updateDepthAttribute(
                this.lsid, "smd", currentDepthValue.toString()
            )
        }
    }

    private fun onResponse(callback: DataRepository.RepositoryCallback) {
        // Only callbacks with operation id 1041 are handled; all others on the shared stream are
        // ignored.
        if (callback.operationId == 1041) {
            if (callback.hasError()) {
                showErrorMessage(
                    getString(R.string.common_error), callback.e.message
                )
            } else {
                // The toast and popping one back-stack entry wait 500 ms; onDestroyView removes
                // the pending post so it cannot run once the view is gone.
                HandlerCompat.postDelayed(mainHandler, {
                    Toast.makeText(context, R.string.common_general_success, Toast.LENGTH_SHORT)
                                .show()
                    popBackstack(1)
                }, null, 500L)
            }
        }
    }

    override fun onDestroyView() {
        // Cancels the delayed success step and stops repository callbacks before the view is torn
        // down.
        mainHandler.removeCallbacksAndMessages(null)
        compositeDisposable.dispose()
        super.onDestroyView()
    }

    //region OnDepthClickListener
    override fun onDepthClicked(depth: Int) {
        // Stores the tapped value as is; onNextClicked sends or stores whatever was tapped last.
        currentDepthValue = depth
    }
    //endregion
}
