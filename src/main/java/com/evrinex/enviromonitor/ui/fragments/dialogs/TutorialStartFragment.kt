/*
 * Shows the first-start welcome as a dialog whose whole content is a padded TutorialStartView.
 */
package com.evrinex.enviromonitor.ui.fragments.dialogs

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.DialogFragment
import com.evrinex.tutorial.TutorialStartView

/**
 * The welcome dialog of the first start; its two choices go to the listener set with
 * [setWelcomeClickListener].
 */
class TutorialStartFragment : DialogFragment() {

    /**
     * Passed to the view only when the view is created, so it must be set before the dialog is
     * shown; setting it later does not reach an existing view.
     */
    private var welcomeClickListener: TutorialStartView.OnWelcomeClickListener? = null

    fun setWelcomeClickListener(listener: TutorialStartView.OnWelcomeClickListener) {
        welcomeClickListener = listener
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // Converts 24 dp to pixels, e.g. 48 px at a density of 2.0; toInt drops any fraction.
        val padding = (24 * resources.displayMetrics.density).toInt()
        return TutorialStartView(requireContext()).apply {
            setPadding(padding, padding, padding, padding)
            setOnWelcomeClickListener(welcomeClickListener)
        }
    }

    companion object {
        fun newInstance() = TutorialStartFragment()
    }
}
