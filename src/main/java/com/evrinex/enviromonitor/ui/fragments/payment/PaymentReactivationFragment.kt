/*
 * Shows a device reactivation page in a WebView and leaves the screen once navigation reaches a
 * URL containing "/bulletin". The device id from the arguments is appended to the reactivation
 * address. The shared WebView setup receives two callbacks, and both call popBackstack(1) on a
 * bulletin URL.
 */
package com.evrinex.enviromonitor.ui.fragments.payment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.evrinex.enviromonitor.R
import solnero.android.altoros.solnero.databinding.FragmentPaymentCardDetailsBinding

class PaymentReactivationFragment : PaymentFragment() {
	private lateinit var binding: FragmentPaymentCardDetailsBinding

	private var deviceId: String? = null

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

		// If the key is missing this is null, and composeUrl then appends the text "null".
		deviceId = requireArguments().getString(ARG_DEVICE_ID)

		initWebView(
			binding.cardDetailsWebView,
			binding.progressBar,
			this::shouldOverrideUrlLoading,
			this::onPageFinished
		)
		loadContent(binding.cardDetailsWebView, composeUrl(), binding.progressBar)
	}

	/**
	 * Bulletin URLs go straight to onPageFinished and are reported as handled by returning true;
	 * all other URLs return false.
	 */
	private fun shouldOverrideUrlLoading(url: String): Boolean {

		if (isURLMatchingBulletin(url)) {
			onPageFinished(url)
			return true
		}
		return false
	}

	private fun isURLMatchingBulletin(url: String) = url.contains("/bulletin")

	private fun onPageFinished(url: String) {
		if (isURLMatchingBulletin(url)) {
			popBackstack(1)
		}
	}

	/**
	 * Example: deviceId "D7" gives ".../iris/reactivateDevice/D7", with no separator or encoding
	 * added.
	 */
	private fun composeUrl(): String =
		StringBuilder("https://www.solnero.com/iris/reactivateDevice/").append(deviceId).toString()

	override fun setContentView(): Int = R.layout.fragment_payment_card_details

	companion object {
		private const val ARG_DEVICE_ID = "arg_device_id"
		fun newInstance(deviceId: String): PaymentReactivationFragment {
			return PaymentReactivationFragment().apply {
				arguments = Bundle().apply {
					putString(ARG_DEVICE_ID, deviceId)
				}
			}
		}
	}
}
