/*
 * Shows the outcome of an IP gateway installation and routes the user onward from it. The factory
 * packs the device key, error flag, edit mode, replace flag and gateway into the fragment
 * arguments, and onCreate reads them back into fields. initComponents binds the views and fills
 * them through setErrorResources. The next button then returns to the dashboard in edit mode, goes
 * straight to the photo step in the replace flow, or otherwise opens the payment upgrade screen
 * first, whose callback leads to the same photo step.
 */
package com.evrinex.enviromonitor.ui.fragments.device.connect

import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.TextView
import com.evrinex.enviromonitor.R
import com.evrinex.enviromonitor.api.response.Gateway
import com.evrinex.enviromonitor.domain.device.Device
import com.evrinex.enviromonitor.ui.fragments.TitledFragment
import com.evrinex.enviromonitor.ui.fragments.device.DeviceTakePhotoFragment
import com.evrinex.enviromonitor.ui.fragments.payment.NavigationType
import com.evrinex.enviromonitor.ui.fragments.payment.PaymentUpgradeStationFragment

class GatewayInstalledFragment : TitledFragment() {

    /**
     * Read only from the arguments and passed unchanged to the photo step; it may be null.
     */
    private var deviceKey: String? = null
    /**
     * When true the screen shows the failure texts and a retry label instead of the success texts.
     */
    private var error: Boolean = false
    /**
     * In edit mode the next button returns to the dashboard and skips the photo and payment steps.
     */
    private var editMode: Boolean = false
    private var isReplaceFlow: Boolean = false
    private lateinit var activatedTitle: TextView
    private lateinit var activatedDescription: TextView
    private lateinit var statusIcon: TextView
    /**
     * Needed for both onward routes; while it is null and edit mode is off, the next button does
     * nothing.
     */
    private var gateway: Gateway? = null
    private lateinit var nextButton: Button

    override fun setContentView(): Int {
        return R.layout.fragment_activate_device
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Without arguments every field keeps its default: a null key and gateway, and all flags
        // false. A missing boolean key also reads as false.
        if (arguments != null) {
            deviceKey = requireArguments().getString(ARG_DEVICE_KEY)
            error = requireArguments().getBoolean(ARG_ERROR)
            editMode = requireArguments().getBoolean(ARG_EDIT_MODE)
            isReplaceFlow = requireArguments().getBoolean(ARG_IS_REPLACE)
            gateway = requireArguments().getParcelable(ARG_GATEWAY)
        }
    }

    override fun initComponents(view: View) {
        super.initComponents(view)

        statusIcon = view.findViewById(R.id.device_activate_icon)
        activatedTitle = view.findViewById(R.id.device_activated)
        activatedDescription = view.findViewById(R.id.device_fully_activate)
        nextButton = view.findViewById(R.id.device_activate_next)
        nextButton.setOnClickListener { _ -> nextScreen() }
        // Must run after the four views above are assigned, because setErrorResources writes to
        // them.
        setErrorResources(error)
    }

    override fun getScreenTitle(): String {
        return getString(R.string.em_add_ip_gateway_title)
    }

    private fun nextScreen() {
        // Edit mode is checked first and overrides the other flags. Otherwise a gateway is
        // required, and the replace flag picks between the photo step directly and the payment
        // step first. For example, editMode false, a gateway set and isReplaceFlow false lead to
        // the payment screen.
        if (editMode) popBackstackToDashboard()
        else if (gateway != null) {
            if (isReplaceFlow) {
                addFragment(
                    R.id.fragmentContainerSecondary,
                    DeviceTakePhotoFragment.newInstance(
                        Device.DeviceType.IP_Gateway,
                        deviceKey,
                        null,
                        false
                    ),
                    true
                )
            } else {
                // The !! repeats the null check above, which Kotlin cannot smart-cast because
                // gateway is a mutable property.
                addFragment(
                    R.id.fragmentContainerSecondary,
                    PaymentUpgradeStationFragment.newInstance(gateway!!) { incomeData ->
                        if (incomeData == NavigationType.SUCCESS.value || incomeData == NavigationType.CANCEL.value) {
                            addFragment(
                                R.id.fragmentContainerSecondary,
                                DeviceTakePhotoFragment.newInstance(
                                    Device.DeviceType.IP_Gateway,
                                    deviceKey,
                                    null,
                                    false
                                ),
                                true
                            )
                        }
                    },
                    true
                )
            }
        }
    }

    private fun setErrorResources(error: Boolean) {

        // Skips the update once the fragment is no longer attached, since getString needs a
        // context.
        if (activity == null || isDetached) return

        if (error) {
            statusIcon.setText(R.string.em_ic_error)
            nextButton.setText(R.string.common_general_retry)
            activatedDescription.visibility = View.VISIBLE
            // The title is a format string with the gateway name inserted; the description below
            // inserts the support phone and email.
            activatedTitle.text = getString(R.string.em_device_install_failed, getString(R.string.em_gateway_title))
            activatedDescription.text = getString(
                R.string.em_gateway_activate_failed,
                getString(R.string.support_phone),
                getString(R.string.support_email)
            )
        } else {
            // The replace flow gets its own success title, while the description is the same in
            // both cases.
            activatedTitle.text = if (isReplaceFlow) getString(R.string.em_replace_flow_success_message_title) else getString(R.string.em_gateway_activated)
            activatedDescription.setText(R.string.em_node_minutes_for_activate)
        }
    }

    companion object {
        private const val ARG_DEVICE_KEY = "device_key"

        private const val ARG_ERROR = "has_error"

        private const val ARG_EDIT_MODE = "edit_mode"

        private const val ARG_IS_REPLACE = "is_replace"

        private const val ARG_GATEWAY = "gateway"


        /**
         * Use this factory method to create a new instance of
         * this fragment using the provided parameters.
         *
         * @return A new instance of fragment GatewayInstalledFragment.
         */
        fun newInstance(
            deviceKey: String?,
            error: Boolean,
            editMode: Boolean,
            isReplaceFlow: Boolean,
            gateway: Gateway?
        ): GatewayInstalledFragment {
            // Keeping the values in the arguments Bundle lets the framework restore them when it
            // recreates the fragment, and onCreate then reads them again.
            val args = Bundle()
            args.putString(ARG_DEVICE_KEY, deviceKey)
            args.putBoolean(ARG_ERROR, error)
            args.putBoolean(ARG_EDIT_MODE, editMode)
            args.putBoolean(ARG_IS_REPLACE, isReplaceFlow)
            args.putParcelable(ARG_GATEWAY, gateway)
            val fragment = GatewayInstalledFragment()
            fragment.arguments = args
            return fragment
        }
    }
}
