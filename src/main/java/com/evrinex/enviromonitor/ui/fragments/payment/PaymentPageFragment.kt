/*
 * Shows a payment web page for one gateway in a WebView and moves on to device activation once a
 * URL containing "completed" is seen. newInstance packs the gateway, country id and flow flag into
 * the arguments. initComponents reads them back, passes two URL callbacks into the shared WebView
 * setup and loads the composed address. Both callbacks apply the same "completed" test and open
 * ActivateDeviceFragment with the stored gateway and flow flag.
 */
package com.evrinex.enviromonitor.ui.fragments.payment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.evrinex.enviromonitor.R
import com.evrinex.enviromonitor.domain.dto.WLGateway
import com.evrinex.enviromonitor.ui.fragments.device.create.ActivateDeviceFragment
import solnero.android.altoros.solnero.databinding.FragmentPaymentCardDetailsBinding

class PaymentPageFragment : PaymentFragment() {
	/**
	 * Assigned in onCreateView; initComponents reads its web view and progress bar, and a lateinit
	 * read before that assignment throws.
	 */
	private lateinit var binding: FragmentPaymentCardDetailsBinding

	private var wlGateway: WLGateway? = null
	private var isIPGatewayFlow: Boolean = false
	private var countryId: Int? = null

	override fun onCreateView(
		inflater: LayoutInflater,
		container: ViewGroup?,
		savedInstanceState: Bundle?
	): View {
		binding =
			FragmentPaymentCardDetailsBinding.inflate(LayoutInflater.from(context), container, false)
		return binding.root
	}

	override fun getScreenTitle(): String {
		return getString(R.string.em_payment_service_plan)
	}

	override fun initComponents(view: View) {
		super.initComponents(view)

		wlGateway = requireArguments().getParcelable(ARG_WL_GATEWAY)
		isIPGatewayFlow = requireArguments().getBoolean(ARG_IS_IP_GW_FLOW)
		// getInt yields 0 when the key is missing, so countryId is never null after this line.
		countryId = requireArguments().getInt(ARG_COUNTRY_ID)

		initWebView(
			binding.cardDetailsWebView,
			binding.progressBar,
			this::shouldOverrideUrlLoading,
			this::onPageFinished
		)
		// Must follow the argument reads above, because composeUrl builds the address from those
		// fields.
		loadContent(binding.cardDetailsWebView, composeUrl(), binding.progressBar)
	}

	/**
	 * Returns true only for "completed" URLs, after adding ActivateDeviceFragment to the secondary
	 * container; every other URL returns false.
	 */
	private fun shouldOverrideUrlLoading(url: String): Boolean {
		val isURLMatchingPaymentCompleted = isURLMatchingPaymentCompleted(url)
		if (isURLMatchingPaymentCompleted) {
			addFragment(
				R.id.fragmentContainerSecondary,
				ActivateDeviceFragment.newInstance(wlGateway, isIPGatewayFlow),
				true
			)
		}
		return isURLMatchingPaymentCompleted
	}

	private fun onPageFinished(url: String) {
		val isURLMatchingPaymentCompleted = isURLMatchingPaymentCompleted(url)
		if (isURLMatchingPaymentCompleted) {
			addFragment(
				R.id.fragmentContainerSecondary,
				ActivateDeviceFragment.newInstance(wlGateway, isIPGatewayFlow),
				true
			)
		}
	}

	/**
	 * Example: sDid "A1" and countryId 5 give ".../deviceSubscription/mobile/A1/5"; a null gateway
	 * appends the text "null".
	 */
	private fun composeUrl(): String =
		StringBuilder("https://www.solnero.com/deviceSubscription/mobile/").append(wlGateway?.sDid).append("/")
			.append(countryId).toString()

	/**
	 * A plain substring test, so "completed" anywhere in the URL, including its query, counts as a
	 * match.
	 */
	private fun isURLMatchingPaymentCompleted(url: String) =
		url.contains("completed")

	override fun setContentView(): Int = R.layout.fragment_payment_card_details

	companion object {
		private const val ARG_WL_GATEWAY = "arg_wl_gateway"
		private const val ARG_IS_IP_GW_FLOW = "arg_is_ip_gw_flow"
		private const val ARG_COUNTRY_ID = "arg_country_id"

		fun newInstance(
			wlGateway: WLGateway,
			countryId: Int,
			isIPGatewayFlow: Boolean
		): PaymentPageFragment {
			return PaymentPageFragment().apply {
				arguments = Bundle().apply {
					putParcelable(ARG_WL_GATEWAY, wlGateway)
					putInt(ARG_COUNTRY_ID, countryId)
					putBoolean(ARG_IS_IP_GW_FLOW, isIPGatewayFlow)
				}
			}
		}
	}
}
