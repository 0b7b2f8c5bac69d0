/*
 * Shows the step that asks the user to power on the gateway. The screen has an animated overlay
 * image and a next button, which adds the Bluetooth step to the secondary container with the
 * back-stack flag set. The running animator is kept in a field so that setting it up again first
 * cancels the old one, and permission results are passed on to EasyPermissions.
 */
package com.evrinex.enviromonitor.ui.fragments.device.connect

import android.animation.ObjectAnimator
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.ImageView
import com.evrinex.enviromonitor.R
import com.evrinex.enviromonitor.ui.fragments.TitledFragment
import pub.devrel.easypermissions.EasyPermissions

/**
 * On this screen user are instructed how to power on weather gateway.
 */
class InstallGatewayPowerFragment : TitledFragment() {

    /**
     * Kept only so the previous animation can be cancelled. It stays null until
     * setupImageAnimation first runs.
     */
    private var alphaAnimator: ObjectAnimator? = null

    private lateinit var nextButton: Button

    private lateinit var overlayImage: ImageView

    override fun getScreenTitle(): String {
        return getString(R.string.em_add_ip_gateway_title)
    }

    override fun setContentView(): Int {
        return R.layout.install_ip_gateway_power
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // overlayImage is lateinit and is assigned only in initComponents, so initComponents must
        // have run by this point or the access throws.
        setupImageAnimation()
    }

    override fun initComponents(view: View) {
        super.initComponents(view)
        nextButton = view.findViewById(R.id.next_button)
        overlayImage = view.findViewById(R.id.step_overlay_image)
        nextButton.setOnClickListener { nextScreen() }
    }

    override fun initComponentsWithData() {
        super.initComponentsWithData()
        mToolbar.menu.findItem(R.id.action_faq).isVisible = false
    }

    private fun nextScreen() {
        addFragment(R.id.fragmentContainerSecondary, InstallGatewayBluetoothFragment.newInstance(), true)
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // After the base handling, passes the result to EasyPermissions with this fragment as the
        // receiver.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this)
    }

    private fun setupImageAnimation() {
        // Cancelling first stops two animators from running on the same view when this runs again.
        alphaAnimator?.cancel()
        alphaAnimator = AlphaAnimator.setupImageViewBlinkAnimation(overlayImage)
    }

    companion object {
        fun newInstance(): InstallGatewayPowerFragment {
            val args = Bundle()
            val fragment = InstallGatewayPowerFragment()
            // The Bundle is empty because this screen reads no arguments.
            fragment.arguments = args
            return fragment
        }
    }
}
