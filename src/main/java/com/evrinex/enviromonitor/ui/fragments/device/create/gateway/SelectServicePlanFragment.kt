/*
 * Lets the user pick a transmit interval for a gateway, then moves on to the payment page.
 * Arguments are read in initData, and the radio group is looked up in initComponents.
 * initComponentsWithData then preselects the 15 option. The Next click stores the chosen interval
 * on the gateway before opening the payment screen with it.
 */
package com.evrinex.enviromonitor.ui.fragments.device.create.gateway

import android.os.Bundle
import android.view.View
import android.widget.RadioGroup
import androidx.core.os.bundleOf
import com.evrinex.enviromonitor.R
import com.evrinex.enviromonitor.domain.dto.WLGateway
import com.evrinex.enviromonitor.ui.fragments.TitledFragment
import com.evrinex.enviromonitor.ui.fragments.payment.PaymentPageFragment

class SelectServicePlanFragment : TitledFragment() {

    /**
     * Gateway unpacked from the arguments. Its name supplies the title, and its txInterval is
     * overwritten by the chosen plan.
     */
    private var wlGateway: WLGateway? = null
    private var mPlans: RadioGroup? = null

    private var isIPGatewayFlow = false


    companion object {

        private const val ARG_WL_GATEWAY = "wl_gateway"
        private const val ARG_IS_IP_GATEWAY = "is_ip_gateway"

        fun newInstance(wlGateway: WLGateway, isIPGatewayFlow: Boolean) = SelectServicePlanFragment().apply {
            arguments = bundleOf(
                ARG_WL_GATEWAY to wlGateway,
                ARG_IS_IP_GATEWAY to isIPGatewayFlow
            )
        }
    }

    /**
     * Falls back to an empty title when no gateway was passed.
     */
    override fun getScreenTitle(): String = wlGateway?.getsName() ?: ""

    override fun setContentView(): Int = R.layout.fragment_gateway_select_plan_fix

    override fun initData(savedInstanceState: Bundle?) {
        super.initData(savedInstanceState)
        arguments?.run {
            isIPGatewayFlow = getBoolean(ARG_IS_IP_GATEWAY)
            wlGateway = getParcelable(ARG_WL_GATEWAY)
        }
    }

    override fun initComponents(view: View) {
        super.initComponents(view)
        mPlans = view.findViewById(R.id.select_plan)

        view.findViewById<View>(R.id.gateway_service_plan_next)
                .setOnClickListener {
                    // Must run before openNextScreen so the gateway handed to the payment page
                    // already carries the selected interval.
                    getSelectedPlan()
                    openNextScreen()
                }
    }

    override fun initComponentsWithData() {
        super.initComponentsWithData()

        // Starts with the 15 option checked. mPlans is assigned in initComponents, which has to
        // run first, or the !! throws.
        CheckBoxUtils.initRadioButtons(activity, mPlans!!, R.id.select_plan_plan_15)

        // Repeats the same call with each newly checked id.
        mPlans!!.setOnCheckedChangeListener { _, checkedId -> CheckBoxUtils.initRadioButtons(activity, mPlans!!, checkedId) }
    }

    /**
     * Hands the IP-gateway flag read from the arguments on to the payment page, together with the
     * gateway and a fixed 0.
     */
    private fun openNextScreen() = addFragment(R.id.fragmentContainerSecondary, PaymentPageFragment.newInstance(wlGateway!!, 0, isIPGatewayFlow), true)

    private fun getSelectedPlan() {
        // Maps the checked button to an interval of 5, 15 or 60. Any other id, including -1 when
        // nothing is checked, leaves txInterval as it was.
        when (mPlans?.checkedRadioButtonId) {
            R.id.select_plan_plan_5 -> wlGateway?.txInterval = 5
            R.id.select_plan_plan_15 -> wlGateway?.txInterval = 15
            R.id.select_plan_plan_60 -> wlGateway?.txInterval = 60
            else -> Unit
        }
    }

}
