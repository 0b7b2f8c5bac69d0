/*
 * Fills a gateway list row from a Device and decides whether its danger marker shows. The binding
 * is attached once inflation finishes, so bind works only on an inflated view.
 */
package com.evrinex.enviromonitor.ui.widget.view.device

import android.content.Context
import android.util.AttributeSet
import android.widget.RelativeLayout
import com.evrinex.enviromonitor.R
import com.evrinex.enviromonitor.domain.device.Device
import com.evrinex.enviromonitor.ui.fragments.device.getSimpleDeviceType
import com.evrinex.enviromonitor.ui.widget.view.Bindable
import com.evrinex.enviromonitor.ui.widget.view.settings.data.SettingsFactory
import com.evrinex.enviromonitor.utils.DateUtils
import com.evrinex.setVisible
import solnero.android.altoros.solnero.databinding.ItemGatewayBinding
import java.util.Date
import java.util.concurrent.TimeUnit

open class DeviceView @JvmOverloads constructor(context: Context,
                                                attrs: AttributeSet? = null,
                                                defStyleAttr: Int = 0) :
    RelativeLayout(context, attrs, defStyleAttr),
    Bindable<Device> {

    private lateinit var binding: ItemGatewayBinding

    override fun onFinishInflate() {
        super.onFinishInflate()
        binding = ItemGatewayBinding.bind(this)
    }

    override fun bind(model: Device) {
        binding.apply {
            deviceTitle.text = model.configuration.name
            deviceLastViewLabel.text = context.getString(R.string.em_dtl_gateway_created,
                getSimpleDeviceType(context, model.deviceType))
            // installDate is in seconds, and multiplying by 1000L gives the milliseconds that Date
            // expects, computed as a Long.
            deviceLastViewDate.text = DateUtils.getFormattedData(Date(model.installDate * 1000L))
            // The first matching case wins. A node health flag or a low IP gateway battery forces
            // the marker on, missing health hides it, and otherwise it shows only for a stale
            // report.
            when {
                model.hasNodeHealthFlag() -> {
                    // Forced display exclamation mark
                    deviceDangerIndicator.setVisible(true)
                }

                SettingsFactory.isIPGatewayBatteryLowLevel(model) -> {
                    // Forced display exclamation mark for IP gateway with battery low level
                    deviceDangerIndicator.setVisible(true)
                }

                model.health == null -> {
                    deviceDangerIndicator.setVisible(false)
                }

                else -> {
                    // For example, a report 3 hours old gives 10,800,000 ms, which is above the
                    // 7,200,000 ms limit, so the marker shows. A report 1 hour old hides it.
                    deviceDangerIndicator.setVisible(
                        (System.currentTimeMillis() - model.health!!.lastReportedDate * 1000L) >
                                TimeUnit.HOURS.toMillis(2) // 2 hours
                    )
                }
            }
        }
    }
}
