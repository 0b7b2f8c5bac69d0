/*
 * Shows a web page for upgrading a station's service plan and turns web page events into
 * navigation results. newInstance puts the gateway in the fragment arguments, and initComponents
 * reads it back and loads the page built from it. Each URL the web view asks about goes through
 * shouldOverrideUrlLoading, which can end the flow, reload the page or open an email app.
 */
package com.evrinex.enviromonitor.ui.fragments.payment

import android.content.Intent
import android.net.MailTo
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.annotation.VisibleForTesting
import com.evrinex.common.NavigationHelper
import com.evrinex.enviromonitor.R
import com.evrinex.enviromonitor.api.response.Gateway
import com.evrinex.enviromonitor.ui.widget.view.setVisible
import solnero.android.altoros.solnero.databinding.FragmentPaymentCardDetailsBinding

class PaymentUpgradeStationFragment : PaymentFragment() {

    /**
     * Null until initComponents reads it from the arguments, and composeUrl uses it to build the
     * page path.
     */
    private var gateway: Gateway? = null

    private lateinit var binding: FragmentPaymentCardDetailsBinding

    /**
     * Assigned only in newInstance, not kept in the arguments, and it must be set before the exit
     * item or a bulletin URL triggers navigation.
     */
    lateinit var navigationHelper: NavigationHelper

    companion object {

        private const val ARG_GATEWAY = "arg_gateway"

        /**
         * The gateway travels as a Parcelable in the arguments, while the helper is set directly
         * on the new instance.
         */
        fun newInstance(gateway: Gateway, navigationHelper: NavigationHelper): PaymentUpgradeStationFragment {
            val args = Bundle()
            args.putParcelable(ARG_GATEWAY, gateway)
            return PaymentUpgradeStationFragment().also {
                it.arguments = args
                it.navigationHelper = navigationHelper
            }
        }
    }

    override fun getScreenTitle(): String {
        return getString(R.string.em_payment_service_plan)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        binding = FragmentPaymentCardDetailsBinding.inflate(LayoutInflater.from(context), container, false)
        return binding.root
    }

    override fun initComponents(view: View) {
        super.initComponents(view)
        // This must run before loadContent below, because composeUrl reads the gateway.
        gateway = requireArguments().getParcelable(ARG_GATEWAY)
        hideMainToolbar()
        binding.exitToolbar.setVisible(true)
        binding.exitToolbar.setNavigationIcon(null)
        binding.exitToolbar.setOnMenuItemClickListener {
            when (it.itemId) {
                R.id.action_exit -> {
                    navigationHelper.navigate(NavigationType.CANCEL.value)
                }
            }
            // Returning false leaves the menu event unconsumed, even after the exit item is
            // handled.
            false
        }

        initWebView(
            webView = binding.cardDetailsWebView,
            progressBar = binding.progressBar,
            urlParser = ::shouldOverrideUrlLoading,
            pageFinished = ::onPageFinished
        )
        loadContent(
            webView = binding.cardDetailsWebView,
            url = composeUrl(),
            progressBar = binding.progressBar
        )
    }

    @VisibleForTesting
    internal fun shouldOverrideUrlLoading(url: String): Boolean {
        // The checks run in order, so a URL containing both "/bulletin" and "/accountSubscription"
        // counts as a bulletin and navigates to SUCCESS instead of reloading. Each handled case
        // returns true, and any other URL returns false.
        return when {
            isURLMatchingBulletin(url) -> {
                onPageFinished(url)
                true
            }

            isURLMatchingRestart(url) -> {
                loadContent(
                    webView = binding.cardDetailsWebView,
                    url = url,
                    progressBar = binding.progressBar
                )
                true
            }

            isURLMatchingMailTo(url) -> {
                sendEmail(url)
                true
            }

            else -> false
        }
    }

    private fun sendEmail(url: String) {
        // The mailto fields become ACTION_SEND extras, and a missing cc gives a null extra rather
        // than an empty array.
        val mailto = MailTo.parse(url)
        val emailIntent = Intent(Intent.ACTION_SEND).apply {
            type = "text/plain"
            putExtra(Intent.EXTRA_EMAIL, arrayOf(mailto.to))
            putExtra(Intent.EXTRA_SUBJECT, mailto.subject)
            putExtra(Intent.EXTRA_CC, mailto.cc?.let { arrayOf(it) })
            putExtra(Intent.EXTRA_TEXT, mailto.body)
        }
        requireContext().startActivity(emailIntent)
    }

    private fun isURLMatchingBulletin(url: String) = url.contains("/bulletin")

    private fun isURLMatchingRestart(url: String) = url.contains("/accountSubscription")

    private fun isURLMatchingMailTo(url: String) = url.startsWith("mailto:")

    /**
     * Navigates to SUCCESS only for URLs containing "/bulletin", and any other finished page does
     * nothing.
     */
    @VisibleForTesting
    internal fun onPageFinished(url: String) {
        if (isURLMatchingBulletin(url)) {
            navigationHelper.navigate(NavigationType.SUCCESS.value)
        }
    }

    /**
     * The gateway's iSystemId becomes the last path segment of the upgrade page address.
     */
    private fun composeUrl(): String {
        return "https://www.stationportal.example/deviceSubscription/mobile/upgrade/${gateway?.iSystemId}"
    }

    override fun setContentView() = R.layout.fragment_payment_card_details
}
