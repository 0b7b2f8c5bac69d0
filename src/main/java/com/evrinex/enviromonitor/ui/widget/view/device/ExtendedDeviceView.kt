/*
 * A device list item that shows the device name, a type label, the install date and a service-plan
 * panel. The panel's title, details text, button visibility and click action depend on the
 * configuration's plan status and on whether its cid is zero. The binding is attached in
 * onFinishInflate, so bind works only after inflation has finished. Button clicks are forwarded to
 * onPayNowClickListener.
 */
package com.evrinex.enviromonitor.ui.widget.view.device

import android.content.Context
import android.util.AttributeSet
import com.evrinex.setVisible
import com.evrinex.enviromonitor.R
import com.evrinex.enviromonitor.domain.device.Device
import com.evrinex.enviromonitor.ui.adapters.DeviceAdapter.OnPayNowClickListener
import com.evrinex.enviromonitor.ui.adapters.DeviceAdapter.PaymentFlow
import com.evrinex.enviromonitor.ui.adapters.DeviceAdapter.ServicePlanStatus
import com.evrinex.enviromonitor.ui.fragments.device.getSimpleDeviceType
import com.evrinex.enviromonitor.ui.widget.view.Bindable
import com.evrinex.enviromonitor.utils.DateUtils
import java.util.Date
import solnero.android.altoros.solnero.databinding.ItemGatewayExtendedBinding

class ExtendedDeviceView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : DeviceView(context, attrs, defStyleAttr), Bindable<Device> {

    /**
     * Assigned in onFinishInflate; any call to bind before that throws, because a lateinit
     * property is read before it is set.
     */
    private lateinit var binding: ItemGatewayExtendedBinding

    /**
     * Read inside each click lambda when the click happens, not when bind runs, so it can be set
     * after binding; while null, clicks do nothing.
     */
    var onPayNowClickListener: OnPayNowClickListener? = null

    override fun onFinishInflate() {
        super.onFinishInflate()
        // Looks up the layout's child views by id inside this view itself, so those children must
        // already be attached when inflation finishes.
        binding = ItemGatewayExtendedBinding.bind(this)
    }

    override fun bind(model: Device) {
        binding.also { bind ->
            bind.deviceTitle.setText(model.configuration.name)
            bind.deviceLastViewLabel.setText(
                context.getString(
                    R.string.em_dtl_gateway_created,
                    getSimpleDeviceType(context, model.deviceType)
                )
            )
            // installDate is treated as seconds and scaled to the milliseconds Date expects, e.g.
            // 1,600,000,000 becomes 1,600,000,000,000.
            bind.deviceLastViewDate.setText(DateUtils.getFormattedData(Date(model.installDate * 1000)))
            // Shown for every device, whatever its plan status.
            bind.deviceDangerIndicator.setVisible(true)

            // A zero cid selects the direct-payment texts and passes the deviceDid to the
            // listener. Any other cid selects the reseller texts and passes the cid itself.
            if (model.configuration.cid == 0) {
                // Matches the raw status value against each ServicePlanStatus value; only the four
                // listed statuses change the plan views.
                when(model.configuration.status) {
                    ServicePlanStatus.SUSPENDED.value -> {
                        bind.planTitle.setText(R.string.em_gateway_status_suspended_title)
                        bind.planDetails.setText(
                            context.getString(
                                R.string.em_gateway_status_suspended_details,
                                model.configuration.name
                            )
                        )
                        // Suspended and cancelled plans both show the button and start the
                        // REACTIVATION flow for this device.
                        bind.planButton.setVisible(true)
                        bind.planArrow.setVisible(true)
                        bind.planButton.setOnClickListener {
                            onPayNowClickListener?.onPayNowClick(model.deviceDid, PaymentFlow.REACTIVATION)
                        }
                    }

                    ServicePlanStatus.CANCELLED.value -> {
                        bind.planTitle.setText(R.string.em_gateway_status_cancelled_title)
                        bind.planDetails.setText(
                            context.getString(
                                R.string.em_gateway_status_cancelled_details,
                                model.configuration.name)
                        )
                        bind.planButton.setVisible(true)
                        bind.planArrow.setVisible(true)
                        bind.planButton.setOnClickListener {
                            onPayNowClickListener?.onPayNowClick(model.deviceDid, PaymentFlow.REACTIVATION)
                        }
                    }

                    ServicePlanStatus.TERMINATED.value -> {
                        bind.planTitle.setText(R.string.em_gateway_status_terminated_title)
                        bind.planDetails.setText(
                            context.getString(
                                R.string.em_gateway_status_terminated_details,
                                model.configuration.name)
                        )
                        // Hiding the button is not enough on a reused view, so its listener is
                        // also cleared; otherwise a tap target bound for an earlier status would
                        // keep its old action.
                        bind.planButton.setVisible(false)
                        bind.planArrow.setVisible(false)
                        bind.planButton.setOnClickListener(null)
                    }

                    ServicePlanStatus.PENDING.value -> {
                        bind.planTitle.setText(R.string.em_gateway_status_pending_title)
                        bind.planDetails.setText(
                            context.getString(
                                R.string.em_gateway_status_pending_details,
                                model.configuration.name)
                        )
                        bind.planButton.setVisible(true)
                        bind.planArrow.setVisible(true)
                        bind.planButton.setOnClickListener {
                            // Pending is the only status here that uses the PAYMENT flow rather
                            // than REACTIVATION.
                            onPayNowClickListener?.onPayNowClick(model.deviceDid, PaymentFlow.PAYMENT)
                        }
                    }
                }
                // Set after the when, so every status in this branch gets the same label,
                // including terminated, where the button is hidden.
                bind.planButton.setText(R.string.em_payment_pay_now)
            } else {
                // This branch has no PENDING case, so a pending status with a nonzero cid leaves
                // the plan views as they were.
                when (model.configuration.status) {
                    ServicePlanStatus.SUSPENDED.value -> {
                        bind.planTitle.setText(R.string.em_gateway_status_suspended_title)
                        bind.planDetails.setText(
                            context.getString(
                                R.string.em_gateway_status_suspended_reseller,
                                model.configuration.name)
                        )
                        bind.planButton.setVisible(true)
                        bind.planArrow.setVisible(true)
                        bind.planButton.setOnClickListener {
                            // The cid is converted to its decimal text, e.g. 42 becomes "42", and
                            // is passed in the slot that takes the deviceDid in the other branch.
                            onPayNowClickListener?.onPayNowClick(model.configuration.cid.toString(), PaymentFlow.RESELLER)
                        }
                    }

                    ServicePlanStatus.CANCELLED.value -> {
                        bind.planTitle.setText(R.string.em_gateway_status_cancelled_title)
                        bind.planDetails.setText(
                            context.getString(
                                R.string.em_gateway_status_cancelled_reseller,
                                model.configuration.name)
                        )
                        bind.planButton.setVisible(true)
                        bind.planArrow.setVisible(true)
                        bind.planButton.setOnClickListener {
                            onPayNowClickListener?.onPayNowClick(model.configuration.cid.toString(), PaymentFlow.RESELLER)
                        }
                    }

                    ServicePlanStatus.TERMINATED.value -> {
                        bind.planTitle.setText(R.string.em_gateway_status_terminated_title)
                        bind.planDetails.setText(
                            context.getString(
                                R.string.em_gateway_status_terminated_reseller,
                                model.configuration.name)
                        )
                        bind.planButton.setVisible(false)
                        bind.planArrow.setVisible(false)
                        // Cleared for the same reason as in the direct-payment terminated case: a
                        // recycled view must not keep an earlier click action.
                        bind.planButton.setOnClickListener(null)
                    }
                }
                // Replaces the pay-now label that the other branch sets, so switching a reused
                // view between the two branches always updates the button text.
                bind.planButton.setText(R.string.em_payment_reseller_info)
            }
        }
    }
}
