/*
 * Lets the user choose between an internal and an external antenna for one device and sends that
 * choice over the network. initData reads the device id, name and current type from the arguments.
 * initComponents binds the two option rows and their check markers. initComponentsWithData then
 * shows the starting selection, wires the row clicks and the save item, and subscribes to the
 * repository's callback stream. The reply arrives later through onResponse, which either pops back
 * after a short delay or shows an error; onDestroyView drops the subscription.
 */
package com.evrinex.enviromonitor.ui.fragments.device.antenna

import android.os.Bundle
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView
import com.evrinex.enviromonitor.R
import com.evrinex.enviromonitor.application.ThisApplication
import com.evrinex.enviromonitor.repository.DataRepository
import com.evrinex.enviromonitor.ui.fragments.TitledFragment
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers

class SelectAntennaTypeFragment : TitledFragment() {
    /**
     * Holds the repository callback subscription so onDestroyView can end it; without that,
     * replies could still reach onResponse after the view is gone.
     */
    private val compositeDisposable = CompositeDisposable()

    private var sDid: String? = null
    private var deviceName: String? = null
    /**
     * Starts as the raw argument, which may be null or any string. setInternalType and
     * setExternalType then overwrite it with one of the two constants.
     */
    private var antennaType: String? = null

    override fun initData(savedInstanceState: Bundle?) {
        super.initData(savedInstanceState)
        arguments?.let {
            sDid = it.getString(SelectAntennaTypeFragment.ARG_S_DID)
            deviceName = it.getString(SelectAntennaTypeFragment.ARG_DEVICE_NAME)
            antennaType = it.getString(SelectAntennaTypeFragment.ARG_ANTENNA_TYPE)
        }
    }

    private lateinit var antennaTypeInternalLayout: RelativeLayout
    private lateinit var antennaTypeExternalLayout: RelativeLayout
    private lateinit var antennaTypeInternalRadioButton: TextView
    private lateinit var antennaTypeExternalRadioButton: TextView

    override fun initComponents(view: View) {
        super.initComponents(view)
        antennaTypeInternalLayout = view.findViewById(R.id.antenna_type_internal)
        antennaTypeExternalLayout = view.findViewById(R.id.antenna_type_external)

        // Both rows use the same child ids, so each lookup is scoped to its own row to get two
        // distinct markers.
        antennaTypeInternalRadioButton = antennaTypeInternalLayout.findViewById(R.id.radio_checked)
        antennaTypeExternalRadioButton = antennaTypeExternalLayout.findViewById(R.id.radio_checked)
    }

    override fun initComponentsWithData() {
        super.initComponentsWithData()


        val antennaTypeInternalLabel: TextView = antennaTypeInternalLayout.findViewById(R.id.item_name)
        antennaTypeInternalLabel.setText(R.string.em_select_antenna_type_internal)

        val antennaTypeExternalLabel: TextView = antennaTypeExternalLayout.findViewById(R.id.item_name)
        antennaTypeExternalLabel.setText(R.string.em_select_antenna_type_external)

        // Any value other than "external", including null, starts with internal selected; for
        // example, null leads to setInternalType and antennaType becomes "internal".
        if (antennaType == SelectAntennaTypeFragment.TYPE_EXTERNAL) {
            setExternalType()
        } else {  // internal or other
            setInternalType()
        }

        antennaTypeInternalLayout.setOnClickListener {
            setInternalType()
        }

        antennaTypeExternalLayout.setOnClickListener {
            setExternalType()
        }

        // Returning false reports the menu click as not consumed, even for save.
        mToolbar.setOnMenuItemClickListener { item ->
            if (item.itemId == R.id.action_save) {
                nextClicked()
            }

            false
        }

        // Every repository reply comes through this one stream, whatever operation produced it;
        // onResponse picks out the reply for this screen.
        val responseDisposable = ThisApplication.get().dataRepository.callback
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe { callback: DataRepository.RepositoryCallback -> onResponse(callback) }

        compositeDisposable.add(responseDisposable)
    }

    private fun setInternalType() {
        antennaType = SelectAntennaTypeFragment.TYPE_INTERNAL
        // INVISIBLE hides the marker but keeps its space in the row layout.
        antennaTypeInternalRadioButton.visibility = View.VISIBLE
        antennaTypeExternalRadioButton.visibility = View.INVISIBLE
    }

    private fun setExternalType() {
        antennaType = SelectAntennaTypeFragment.TYPE_EXTERNAL
        antennaTypeInternalRadioButton.visibility = View.INVISIBLE
        antennaTypeExternalRadioButton.visibility = View.VISIBLE
    }

    override fun getScreenTitle(): String {
        return deviceName ?: ""
    }

    override fun setContentView(): Int {
        return R.layout.antenna_select_type_fragment
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // clear() disposes the subscription but leaves the container usable, so a recreated view
        // can add a new one in initComponentsWithData.
        compositeDisposable.clear()
    }

    /**
     * Sends nothing when sDid is null. The outcome is not returned here; it arrives asynchronously
     * in onResponse.
     */
    private fun nextClicked() {
        sDid?.let {
            // Anything not equal to "external" is sent as "internal", so only the two constants
            // ever reach meshAntenna.
            val newAntennaType = if (antennaType == SelectAntennaTypeFragment.TYPE_EXTERNAL)
                SelectAntennaTypeFragment.TYPE_EXTERNAL
            else
                SelectAntennaTypeFragment.TYPE_INTERNAL

            ThisApplication.get().dataRepository.network.meshAntenna(it, newAntennaType)
        }
    }

    private fun onResponse(callback: DataRepository.RepositoryCallback) {
        // Ignores replies that arrive while detached or without an activity, and replies for any
        // other operation id.
        if (activity != null && !isDetached && callback.operationId == 1034) {
            var showError = true

            if (!callback.hasError() && callback.data != null) {
                // This cast expects a Boolean payload for this operation; data of another type
                // would throw a ClassCastException.
                val success = callback.data as Boolean

                if (success) {
                    // Pops one back-stack entry after 500 ms, posted through a view of this
                    // fragment.
                    antennaTypeInternalLayout.postDelayed({ popBackstack(1) }, 500L)
                    showError = false
                }
            }

            // The error is shown when the reply carries an error, has null data, or reports false.
            if (showError) {
                showErrorMessage(getString(R.string.em_select_antenna_type_error_title), getString(R.string.em_select_antenna_type_error_details))
            }
        }
    }

    companion object {
        private const val ARG_S_DID = "arg_s_did"
        private const val ARG_DEVICE_NAME = "arg_device_name"
        private const val ARG_ANTENNA_TYPE = "arg_antenna_type"

        /**
         * These values are compared against the argument and sent to meshAntenna.
         */
        const val TYPE_INTERNAL = "internal"
        const val TYPE_EXTERNAL = "external"

        /**
         * Creates the fragment with the given device and antenna type arguments.
         */
        fun newInstance(sDid: String, deviceName: String, antennaType: String?): SelectAntennaTypeFragment {
            val fragment = SelectAntennaTypeFragment()
            val args = Bundle()
            args.putString(ARG_S_DID, sDid)
            args.putString(ARG_DEVICE_NAME, deviceName)
            args.putString(ARG_ANTENNA_TYPE, antennaType)
            fragment.arguments = args
            return fragment
        }
    }
}
