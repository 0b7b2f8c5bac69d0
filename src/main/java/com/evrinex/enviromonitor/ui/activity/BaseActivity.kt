/*
 * Base class for activities: it sends back presses to fragments first, swaps or stacks fragments
 * in two containers, pops the back stack in several ways, and logs the user out. onResume and
 * onPause keep isPaused current. The immediate-pop methods check isPaused and isFinishing and skip
 * the pop when either is set. Transactions commit with state loss allowed, so they do not fail
 * when run after state is saved.
 */
package com.evrinex.enviromonitor.ui.activity

import android.content.Intent
import android.view.WindowManager
import android.view.inputmethod.InputMethodManager
import android.widget.EditText

import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager

import com.evrinex.enviromonitor.R
import com.evrinex.enviromonitor.application.ThisApplication
import com.evrinex.enviromonitor.auth.AuthManager
import com.evrinex.enviromonitor.managers.WiringDiagramDownloadManager
import com.evrinex.enviromonitor.ui.fragments.BaseFragment
import com.evrinex.enviromonitor.ui.fragments.login.LoginActivity
import com.evrinex.login.preferences.LoginPreferences

/**
 *
 * All activities should extend BaseActivity
 * In case we need to customize navigational behaviour
 *
 *
 */
abstract class BaseActivity : AppCompatActivity() {

    private var isPaused: Boolean = false

    // If fragment is not able to process back press - remove from backstack
    override fun onBackPressed() {
        // The first BaseFragment whose onBackPressed returns true consumes the event and ends the
        // loop; the default handling runs only when no fragment does.
        var isProcessedBack = false
        for (fragment in supportFragmentManager.fragments)
            if (fragment is BaseFragment && fragment.onBackPressed()) {
                isProcessedBack = true
                break
            }
        if (!isProcessedBack) super.onBackPressed()
    }

    override fun onResume() {
        isPaused = false
        super.onResume()
    }

    override fun onPause() {
        isPaused = true
        super.onPause()
    }

    /**
     * Passes animate as false, so replaceFragment never animates.
     */
    private fun changeFragment(fragment: Fragment, addToBackstack: Boolean) {
        changeFragment(fragment, false, addToBackstack)
    }

    /**
     * Replaces one Fragment by another
     *
     *  @param fragmetn : Fragment to display
     *  @param animate : Animate or not transaction between fragments
     *  @param addToBackstack : Add Fragment to backstack or not
     */
    fun changeFragment(fragmetn: Fragment, animate: Boolean, addToBackstack: Boolean) {
        val transaction = supportFragmentManager.beginTransaction()
        if (animate) transaction.setCustomAnimations(
            R.anim.enter,
            R.anim.exit,
            R.anim.pop_enter,
            R.anim.pop_exit
        )
        // The fragment's class name is the transaction tag and, when stacked, the back-stack entry
        // name.
        transaction.replace(R.id.fragmentContainer, fragmetn, fragmetn.javaClass.name)
        if (addToBackstack) transaction.addToBackStack(fragmetn.javaClass.name)
        transaction.commitAllowingStateLoss()
    }

    /**
     * Add Fragment over another one inside container
     */
    private fun changeAddFragment(id: Int, fragment: Fragment, addToBackstack: Boolean) {
        // Unlike changeFragment, this path skips the transaction once the activity is destroyed.
        if (isDestroyed) {
            return
        }
        val transaction = supportFragmentManager.beginTransaction()
        transaction.setCustomAnimations(
            R.anim.enter,
            R.anim.exit,
            R.anim.pop_enter,
            R.anim.pop_exit
        )
        // add keeps the current secondary fragment and stacks the new one above it, always with
        // animations.
        transaction.add(id, fragment, fragment.javaClass.name)
        if (addToBackstack) transaction.addToBackStack(fragment.javaClass.name)
        transaction.commitAllowingStateLoss()
    }

    fun replaceFragment(fragment: Fragment, addToBackstack: Boolean) {
        changeFragment(fragment, addToBackstack)
    }

    fun addFragment(fragment: Fragment, addToBackstack: Boolean) {
        changeAddFragment(R.id.fragmentContainerSecondary, fragment, addToBackstack)
    }

    fun popBackStackToDashboard() {
        // The loop count is the entry count read at the start; each pass skipped while paused or
        // finishing leaves one entry on the stack.
        for (i in 1..supportFragmentManager.backStackEntryCount) {
            // check if activity state is paused or stopped
            // we call always executePendingTransactions() inside popBackStackImmediate()
            // which causes "Can't commit transaction after onSaveInstanceState" error
            if(!isPaused && !isFinishing)
                supportFragmentManager.popBackStackImmediate()
        }
    }

    fun popBackStackImmediate() {
        // A null name with the inclusive flag schedules removal of every entry; popBackStack runs
        // later, not at once, and is not guarded by isPaused.
        supportFragmentManager.popBackStack(null,FragmentManager.POP_BACK_STACK_INCLUSIVE)
    }

    fun popBackStack(count: Int) {
        // A count of zero or less gives an empty range, so nothing is popped.
        for (i in 1..count) {
            if(!isPaused && !isFinishing)
                supportFragmentManager.popBackStackImmediate()
        }
    }

    fun popBackStackToFragment(fragmentTo: Class<*>) {
        var isDone = false
        while (!isDone) {
            val fragment = supportFragmentManager.findFragmentById(R.id.fragmentContainerSecondary)
            // Stops when the secondary container is empty or its fragment's class is fragmentTo or
            // a supertype of it; paused, finishing or a failed pop (empty stack) also ends the
            // loop.
            if (fragment == null || fragment.javaClass.isAssignableFrom(fragmentTo)) {
                isDone= true
            } else  {
                if(isPaused || isFinishing || !supportFragmentManager.popBackStackImmediate())
                    isDone = true
            }
        }
    }

    fun hideKeyboard() {

        if(isDestroyed) return

        val inputMethodManager: InputMethodManager =
            getSystemService(INPUT_METHOD_SERVICE) as InputMethodManager

        val view = this.currentFocus
        // The window token is used only when the focused view is an EditText or subclass;
        // otherwise the window's soft input mode is set to always hidden.
        if (view != null && view.windowToken != null && EditText::class.java.isAssignableFrom(view::class.java)) inputMethodManager.hideSoftInputFromWindow(
            view.windowToken,
            0
        )
        else window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN)

    }

    fun logOut() {

        // Without stored credentials nothing is released, so a second call does nothing.
        if (!AuthManager.isUserCredentialsExist()) return

        //Release data repository
        ThisApplication.get().dataRepository.release()
        AuthManager.clearBasicAuth(this)
        LoginPreferences.setUserId(this, 0)
        WiringDiagramDownloadManager.getInstance().release()
        // The keyboard is hidden before finish(), while the activity is not yet destroyed, since
        // hideKeyboard returns early after that.
        hideKeyboard()
        finish()
        startActivity(
            Intent(this, LoginActivity::class.java)
        )
    }


}
