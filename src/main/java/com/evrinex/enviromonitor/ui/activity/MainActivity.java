/*
 * Hosts the app's main screen: on first creation it shows the dashboard fragment, and it relays
 * its lifecycle events and activity results to the Bluetooth helper's lifecycle callback whenever
 * one is set. While the activity is started, it listens on the local broadcast bus for an
 * auth-error action and logs out when one arrives. Activity results are also passed to every
 * fragment that is currently added.
 */
package com.evrinex.enviromonitor.ui.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.WindowManager;

import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.evrinex.commonble.bluetooth.BluetoothHelper;
import com.evrinex.enviromonitor.R;
import com.evrinex.enviromonitor.application.ThisApplication;
import com.evrinex.enviromonitor.auth.AuthManager;
import com.evrinex.enviromonitor.ui.fragments.dashboard.DashBoardFragment;

public class MainActivity extends BaseActivity {

    /**
     * Action name that senders must use with LocalBroadcastManager to make this activity log out;
     * the receiver below filters on it.
     */
    public static String AUTH_ERROR_BROADCAST = "AUTH_ERROR_BROADCAST";

    private final BroadcastReceiver authErrorReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The action is checked again even though the IntentFilter already limits delivery to
            // this action.
            if (TextUtils.equals(intent.getAction(), AUTH_ERROR_BROADCAST)) {
                logOut();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // Only on a fresh start, because after recreation the fragment manager restores the
        // existing dashboard and adding another would duplicate it.
        if (savedInstanceState == null) {
            changeFragment(DashBoardFragment.newInstance(), false, false);
        }
        // With stored credentials the keyboard stays hidden and the window pans instead of
        // resizing.
        if (AuthManager.INSTANCE.isUserCredentialsExist()) {
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN |
                    WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        }
        // Init runs before the first callback lookup so that onCreate can be forwarded right away;
        // each lifecycle hook below repeats the null check because no callback may be registered.
        BluetoothHelper.getInstance().init();
        if (BluetoothHelper.getInstance().getContextLifecycleCallback() != null) {
            BluetoothHelper.getInstance().getContextLifecycleCallback().onCreate();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (BluetoothHelper.getInstance().getContextLifecycleCallback() != null) {
            BluetoothHelper.getInstance().getContextLifecycleCallback().onResume();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Registered in onStart and removed in onStop, so an auth error logs out only while the
        // activity is visible; broadcasts sent while it is stopped are not received.
        LocalBroadcastManager.getInstance(this)
                .registerReceiver(authErrorReceiver, new IntentFilter(AUTH_ERROR_BROADCAST));
    }

    @Override
    protected void onStop() {
        super.onStop();
        LocalBroadcastManager.getInstance(this).unregisterReceiver(authErrorReceiver);
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (BluetoothHelper.getInstance().getContextLifecycleCallback() != null) {
            BluetoothHelper.getInstance().getContextLifecycleCallback().onPause();
        }
    }

    @Override
    protected void onDestroy() {
        // Releases the upload service and notifies Bluetooth before super.onDestroy tears down the
        // activity.
        ThisApplication.get().releaseUploadService();
        if (BluetoothHelper.getInstance().getContextLifecycleCallback() != null) {
            BluetoothHelper.getInstance().getContextLifecycleCallback().onDestroy();
        }
        super.onDestroy();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (BluetoothHelper.getInstance().getContextLifecycleCallback() != null) {
            BluetoothHelper.getInstance().getContextLifecycleCallback()
                    .onActivityResult(this, requestCode, resultCode, data);
        }
        // Forwards the result to each fragment that is added and not detached, so fragments whose
        // own requests started the result can handle it.
        for (Fragment fragment : getSupportFragmentManager().getFragments()) {
            if (fragment != null && !fragment.isDetached() && fragment.isAdded()) {
                fragment.onActivityResult(requestCode, resultCode, data);
            }
        }
    }

}
