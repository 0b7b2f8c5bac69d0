/*
 * Shows a fixed list of e-mail languages and saves the tapped one through RequestHelper. The
 * adapter is built once with the language stored in AuthManager and does not change while the
 * screen is open. A tap calls updateLanguage. Its success callback stores the choice, signals
 * EditProfileFragment and pops the screen; its error callback only shows the message. Nothing
 * changes locally until the backend accepts the pick.
 */
package com.evrinex.enviromonitor.ui.fragments.profile

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.res.ResourcesCompat
import androidx.fragment.app.setFragmentResult
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.evrinex.enviromonitor.R
import com.evrinex.enviromonitor.api.request.RequestHelper
import com.evrinex.enviromonitor.auth.AuthManager
import com.evrinex.enviromonitor.ui.fragments.TitledFragment
import java.util.Locale
import solnero.android.altoros.solnero.databinding.FragmentEmailSettingsFixBinding
import solnero.android.altoros.solnero.databinding.ItemSelectLanguageFixBinding

/**
 * Lets the user pick the language of the e-mails the backend sends. A pick is sent to
 * /users/updateLanguage; on success it is stored in AuthManager, EditProfileFragment is told
 * through the REQUEST_LANGUAGE_UPDATE fragment result and the screen closes.
 */
class ChangeLanguageSettingsFragment : TitledFragment() {

    private lateinit var binding: FragmentEmailSettingsFixBinding

    override fun setContentView() = R.layout.fragment_email_settings_fix

    override fun getScreenTitle(): String = getString(R.string.em_edit_profile_email_language)

    override fun initComponents(view: View) {
        super.initComponents(view)
        binding = FragmentEmailSettingsFixBinding.bind(view)
        binding.emailSettingsLanguageList.layoutManager = LinearLayoutManager(requireContext())
        // The current language is read once, here. Rows are not rebound after a tap, since the
        // screen closes on success.
        binding.emailSettingsLanguageList.adapter =
            LanguageAdapter(AuthManager.getUserEmailLanguage()) { language -> updateLanguage(language) }
    }

    private fun updateLanguage(language: String) {
        // Only the success callback changes local state or sends the result. On error, the stored
        // language and the checked row stay as they were.
        RequestHelper.getInstance().updateEmailLanguage(language, {
            AuthManager.setUserEmailLanguage(language)
            // The bundle carries nothing; the request key alone is the signal.
            setFragmentResult(EditProfileFragment.REQUEST_LANGUAGE_UPDATE, Bundle())
            popBackstack(1)
        }) { error ->
            showErrorMessage(getString(R.string.common_error), error.message)
        }
    }

    /**
     * One row per language, named in its own language; the current one shows the checked radio.
     */
    private class LanguageAdapter(
        private val selectedLanguage: String?,
        private val onLanguageClick: (String) -> Unit
    ) : RecyclerView.Adapter<LanguageAdapter.ViewHolder>() {

        class ViewHolder(val binding: ItemSelectLanguageFixBinding) : RecyclerView.ViewHolder(binding.root)

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
            val binding = ItemSelectLanguageFixBinding.inflate(LayoutInflater.from(parent.context), parent, false)
            /**
             * The check icon is a glyph in this icon font, so the text set below selects which
             * icon shows.
             */
            binding.languageCheckIcon.typeface = ResourcesCompat.getFont(parent.context, R.font.davisicons)
            return ViewHolder(binding)
        }

        override fun onBindViewHolder(holder: ViewHolder, position: Int) {
            val language = EMAIL_LANGUAGES[position]
            // A Locale built from only the language code and displayed in itself gives each
            // language's own name: de shows as Deutsch and es as español.
            val locale = Locale(language)
            holder.binding.languageTitle.text = locale.getDisplayName(locale)
            // Compared with the code stored when the adapter was built; when that code is null, no
            // row is checked.
            holder.binding.languageCheckIcon.setText(
                if (language == selectedLanguage) R.string.em_ic_radio_with_bird else R.string.em_ic_radio_unselected
            )
            // The whole row is the click target, not just the icon.
            holder.binding.root.setOnClickListener { onLanguageClick(language) }
        }

        override fun getItemCount() = EMAIL_LANGUAGES.size
    }

    companion object {
        /**
         * ISO codes of the e-mail languages offered.
         */
        private val EMAIL_LANGUAGES = arrayOf("en", "es", "fr", "de", "it", "pt")

        fun newInstance(): ChangeLanguageSettingsFragment {
            val fragment = ChangeLanguageSettingsFragment()
            fragment.arguments = Bundle()
            return fragment
        }
    }
}
