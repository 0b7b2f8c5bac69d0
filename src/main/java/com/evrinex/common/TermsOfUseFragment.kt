/*
 * Sign-up page with two document links and an accept button, each reporting a code. The toolbar
 * with its back button shows only when the argument asks for it. Codes go to the given helper, or
 * else to a host activity that implements NavigationHelper. That fallback still works when the
 * fragment is created without a helper or recreated by the system.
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
 * Sign-up page asking to accept the terms of use and the privacy policy. The links report 12 and
 * 13, the accept button 11, to the navigation helper, or else to the host activity when it is one.
 */
class TermsOfUseFragment : CommonFragment() {

    /**
     * Optional. When it is null, codes go to the host activity if that activity implements
     * NavigationHelper.
     */
    private var navigationHelper: NavigationHelper? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.terms_of_use, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.findViewById<Toolbar>(R.id.terms_toolbar).apply {
            // requireArguments throws unless the fragment came from newInstance.
            setVisible(requireArguments().getBoolean(ARG_SHOW_TOOLBAR))
            setTitle(R.string.common_terms_of_use)
            setNavigationIcon(androidx.appcompat.R.drawable.abc_ic_ab_back_material)
            setNavigationOnClickListener { requireActivity().onBackPressed() }
        }
        view.findViewById<TextView>(R.id.terms_of_use_link).setOnClickListener { navigate(DOCUMENT_TERMS_OF_USE) }
        view.findViewById<TextView>(R.id.terms_privacy_policy_link).setOnClickListener { navigate(DOCUMENT_PRIVACY_POLICY) }
        view.findViewById<View>(R.id.terms_accept).setOnClickListener { navigate(ACCEPTED) }
    }

    /**
     * An explicit helper takes precedence over the activity. If neither is available, the code is
     * dropped without an error.
     */
    private fun navigate(code: Int) {
        (navigationHelper ?: activity as? NavigationHelper)?.navigate(code)
    }

    companion object {
        private const val ARG_SHOW_TOOLBAR = "show_toolbar"
        /**
         * The code that tells the host the terms were accepted.
         */
        private const val ACCEPTED = 11

        /**
         * @param showToolbar whether the page shows its own toolbar with a back button
         */
        fun newInstance(showToolbar: Boolean, navigationHelper: NavigationHelper? = null) = TermsOfUseFragment().apply {
            // A null helper, the default, makes the host activity the receiver.
            arguments = Bundle().apply { putBoolean(ARG_SHOW_TOOLBAR, showToolbar) }
            this.navigationHelper = navigationHelper
        }
    }
}
