/*
 * Shows the card-details page in a WebView set up by PaymentFragment and reacts to where it
 * navigates. A URL containing /bulletin ends the flow through popBackstack(1). An
 * /accountSubscription URL on the card-details origin is reloaded through loadContent so that it
 * carries the authorization header again. Every other URL loads normally.
 */
package com.evrinex.enviromonitor.ui.fragments.payment

import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.os.bundleOf
import com.evrinex.enviromonitor.R
import solnero.android.altoros.solnero.databinding.FragmentPaymentCardDetailsBinding

class PaymentCardDetailsFragment : PaymentFragment() {
    /**
     * Assigned in onCreateView and read by initComponents, so running initComponents before the
     * view is inflated throws for an uninitialized lateinit property.
     */
    private lateinit var binding: FragmentPaymentCardDetailsBinding

    companion object {
        fun newInstance() = PaymentCardDetailsFragment().apply {
            arguments = bundleOf()
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        binding = FragmentPaymentCardDetailsBinding.inflate(LayoutInflater.from(context), container, false)

        return binding.root
    }

    override fun getScreenTitle() = getString(R.string.em_menu_payment)

    override fun initComponents(view: View) {
        super.initComponents(view)
        initWebView(binding.cardDetailsWebView, binding.progressBar, ::shouldOverrideUrlLoading, ::onPageFinished)
        loadContent(binding.cardDetailsWebView, composeUrl(), binding.progressBar)
    }

    override fun setContentView() = R.layout.fragment_payment_card_details

    /**
     * Returning true stops the WebView from loading the URL itself, so both matched cases take
     * over the navigation.
     */
    private fun shouldOverrideUrlLoading(url: String): Boolean {
        return when {
            isURLMatchingBulletin(url) -> { onPageFinished(url)
                true }
            isURLMatchingRestart(url) -> { loadContent(binding.cardDetailsWebView, url, binding.progressBar)
                true }
            else -> false
        }
    }

    private fun isURLMatchingBulletin(url: String) = url.contains("/bulletin")
    private fun isURLMatchingRestart(url: String) = url.contains("/accountSubscription") && isPaymentHost(url)

    private fun isPaymentHost(url: String): Boolean {
        val target = Uri.parse(url)
        val base = Uri.parse(composeUrl())
        val host = target.host ?: return false
        // Both the scheme and the host are compared without regard to case: an https URL with an
        // uppercase host passes, while the same path over http fails.
        return target.scheme.equals(base.scheme, ignoreCase = true) && host.equals(base.host, ignoreCase = true)
    }

    private fun onPageFinished(url: String) {
        if (isURLMatchingBulletin(url)) {
            popBackstack(1)
        }
    }

    private fun composeUrl() = "https://www.payments.example/deviceSubscription/mobile/cardDetails"
}
