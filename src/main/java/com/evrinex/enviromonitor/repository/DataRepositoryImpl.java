/*
 * Joins a Firebase listener, a network client and a local database, and republishes their results
 * to callers as RxJava streams. Each public request becomes an IOperation that is posted to one of
 * four HandlerThread workers: reads to the data reader, writes and Firebase updates to the data
 * writer, and firmware work to the firmware writer. Workers call mDatabase or mNetwork. Their
 * answers return through mOnDataCallback and mNetworkCallback, which map rows to entities, cache
 * them in the m…Data fields and emit them on the matching subject. Network outcomes are also
 * reported as RepositoryCallback items on mCallback, keyed by the operation code they were posted
 * with.
 */
package com.evrinex.enviromonitor.repository;

import android.content.Context;
import android.database.Cursor;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.util.Pair;

import com.android.volley.VolleyError;
import com.evrinex.commonble.bluetooth.module.ContextAccessor;
import com.evrinex.enviromonitor.api.response.FirebaseCredentials;
import com.evrinex.enviromonitor.api.response.Gateway;
import com.evrinex.enviromonitor.api.response.SharedUser;
import com.evrinex.enviromonitor.auth.AuthManager;
import com.evrinex.enviromonitor.domain.EntityFactory;
import com.evrinex.enviromonitor.domain.device.Device;
import com.evrinex.enviromonitor.domain.device.HealthLog;
import com.evrinex.enviromonitor.domain.device.Image;
import com.evrinex.enviromonitor.domain.device.RetrievedLog;
import com.evrinex.enviromonitor.domain.device.SensorInfo;
import com.evrinex.enviromonitor.domain.device.WeatherStation;
import com.evrinex.enviromonitor.domain.dto.WLNode;
import com.evrinex.enviromonitor.domain.firmware.Platform;
import com.evrinex.enviromonitor.domain.user.User;
import com.evrinex.enviromonitor.managers.FirmwareDownloadManager;
import com.evrinex.enviromonitor.repository.dto.ClearDevices;
import com.evrinex.enviromonitor.repository.dto.CreateHealthLog;
import com.evrinex.enviromonitor.repository.dto.CreateRetrieveLog;
import com.evrinex.enviromonitor.repository.dto.DeleteDeviceImage;
import com.evrinex.enviromonitor.repository.dto.GetAvailableSensors;
import com.evrinex.enviromonitor.repository.dto.GetRetrievedLog;
import com.evrinex.enviromonitor.repository.dto.SaveDevice;
import com.evrinex.enviromonitor.repository.dto.SaveFirmwareChunk;
import com.evrinex.enviromonitor.repository.dto.SaveGateway;
import com.evrinex.enviromonitor.repository.dto.SaveHealthSensors;
import com.evrinex.enviromonitor.repository.dto.SaveNode;
import com.evrinex.enviromonitor.repository.dto.SaveWeatherStation;
import com.evrinex.enviromonitor.repository.dto.UpdateFirmware;
import com.evrinex.enviromonitor.repository.dto.UpdatePlatforms;
import com.evrinex.enviromonitor.repository.dto.UpdateRetrieveLog;
import com.evrinex.enviromonitor.repository.dto.UpdateSensorNotes;
import com.evrinex.enviromonitor.repository.dto.UpdateUserInfo;
import com.evrinex.enviromonitor.repository.dto.UpdateUserPassword;
import com.evrinex.enviromonitor.repository.firebase.FireBase;
import com.evrinex.enviromonitor.repository.firebase.IFireBase;
import com.evrinex.enviromonitor.repository.firebase.domain.DeviceInfo;
import com.evrinex.enviromonitor.repository.firebase.domain.FirmwareInfo;
import com.evrinex.enviromonitor.repository.firebase.domain.HealthSensorInfo;
import com.evrinex.enviromonitor.repository.firebase.domain.UserInfo;
import com.evrinex.enviromonitor.repository.firebase.domain.WeatherStationInfo;
import com.evrinex.enviromonitor.repository.operations.IOperation;
import com.evrinex.enviromonitor.ui.fragments.dashboard.UrgentMessage;
import com.evrinex.login.preferences.LoginPreferences;
import com.google.firebase.database.DataSnapshot;

import io.reactivex.Completable;
import io.reactivex.Observable;
import io.reactivex.subjects.BehaviorSubject;
import io.reactivex.subjects.PublishSubject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class DataRepositoryImpl implements DataRepository {

	private static final String TAG = "DataRepository";
	/**
	 * All tags share the TAG prefix, so filtering logs on it catches core, Firebase, network and
	 * database messages together.
	 */
	private static final String TAG_CORE = TAG + "(Core)";
	public static final String TAG_FIREBASE = TAG + "(FireBase)";
	static final String TAG_NETWORK = TAG + "(Network)";
	static final String TAG_DATABASE = TAG + "(Database)";

	/**
	 * Suffixes appended to TAG to name each HandlerThread, so each worker thread is told apart in
	 * thread listings.
	 */
	private static final String DATA_READER = "(Thread.DataReader)";
	private static final String DATA_WRITER = "(Thread.DataWriter)";
	private static final String FIRMWARE_READER = "(Thread.FirmwareReader)";
	private static final String FIRMWARE_WRITER = "(Thread.FirmwareWriter)";

	/**
	 * Single-item caches are never replaced. Their contents are overwritten with copy() and the
	 * same instance is emitted each time, so a subscriber holding an earlier emission sees it
	 * change on later updates.
	 */
	private final Device mGatewayData = new Device();
	private final Device mNodeData = new Device();
	private final Device mWeatherStationData = new Device();
	private final Device mSensorData = new Device();
	/**
	 * List caches are cleared and refilled in place, and the list object itself is emitted.
	 * Observers therefore share one mutable list rather than receiving snapshots.
	 */
	private final List<Device> mGatewaysData = new ArrayList<>();
	private final List<Device> mNodesData = new ArrayList<>();
	private final List<Device> mSensorsData = new ArrayList<>();
	private final List<Image> mImagesData = new ArrayList<>();
	private final List<SharedUser> mSharedUsersData = new ArrayList<>();
	/**
	 * Holds the result of findUsersByEmail (response 1026), kept apart from mSharedUsersData,
	 * which holds the result of getSharedUsers (response 1005).
	 */
	private final List<SharedUser> mSharedUsersNewData = new ArrayList<>();
	private final List<WeatherStation> mWeatherStationsData = new ArrayList<>();
	private final List<WeatherStation> mWirelessWeatherStationsData = new ArrayList<>();
	private final WeatherStation mWeatherStationInfoData = new WeatherStation();
	private final WeatherStation mWirelessWeatherStationInfoData = new WeatherStation();
	private final List<SensorInfo> mAvailableSensorsData = new ArrayList<>();
	private final SensorInfo mSensorInfoData = new SensorInfo();
	/**
	 * Receives RetrievedLog.nullLog() when a retrieved-log query returns no row, so it is never
	 * left holding a stale row after an empty result.
	 */
	private final RetrievedLog mRetrievedLogData = new RetrievedLog();
	private final List<HealthLog> mHealthLogData = new ArrayList<>();

	/**
	 * Receives each network outcome keyed by the operation code it was requested with. The varargs
	 * payload is operation-specific, and its first element is usually the response that is
	 * forwarded on mCallback.
	 */
	private final INetwork.NetworkCallback mNetworkCallback = new INetwork.NetworkCallback() {

		@Override
		public void response(int operation, Object... data) {
			// Codes missing from this switch are ignored, so a new network operation needs a case
			// here before anyone hears of its result.
			switch (operation) {

				// firebase credentials received: connect with the custom token
				case 1001:
					// Ends the chain started in the constructor: getFirebaseToken posts the token
					// request, worker case 1001 calls mNetwork.getFirebaseToken, and its response
					// connects the Firebase client with the custom token.
					mFireBase.connect(((FirebaseCredentials) data[0]).getCustomToken());
					break;

				case 1005:
					// Shared users are cached and emitted on mSharedUsers only; unlike 1026, no
					// success item goes out on mCallback.
					setSharedUsers((List<SharedUser>) data[0]);
					break;

				case 1006:
				case 1007:
				case 1008:
				case 1009:
				case 1010:
				case 1011:
				case 1016:
				case 1019:
				case 1020:
				case 1021:
				case 1022:
				case 1023:
				case 1024:
				case 1025:
				case 1027:
				case 1028:
				case 1032:
				case 1034:
				case 1035:
				case 1036:
				case 1037:
				case 1038:
				case 1039:
				case 1040:
				case 1041:
					// These codes only forward the first payload element as a success. Subscribers
					// to getCallback tell requests apart by the operation code inside the
					// RepositoryCallback.
					mCallback.onNext(RepositoryCallback.buildAsOk(operation, data[0]));
					break;

				// retrieved log uploaded: mark its upload status as done
				case 1012:
					// On success the local log id is read from data[1]. Upload status 1 is then
					// queued on the write worker, so the database row follows the network result.
					mCallback.onNext(RepositoryCallback.buildAsOk(operation, data[0]));
					mWriteDataWorker.processOperation(IOperation.Factory.Database.updateRetrievedLog(
							UpdateRetrieveLog.constructUpdateUploadStatus((Long) data[1], 1)));
					break;

				case 1013:
					// The local save is only queued here and runs later on the write worker
					// thread, so the success item can reach subscribers before the gateway row
					// exists.
					mWriteDataWorker.processOperation(IOperation.Factory.Database.saveGateway(new SaveGateway((Gateway) data[0])));
					mCallback.onNext(RepositoryCallback.buildAsOk(operation, data[0]));
					break;

				case 1015:
					// data[0] is the id string and data[1] the node. Both go into SaveNode, which
					// worker case 2025 passes to the database; only the id is reported.
					mWriteDataWorker.processOperation(IOperation.Factory.Database.saveNode(new SaveNode((String) data[0], (WLNode) data[1])));
					mCallback.onNext(RepositoryCallback.buildAsOk(operation, data[0]));
					break;

				case 1026:
					// Emitting on mSharedUsersNew answers findUsersByEmail callers. The same list
					// also goes out as a success on mCallback.
					setSharedUsersNew((List<SharedUser>) data[0]);
					mCallback.onNext(RepositoryCallback.buildAsOk(operation, data[0]));
					break;

				case 1029:
					mCallback.onNext(RepositoryCallback.buildAsOk(operation, data[0]));
					// The local image removal is called directly on mDatabase on the thread
					// delivering this callback, not through the write worker. It uses the second
					// and third payload elements.
					mDatabase.deleteDeviceImage((String) data[1], (String) data[2]);
					break;
			}
		}


		@Override
		public void error(int operation, VolleyError error, Object... data) {
			// Every listed failure is reported as an error carrying the VolleyError. Only 1012
			// also changes local state.
			switch (operation) {

				case 1001:
				case 1005:
				case 1006:
				case 1007:
				case 1008:
				case 1009:
				case 1010:
				case 1011:
				case 1013:
				case 1015:
				case 1016:
				case 1019:
				case 1020:
				case 1021:
				case 1022:
				case 1023:
				case 1024:
				case 1025:
				case 1026:
				case 1027:
				case 1028:
				case 1029:
				case 1032:
				case 1034:
				case 1035:
				case 1036:
				case 1037:
				case 1038:
				case 1039:
				case 1040:
				case 1041:
					mCallback.onNext(RepositoryCallback.buildAsError(operation, error));
					break;

				// retrieved log upload failed: mark its upload status as failed
				case 1012:
					// Here the log id is read from data[0], whereas the success path reads it from
					// data[1]. Upload status 2 is written so the row records the failed attempt.
					mCallback.onNext(RepositoryCallback.buildAsError(operation, error));
					mWriteDataWorker.processOperation(
							IOperation.Factory.Database.updateRetrievedLog(
									UpdateRetrieveLog.constructUpdateUploadStatus((Long) data[0], 2)));
					break;
			}
		}
	};

	/**
	 * Firebase listener. Device, sensor, weather station and health data are turned into write
	 * operations and queued, so these callbacks return without touching the database. User,
	 * settings and urgent-message events are handled inline.
	 */
	private IFireBase.FireBaseCallback mFireBaseCallback = new IFireBase.FireBaseCallbackAdapter() {

		@Override
		public void onUserChanged(UserInfo value) {
			setUser(value);
		}

		@Override
		public void onDevicesReceived(Set<String> ids) {
			// The id set from Firebase goes to worker case 2002, which hands the keys to
			// mDatabase.clearDevices.
			mWriteDataWorker.processOperation(IOperation.Factory.Database.clearDevices(new ClearDevices(ids)));
		}

		@Override
		public void onDeviceAdded(DeviceInfo value, String permission, String key) {
			// The save's result comes back through onDataReady case 2001. Its first payload
			// element decides between updating a cached entry and appending a new one.
			mWriteDataWorker.processOperation(IOperation.Factory.Database.saveDevice(new SaveDevice(value, permission, key)));
		}

		@Override
		public void onDeviceRemoved(String id) {
			// Uses the same delete path as deleteDevice(), so subscribers to that method's stream
			// also see removals that came from Firebase.
			mWriteDataWorker.processOperation(IOperation.Factory.Database.deleteDevice(id));
		}

		@Override
		public void onSensorsAdded(DataSnapshot dataSnapshot) {
			mWriteDataWorker.processOperation(IOperation.Factory.Database.saveSensors(dataSnapshot));
		}

		@Override
		public void onWeatherStationAdded(String id, WeatherStationInfo.Value value) {
			mWriteDataWorker.processOperation(IOperation.Factory.Database.saveWeatherStation(new SaveWeatherStation(id, value)));
		}

		@Override
		public void onWeatherStationWirelessAdded(String id, WeatherStationInfo.Value value) {
			mWriteDataWorker.processOperation(IOperation.Factory.Database.saveWirelessWeatherStation(new SaveWeatherStation(id, value)));
		}

		@Override
		public void onPlatformsAdded(String id, List<Long> platforms) {
			// Platform and firmware updates go to the firmware writer's queue, so they run on
			// their own thread and do not wait behind device writes.
			mWriteFirmwareWorker.processOperation(IOperation.Factory.Firmware.updatePlatforms(new UpdatePlatforms(id, platforms)));
		}

		@Override
		public void onFirmwareAdded(String id, FirmwareInfo value) {
			mWriteFirmwareWorker.processOperation(IOperation.Factory.Firmware.updateFirmware(new UpdateFirmware(id, value)));
		}

		@Override
		public void onHealthSensorsAdded(Map<String, HealthSensorInfo> healthSensorInfoMap) {
			mWriteDataWorker.processOperation(IOperation.Factory.Database.saveHealthSensors(new SaveHealthSensors(healthSensorInfoMap)));
		}

		@Override
		public void onUserSettingsChanged(Map<String, Object> settings) {
			// Settings skip the workers and go straight to AuthManager on the callback's thread,
			// under this repository's monitor.
			updateUserSettings(settings);
		}


        @Override
        public void onUrgentMessage(UrgentMessage urgentMessage) {
            updateUrgentMessage(urgentMessage);
        }
    };

	/**
	 * Database listener: receives the cursor for the query identified by operation, maps it with
	 * the EntityFactory mapper for that entity and publishes the result through a setter.
	 */
	private final IDatabase.OnDataCallback mOnDataCallback = new IDatabase.OnDataCallback() {

		@Override
		public void onDataReady(int operation, Cursor cursor, Object... data) {
			switch (operation) {

				// saved device: update it if already known, otherwise add it
				case 2001: {
					// If mapping yields no rows, or a null first item, nothing is emitted and the
					// cached lists stay as they were.
					List<Device> items = EntityFactory.DEVICE_MAPPER.map(cursor);
					if (items.size() > 0) {
						boolean isUpdate = (boolean) data[0];
						Device item = items.get(0);
						if (item == null) return;
						if (isUpdate) {
							updateDevice(item);
						} else {
							addDevice(item);
						}
					}
					break;
				}

				case 2003:
					String deviceId = (String) data[0];
					setDeletedDevice(deviceId);
					break;

				case 2004:
					setGateways(EntityFactory.DEVICE_MAPPER.map(cursor));
					break;

				case 2005: {
					List<Device> items = EntityFactory.DEVICE_MAPPER.map(cursor);
					// An unknown key still produces an emission: an empty result becomes
					// NULL_DEVICE of the matching type, so a subscriber waiting on getGateway is
					// not left without an answer. Cases 2007, 2009 and 2010 follow the same rule.
					Device item = (items.size() > 0) ? items.get(0) : Device.NULL_DEVICE(Device.DeviceType.Gateway);
					setGateway(item);
					break;
				}

				case 2006:
					setNodes(EntityFactory.DEVICE_MAPPER.map(cursor));
					break;

				case 2007: {
					List<Device> items = EntityFactory.DEVICE_MAPPER.map(cursor);
					Device item = (items.size() > 0) ? items.get(0) : Device.NULL_DEVICE(Device.DeviceType.Node);
					setNode(item);
					break;
				}

				case 2008:
					setSensors(EntityFactory.DEVICE_MAPPER.map(cursor));
					break;

				case 2009: {
					List<Device> items = EntityFactory.DEVICE_MAPPER.map(cursor);
					Device item = (items.size() > 0) ? items.get(0) : Device.NULL_DEVICE(Device.DeviceType.Sensor);
					setSensor(item);
					break;
				}

				case 2010: {
					List<Device> items = EntityFactory.DEVICE_MAPPER.map(cursor);
					Device item = (items.size() > 0) ? items.get(0) : Device.NULL_DEVICE(Device.DeviceType.WeatherStation);
					setWeatherStation(item);
					break;
				}

				case 2011:
					setDeviceImages(EntityFactory.IMAGE_MAPPER.map(cursor));
					break;

				case 2027:
					// Only the key in data[1] is used; the cursor is ignored. updateDeviceImages
					// drops that image from the cached list.
					String key = (String) data[1];
					updateDeviceImages(key);
					break;

				case 2014:
					setWeatherStationsList(EntityFactory.WEATHER_STATION_MAPPER.map(cursor));
					break;

				case 2015: {
					List<WeatherStation> items = EntityFactory.WEATHER_STATION_MAPPER.map(cursor);
					if (!items.isEmpty()) setWeatherStationInfo(items.get(0));
					break;
				}

				case 2016:
					List<SensorInfo> sensorItems = EntityFactory.SENSOR_MAPPER.map(cursor);
					setAvailableSensors(sensorItems);
					break;

				case 2017:
					sensorItems = EntityFactory.SENSOR_MAPPER.map(cursor);
					// An empty result emits nothing, as with the weather station info lookup.
					if (!sensorItems.isEmpty()) setSensorInfo(sensorItems.get(0));
					break;

				case 2018:
				case 2019:
				case 2020:
					List<RetrievedLog> logItems = EntityFactory.RETRIEVED_LOG_MAPPER.map(cursor);
					// Codes 2018, 2019 and 2020 (insert, query and update on the worker) all end
					// by emitting one log. For example, after insertRetrieveLog, mRetrievedLog
					// emits the stored row, or nullLog() if no row came back.
					if (logItems.size() == 0) setRetrievedLog(RetrievedLog.nullLog());
					else setRetrievedLog(logItems.get(0));
					break;

				case 2021:
				case 2022:
					List<HealthLog> healthLogItems = EntityFactory.HEALTH_LOG_MAPPER.map(cursor);
					// Both creating a health log (2021) and querying them (2022) refresh the whole
					// cached list and re-emit it.
					setHealthLogs(healthLogItems);
					break;

				case 3002:
					// The first mapped platform is queued for download. When its chunks finish,
					// mOnPlatformDownloadListener saves them through the firmware writer.
					mFirmwareDownloadManager.putToQueue(EntityFactory.PLATFORM_MAPPER.map(cursor).get(0));
					break;

				case 2030:
					List<WeatherStation> weatherStations = EntityFactory.WIRELESS_WEATHER_STATION_MAPPER.map(cursor);
					if (!weatherStations.isEmpty()) setWirelessWeatherStationInfo(weatherStations.get(0));
					break;

				case 2029:
					setWirelessWeatherStationsList(EntityFactory.WIRELESS_WEATHER_STATION_MAPPER.map(cursor));
					break;
			}
		}
	};

	private final FirmwareDownloadManager.OnPlatformDownloadListener mOnPlatformDownloadListener = new FirmwareDownloadManager.OnPlatformDownloadListener() {

		@Override
		public void onPlatformDownload(Platform platform, List<String> chunks) {
			Log.v(TAG_CORE, "Finish download firmware chunks for platform: "
				+ platform.getType() + " and id: " + platform.getPlatformId());
			// The chunk list is copied before queuing, so the pending operation does not share the
			// list object the download manager passed in.
			ArrayList<String> tempChunks = new ArrayList<>(chunks);
			mWriteFirmwareWorker.processOperation(IOperation.Factory.Firmware.saveFirmwareChunks(new SaveFirmwareChunk(platform, tempChunks)));
		}
	};

	/**
	 * Field initialisers run in declaration order before the constructor body. The callbacks above
	 * are already assigned when the clients receive them here; moving these lines above the
	 * callbacks would hand the clients null.
	 */
	private final User mUserData = makeUserObject();
	private final IFireBase mFireBase = new FireBase(mFireBaseCallback);
	private final INetwork mNetwork = new Network(mNetworkCallback);
	private final IDatabase mDatabase = new Database(mOnDataCallback);
	private final FirmwareDownloadManager mFirmwareDownloadManager = new FirmwareDownloadManager(mOnPlatformDownloadListener);

	/**
	 * Each HandlerThread has its own worker. A Handler processes its messages one at a time in
	 * post order, so operations on the same worker never overlap and run in the order submitted.
	 */
	private final HandlerThread mReadDataWorkerThread;
	private final HandlerThread mWriteDataWorkerThread;
	private final IWorker mReadDataWorker;
	private final IWorker mWriteDataWorker;
	private final HandlerThread mReadFirmwareWorkerThread;
	private final HandlerThread mWriteFirmwareWorkerThread;
	private final IWorker mReadFirmwareWorker;
	private final IWorker mWriteFirmwareWorker;

	/**
	 * BehaviorSubjects replay the latest value to late subscribers; they are used for lists that
	 * screens observe continuously. PublishSubjects emit only to current subscribers. Their
	 * getters therefore start the query once subscribed, so the result cannot arrive before
	 * anyone is listening.
	 */
	private final BehaviorSubject<User> mUser;
	private final PublishSubject<Device> mGateway;
	private final BehaviorSubject<List<Device>> mGateways;
	private final PublishSubject<Device> mNode;
	private final BehaviorSubject<List<Device>> mNodes;
	private final PublishSubject<Device> mSensor;
	private final BehaviorSubject<List<Device>> mSensors;
	private final PublishSubject<Device> mWeatherStation;
	private final BehaviorSubject<List<WeatherStation>> mWeatherStations;
	private final BehaviorSubject<List<WeatherStation>> mWirelessWeatherStations;
	private final PublishSubject<WeatherStation> mWeatherStationInfo;
	private final PublishSubject<WeatherStation> mWirelessWeatherStationInfo;
	private final BehaviorSubject<List<SensorInfo>> mAvailableSensors;
	private final PublishSubject<SensorInfo> mSensorInfo;
	private final PublishSubject mImages;
	private final PublishSubject mSharedUsers;
	private final PublishSubject mSharedUsersNew;
	private final PublishSubject mRetrievedLog;
	private final BehaviorSubject<List<HealthLog>> mHealthLogs;
	private final PublishSubject<String> mDeletedDevice;
	private final BehaviorSubject<UrgentMessage> urgentMessageSubject;

	/**
	 * Emits the device type of the currently open gateway, node, sensor or weather station when
	 * that device is deleted.
	 */
	private final PublishSubject<Device.DeviceType> mDeletionCallback;

	/**
	 * Carries every RepositoryCallback built by mNetworkCallback, success or error, for all
	 * network operations.
	 */
	private final PublishSubject mCallback;

	public DataRepositoryImpl() {
	    super();

		// Each thread is started before getLooper() is called, because getLooper() waits for a
		// started thread's looper. The Worker handlers are bound to those loopers.
		mReadDataWorkerThread = new HandlerThread(TAG + DATA_READER);
		mReadDataWorkerThread.start();
		mWriteDataWorkerThread = new HandlerThread(TAG + DATA_WRITER);
		mWriteDataWorkerThread.start();

		mReadDataWorker = new Worker(mReadDataWorkerThread.getLooper());
		mWriteDataWorker = new Worker(mWriteDataWorkerThread.getLooper());

		mReadFirmwareWorkerThread = new HandlerThread(TAG + FIRMWARE_READER);
		mReadFirmwareWorkerThread.start();
		mWriteFirmwareWorkerThread = new HandlerThread(TAG + FIRMWARE_WRITER);
		mWriteFirmwareWorkerThread.start();

		mReadFirmwareWorker = new FirmwareWorker(mReadFirmwareWorkerThread.getLooper());
		mWriteFirmwareWorker = new FirmwareWorker(mWriteFirmwareWorkerThread.getLooper());

		mUser = BehaviorSubject.create();
		mGateway = PublishSubject.create();
		mGateways = BehaviorSubject.create();
		mNode = PublishSubject.create();
		mNodes = BehaviorSubject.create();
		mSensor = PublishSubject.create();
		mSensors = BehaviorSubject.create();
		mWeatherStation = PublishSubject.create();
		mWeatherStations = BehaviorSubject.create();
		mWirelessWeatherStations = BehaviorSubject.create();
		mWeatherStationInfo = PublishSubject.create();
		mWirelessWeatherStationInfo = PublishSubject.create();
		mAvailableSensors = BehaviorSubject.create();
		mSensorInfo = PublishSubject.create();
		mImages = PublishSubject.create();
		mSharedUsers = PublishSubject.create();
		mSharedUsersNew = PublishSubject.create();
		mRetrievedLog = PublishSubject.create();
		mHealthLogs = BehaviorSubject.create();
		mDeletedDevice = PublishSubject.create();
        urgentMessageSubject = BehaviorSubject.create();
        mDeletionCallback = PublishSubject.create();

		mCallback = PublishSubject.create();
		// Called last, so that the workers and mCallback, which the token response or error
		// reaches, are already assigned.
		getFirebaseToken();
	}

	//region Implementation of DataRepository


	/**
	 * The subject's values, with the read that answers into it issued each time a subscriber is
	 * listening: a PublishSubject replays nothing, so an earlier result would be lost.
	 */
	private <T> Observable<T> readWhenSubscribed(Observable<T> subject, IOperation read) {
		// merge subscribes to the subject first and then runs the action, so the subscriber is
		// attached before the read is posted. The Completable completes without items, leaving the
		// subject's values as the only output. Every new subscription posts another read; hide()
		// stops callers from casting back to a Subject.
		return subject.mergeWith(Completable.fromAction(() -> mReadDataWorker.processOperation(read))).hide();
	}

	@Override
	public Observable<User> getUser() {
		// Worker case 1 answers by re-emitting mUserData without a database query. mUser is a
		// BehaviorSubject, so a subscriber arriving after that emission still receives it.
		mReadDataWorker.processOperation(IOperation.Factory.Database.getUser());
		return mUser.hide();
	}

	@Override
	public Observable<Device> getGateway(String key) {
		return readWhenSubscribed(mGateway, IOperation.Factory.Database.getGateway(key));
	}

	@Override
	public Observable<List<Device>> getGatewayList(String searchQuery) {
		// List getters post the query at once and return a BehaviorSubject shared by every caller.
		// A subscriber first gets the latest cached list, then the fresh result, and a query with
		// a different searchQuery replaces the list every subscriber sees.
		mReadDataWorker.processOperation(IOperation.Factory.Database.getGateways(searchQuery));
		return mGateways.hide();
	}

	@Override
	public Observable<Device> getNode(String key) {
		return readWhenSubscribed(mNode, IOperation.Factory.Database.getNode(key));
	}

	@Override
	public Observable<List<Device>> getNodeList(String key) {
		mReadDataWorker.processOperation(IOperation.Factory.Database.getNodes(key));
		return mNodes.hide();
	}

	@Override
	public Observable<List<Device>> getSensorList(String key) {
		mReadDataWorker.processOperation(IOperation.Factory.Database.getSensors(key));
		return mSensors.hide();
	}

	@Override
	public Observable<Device> getSensor(String key) {
		return readWhenSubscribed(mSensor, IOperation.Factory.Database.getSensor(key));
	}

	@Override
	public Observable<Device> getWeatherStation(String key) {
		return readWhenSubscribed(mWeatherStation, IOperation.Factory.Database.getWeatherStation(key));
	}

	@Override
	public Observable<List<Image>> getDeviceImages(String deviceId) {
		// mImages is a PublishSubject, so the read is issued once the caller has subscribed. The
		// same applies to getSharedUsers.
		return readWhenSubscribed(mImages, IOperation.Factory.Database.getDeviceImages(deviceId));
	}

	@Override
	public Observable<List<SharedUser>> getSharedUsers(long systemId) {
		// Although posted to the read worker, this is a network request (worker case 1005). It is
		// answered through mNetworkCallback case 1005, which emits on mSharedUsers.
		return readWhenSubscribed(mSharedUsers, IOperation.Factory.Network.getSharedUsers(systemId));
	}

	@Override
	public Observable<List<WeatherStation>> getWeatherStations() {
		mReadDataWorker.processOperation(IOperation.Factory.Database.getWeatherStationList());
		return mWeatherStations.hide();
	}

	@Override
	public Observable<List<WeatherStation>> getWirelessWeatherStations() {
		mReadDataWorker.processOperation(IOperation.Factory.Database.getWirelessWeatherStationList());
		return mWirelessWeatherStations.hide();
	}

	@Override
	public Observable<WeatherStation> getWeatherStationInfo(String model) {
		return readWhenSubscribed(mWeatherStationInfo, IOperation.Factory.Database.getWeatherStationInfo(model));
	}

    @Override
    public Observable<WeatherStation> getWirelessWeatherStationInfo(String model) {
        return readWhenSubscribed(mWirelessWeatherStationInfo, IOperation.Factory.Database.getWirelessWeatherStationInfo(model));
    }

	@Override
	public Observable<List<SensorInfo>> getAvailableSensors(String type, String make) {
		GetAvailableSensors getAvailableSensors = new GetAvailableSensors(type, make);
		// Type and make are wrapped together because a message carries one object. Worker case
		// 2016 unpacks them for the database query.
		mReadDataWorker.processOperation(IOperation.Factory.Database.getAvailableSensors(getAvailableSensors));
		return mAvailableSensors.hide();
	}

	@Override
	public Observable<SensorInfo> getSensorInfo(String model) {
		return readWhenSubscribed(mSensorInfo, IOperation.Factory.Database.getSensorInfo(model));
	}

	@Override
	public Observable<RetrievedLog> getRetrievedLog(String deviceKey, long userId) {
		return readWhenSubscribed(mRetrievedLog, IOperation.Factory.Database.getRetrievedLog(new GetRetrievedLog(deviceKey, userId)));
	}

	@Override
	public void saveGateway(Gateway gateway) {
		// Same local save as the 1013 response path, but nothing is reported on mCallback.
		mWriteDataWorker.processOperation(IOperation.Factory.Database.saveGateway(new SaveGateway(gateway)));
	}

	@Override
	public Observable<List<HealthLog>> getHealthLogs(String deviceId) {
		mReadDataWorker.processOperation(IOperation.Factory.Database.getHealthLogs(deviceId));
		return mHealthLogs.hide();
	}

	@Override
	public Observable<String> deleteDevice(String did) {
		mWriteDataWorker.processOperation(IOperation.Factory.Database.deleteDevice(did));
		// The returned stream is shared: it emits the id of every deleted device, including
		// Firebase removals, not only did. Filter on the id if only one deletion matters.
		return mDeletedDevice.hide();
	}

	@Override
	public void insertHealthLog(String did, String healthLog) {
		CreateHealthLog createHealthLog = new CreateHealthLog(did, healthLog);
		mWriteDataWorker.processOperation(IOperation.Factory.Database.createHealthLog(createHealthLog));
	}

	@Override
	public Observable<Device.DeviceType> deletionCallback() {
        return mDeletionCallback.hide();
	}

	@Override
	public Observable<RepositoryCallback> getCallback() {
		return mCallback.hide();
	}

	@Override
	public void updateUserData(UpdateUserInfo infoToUpdate) {
		// Although queued on the write worker, user info and password updates are network requests
		// (worker cases 1002 and 1004). Their outcomes arrive on mCallback.
		mWriteDataWorker.processOperation(IOperation.Factory.Network.updateUserInfo(infoToUpdate));
	}

	@Override
	public void updateUserPassword(UpdateUserPassword passwords) {
		mWriteDataWorker.processOperation(IOperation.Factory.Network.updateUserPassword(passwords));
	}

	@Override
	public void updateLastViewed(String did) {
		mWriteDataWorker.processOperation(IOperation.Factory.Database.updateLastView(did));
	}

	@Override
	public Observable<ArrayList<SharedUser>> findUsersByEmail(String emails, int systemId) {
		mReadDataWorker.processOperation(IOperation.Factory.Network.findUsersByEmail(emails, systemId));
		// The result arrives through network response 1026. The worker reads the payload as a Pair
		// of the emails string and the system id.
		return mSharedUsersNew.hide();
	}

	@Override
	public void insertRetrieveLog(String deviceKey, String deviceSDid, long userId) {
		CreateRetrieveLog createRetrieveLog = new CreateRetrieveLog(deviceKey, deviceSDid, userId);
		mWriteDataWorker.processOperation(IOperation.Factory.Database.createRetrievedLog(createRetrieveLog));
	}

	@Override
	public void updateRetrievedLog(UpdateRetrieveLog data) {
		mWriteDataWorker.processOperation(IOperation.Factory.Database.updateRetrievedLog(data));
	}

	@Override
	public void deleteImage(String did, String imageId) {
		// Worker case 2 sends the deletion to mNetwork.deleteImage. The local image row is removed
		// only when response 1029 reports success.
		mWriteDataWorker.processOperation(IOperation.Factory.Local.deleteDeviceImage(new DeleteDeviceImage(did, imageId)));
	}

	private void getFirebaseToken() {
		// Without stored credentials no token is requested, so this constructor does not start the
		// Firebase connection.
		if (AuthManager.INSTANCE.isUserCredentialsExist()) {
			mReadDataWorker.processOperation(IOperation.Factory.Network.getFirebaseToken());
		}
	}

	//endregion Implementation of DataRepository


	@Override
	public INetwork getNetwork() {
		return mNetwork;
	}

	@Override
	public IDatabase getDatabase() {
		return mDatabase;
	}

	@Override
	public void release() {

		// Pending operations that have not yet been handled are dropped. An operation already
		// running on a worker thread still completes.
		if (mReadDataWorker != null) mReadDataWorker.cancelAll();
		if (mWriteDataWorker != null) mWriteDataWorker.cancelAll();
		if (mWriteFirmwareWorker != null) mWriteFirmwareWorker.cancelAll();

        mFireBase.release();
		// Caches are reset to NULL_DEVICE or emptied without emitting, so subscribers keep their
		// last value until a new query runs. The tables are dropped after that.
		mGatewayData.copy(Device.NULL_DEVICE(Device.DeviceType.Gateway));
		mNodeData.copy(Device.NULL_DEVICE(Device.DeviceType.Node));
		mSensorData.copy(Device.NULL_DEVICE(Device.DeviceType.Sensor));
		mWeatherStationData.copy(Device.NULL_DEVICE(Device.DeviceType.WeatherStation));
		mGatewaysData.clear();
		mNodesData.clear();
		mSensorsData.clear();
		mSharedUsersData.clear();
		mDatabase.dropTables();
	}

    /**
     * RxJava 2 subjects reject null values, so a missing message is sent as an UrgentMessage with
     * all fields null.
     */
    void updateUrgentMessage(UrgentMessage urgentMessage) {
        if (urgentMessage != null) {
            urgentMessageSubject.onNext(urgentMessage);
        } else {
            urgentMessageSubject.onNext(new UrgentMessage(null, null, null));
        }
    }

    @Override
    public Observable<UrgentMessage> observeUrgentMessage() {
        return urgentMessageSubject.hide();
    }


    /**
     * Re-emits the cached user unchanged; the overload below first maps Firebase values onto it.
     */
    private void setUser() {
		mUser.onNext(mUserData);
	}

	private void setUser(UserInfo value) {
		value.map(mUserData);
		// The image URL is saved to login preferences so that makeUserObject picks it up the next
		// time a repository is built.
		LoginPreferences.INSTANCE.setUserUrl(ContextAccessor.getContext(), mUserData.imageUrl);
		mUser.onNext(mUserData);
	}

	private synchronized void updateUserSettings(Map<String, Object> settings) {
		AuthManager.updateUserSettings(settings);
	}

	private void setGateways(List<Device> items) {
		// Refilling under the list's monitor uses the same lock as the search-and-copy in
		// updateDevice, so the two cannot interleave.
		synchronized (mGatewaysData) {
			mGatewaysData.clear();
			mGatewaysData.addAll(items);
			mGateways.onNext(mGatewaysData);
		}
	}

	private void setNodes(List<Device> items) {
		synchronized (mNodesData) {
			mNodesData.clear();
			mNodesData.addAll(items);
			mNodes.onNext(mNodesData);
		}
	}

	private void setSensors(List<Device> items) {
		mSensorsData.clear();
		mSensorsData.addAll(items);
		mSensors.onNext(mSensorsData);
	}

	private void setDeviceImages(List<Image> deviceImages) {
		mImagesData.clear();
		mImagesData.addAll(deviceImages);
		mImages.onNext(mImagesData);
	}

	/**
	 * Removes only the first image whose key matches, and emits only when something was removed.
	 * TextUtils.equals treats two nulls as equal. For example, keys [a, b, c] with key b leave [a,
	 * c] and emit; key z leaves the list unchanged and emits nothing.
	 */
	private void updateDeviceImages(String key) {
		boolean update = false;
		for (int index = 0; index < mImagesData.size(); index++) {
			if (TextUtils.equals(mImagesData.get(index).getKey(), key)) {
				mImagesData.remove(index);
				update = true;
				break;
			}
		}

		if (update) mImages.onNext(mImagesData);
	}

	private void setSharedUsers(List<SharedUser> sharedUsers) {
		mSharedUsersData.clear();
		mSharedUsersData.addAll(sharedUsers);
		mSharedUsers.onNext(mSharedUsersData);
	}

	private void setSharedUsersNew(List<SharedUser> sharedUsers) {
		mSharedUsersNewData.clear();
		mSharedUsersNewData.addAll(sharedUsers);
		mSharedUsersNew.onNext(mSharedUsersNewData);
	}

	/**
	 * The three gateway types share one list, and Node has its own. Any other device type is
	 * ignored by this method.
	 */
	private void updateDevice(Device item) {
		switch (item.getDeviceType()) {
			case Gateway:
			case IP_Gateway:
			case Quectel_Gateway:
				if (!mGatewaysData.isEmpty()) {
					// The empty check runs outside the lock; only the search and copy are done
					// under it. The node branch below does the same with mNodesData.
					synchronized (mGatewaysData) {
						for (Device gateway : mGatewaysData) {
							if (TextUtils.equals(gateway.getKey(), item.getKey())) {

								// keep the node health flag of the existing gateway
								boolean hasNodeHealthFlag = gateway.hasNodeHealthFlag();
								// Example: the cached gateway's flag is true and the incoming
								// item's is false. copy() overwrites it with false, and the next
								// line restores true.
								gateway.copy(item);
								gateway.setNodeHealthFlag(hasNodeHealthFlag);
								updateGateways(gateway);
								// Returns after the first key match. If no cached entry matches,
								// nothing is emitted and the device is not added.
								return;
							}
						}
					}
				}
				break;

			case Node:
				if (!mNodesData.isEmpty()) {
					synchronized (mNodesData) {
						for (Device node : mNodesData) {
							if (TextUtils.equals(node.getKey(), item.getKey())) {
								node.copy(item);
								updateNodes(node);
								return;
							}
						}
					}
				}
				break;
		}
	}

	/**
	 * Re-emits the whole list. If the gateway open under getGateway has the same key, its cached
	 * copy is refreshed and emitted too.
	 */
	private void updateGateways(Device item) {
		mGateways.onNext(mGatewaysData);
		if (TextUtils.equals(mGatewayData.getKey(), item.getKey())) setGateway(item);
	}

	private void updateNodes(Device item) {
		mNodes.onNext(mNodesData);
		if (TextUtils.equals(mNodeData.getKey(), item.getKey())) {
			mNodeData.copy(item);
			mNode.onNext(mNodeData);
		}
	}

	/**
	 * The gateway types go to the gateway list, and Node and WeatherStation both go to the node
	 * list. Sensors get their own list, and any other type is dropped.
	 */
	private void addDevice(Device item) {
		switch (item.getDeviceType()) {
			case Gateway:
			case IP_Gateway:
			case Quectel_Gateway: addGateway(item); break;
			case Node: addNodeChild(item); break;
			case Sensor: addSensor(item); break;
			case WeatherStation: addNodeChild(item); break;
		}
	}

	private void addGateway(Device item) {
		// Appends without checking for an existing key. Entries already present are routed to
		// updateDevice only when case 2001's flag says so.
		mGatewaysData.add(item);
		mGateways.onNext(mGatewaysData);
	}

	private void addNodeChild(Device item) {
		mNodesData.add(item);
		mNodes.onNext(mNodesData);
	}

	private void addSensor(Device item) {
		mSensorsData.add(item);
		mSensors.onNext(mSensorsData);
	}

	/**
	 * Copies into the single shared gateway instance rather than replacing it, so the emitted
	 * object is always mGatewayData.
	 */
	private void setGateway(Device item) {
		mGatewayData.copy(item);
		mGateway.onNext(mGatewayData);
	}

	private void setNode(Device item) {
		mNodeData.copy(item);
		mNode.onNext(mNodeData);
	}

	private void setSensor(Device item) {
		mSensorData.copy(item);
		mSensor.onNext(mSensorData);
	}

	private void setWeatherStation(Device item) {
		mWeatherStationData.copy(item);
		mWeatherStation.onNext(mWeatherStationData);
	}

	private void setWeatherStationsList(List<WeatherStation> list) {
		mWeatherStationsData.clear();
		mWeatherStationsData.addAll(list);
		mWeatherStations.onNext(mWeatherStationsData);
	}

	private void setWirelessWeatherStationsList(List<WeatherStation> list) {
		mWirelessWeatherStationsData.clear();
		mWirelessWeatherStationsData.addAll(list);
		mWirelessWeatherStations.onNext(mWirelessWeatherStationsData);
	}

	private void setWeatherStationInfo(WeatherStation item) {
		mWeatherStationInfoData.copy(item);
		mWeatherStationInfo.onNext(mWeatherStationInfoData);
	}

    private void setWirelessWeatherStationInfo(WeatherStation item) {
        mWirelessWeatherStationInfoData.copy(item);
        mWirelessWeatherStationInfo.onNext(mWirelessWeatherStationInfoData);
    }

	private void setAvailableSensors(List<SensorInfo> list) {
		mAvailableSensorsData.clear();
		mAvailableSensorsData.addAll(list);
		mAvailableSensors.onNext(mAvailableSensorsData);
	}


	private void setSensorInfo(SensorInfo item) {
		mSensorInfoData.copy(item);
		mSensorInfo.onNext(mSensorInfoData);
	}

	private void setRetrievedLog(RetrievedLog item) {
		mRetrievedLogData.copy(item);
		mRetrievedLog.onNext(mRetrievedLogData);
	}

	private void setHealthLogs(List<HealthLog> items) {
		mHealthLogData.clear();
		mHealthLogData.addAll(items);
		mHealthLogs.onNext(mHealthLogData);
	}

	/**
	 * The id is always emitted first. Then each open item (gateway, node, sensor, weather station)
	 * whose key matches is reset to NULL_DEVICE, emitted, and its type reported on
	 * mDeletionCallback.
	 */
	private void setDeletedDevice(String deviceId) {
		mDeletedDevice.onNext(deviceId);

		if (TextUtils.equals(mGatewayData.getKey(), deviceId)) {
			mGatewayData.copy(Device.NULL_DEVICE(Device.DeviceType.Gateway));
			mGateway.onNext(mGatewayData);
			mDeletionCallback.onNext(Device.DeviceType.Gateway);
		}

		if (mGatewaysData.size() != 0) {
			for (Device gateway : mGatewaysData) {
				if (TextUtils.equals(gateway.getKey(), deviceId)) {
					// The loop breaks right after remove, since continuing a for-each over an
					// ArrayList it has just changed would throw ConcurrentModificationException.
					// The node and sensor loops below do the same.
					mGatewaysData.remove(gateway);
					mGateways.onNext(mGatewaysData);
					break;
				}
			}
		}

		if (TextUtils.equals(mNodeData.getKey(), deviceId)) {
			mNodeData.copy(Device.NULL_DEVICE(Device.DeviceType.Node));
			mNode.onNext(mNodeData);
            mDeletionCallback.onNext(Device.DeviceType.Node);
		}

		if (mNodesData.size() != 0) {
			for (Device node : mNodesData) {
				if (TextUtils.equals(node.getKey(), deviceId)) {
					mNodesData.remove(node);
					mNodes.onNext(mNodesData);
					break;
				}
			}
		}

		if (TextUtils.equals(mSensorData.getKey(), deviceId)) {
			mSensorData.copy(Device.NULL_DEVICE(Device.DeviceType.Sensor));
			mSensor.onNext(mSensorData);
			mDeletionCallback.onNext(Device.DeviceType.Sensor);
		}

		if (mSensorsData.size() != 0) {
			for (Device sensor : mSensorsData) {
				if (TextUtils.equals(sensor.getKey(), deviceId)) {
					mSensorsData.remove(sensor);
					mSensors.onNext(mSensorsData);
					break;
				}
			}
		}

		if (TextUtils.equals(mWeatherStationData.getKey(), deviceId)) {
			mWeatherStationData.copy(Device.NULL_DEVICE(Device.DeviceType.WeatherStation));
			mWeatherStation.onNext(mWeatherStationData);
			mDeletionCallback.onNext(Device.DeviceType.WeatherStation);
		}
	}

    /**
     * Runs during field initialisation, before the constructor body. It reads login preferences
     * through ContextAccessor's context, which must therefore be available when the repository is
     * built.
     */
    private User makeUserObject() {
        Context context = ContextAccessor.getContext();
        User userObject = new User();
        userObject.username = LoginPreferences.INSTANCE.getUserName(context);
        userObject.userId = LoginPreferences.INSTANCE.getUserId(context);
        userObject.email = LoginPreferences.INSTANCE.getEmail(context);
        userObject.firstName = LoginPreferences.INSTANCE.getFirstName(context);
        userObject.lastName = LoginPreferences.INSTANCE.getLastName(context);
        userObject.imageUrl = LoginPreferences.INSTANCE.getUserUrl(context);
        userObject.imageUrl = LoginPreferences.INSTANCE.getUserUrl(context);

        return userObject;
    }



	//region Class Worker

	private interface IWorker {
		void processOperation(IOperation operation);
		void cancelAll();
	}


	/**
	 * Handler bound to a worker thread's looper. processOperation packs the operation code into
	 * what and the payload into obj, and handleMessage dispatches on the code, calling mDatabase
	 * or mNetwork on that thread.
	 */
	private class Worker extends Handler implements IWorker {

		/*package*/Worker(Looper looper) {
			super(looper);
		}

		@Override
		public void cancelAll() {
			removeCallbacksAndMessages(null);
		}


		@Override
		public void processOperation(IOperation operation) {

			// Operations without data are sent as empty messages, leaving obj null. Every case
			// below that casts msg.obj needs its factory to supply data.
			if (operation.hasData()) {
				// Message.obtain takes a message from the shared pool instead of allocating one.
				Message message = Message.obtain();
				message.what = operation.getOperationCode();
				message.obj = operation.getOperationData();
				sendMessage(message);
			} else {
				sendEmptyMessage(operation.getOperationCode());
			}
		}


		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			switch (msg.what) {
				// Answers getUser by re-emitting the cached user; no database query is made.
				case 1: setUser(); break;

				case 2001:
					SaveDevice saveDevice = (SaveDevice) msg.obj;
					mDatabase.saveDevice(saveDevice.getDeviceInfo(), saveDevice.getPermission(), saveDevice.getKey());
					break;

				case 2002:
					ClearDevices clearDevices = (ClearDevices) msg.obj;
					mDatabase.clearDevices(clearDevices.getKeys());
					break;

				case 2003:
					String deviceId = (String) msg.obj;
					mDatabase.deleteDevice(deviceId);
					break;

				case 2004:
					String searchQuery = (String) msg.obj;
					mDatabase.getGateways(searchQuery);
					break;

				case 2005:
					deviceId = (String) msg.obj;
					mDatabase.getGateway(deviceId);
					break;

				case 2006:
					String gatewayKey = (String) msg.obj;
					mDatabase.getNodes(gatewayKey);
					break;

				case 2007:
					deviceId = (String) msg.obj;
					mDatabase.getNode(deviceId);
					break;

				case 2008:
					String parentId = (String) msg.obj;
					mDatabase.getSensors(parentId);
					break;

				case 2009:
					deviceId = (String) msg.obj;
					mDatabase.getSensor(deviceId);
					break;

				case 2010:
					deviceId = (String) msg.obj;
					mDatabase.getWeatherStation(deviceId);
					break;

				case 2011:
					deviceId = (String) msg.obj;
					mDatabase.getDeviceImages(deviceId);
					break;

				case 2012:
					DataSnapshot dataSnapshot = (DataSnapshot) msg.obj;
					mDatabase.saveSensor(dataSnapshot);
					break;

				case 2013:
					SaveWeatherStation saveWeatherStation = (SaveWeatherStation) msg.obj;
					mDatabase.saveWeatherStation(saveWeatherStation.getKey(), saveWeatherStation.getWeatherStation());
					break;

				case 2014:
					mDatabase.getWeatherStationsList();
					break;

				case 2028:
					SaveWeatherStation wirelessWeatherStation = (SaveWeatherStation) msg.obj;
					mDatabase.saveWirelessWeatherStation(wirelessWeatherStation.getKey(), wirelessWeatherStation.getWeatherStation());
					break;

				case 2029:
					mDatabase.getWirelessWeatherStationsList();
					break;

				case 2015:
					String model = (String) msg.obj;
					mDatabase.getWeatherStationInfo(model);
					break;

				case 2030:
					String wirelessModel = (String) msg.obj;
					mDatabase.getWirelessWeatherStationInfo(wirelessModel);
					break;

				case 2016:
					GetAvailableSensors sensors = (GetAvailableSensors) msg.obj;
					mDatabase.getAvailableSensors(sensors.getType(), sensors.getMake());
					break;

				case 2017:
					String sensorId = (String) msg.obj;
					mDatabase.getSensorInfo(sensorId);
					break;

				case 2018:
					CreateRetrieveLog retrieveLog = (CreateRetrieveLog) msg.obj;
					mDatabase.insertRetrievedLog(retrieveLog.getDeviceKey(), retrieveLog.getDeviceSDid(), retrieveLog.getUserId());
					break;

				case 2019:
					GetRetrievedLog retrievedLog = (GetRetrievedLog) msg.obj;
					mDatabase.getRetrievedLog(retrievedLog.getDeviceKey(), retrievedLog .getUserId());
					break;

				case 2020:
					UpdateRetrieveLog updateRetrieveLog = (UpdateRetrieveLog) msg.obj;
					// The update type picks what is written: 1 the file path together with the
					// report type, 2 the status, 3 the upload status. Any other value writes
					// nothing.
					switch (updateRetrieveLog.getUpdateType()) {
						case 1:
							mDatabase.updateRetrieveLogFilePath(updateRetrieveLog.getLogId(), updateRetrieveLog.getReportType(), updateRetrieveLog.getFilePath());
							break;
						case 2:
							mDatabase.updateRetrieveLogStatus(updateRetrieveLog.getLogId(), updateRetrieveLog.getStatus());
							break;
						case 3:
							mDatabase.updateRetrieveLogUploadStatus(updateRetrieveLog.getLogId(), updateRetrieveLog.getUploadStatus());
					}
					break;

				case 2021:
					CreateHealthLog createHealthLog = (CreateHealthLog) msg.obj;
					mDatabase.createHealthLog(createHealthLog.getDeviceKey(), createHealthLog.getHealthData());
					break;

				case 2022:
					String id = (String) msg.obj;
					mDatabase.getHealthLogs(id);
					break;

				case 2024:
					SaveHealthSensors saveHealthSensors = (SaveHealthSensors) msg.obj;
					mDatabase.saveHealthSensors(saveHealthSensors.getSensors());
					break;

				// Gateways (2023) and nodes with their id (2025) use different saveDevice
				// overloads from the Firebase device save in case 2001.
				case 2023:
					SaveGateway saveGateway = (SaveGateway) msg.obj;
					mDatabase.saveDevice(saveGateway.getGateway());
					break;

				case 2025:
					SaveNode saveNode = (SaveNode) msg.obj;
					mDatabase.saveDevice(saveNode.getId(), saveNode.getNode());
					break;

				case 1001:
					mNetwork.getFirebaseToken();
					break;

				case 1002:
					UpdateUserInfo infoToUpdate = (UpdateUserInfo) msg.obj;
					mNetwork.updateUserInfo(infoToUpdate);
					break;

				case 1004:
					UpdateUserPassword updateUserPassword = (UpdateUserPassword) msg.obj;
					mNetwork.updateUserPassword(updateUserPassword);
					break;

				case 2026:
					deviceId = (String) msg.obj;
					mDatabase.updateLastViewed(deviceId);
					break;

				case 1005:
					Long systemId = (Long) msg.obj;
					mNetwork.getSharedUsers(systemId);
					break;

				case 1026:
					Pair<String, Integer> findUsers = (Pair<String, Integer>) msg.obj;
					mNetwork.findUsersByEmail(findUsers.first, findUsers.second);
					break;

				// Posted by deleteImage, this goes to the network; the local row is removed later
				// by response 1029.
				case 2:
					DeleteDeviceImage deleteImage = (DeleteDeviceImage) msg.obj;
					mNetwork.deleteImage(deleteImage.getDid(), deleteImage.getId());
					break;

				// Sends the sensor's did and notes to the network; the outcome arrives as response
				// 1028 on mCallback.
				case 1028:
					UpdateSensorNotes note = (UpdateSensorNotes) msg.obj;
					mNetwork.updateSensorNotes(note.getDeivceDid(), note.getNotes());
					break;
			}
		}
	}

	/**
	 * Uses the same message packing as Worker but has its own dispatch table for the firmware
	 * codes 3001 to 3003.
	 */
	private class FirmwareWorker extends Handler implements IWorker {

		/*package*/ FirmwareWorker(Looper looper) {
			super(looper);
		}

		@Override
		public void processOperation(IOperation operation) {

			if (operation.hasData()) {
				Message message = Message.obtain();
				message.what = operation.getOperationCode();
				message.obj = operation.getOperationData();
				sendMessage(message);
			} else {
				sendEmptyMessage(operation.getOperationCode());
			}
		}


		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			switch (msg.what) {
				case 3001:
					UpdatePlatforms updatePlatforms = (UpdatePlatforms) msg.obj;
					mDatabase.updatePlatforms(updatePlatforms.getPlatformName(), updatePlatforms.getPlatformsInfo());
					break;

				case 3002:
					UpdateFirmware updateFirmware = (UpdateFirmware) msg.obj;
					// An update without firmware info is dropped without touching the database.
					if (updateFirmware.getFirmwareInfo() != null) {
						mDatabase.updateFirmware(updateFirmware.getFirmwareKey(), updateFirmware.getFirmwareInfo());
					}
					break;

				case 3003:
					SaveFirmwareChunk saveFirmwareChunk = (SaveFirmwareChunk) msg.obj;
					// Writes the downloaded chunks for the platform; these come from
					// mOnPlatformDownloadListener after a download finishes.
					mDatabase.saveFirmwareChunks(saveFirmwareChunk.getPlatform(), saveFirmwareChunk.getChunks());
					break;
			}
		}

		@Override
		public void cancelAll() {
			// Passing null removes every pending callback and message on this handler, whatever
			// its code.
			removeCallbacksAndMessages(null);
		}
	}

	//endregion Class Worker
}
