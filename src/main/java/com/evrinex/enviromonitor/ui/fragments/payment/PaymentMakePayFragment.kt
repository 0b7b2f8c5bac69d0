/*
 * Opens the make-payment page for one device in a WebView prepared by PaymentFragment.
 * initComponents reads the device id from the arguments, sets up the client with this class's
 * handlers and loads the page. A navigation to any URL containing /bulletin is cancelled and ends
 * the flow through popBackstack(1).
 */
package com.evrinex.enviromonitor.ui.fragments.payment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.os.bundleOf
import com.evrinex.enviromonitor.R
import solnero.android.altoros.solnero.databinding.FragmentPaymentCardDetailsBinding

class PaymentMakePayFragment : PaymentFragment() {
    private lateinit var binding: FragmentPaymentCardDetailsBinding
    /**
     * Read in initComponents before composeUrl runs, and stays null until then.
     */
    private var deviceId: String? = null

    companion object {
        private const val ARG_DEVICE_ID = "arg_device_id"

        fun newInstance(deviceId: String) = PaymentMakePayFragment().apply {
            arguments = bundleOf(ARG_DEVICE_ID to deviceId)
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        binding = FragmentPaymentCardDetailsBinding.inflate(LayoutInflater.from(context), container, false)

        return binding.root
    }

    override fun getScreenTitle() = getString(R.string.em_payment_service_plan)

    override fun initComponents(view: View) {
        super.initComponents(view)
        // If the argument is absent, getString yields null, and the string template in composeUrl
        // then puts the text null into the path.
        deviceId = requireArguments().getString(ARG_DEVICE_ID)
        initWebView(binding.cardDetailsWebView, binding.progressBar, ::shouldOverrideUrlLoading, ::onPageFinished)
        loadContent(binding.cardDetailsWebView, composeUrl(), binding.progressBar)
    }

    override fun setContentView() = R.layout.fragment_payment_card_details

    private fun shouldOverrideUrlLoading(url: String): Boolean {
        return when {
            // Returning true cancels the WebView's own load of that URL.
            isURLMatchingBulletin(url) -> { onPageFinished(url)
                true }
            else -> false
        }
    }

    private fun isURLMatchingBulletin(url: String) = url.contains("/bulletin")

    private fun onPageFinished(url: String) {
        if (isURLMatchingBulletin(url)) {
            popBackstack(1)
        }
    }

    private fun composeUrl() = "https://www.payments.example/iris/makePayment/$deviceId"
}
