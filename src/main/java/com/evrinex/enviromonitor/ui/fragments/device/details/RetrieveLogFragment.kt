/*
 * Shows a device's log-retrieval status and downloads the device's logs over Bluetooth into local
 * files, then hands the result to the upload service. After the arguments are read, initDevice
 * loads the gateway or node from the repository, builds the progress Overlay and then watches the
 * stored RetrievedLog; initState turns its statuses into the icon, texts and buttons. A retrieve
 * tap checks the Bluetooth link, asking ConnectDialogFragment to connect when needed, and
 * startRetrieveLog then runs WLBluetoothFlowManager with a listener that writes each received
 * chunk to a file, requests the next entry and updates progress. The standard system log is
 * fetched first and the configuration dump second, each into its own file; when the flow ends the
 * log is marked DONE and uploaded.
 */
package com.evrinex.enviromonitor.ui.fragments.device.details

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import android.util.Log
import android.view.View
import android.widget.Button
import android.widget.ProgressBar
import android.widget.TextView

import androidx.appcompat.app.AlertDialog
import androidx.interpolator.view.animation.FastOutSlowInInterpolator

import com.evrinex.commonble.bluetooth.BluetoothHelper
import com.evrinex.commonble.bluetooth.events.AbstractBleEvent
import com.evrinex.commonble.bluetooth.events.EventSysLog.EventSysLogOffset.BLOB_DATA
import com.evrinex.commonble.bluetooth.events.EventSysLog.EventSysLogOffset.DOCUMENT_LENGTH
import com.evrinex.commonble.bluetooth.events.EventSysLog.EventSysLogOffset.ENTRY_COUNT
import com.evrinex.commonble.bluetooth.events.EventSysLog.EventSysLogOffset.ENTRY_TOTAL
import com.evrinex.commonble.bluetooth.events.EventSysLog.EventSysLogOffset.REPORT_TYPE
import com.evrinex.commonble.bluetooth.transaction.WLBluetoothFlowManager
import com.evrinex.enviromonitor.R
import com.evrinex.enviromonitor.application.ThisApplication
import com.evrinex.enviromonitor.domain.device.Device
import com.evrinex.enviromonitor.domain.device.Device.DeviceType
import com.evrinex.enviromonitor.domain.device.RetrievedLog
import com.evrinex.enviromonitor.domain.device.RetrievedLog.ReportType.REPORT_TYPE_CONFIGURATION_DUMP_BINARY_LOG
import com.evrinex.enviromonitor.domain.device.RetrievedLog.ReportType.REPORT_TYPE_STANDARD_SYSTEM_LOG
import com.evrinex.enviromonitor.repository.dto.UpdateRetrieveLog
import com.evrinex.enviromonitor.ui.fragments.TitledFragment
import com.evrinex.enviromonitor.ui.fragments.device.getDeviceTypeName
import com.evrinex.enviromonitor.ui.fragments.device.connect.ConnectDialogFragment
import com.evrinex.enviromonitor.utils.DateUtils
import com.evrinex.enviromonitor.utils.FileUtils
import com.evrinex.login.preferences.LoginPreferences

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers

import java.io.IOException
import java.io.RandomAccessFile
import java.text.SimpleDateFormat
import java.util.Locale

/**
 * Besides its own buttons, the fragment takes ConnectDialogFragment's callbacks, so a successful
 * connection started from checkConnection continues straight into startRetrieveLog.
 */
class RetrieveLogFragment : TitledFragment(), ConnectDialogFragment.OnDeviceConnectedListener {

    /**
     * The three buttons are looked up in initComponents; setButtonVisibility dereferences them
     * with !!, so it must only run after that.
     */
    private var mRetrieve: Button? = null
    private var mRetry: Button? = null
    private var mSendPartialLog: Button? = null

    private lateinit var mIcon: TextView
    private lateinit var mTitle: TextView
    private lateinit var mDescription: TextView
    private lateinit var mDate: TextView

    private lateinit var mOverlayContainer: View
    /**
     * Built only once the device has loaded in initDevice, so callers that can run earlier, such
     * as onBackPressed, check isInitialized first.
     */
    private lateinit var mOverlay: Overlay

    /**
     * Bound to the main looper so that Bluetooth flow callbacks can hand UI work back to the main
     * thread.
     */
    private val mUI = Handler(Looper.getMainLooper())
    private lateinit var mDisposable: CompositeDisposable
    private lateinit var mSimpleDateFormat: SimpleDateFormat

    private var mDeviceKey: String? = null
    private var mDeviceType: DeviceType? = null
    /**
     * Assigned only in initDevice's subscriber; checkConnection guards against taps that come
     * before it is set.
     */
    private lateinit var mDevice: Device

    /**
     * Keeps the first RetrievedLog the repository emits; later emissions do not replace it, but
     * they still re-run initState with this instance.
     */
    private var mLog: RetrievedLog? = null

    override fun setContentView(): Int = R.layout.fragment_retrieve_log_fix

    override fun getScreenTitle(): String = getString(R.string.em_retrieve_log_settings_title, getDeviceTypeName(requireContext(), mDeviceType))

    override fun initData(savedInstanceState: Bundle?) {
        super.initData(savedInstanceState)
        // 12-hour clock with an AM/PM marker, in the device's default locale, used for the
        // received and last-sent dates.
        mSimpleDateFormat = SimpleDateFormat("MM-dd-yyyy hh:mm aa", Locale.getDefault())
        mDeviceKey = requireArguments().getString(FRAGMENT_DATA_DEVICE_KEY)
        // The type is passed as a Serializable by newInstance and may be null;
        // obtainDeviceAccessor then returns null and the screen pops itself.
        mDeviceType = requireArguments().getSerializable(FRAGMENT_DATA_DEVICE_TYPE) as DeviceType?
    }

    override fun initComponents(view: View) {
        super.initComponents(view)
        mOverlayContainer = view.findViewById(R.id.retrieve_log_ble_progress_overlay)

        mIcon = view.findViewById(R.id.retrieve_log_icon)
        mTitle = view.findViewById(R.id.retrieve_log_status_title)
        mDescription = view.findViewById(R.id.retrieve_log_status_description)
        mDate = view.findViewById(R.id.retrieve_log_status_date_time)

        mRetrieve = view.findViewById(R.id.retrieve_log_retrieve_button)
        mRetrieve?.setOnClickListener(mOnClickListener)
        mRetry = view.findViewById(R.id.retrieve_log_retrieve_retry_button)
        mRetry?.setOnClickListener(mOnClickListener)
        mSendPartialLog = view.findViewById(R.id.retrieve_log_retrieve_partial_log_button)
        mSendPartialLog?.setOnClickListener(mOnClickListener)
    }

    override fun initComponentsWithData() {
        super.initComponentsWithData()
        // Created here rather than at construction, so onDestroyView can only dispose it once this
        // step has run.
        mDisposable = CompositeDisposable()
        initDevice()
    }

    /**
     * Back always stops the Bluetooth flow and disconnects. While the overlay is showing, it also
     * fades the overlay out and consumes the press, so the screen stays open; otherwise the press
     * goes on to the parent handling.
     */
    override fun onBackPressed(): Boolean {
        if (::mOverlay.isInitialized && mOverlay.isVisible()) {
            mOverlay.hide()

            WLBluetoothFlowManager.getInstance().stop(true)
            BluetoothHelper.getInstance().disconnect()

            return true
        }

        WLBluetoothFlowManager.getInstance().stop(true)
        BluetoothHelper.getInstance().disconnect()

        return super.onBackPressed()
    }

    /**
     * Reached after ConnectDialogFragment, shown from checkConnection with this fragment as
     * target, reports a connection.
     */
    override fun onDeviceConnected() {
        startRetrieveLog()
    }

    override fun onDeviceNotFound() {

    }

    override fun onDestroyView() {
        // Disposing the repository subscriptions stops their callbacks from touching views that no
        // longer exist.
        mDisposable.dispose()
        super.onDestroyView()
    }

    /**
     * Loads the device first and only then subscribes to its RetrievedLog, because the Overlay
     * needs the device type and initState reads mLog.
     */
    private fun initDevice() {
        val accessor = obtainDeviceAccessor()

        if (accessor === null) {
            // Any type other than the three gateway kinds or Node has no loader, so the screen
            // leaves the back stack.
            popBackstack(1)
            return
        }

        mDisposable.add(accessor.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe {
                    mDevice = it
                    // The device type is force-unwrapped; the overlay picks gateway or node texts
                    // from it.
                    mOverlay = Overlay(mOverlayContainer, mDevice.deviceType!!)

                    mDisposable.let {
                        // The retrieved log is looked up by device key and the logged-in user's
                        // id, converted to Long.
                        it.add(ThisApplication.get().dataRepository.getRetrievedLog(mDeviceKey, LoginPreferences.getUserId(requireContext()).toLong())
                                .subscribeOn(Schedulers.io())
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribe { log ->
                                    if (mLog === null) {
                                        mLog = log
                                    }

                                    // With sendStatus 1 or 2 any running overlay is faded out and
                                    // initState(false) is used, which lets sendStatus 1 show the
                                    // received state; other values use initState(true), which
                                    // falls through to the default branch for sendStatus 1.
                                    if (mLog!!.sendStatus == 1 || mLog!!.sendStatus == 2) {
                                        mOverlay.hide()
                                        initState(false)
                                    } else {
                                        initState(true)
                                    }
                                })
                    }
                })
    }

    /**
     * Gateway, IP_Gateway and Quectel_Gateway all load through getGateway, Node through getNode;
     * null means the type cannot be shown here.
     */
    private fun obtainDeviceAccessor(): Observable<Device>? {
        val dataRepository = ThisApplication.get().dataRepository

        when (mDeviceType) {
            DeviceType.Gateway, DeviceType.IP_Gateway, DeviceType.Quectel_Gateway -> return dataRepository.getGateway(mDeviceKey)
            DeviceType.Node -> return dataRepository.getNode(mDeviceKey)
            else -> return null
        }
    }

    /**
     * The branches are checked in order and the first match wins. For example, a PENDING log with
     * sendStatus 3 shows the pending texts, hides Retrieve and offers Retry and Send partial log.
     * A log with sendStatus 2 shows the error icon with only Retrieve.
     */
    private fun initState(init: Boolean) {
        val deviceTypeName = if (mDeviceType === DeviceType.Gateway || mDeviceType === DeviceType.IP_Gateway || mDeviceType === DeviceType.Quectel_Gateway) {
            getString(R.string.em_gateway_title)
        } else {
            getString(R.string.em_node_title)
        }

        val iconText: String
        val titleText: String
        val descriptionText: String
        // Stays empty in the first three branches, so the date view shows no text there.
        var dateText = ""

        if (mLog === null || mLog!!.logStatus === RetrievedLog.LogStatus.NONE) {
            iconText = getString(R.string.em_ic_connection)
            titleText = getString(R.string.em_retrieve_log_retrieve_log_title, deviceTypeName)
            descriptionText = getString(R.string.em_retrieve_log_retrieve_log_message, deviceTypeName)

            setButtonVisibility(true, retry = false, send = false)
        } else if (mLog!!.logStatus === RetrievedLog.LogStatus.PENDING && mLog!!.sendStatus == 3) {
            iconText = getString(R.string.em_ic_connection)
            titleText = getString(R.string.em_retrieve_log_pending_log_title)
            descriptionText = getString(R.string.em_retrieve_log_pending_log_message)

            setButtonVisibility(false, retry = true, send = true)
        } else if (mLog!!.sendStatus == 2) {
            iconText = getString(R.string.em_ic_error)
            titleText = getString(R.string.em_retrieve_log_status_failed_title, deviceTypeName)
            descriptionText = getString(R.string.em_retrieve_log_status_failed_message, deviceTypeName)

            setButtonVisibility(true, retry = false, send = false)
        } else if (mLog!!.sendStatus == 1 && !init) {
            iconText = getString(R.string.em_ic_connection)
            titleText = getString(R.string.em_retrieve_log_log_received_title)

            dateText = mSimpleDateFormat.format(mLog!!.timestamp)

            descriptionText = getString(R.string.em_retrieve_log_log_received_description, deviceTypeName)

            setButtonVisibility(true, retry = false, send = false)

            mDate.visibility = View.VISIBLE
        } else {
            iconText = getString(R.string.em_ic_connection)
            titleText = getString(R.string.em_retrieve_log_retrieve_log_title, deviceTypeName)
            descriptionText = getString(R.string.em_retrieve_log_retrieve_log_message, deviceTypeName)

            dateText = getString(R.string.em_retrieve_log_last_log_sent_pattern, mSimpleDateFormat.format(mLog!!.timestamp))

            setButtonVisibility(true, retry = false, send = false)

            mDate.visibility = View.VISIBLE
        }

        mIcon.text = iconText
        mTitle.text = titleText
        mDescription.text = descriptionText
        mDate.text = dateText
    }

    private fun checkConnection() {
        // mDevice and mOverlay are set once the device loads; a tap before that is ignored.
        if (!::mDevice.isInitialized) return
        if (BluetoothHelper.getInstance().isConnected) {
            startRetrieveLog()
        } else {
            // The connect dialog gets the device's did and targets this fragment, so its result
            // arrives in onDeviceConnected.
            val dialog = ConnectDialogFragment.newInstance(mDeviceType, mDevice.deviceDid)
            dialog.setTargetFragment(this, -1)
            dialog.show(requireFragmentManager(), ConnectDialogFragment.TAG)
        }
    }

    /**
     * Runs the whole download: shows the Bluetooth overlay, inserts a new retrieve-log row for the
     * device and user, prepares the flow for the connected GATT device's name and seeds its
     * starting values. It then attaches the listener and starts the flow.
     */
    private fun startRetrieveLog() {
        // Both callers can run after the fragment has left its activity, and the calls below need
        // a context.
        if (activity == null || isDetached) {
            return
        }

        mOverlay.setOverlayType(Overlay.OverlayType.BLE)
        mOverlay.show()

        val dataRepository = ThisApplication.get().dataRepository
        dataRepository.insertRetrieveLog(mDevice.key, mDevice.deviceDid, LoginPreferences.getUserId(requireContext()).toLong())

        val flowManager = WLBluetoothFlowManager.getInstance()
        flowManager.prepareRetrieveLogFlow(flowManager.bluetoothGatt.device.name)
        // Event 11 carries the report type and event 12 the entry number, as askNextChunk also
        // shows; the request starts at entry 0.
        flowManager.onNewEvent(11, 1.toByte())
        flowManager.onNewEvent(12, 0.toShort())

        // Listener state lives only for this run, so each retrieve starts with a fresh file, the
        // standard report type and zeroed timing.
        flowManager.setFlowStateListener(object : WLBluetoothFlowManager.OnFlowStateListener {

            // Open file for the current report type; stays null when the file could not be opened,
            // and writeToLogFile then writes nothing.
            private var logFile: RandomAccessFile? = null
            private var reportType: RetrievedLog.ReportType = RetrievedLog.ReportType.REPORT_TYPE_STANDARD_SYSTEM_LOG
            // Empty or null means the next chunk must create a new file; askNextChunk clears it
            // when switching to the dump report.
            private var filePath: String? = null

            // Estimated remaining time in milliseconds, shown by the overlay.
            private var totalTime: Long = 0
            private var totalTimeForEntry: Long = 0

            // Set at the first chunk; the gap until the second chunk becomes totalTimeForEntry and
            // is used for the rest of the run.
            private var lastChunkTime: Long = 0


            override fun onEnd() {
                Log.v(TAG, "Retrieve log flow ended")
                // Marks the stored log DONE before upload, with the id of the RetrievedLog held in
                // mLog.
                dataRepository.updateRetrievedLog(UpdateRetrieveLog.constructUpdateStatus(mLog!!.id, RetrievedLog.LogStatus.DONE))
                Log.v(TAG, "Update current log entity to: $mLog")

                if (activity != null && !isDetached) {
                    // Switches the overlay texts to the network (sending) mode while the upload is
                    // handed off.
                    updateOverlayState()
                }


                mOverlay.hide()

                ThisApplication.get().uploadRetrievedLogService.uploadLog(mLog)
            }

            override fun onErrorInFlow(message: String) {
                // Posted through the main-looper handler because this can be called from the
                // flow's callbacks; the state is redrawn only if the fragment is still attached.
                mUI.post {
                    if (activity != null && !isDetached) {
                        initState(false)
                        mOverlay.hide()
                    }
                }
            }

            override fun onProgress(opcode: Byte, docType: Byte, event: AbstractBleEvent) {
                Log.v(TAG, "Flow progress changed. Current instance of listener: " +  this)
                // Only system-log chunks are processed. The order matters: the file must exist
                // before the write, and the next request and the progress both read their numbers
                // from this same event, so a report switch inside askNextChunk does not change
                // them.
                if (GET_SYS_LOG == opcode && SYSLOG_REPORT == docType) {
                    prepareLogFile(reportType)
                    writeToLogFile(event)
                    askNextChunk(event)
                    calculateCurrentProgress(event)
                } else if (GET_SYS_LOG == opcode && ACK_NAK == docType) {
                    // An error reply stops the flow before the screen is reset to its stored
                    // state.
                    flowManager.stop(true)
                    onErrorInFlow("Device sent an error message.")
                }
            }

            // Requests the next entry, or moves from the standard log to the configuration dump
            // once all entries are in. For example, with ENTRY_TOTAL 5, a response for entry 4
            // asks for entry 5, while entry 5 gives 6 > 5. During the standard log that switches
            // to the dump starting at entry 0; during the dump it stops asking.
            private fun askNextChunk(event: AbstractBleEvent) {
                val rType = event.getAsByte(REPORT_TYPE.value())
                val currentEntryNumber = event.getAsShort(ENTRY_COUNT.value())
                val entryTotal = event.getAsShort(ENTRY_TOTAL.value())

                Log.v(TAG, "Response for entry with number: $currentEntryNumber")
                val nextEntryNumber = (currentEntryNumber + 1).toShort()

                Log.v(TAG, "Ask entry with number: $nextEntryNumber")
                if (nextEntryNumber > entryTotal) {
                    if (rType == REPORT_TYPE_CONFIGURATION_DUMP_BINARY_LOG.id) {
                        //Finish
                        return
                    }

                    // Changing reportType and clearing filePath makes the next call to
                    // prepareLogFile create a separate file for the dump.
                    reportType = RetrievedLog.ReportType.REPORT_TYPE_CONFIGURATION_DUMP_BINARY_LOG

                    if (logFile != null) {
                        try {
                            logFile!!.close()
                        } catch (e: IOException) {
                            Log.e(TAG, e.message, e)
                        }

                    }

                    filePath = null
                    // totalTimeForEntry is kept, so the per-entry estimate from the standard log
                    // carries over to the dump.
                    totalTime = 0

                    flowManager.onNewEvent(11, RetrievedLog.ReportType.REPORT_TYPE_CONFIGURATION_DUMP_BINARY_LOG.id)
                    flowManager.onNewEvent(12, 0.toShort())
                } else {
                    flowManager.onNewEvent(12, nextEntryNumber)
                }
            }

            // Appends the chunk's payload bytes at the file's current position. The slice runs
            // from the BLOB_DATA offset up to the document length plus 3; for example, a document
            // length of 100 ends it at offset 103. Write errors are only logged, and the download
            // goes on.
            private fun writeToLogFile(event: AbstractBleEvent) {
                if (logFile != null) {
                    val from = BLOB_DATA.value()
                    try {
                        val count = event.getAsShort(DOCUMENT_LENGTH.value()) + 3
                        logFile!!.write(event.getAsByteArray(from, count - from))
                    } catch (e: IOException) {
                        Log.e(TAG, e.message, e)
                    }

                }
            }

            // Runs for every chunk but only acts when no path is set: it creates a file for the
            // current type and device, records that path on the stored log, and opens the file for
            // reading and writing.
            private fun prepareLogFile(type: RetrievedLog.ReportType) {
                if (TextUtils.isEmpty(filePath)) {
                    filePath = FileUtils.createLogFile(requireContext(), type, mDevice)

                    dataRepository.updateRetrievedLog(UpdateRetrieveLog.constructUpdateFilePath(mLog!!.id, type, filePath))

                    try {
                        logFile = RandomAccessFile(filePath, "rw")
                    } catch (e: Exception) {
                        // If the file cannot be opened, the flow is stopped and the error state is
                        // shown; logFile stays null.
                        flowManager.stop(true)
                        onErrorInFlow("Can not create file with path: " + filePath + ". Retrieve log aborted.")
                        return
                    }

                }
            }

            // Estimates the remaining time and a percentage for the whole download, with the
            // standard log filling 0 to 50 and the dump 50 to 100. With 200 ms per entry,
            // ENTRY_TOTAL 40 and entry 10, the remaining time is 200*40 - 200*10 = 6000 ms. The
            // standard log then shows (10/40*100/2) = 12%, and the dump 12 + 50 = 62%.
            private fun calculateCurrentProgress(event: AbstractBleEvent) {
                val rType = event.getAsByte(REPORT_TYPE.value())
                val currentEntryNumber = event.getAsShort(ENTRY_COUNT.value())
                val entryTotal = event.getAsShort(ENTRY_TOTAL.value())

                if (lastChunkTime == 0L) {
                    lastChunkTime = System.currentTimeMillis()
                } else if (totalTimeForEntry == 0L) {
                    totalTimeForEntry = System.currentTimeMillis() - lastChunkTime
                }

                totalTime = totalTimeForEntry * entryTotal - totalTimeForEntry * currentEntryNumber

                var progressInt = 0

                if (rType == REPORT_TYPE_STANDARD_SYSTEM_LOG.id) {
                    // The float division keeps fractions until the final toInt, which truncates:
                    // 12.5 becomes 12.
                    progressInt = (currentEntryNumber.toFloat() / entryTotal * 100 / 2).toInt()
                } else if (rType == REPORT_TYPE_CONFIGURATION_DUMP_BINARY_LOG.id) {
                    progressInt = (currentEntryNumber.toFloat() / entryTotal * 100 / 2).toInt() + 50
                }

                mOverlay.setProgress(totalTime, progressInt)
            }

            private fun updateOverlayState() {
                mOverlay.setOverlayType(Overlay.OverlayType.NETWORK)
            }
        })

        flowManager.start()
    }

    /**
     * Each flag maps to VISIBLE or GONE, so hidden buttons take no space in the layout.
     */
    private fun setButtonVisibility(retrieve: Boolean, retry: Boolean, send: Boolean) {
        mRetrieve!!.visibility = if (retrieve) View.VISIBLE else View.GONE
        mRetry!!.visibility = if (retry) View.VISIBLE else View.GONE
        mSendPartialLog!!.visibility = if (send) View.VISIBLE else View.GONE
    }

    /**
     * Confirming starts a fresh retrieve through checkConnection; Cancel only closes the dialog.
     */
    private fun showCachedLogDetected() {
        val builder = AlertDialog.Builder(requireContext(), R.style.Theme_AppTheme_DialogTheme_Alert)
        builder.setTitle(R.string.em_retrieve_log_dialog_title)
        builder.setMessage(R.string.em_retrieve_log_dialog_message)
        builder.setPositiveButton(android.R.string.ok) { dialog, which -> checkConnection() }
        builder.setNegativeButton(android.R.string.cancel, null)
        builder.show()
    }

    /**
     * Uploads the log as it is stored and marks it DONE. The overlay is shown in network mode and
     * its fade-out is requested straight after the upload call returns.
     */
    private fun sendPartialLog() {
        mOverlay.setOverlayType(Overlay.OverlayType.NETWORK)
        mOverlay.show()

        ThisApplication.get().uploadRetrievedLogService.uploadLog(mLog)

        ThisApplication.get().dataRepository.updateRetrievedLog(UpdateRetrieveLog.constructUpdateStatus(mLog!!.id, RetrievedLog.LogStatus.DONE))

        mOverlay.hide()
    }

    /**
     * Built when the fragment is constructed, so it already exists when initComponents attaches it
     * to the three buttons.
     */
    private val mOnClickListener = View.OnClickListener { view ->
        when (view.id) {
            R.id.retrieve_log_retrieve_button -> checkConnection()
            R.id.retrieve_log_retrieve_retry_button -> showCachedLogDetected()
            R.id.retrieve_log_retrieve_partial_log_button -> sendPartialLog()
        }
    }

    /**
     * Wraps the progress overlay view. The mode chooses between connecting (BLE) and sending
     * (NETWORK) texts. Gateway, Quectel_Gateway and IP_Gateway get the gateway wording and every
     * other type gets the node wording.
     */
    private class Overlay constructor(private val mOverlay: View,
                                      private val mDeviceType: DeviceType) {
        private var mOverlayType = OverlayType.BLE

        private var mTitle: TextView? = null
        private var mDescription: TextView? = null

        private var mStep: TextView? = null

        private var mProgress: TextView? = null
        private var mProgressBar: ProgressBar? = null

        init {
            initViews()

            initTitles()
        }

        fun initViews() {
            // Elevation is only available from Lollipop on; older versions skip it.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                mOverlay.elevation = 16.0f
            }

            mTitle = mOverlay.findViewById(R.id.retrieve_log_ble_progress_title)
            mDescription = mOverlay.findViewById(R.id.retrieve_log_ble_progress_description)

            mStep = mOverlay.findViewById(R.id.retrieve_log_ble_progress_current_step)

            mProgress = mOverlay.findViewById(R.id.retrieve_log_ble_progress_current_step_progress)
            mProgressBar = mOverlay.findViewById(R.id.retrieve_log_ble_progress_current_step_progress_bar)
        }

        fun initTitles() {
            when (mOverlayType) {
                Overlay.OverlayType.BLE -> {
                    mTitle!!.setText(R.string.em_connect_steps_important_title)

                    mDescription!!.setText(
                            if (mDeviceType === DeviceType.Gateway || mDeviceType === DeviceType.Quectel_Gateway || mDeviceType === DeviceType.IP_Gateway)
                                R.string.em_connect_steps_description
                            else
                                R.string.em_connect_steps_description_node
                    )

                    mStep!!.setText(
                            if (mDeviceType === DeviceType.Gateway || mDeviceType === DeviceType.Quectel_Gateway || mDeviceType === DeviceType.IP_Gateway)
                                R.string.em_retrieve_log_download_gateway_log_short
                            else
                                R.string.em_retrieve_log_download_node_log_short
                    )
                }
                Overlay.OverlayType.NETWORK -> {
                    mTitle!!.setText(
                            if (mDeviceType === DeviceType.Gateway || mDeviceType === DeviceType.Quectel_Gateway || mDeviceType === DeviceType.IP_Gateway)
                                R.string.em_retrieve_log_sending_gateway_log_title
                            else
                                R.string.em_retrieve_log_sending_node_log_title
                    )

                    mDescription!!.setText(R.string.em_retrieve_log_sending_log_description)

                    mStep!!.setText(
                            if (mDeviceType === DeviceType.Gateway || mDeviceType === DeviceType.Quectel_Gateway || mDeviceType === DeviceType.IP_Gateway)
                                R.string.em_retrieve_log_sending_gateway_log_short
                            else
                                R.string.em_retrieve_log_sending_node_log_short
                    )
                }
            }
        }

        /**
         * Starts fully transparent and fades in over 300 ms.
         */
        fun show() {
            mOverlay.alpha = 0f
            mOverlay.visibility = View.VISIBLE

            mOverlay.animate()
                    .alpha(1.0f)
                    .setInterpolator(FastOutSlowInInterpolator())
                    .setDuration(300)
        }

        /**
         * Fades out over 300 ms. The view is only set to GONE when the animation ends or is
         * cancelled, so isVisible stays true during the fade. The listener removes itself so later
         * animations on this view do not re-run hideInternal.
         */
        fun hide() {
            mOverlay.animate()
                    .alpha(0.0f)
                    .setInterpolator(FastOutSlowInInterpolator())
                    .setDuration(300)
                    .setListener(object : AnimatorListenerAdapter() {
                        override fun onAnimationCancel(animation: Animator) {
                            super.onAnimationCancel(animation)
                            mOverlay.animate().setListener(null)
                            hideInternal()
                        }

                        override fun onAnimationEnd(animation: Animator) {
                            super.onAnimationEnd(animation)
                            mOverlay.animate().setListener(null)
                            hideInternal()
                        }
                    })
        }

        fun hideInternal() {
            mOverlay.visibility = View.GONE
            mOverlay.alpha = 0f
        }

        fun isVisible(): Boolean = mOverlay.visibility == View.VISIBLE

        /**
         * Posted to the view so the change runs on the UI thread even when called from flow
         * callbacks. The progress is reset before the new mode's texts are applied.
         */
        fun setOverlayType(newType: OverlayType) {
            mOverlay.post {
                mOverlayType = newType

                mProgressBar!!.progress = 0
                mProgress!!.text = ""

                initTitles()
            }
        }

        /**
         * Posted like setOverlayType. The label joins DateUtils.timeToMin of the remaining
         * milliseconds with the percentage, for example "<time> / 62%", and the bar gets the same
         * percentage.
         */
        fun setProgress(millis: Long, progress: Int) {
            mProgressBar!!.post {
                val currentTime = DateUtils.timeToMin(millis)
                val value = "$currentTime / $progress%"
                mProgress!!.text = value

                mProgressBar!!.progress = progress
            }
        }

        enum class OverlayType {
            BLE,
            NETWORK
        }
    }

    companion object {

        private const val TAG = "RetrieveLogFragment"

        private const val FRAGMENT_DATA_DEVICE_KEY = "device_key"
        private const val FRAGMENT_DATA_DEVICE_TYPE = "device_type"

        // Opcode of a system log response
        private const val GET_SYS_LOG: Byte = 41
        // Document type of a system log chunk
        private const val SYSLOG_REPORT: Byte = 3
        // Document type of an error reply from the device
        private const val ACK_NAK: Byte = 9

        /**
         * Both values go into the arguments bundle under the keys initData reads back; either may
         * be null.
         */
        @JvmStatic fun newInstance(deviceType: DeviceType?, deviceKey: String?): RetrieveLogFragment {
            val bundle = Bundle()
            bundle.putString(FRAGMENT_DATA_DEVICE_KEY, deviceKey)
            bundle.putSerializable(FRAGMENT_DATA_DEVICE_TYPE, deviceType)

            return RetrieveLogFragment().apply {
                arguments = bundle
            }
        }
    }
}
