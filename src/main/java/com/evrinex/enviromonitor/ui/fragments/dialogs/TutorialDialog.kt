/*
 * Shows a full-screen, title-less intro dialog that steps through four image-and-text screens with
 * a single button. Each button click reads `step`, swaps in the next image and text, and advances
 * the counter. On the last screen the button is relabelled. The next click saves the intro-seen
 * flag, dismisses the dialog and notifies the optional OnCloseIntroDialog listener, which comes
 * from the host activity or the parent fragment.
 */
package com.evrinex.enviromonitor.ui.fragments.dialogs

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import com.evrinex.enviromonitor.R
import com.evrinex.enviromonitor.utils.SharedPreferencesUtils

class TutorialDialog : DialogFragment(), View.OnClickListener {

    private lateinit var imageView: ImageView
    private lateinit var tutorialText: TextView
    private lateinit var nextButton: Button

    /**
     * Index of the screen now shown, 0 to 3, matching the STEP_INTRO_* constants. Only onClick
     * advances it, and it never goes past 3.
     */
    private var step = 0

    private var onCloseDialogListener: OnCloseIntroDialog? = null

    /**
     * Uses the host activity as the close listener if it implements the interface. onCreate runs
     * later and can replace it.
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)
        if (context is OnCloseIntroDialog) {
            onCloseDialogListener = context
        }
    }

    companion object {
        private const val STEP_INTRO_FIRST = 0
        private const val STEP_INTRO_SECOND = 1
        private const val STEP_INTRO_THIRD = 2
        private const val STEP_INTRO_FOURTH = 3

        fun newInstance(): TutorialDialog {
            return TutorialDialog()
        }
    }

    /**
     * By this point the dialog window exists, so it can be given a transparent background and
     * stretched to fill the screen.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        val window = dialog?.window
        window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NO_TITLE, 0)
        // Runs after onAttach, so a parent fragment that implements the interface takes precedence
        // over the activity.
        if (null != parentFragment && parentFragment is OnCloseIntroDialog) {
            onCloseDialogListener = parentFragment as OnCloseIntroDialog
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view: View = inflater.inflate(R.layout.fragment_dialog_intro, container, false)
        initComponents(view)
        return view
    }

    private fun initComponents(view: View) {
        nextButton = view.findViewById(R.id.got_it_btn)
        imageView = view.findViewById(R.id.intro_image)
        tutorialText = view.findViewById(R.id.tutorial_text)

        nextButton.setOnClickListener(this)

        // The initial content matches step 0, so the first click moves to the second screen.
        imageView.setImageResource(R.drawable.app_intro_1)
        tutorialText.setText(R.string.em_tutorial_onboarding_first)
    }

    /**
     * Example: from step 0, three clicks show screens 2, 3 and 4 and leave step at 3. The fourth
     * click saves the flag and closes the dialog.
     */
    override fun onClick(view: View) {
        when (view.id) {
            R.id.got_it_btn -> {
                when (
                    step) {
                    STEP_INTRO_FIRST -> {
                        imageView.setImageResource(R.drawable.app_intro_2)
                        tutorialText.setText(R.string.em_tutorial_onboarding_second)
                        step++
                    }
                    STEP_INTRO_SECOND -> {
                        imageView.setImageResource(R.drawable.app_intro_3)
                        tutorialText.setText(R.string.em_tutorial_onboarding_third)
                        step++
                    }
                    STEP_INTRO_THIRD -> {
                        imageView.setImageResource(R.drawable.app_intro_4)
                        tutorialText.setText(R.string.em_tutorial_onboarding_fourth)
                        // Only the final screen changes the button label, which signals that the
                        // next click closes the dialog.
                        nextButton.text = getText(R.string.em_sgn_intro_close)
                        step++
                    }
                    STEP_INTRO_FOURTH -> {
                        // The order is: persist the flag, dismiss the dialog, then notify the
                        // listener. `step` stays at 3, so this branch handles any further click.
                        SharedPreferencesUtils.setIntroSeen(true)
                        dialog?.dismiss()
                        onCloseDialogListener?.onCloseIntroductionImage()
                    }
                }
            }
        }
    }

    /**
     * Implemented by a host activity or parent fragment that needs to know when the intro has been
     * closed.
     */
    interface OnCloseIntroDialog {
        fun onCloseIntroductionImage()
    }
}
