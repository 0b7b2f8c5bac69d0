/*
 * Holds the WebView setup shared by the payment screens. A subclass first calls initWebView, which
 * enables JavaScript, wipes cache, history, cookies and form data, and installs a client that
 * hands each navigation and each finished page to the subclass's callbacks. It then calls
 * loadContent, which loads a URL with an Authorization header and shows the progress bar until the
 * page finishes. isSuccess is written both by loadContent and by the error callback.
 */
package com.evrinex.enviromonitor.ui.fragments.payment

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build.VERSION.SDK_INT
import android.os.Build.VERSION_CODES.LOLLIPOP_MR1
import android.util.Log
import android.view.View
import android.view.WindowManager
import android.webkit.CookieManager
import android.webkit.CookieSyncManager
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.ProgressBar
import com.evrinex.CommonApplication
import com.evrinex.enviromonitor.R
import com.evrinex.enviromonitor.ui.fragments.BaseFragment
import com.evrinex.enviromonitor.ui.fragments.TitledFragment
import com.evrinex.enviromonitor.ui.widget.view.setVisible
import com.evrinex.enviromonitor.utils.KeyboardUtil
import java.util.HashMap

@SuppressLint("SetJavaScriptEnabled")
open class PaymentFragment : TitledFragment() {
    /**
     * Set to true whenever loadContent starts a load, and to false when the WebView reports an
     * error for any request.
     */
    private var isSuccess: Boolean = false

    override fun initComponents(view: View) {
        super.initComponents(view)
        KeyboardUtil(requireActivity(), view)
    }

    fun hideMainToolbar() {
        mToolbar.setVisible(false)
    }

    fun initWebView(
        webView: WebView,
        progressBar: ProgressBar,
        urlParser: (url: String) -> Boolean,
        pageFinished: (url: String) -> Unit
    ) {

        // Together with the clearing calls below, this makes each setup start with no cached
        // pages, back history, cookies or saved form input from an earlier session.
        webView.settings.javaScriptEnabled = true
        webView.settings.cacheMode = WebSettings.LOAD_NO_CACHE
        webView.clearCache(true)
        webView.clearHistory()
        clearCookies(requireContext())
        webView.clearFormData()

        webView.webViewClient = object : WebViewClient() {
            override fun shouldOverrideUrlLoading(view: WebView?, url: String) = urlParser(url)

            override fun onPageFinished(view: WebView, url: String) {
                super.onPageFinished(view, url)

                // Skip when the fragment is no longer attached to a context
                if (context == null) return

                // The progress bar is hidden only while the fragment is added, but pageFinished
                // still runs, so subclasses can react to the final URL.
                if (!isDetached && isAdded)
                    hideProgress(progressBar)
                pageFinished(url)
            }

            override fun onReceivedError(view: WebView, request: WebResourceRequest, error: WebResourceError) {
                super.onReceivedError(view, request, error)
                isSuccess = false
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Once this screen's view is gone, the activity window is left with the keyboard hidden
        // and pan-style adjustment.
        requireActivity().window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN or WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN)
    }

    fun loadContent(webView: WebView, url: String, progressBar: ProgressBar) {
        isSuccess = true
        val customHeaders: HashMap<String, String> = HashMap()
        customHeaders[AUTHORIZATION_HEADER] = CommonApplication.createHeader(requireContext())

        // The custom headers go with this request only, so links followed inside the page load
        // without them.
        webView.loadUrl(url, customHeaders)
        // Each load installs a listener that passes the download URL to whatever app handles
        // ACTION_VIEW; startActivity throws ActivityNotFoundException if no app does.
        webView.setDownloadListener { url, _, _, _, _ ->
            val i = Intent(Intent.ACTION_VIEW)
            i.data = Uri.parse(url)
            startActivity(i)
        }

        showProgress(progressBar)
    }

    private fun showProgress(progressBar: ProgressBar) {
        progressBar.setVisible(true)
    }

    private fun hideProgress(progressBar: ProgressBar) {
        progressBar.setVisible(false)
    }

    private fun clearCookies(context: Context) {
        if (SDK_INT >= LOLLIPOP_MR1) {
            Log.d(BaseFragment.TAG, "Using clearCookies code for API >= LOLLIPOP_MR1")
            // Here removeAllCookies runs asynchronously with no callback, and flush then writes
            // the cookie store to storage.
            CookieManager.getInstance().removeAllCookies(null)
            CookieManager.getInstance().flush()
        } else {
            Log.d(BaseFragment.TAG, "Using clearCookies code for API < LOLLIPOP_MR1")
            // Older API levels need CookieSyncManager to push the removal to storage, hence the
            // order of start, remove, stop and sync.
            val cookieSyncMngr = CookieSyncManager.createInstance(context)
            cookieSyncMngr.startSync()
            val cookieManager = CookieManager.getInstance()
            cookieManager.removeAllCookie()
            cookieManager.removeSessionCookie()
            cookieSyncMngr.stopSync()
            cookieSyncMngr.sync()
        }
    }

    override fun setContentView() = R.layout.fragment_payment_card_details

    companion object {
        private const val AUTHORIZATION_HEADER = "Authorization"
    }
}
