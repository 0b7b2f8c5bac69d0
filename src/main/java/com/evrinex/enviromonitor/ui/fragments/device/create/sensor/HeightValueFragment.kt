/*
 * Collects a sensor height and shows it in feet or metres according to the user's water settings,
 * but always turns it back into feet before it leaves the screen. A new sensor's height goes to
 * the shared SensorValueHolder and the listener. An existing sensor's height goes to the network
 * layer, and the answer comes back later on the shared repository callback stream subscribed in
 * initView. A successful update shows a toast and pops the screen after a short delay, run through
 * a main-thread handler that is emptied when the view goes.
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
import com.evrinex.enviromonitor.repository.DataRepository
import com.evrinex.enviromonitor.ui.fragments.TitledFragment

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers

import solnero.android.altoros.solnero.databinding.HeightValueFragmentBinding

import java.util.Locale

import kotlin.math.abs

/**
 * Takes the height of a sensor mounted above water, in feet or metres, and either stores it for
 * the new-sensor flow and hands it to the listener or sends it for an existing logical sensor,
 * depending on whether lsid was passed. Heights are kept in feet.
 */
class HeightValueFragment : TitledFragment() {
    private lateinit var binding: HeightValueFragmentBinding

    /**
     * Null selects the new-sensor path in onNextClicked.
     */
    private var lsid: String? = null
    /**
     * Null when no height was passed, in which case the field starts empty.
     */
    private var height: Double? = null
    /**
     * Chooses the description text and diagram; the value 4 also makes the sent height negative.
     */
    private var environment = 0
    private var imageUrl: String? = null
    private var listener: OnHeightEnteredListener? = null

    private val compositeDisposable = CompositeDisposable()
    private val handler = Handler(Looper.getMainLooper())
    private val sensorValueHolder = FlowMeterSettingsFragment.SensorValueHolder.getInstance()

    /**
     * Receives the entered height in feet once it is stored for the new sensor.
     */
    fun interface OnHeightEnteredListener {
        fun onHeightEntered(height: Double)
    }

    companion object {
        /**
         * Metres per foot: feet times this gives metres, and metres divided by it gives feet.
         */
        const val M_IN_FT = 0.3048

        private const val ARG_LOGICAL_SENSOR_ID = "arg_logical_sensor_id"
        private const val ARG_HEIGHT = "arg_height"
        private const val ARG_ENVIRONMENT = "arg_environment"
        private const val ARG_IMAGE_URL = "arg_image_url"

        /**
         * nodeDid, port and dataType name the sensor for the caller; the height is sent by lsid
         * alone. The listener is kept by the instance and is not restored with the arguments.
         */
        fun newInstance(
                nodeDid: String?,
                lsid: String?,
                height: Double?,
                environment: Int,
                port: Int?,
                dataType: Int?,
                imageUrl: String?,
                listener: OnHeightEnteredListener
        ): HeightValueFragment {
            return HeightValueFragment().also {
                // The listener is not kept in the arguments, so a fragment recreated by the system
                // has none and the new-sensor path calls nothing.
                it.listener = listener
                it.arguments = Bundle().apply {
                    putString(ARG_LOGICAL_SENSOR_ID, lsid)
                    // Put only when non-null, so onCreate can use containsKey to tell a missing
                    // height from 0.0.
                    height?.let { value ->
                        putDouble(ARG_HEIGHT, value)
                    }
                    putInt(ARG_ENVIRONMENT, environment)
                    putString(ARG_IMAGE_URL, imageUrl)
                }
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        lsid = requireArguments().getString(ARG_LOGICAL_SENSOR_ID)
        height = if (requireArguments().containsKey(ARG_HEIGHT)) requireArguments().getDouble(ARG_HEIGHT) else null
        environment = requireArguments().getInt(ARG_ENVIRONMENT)
        imageUrl = requireArguments().getString(ARG_IMAGE_URL)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initView(view)
    }

    override fun setContentView(): Int = R.layout.height_value_fragment

    override fun getScreenTitle(): String = getString(R.string.em_sensor_enter_distance_value)

    private fun initView(view: View) {
        binding = HeightValueFragmentBinding.bind(view)
        binding.toolbar.setOnMenuItemClickListener {
            if (it.itemId == R.id.action_next) {
                onNextClicked()
            }
            return@setOnMenuItemClickListener false
        }

        // Any environment other than 2 to 5 falls back to the well description.
        binding.enterHeightDescription.setText(when (environment) {
            2 -> R.string.em_sensor_enter_height_description_tank_diagram
            3 -> R.string.em_sensor_enter_height_description_river_diagram
            4 -> R.string.em_sensor_enter_height_description_flooded_roadway_diagram
            5 -> R.string.em_sensor_enter_height_description_stream_gauge_diagram
            else -> R.string.em_sensor_enter_height_description_well_diagram
        })
        binding.enterHeightDiagram.setText(R.string.em_sensor_depth_diagram_title)
        binding.enterHeightDiagram.setOnClickListener {
            addFragment(
                R.id.fragmentContainerSecondary,
                DepthDiagram.newInstance(environment.toString(), imageUrl),
                true
            )
        }

        // Water settings 2 and 4 are metric, as in the sensor settings list; checked means metres.
        val isMetric = AuthManager.getUserWaterSettings() == 2 || AuthManager.getUserWaterSettings() == 4
        binding.ftMSwitch.text = getString(R.string.em_sensor_unit_m)
        binding.ftMSwitch.isChecked = isMetric
        // A roadway height is stored negative, so the sign is dropped for display.
        height?.let {
            // A stored 10.0 ft shows as 10.00, or as 3.05 when metric.
            binding.enterHeightValue.setText(formatHeight(if (isMetric) abs(it) * M_IN_FT else abs(it)))
        }
        // Toggling converts the typed value in place: 10 becomes 3.05 in metres, and turning back
        // gives 3.05 / 0.3048 = 10.0066, shown as 10.01, so repeated toggles can drift through
        // rounding. A field holding no number is left untouched.
        binding.ftMSwitch.setOnCheckedChangeListener { _, isChecked ->
            val value = readHeight() ?: return@setOnCheckedChangeListener
            binding.enterHeightValue.setText(formatHeight(if (isChecked) value * M_IN_FT else value / M_IN_FT))
        }

        // Subscribed together with the view; every result on the shared stream arrives in
        // onResponse on the main thread.
        compositeDisposable.add(
            ThisApplication.get().dataRepository
                .callback
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::onResponse)
        )
    }

    /**
     * Locale.US keeps a dot as the decimal mark whatever the device locale, and readHeight parses
     * that back.
     */
    private fun formatHeight(value: Double): String = String.format(Locale.US, "%.2f", value)

    /**
     * The field as typed, in the unit shown; a comma decimal is accepted, so "2,5" reads as 2.5.
     * Null when the field does not hold a number.
     */
    private fun readHeight(): Double? =
        binding.enterHeightValue.text.toString().trim().replace(",", ".").toDoubleOrNull()

    /**
     * lsid null means a sensor is being created: the height and environment are kept in the shared
     * holder and the listener is called; otherwise the height is sent under the "h" attribute,
     * negative for a flooded roadway as when the sensor is created, and the result arrives in
     * onResponse.
     */
    private fun onNextClicked() {
        val value = readHeight()
        // Zero passes, but negatives and non-numbers stop here with an error, and nothing is
        // stored or sent.
        if (value == null || value < 0) {
            showErrorMessage(getString(R.string.common_error), getString(R.string.em_fill_in_correct_format))
            return
        }
        // Entering 3 with metres checked gives 3 / 0.3048, about 9.84 ft.
        val feet = if (binding.ftMSwitch.isChecked) value / M_IN_FT else value
        if (lsid == null) {
            // The environment is stored as text, such as 4 becoming "4".
            sensorValueHolder.setJuddEnvironment(environment.toString())
            sensorValueHolder.setJuddHeight(feet)
            listener?.onHeightEntered(feet)
        } else {
            // The value is sent unrounded through Double.toString, so 3 m on a roadway goes as
            // about -9.8425 with every digit. The call returns nothing here; success or failure
            // comes back through onResponse.
            ThisApplication.get().dataRepository.network.updateHeightAttributes(
                lsid, "h", (if (environment == 4) -feet else feet).toString()
            )
        }
    }

    private fun onResponse(callback: DataRepository.RepositoryCallback) {
        // The repository callback stream is shared, so only results of this operation id are
        // handled.
        if (callback.operationId == 1040) {
            // An error shows its message and keeps the screen open for another try.
            if (callback.hasError()) {
                showErrorMessage(getString(R.string.common_error), callback.e.message)
            } else {
                // The 500 ms delay runs on the main looper; the toast and popBackstack(1) happen
                // only if the view has not been destroyed first.
                HandlerCompat.postDelayed(handler, {
                    Toast.makeText(context, R.string.common_general_success, Toast.LENGTH_SHORT)
                        .show()
                    popBackstack(1)
                }, null, 500L)
            }
        }
    }

    override fun onDestroyView() {
        compositeDisposable.dispose()
        // Drops a pending toast and pop so they cannot run after the view is gone.
        handler.removeCallbacksAndMessages(null)
        super.onDestroyView()
    }
}
