/*
 * Drives request and answer exchanges with a BLE device over one GATT connection. A prepare method
 * builds a list of Step objects whose factories build their commands only when the step is
 * reached, using the data map, and runStep walks that list. send splits each command into
 * MTU-sized fragments and writes one fragment per write confirmation. Notifications are resolved
 * into events, and onEvent matches each event against the current step to advance, repeat, pause
 * or finish. All flow state lives in fields of the singleton that these paths share, so calls go
 * in the order prepare, then onNewEvent for the data, then start or startWithoutMonitor. Timeouts,
 * write failures and lost connections all end in fail, which stops the flow first and then
 * reports.
 */
package com.evrinex.commonble.bluetooth.transaction;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothProfile;
import android.os.Handler;
import android.os.Looper;

import com.evrinex.commonble.bluetooth.BluetoothHelper;
import com.evrinex.commonble.bluetooth.BluetoothUtils;
import com.evrinex.commonble.bluetooth.commands.AbstractBleCommand;
import com.evrinex.commonble.bluetooth.commands.CfgDeleteSensor;
import com.evrinex.commonble.bluetooth.commands.CfgFirmwareAvailable;
import com.evrinex.commonble.bluetooth.commands.CfgFirmwareChunk;
import com.evrinex.commonble.bluetooth.commands.CfgGatewayParams;
import com.evrinex.commonble.bluetooth.commands.CfgHealthSensor;
import com.evrinex.commonble.bluetooth.commands.CfgMeshNetwork;
import com.evrinex.commonble.bluetooth.commands.CfgNetwork;
import com.evrinex.commonble.bluetooth.commands.CfgNodeParams;
import com.evrinex.commonble.bluetooth.commands.CfgRebondAll;
import com.evrinex.commonble.bluetooth.commands.CfgRegisterSensor;
import com.evrinex.commonble.bluetooth.commands.CfgSensor;
import com.evrinex.commonble.bluetooth.commands.CfgUnregister;
import com.evrinex.commonble.bluetooth.commands.CommandConfig;
import com.evrinex.commonble.bluetooth.commands.RequestCfgSysparams;
import com.evrinex.commonble.bluetooth.commands.RequestConnectionStatus;
import com.evrinex.commonble.bluetooth.commands.RequestConnectionTest;
import com.evrinex.commonble.bluetooth.commands.RequestMeshValidation;
import com.evrinex.commonble.bluetooth.commands.RequestParamNodeInfo;
import com.evrinex.commonble.bluetooth.commands.RequestReboot;
import com.evrinex.commonble.bluetooth.commands.RequestSensorList;
import com.evrinex.commonble.bluetooth.commands.RequestSensorSnapshot;
import com.evrinex.commonble.bluetooth.commands.RequestSysLog;
import com.evrinex.commonble.bluetooth.commands.RequestWiFiScan;
import com.evrinex.commonble.bluetooth.domain.CoreReplaceExtendedSensor;
import com.evrinex.commonble.bluetooth.domain.CoreWeatherWand;
import com.evrinex.commonble.bluetooth.events.AbstractBleEvent;
import com.evrinex.commonble.bluetooth.events.BleEventResolver;
import com.evrinex.commonble.bluetooth.events.EventNotResolvedException;
import com.evrinex.commonble.bluetooth.events.EventSensorList;
import com.evrinex.commonble.bluetooth.transaction.flow.SetupType;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Runs one flow at a time on the connected device: a prepared list of steps, each sending one
 * command and waiting for its answer, with every received document passed to the flow state
 * listener as onProgress(opcode, document type, event). The screen feeds the data the commands
 * need with onNewEvent(key, value), before start() or from onProgress:
 * <pre>
 *  2  CommandConfig          the gateway: node id, system id, position, tx interval, time
 *                            added, gateway config blob (delete: node id and system id)
 *  3  String                 the mesh network blob, hex
 *  4  CommandConfig          the health sensor: hardware platform and config blob
 *  5  CommandConfig          the node, as 2 (delete: node id and system id)
 *  6  CommandConfig          the firmware offered: platform, version, chunk count, image size
 *  7  CommandConfig          a firmware chunk: version, chunk id, chunk blob
 *  8  Byte                   the port
 *  9  Integer                the logical sensor id on the port
 *  10 CommandConfig.BlobItem the sensor config blob
 *  11 Byte                   the log report type
 *  12 Short                  the log entry asked for
 *  13/14 CommandConfig       the replaced gateway / node: old node id and install time
 *  15 CommandConfig          a sensor or weather station: port and config blob
 *  17 CoreWeatherWand        the network an IP gateway is to use
 *  18 Integer                a weather station's transmitter id
 *  21 Double                 the sensor height in feet
 *  22 Integer                the ISCN of the sensor's environment
 * </pre>
 * The configs carry the node id of the device they describe, 0 where that is the connected one.
 * Everything runs on the main thread. A flow ends with onEnd(), or with onErrorInFlow() (no
 * onEnd() then) when a write fails, the link drops or, after start(), a step gets no answer in
 * time; stop() ends it without either.
 */
@SuppressLint("MissingPermission")
public class WLBluetoothFlowManager {

    /**
     * Document types matched in isAnswer; other types carrying the sent opcode still reach
     * onProgress but never complete a step.
     */
    private static final byte DOCUMENT_TYPE_REPORT = 3;
    private static final byte DOCUMENT_TYPE_ACK_NAK = 9;
    /**
     * The opcode that ends the firmware step; while that step is current, each chunk given as key
     * 7 is written at once.
     */
    private static final byte OPCODE_FIRMWARE_APPLIED = 5;
    /**
     * An ATT write carries the MTU minus this header, so the default MTU of 23 leaves 20 bytes per
     * fragment.
     */
    private static final int ATT_HEADER_LENGTH = 3;
    /**
     * Used until onMtuChanged reports a negotiated size, and used again when a negotiation fails.
     */
    private static final int DEFAULT_MTU = 23;
    /**
     * Measured from the last write or received document, not from the start of the step, because
     * armTimeout runs on both.
     */
    private static final long STEP_TIMEOUT_MS = 30000;
    private static final String DID_PREFIX = "001D0A";

    private static final int KEY_GATEWAY = 2;
    private static final int KEY_MESH = 3;
    private static final int KEY_HEALTH_SENSOR = 4;
    private static final int KEY_NODE = 5;
    private static final int KEY_PLATFORM = 6;
    private static final int KEY_CHUNK = 7;
    private static final int KEY_PORT = 8;
    private static final int KEY_LSID = 9;
    private static final int KEY_SENSOR_BLOB = 10;
    private static final int KEY_REPORT_TYPE = 11;
    private static final int KEY_ENTRY = 12;
    private static final int KEY_REPLACED_GATEWAY = 13;
    private static final int KEY_REPLACED_NODE = 14;
    private static final int KEY_SENSOR = 15;
    private static final int KEY_WEATHER_WAND = 17;
    private static final int KEY_TRANSMITTER_ID = 18;
    private static final int KEY_HEIGHT = 21;
    private static final int KEY_ISCN = 22;

    /**
     * Created lazily under the class lock; the rest of the state relies on the main thread instead
     * of locks.
     */
    private static WLBluetoothFlowManager sInstance;

    /**
     * Posts the step timeout on the main looper, the same thread the GATT callbacks are forwarded
     * on.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    /**
     * Data given by the screen, by key; prepare clears it, so it must be given after the flow is
     * prepared.
     */
    private final Map<Integer, Object> mEvents = new HashMap<>();
    /**
     * How many times each key was given; a repeating step compares this count with mSentVersion to
     * see whether the screen gave new data while its answer was handled.
     */
    private final Map<Integer, Integer> mEventVersions = new HashMap<>();
    /**
     * Fragments waiting to be written; stop clears it.
     */
    private final ArrayDeque<byte[]> mOutgoing = new ArrayDeque<>();

    private BluetoothGatt mBluetoothGatt;
    private int mMtu = DEFAULT_MTU;
    private OnFlowStateListener mListener;

    private List<Step> mSteps = new ArrayList<>();
    /**
     * Parsed from the device name by prepare and put into every command built with builder().
     */
    private int mNodeId;
    /**
     * May equal the step count after the last step; currentStep clamps it.
     */
    private int mStepIndex;
    /**
     * Opcode of the last command sent by a step (chunks sent from onNewEvent don't change it),
     * used by isAnswer.
     */
    private byte mSentOpcode;
    /**
     * Version of the step's repeat key at the moment its command was built.
     */
    private int mSentVersion;
    private boolean mRunning;
    /**
     * Set when a pauseAfter step was answered and next() had not been called; the timeout is off
     * while paused.
     */
    private boolean mPaused;
    /**
     * Set by next() before the pause is reached, so the pauseAfter step goes straight on.
     */
    private boolean mNextRequested;
    /**
     * Whether the step timeout applies (start) or not (startWithoutMonitor).
     */
    private boolean mMonitored;
    /**
     * True from when a fragment is handed to the stack until the queue is empty; stop clears it,
     * so a confirmation still due after stop is ignored.
     */
    private boolean mWriting;
    /**
     * The latest port table received, used by the clean-up step to find the sensor id on the port.
     */
    private AbstractBleEvent mSensorList;

    public static synchronized WLBluetoothFlowManager getInstance() {
        if (sInstance == null) {
            sInstance = new WLBluetoothFlowManager();
        }
        return sInstance;
    }

    private WLBluetoothFlowManager() {
    }

    public BluetoothGatt getBluetoothGatt() {
        return mBluetoothGatt;
    }

    public void setBluetoothGatt(BluetoothGatt bluetoothGatt) {
        mBluetoothGatt = bluetoothGatt;
    }

    public void setFlowStateListener(OnFlowStateListener listener) {
        mListener = listener;
    }

    /**
     * Data for the prepared or running flow (see the class comment for the keys). A chunk (7)
     * given while the firmware is being downloaded is sent at once.
     */
    public void onNewEvent(int key, Object value) {
        mEvents.put(key, value);
        // Every put counts, even one with an equal value, which is what lets a repeating step
        // resend: the first put gives version 1, the second gives 2.
        Integer version = mEventVersions.get(key);
        mEventVersions.put(key, version == null ? 1 : version + 1);
        // Chunks are not steps: each is written as soon as it is given, while the current step
        // still waits for opcode 5; Byte.equals copes with an answerOpcode of null.
        if (key == KEY_CHUNK && mRunning && Byte.valueOf(OPCODE_FIRMWARE_APPLIED).equals(currentStep().answerOpcode)) {
            send(new CfgFirmwareChunk(config(KEY_CHUNK)));
        }
    }

    /**
     * Runs the prepared flow; a step without an answer in 30 s ends it with onErrorInFlow.
     */
    public void start() {
        run(true);
    }

    /**
     * Runs the prepared flow without a time limit, for steps the device takes long over
     * (firmware, network setup and test).
     */
    public void startWithoutMonitor() {
        run(false);
    }

    /**
     * Goes on with a flow that waits after a step (the firmware update waits after the node info
     * for the screen to give the firmware, key 6); called from onProgress, before the wait.
     */
    public void next() {
        // Paused means the waiting step was already answered, so the flow goes on from the step
        // after it.
        if (mRunning && mPaused) {
            mPaused = false;
            runStep(mStepIndex + 1);
        } else if (mRunning) {
            mNextRequested = true;
        }
    }

    /**
     * Ends the flow with no further callback; with removeListener the listener is dropped too, so
     * a screen that goes away is not called again.
     */
    public void stop(boolean removeListener) {
        mRunning = false;
        mPaused = false;
        mNextRequested = false;
        // Cancels a pending timeout so it cannot call onErrorInFlow for a stopped flow.
        mHandler.removeCallbacks(mStepTimeout);
        mOutgoing.clear();
        // A confirmation still due for a fragment written before stop is then ignored by
        // onCharacteristicWrite.
        mWriting = false;
        // prepare, finish and fail pass false, so the listener stays in place from one flow to the
        // next.
        if (removeListener) {
            mListener = null;
        }
    }

    /**
     * The GATT callbacks of the connection, forwarded by BluetoothHelper on the main thread.
     */
    public BluetoothGattCallback getGattCallback() {
        return mGattCallback;
    }

    //region flows

    /**
     * Node info, own settings and gateway config (key 2), mesh validation, the wired weather
     * station (key 15) when withWS, the replaced gateway's sensors (key 13) when isReplace, reboot.
     */
    public void prepareAddGatewayFlow(String deviceName, boolean isReplace, boolean withWS) {
        // Each step is a factory that runs only when the step is reached, so it sees data given
        // from onProgress of an earlier step; a null result skips the step.
        List<Step> steps = new ArrayList<>();
        steps.add(new Step(() -> new RequestParamNodeInfo(builder().build())));
        // Both gateway steps read the same key 2 config, so one onNewEvent feeds both.
        steps.add(new Step(() -> has(KEY_GATEWAY) ? new CfgNodeParams(config(KEY_GATEWAY)) : null));
        steps.add(new Step(() -> has(KEY_GATEWAY) ? new CfgGatewayParams(config(KEY_GATEWAY)) : null));
        steps.add(new Step(() -> new RequestMeshValidation(builder().build())));
        if (withWS) {
            // Skipped without key 15, so a gateway with no station goes straight on to the next
            // step.
            steps.add(new Step(() -> has(KEY_SENSOR) ? new CfgSensor(config(KEY_SENSOR)) : null));
            steps.add(new Step(() -> has(KEY_SENSOR) ? new CfgRegisterSensor(config(KEY_SENSOR)) : null));
        }
        if (isReplace) {
            steps.add(new Step(() -> has(KEY_REPLACED_GATEWAY) ? new CfgRebondAll(config(KEY_REPLACED_GATEWAY)) : null));
        }
        // Reboot comes after all configuration; steps whose data was missing have already been
        // skipped.
        steps.add(new Step(() -> new RequestReboot(builder().build())));
        prepare(deviceName, steps);
    }

    /**
     * Node info (the screen answers with the health sensor, key 4), health sensor, own settings
     * (key 5), the gateway's config (key 2), mesh (key 3); when isReplace the replaced node's
     * sensors (key 14), then each sensor given as key 15, with its height and ISCN from
     * oldSensors, configured and registered until the screen gives no further one; reboot.
     */
    public void prepareAddNodeFlow(String deviceName, boolean isReplace, final List<CoreReplaceExtendedSensor> oldSensors) {
        List<Step> steps = new ArrayList<>();
        steps.add(new Step(() -> new RequestParamNodeInfo(builder().build())));
        // Key 4 is given from onProgress for the node info answer, so it is in place by the time
        // this factory runs.
        steps.add(new Step(() -> has(KEY_HEALTH_SENSOR) ? new CfgHealthSensor(config(KEY_HEALTH_SENSOR)) : null));
        steps.add(new Step(() -> has(KEY_NODE) ? new CfgNodeParams(config(KEY_NODE)) : null));
        steps.add(new Step(() -> has(KEY_GATEWAY) ? new CfgGatewayParams(config(KEY_GATEWAY)) : null));
        // The hex text of key 3 is passed through BluetoothUtils.toBlob and wrapped as the mesh
        // network blob.
        steps.add(new Step(() -> has(KEY_MESH) ? new CfgMeshNetwork(builder().startBlobBuilder()
                .meshNetworkBlob(new CommandConfig.BlobItem(BluetoothUtils.toBlob((String) mEvents.get(KEY_MESH))))
                .endBlobBuilder().build()) : null));
        if (isReplace) {
            steps.add(new Step(() -> has(KEY_REPLACED_NODE) ? new CfgRebondAll(config(KEY_REPLACED_NODE)) : null));
            // Built by replacedSensor, which adds the height and ISCN of the old sensor found on
            // the same port.
            steps.add(new Step(() -> has(KEY_SENSOR) ? new CfgSensor(replacedSensor(oldSensors)) : null));
            // Repeat loop: if the screen gives key 15 again from onProgress for this step's
            // answer, onEvent goes back one step to CfgSensor with the new sensor; otherwise the
            // flow moves on to reboot. For example, the version is 1 when sent and 2 after the new
            // put, and 2 != 1 triggers the repeat.
            steps.add(new Step(() -> has(KEY_SENSOR) ? new CfgRegisterSensor(config(KEY_SENSOR)) : null)
                    .repeatFrom(KEY_SENSOR, 1));
        }
        steps.add(new Step(() -> new RequestReboot(builder().build())));
        prepare(deviceName, steps);
    }

    /**
     * Port table, the old sensor on the port (key 8) removed when withCleanUp, the sensor config
     * (key 10, with the transmitter id, key 18, for a wireless station), register, and when
     * withSnapshot a snapshot of the port to see the sensor answer.
     */
    public void prepareAddSensorFlow(String deviceName, boolean withCleanUp, boolean withSnapshot, final boolean wirelessStation) {
        // The extra blob is computed only when the config step runs; it is null for a wired sensor
        // or when key 18 is missing, and then only the sensor blob is sent.
        prepareSensorFlow(deviceName, withCleanUp, withSnapshot, () -> wirelessStation && has(KEY_TRANSMITTER_ID)
                ? new CommandConfig.BlobItem(CommandConfig.CommandUtils.generateSensorBlob(number(KEY_TRANSMITTER_ID).intValue()))
                : null);
    }

    /**
     * As prepareAddSensorFlow, with the height (key 21) and ISCN (key 22) appended to the config
     * in the form of the sensor's data type.
     */
    public void prepareAddDepthSensorFlow(String deviceName, boolean withCleanUp, boolean withSnapshot, final int dataType) {
        // Without key 22 the ISCN is 0; without key 21 no extra blob is added at all.
        prepareSensorFlow(deviceName, withCleanUp, withSnapshot, () -> has(KEY_HEIGHT)
                ? new CommandConfig.BlobItem(CommandConfig.CommandUtils.generateDepthSensorHeightBlob(
                number(KEY_HEIGHT).doubleValue(), has(KEY_ISCN) ? number(KEY_ISCN).intValue() : 0, dataType))
                : null);
    }

    /**
     * Removes the device (key 2 for a gateway, 5 for a node) from its system.
     */
    public void prepareDeleteGatewayFlow(String deviceName) {
        List<Step> steps = new ArrayList<>();
        // When both keys are given, the gateway config (key 2) wins.
        steps.add(new Step(() -> has(KEY_GATEWAY) || has(KEY_NODE)
                ? new CfgUnregister(config(has(KEY_GATEWAY) ? KEY_GATEWAY : KEY_NODE)) : null));
        prepare(deviceName, steps);
    }

    /**
     * Port table, then the sensor given by the screen (port key 8, id key 9) removed.
     */
    public void prepareDeleteSensorFlow(String deviceName) {
        List<Step> steps = new ArrayList<>();
        steps.add(new Step(() -> new RequestSensorList(builder().build())));
        // Needs both key 8 and key 9; without either, the flow ends after reading only the port
        // table.
        steps.add(new Step(() -> has(KEY_PORT) && has(KEY_LSID)
                ? new CfgDeleteSensor(builder().port(number(KEY_PORT).byteValue()).logicalSensorId(number(KEY_LSID).intValue()).build())
                : null));
        prepare(deviceName, steps);
    }

    /**
     * The device's own health snapshot (port 0).
     */
    public void prepareGetSensorSnapShotFlow(String deviceName) {
        List<Step> steps = new ArrayList<>();
        steps.add(new Step(() -> new RequestSensorSnapshot(builder().port((byte) 0).build())));
        prepare(deviceName, steps);
    }

    /**
     * Log entries of the report type (key 11), one request per entry number (key 12), for as long
     * as the screen asks for another entry from onProgress.
     */
    public void prepareRetrieveLogFlow(String deviceName) {
        List<Step> steps = new ArrayList<>();
        // This factory never returns null, so keys 11 and 12 must be set before start; a new key
        // 12 given from onProgress resends this same step (back 0), and an answer with no new key
        // 12 ends the flow.
        steps.add(new Step(() -> new RequestSysLog(builder()
                .reportType(number(KEY_REPORT_TYPE).byteValue())
                .reportEntityCount(number(KEY_ENTRY).shortValue())
                .build())).repeatFrom(KEY_ENTRY, 0));
        prepare(deviceName, steps);
    }

    /**
     * The node's port table.
     */
    public void prepareCheckSensorPortFlow(String deviceName) {
        List<Step> steps = new ArrayList<>();
        steps.add(new Step(() -> new RequestSensorList(builder().build())));
        prepare(deviceName, steps);
    }

    /**
     * Node info and the system parameters, whose answer tells whether the firmware supports
     * replace.
     */
    public void prepareCheckReplaceSupportFlow(String deviceName) {
        List<Step> steps = new ArrayList<>();
        steps.add(new Step(() -> new RequestParamNodeInfo(builder().build())));
        steps.add(new Step(() -> new RequestCfgSysparams(builder().build())));
        prepare(deviceName, steps);
    }

    /**
     * Node info, then waits for next(); then offers the firmware (key 6) and sends each chunk the
     * device asks for (key 7) until it reports the image applied (opcode 5).
     */
    public void prepareUpdateGatewayFirmwareFlow(String deviceName) {
        List<Step> steps = new ArrayList<>();
        // The pause lets the screen read the node info from onProgress and choose the firmware
        // (key 6) before calling next().
        steps.add(new Step(() -> new RequestParamNodeInfo(builder().build())).pauseAfter());
        // Ends only on a document with opcode 5; the device's chunk requests in between reach
        // onProgress, and each key 7 given then is written by onNewEvent.
        steps.add(new Step(() -> has(KEY_PLATFORM) ? new CfgFirmwareAvailable(config(KEY_PLATFORM)) : null)
                .answeredBy(OPCODE_FIRMWARE_APPLIED, false));
        prepare(deviceName, steps);
    }

    /**
     * The WiFi networks an IP gateway sees.
     */
    public void prepareDiscoverWiFiFlow(String deviceName) {
        List<Step> steps = new ArrayList<>();
        steps.add(new Step(() -> new RequestWiFiScan(builder().build())));
        prepare(deviceName, steps);
    }

    /**
     * Gives an IP gateway its network (key 17) in the form of the setup type; the device reports
     * its progress and acks once done; then its connection status.
     */
    public void prepareSetupNetworkWWFlow(String deviceName, final SetupType setupType) {
        List<Step> steps = new ArrayList<>();
        // Only the wand's gateway config blob is sent here; a wand without one skips the step.
        steps.add(new Step(() -> {
            CoreWeatherWand wand = (CoreWeatherWand) mEvents.get(KEY_WEATHER_WAND);
            return wand != null && wand.getGatewayConfigBlob() != null
                    ? new CfgGatewayParams(builder().startBlobBuilder()
                    .gatewayConfigBlob(new CommandConfig.BlobItem(BluetoothUtils.toBlob(wand.getGatewayConfigBlob())))
                    .endBlobBuilder().build())
                    : null;
        }));
        // Reports with opcode 0x82 go to onProgress without ending the step; only the ack/nak of
        // that opcode moves the flow on.
        steps.add(new Step(() -> has(KEY_WEATHER_WAND) ? new CfgNetwork(networkConfig(setupType)) : null)
                .answeredBy((byte) 0x82, true));
        steps.add(new Step(() -> new RequestConnectionStatus(builder().build())));
        prepare(deviceName, steps);
    }

    /**
     * Runs the connection test of the IP gateway with this DID (or name), which reports each test
     * step and acks once done, then asks its connection status; statusOnly asks the status alone.
     */
    public void prepareTestWeatherWandFlow(String did, boolean statusOnly) {
        List<Step> steps = new ArrayList<>();
        if (!statusOnly) {
            // Only an ack/nak with opcode 46 ends this step; reports with that opcode are passed
            // on as progress.
            steps.add(new Step(() -> new RequestConnectionTest(builder().build())).answeredBy((byte) 46, true));
        }
        steps.add(new Step(() -> new RequestConnectionStatus(builder().build())));
        prepare(did, steps);
    }

    //endregion flows

    private void prepareSensorFlow(String deviceName, boolean withCleanUp, boolean withSnapshot, final BlobSource extraBlob) {
        List<Step> steps = new ArrayList<>();
        steps.add(new Step(() -> new RequestSensorList(builder().build())));
        if (withCleanUp) {
            // Looks up the logical id on the port in the port table received by the first step;
            // without that table or key 8, the clean-up is skipped.
            steps.add(new Step(() -> has(KEY_PORT) && mSensorList != null
                    ? new CfgDeleteSensor(builder().port(number(KEY_PORT).byteValue())
                    .logicalSensorId(BleEventResolver.Utils.getSensorLSID(mSensorList, number(KEY_PORT).intValue())).build())
                    : null));
        }
        steps.add(new Step(() -> {
            // Without a port or a sensor blob nothing is configured, but the register step below
            // still runs if the port was given.
            if (!has(KEY_PORT) || !has(KEY_SENSOR_BLOB)) {
                return null;
            }
            CommandConfig.BlobBuilder blobs = builder().port(number(KEY_PORT).byteValue()).startBlobBuilder()
                    .sensorConfigBlob((CommandConfig.BlobItem) mEvents.get(KEY_SENSOR_BLOB));
            // The source is evaluated only now, with the data given so far, and decides whether a
            // second blob follows the sensor blob.
            CommandConfig.BlobItem extra = extraBlob.blob();
            if (extra != null) {
                blobs.append(extra);
            }
            return new CfgSensor(blobs.endBlobBuilder().build());
        }));
        // Registers by port alone.
        steps.add(new Step(() -> has(KEY_PORT) ? new CfgRegisterSensor(builder().port(number(KEY_PORT).byteValue()).build()) : null));
        if (withSnapshot) {
            steps.add(new Step(() -> has(KEY_PORT) ? new RequestSensorSnapshot(builder().port(number(KEY_PORT).byteValue()).build()) : null));
        }
        prepare(deviceName, steps);
    }

    /**
     * A new flow on the named device, whose node id is its DID after the prefix ("GW1A2B3C" and
     * "001D0A1A2B3C" are node 0x1A2B3C); the data given for an earlier flow is dropped.
     */
    private void prepare(String deviceName, List<Step> steps) {
        // stop(false) ends any flow still running but keeps the listener; the data map is then
        // cleared, so onNewEvent calls must come after prepare.
        stop(false);
        mSteps = steps;
        mEvents.clear();
        mEventVersions.clear();
        mSensorList = null;
        // The prefix check ignores case, but the cut is made on the name as given; a name without
        // the prefix loses its first two characters. parseInt reads the rest as hex and throws
        // NumberFormatException if it is not hex.
        String id = deviceName.toUpperCase().startsWith(DID_PREFIX) ? deviceName.substring(DID_PREFIX.length()) : deviceName.substring(2);
        mNodeId = Integer.parseInt(id, 16);
    }

    private void run(boolean monitored) {
        // If every factory returns null, runStep calls finish right away and onEnd arrives inside
        // start().
        mMonitored = monitored;
        mRunning = true;
        mPaused = false;
        mNextRequested = false;
        runStep(0);
    }

    private void runStep(int index) {
        // The loop writes the field itself, so after the loop ends mStepIndex equals the step
        // count.
        for (mStepIndex = index; mStepIndex < mSteps.size(); mStepIndex++) {
            Step step = mSteps.get(mStepIndex);
            Integer version = mEventVersions.get(step.repeatKey);
            // A snapshot of the repeat key's version at send time, compared in onEvent once the
            // answer arrives.
            mSentVersion = version == null ? 0 : version;
            // Factories run now rather than at prepare, so they see the data given up to this
            // moment; null means move on to the next step.
            AbstractBleCommand command = step.factory.create();
            if (command != null) {
                // Kept for isAnswer, which matches the answer's opcode against it.
                mSentOpcode = command.getOpCode();
                send(command);
                return;
            }
        }
        // Reached when the last step was answered or every remaining step was skipped.
        finish();
    }

    private void finish() {
        // Stopping before the callback lets onEnd prepare and start another flow without that flow
        // being undone afterwards.
        stop(false);
        if (mListener != null) {
            mListener.onEnd();
        }
    }

    private void fail(String message) {
        // Same order as in finish, so onErrorInFlow may start a new flow.
        stop(false);
        if (mListener != null) {
            mListener.onErrorInFlow(message);
        }
    }

    private void onEvent(AbstractBleEvent event) {
        // Documents that arrive outside a flow, or after stop, are dropped without reaching the
        // listener.
        if (!mRunning) {
            return;
        }
        // Kept for the clean-up step of the sensor flows, whichever step received it.
        if (event instanceof EventSensorList) {
            mSensorList = event;
        }
        // Any document from the device restarts the 30 s window, so a device that keeps reporting
        // is never timed out in the middle of a step.
        armTimeout();
        // Captured before the listener runs, so a change of flow inside onProgress can be
        // detected.
        Step step = currentStep();
        if (mListener != null) {
            // Every document reaches the listener, answer or not; this is where the screen gives
            // data for later steps or for a repeat.
            mListener.onProgress(event.getOpCode(), event.getDocumentType(), event);
        }
        // The listener may have stopped the flow or started another one.
        if (!mRunning || step != currentStep() || !isAnswer(step, event)) {
            return;
        }
        // The repeat check comes first: new data under the step's repeat key since the step was
        // sent makes the flow go back repeatBack steps and resend. In the log flow, for example,
        // back 0 resends RequestSysLog with the new entry.
        Integer version = mEventVersions.get(step.repeatKey);
        if (step.repeatKey != 0 && version != null && version != mSentVersion) {
            runStep(mStepIndex - step.repeatBack);
        } else if (step.pauseAfter && !mNextRequested) {
            mPaused = true;
            mHandler.removeCallbacks(mStepTimeout);
        } else {
            // Cleared so the next pauseAfter step pauses unless next() is called again.
            mNextRequested = false;
            runStep(mStepIndex + 1);
        }
    }

    private Step currentStep() {
        // Clamped because mStepIndex equals the size after the last step; with 3 steps, an index
        // of 3 returns step 2.
        return mSteps.get(Math.min(mStepIndex, mSteps.size() - 1));
    }

    /**
     * A report or ack/nak with the sent opcode; for a step answered by another opcode (the
     * firmware applied) any document with it, or only its ack when ackOnly.
     */
    private boolean isAnswer(Step step, AbstractBleEvent event) {
        // The opcode is checked first: the step's own answer opcode when one is set, otherwise the
        // opcode of the command just sent.
        if (event.getOpCode() != (step.answerOpcode != null ? step.answerOpcode : mSentOpcode)) {
            return false;
        }
        byte documentType = event.getDocumentType();
        if (step.ackOnly) {
            return documentType == DOCUMENT_TYPE_ACK_NAK;
        }
        // A step set with answeredBy accepts any document type once the opcode matches; a default
        // step accepts only a report or an ack/nak.
        return step.answerOpcode != null || documentType == DOCUMENT_TYPE_REPORT || documentType == DOCUMENT_TYPE_ACK_NAK;
    }

    //region writing and reading

    /**
     * Writes the document in pieces of the MTU's payload size, each after the previous one is
     * confirmed.
     */
    private void send(AbstractBleCommand command) {
        // For example, a 45-byte document at the default MTU of 23 gives fragments of 20, 20 and 5
        // bytes; an empty document queues nothing.
        byte[] document = command.getCommand();
        int size = mMtu - ATT_HEADER_LENGTH;
        for (int from = 0; from < document.length; from += size) {
            mOutgoing.add(Arrays.copyOfRange(document, from, Math.min(document.length, from + size)));
        }
        // The step clock starts at the write, not at its confirmation.
        armTimeout();
        // When a write still awaits confirmation, such as a chunk sent while the previous document
        // is going out, the new fragments wait behind it and onCharacteristicWrite picks them up.
        if (!mWriting) {
            writeNext();
        }
    }

    @SuppressWarnings("deprecation")
    private void writeNext() {
        byte[] fragment = mOutgoing.poll();
        // mWriting records whether a confirmation is outstanding; an empty queue ends the writing
        // state.
        mWriting = fragment != null;
        if (fragment == null) {
            return;
        }
        // Looked up for every fragment on the current GATT, which must have been set by
        // setBluetoothGatt, with its services discovered, before a flow starts.
        BluetoothGattCharacteristic characteristic = mBluetoothGatt
                .getService(BluetoothHelper.SERVICE_UUID)
                .getCharacteristic(BluetoothHelper.COMMAND_CHARACTERISTIC_UUID);
        // The default write type asks for a write response, so each fragment is confirmed through
        // onCharacteristicWrite before the next one is written.
        characteristic.setWriteType(BluetoothGattCharacteristic.WRITE_TYPE_DEFAULT);
        characteristic.setValue(fragment);
        // A false return means the stack did not accept the write and no callback will follow, so
        // the flow fails at once.
        if (!mBluetoothGatt.writeCharacteristic(characteristic)) {
            fail("Write to the device failed");
        }
    }

    private void armTimeout() {
        // Removing first keeps at most one timeout pending.
        mHandler.removeCallbacks(mStepTimeout);
        // Flows that are unmonitored or stopped get no timeout.
        if (mMonitored && mRunning) {
            mHandler.postDelayed(mStepTimeout, STEP_TIMEOUT_MS);
        }
    }

    private final Runnable mStepTimeout = () -> fail("The device did not answer in time");

    private final BluetoothGattCallback mGattCallback = new BluetoothGattCallback() {
        @Override
        public void onMtuChanged(BluetoothGatt gatt, int mtu, int status) {
            // The new size affects only documents split after this point; a failed negotiation
            // goes back to 23.
            mMtu = status == BluetoothGatt.GATT_SUCCESS ? mtu : DEFAULT_MTU;
        }

        @Override
        public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
            // Reacts only to the connection in use and only while a flow runs; the disconnect of
            // an older GATT is ignored.
            if (newState == BluetoothProfile.STATE_DISCONNECTED && gatt == mBluetoothGatt && mRunning) {
                fail("The connection to the device was lost");
            }
        }

        @Override
        public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
            // Ignores confirmations from another GATT and any that arrive after stop has cleared
            // mWriting.
            if (gatt != mBluetoothGatt || !mWriting) {
                return;
            }
            if (status == BluetoothGatt.GATT_SUCCESS) {
                // Writes the next fragment, or ends the writing state when none is left.
                writeNext();
            } else {
                fail("Write to the device failed");
            }
        }

        @Override
        @SuppressWarnings("deprecation")
        public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
            if (gatt != mBluetoothGatt) {
                return;
            }
            // The notification bytes go to the resolver, and then every event it can resolve is
            // handled in order, so one notification may yield no event or several.
            BleEventResolver.populateWithData(characteristic.getValue());
            while (true) {
                try {
                    onEvent(BleEventResolver.resolve());
                } catch (EventNotResolvedException e) {
                    return;
                }
            }
        }
    };

    //endregion writing and reading

    //region data of the flow

    private boolean has(int key) {
        // A key given with a null value counts as not given, so the step that uses it is skipped.
        return mEvents.get(key) != null;
    }

    private Number number(int key) {
        return (Number) mEvents.get(key);
    }

    private CommandConfig.Builder builder() {
        // Every command gets the node id of the prepared device and an rrid equal to the current
        // Unix time in seconds, cast to int.
        return CommandConfig.getBuilder()
                .nodeId(mNodeId)
                .rrid((int) (System.currentTimeMillis() / 1000));
    }

    private CommandConfig config(int key) {
        return (CommandConfig) mEvents.get(key);
    }

    /**
     * The sensor given as key 15, with the height and ISCN of the replaced sensor on its port.
     */
    private CommandConfig replacedSensor(List<CoreReplaceExtendedSensor> oldSensors) {
        CommandConfig sensor = config(KEY_SENSOR);
        // Copies the port and sensor blob of key 15 into a fresh builder, so the node id and rrid
        // come from this flow.
        CommandConfig.BlobBuilder blobs = builder().port(sensor.getPort()).startBlobBuilder()
                .sensorConfigBlob(sensor.getSensorConfigBlob());
        if (oldSensors != null) {
            for (CoreReplaceExtendedSensor old : oldSensors) {
                // Only old sensors on the same port with a height or an ISCN get a height blob;
                // several matches append several blobs, and no match leaves the config as given. A
                // null data type becomes 0.
                if (old.getPort() == sensor.getPort() && (old.getHeight() != 0 || old.getIsCN() != 0)) {
                    blobs.append(new CommandConfig.BlobItem(CommandConfig.CommandUtils.generateDepthSensorHeightBlob(
                            old.getHeight(), old.getIsCN(), old.getDatatype() == null ? 0 : old.getDatatype())));
                }
            }
        }
        return blobs.endBlobBuilder().build();
    }

    /**
     * The network blob of the setup type and, for WiFi, the passphrase blob.
     */
    private CommandConfig networkConfig(SetupType setupType) {
        // The factory checks key 17 first, so the wand is not null here.
        CoreWeatherWand wand = (CoreWeatherWand) mEvents.get(KEY_WEATHER_WAND);
        byte[] network;
        switch (setupType) {
            case ETHERNET:
                network = CommandConfig.CommandUtils.generateStandardEthernetBlob();
                break;
            case ADVANCED_WIFI:
                network = CommandConfig.CommandUtils.generateAdvancedWiFiBlob(wand.getNetworkSSID(), wand.getAdvancedSettings());
                break;
            case ADVANCED_ETHERNET:
                network = CommandConfig.CommandUtils.generateAdvancedEthernetBlob(wand.getAdvancedSettings());
                break;
            // WIFI takes the default branch.
            default:
                network = CommandConfig.CommandUtils.generateStandardWiFiBlob(wand.getNetworkSSID());
                break;
        }
        // The SSID and passphrase are also set on the builder itself, not only in the blobs.
        CommandConfig.BlobBuilder blobs = builder().wifiSSID(wand.getNetworkSSID()).wifiPassphrase(wand.getNetworkPassphrase())
                .startBlobBuilder()
                .networkBlob(new CommandConfig.BlobItem(network));
        // Ethernet types never get a passphrase blob, and a WiFi type without a passphrase gets
        // none either.
        if ((setupType == SetupType.WIFI || setupType == SetupType.ADVANCED_WIFI) && wand.getNetworkPassphrase() != null) {
            blobs.passphraseBlob(new CommandConfig.BlobItem(CommandConfig.CommandUtils.generatePassphraseBlob(wand.getNetworkPassphrase())));
        }
        return blobs.endBlobBuilder().build();
    }

    //endregion data of the flow

    private interface CommandFactory {
        /**
         * Called by runStep when the step is reached; returning null skips the step.
         */
        AbstractBleCommand create();
    }

    /**
     * Gives the extra blob appended after the sensor blob in prepareSensorFlow, or null for none.
     */
    private interface BlobSource {
        CommandConfig.BlobItem blob();
    }

    /**
     * One command of a flow and what answers it: by default a report or ack/nak with the
     * command's opcode. A factory that gives null skips the step (its data was not given).
     */
    private static class Step {
        final CommandFactory factory;
        /**
         * Null means the answer carries the sent opcode.
         */
        Byte answerOpcode;
        /**
         * With answeredBy, only an ack/nak is accepted, so reports with the same opcode count as
         * progress.
         */
        boolean ackOnly;
        /**
         * After its answer the flow waits for next(), unless next() was already called.
         */
        boolean pauseAfter;
        /**
         * 0 means no repeat; onEvent checks this before reading the version.
         */
        int repeatKey;
        /**
         * How far a repeat goes back: 0 resends this step, 1 the step before it.
         */
        int repeatBack;

        Step(CommandFactory factory) {
            this.factory = factory;
        }

        Step answeredBy(byte opcode, boolean ackOnly) {
            this.answerOpcode = opcode;
            this.ackOnly = ackOnly;
            return this;
        }

        Step pauseAfter() {
            this.pauseAfter = true;
            return this;
        }

        /**
         * When the data under key is given again while the answer is handled, the flow goes back
         * this many steps and sends again.
         */
        Step repeatFrom(int key, int back) {
            this.repeatKey = key;
            this.repeatBack = back;
            return this;
        }
    }

    public interface OnFlowStateListener {
        /**
         * Called for every document received while a flow runs, before onEvent decides whether it
         * answers the step.
         */
        void onProgress(byte opcode, byte documentType, AbstractBleEvent event);

        /**
         * Called once all steps are answered or skipped; never after a failure or a stop.
         */
        void onEnd();

        void onErrorInFlow(String message);
    }
}
