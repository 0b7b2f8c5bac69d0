/*
 * Renders one tutorial step, chosen by the TutorialSteps value stored in the arguments, and
 * forwards the Next tap to its host. newInstance stores the step as a Serializable. onCreateView
 * reads it back, sets the matching title and description, and wires Next to the listener.
 */
package com.evrinex.enviromonitor.ui.fragments.dialogs

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import com.evrinex.enviromonitor.R
import com.evrinex.enviromonitor.ui.fragments.dialogs.TutorialFragment.TutorialSteps
import solnero.android.altoros.solnero.databinding.TutorialPageFragmentBinding

/**
 * One page of [TutorialFragment]: what the step shows, and Next, which goes to the listener set
 * with [setNextClickListener].
 */
class TutorialPageFragment : Fragment() {

    /**
     * Kept in memory only, not in the arguments. A page that the system recreates has no listener
     * until the host sets it again, and Next then does nothing.
     */
    private var nextClickListener: (() -> Unit)? = null

    fun setNextClickListener(listener: () -> Unit) {
        nextClickListener = listener
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val binding = TutorialPageFragmentBinding.inflate(inflater, container, false)
        // requireArguments throws without arguments, and the cast fails if the key is missing, so
        // pages must be made with newInstance.
        when (requireArguments().getSerializable(ARG_TUTORIAL_STEP) as TutorialSteps) {
            TutorialSteps.Profile -> binding.tutorialView.setContent(R.string.em_tutorial_profile_title, R.string.em_tutorial_profile_description)
            TutorialSteps.Searching -> binding.tutorialView.setContent(R.string.em_tutorial_searching_title, R.string.em_tutorial_searching_description)
            TutorialSteps.Sorting -> binding.tutorialView.setContent(R.string.em_tutorial_sorting_title, R.string.em_tutorial_sorting_description)
            TutorialSteps.Gateway -> binding.tutorialView.setContent(R.string.em_tutorial_gateway_title, R.string.em_tutorial_gateway_description)
        }
        // The listener is read when Next is tapped, not now, so a listener set after the view
        // exists still takes effect.
        binding.tutorialView.setOnNextClickListener { nextClickListener?.invoke() }
        return binding.root
    }

    companion object {

        private const val ARG_TUTORIAL_STEP = "arg_tutorial_step"

        fun newInstance(step: TutorialSteps) = TutorialPageFragment().apply {
            arguments = Bundle().apply { putSerializable(ARG_TUTORIAL_STEP, step) }
        }
    }
}
