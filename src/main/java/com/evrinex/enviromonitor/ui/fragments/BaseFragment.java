/*
 * A base for the app's fragments that fixes the order of setup hooks that subclasses fill in.
 * onCreate calls initData, onCreateView inflates the layout id that the subclass returns, and
 * onViewCreated calls initComponents, then initComponentsWithData, then hides the soft keyboard.
 * Navigation helpers forward fragment replacement, adding and back-stack pops to the hosting
 * BaseActivity, and skip the call when there is no activity or the fragment is detached. Keyboard
 * helpers and an error dialog builder cover shared UI chores, and onBackPressed lets a subclass
 * claim the back press.
 */
package com.evrinex.enviromonitor.ui.fragments;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import androidx.annotation.IdRes;
import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import com.evrinex.enviromonitor.services.LoggingService;
import com.evrinex.enviromonitor.ui.activity.BaseActivity;

public abstract class BaseFragment extends Fragment {

    public static final String TAG = "BaseFragment";

    /**
     * Delay in milliseconds that showKeyboard waits before asking for the keyboard.
     */
    public static final int DEFAULT_ANIMATION_DURATION = 300;

    /**
     * Created in initData, so a subclass that overrides initData without calling super leaves this
     * null.
     */
    protected LoggingService loggingService;

    @Override
    public void onCreate(@Nullable final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // No view exists yet at this point, so initData overrides should only prepare non-view
        // state.
        initData(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull final LayoutInflater inflater, @Nullable final ViewGroup container, @Nullable final Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager attaches the returned view itself.
        return inflater.inflate(setContentView(), container, false);
    }

    @Override
    public void onViewCreated(@NonNull final View view, @Nullable final Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Views are looked up first so that initComponentsWithData can fill them.
        initComponents(view);
        initComponentsWithData();
        hideKeyboard();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Closing the keyboard as the view goes away keeps it from staying open over the next
        // screen.
        hideKeyboard();
    }

    /**
     * Subclasses return the layout resource that onCreateView inflates; the method itself applies
     * nothing.
     */
    @LayoutRes
    protected abstract int setContentView();

    protected void initData(@Nullable final Bundle savedInstanceState) {
        loggingService = new LoggingService();
    }

    protected abstract void initComponents(@NonNull final View view);

    protected void initComponentsWithData() {}

    /**
     * Returns null when the fragment has no host, and throws ClassCastException if the host is not
     * a BaseActivity.
     */
    protected BaseActivity getMainActivity() {
        return (BaseActivity) getActivity();
    }

    protected void changeFragment(@NonNull final Fragment fragment, final boolean addToBackstack) {
        if (getMainActivity() != null) {
            getMainActivity().replaceFragment(fragment, addToBackstack);
        }
    }

    protected void changeFragment(@NonNull final Fragment fragment, final boolean animate, final boolean addToBackstack) {
        if (getMainActivity() != null) {
            getMainActivity().changeFragment(fragment, animate, addToBackstack);
        }
    }

    protected void addFragment(@IdRes final int containerId, @NonNull final Fragment fragment, final boolean addToBackstack) {
        if (getMainActivity() != null && !isDetached()) {
            getMainActivity().addFragment(fragment, addToBackstack);
        }
    }

    protected void addFragment(@NonNull final Fragment fragment, final boolean addToBackstack) {
        if (getMainActivity() != null && !isDetached()) {
            getMainActivity().addFragment(fragment, addToBackstack);
        }
    }

    protected void popBackstackToDashboard() {
        if (getActivity() != null && !isDetached()) {
            getMainActivity().popBackStackToDashboard();
        }
    }

    protected void popBackStack() {
        if (getActivity() != null && !isDetached()) {
            getMainActivity().popBackStackImmediate();
        }
    }

    protected void popBackstactToFragment(final Class clazz) {
        if (getActivity() != null && !isDetached()) {
            getMainActivity().popBackStackToFragment(clazz);
        }
    }

    /**
     * The count goes unchanged to the activity, which decides how many entries to pop.
     */
    protected void popBackstack(final int count) {
        if (getActivity() != null && !isDetached()) {
            getMainActivity().popBackStack(count);
        }
    }

    protected void hideKeyboard() {
        // If the focused view is an EditText attached to a window, the keyboard is hidden for that
        // window. Otherwise the activity window's soft input mode is set to always hidden.
        if (getActivity() != null && !isDetached()) {
            InputMethodManager imm = (InputMethodManager) getMainActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            View v = getMainActivity().getCurrentFocus();
            if (v != null && v.getWindowToken() != null && EditText.class.isAssignableFrom(v.getClass())) {
                imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
            } else {
                getMainActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
            }
        }
    }

    /**
     * This variant has no activity or detached checks, so it must only be called while attached.
     */
    protected void hideKeyboard(@NonNull final View view) {
        InputMethodManager imm = (InputMethodManager) getMainActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    protected void showKeyboard(final EditText editText) {
        // The request waits DEFAULT_ANIMATION_DURATION (300 ms) so the view can settle. Any
        // exception inside the delayed call, such as the activity being gone by then, is logged
        // rather than thrown.
        if (editText != null && getActivity() != null && !isDetached()) {
            editText.postDelayed(() -> {
                try {
                    final InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.showSoftInput(editText, InputMethodManager.SHOW_FORCED);
                } catch (Exception e) {
                    Log.e(TAG, "Can't show soft keyboard");
                }

            }, DEFAULT_ANIMATION_DURATION);
        }
    }

    /**
     * Shows a single OK button that only dismisses the dialog.
     */
    protected void showErrorMessage(@NonNull final String title, @Nullable final String message) {
        showErrorMessage(title, message, null);
    }

    protected void showErrorMessage(@NonNull final String title, @Nullable final String message, @Nullable final DialogInterface.OnClickListener onClickListener) {
        // requireActivity throws IllegalStateException when the fragment is not attached.
        final AlertDialog.Builder builder = new AlertDialog.Builder(requireActivity());
        builder.setTitle(title);
        builder.setMessage(message);
        builder.setPositiveButton(android.R.string.ok, onClickListener);
        builder.show();
    }

    /**
     * Returns false, meaning the back press is not handled here; subclasses return true when they
     * handle it themselves.
     */
    public boolean onBackPressed() {
        return false;
    }

    protected void logOut() {
        if (getActivity() != null && !isDetached()) {
            ((BaseActivity) getActivity()).logOut();
        }
    }
}
