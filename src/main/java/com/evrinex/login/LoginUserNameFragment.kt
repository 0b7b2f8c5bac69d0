/*
 * Runs the first step of login and sign-up. In login mode the user enters a username; in sign-up
 * mode the user enters an email. Either value is checked with the server before the flow moves on.
 * onCreate injects RestApi and reads the mode, and onViewCreated either calls loggedIn at once or
 * builds the screen in initView. Next taps go through onNextClick, which disables the button and
 * starts an Rx call. The result either stores the value in CommonApplication.loginFlowDTO and
 * calls nextPage, or shows an alert and re-enables the button. onGlobalLayout resizes the header
 * while the keyboard is open.
 */
package com.evrinex.login

import android.app.Activity
import android.content.res.Resources
import android.graphics.Rect
import android.os.Bundle
import android.text.Editable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.view.inputmethod.EditorInfo
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.evrinex.CommonApplication
import com.evrinex.api.RestApi
import com.evrinex.api.validAndTrue
import com.evrinex.common.R
import com.evrinex.common.databinding.LoginBinding
import com.evrinex.login.domain.FlowType
import com.evrinex.login.preferences.LoginPreferences
import com.evrinex.setVisible
import com.evrinex.view.SimpleTextWatcher
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers
import javax.inject.Inject

/**
 * Acts as its own global layout listener so it can measure the keyboard; it is registered in
 * onResume and removed in onPause.
 */
class LoginUserNameFragment : LoginBaseFragment(), ViewTreeObserver.OnGlobalLayoutListener {

    @Inject
    lateinit var restApi: RestApi
    /**
     * Holds every network subscription; clear() in onDestroyView disposes them but leaves the
     * container usable if the view is created again.
     */
    private val compositeDisposable = CompositeDisposable()
    private var binding: LoginBinding? = null
    /**
     * True for the username login step, false for the email sign-up step; update and
     * setHintAndIndicator both overwrite it.
     */
    private var isLoginFlow = true
    /**
     * The host activity is cast to FlowNavigator, so any host that does not implement it throws a
     * ClassCastException in onCreate.
     */
    lateinit var flowNavigator: FlowNavigator
    private var appId = AppId.SOLNERO
    /**
     * Minimum drop in visible height, in pixels, that counts as the keyboard being open; it stays
     * 0 until initView reads the dimension.
     */
    private var minDiff = 0
    /**
     * Set to true when an isEUCountry call finishes, whether it succeeds or fails;
     * setHintAndIndicator reads it to decide whether to show the newsletter checkbox.
     */
    private var isNewsletterShouldBeShown = false

    companion object {
        const val IS_LOGIN_FLOW = "login_flow"
        const val HEADER_HEIGHT = "keyboard_height"
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        CommonApplication.getInstance(requireContext())
        // Injection must happen here, before any restApi call; if loginComponent is null, nothing
        // is injected.
        CommonApplication.loginComponent?.inject(this)

        arguments?.let {
            // A missing argument or a missing key keeps the default, the login flow.
            isLoginFlow = it.getBoolean(IS_LOGIN_FLOW, true)
        }

        flowNavigator = (requireActivity() as FlowNavigator)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        binding = LoginBinding.inflate(inflater)
        return binding?.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // With both a saved username and a saved password the screen is skipped; initView never
        // runs, so no listeners are attached.
        if (LoginPreferences.getUserName(requireContext()).isNotEmpty() && LoginPreferences.getPassword(
                requireContext()
            ).isNotEmpty()
        )
            flowNavigator.loggedIn()
        else {
            initView()
            isEUCountry(false)
        }
    }

    override fun onResume() {
        // Adding the listener on every resume and removing it on every pause keeps it from being
        // registered twice.
        binding?.root?.viewTreeObserver?.addOnGlobalLayoutListener(this)
        super.onResume()
        if (!isLoginFlow) {
            // On return to the sign-up step, a field that still holds a valid email re-enables
            // Next.
            if (isValidEmail(getString(binding?.etUsername!!))) {
                setNextButton(true)
            }
        }
    }

    override fun onPause() {
        super.onPause()
        binding?.root?.viewTreeObserver?.removeOnGlobalLayoutListener(this)
    }

    override fun onDestroyView() {
        compositeDisposable.clear()
        super.onDestroyView()
    }

    private fun initView() {
        appId = retrieveAppId(CommonApplication.loginArguments.applicationId)
        // For example, if the visible frame shrinks by more than this many pixels, onGlobalLayout
        // treats the keyboard as shown.
        minDiff = resources.getDimensionPixelSize(R.dimen.min_keyboard_height_diff)

        binding?.etUsername?.apply {
            addTextChangedListener(textWatcher)
            setOnEditorActionListener(onEditorActionListener)
        }

        binding?.crossIcon?.setOnClickListener {
            binding?.etUsername?.setText("")
        }

        binding?.signUp?.setOnClickListener {
            flowNavigator.setFlow(FlowType.SignUp)
        }

        binding?.login?.setOnClickListener {
            flowNavigator.setFlow(FlowType.Login)
        }
        binding?.credential?.setOnClickListener {
            binding?.etUsername?.setText("")
            // Clears the field, sets the flag in the shared loginFlowDTO and jumps to a fixed page
            // instead of advancing with nextPage.
            CommonApplication.loginFlowDTO.credential = 1
            flowNavigator.setPage(3)
        }

        binding?.next?.setOnClickListener {
            onNextClick()
        }

        binding?.nextArrow?.setOnClickListener {
            onNextClick()
        }
        binding?.etUsername?.apply {
            requestFocus()
            isActivated = true
            isPressed = true
        }

        binding?.imageView?.setImageResource(retrieveAppIcon(appId))
        binding?.tvMobilize?.text = retrieveAppTitle(appId)
        binding?.versionNumber?.text = (CommonApplication.loginArguments.versionNumber)

        // Uses the full physical display height for the first header size; onGlobalLayout replaces
        // it once the keyboard appears.
        val availableHeightPixels = Resources.getSystem().displayMetrics.heightPixels
        binding?.blueBackground?.let { setHeaderHeight(it, availableHeightPixels) }

        // This also clears the field, which fires textWatcher, so Next starts disabled.
        setHintAndIndicator(isLoginFlow)
    }

    fun update(flowType: FlowType) {
        // Switching mode rebuilds the whole screen through initView, including the hint, the icons
        // and the newsletter state.
        this.isLoginFlow = flowType == FlowType.Login
        initView()
    }

    private fun onNextClick() {
        // If Play Services are unavailable, the tap does nothing and the button state is
        // unchanged.
        if (checkPlayServicesAvailable(activity as Activity)) {
            // Disabling Next first blocks a second submission while the request is in flight.
            setNextButton(false)
            if (isLoginFlow) {
                val userName = getString(binding?.etUsername!!)
                // Trimming drops every character whose code is at or below a space, so a field of
                // only spaces or tabs counts as empty. Next then stays disabled until the text
                // changes again.
                if (userName.trim { it <= ' ' }.isEmpty()) {
                    setTitleAlert(
                        R.string.common_login_invalid_username,
                        R.string.common_login_no_record_for_username,
                        R.string.empty,
                        R.string.common_ok,
                        null, null
                    )
                    return
                }
                checkUserNameAvailability(userName)
            } else {
                if (isValidEmail(getString(binding?.etUsername!!)))
                    checkEmailAvailability(getString(binding?.etUsername!!))
                else {
                    setTitleAlert(
                        R.string.common_login_invalid_email,
                        R.string.common_login_error_enter_valid_email,
                        R.string.empty,
                        R.string.common_ok,
                        null, null
                    )
                    setNextButton(true)
                }
            }
        }
    }

    /**
     * Also writes isLoginFlow, so calling it switches the fragment's mode and not only the visible
     * hints.
     */
    private fun setHintAndIndicator(isLoginScreen: Boolean) {
        isLoginFlow = isLoginScreen
        binding?.logImage?.visibility = if (isLoginScreen) View.VISIBLE else View.INVISIBLE
        binding?.signImage?.visibility = if (isLoginScreen) View.INVISIBLE else View.VISIBLE
        binding?.credential?.visibility = if (isLoginScreen) View.VISIBLE else View.INVISIBLE
        // Emptying the field triggers textWatcher, which hides the cross icon and disables Next.
        binding?.etUsername?.setText("")
        if (isLoginScreen) {
            binding?.etUsername?.setHint(R.string.common_login_enter_your_username)
            binding?.newslatterCheckbox?.setVisible(false)
        } else {
            binding?.etUsername?.setHint(R.string.common_login_enter_your_email)
            // The checkbox appears here only if an earlier EU check has finished; the call started
            // just below shows it once it completes.
            binding?.newslatterCheckbox?.setVisible(isNewsletterShouldBeShown)
            isEUCountry(true)
        }
    }

    private fun newsletterChecked(checked: Boolean) {
        binding?.newslatterCheckbox?.isChecked = checked
    }

    /**
     * Enabled and disabled states differ both in text colour and in clickability for the label and
     * the arrow.
     */
    private fun setNextButton(isEnabled: Boolean) {
        binding?.next?.setTextColor(
            ContextCompat.getColor(
                requireContext(),
                if (isEnabled) R.color.dark_gray_color else R.color.home_scrn_next_btn
            )
        )
        binding?.nextArrow?.setTextColor(
            ContextCompat.getColor(
                requireContext(),
                if (isEnabled) R.color.dark_gray_color else R.color.next_icon_dark
            )
        )
        binding?.next?.isEnabled = isEnabled
        binding?.nextArrow?.isEnabled = isEnabled
    }

    private fun checkUserNameAvailability(username: String) {
        compositeDisposable.add(restApi.isUserNameAvailable(username)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .doOnSubscribe { binding?.progress?.visibility = View.VISIBLE }
            .doOnDispose { binding?.progress?.visibility = View.GONE }
            .doAfterTerminate { binding?.progress?.visibility = View.GONE }
            .subscribe({ available ->
                setNextButton(true)
                // Login continues only when validAndTrue() is false, meaning the name is not free
                // and an account exists. A free name shows the "no record" alert.
                if (!available.validAndTrue()) {
                    CommonApplication.loginFlowDTO.userName = getString(binding?.etUsername!!)
                    // The username is saved to preferences now; onViewCreated skips the screen
                    // only once a password is saved as well.
                    LoginPreferences.setUserName(requireContext(), getString(binding?.etUsername!!))
                    flowNavigator.nextPage()
                } else {
                    setTitleAlert(
                        R.string.common_login_invalid_username,
                        R.string.common_login_no_record_for_username,
                        R.string.empty,
                        R.string.common_ok,
                        null, null
                    )
                }
            }, { error ->
                setNextButton(true)
                // On a network error the button is re-enabled first so the user can retry after
                // the alert.
                errorResponseAlert(error)
            })
        )
    }

    private fun checkEmailAvailability(email: String) {
        compositeDisposable.add(restApi.isEmailAvailable(email)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .doOnSubscribe { binding?.progress?.visibility = View.VISIBLE }
            .doAfterTerminate { binding?.progress?.visibility = View.GONE }
            .subscribe({ available ->
                setNextButton(true)
                binding?.progress?.visibility = View.GONE
                // This check runs in the opposite sense to the username one: sign-up continues
                // only when the email is free, and a taken email shows the "already exists" alert.
                if (available.validAndTrue()) {
                    CommonApplication.loginFlowDTO.userEmail = email
                    // The newsletter choice is captured at the moment of success; it falls back to
                    // false if the view is gone.
                    CommonApplication.loginFlowDTO.newsLetter = binding?.newslatterCheckbox?.isChecked ?: false
                    flowNavigator.nextPage()
                } else {
                    setAlert(getString(R.string.common_login_email_already_exists), R.string.empty, R.string.common_ok, null, null)
                }
            }, { error ->
                binding?.progress?.visibility = View.GONE
                errorResponseAlert(error)
                setNextButton(true)
            })
        )
    }

    /**
     * The keyboard's Next action clicks the Next button only while it is enabled.
     */
    private val onEditorActionListener = TextView.OnEditorActionListener { _, actionId, _ ->
        if (EditorInfo.IME_ACTION_NEXT == actionId) {
            if (binding?.next?.isEnabled == true)
                binding?.next?.performClick()
        }
        // Returning false leaves the editor action to the system's default handling as well.
        false
    }

    private val textWatcher = object : SimpleTextWatcher() {
        override fun afterTextChanged(s: Editable) {
            // Any non-empty text enables Next; validation waits until Next is tapped.
            if (s.isNotEmpty()) {
                setNextButton(true)
                binding?.crossIcon?.setVisible(true)
            } else {
                binding?.crossIcon?.setVisible(false)
                setNextButton(false)
            }
        }
    }

    override fun onGlobalLayout() {
        val rect = Rect()
        binding?.root?.getWindowVisibleDisplayFrame(rect)
        val screenHeight: Int = binding?.root?.rootView?.height!!
        // Example: a root height of 2000 and a visible frame 1200 tall give a keypad height of
        // 800. If that exceeds minDiff and the dimension is 300 px, the header becomes 2000 − 800
        // − 300 = 900.
        val keypadHeight = screenHeight - (rect.bottom - rect.top)
        if (keypadHeight > minDiff) {
            val headerHeight = screenHeight - keypadHeight - resources.getDimensionPixelSize(R.dimen._105dp)
            // The computed height is persisted so later screens can reuse it through
            // LoginPreferences.
            LoginPreferences.setHeaderHeight(requireContext(), headerHeight)
            binding?.blueBackground?.let { setHeaderHeight(it, headerHeight) }
            binding?.blueBackground?.requestLayout()
        }
        // Focus is requested on every layout pass, keeping the cursor in the field.
        binding?.etUsername?.requestFocus()
    }


    /**
     * Selects the logo and the title shown at the top of the screen.
     */
    enum class AppId { SOLNERO, MOBILIZE, ENVIROMONITOR }

    private fun retrieveAppTitle(appId: AppId): String {
        return (when (appId) {
            AppId.SOLNERO -> requireContext().resources.getString(R.string.common_app_name_solnero)
            AppId.MOBILIZE -> requireContext().resources.getString(R.string.common_app_name_mobilize)
            AppId.ENVIROMONITOR -> requireContext().resources.getString(R.string.common_app_name_enviromonitor)
        }) + "${CommonApplication.loginArguments.environment.let {
            if (it != "Live") {
                " $it"
            } else {
                ""
            }
        }}"
    }

    private fun retrieveAppIcon(appId: AppId): Int {
        return when (appId) {
            AppId.SOLNERO -> R.drawable.ic_app_solnero
            AppId.MOBILIZE -> R.drawable.ic_app_mobilize
            AppId.ENVIROMONITOR -> R.drawable.ic_app_enviromonitor
        }
    }

    private fun isEUCountry(isSignUp: Boolean) {
        // Only the sign-up path makes the request; with false the call does nothing.
        if (isSignUp) {
            // Uses the three-letter ISO country code of the configuration locale. This getter
            // throws MissingResourceException when no such code exists.
            val currentCountry = resources.configuration.locale.isO3Country

            compositeDisposable.add(
                restApi.isEUCountry(currentCountry)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .doOnSubscribe { binding?.progress?.visibility = View.VISIBLE }
                    .doAfterTerminate { binding?.progress?.visibility = View.GONE }
                    .subscribe({ isEu ->
                        binding?.newslatterCheckbox?.setVisible(true)
                        isNewsletterShouldBeShown = true
                        // On success the checkbox is pre-checked only for non-EU countries. On
                        // error it is shown unchecked, so in both cases the user sees it.
                        newsletterChecked(!isEu.validAndTrue())
                    }, { error ->
                        newsletterChecked(false)
                        isNewsletterShouldBeShown = true
                        binding?.newslatterCheckbox?.setVisible(true)
                    }))
        }
    }
}
