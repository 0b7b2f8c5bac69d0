/*
 * Lets the user pick a transmitter ID for an existing device and save it over the network.
 * initData reads the device key and any current ID, initComponents finds the views, and
 * initComponentsWithData sets up the Save item, the ID list and a subscription to the repository
 * callback stream. Save stays hidden until an ID is tapped. The matching callback then either
 * shows an error or posts a fragment result and closes the screen.
 */
package com.evrinex.enviromonitor.ui.fragments.device.create.weatherstation

import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.evrinex.enviromonitor.R
import com.evrinex.enviromonitor.application.ThisApplication
import com.evrinex.enviromonitor.repository.DataRepository
import com.evrinex.enviromonitor.repository.INetwork
import com.evrinex.enviromonitor.ui.adapters.SelectIdAdapter
import com.evrinex.enviromonitor.ui.fragments.TitledFragment
import com.evrinex.enviromonitor.ui.fragments.device.details.AddNotesFragment
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers

class EditWeatherStationIdFragment : TitledFragment(), SelectIdAdapter.OnIdClickListener {

    private var deviceKey: String? = null
    /**
     * Starts as the ID from the arguments, if any, and is replaced on each tap; Save is only shown
     * after a tap, so it is set when the request reads it.
     */
    private var checkedId: Int? = null
    private lateinit var deviceTypeRecycler: RecyclerView
    private lateinit var selectDeviceTypeView: TextView
    private lateinit var selectIdContainer: View

    private val compositeDisposable = CompositeDisposable()

    companion object {
        private const val ARG_DEVICE_DID = "arg_s_did"
        private const val ARG_TX_ID = "arg_tx_id"

        @JvmStatic
        fun newInstance(deviceKey: String?, txId: String?): EditWeatherStationIdFragment {
            val fragment = EditWeatherStationIdFragment()
            val args = Bundle()
            args.putString(ARG_DEVICE_DID, deviceKey)
            args.putString(ARG_TX_ID, txId)
            fragment.arguments = args
            return fragment
        }
    }

    override fun initData(savedInstanceState: Bundle?) {
        super.initData(savedInstanceState)

        if (arguments != null) {
            deviceKey = requireArguments().getString(ARG_DEVICE_DID)

            if (!requireArguments().getString(ARG_TX_ID).isNullOrEmpty()) {
                checkedId = arguments?.getString(ARG_TX_ID)!!.toInt()
            }
        }
    }

    override fun setContentView(): Int {
        return R.layout.fragment_weatherstation_device_type
    }

    override fun initComponents(view: View) {
        super.initComponents(view)

        selectDeviceTypeView = view.findViewById(R.id.select_device_text)
        deviceTypeRecycler = view.findViewById(R.id.sensor_suites_recycler)
        selectIdContainer = view.findViewById(R.id.select_id_container)
    }

    override fun initComponentsWithData() {
        super.initComponentsWithData()

        // The shared next action is relabelled as Save and hidden until onIdClick reveals it.
        mToolbar.menu.findItem(R.id.action_next).title = getString(R.string.common_save)
        mToolbar.menu.findItem(R.id.action_next).isVisible = false
        mToolbar.setOnMenuItemClickListener { item ->
            if (item.itemId == R.id.action_next) {
                updateTxIdRequest(AddNotesFragment.updateDeviceKey(deviceKey!!))
                return@setOnMenuItemClickListener true
            }
            return@setOnMenuItemClickListener false
        }
        selectIdContainer.visibility = View.VISIBLE
        selectDeviceTypeView.setText(R.string.wl_ww_advanced_transmitter_id_message)

        deviceTypeRecycler.adapter = SelectIdAdapter(this, checkedId)
        addCallbackListener()
    }

    private fun addCallbackListener() {
        // Subscribed on the IO scheduler and delivered on the main thread; the disposable is kept
        // so that onDestroyView can end it.
        compositeDisposable.add(
            ThisApplication.get().dataRepository
                .callback
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe { callback: DataRepository.RepositoryCallback -> onResponse(callback) }
        )
    }

    /**
     * The outcome arrives later through the callback stream and is handled in onResponse.
     */
    private fun updateTxIdRequest(deviceKey: String) {
        val network: INetwork = ThisApplication.get().dataRepository.network
        network.updateSensorTxId(deviceKey, checkedId!!)
    }

    override fun getScreenTitle(): String {
        return getString(R.string.wl_ww_advanced_change_id)
    }

    override fun onIdClick(id: Int) {
        checkedId = id
        mToolbar.menu.findItem(R.id.action_next).isVisible = true
    }

    private fun onResponse(callback: DataRepository.RepositoryCallback) {
        // Callbacks can arrive after the fragment has lost its activity, when UI calls would fail.
        if (activity == null || isDetached) return
        // The stream is shared, so only callbacks with operation ID 1039 are handled here.
        if (callback.operationId != 1039) return

        if (callback.hasError()) {
            showErrorMessage(getString(R.string.common_error), callback.e.message)
        } else {
            // Listeners for this key on the parent fragment manager get an empty bundle before one
            // back stack entry is popped.
            parentFragmentManager.setFragmentResult("request_transmitter_id", Bundle())
            mainActivity.popBackStack(1)
        }
    }

    override fun onDestroyView() {
        // clear disposes the subscription but leaves the container usable, so a recreated view can
        // subscribe again.
        compositeDisposable.clear()
        super.onDestroyView()
    }
}
