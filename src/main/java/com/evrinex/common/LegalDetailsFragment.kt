/*
 * Builds a document screen from its arguments. The document code picks the title and the server
 * key, the environment goes into the URL query, and a flag decides whether the screen shows its
 * own toolbar. The title also goes to the host through ToolbarHelper. The send action and the back
 * button are wired on the toolbar. newInstance and the shared init extension set the arguments and
 * the helpers together, so subclasses are created the same way.
 */
package com.evrinex.common

import android.os.Bundle
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import androidx.appcompat.widget.Toolbar
import com.evrinex.setVisible

/**
 * Shows one legal document, loaded from the document server of the environment. The send action
 * reports 20 to the navigation helper, which offers to e-mail the document.
 */
open class LegalDetailsFragment : CommonFragment() {

    /**
     * Protected so that AgreementDetailsFragment can report its accept and decline codes through
     * it.
     */
    protected var navigationHelper: NavigationHelper? = null
    /**
     * Both helpers are set only by init and are not stored in the arguments. While they are null,
     * the safe calls skip reporting.
     */
    private var toolbarHelper: ToolbarHelper? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.legal_details, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // requireArguments throws if the fragment was created without init, so instances must come
        // from newInstance or init.
        val arguments = requireArguments()
        val documentType = arguments.getInt(ARG_DOCUMENT_TYPE)
        val title = getDocumentTitle(requireContext(), documentType)
        view.findViewById<Toolbar>(R.id.legal_details_toolbar).apply {
            // When the toolbar is hidden, its send item and back button are hidden with it, and
            // the host toolbar shows the title through toolbarHelper.
            setVisible(arguments.getBoolean(ARG_SHOW_TOOLBAR))
            setTitle(title)
            setNavigationIcon(androidx.appcompat.R.drawable.abc_ic_ab_back_material)
            setNavigationOnClickListener { requireActivity().onBackPressed() }
            // The item is added to a freshly inflated toolbar on each view creation, so items do
            // not pile up.
            menu.add(R.string.common_menu_send).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS)
            // There is only one menu item, so every menu click means send; returning true marks
            // the click as handled.
            setOnMenuItemClickListener {
                navigationHelper?.navigate(SEND_EMAIL)
                true
            }
        }
        toolbarHelper?.onTitleSet(title)
        // Example: document 13 with environment "Live" loads DOCUMENT_URL, then the privacy policy
        // key string, then ?environment=Live.
        view.findViewById<WebView>(R.id.legal_details_document).loadUrl(
            DOCUMENT_URL + getDocumentKey(requireContext(), documentType) +
                    "?environment=" + arguments.getString(ARG_ENVIRONMENT)
        )
    }

    companion object {
        private const val ARG_ENVIRONMENT = "environment"
        private const val ARG_SHOW_TOOLBAR = "show_toolbar"
        private const val ARG_DOCUMENT_TYPE = "document_type"
        private const val SEND_EMAIL = 20
        private const val DOCUMENT_URL = "https://www.service.example/legal/"

        /**
         * The arguments of a document screen: the environment ("Live" or a test environment)
         * whose document is shown, whether the screen shows its own toolbar, and the document.
         */
        internal fun documentArguments(environment: String, showToolbar: Boolean, documentType: Int) = Bundle().apply {
            putString(ARG_ENVIRONMENT, environment)
            putBoolean(ARG_SHOW_TOOLBAR, showToolbar)
            putInt(ARG_DOCUMENT_TYPE, documentType)
        }

        fun newInstance(
            environment: String,
            showToolbar: Boolean,
            documentType: Int,
            toolbarHelper: ToolbarHelper,
            navigationHelper: NavigationHelper
        ): LegalDetailsFragment = LegalDetailsFragment().init(environment, showToolbar, documentType, toolbarHelper, navigationHelper)

        /**
         * Generic over T, so AgreementDetailsFragment.newInstance gets its own type back. It can
         * assign the private toolbarHelper because the extension is declared inside the class's
         * companion.
         */
        internal fun <T : LegalDetailsFragment> T.init(
            environment: String,
            showToolbar: Boolean,
            documentType: Int,
            toolbarHelper: ToolbarHelper,
            navigationHelper: NavigationHelper
        ): T = apply {
            arguments = documentArguments(environment, showToolbar, documentType)
            this.toolbarHelper = toolbarHelper
            this.navigationHelper = navigationHelper
        }
    }
}
