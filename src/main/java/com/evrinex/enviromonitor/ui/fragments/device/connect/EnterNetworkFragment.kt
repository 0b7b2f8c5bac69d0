/*
 * Collects Wi-Fi credentials for a device being set up and hands them to the next step of the
 * connection flow. Its arguments, read in onViewCreated, carry device data whose network info
 * decides the layout: with a known network name, the name field is reused as a single password
 * field; otherwise both name and password fields are used. On Next, the input is trimmed,
 * length-checked and written back into that network info. The data then goes either to a
 * configuring dialog, whose result comes back through onInstallFlowFinished, or to a custom DNS
 * screen. The other arguments are only passed on to those later screens.
 */
package com.evrinex.enviromonitor.ui.fragments.device.connect

import android.os.Bundle
import android.text.Editable
import android.text.InputType
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.Fragment
import com.evrinex.enviromonitor.R
import com.evrinex.enviromonitor.api.response.Gateway
import com.evrinex.enviromonitor.domain.device.Device
import com.evrinex.enviromonitor.domain.dto.WLGateway
import com.evrinex.enviromonitor.ui.fragments.TitledFragment

class EnterNetworkFragment : TitledFragment(), ConfiguringNetworkFragment.InstallCallback {
    /**
     * True from onCreate until the view is destroyed, so focus and keyboard are requested only on
     * the first view after creation. A view rebuilt from the back stack runs onViewCreated again
     * without onCreate, so this stays false.
     */
    private var justCreated: Boolean = false
    private lateinit var enterNetworkPassDescription: TextView
    private lateinit var enterNetworkEdit: EditText
    private lateinit var enterPassEdit: EditText
    private lateinit var enterPassClean: TextView
    private lateinit var enterNetworkClear: TextView
    private lateinit var nextButton: Button
    private var mConnectionType: InstallGatewayBluetoothFragment.ConnectionType? = null
    /**
     * Its network info is read to choose the layout and is then overwritten with the entered name
     * and password before being handed on.
     */
    private var mDeviceData: WWData? = null
    private var wlGateway: WLGateway? = null
    private var isEditMode = false
    private var deviceKey: String? = null
    private var isReplaceFlow = false
    private var gateway: Gateway? = null
    private var deviceType: Device.DeviceType? = null

    /**
     * Shows the clear button beside the network field only while that field holds text. It is
     * attached only in initData and detached in onDestroyView.
     */
    private val textWatcher = object : TextWatcher {
        override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {

        }

        override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
            enterNetworkClear.visibility = if (s.isEmpty()) View.GONE else View.VISIBLE
        }

        override fun afterTextChanged(s: Editable) {

        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        justCreated = true
    }

    override fun setContentView(): Int {
        return R.layout.ww_enter_network
    }

    override fun getScreenTitle(): String {
        return getString(R.string.wl_ww_enter_network)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initView(view)
        if (arguments != null) {
            // This cast fails on a missing connection type. newInstance takes it as non-null, but
            // deviceType (read below) is nullable there and uses the same kind of cast.
            mConnectionType =
                arguments?.getSerializable(FRAGMENT_CONNECTION_TYPE) as InstallGatewayBluetoothFragment.ConnectionType
            mDeviceData = arguments?.getParcelable(FRAGMENT_DATA)
            wlGateway = arguments?.getParcelable(ARG_WL_GATEWAY)
            isEditMode = arguments?.getBoolean(ARG_EDIT_MODE)!!
            isReplaceFlow = arguments?.getBoolean(ARG_IS_REPLACE)!!
            deviceKey = arguments?.getString(ARG_DEVICE_KEY)
            gateway = arguments?.getParcelable(ARG_GATEWAY)
            deviceType = requireArguments().getSerializable(ARG_DEVICE_TYPE) as Device.DeviceType
            // Only a known, non-empty network name switches the screen to password-only mode;
            // otherwise the layout keeps both fields.
            if (mDeviceData != null && mDeviceData?.networkInfo != null && !mDeviceData?.networkInfo?.name.isNullOrEmpty()) {
                initData()
            }
        }
    }

    private fun initView(view: View) {
        enterNetworkPassDescription = view.findViewById(R.id.enter_network_password_description)
        enterNetworkEdit = view.findViewById(R.id.enter_network_edit)
        enterPassEdit = view.findViewById(R.id.enter_pass_edit)
        enterPassClean = view.findViewById(R.id.enter_pass_clear)
        enterNetworkClear = view.findViewById(R.id.enter_network_clear)
        nextButton = view.findViewById(R.id.next_button)
        enterNetworkClear.setOnClickListener { onClearNetworkClick() }
        enterPassClean.setOnClickListener { onClearPassClick() }
        nextButton.setOnClickListener {
            onNextButtonClick()
        }
    }

    /**
     * Detaches the watcher and hides the keyboard before the view goes away, and clears
     * justCreated so a rebuilt view does not grab focus again.
     */
    override fun onDestroyView() {
        enterNetworkEdit.removeTextChangedListener(textWatcher)
        hideKeyboard(enterNetworkEdit)
        justCreated = false
        super.onDestroyView()
    }

    /**
     * Fills the description with the known network name through the format string, then hides the
     * separate password field and its clear button.
     */
    private fun initData() {
        enterNetworkPassDescription.text =
            String.format(
                getString(R.string.wl_ww_enter_pass_for_wifi),
                mDeviceData?.networkInfo?.name
            )
        enterNetworkPassDescription.visibility = View.VISIBLE
        enterPassEdit.visibility = View.GONE
        enterPassClean.visibility = View.GONE
        enterNetworkClear.visibility = View.GONE
        // Turns the network field into a password field; setting a password input type can change
        // the field's typeface, so the typeface is copied from the description below.
        enterNetworkEdit.inputType = InputType.TYPE_TEXT_VARIATION_PASSWORD or InputType.TYPE_CLASS_TEXT
        enterNetworkEdit.setHint(R.string.wl_ww_enter_password_here)
        enterNetworkEdit.typeface = enterNetworkPassDescription.typeface
        enterNetworkEdit.addTextChangedListener(textWatcher)
        if (justCreated) {
            enterNetworkEdit.requestFocus()
            showKeyboard(enterNetworkEdit)
        }
    }

    override fun initComponentsWithData() {
        super.initComponentsWithData()
        // This screen hides the FAQ action from the toolbar menu.
        mToolbar.menu.findItem(R.id.action_faq).isVisible = false
    }

    private fun onClearNetworkClick() {
        enterNetworkEdit.setText("");
    }

    private fun onClearPassClick() {
        enterPassEdit.setText("");
    }

    private fun onNextButtonClick() {
        val networkName: String
        val password: String
        // Without a known SSID both fields are shown; otherwise the single field holds the password
        if (TextUtils.isEmpty(mDeviceData!!.networkInfo.name)) {
            // trim { it <= ' ' } strips leading and trailing spaces and control characters; for
            // example, two spaces, Home and a newline become just Home.
            networkName = enterNetworkEdit.text.toString().trim { it <= ' ' }
            password = enterPassEdit.text.toString().trim { it <= ' ' }
        } else {
            networkName = mDeviceData!!.networkInfo.name
            password = enterNetworkEdit.text.toString().trim { it <= ' ' }
        }
        // The name is checked before the password, so only the first failing check is reported; a
        // 33-character name shows the SSID error even if the password is also bad.
        if (!validateNetworkName(networkName)) {
            showErrorMessage(getString(R.string.wl_error_network_ssid_too_long))
        } else if (!validatePassword(password)) {
            showErrorMessage(getString(R.string.wl_error_network_password_too_long))
        } else {
            if (!TextUtils.isEmpty(password)) {
                mDeviceData?.networkInfo?.password = password
            }
            mDeviceData?.networkInfo?.name = networkName
            hideKeyboard()
            // Network type 1 opens the configuring dialog in childFragmentManager with this
            // fragment as its callback and the literal 1 as an argument. Any other type goes to
            // the custom DNS screen, which also receives gateway and deviceType.
            if (mDeviceData?.networkInfo!!.networkType == 1) {
                val dialog = ConfiguringNetworkFragment.newInstance(
                    wlGateway,
                    mConnectionType,
                    mDeviceData,
                    1,
                    isEditMode,
                    deviceKey
                )
                dialog.setInstallCallback(this)
                dialog.show(childFragmentManager, ConfiguringNetworkFragment::class.java.name)
            } else {
                addFragment(
                    WWCustomDNSFragment.newInstance(mConnectionType, mDeviceData, wlGateway, isEditMode, gateway, deviceType),
                    true
                )
            }
        }
    }

    /**
     * Called by the configuring dialog when it ends. An error opens the connection test screen
     * with the device id and error code; success opens the installed screen with the gateway id,
     * where error is always false.
     */
    override fun onInstallFlowFinished(
        error: Boolean,
        errorCode: Short,
        gatewayLID: String?,
        sDid: String?,
    ) {
        if (error) {
            addFragment(
                ConnectionTestFragment.newInstance(sDid, errorCode, false, deviceType),
                true
            )
        } else {
            addFragment(GatewayInstalledFragment.newInstance(gatewayLID, error, isEditMode, isReplaceFlow, gateway), true)
        }
    }

    /**
     * Accepts 1 to 32 characters, counted by String.length after trimming, so null or empty fails
     * and a 33-character name is rejected.
     */
    private fun validateNetworkName(networkName: String?): Boolean {
        return !TextUtils.isEmpty(networkName) && networkName!!.length <= 32
    }

    /**
     * Accepts 1 to 64 characters, so an empty password is rejected and a 65-character one shows
     * the password-too-long message.
     */
    private fun validatePassword(password: String?): Boolean {
        return !TextUtils.isEmpty(password) && password!!.length <= 64
    }

    /**
     * Shows a plain error dialog whose OK button only dismisses it.
     */
    private fun showErrorMessage(errorMessage: String) {
        val builder = AlertDialog.Builder(requireContext())
        builder.setTitle(R.string.common_error)
        builder.setMessage(errorMessage)
        builder.setPositiveButton(android.R.string.ok, null)
        builder.show()
    }

    companion object {
        private const val FRAGMENT_CONNECTION_TYPE = "fragment_connection_type"
        private const val FRAGMENT_DATA = "fragment_data"
        private const val ARG_WL_GATEWAY = "wl_gateway"
        private const val ARG_EDIT_MODE = "edit_mode"
        private const val ARG_DEVICE_KEY = "device_key"
        private const val ARG_IS_REPLACE = "is_replace"
        private const val ARG_GATEWAY = "gateway"
        private const val ARG_DEVICE_TYPE = "device_type"

        /**
         * Packs each argument into the Bundle under the keys above, so the fragment can be
         * restored with them. onViewCreated reads them back by the same keys, and null values are
         * stored as given.
         */
        fun newInstance(
            wlGateway: WLGateway?,
            type: InstallGatewayBluetoothFragment.ConnectionType,
            wwData: WWData?,
            editMode: Boolean,
            deviceKey: String?,
            isReplaceFlow: Boolean,
            gateway: Gateway?,
            deviceType: Device.DeviceType?
        ): Fragment {
            val fragment = EnterNetworkFragment()
            val args = Bundle()
            args.putParcelable(ARG_WL_GATEWAY, wlGateway)
            args.putSerializable(FRAGMENT_CONNECTION_TYPE, type)
            args.putParcelable(FRAGMENT_DATA, wwData)
            args.putBoolean(ARG_EDIT_MODE, editMode)
            args.putString(ARG_DEVICE_KEY, deviceKey)
            args.putBoolean(ARG_IS_REPLACE, isReplaceFlow)
            args.putParcelable(ARG_GATEWAY, gateway)
            args.putSerializable(ARG_DEVICE_TYPE, deviceType)
            fragment.arguments = args
            return fragment
        }
    }
}
