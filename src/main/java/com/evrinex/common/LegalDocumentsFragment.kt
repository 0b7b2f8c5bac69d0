/*
 * Lists three legal documents as text rows whose labels come from getDocumentTitle. A tap reports
 * that row's document code, and the host decides what to open. The title goes to the host through
 * ToolbarHelper. The screen's own toolbar, with its back button, shows only when the argument asks
 * for it.
 */
package com.evrinex.common

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import com.evrinex.setVisible

/**
 * The list of legal documents; choosing one reports its code (12 terms of use, 13 privacy policy,
 * 15 service agreement) to the navigation helper.
 */
class LegalDocumentsFragment : CommonFragment() {

    /**
     * Set only by newInstance and not kept in the arguments. While it is null, taps are not
     * reported.
     */
    private var navigationHelper: NavigationHelper? = null
    private var toolbarHelper: ToolbarHelper? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.legal_documents, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val title = getString(R.string.common_legal_documents)
        view.findViewById<Toolbar>(R.id.legal_documents_toolbar).apply {
            // requireArguments throws unless the fragment came from newInstance.
            setVisible(requireArguments().getBoolean(ARG_SHOW_TOOLBAR))
            setTitle(title)
            setNavigationIcon(androidx.appcompat.R.drawable.abc_ic_ab_back_material)
            setNavigationOnClickListener { requireActivity().onBackPressed() }
        }
        toolbarHelper?.onTitleSet(title)
        // Each pair links a row's view ID to its document code. Adding a document takes a row in
        // the layout and a pair here. getDocumentKey and getDocumentTitle treat any code without
        // its own case as the service agreement.
        listOf(
            R.id.legal_documents_terms_of_use to DOCUMENT_TERMS_OF_USE,
            R.id.legal_documents_privacy_policy to DOCUMENT_PRIVACY_POLICY,
            R.id.legal_documents_service_agreement to DOCUMENT_SERVICE_AGREEMENT
        ).forEach { (id, documentType) ->
            view.findViewById<TextView>(id).apply {
                text = getDocumentTitle(context, documentType)
                // documentType is captured separately for each row, so each listener reports its
                // own code; the privacy row, for example, reports 13.
                setOnClickListener { navigationHelper?.navigate(documentType) }
            }
        }
    }

    companion object {
        private const val ARG_SHOW_TOOLBAR = "show_toolbar"

        /**
         * @param showToolbar whether the screen shows its own toolbar with a back button
         */
        fun newInstance(showToolbar: Boolean, navigationHelper: NavigationHelper, toolbarHelper: ToolbarHelper) =
            LegalDocumentsFragment().apply {
                // Only the toolbar flag goes into the arguments; the helpers are plain fields.
                arguments = Bundle().apply { putBoolean(ARG_SHOW_TOOLBAR, showToolbar) }
                this.navigationHelper = navigationHelper
                this.toolbarHelper = toolbarHelper
            }
    }
}
