/*
 * Shows a full-screen dialog with a non-swipeable ViewPager2 of TutorialPageFragment pages, with a
 * TabLayout as the position indicator. newInstance stores the starting TutorialSteps in the
 * arguments, and onCreateView reads it back. Profile, Searching and Sorting share a three-page
 * pager that opens at that step's index. Gateway gets one page and hides the tabs. Every page's
 * next button calls onNextButtonClicked, which scrolls forward through Profile, Searching and
 * Sorting. From Sorting or Gateway it saves the matching seen flag and dismisses.
 */
package com.evrinex.enviromonitor.ui.fragments.dialogs

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.viewpager2.adapter.FragmentStateAdapter
import androidx.viewpager2.widget.ViewPager2
import com.evrinex.enviromonitor.R
import com.evrinex.enviromonitor.ui.widget.view.setVisible
import com.evrinex.enviromonitor.utils.SharedPreferencesUtils
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator

class TutorialFragment : DialogFragment() {

    /**
     * Initialised from the arguments in onCreateView, then advanced by onNextButtonClicked. The
     * adapter keeps its own copy from construction.
     */
    private lateinit var step: TutorialSteps

    private lateinit var viewPager: ViewPager2
    private lateinit var tabLayout: TabLayout

    enum class TutorialSteps {
        Profile,
        Searching,
        Sorting,
        Gateway
    }

    companion object {

        private const val ARG_TUTORIAL_STEPS = "arg_tutorial_steps"

        fun newInstance(tutorialSteps: TutorialSteps): TutorialFragment {
            val fragment = TutorialFragment()
            val args = Bundle()
            // The enum is stored as a Serializable. requireArguments and the cast in onCreateView
            // fail unless the dialog was built through this method.
            args.putSerializable(ARG_TUTORIAL_STEPS, tutorialSteps)
            fragment.arguments = args
            return fragment
        }
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        val window = dialog?.window
        window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
    }

    /**
     * Pages that the child fragment manager restores after recreation do not pass through
     * createFragment. The next listener is therefore reattached here as well.
     */
    override fun onAttachFragment(childFragment: Fragment) {
        super.onAttachFragment(childFragment)
        (childFragment as? TutorialPageFragment)?.setNextClickListener {
            onNextButtonClicked()
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view: View = inflater.inflate(R.layout.tutorial_fragment, container, false)
        step = requireArguments().getSerializable(ARG_TUTORIAL_STEPS) as TutorialSteps
        initComponents(view)
        return view
    }

    private fun initComponents(root: View) {
        viewPager = root.findViewById(R.id.view_pager)
        tabLayout = root.findViewById(R.id.tab_layout)
        // With swiping disabled, pages change only through initStepUI, driven by the page buttons.
        viewPager.isUserInputEnabled = false
        val pagerAdapter = ScreenSlidePagerAdapter(requireActivity(), step)
        viewPager.adapter = pagerAdapter
        // The empty configuration lambda leaves the tabs untitled, so they act purely as a
        // page-position indicator.
        TabLayoutMediator(tabLayout, viewPager) { _, _ -> }.attach()
        initStepUI(step)
    }

    private fun initStepUI(currentStep: TutorialSteps) {
        // Mapping from step to page index: Profile 0, Searching 1, Sorting 2. These match the
        // positions in createFragment.
        when (currentStep) {
            TutorialSteps.Profile -> {
                viewPager.setCurrentItem(0, 300L)
            }
            TutorialSteps.Searching -> {
                viewPager.setCurrentItem(1, 300L)
            }
            TutorialSteps.Sorting -> {
                viewPager.setCurrentItem(2, 300L)
            }
            TutorialSteps.Gateway -> {
                // The Gateway pager has a single page. ViewPager2 clamps index 3 to the last valid
                // position, 0. The tabs are hidden because there is nothing to step through.
                viewPager.setCurrentItem(3)
                tabLayout.setVisible(false)
            }
        }
    }

    private inner class ScreenSlidePagerAdapter(
        fa: FragmentActivity,
        val step: TutorialSteps
    ) : FragmentStateAdapter(this@TutorialFragment) {
        /**
         * Gateway has its own single page, while every other step uses the shared three-page
         * sequence.
         */
        override fun getItemCount(): Int {
            return when (step) {
                TutorialSteps.Gateway -> {
                    1
                }
                else -> {
                    3
                }
            }
        }

        /**
         * For Gateway the position is ignored, since its pager holds only one item.
         */
        override fun createFragment(position: Int): Fragment = if (step == TutorialSteps.Gateway) {
            TutorialPageFragment.newInstance(TutorialSteps.Gateway).apply {
                setNextClickListener {
                    onNextButtonClicked()
                }
            }
        } else {
            when (position) {
                0 -> {
                    TutorialPageFragment.newInstance(TutorialSteps.Profile).apply {
                        setNextClickListener {
                            onNextButtonClicked()
                        }
                    }
                }
                1 -> {
                    TutorialPageFragment.newInstance(TutorialSteps.Searching).apply {
                        setNextClickListener {
                            onNextButtonClicked()
                        }
                    }
                }
                else -> {
                    TutorialPageFragment.newInstance(TutorialSteps.Sorting).apply {
                        setNextClickListener {
                            onNextButtonClicked()
                        }
                    }
                }
            }
        }
    }

    /**
     * Example: starting at Profile, the first click scrolls to page 1 and sets Searching. The
     * second scrolls to page 2 and sets Sorting. The third saves the main flag and dismisses.
     */
    private fun onNextButtonClicked() {
        when (step) {
            TutorialSteps.Profile -> {
                initStepUI(TutorialSteps.Searching)
                step = TutorialSteps.Searching
            }
            TutorialSteps.Searching -> {
                initStepUI(TutorialSteps.Sorting)
                step = TutorialSteps.Sorting
            }
            TutorialSteps.Sorting -> {
                // The main tutorial and the gateway tutorial keep separate seen flags, so
                // completing one does not mark the other.
                SharedPreferencesUtils.setTutorialMainSeen(true)
                dialog?.dismiss()
            }
            TutorialSteps.Gateway -> {
                SharedPreferencesUtils.setTutorialGatewaySeen(true)
                dialog?.dismiss()
            }
        }
    }
}
