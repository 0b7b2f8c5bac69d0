/*
 * Runs a single-screen login and sign-up flow in which one shared text field, one Next button and
 * a toolbar are reconfigured for each step. Three step enums drive it: login (username, then
 * password), sign-up (email, names, username, password, confirmation) and recovery (an email for a
 * username or password reminder). The Next handler reads the trimmed field and dispatches to
 * doNextLoginStep, doNextSignInStep or a recovery request, and each step stores its value in
 * mUserData, advances the step field and calls updateLoginState or updateSignInState to reshape
 * the field, labels and toolbar. Server checks go through RequestHelper callbacks that return
 * early once the fragment is gone, and the state, steps and user data survive recreation through
 * onSaveInstanceState and initData.
 */
package com.evrinex.enviromonitor.ui.fragments.login;

import android.app.ProgressDialog;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.util.Patterns;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.core.content.res.ResourcesCompat;

import com.android.volley.NoConnectionError;
import com.evrinex.common.DialogBuilder;
import com.evrinex.common.LegalDetailsFragment;
import com.evrinex.common.TermsOfUseFragment;
import com.evrinex.common.UtilKt;
import com.evrinex.enviromonitor.R;
import com.evrinex.enviromonitor.api.exception.ExceptionHandler;
import com.evrinex.enviromonitor.api.request.RequestHelper;
import com.evrinex.enviromonitor.auth.AuthManager;
import com.evrinex.enviromonitor.domain.user.User;
import com.evrinex.enviromonitor.domain.user.UserData;
import com.evrinex.enviromonitor.ui.fragments.BaseFragment;
import com.evrinex.enviromonitor.ui.fragments.dashboard.DashBoardFragment;
import com.evrinex.enviromonitor.ui.widget.layout.SizeListeningRelativeLayout;
import com.evrinex.enviromonitor.utils.SharedPreferencesUtils;
import com.mikepenz.iconics.IconicsDrawable;

import java.util.Locale;
import java.util.regex.Pattern;

/**
 * Controller for Log In / Sign In View
 */
public class LoginFragment extends BaseFragment implements SizeListeningRelativeLayout.OnSizeChangeListener {

    /**
     * Bundle keys shared by onSaveInstanceState and initData; state and steps are stored by enum
     * name and read back with valueOf, so renaming a constant makes a bundle saved under the old
     * name fail to restore.
     */
    private static final String SAVED_CURRENT_STATE = "saved_current_state";
    private static final String SAVED_LOG_IN_STEP = "saved_login_step";
    private static final String SAVED_SIGN_IN_STEP = "saved_sign_in_step";
    private static final String SAVED_USER_DATA = "saved_user_data";

    private static final String TAG = LoginFragment.class.getSimpleName();

    /**
     * Milliseconds; onSizeChanged doubles it, so the top container fades in over 600 ms.
     */
    private static final int DEFAULT_ANIMATION_DURATION = 300;

    /**
     * Selects which flow the shared field serves; OnStateButtonClickListener sets it, and
     * updateUiForCurrentState, the text watcher and the Next handler branch on it.
     */
    private enum State {
        STATE_LOG_IN,
        STATE_SING_IN
    }

    /**
     * Login steps only differ in the field hint, which updateLoginState reads through getHintText.
     */
    private enum LoginSteps {
        STEP_ENTER_USER_NAME {
            @Override
            public int getHintText() {
                return R.string.lgn_enter_your_username;
            }

        },
        STEP_ENTER_PASSWORD {
            @Override
            public int getHintText() {
                return R.string.lgn_enter_pass;
            }

        };

        public abstract int getHintText();

    }

    /**
     * Declaration order is the sign-up order: toolbar back moves to values()[i - 1] and skip moves
     * to values()[i + 1] or [i + 2], so reordering constants changes navigation.
     */
    private enum SignInSteps {
        STEP_ENTER_EMAIL {

            @Override
            public int getHintText() {
                return R.string.lgn_enter_email;
            }

            @Override
            public int getMainText() {
                // -1 marks no text; updateSignInState reads main text and icon only for steps
                // other than email, so this value and the null icon below are not applied.
                return -1;
            }

            @Override
            public String getIcon() {
                return null;
            }

            @Override
            public int getMistakeText() {
                return -1;
            }

            @Override
            public boolean isBackButton() {
                return false;
            }

            @Override
            public boolean isSkipButton() {
                return false;
            }
        },

        STEP_ENTER_FIRST_NAME {

            @Override
            public int getHintText() {
                return R.string.lgn_enter_your_first_name;
            }

            @Override
            public int getMainText() {
                return R.string.lgn_enter_first_name;
            }

            @Override
            public String
            getIcon() {
                return "\ue838";
            }

            @Override
            public int getMistakeText() {
                return -1;
            }

            @Override
            public boolean isBackButton() {
                return true;
            }

            @Override
            public boolean isSkipButton() {
                return true;
            }
        },

        STEP_ENTER_LAST_NAME {
            @Override
            public int getHintText() {
                return R.string.lgn_enter_your_last_name;
            }

            @Override
            public int getMainText() {
                return R.string.lgn_enter_last_name;
            }

            @Override
            public String getIcon() {
                return "\ue838";
            }

            @Override
            public int getMistakeText() {
                return -1;
            }

            @Override
            public boolean isBackButton() {
                return true;
            }

            @Override
            public boolean isSkipButton() {
                return true;
            }
        },

        STEP_ENTER_USER_NAME {
            @Override
            public int getHintText() {
                return R.string.lgn_enter_your_username;
            }

            @Override
            public int getMainText() {
                return R.string.lgn_enter_username;
            }

            @Override
            public String getIcon() {
                return "\ue839";
            }

            @Override
            public int getMistakeText() {
                return -1;
            }

            @Override
            public boolean isBackButton() {
                return true;
            }

            @Override
            public boolean isSkipButton() {
                return false;
            }
        },

        STEP_ENTER_PASSWORD {
            @Override
            public int getHintText() {
                return R.string.lgn_enter_pass;
            }

            @Override
            public int getMainText() {
                return R.string.lgn_enter_password;
            }

            @Override
            public String getIcon() {
                return "\ue82a";
            }

            @Override
            public int getMistakeText() {
                return R.string.lgn_pass_mistake;
            }

            // Besides the confirmation step, this is the one step whose suggestion line
            // updateSignInState fills on entry, with the six-character rule.
            @Override
            public int getSuggestionText() {
                    return R.string.lgn_mist_six_or_more_char;
            }

            @Override
            public boolean isBackButton() {
                return true;
            }

            @Override
            public boolean isSkipButton() {
                return false;
            }
        },

        STEP_CONFIRM_PASSWORD {
            @Override
            public int getHintText() {
                return R.string.lgn_conf_your_pass;
            }

            @Override
            public int getMainText() {
                return R.string.lgn_conf_password;
            }

            @Override
            public String getIcon() {
                return "\ue82a";
            }

            @Override
            public int getMistakeText() {
                return R.string.lgn_conf_pass_mistake;
            }

            @Override
            public int getSuggestionText() {
                return R.string.lgn_conf_pass_mistake;
            }

            @Override
            public boolean isBackButton() {
                return true;
            }

            @Override
            public boolean isSkipButton() {
                return false;
            }
        };

        public abstract int getHintText();

        public abstract int getMainText();

        public abstract String getIcon();

        public abstract int getMistakeText();

        /**
         * Default -1 means no suggestion; updateSignInState skips setText for -1, so the error
         * line keeps whatever text it showed before.
         */
        public int getSuggestionText() {
            return -1;
        }

        public abstract boolean isBackButton();

        public abstract boolean isSkipButton();
    }

    /**
     * View references are bound once in initComponents and are only valid after it has run.
     */
    private View mTopContainer;
    private View mLogInContainer;
    private View mSignInContainer;
    /**
     * Placeholder whose height onSizeChanged sets to the measured keyboard height.
     */
    private View mKeyboardOverview;
    private Button mLoginButton;
    private Button mSignInButton;
    private Toolbar mToolbar;
    private View mButtonContainer;

    /**
     * Icon, main label and suggestion/error line of the step panel; sign-up steps, recovery steps
     * and the login password step (through showPasswordUI) all write into these three views, and
     * setMistake recolors them.
     */
    private TextView mSignInIcon;
    private TextView mSignInAction;
    private TextView mSignInError;

    /**
     * Newsletter opt-in box; hidden in login state and revealed by the isEUCountry callbacks in
     * sign-up state, whose checked value becomes mUserData.newsletter.
     */
    private AppCompatCheckBox mNewsLetter;

    private TextView mCrossIcon;
    private EditText mEnterEditText;
    private View mNextButton;
    /**
     * One listener serves both state buttons and tells them apart by view id.
     */
    private OnStateButtonClickListener mOnStateButtonClickListener = new OnStateButtonClickListener();
    private State mCurrentState = State.STATE_LOG_IN;

    private TextView mForgotView;

    private TextView loginSubtitle;

    /**
     * Current positions in the two flows; each is kept while the other flow is active, and only
     * the tapped state button resets its own flow.
     */
    private LoginSteps mLoginStep = LoginSteps.STEP_ENTER_USER_NAME;
    private SignInSteps mSignInStep = SignInSteps.STEP_ENTER_EMAIL;
    /**
     * Collects the values entered across steps; a state-button tap replaces it with a fresh
     * instance, and it is parceled on save.
     */
    private UserData mUserData = new UserData();


    /**
     * Recovery mode: a non-null mForgotStep means the shared field is collecting an email, and
     * both the toolbar back handler and the Next handler test it before anything else.
     */
    private enum ForgotSteps {
        STEP_FORGOT_USERNAME {
            @Override
            public int getHintText() {
                return R.string.lgn_enter_email;
            }

            @Override
            public int getMainText() {
                return R.string.frg_username;
            }

            @Override
            public String getIcon() {
                return "\ue82a";
            }

            @Override
            public int getMistakeText() {
                return -1;
            }

            @Override
            public int getSuggestionText() {
                return R.string.frg_enter_email_to_username;
            }

            @Override
            public boolean isBackButton() {
                return true;
            }
        },
        STEP_FORGOT_PASSWORD {
            @Override
            public int getHintText() {
                return R.string.lgn_enter_email;
            }

            @Override
            public int getMainText() {
                return R.string.frg_password;
            }

            @Override
            public String getIcon() {
                return "\ue82a";
            }

            @Override
            public int getMistakeText() {
                return -1;
            }


            // updateForgotStep passes this id to setText without a -1 check, so each recovery
            // constant returns a real string resource here.
            public int getSuggestionText() {
                return R.string.frg_enter_email_to_pass;
            }


            @Override
            public boolean isBackButton() {
                return true;
            }
        };

        public abstract int getHintText();

        public abstract int getMainText();

        public abstract String getIcon();

        public abstract int getMistakeText();

        public int getSuggestionText() {
            return -1;
        }

        public abstract boolean isBackButton();
    }

    /**
     * Null outside recovery; doForgotClicked sets it and goToLoginStep clears it.
     */
    private ForgotSteps mForgotStep;
    /**
     * Text last submitted in login state, recorded by the Next handler before advancing; it is
     * sent with the password-recovery request and is not saved in the instance bundle.
     */
    private String mForgotUsername;

    /**
     * Gate for leaving the sign-up password step. setMistake writes its isInvalidInput argument
     * here on each call, so only a password the text watcher last rated weak, good or strong sets
     * it to false; it starts true so an untouched password step cannot advance.
     */
    private boolean isInvalidPassword = true;

    /**
     * Creates the fragment with an empty arguments bundle.
     */
    public static LoginFragment newInstance() {
        Bundle arguments = new Bundle();
        LoginFragment fragment = new LoginFragment();
        fragment.setArguments(arguments);
        return fragment;
    }

    /**
     * Restores flow state only on recreation; the default names cover absent keys, and all four
     * keys are written together by onSaveInstanceState.
     */
    @Override
    protected void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        if (savedInstanceState != null) {
            mCurrentState = State.valueOf(savedInstanceState.getString(SAVED_CURRENT_STATE, State.STATE_LOG_IN.name()));
            mLoginStep = LoginSteps.valueOf(savedInstanceState.getString(SAVED_LOG_IN_STEP, LoginSteps.STEP_ENTER_USER_NAME.name()));
            mSignInStep = SignInSteps.valueOf(savedInstanceState.getString(SAVED_SIGN_IN_STEP, SignInSteps.STEP_ENTER_EMAIL.name()));
            mUserData = savedInstanceState.getParcelable(SAVED_USER_DATA);
        }
    }

    /**
     * Layout resource inflated for this fragment.
     */
    protected int setContentView() {
        return R.layout.fragment_login_fix;
    }

    /**
     * Binds views and listeners; the top container starts fully transparent and becomes visible
     * only when onSizeChanged first fires.
     */
    @Override
    protected void initComponents(View view) {
        initToolbar(view);
        SizeListeningRelativeLayout container = view.findViewById(R.id.login_main_container);
        container.setOnSizeChangeListener(this);

        mKeyboardOverview = view.findViewById(R.id.login_keyboard_container);
        mTopContainer = view.findViewById(R.id.login_top_container);
        mTopContainer.setAlpha(0f);

        mLogInContainer = view.findViewById(R.id.login_login_info_container);
        mSignInContainer = view.findViewById(R.id.login_signin_info_container);

        mLoginButton = view.findViewById(R.id.login_log_in_btn);
        mSignInButton = view.findViewById(R.id.login_sign_up_btn);

        mSignInIcon = view.findViewById(R.id.login_sign_in_steps_icon);
        mSignInAction = view.findViewById(R.id.login_sign_in_steps_description);
        mSignInError = view.findViewById(R.id.login_sign_in_steps_error);

        mLoginButton.setOnClickListener(mOnStateButtonClickListener);
        mSignInButton.setOnClickListener(mOnStateButtonClickListener);

        mCrossIcon = view.findViewById(R.id.cross_icon);
        mCrossIcon.setOnClickListener(new OnCrossIconClickListener());

        mEnterEditText = view.findViewById(R.id.login_edit_text);
        mEnterEditText.addTextChangedListener(new EnteredDataTextWatcher());
        // Losing focus hides the soft keyboard for this field.
        mEnterEditText.setOnFocusChangeListener((v, hasFocus) -> {
            if (!hasFocus) {
                hideKeyboard(v);
            }
        });

        mNextButton = view.findViewById(R.id.login_next_button);
        mNextButton.setOnClickListener(new OnNextButtonClickListener());

        mButtonContainer = view.findViewById(R.id.login_button_container);

        mForgotView = view.findViewById(R.id.forgot_view);
        mForgotView.setOnClickListener(new OnForgotButtonClickListener());

        // Fills the subtitle's format string with a fixed label and number passed as its two
        // arguments.
        loginSubtitle = view.findViewById(R.id.login_subtitle);
        loginSubtitle.setText(getString(R.string.lgn_by_davis_instruments,
                "1.1.411-PROD", 411));

        mNewsLetter = view.findViewById(R.id.login_sign_up_for_newsletter);
    }

    /**
     * Builds the toolbar: a back arrow that steps backwards through the current flow and a skip
     * menu item for the optional name steps.
     */
    private void initToolbar(View view) {
        mToolbar = view.findViewById(R.id.toolbar);
        mToolbar.setNavigationIcon(new IconicsDrawable(requireContext())
                .icon("mai-arrow_back")
                .paddingDp(2)
                .sizeDp(24)
                .color(ContextCompat.getColor(requireContext(), R.color.navigation_icon_color)));
        // Back order: recovery mode returns to login; otherwise a login flow at its first step
        // means the toolbar belongs to sign-up (updateLoginState hides it at that step), so
        // sign-up moves back one step; from the login password step it returns to the username
        // step.
        mToolbar.setNavigationOnClickListener(v -> {
            if (mForgotStep != null) {
                goToLoginStep();
            } else {
                if (mLoginStep == LoginSteps.STEP_ENTER_USER_NAME) {
                    SignInSteps[] steps = SignInSteps.values();
                    for (int i = 0; i < steps.length; i++) {
                        if (steps[i] == mSignInStep) {
                            // Example: from STEP_ENTER_LAST_NAME (index 2) this moves to
                            // STEP_ENTER_FIRST_NAME (index 1); updateSignInState reshapes the
                            // panel first, then setSignInDataByStep refills the field from
                            // mUserData.
                            mSignInStep = steps[i - 1];
                            updateSignInState();
                            setSignInDataByStep();
                            break;
                        }
                    }
                } else {
                    mLoginStep = LoginSteps.STEP_ENTER_USER_NAME;
                    updateLoginState();
                    // Hands the step panel back to the login container; updateLoginState has
                    // already restored the username text.
                    showPasswordUI(false);
                }
            }
        });

        mToolbar.inflateMenu(R.menu.menu_login);
        // Skip is visible only where isSkipButton is true, the two name steps; skipped names are
        // not written, so those mUserData fields keep their current values.
        mToolbar.setOnMenuItemClickListener(item -> {
            SignInSteps[] steps = SignInSteps.values();
            if (item.getItemId() == R.id.action_skip) {
                for (int i = 0; i < steps.length; i++) {
                    if (steps[i] == mSignInStep) {
                        if (mSignInStep.equals(SignInSteps.STEP_ENTER_FIRST_NAME)) {
                            // From STEP_ENTER_FIRST_NAME (index 1), i + 2 is STEP_ENTER_USER_NAME
                            // (index 3), so the last name is skipped too; from the last-name step
                            // the single increment below lands on the same username step.
                            mSignInStep = steps[i + 2];
                            clearEnterDataField();
                            updateSignInState();
                            break;
                        }
                        mSignInStep = steps[i + 1];
                        clearEnterDataField();
                        updateSignInState();
                        break;
                    }
                }
            }
            // Returning false reports the menu click as not consumed by this listener.
            return false;
        });
    }

    /**
     * Leaves recovery mode and redraws the current state; for the login username step,
     * updateLoginState refills the cleared field with mUserData.username.
     */
    private void goToLoginStep() {
        mEnterEditText.setText("");
        mToolbar.setVisibility(View.GONE);
        mButtonContainer.setVisibility(View.VISIBLE);
        mLogInContainer.setVisibility(View.VISIBLE);
        mSignInContainer.setVisibility(View.GONE);
        updateUiForCurrentState();
        mForgotStep = null;
    }

    /**
     * Applies the restored or default state to the freshly bound views.
     */
    @Override
    protected void initComponentsWithData() {
        super.initComponentsWithData();
        updateUiForCurrentState();
    }

    /**
     * Treats the first measured shrink of the root layout as the keyboard height and persists it;
     * later calls reuse the stored value instead of measuring again.
     */
    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        Log.v(TAG, "Size changed. Update UI. New height = " + h +
                ", window flags " + requireActivity().getWindow().getDecorView().getSystemUiVisibility());
        // Example: oldh 1800 and h 1000 give 800; once a nonzero value is stored, later size
        // changes keep using it.
        int keyboardHeight = oldh - h;
        if (SharedPreferencesUtils.getKeyboardHeight() == 0) {
            SharedPreferencesUtils.setKeyboadHeight(keyboardHeight);
        } else {
            keyboardHeight = SharedPreferencesUtils.getKeyboardHeight();
        }
        mKeyboardOverview.getLayoutParams().height = keyboardHeight;
        // Reveals the top container, which initComponents made transparent, over twice the default
        // duration.
        mTopContainer.animate().alpha(1f).setDuration(DEFAULT_ANIMATION_DURATION * 2);
        // Switches the window to pan mode after the first resize so later keyboard appearances
        // shift the content instead of resizing it.
        requireActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
    }

    /**
     * Mirror of initData: enums as names, user data as a parcelable, under the same four keys.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString(SAVED_CURRENT_STATE, mCurrentState.name());
        outState.putString(SAVED_LOG_IN_STEP, mLoginStep.name());
        outState.putString(SAVED_SIGN_IN_STEP, mSignInStep.name());
        outState.putParcelable(SAVED_USER_DATA, mUserData);
    }

    /**
     * Highlights the active state button; entering sign-up also starts the country lookup that
     * reveals the newsletter box.
     */
    private void setActivated(boolean isSignIn, boolean isLogIn) {
        mSignInButton.setActivated(isSignIn);
        mLoginButton.setActivated(isLogIn);
        if (isSignIn) {
            isEUCountry();
        }
    }

    /**
     * Login shows the forgot link and hides the newsletter box; sign-up hides the link and leaves
     * the newsletter box to the isEUCountry callbacks.
     */
    private void updateUiForCurrentState() {
        switch (mCurrentState) {
            case STATE_LOG_IN:
                mForgotView.setVisibility(View.VISIBLE);
                mNewsLetter.setVisibility(View.GONE);
                setActivated(false, true);
                updateLoginState();
                break;
            case STATE_SING_IN:
                mForgotView.setVisibility(View.GONE);
                setActivated(true, false);
                updateSignInState();
                break;
        }
    }

    /**
     * Handles Next for the current sign-up step: email and username are checked locally and then
     * on the server, names are accepted as entered (even empty), and password and confirmation
     * rely on state set by the text watcher.
     */
    private void doNextSignInStep(String enterData) {


        switch (mSignInStep) {
            case STEP_ENTER_EMAIL:
                if (validateEmail(enterData)) {
                    // A true result stores the email, opens the first-name step and swaps to the
                    // sign-up container; false shows the busy-email toast and keeps the email
                    // step.
                    RequestHelper.getInstance().checkEmailAvailability(enterData, result -> {
                        if (getActivity() == null || isDetached()) return;
                        if (result) {
                            mUserData.email = enterData;
                            mSignInStep = SignInSteps.STEP_ENTER_FIRST_NAME;
                            mLogInContainer.setVisibility(View.GONE);
                            mSignInContainer.setVisibility(View.VISIBLE);
                            updateSignInState();
                            clearEnterDataField();
                        } else {
                            Toast.makeText(getActivity(),
                                    getString(R.string.lgn_email_busy),
                                    Toast.LENGTH_LONG).show();
                        }

                        changeNextButtonState(true);
                    }, error -> {
                        // Like the success callback, a reply that arrives after the fragment is
                        // detached is ignored here.
                        if (getActivity() != null && !isDetached()) {
                            Toast.makeText(getActivity(),
                                    getString(R.string.lgn_email_busy),
                                    Toast.LENGTH_LONG).show();
                            changeNextButtonState(true);
                        }
                    });
                    // Next stays disabled while the availability request is pending; each callback
                    // of the request re-enables it.
                    changeNextButtonState(false);
                } else {
                    Toast.makeText(getActivity(),
                            getString(R.string.error_user_email_is_invalid),
                            Toast.LENGTH_LONG).show();
                }
                break;
            // Name steps store the text as entered; the Next handler lets empty text through for
            // these two steps.
            case STEP_ENTER_FIRST_NAME:
                mUserData.firstName = enterData;
                mSignInStep = SignInSteps.STEP_ENTER_LAST_NAME;
                updateSignInState();
                clearEnterDataField();
                break;
            case STEP_ENTER_LAST_NAME:
                mUserData.lastName = enterData;
                mSignInStep = SignInSteps.STEP_ENTER_USER_NAME;
                updateSignInState();
                clearEnterDataField();
                break;
            case STEP_ENTER_USER_NAME:
                // Local minimum of 4 characters, then a server check; a false or failed check
                // leaves the step and shows the busy-username message in orange.
                if (enterData.length() >= 4) {
                    RequestHelper.getInstance().checkUsernameAvailability(enterData, result -> {
                        if (getActivity() == null || isDetached()) return;
                        if (result) {
                            mUserData.username = enterData;
                            mSignInStep = SignInSteps.STEP_ENTER_PASSWORD;
                            updateSignInState();
                            clearEnterDataField();
                        } else {
                            setMistake(getString(R.string.lgn_invalid_username), ContextCompat.getColor(requireContext(),
                                    R.color.lgn_mistake_orange), true, getString(R.string.lgn_username_busy));
                        }
                        changeNextButtonState(true);
                    }, error -> {
                        if (getActivity() == null || isDetached()) return;
                        setMistake(getString(R.string.lgn_invalid_username), ContextCompat.getColor(requireContext(),
                                R.color.lgn_mistake_orange), true, getString(R.string.lgn_username_busy));
                        changeNextButtonState(true);
                    });

                    changeNextButtonState(false);
                } else {
                    Toast.makeText(getActivity(),
                            getString(R.string.lgn_username_mistake),
                            Toast.LENGTH_SHORT).show();
                }
                break;
            // Advances only when the text watcher's last setMistake call cleared
            // isInvalidPassword; for example "abc12" is rated invalid at five characters, so Next
            // does nothing here.
            case STEP_ENTER_PASSWORD:
                    if (!isInvalidPassword) {
                        mUserData.password = enterData;
                        mSignInStep = SignInSteps.STEP_CONFIRM_PASSWORD;
                        updateSignInState();
                        clearEnterDataField();
                    }
                break;
            case STEP_CONFIRM_PASSWORD:
                // Exact string comparison with the password stored at the previous step; a
                // mismatch shows the not-matching message and stays on this step.
                if (!mUserData.password.equals(enterData)) {
                    setMistake(getString(R.string.lgn_conf_password),
                            ContextCompat.getColor(requireContext(), R.color.lgn_mistake_orange), true,
                            getString(R.string.lng_confirm_password_error_password_not_match));
                } else {
                    setMistake(getString(R.string.lgn_conf_password),
                            ContextCompat.getColor(requireContext(), android.R.color.white),
                            true,
                            getString(R.string.lgn_conf_pass_mistake));
                    mUserData.confirmPassword = enterData;
                    // Newsletter is stored as 1 when the box is checked and 0 otherwise.
                    mUserData.newsletter = mNewsLetter.isChecked() ? 1 : 0;
                    // The icon's on-screen y coordinate is captured now and handed to
                    // SelectPhotoFragment when the terms screen reports type 11.
                    int[] point = new int[2];
                    mSignInIcon.getLocationOnScreen(point);

                    // Opens the terms screen; its callback type decides the next fragment, with 11
                    // continuing to photo selection and 12 or 13 opening the legal details for
                    // that type.
                    addFragment(TermsOfUseFragment.Companion.newInstance(true, (type) -> {
                        switch (type) {
                            case 11:
                                addFragment(SelectPhotoFragment.newInstance(point[1], mUserData), true);
                                break;
                            case 12:
                            case 13:
                                // The legal-details email action opens sendEmailDialog with the
                                // same type code, which selects the document key sent.
                                addFragment(LegalDetailsFragment.Companion.newInstance(
                                        "Live", true, type, (onReadCallback) -> {
                                        }, (emailOnSendCallback) -> {
                                            sendEmailDialog(type);
                                        }), true);
                                break;
                        }

                    }), true);
                    hideKeyboard();
                    break;
                }
        }
        // Keeps the containers in step with the flow: any step past email shows the sign-up panel.
        // While an email check is pending the step is still email, so the swap happens in the
        // success callback.
        if (mSignInStep != SignInSteps.STEP_ENTER_EMAIL) {
            if (mSignInContainer.getVisibility() != View.VISIBLE) {
                mLogInContainer.setVisibility(View.GONE);
                mSignInContainer.setVisibility(View.VISIBLE);
            }
        } else {
            mLogInContainer.setVisibility(View.VISIBLE);
            mSignInContainer.setVisibility(View.GONE);
        }
    }

    /**
     * Sends the ISO3 country code of the configuration locale; the box is shown in every outcome,
     * checked for a non-EU answer and unchecked for an EU answer or an error.
     */
    private void isEUCountry() {
        String iso3Country = getResources().getConfiguration().locale.getISO3Country();
        RequestHelper.getInstance().isEUCountry(iso3Country, isEU -> {
            mNewsLetter.setVisibility(View.VISIBLE);
            //opt out of email list or not
            mNewsLetter.setChecked(!isEU);
        }, error -> {
            mNewsLetter.setVisibility(View.VISIBLE);
            mNewsLetter.setChecked(false);
        });
    }

    /**
     * Asks before sending; on confirm it posts the user's email, username, the document key for
     * the code and the device language, then shows a sent dialog on a true result and an error
     * dialog on false or failure.
     */
    private void sendEmailDialog(int code){
        new AlertDialog.Builder(requireContext())
                .setMessage(R.string.terms_send_question)
                .setPositiveButton(R.string.menu_send, (dialog, which) ->
                        RequestHelper.getInstance().sendPolicy(mUserData.email, mUserData.username,
                                UtilKt.getDocumentKey(requireContext(), code), Locale.getDefault().getLanguage(),
                                success -> {
                                    if (getActivity() == null || isDetached()) return;
                                    if (success) {
                                        DialogBuilder.showEmailSentDialog(requireContext(), code, mUserData.email, null);
                                    } else {
                                        DialogBuilder.showEmailSendingErrorDialog(requireContext(), null);
                                    }
                                }, error -> {
                                    if (getActivity() == null || isDetached()) return;
                                    DialogBuilder.showEmailSendingErrorDialog(requireContext(), null);
                                })
                )
                .setNegativeButton(R.string.menu_cancel, null)
                .show();
    }

    /**
     * Login is two submits: the first stores the username and switches the field to the password
     * step, the second sends both values to the server.
     */
    private void doNextLoginStep(String enterData) {
        switch (mLoginStep) {
            case STEP_ENTER_USER_NAME:
                // INVISIBLE rather than GONE hides the state buttons while keeping their layout
                // space.
                mButtonContainer.setVisibility(View.INVISIBLE);
                mUserData.username = enterData;
                mLoginStep = LoginSteps.STEP_ENTER_PASSWORD;
                updateLoginState();
                clearEnterDataField();
                mForgotView.setVisibility(View.GONE);
                // Reuses the sign-up step panel to show the password icon and label during login.
                showPasswordUI(true);
                break;
            case STEP_ENTER_PASSWORD:
                mUserData.password = enterData;

                // A non-cancelable dialog blocks the screen until the login callback dismisses it.
                ProgressDialog progressDialog = new ProgressDialog(getActivity(), R.style.Theme_AppTheme_DialogTheme_Alert);
                progressDialog.setMessage(getString(R.string.progress_dialog_log_in_message));
                progressDialog.setCancelable(false);
                progressDialog.show();

                // On success the server user is mapped into a User, credentials, user id and user
                // are stored in AuthManager, and the dashboard replaces this fragment.
                RequestHelper.getInstance().logInUser(mUserData, result -> {
                    if (getActivity() != null && !isDetached()) {
                        progressDialog.dismiss();
                        User user = new User();
                        result.user.map(user);

                        //saving username and password for BasicAuth
                        AuthManager.saveBasicAuth(mUserData.username, mUserData.password);
                        AuthManager.setUserId(result.user.userId);
                        AuthManager.setUser(user);

                        hideKeyboard();
                        changeFragment(DashBoardFragment.newInstance(), true, false);
                    }
                }, error -> {
                    if (getActivity() != null && !isDetached()) {
                        progressDialog.dismiss();
                        // A NoConnectionError shows the no-internet message; any other error is
                        // reported as a wrong username or password.
                        if (error instanceof NoConnectionError) {
                            showErrorMessage(getString(R.string.error), getString(R.string.no_internet_connection));
                        } else {
                            showErrorMessage(getString(R.string.error),
                                    getString(R.string.lgn_or_password_incorrect));
                        }
                    }
                });
                break;
        }
    }

    /**
     * Resets the three panel views to white without touching their text or isInvalidPassword;
     * returns early once detached, since requireContext would throw without a context.
     */
    private void clearMistake() {
        if (isDetached()) {
            return;
        }
        int color = ContextCompat.getColor(requireContext(), android.R.color.white);
        mSignInAction.setTextColor(color);
        mSignInError.setTextColor(color);
        mSignInIcon.setTextColor(color);
    }

    /**
     * Colors and labels the step panel; with isInvalidInput true the suggestion line shows
     * suggestionText in the same color, otherwise it is blanked.
     */
    private void setMistake(String mainText, int color, boolean isInvalidInput, String suggestionText) {
        mSignInAction.setTextColor(color);
        mSignInAction.setText(mainText);
        mSignInIcon.setTextColor(color);
        if (isInvalidInput) {
            mSignInError.setText(suggestionText);
            mSignInError.setTextColor(color);
        } else {
            // A single space blanks the line while keeping it non-empty; its color is left
            // unchanged.
            mSignInError.setText(" ");
        }
        // Runs on each call, including username and confirmation checks, so the last caller
        // decides whether the password step may advance.
        this.isInvalidPassword = isInvalidInput;
    }

    /**
     * Password step: masked input, toolbar shown for back navigation with skip hidden. Username
     * step: visible text, the stored username restored, toolbar hidden, state buttons and forgot
     * link shown.
     */
    private void updateLoginState() {
        if (mLoginStep == LoginSteps.STEP_ENTER_PASSWORD) {
            mEnterEditText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
            mToolbar.setVisibility(View.VISIBLE);
            mToolbar.getMenu().findItem(R.id.action_skip).setVisible(false);
        } else {
            // The visible-password variation plus no-suggestions flag shows plain text without
            // keyboard suggestions.
            mEnterEditText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
            mEnterEditText.setText(mUserData.username);
            mToolbar.setVisibility(View.GONE);
            mToolbar.getMenu().findItem(R.id.action_skip).setVisible(true);
            mButtonContainer.setVisibility(View.VISIBLE);
            mForgotView.setVisibility(View.VISIBLE);
        }
        // The font is applied after setInputType because switching to a password type can reset
        // the field's typeface.
        mEnterEditText.setTypeface(ResourcesCompat.getFont(requireContext(), R.font.merriweather_regular));
        mEnterEditText.setHint(mLoginStep.getHintText());
    }

    /**
     * Sets the field's input type per step, then shows the step panel and toolbar for steps past
     * email, or restores the login container and state buttons for the email step.
     */
    private void updateSignInState() {
        if (mSignInStep == SignInSteps.STEP_ENTER_PASSWORD || mSignInStep == SignInSteps.STEP_CONFIRM_PASSWORD) {
            mEnterEditText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        } else if (mSignInStep == SignInSteps.STEP_ENTER_FIRST_NAME || mSignInStep == SignInSteps.STEP_ENTER_LAST_NAME){
            // Hiding and then showing the keyboard makes it pick up the new input type; name steps
            // also capitalize each word.
            hideKeyboard();
            showKeyboard(mEnterEditText);
            mEnterEditText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD | InputType.TYPE_TEXT_FLAG_CAP_WORDS);
        } else if (mSignInStep == SignInSteps.STEP_ENTER_EMAIL) {
            mEnterEditText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
            hideKeyboard();
            showKeyboard(mEnterEditText);
        } else {
            mEnterEditText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
        }
        mEnterEditText.setTypeface(ResourcesCompat.getFont(requireContext(), R.font.merriweather_regular));
        mEnterEditText.setHint(mSignInStep.getHintText());
        // Skip visibility follows the step's isSkipButton, so only the name steps offer it.
        if (mSignInStep != SignInSteps.STEP_ENTER_EMAIL) {
            mToolbar.setVisibility(View.VISIBLE);
            mSignInIcon.setText(mSignInStep.getIcon());
            mSignInAction.setText(mSignInStep.getMainText());
            // Without a suggestion for the step, the error line keeps its previous text.
            if (mSignInStep.getSuggestionText() != -1) {
                mSignInError.setText(mSignInStep.getSuggestionText());
            }
            mToolbar.getMenu().findItem(R.id.action_skip).setVisible(mSignInStep.isSkipButton());
            mButtonContainer.setVisibility(View.GONE);
        } else {
            mToolbar.setVisibility(View.GONE);
            mButtonContainer.setVisibility(View.VISIBLE);
            mLogInContainer.setVisibility(View.VISIBLE);
            mSignInContainer.setVisibility(View.GONE);
        }
    }

    /**
     * Refills the field with the value stored for a step when navigating back; the confirmation
     * step has no case and leaves the field as it is.
     */
    private void setSignInDataByStep() {
        switch (mSignInStep) {
            case STEP_ENTER_EMAIL:
                mEnterEditText.setText(mUserData.email);
                break;
            case STEP_ENTER_FIRST_NAME:
                mEnterEditText.setText(mUserData.firstName);
                break;
            case STEP_ENTER_LAST_NAME:
                mEnterEditText.setText(mUserData.lastName);
                break;
            case STEP_ENTER_USER_NAME:
                mEnterEditText.setText(mUserData.username);
                break;
            case STEP_ENTER_PASSWORD:
                mEnterEditText.setText(mUserData.password);
                break;
        }
    }

    private void clearEnterDataField() {
        mEnterEditText.setText("");
    }

    /**
     * Full match against Android's built-in email-address pattern.
     */
    private boolean validateEmail(String email) {
        return Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }

    /**
     * Live feedback while typing: the cross icon follows whether the field has text, and in
     * sign-up state the password and username steps are rated on each change.
     */
    private class EnteredDataTextWatcher implements TextWatcher {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {

            // The cross is INVISIBLE rather than GONE for an empty field so the layout does not
            // shift.
            mCrossIcon.setVisibility(TextUtils.isEmpty(s) ? View.INVISIBLE : View.VISIBLE);

            if (mCurrentState != State.STATE_SING_IN) {
                // only sign-up input is validated while typing
            } else if (mSignInStep == SignInSteps.STEP_ENTER_PASSWORD) {
                // An empty password resets the label and the six-character hint, marks the input
                // invalid, then whitens the panel.
                if (s.length() == 0) {
                    setMistake(getString(R.string.lgn_enter_password),
                            ContextCompat.getColor(requireContext(), android.R.color.white),
                            true,
                            getString(R.string.lgn_pass_mistake));
                    clearMistake();
                } else {
                    // Examples: "abc" is invalid (orange, six-character hint), "abcdef" weak,
                    // "abcdefghi" good, "Abcdefgh1" strong; only the invalid rating keeps
                    // isInvalidPassword true.
                    switch(PasswordUtils.getPasswordStrength(s.toString())) {
                        case PasswordUtils.PASSWORD_GOOD:
                            setMistake(getString(R.string.lgn_good_password),
                                    ContextCompat.getColor(requireContext(), R.color.lgn_mistake_light_green),
                                    false,
                                    "");
                            break;
                        case PasswordUtils.PASSWORD_WEAK:
                            setMistake(getString(R.string.lgn_weak_password),
                                    ContextCompat.getColor(requireContext(), R.color.lgn_mistake_yellow),
                                    false,
                                    "");
                            break;
                        case PasswordUtils.PASSWORD_STRONG:
                            setMistake(getString(R.string.lgn_strong_password),
                                    ContextCompat.getColor(requireContext(), R.color.lgn_mistake_green),
                                    false,
                                    "");
                            break;
                        case PasswordUtils.PASSWORD_INVALID:
                            setMistake(getString(R.string.lgn_invalid_password),
                                    ContextCompat.getColor(requireContext(), R.color.lgn_mistake_orange),
                                    true,
                                    getString(R.string.lgn_mist_six_or_more_char));
                            break;
                    }
                }
            } else if (mSignInStep == SignInSteps.STEP_ENTER_USER_NAME) {
                // An empty username resets the label to white and blanks the suggestion line.
                if (s.length() == 0) {
                    setMistake(getString(R.string.lgn_enter_username),
                            ContextCompat.getColor(requireContext(), android.R.color.white),
                            true,
                            "");
                    clearMistake();
                } else {
                    // "ab" fails on length and "john_doe" on the underscore; both turn the label
                    // orange and disable Next, while a valid name whitens it and re-enables Next.
                    switch(UsernameUtils.validateUsername(s.toString())) {
                        case UsernameUtils.USER_NAME_VALID:
                            setMistake(getString(R.string.lgn_enter_username),
                                    ContextCompat.getColor(requireContext(), android.R.color.white),
                                    true,
                                    "");
                            changeNextButtonState(true);
                            break;
                        // This code leaves the panel and the Next button unchanged.
                        case UsernameUtils.USER_NAME_CONTAINS_INAPPROPRIATE_WORDS:
                            break;
                        case UsernameUtils.USER_NAME_CONTAINS_SPECIAL_CHARS:
                            setMistake(getString(R.string.lgn_invalid_username),
                                    ContextCompat.getColor(requireContext(), R.color.lgn_mistake_orange),
                                    true,
                                    getString(R.string.lgn_username_special_char_mistake));
                            changeNextButtonState(false);
                            break;
                        case UsernameUtils.USER_NAME_LENGTH_NOT_ENOUGH:
                            setMistake(getString(R.string.lgn_invalid_username),
                                    ContextCompat.getColor(requireContext(), R.color.lgn_mistake_orange),
                                    true,
                                    getString(R.string.lgn_username_count_mistake));
                            changeNextButtonState(false);
                            break;
                    }
                }
            } else {
                // Remaining steps whiten the panel; on the confirmation step the label and hint
                // are also reset on each keystroke, replacing an earlier mismatch message.
                clearMistake();
                if(mSignInStep == SignInSteps.STEP_CONFIRM_PASSWORD) {
                    setMistake(getString(R.string.lgn_conf_password),
                            ContextCompat.getColor(requireContext(), android.R.color.white),
                            true,
                            getString(R.string.lgn_conf_pass_mistake));
                }
            }
        }
    }

    private void changeNextButtonState(boolean isEnable) {
        mNextButton.setEnabled(isEnable);
    }

    /**
     * Swaps between the login container and the step panel; INVISIBLE keeps the hidden one's
     * layout space.
     */
    private void showPasswordUI(boolean show) {
        if (show) {
            mLogInContainer.setVisibility(View.INVISIBLE);
            mSignInContainer.setVisibility(View.VISIBLE);
            mSignInIcon.setText(SignInSteps.STEP_ENTER_PASSWORD.getIcon());
            mSignInAction.setText(SignInSteps.STEP_ENTER_PASSWORD.getMainText());
        } else {
            mLogInContainer.setVisibility(View.VISIBLE);
            mSignInContainer.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Clears the field; the text watcher then hides the cross icon.
     */
    private class OnCrossIconClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            mEnterEditText.setText("");
        }
    }

    /**
     * Resets only the chosen flow's step, discards all entered data and redraws the screen for the
     * new state.
     */
    private class OnStateButtonClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {

            switch (v.getId()) {
                case R.id.login_log_in_btn:
                    mCurrentState = State.STATE_LOG_IN;
                    mLoginStep = LoginSteps.STEP_ENTER_USER_NAME;
                    break;
                case R.id.login_sign_up_btn:
                    mCurrentState = State.STATE_SING_IN;
                    mSignInStep = SignInSteps.STEP_ENTER_EMAIL;
                    break;
            }
            mUserData = new UserData();
            mEnterEditText.setText("");
            updateUiForCurrentState();
        }
    }

    /**
     * Dispatches Next: recovery mode sends the email; otherwise the trimmed text goes to the
     * current flow's step handler.
     */
    private class OnNextButtonClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            String enterData = mEnterEditText.getText().toString().trim();

            // Recovery needs a non-empty email; username recovery sends the email only, password
            // recovery also sends mForgotUsername.
            if (mForgotStep != null) {
                String email = mEnterEditText.getText().toString().trim();

                if (email.isEmpty()) {
                    Toast.makeText(getActivity(),
                            getString(R.string.lgn_enter_email),
                            Toast.LENGTH_SHORT).show();
                } else {
                    switch (mForgotStep) {
                        case STEP_FORGOT_USERNAME:
                            RequestHelper.getInstance().forgotUsername(result -> {
                                if(result != null && getActivity() != null && !isDetached()) {
                                    hideKeyboard();
                                    addFragment(RestoreUserNamePasswordFragment.newInstance(1, result), true);
                                    goToLoginStep();
                                }
                            }, email, error -> {
                                if(error != null && error.getMessage() != null && getActivity() != null) {
                                    ExceptionHandler.validateErrorDialog(error, getActivity());
                                }
                            });
                            break;
                        case STEP_FORGOT_PASSWORD:
                            // A non-null result opens the restore screen (1 for username, 2 for
                            // password) and leaves recovery mode; errors with a message go to
                            // ExceptionHandler's dialog.
                            RequestHelper.getInstance().forgotUserPass(result -> {
                                if(result != null && getActivity() != null && !isDetached()) {
                                    hideKeyboard();
                                    addFragment(RestoreUserNamePasswordFragment.newInstance(2, result), true);
                                    goToLoginStep();
                                }
                            }, mForgotUsername, email, error -> {
                                if(error != null && error.getMessage() != null && getActivity() != null) {
                                    ExceptionHandler.validateErrorDialog(error, getActivity());
                                }
                            });
                            break;
                    }
                }

            } else {
                // Empty text is accepted only for the two sign-up name steps; otherwise it shows
                // the fill-all-fields toast.
                if (!TextUtils.isEmpty(enterData) // Any
                        || ((mCurrentState == State.STATE_SING_IN) // Sign In
                        && (mSignInStep == SignInSteps.STEP_ENTER_FIRST_NAME
                        || mSignInStep == SignInSteps.STEP_ENTER_LAST_NAME))) { // Only first and last names
                    switch (mCurrentState) {
                        case STATE_LOG_IN:
                            mForgotUsername = enterData;
                            doNextLoginStep(enterData);
                            break;
                        case STATE_SING_IN:
                            doNextSignInStep(enterData);
                            break;
                    }
                } else {
                    Toast.makeText(getActivity(),
                            getString(R.string.fill_all_fields),
                            Toast.LENGTH_LONG).show();
                }
            }
        }
    }

    /**
     * At the login password step, password recovery needs a recorded username; after recreation
     * mForgotUsername is empty because it is not saved, so the toast asks for the username.
     */
    private class OnForgotButtonClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            if (mLoginStep.equals(LoginSteps.STEP_ENTER_PASSWORD) && TextUtils.isEmpty(mForgotUsername)) {
                Toast.makeText(getActivity(), getString(R.string.lgn_enter_your_username), Toast.LENGTH_SHORT).show();
            } else {
                doForgotClicked();
            }
        }
    }

    /**
     * Switches the layout into recovery mode, then picks the recovery step from the login step.
     */
    private void doForgotClicked() {
        mForgotView.setVisibility(View.GONE);
        mToolbar.setVisibility(View.VISIBLE);
        mButtonContainer.setVisibility(View.GONE);
        mLogInContainer.setVisibility(View.GONE);
        mSignInContainer.setVisibility(View.VISIBLE);

        // Only the login state picks a recovery step; updateUiForCurrentState hides the forgot
        // link in sign-up.
        if (mCurrentState.equals(State.STATE_LOG_IN)) {
            switch (mLoginStep) {
                case STEP_ENTER_USER_NAME:
                    mForgotStep = ForgotSteps.STEP_FORGOT_USERNAME;
                    updateForgotStep();
                    break;
                case STEP_ENTER_PASSWORD:
                    mForgotStep = ForgotSteps.STEP_FORGOT_PASSWORD;
                    updateForgotStep();
                    break;
            }
        }
    }

    /**
     * Shows the recovery step's icon, title and instructions in white, with skip hidden and an
     * email hint on the field.
     */
    private void updateForgotStep() {
        mToolbar.getMenu().findItem(R.id.action_skip).setVisible(false);
        mSignInIcon.setText(mForgotStep.getIcon());
        mSignInAction.setText(mForgotStep.getMainText());

        mSignInError.setText(mForgotStep.getSuggestionText());
        mSignInError.setVisibility(View.VISIBLE);
        mSignInError.setTextColor(Color.WHITE);

        mEnterEditText.setHint(mForgotStep.getHintText());
        // Password recovery clears the field and switches to plain text input; username recovery
        // leaves the field's text as it is.
        if (mForgotStep.equals(ForgotSteps.STEP_FORGOT_PASSWORD)) {
            mEnterEditText.setText("");
            mEnterEditText.setInputType(InputType.TYPE_CLASS_TEXT);
        }
        mEnterEditText.setTypeface(ResourcesCompat.getFont(requireContext(), R.font.merriweather_regular));
    }

    /**
     * Rates a username with integer codes: 0 valid, negative values for the failures.
     */
    private static class UsernameUtils {
        static final int USER_NAME_VALID = 0;
        static final int USER_NAME_CONTAINS_INAPPROPRIATE_WORDS = -1;
        static final int USER_NAME_CONTAINS_SPECIAL_CHARS = -2;
        static final int USER_NAME_LENGTH_NOT_ENOUGH = -3;

        static int validateUsername(String input) {
            int res = USER_NAME_VALID;
            int length = input.length();
            // With CASE_INSENSITIVE the class rejects anything other than ASCII letters of either
            // case, digits and spaces.
            Pattern p = Pattern.compile("[^a-z0-9 ]", Pattern.CASE_INSENSITIVE);

            //too short/long
            if (length < 4 || length > 50) {
                // Length is checked first and covers both bounds: "a_" reports length, not the
                // underscore, and a 51-character name also reports this code.
                res = USER_NAME_LENGTH_NOT_ENOUGH;
                return res;
            } else if (p.matcher(input).find()) {
                res = USER_NAME_CONTAINS_SPECIAL_CHARS;
                return res;
            }

            return res;
        }
    }

    /**
     * Rates a password as invalid, weak, good or strong from its length and character classes.
     */
    private static class PasswordUtils {
        static final int PASSWORD_INVALID = -2;
        static final int PASSWORD_WEAK = -1;
        static final int PASSWORD_GOOD = 0;
        static final int PASSWORD_STRONG = 1;

        static int getPasswordStrength(String input) {
            int res = PASSWORD_GOOD;
            String passBase = input;
            int length = passBase.length();
            // Any character other than an ASCII letter, digit or space counts as special; spaces
            // do not.
            Pattern p = Pattern.compile("[^a-z0-9 ]", Pattern.CASE_INSENSITIVE);

            //too short/long
            if (length < 6 || length > 50) {
                // Example: a 5-character or a 51-character password is invalid regardless of
                // content.
                res = PASSWORD_INVALID;
                return res;
            }
            // short password is weak when it has no upper case letter, digit or special char
            else if (length < 9){
                // Six to eight characters: weak only without any uppercase letter, digit or
                // special character, so "abcdefgh" is weak and "abcdefg1" good.
                if ((lastIndexOfUCL(passBase) == -1)
                    && (!passBase.matches(".*\\d.*"))
                    && (!p.matcher(passBase).find())) {
                    res = PASSWORD_WEAK;
                    return res;
                }
            } else {
                // Nine or more characters earn one point each for a special character, an
                // uppercase letter and a digit; "password1" scores 1 and stays good, "Password1"
                // scores 2 and is strong.
                int score = 0;
                score += p.matcher(passBase).find()?1:0;
                score += lastIndexOfUCL(passBase)==-1?0:1;
                score += passBase.matches(".*\\d.*")?1:0;

                if (score >=2) {
                    res = PASSWORD_STRONG;
                    return res;
                }
            }

            return res;
        }

        /**
         * Scans from the end and returns the index of the last uppercase character, or -1 when
         * there is none; "aBcD" gives 3, and callers only compare the result with -1.
         */
        static int lastIndexOfUCL(String input) {
            int i;

            for (i=input.length()-1; i>=0; i--) {
                if (Character.isUpperCase(input.charAt(i))) {
                    return i;
                }
            }
            return -1;
        }
    }
}
