/*
 * Hosts LibraryFragment in single-select mode and turns its selection into this activity's result
 * for the activity that started it.
 */
package com.evrinex.enviromonitor.ui.fragments.login

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.evrinex.enviromonitor.R
import com.evrinex.enviromonitor.gallery.LibraryFragment
import solnero.android.altoros.solnero.databinding.LibraryActivityBinding

/**
 * Lets the user pick one picture from the device's library (the sign-up photo): hosts the
 * picker and returns the chosen picture's Uri as the result's data. Leaving without a choice
 * returns RESULT_CANCELED.
 */
class LibraryActivity : AppCompatActivity(), LibraryFragment.OnImageSelectedListener {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val binding = LibraryActivityBinding.inflate(layoutInflater)
        setContentView(binding.root)
        // On recreation the fragment manager restores the picker itself; adding it again would
        // stack a second one.
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction()
                .add(R.id.library_layout, LibraryFragment.newInstance(LibraryFragment.SINGLE_SELECT, true))
                .commit()
        }
    }

    /** The picker leaves through onBackPressed right after this, which finishes with the result. */
    override fun onImageSelected(imageUri: List<Uri>?) {
        // Only the first Uri is returned. A null or empty list sets no result, so the caller gets
        // RESULT_CANCELED.
        if (!imageUri.isNullOrEmpty()) {
            setResult(Activity.RESULT_OK, Intent().setData(imageUri[0]))
        }
    }
}
