/*
 * Runs the login and sign-up screens as pages of a ViewPager2 with swiping turned off, so pages
 * change only through the FlowNavigator and NavigationHelper methods that the page fragments call.
 * On creation it first moves any user held by AuthManager into LoginPreferences. If a stored
 * username and password then exist, it goes straight to MainActivity; otherwise it resets the
 * shared CommonApplication login state and shows the three login pages. setFlow swaps the page
 * list between the login and sign-up sets, and the inner adapter builds each fragment from
 * flowState. Back presses, jumps and legal-document emails are all resolved against these page
 * positions.
 */
package com.evrinex.enviromonitor.ui.fragments.login

import android.content.Intent
import android.os.Bundle
import android.util.Base64
import android.view.View
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.DiffUtil
import androidx.viewpager2.adapter.FragmentStateAdapter
import androidx.viewpager2.adapter.FragmentViewHolder
import com.evrinex.CommonApplication
import com.evrinex.api.RestApi
import com.evrinex.api.validAndTrue
import com.evrinex.common.DialogBuilder
import com.evrinex.common.LegalDetailsFragment
import com.evrinex.common.NavigationHelper
import com.evrinex.common.TermsOfUseFragment
import com.evrinex.common.ToolbarHelper
import com.evrinex.common.databinding.LoginActivityBinding
import com.evrinex.common.getDocumentKey
import com.evrinex.enviromonitor.R
import com.evrinex.enviromonitor.application.ThisApplication
import com.evrinex.enviromonitor.auth.AuthManager
import com.evrinex.enviromonitor.services.LoggingService
import com.evrinex.enviromonitor.ui.activity.MainActivity
import com.evrinex.enviromonitor.ui.fragments.dialogs.TutorialDialog
import com.evrinex.enviromonitor.utils.SharedPreferencesUtils
import com.evrinex.login.FlowNavigator
import com.evrinex.login.LoginForgetCredentialFragment
import com.evrinex.login.LoginPasswordFragment
import com.evrinex.login.LoginUserNameFragment
import com.evrinex.login.SignUpConfirmPasswordFragment
import com.evrinex.login.SignUpFirstNameFragment
import com.evrinex.login.SignUpLastNameFragment
import com.evrinex.login.SignUpPasswordFragment
import com.evrinex.login.SignUpProfileUploadFragment
import com.evrinex.login.SignUpUsernameFragment
import com.evrinex.login.domain.FlowType
import com.evrinex.login.domain.LoginArguments
import com.evrinex.login.domain.LoginFlowDTO
import com.evrinex.login.domain.PagerDiffUtil
import com.evrinex.login.domain.PagerItem
import com.evrinex.login.preferences.LoginPreferences
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import java.util.Locale
import javax.inject.Inject

/**
 * Page positions used below refer to the current list: in sign-up, 6 is SIGNUP_TERMS, 7
 * SIGNUP_PROFILE, 8 SIGNUP_LEGAL_DOC and 9 SIGNUP_LEGAL_DETAILS.
 */
class LoginActivity : FragmentActivity(), NavigationHelper, FlowNavigator, TutorialDialog.OnCloseIntroDialog {

    /**
     * Assigned in onCreate before any other method reads it.
     */
    private lateinit var binding: LoginActivityBinding

    /**
     * Filled by the inject call in onCreate, which runs before sendEmail can be reached.
     */
    @Inject
    lateinit var restApi: RestApi

    private val loggingService = LoggingService()
    private val compositeDisposable = CompositeDisposable()
    /**
     * Starts as Login to match the page list initViews sets up; the adapter reads it to decide
     * which fragment each position gets.
     */
    private var flowState = FlowType.Login

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Injection must come before anything touches restApi.
        ThisApplication.getAppComponent(this).inject(this)

        binding = LoginActivityBinding.inflate(layoutInflater)
        setContentView(binding.root)

        // Runs before initData, so a stored login finishes the activity before the pager is used.
        checkLoggedIn()
        initData()
        initViews()
    }

    private fun checkLoggedIn() {
        // Migration runs first so that credentials still held by AuthManager count toward the
        // check below.
        migrateAuthPreferences()
        if (LoginPreferences.getUserName(this).isNotEmpty() && LoginPreferences.getPassword(this).isNotEmpty()) {
            loggedIn()
        }
    }

    /**
     * Copies the AuthManager user's profile fields into LoginPreferences, then takes the password
     * from its Basic auth header. The header is stripped of "Basic ", Base64-decoded and split on
     * ":", and the second part is stored. For example, a decoded value "anna:secret" stores
     * "secret", and a value with no colon stores no password. Clearing AuthManager.user afterwards
     * means the copy happens only once.
     */
    private fun migrateAuthPreferences() {
        AuthManager.user?.let {
            it.username?.let { u ->
                LoginPreferences.setUserName(this, u)
                LoginPreferences.setFirstName(this, it.firstName)
                LoginPreferences.setLastName(this, it.lastName)
                LoginPreferences.setEmail(this, it.email)
                LoginPreferences.setUserUrl(this, it.imageUrl)
                LoginPreferences.setUserId(this, it.userId)
                val encodedCredentials = AuthManager.userAuth.removePrefix("Basic ")
                val credentials = String(Base64.decode(encodedCredentials, Base64.DEFAULT))
                val decodedParts = credentials.split(":")
                if (decodedParts.size > 1) {
                    decodedParts[1].let { p -> LoginPreferences.setPassword(this, p) }
                }

                AuthManager.user = null

            }
        }

    }

    /**
     * Called on every creation, so any earlier loginFlowDTO is replaced by an empty one.
     */
    private fun initData() {
        CommonApplication.loginFlowDTO = LoginFlowDTO()
        // Arguments come from the "intent_arguments_login" extra when present, otherwise from
        // defaults. Either way, the fields below are overwritten.
        CommonApplication.loginArguments = (intent.getParcelableExtra<LoginArguments>("intent_arguments_login") ?: LoginArguments()).apply {
            applicationId = "com.evrinex.enviromonitor"
            environment = "Live"
            // The "intent_environment" extra wins when present; otherwise the value is "Live".
            environment = intent.getStringExtra("intent_environment") ?: "Live"
            baseUrl = "https://monitor-api.example"
            versionNumber = "1.3.6 (569)"
            appIcon = R.drawable.appicon
        }
    }

    private fun initViews() {
        with(binding.loginViewPager) {
            // Swiping is off so fragments control every move through setCurrentItem.
            isUserInputEnabled = false
            adapter = LoginViewPagerAdapter(this@LoginActivity)

            val items = mutableListOf<PagerItem>().apply {
                add(PagerItem.LOGIN_USER_NAME)
                add(PagerItem.LOGIN_PASSWORD)
                add(PagerItem.LOGIN_FORGET_CREDENTIAL)
            }
            (adapter as LoginViewPagerAdapter).setItems(items)
        }
    }

    /**
     * clear cancels a pending sendPolicy call without disposing the container, so it can still
     * accept new calls after a restart.
     */
    override fun onStop() {
        super.onStop()
        compositeDisposable.clear()
    }

    /**
     * Asks for confirmation before sendEmail; documentType is 12 or 13, as passed from the legal
     * pages.
     */
    private fun sendEmailDialog(documentType: Int) {
        AlertDialog.Builder(this).apply {
            setMessage(R.string.common_terms_send_question)
            setPositiveButton(R.string.common_menu_send) { _, _ ->
                sendEmail(documentType)
            }
            setNegativeButton(R.string.common_general_cancel, null)
            show()
        }
    }

    /**
     * Sends the chosen document to the email entered during sign-up, in the device language. The
     * progress view is shown on subscribe and hidden after success or error.
     */
    private fun sendEmail(documentType: Int) {
        compositeDisposable.add(restApi.sendPolicy(CommonApplication.loginFlowDTO.userEmail,
            CommonApplication.loginFlowDTO.userName,
            getDocumentKey(this, documentType),
            Locale.getDefault().language
        )
            .observeOn(AndroidSchedulers.mainThread())
            .doOnSubscribe {
                showProgress()
            }.doAfterTerminate {
                hideProgress()
            }
            .subscribe({ response ->
                if (response.validAndTrue() && !isDestroyed) {
                    DialogBuilder.showEmailSentDialog(
                        this,
                        documentType,
                        CommonApplication.loginFlowDTO.userEmail,
                        null
                    )
                } else {
                    DialogBuilder.showEmailSendingErrorDialog(this, null)
                }

            }, {
                DialogBuilder.showEmailSendingErrorDialog(this, null)
            })
        )
    }

    /**
     * In login, page 2 (forget credential) returns to page 0 when credential is 1, otherwise to
     * page 1. Back from page 0 leaves the activity through the default handling.
     */
    override fun onBackPressed() {
        if (flowState == FlowType.Login) {
            when (binding.loginViewPager.currentItem) {
                0 -> super.onBackPressed()
                2 -> if (CommonApplication.loginFlowDTO.credential == 1) setCurrentItem(
                    binding.loginViewPager,
                    0,
                    300
                )
                else setCurrentItem(binding.loginViewPager, 1, 300)
                else -> previousPage()
            }
        } else {
            // In sign-up, page 0 returns to the login flow.
            if (binding.loginViewPager.currentItem == 0) {
                setFlow(FlowType.Login)
            } else if (binding.loginViewPager.currentItem == 2 && CommonApplication.loginFlowDTO.firstName.isEmpty()) {
                binding.loginViewPager.currentItem -= 2
            } else if (binding.loginViewPager.currentItem == 8 || binding.loginViewPager.currentItem == 9) {
                setCurrentItem(binding.loginViewPager, 6, 300)
            } else {
                previousPage()
            }
        }
    }

    /**
     * Maps navigation codes to sign-up pages: 11 goes to 7, 12 to 8 and 13 to 9. Any other value
     * is ignored.
     */
    override fun navigate(index: Int) {
        when (index) {
            11 -> setCurrentItem(binding.loginViewPager, 7, 300)
            12 -> setCurrentItem(binding.loginViewPager, 8, 300)
            13 -> setCurrentItem(binding.loginViewPager, 9, 300)
        }
    }

    override fun setPage(page: Int) {
        setCurrentItem(binding.loginViewPager, page, 300)
    }

    /**
     * Moves forward by step pages; for example, page 1 with step 2 goes to page 3.
     */
    override fun nextPage(step: Int) {
        setCurrentItem(binding.loginViewPager, binding.loginViewPager.currentItem + step, 300)
    }

    /**
     * On the first sign-up page, going back switches to the login flow instead of moving to
     * position -1.
     */
    override fun previousPage() {
        if (flowState == FlowType.SignUp && binding.loginViewPager.currentItem == 0) {
            setFlow(FlowType.Login)
        } else {
            setCurrentItem(binding.loginViewPager, binding.loginViewPager.currentItem - 1, 300)
        }
    }

    /**
     * Does nothing when the flow is unchanged, so repeated calls do not rebuild pages. flowState
     * is assigned before setItems because the adapter reads it when creating the new fragments.
     */
    override fun setFlow(flowType: FlowType) {
        if (flowState != flowType) {
            flowState = flowType

            val items = mutableListOf<PagerItem>()
            if (flowType == FlowType.Login) {
                items.apply {
                    add(PagerItem.LOGIN_USER_NAME)
                    add(PagerItem.LOGIN_PASSWORD)
                    add(PagerItem.LOGIN_FORGET_CREDENTIAL)
                }
            } else {
                items.apply {
                    add(PagerItem.SIGNUP_EMAIL)
                    add(PagerItem.SIGNUP_FIRST_NAME)
                    add(PagerItem.SIGNUP_LAST_NAME)
                    add(PagerItem.SIGNUP_USER_NAME)
                    add(PagerItem.SIGNUP_PASSWORD)
                    add(PagerItem.SIGNUP_CONFIRM_PASSWORD)
                    add(PagerItem.SIGNUP_TERMS)
                    add(PagerItem.SIGNUP_PROFILE)
                    add(PagerItem.SIGNUP_LEGAL_DOC)
                    add(PagerItem.SIGNUP_LEGAL_DETAILS)
                }
            }

            (binding.loginViewPager.adapter as LoginViewPagerAdapter).setItems(items)
        }
    }

    /**
     * Request code 102 sends the result to the calling fragment's onActivityResult.
     */
    override fun openGallery(fragment: Fragment) {
        fragment.startActivityForResult(
            Intent(this, LibraryActivity::class.java),
            102
        )
    }

    override fun loggedIn() {
        finish()
        startActivity(Intent(this, MainActivity::class.java))
    }

    /**
     * Resets the tutorial, intro and welcome flags for the new account. The check then reads the
     * intro flag that was just cleared. The dialog cannot be cancelled, and
     * onCloseIntroductionImage finishes this activity and opens MainActivity.
     */
    override fun signedUp() {
        SharedPreferencesUtils.setTutorialGatewaySeen(false)
        SharedPreferencesUtils.setTutorialMainSeen(false)
        SharedPreferencesUtils.setIntroSeen(false)
        SharedPreferencesUtils.setWelcomeSeen(false)
        if (!SharedPreferencesUtils.isIntroSeen()) {
            TutorialDialog.newInstance().apply {
                isCancelable = false
                show(supportFragmentManager, TutorialDialog::class.java.name)
            }
        }
    }

    override fun onCloseIntroductionImage() {
        finish()
        startActivity(Intent(this, MainActivity::class.java))
    }

    override fun logError(error: String) {
        loggingService.logError(error)
    }

    private fun showProgress() {
        binding.progress.visibility = View.VISIBLE
    }

    private fun hideProgress() {
        binding.progress.visibility = View.GONE
    }

    /**
     * Inner class so it can read flowState and supportFragmentManager from the activity.
     */
    private inner class LoginViewPagerAdapter(fa: FragmentActivity) :
        FragmentStateAdapter(fa) {

        private val items = mutableListOf<PagerItem>()

        override fun getItemCount() = items.size

        override fun createFragment(position: Int): Fragment {
            return retrieveFragment(position)
        }

        /**
         * For a partial update with payloads, a LoginUserNameFragment that already exists is told
         * the new flow instead of being rebound. Both page lists start with a page served by that
         * fragment. FragmentStateAdapter tags its fragments "f" plus the item id, which is how the
         * fragment is found.
         */
        override fun onBindViewHolder(
            holder: FragmentViewHolder,
            position: Int,
            payloads: MutableList<Any>
        ) {
            if (payloads.isNotEmpty()) {
                supportFragmentManager.findFragmentByTag("f${holder.itemId}").let {
                    if (it != null && it is LoginUserNameFragment) {
                        it.update(flowState)
                    } else {
                        super.onBindViewHolder(holder, position, payloads)
                    }
                }
            } else {
                super.onBindViewHolder(holder, position, payloads)
            }
        }


        private fun retrieveFragment(position: Int): Fragment {
            // This default remains only when a sign-up position matches none of the cases below.
            var fragment: Fragment = SignUpFirstNameFragment()
            if (flowState == FlowType.Login) {
                fragment =
                    when (position) {
                        PagerItem.LOGIN_USER_NAME.index -> LoginUserNameFragment()
                        PagerItem.LOGIN_PASSWORD.index -> LoginPasswordFragment()
                        else -> LoginForgetCredentialFragment()
                    }
            } else {
                // Sign-up item indexes follow the three login items
                when (position + 3) {
                    PagerItem.SIGNUP_EMAIL.index -> fragment = LoginUserNameFragment().apply {
                        arguments = Bundle().apply {
                            putBoolean("login_flow", false)
                        }
                    }
                    PagerItem.SIGNUP_FIRST_NAME.index -> fragment = SignUpFirstNameFragment()
                    PagerItem.SIGNUP_LAST_NAME.index -> fragment = SignUpLastNameFragment()
                    PagerItem.SIGNUP_USER_NAME.index -> fragment = SignUpUsernameFragment()
                    PagerItem.SIGNUP_PASSWORD.index -> fragment = SignUpPasswordFragment()
                    PagerItem.SIGNUP_CONFIRM_PASSWORD.index -> {
                        fragment = SignUpConfirmPasswordFragment()
                    }
                    PagerItem.SIGNUP_TERMS.index -> {
                        fragment = TermsOfUseFragment.newInstance(true)
                    }
                    PagerItem.SIGNUP_PROFILE.index -> {
                        fragment = SignUpProfileUploadFragment()
                    }
                    PagerItem.SIGNUP_LEGAL_DOC.index -> {
                        fragment = LegalDetailsFragment.newInstance(
                            CommonApplication.loginArguments.environment,
                            true,
                            12,
                            ToolbarHelper {/*do-nothing*/ },
                            {
                                // The callback value 20 asks to email document 12; any other value
                                // returns to the terms page at position 6.
                                if (it == 20) sendEmailDialog(12)
                                else setPage(6)
                            })
                    }
                    PagerItem.SIGNUP_LEGAL_DETAILS.index -> {
                        fragment = LegalDetailsFragment.newInstance(
                            CommonApplication.loginArguments.environment,
                            true,
                            13,
                            ToolbarHelper {/*do-nothing*/ },
                            {
                                // Same as above for document 13.
                                if (it == 20) sendEmailDialog(13)
                                else setPage(6)
                            })
                    }
                }
            }
            return fragment
        }

        /**
         * The diff is computed before items is cleared, because PagerDiffUtil is given this same
         * list as the old list. It is dispatched only after the new items are in place, so the
         * adapter reports the new count when RecyclerView applies the changes.
         */
        fun setItems(newItems: MutableList<PagerItem>) {
            DiffUtil.calculateDiff(PagerDiffUtil(items, newItems)).let {
                items.clear()
                items.addAll(newItems)

                it.dispatchUpdatesTo(this)
            }
        }
    }
}
