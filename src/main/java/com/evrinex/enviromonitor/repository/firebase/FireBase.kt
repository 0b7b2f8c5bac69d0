/*
 * Connects to a named secondary Firebase app, signs in with a custom token and, once sign-in
 * succeeds, keeps realtime-database listeners on the user's data and on shared catalogs, passing
 * decoded results to the FireBaseCallback given at construction. The device list drives a second
 * stage: each added or changed list entry attaches a value listener on that device's info node.
 * That node's t field chooses the class to decode into, and its permission comes from a map filled
 * as gateway entries arrive. Listeners are recorded as they are attached, either as removal
 * closures or in a per-device map, so release can detach them. connect must run first, since
 * nothing is attached until sign-in succeeds.
 */
package com.evrinex.enviromonitor.repository.firebase

import android.util.Log
import com.evrinex.common.Base64Converter
import com.evrinex.commonble.bluetooth.module.ContextAccessor
import com.evrinex.enviromonitor.R
import com.evrinex.enviromonitor.application.ThisApplication
import com.evrinex.enviromonitor.managers.WiringDiagramDownloadManager
import com.evrinex.enviromonitor.repository.DataRepositoryImpl
import com.evrinex.enviromonitor.repository.firebase.domain.DeviceInfo
import com.evrinex.enviromonitor.repository.firebase.domain.DeviceNoId
import com.evrinex.enviromonitor.repository.firebase.domain.DeviceWithId
import com.evrinex.enviromonitor.repository.firebase.domain.FirmwareInfo
import com.evrinex.enviromonitor.repository.firebase.domain.HealthSensorInfo
import com.evrinex.enviromonitor.repository.firebase.domain.Permission
import com.evrinex.enviromonitor.repository.firebase.domain.Sensor
import com.evrinex.enviromonitor.repository.firebase.domain.UserInfo
import com.evrinex.enviromonitor.repository.firebase.domain.WeatherStationInfo
import com.evrinex.enviromonitor.services.LoggingService
import com.evrinex.enviromonitor.ui.fragments.dashboard.UrgentMessage
import com.evrinex.login.preferences.LoginPreferences
import com.google.android.gms.tasks.Task
import com.google.firebase.FirebaseApp
import com.google.firebase.FirebaseOptions
import com.google.firebase.auth.AuthResult
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.database.ChildEventListener
import com.google.firebase.database.DataSnapshot
import com.google.firebase.database.DatabaseError
import com.google.firebase.database.DatabaseReference
import com.google.firebase.database.FirebaseDatabase
import com.google.firebase.database.GenericTypeIndicator
import com.google.firebase.database.ValueEventListener
import java.util.ArrayList
import java.util.LinkedHashMap
import java.util.TreeMap

/**
 * Every result, error and session change leaves through fireBaseCallback. The only decoded data
 * this class keeps is the gateway and node permissions.
 */
class FireBase(private val fireBaseCallback: IFireBase.FireBaseCallback) : IFireBase {

    private val loggingService = LoggingService()
    private val app: FirebaseApp

    private val databaseReference: DatabaseReference

    /**
     * Maps device id to permission string. Gateway entries come from device-list entries in
     * getDeviceInfo, and node entries are copied from their gateway's entry by obtainPermission.
     * Keys and values may be null.
     */
    private val permissions: MutableMap<String?, String?> = LinkedHashMap()

    /**
     * Closures that detach the listeners added through addValueListener and addChildListener;
     * release runs them and then clears the list.
     */
    private val listenerRemovals: MutableList<() -> Unit> = ArrayList()

    /**
     * Holds the current info listener for each device id, so a repeated child event can replace it
     * and release can remove it.
     */
    private val deviceInfoListeners: MutableMap<String?, ValueEventListener> = LinkedHashMap()

    init {
        // FirebaseApp.initializeApp throws when an app with the same name already exists, so
        // existing apps are checked first, ignoring case, and a second FireBase instance reuses
        // the secondary app.
        var addApp = true
        for (firebaseApp in FirebaseApp.getApps(ContextAccessor.getContext())) {
            if (firebaseApp.name.equals("secondary", ignoreCase = true)) {
                addApp = false
            }
        }
        if (addApp) {
            val options = FirebaseOptions.Builder()
                .setApplicationId("YOUR_FIREBASE_APP_ID")
                .setApiKey(Base64Converter.loadFAKScrtData("live"))
                .setDatabaseUrl(ThisApplication.get().getString(R.string.firebase_url))
                .build()
            FirebaseApp.initializeApp(ContextAccessor.getContext(), options, "secondary")
        }
        // Whether the app was created above or earlier, it is fetched by name, so both branches
        // end with the same instance.
        app = FirebaseApp.getInstance("secondary")
        databaseReference = FirebaseDatabase.getInstance(app).getReferenceFromUrl(ThisApplication.get().getString(R.string.firebase_url))
    }


    /**
     * Attached to the user's device-list node by getDeviceList. It reports only the device ids,
     * which are the map's keys, and makes no callback when the node is absent and decodes to null.
     */
    private val valueEventListener: ValueEventListener = object : ValueEventListener {
        override fun onDataChange(snapshot: DataSnapshot) {
            val devices = snapshot.getValue(object : GenericTypeIndicator<Map<String, Any>>() {})
            if (devices != null) {
                fireBaseCallback.onDevicesReceived(devices.keys)
            }
        }

        override fun onCancelled(error: DatabaseError) {
            fireBaseCallback.onError(error)
        }
    }

    /**
     * Both added and changed children go through getDeviceInfo. Each call replaces the value
     * listener on that device's info node.
     */
    private val childEventListener: ChildEventListener = object : ChildEventListener {
        override fun onChildAdded(dataSnapshot: DataSnapshot, previousChildName: String?) {
            getDeviceInfo(dataSnapshot)
        }

        override fun onChildChanged(dataSnapshot: DataSnapshot, previousChildName: String?) {
            getDeviceInfo(dataSnapshot)
        }

        // Only the id is reported; the device's info listener stays in deviceInfoListeners until
        // release or a later add for the same id.
        override fun onChildRemoved(dataSnapshot: DataSnapshot) {
            fireBaseCallback.onDeviceRemoved(dataSnapshot.key)
        }

        override fun onChildMoved(dataSnapshot: DataSnapshot, previousChildName: String?) {
            Log.v(TAG, "onChildMoved: $dataSnapshot")
        }

        override fun onCancelled(databaseError: DatabaseError) {
            fireBaseCallback.onError(databaseError)
        }
    }

    /**
     * onAuthenticated runs only after a successful sign-in task, so a rejected token leaves no
     * database listeners attached.
     */
    override fun connect(token: String) {
        val auth = FirebaseAuth.getInstance(app)
        auth.signInWithCustomToken(token).addOnCompleteListener { task: Task<AuthResult> ->
            if (!task.isSuccessful) {
                fireBaseCallback.onAuthError(task.exception)
            } else {
                fireBaseCallback.onAuthSuccess()
                onAuthenticated()
            }
        }.addOnFailureListener { e: Exception ->
            fireBaseCallback.onAuthError(e)
            Log.e(TAG, e.message, e)
        }
        // A null current user means the session ended, whether by sign-out or by token loss.
        // A null user reported before any user has been seen is not a session end.
        var hadUser = false
        // The flag lives in this listener's closure. After the first non-null user, each null user
        // reported triggers onSessionEnd.
        auth.addAuthStateListener {
            if (it.currentUser == null) {
                if (hadUser) {
                    fireBaseCallback.onSessionEnd()
                }
            } else {
                hadUser = true
            }
        }
    }

    /**
     * The device-list, per-device, user, sensor, station, platform, firmware, health and
     * urgent-message listeners are removed. The user id is read again here,
     * so it must match the one used when the listeners were attached.
     */
    override fun release() {
        // getDeviceList adds these two listeners directly rather than through listenerRemovals, so
        // they are removed here by rebuilding the same path from the stored user id.
        databaseReference.child(String.format(REF_DEVICES, LoginPreferences.getUserId(ContextAccessor.getContext()))).removeEventListener(valueEventListener)
        databaseReference.child(String.format(REF_DEVICES, LoginPreferences.getUserId(ContextAccessor.getContext()))).removeEventListener(childEventListener)
        // Per-device info listeners are keyed by device id, so each path is rebuilt from its key.
        for ((id, listener) in deviceInfoListeners) {
            databaseReference.child(String.format(REF_DEVICE_INFO, id)).removeEventListener(listener)
        }
        deviceInfoListeners.clear()
        // Runs every removal closure collected by addValueListener and addChildListener, then
        // clears the list, so a second release has nothing left to run.
        listenerRemovals.forEach { it() }
        listenerRemovals.clear()
    }

    /**
     * Attaches the listener and records a closure that holds both the reference and the listener,
     * so release can detach it without a separate lookup.
     */
    private fun addValueListener(ref: DatabaseReference, listener: ValueEventListener) {
        ref.addValueEventListener(listener)
        listenerRemovals.add { ref.removeEventListener(listener) }
    }

    private fun addChildListener(ref: DatabaseReference, listener: ChildEventListener) {
        ref.addChildEventListener(listener)
        listenerRemovals.add { ref.removeEventListener(listener) }
    }

    /**
     * Each call attaches a fresh set of listeners, and nothing checks for ones already attached;
     * release is what detaches them.
     */
    private fun onAuthenticated() {
        requestUser()
        getDeviceList()
        getHealthSensors()
        getSensorsUpdated()
        getWeatherStationsWireless()
        getWeatherStations()
        getPlatforms()
        registerUrgentMessage()
    }

    private fun requestUser() {
        // User paths are built from the stored user id at call time. Decoding the whole node into
        // UserInfo gives null for an absent node, and that null is passed on unchanged.
        addValueListener(databaseReference.child(String.format(REF_USER_VALUES, LoginPreferences.getUserId(ContextAccessor.getContext()))), object : ValueEventListener {
            override fun onDataChange(dataSnapshot: DataSnapshot) {
                val user = dataSnapshot.getValue(UserInfo::class.java)
                fireBaseCallback.onUserChanged(user)
            }

            override fun onCancelled(databaseError: DatabaseError) {
                fireBaseCallback.onError(databaseError)
            }
        })
        addValueListener(databaseReference.child(String.format(REF_USER_UNITS, LoginPreferences.getUserId(ContextAccessor.getContext()))), object : ValueEventListener {
            override fun onDataChange(dataSnapshot: DataSnapshot) {
                // Units are passed on as a raw map; an absent node decodes to null and no callback
                // is made.
                val units = dataSnapshot.getValue(object : GenericTypeIndicator<Map<String, Any>>() {})
                units?.let {
                    fireBaseCallback.onUserSettingsChanged(it)
                }
            }

            override fun onCancelled(databaseError: DatabaseError) {
                fireBaseCallback.onError(databaseError)
            }
        })
    }

    private fun getDeviceList() {
        // Both listeners sit on the same path. The value listener delivers the full id set on
        // every change, while the child listener reacts to each entry and starts that device's
        // info listener.
        databaseReference.child(String.format(REF_DEVICES, LoginPreferences.getUserId(ContextAccessor.getContext()))).addValueEventListener(valueEventListener)
        databaseReference.child(String.format(REF_DEVICES, LoginPreferences.getUserId(ContextAccessor.getContext()))).addChildEventListener(childEventListener)
    }

    /**
     * Runs for each added or changed entry of the user's device list. deviceData is that list
     * entry, not the device node, and its key is the device id used for the info path. Any
     * exception during setup is logged and reported through onError.
     */
    private fun getDeviceInfo(deviceData: DataSnapshot) = try {
        val deviceId = deviceData.key

        /*
         * Gateways are identified by the first letter (prefix) on the device id.
         * Their permission is stored before the device info is requested.
         * */
        if (deviceId?.startsWith(GATEWAY_PREFIX) == true) {
            // A gateway entry that does not decode as Permission is skipped silently, leaving any
            // earlier permission for that id in place.
            try {
                val permission = deviceData.getValue(Permission::class.java)
                if (permission != null) {
                    permissions[deviceId] = permission.p
                }
            } catch (_: Exception) { }
        }

        val deviceRef = databaseReference.child(String.format(REF_DEVICE_INFO, deviceId))
        // Removing the previous listener first keeps at most one info listener per device id, even
        // though the list can fire onChildChanged many times.
        deviceInfoListeners.remove(deviceId)?.let { deviceRef.removeEventListener(it) }
        deviceRef.addValueEventListener(object : ValueEventListener {
            override fun onDataChange(dataSnapshot: DataSnapshot) {
                var device: DeviceInfo? = null
                // The t child names the device type; when it is missing or empty, the event is
                // dropped without a callback.
                val objectType = dataSnapshot.child("t").value as String?
                if (objectType == null || objectType.isEmpty()) {
                    return
                }
                try {
                    // A decode failure is printed and leaves device null, so no onDeviceAdded is
                    // sent for that change.
                    device = dataSnapshot.getValue(obtainObjectType(objectType)) as DeviceInfo?
                } catch (e: Exception) {
                    e.printStackTrace()
                }
                device?.let {
                    // After decoding with the raw type, the two spaced gateway types are
                    // rewritten, e.g. IP Gateway becomes IP_Gateway. obtainPermission and the
                    // callback see only the rewritten value, and plain Gateway is left unchanged.
                    if (it.t == TYPE_IP_GATEWAY) {
                        it.t = TYPE_IP_GATEWAY_
                    } else if (it.t == TYPE_QUECTEL_GATEWAY) {
                        it.t = TYPE_QUECTEL_GATEWAY_
                    }
                    fireBaseCallback.onDeviceAdded(it, obtainPermission(it, deviceId), deviceId!!)
                }

            }

            override fun onCancelled(databaseError: DatabaseError) {
                fireBaseCallback.onError(databaseError)
            }
        }).also { deviceInfoListeners[deviceId] = it }
    } catch (e: Exception) {
        loggingService.logError("Error getting device info. " + e.message)
        fireBaseCallback.onError(e)
    }

    private fun getSensorsUpdated() {
        // The whole sensor catalog arrives as one value on every change, and cancellation is
        // ignored.
        addValueListener(databaseReference.child(REF_SENSORS), object : ValueEventListener {
            override fun onDataChange(dataSnapshot: DataSnapshot) {
                val sensorsTypeIndicator = object : GenericTypeIndicator<Sensor.Value>() {}
                val itSensor = dataSnapshot.children.iterator()
                while (itSensor.hasNext()) {
                    val dataSensor = itSensor.next()
                    // Each child decodes to Sensor.Value; when it has images, only the first
                    // image's u is queued for download.
                    val sensorChangelog = dataSensor.getValue(sensorsTypeIndicator)
                    sensorChangelog?.let {
                        if (it.images != null && it.images.size != 0) {
                            WiringDiagramDownloadManager.getInstance().addToQueue(it.images[0].u)
                        }
                    }
                }
                // The raw snapshot is passed on after the loop, so downloads are already queued
                // when the callback runs.
                fireBaseCallback.onSensorsAdded(dataSnapshot)
            }

            override fun onCancelled(databaseError: DatabaseError) {}
        })
    }

    private fun getWeatherStations() {
        // Only additions are reported; changes, removals and cancellation are ignored, so an
        // edited station is not sent again while this listener stays attached.
        addChildListener(databaseReference.child(REF_WEATHER_STATIONS), object : ChildEventListener {
            override fun onChildAdded(dataSnapshot: DataSnapshot, previousChildName: String?) {
                dataSnapshot.getValue(object : GenericTypeIndicator<WeatherStationInfo.Value>() {})?.let {
                    fireBaseCallback.onWeatherStationAdded(dataSnapshot.key, it)
                    if (it.images != null && it.images.size != 0) {
                        WiringDiagramDownloadManager.getInstance().addToQueue(it.images[0].u)
                    }
                }
            }

            override fun onChildChanged(dataSnapshot: DataSnapshot, previousChildName: String?) {}
            override fun onChildRemoved(dataSnapshot: DataSnapshot) {}
            override fun onChildMoved(dataSnapshot: DataSnapshot, previousChildName: String?) {}
            override fun onCancelled(databaseError: DatabaseError) {}
        })
    }

    private fun getWeatherStationsWireless() {
        // Handled the same way as getWeatherStations, but on the wireless catalog and through its
        // own callback.
        addChildListener(databaseReference.child(REF_WIRELESS_WEATHER_STATIONS), object : ChildEventListener {
            override fun onChildAdded(dataSnapshot: DataSnapshot, previousChildName: String?) {
                dataSnapshot.getValue(object : GenericTypeIndicator<WeatherStationInfo.Value>() {})?.let {
                    fireBaseCallback.onWeatherStationWirelessAdded(dataSnapshot.key, it)
                    if (it.images != null && it.images.size != 0) {
                        WiringDiagramDownloadManager.getInstance().addToQueue(it.images[0].u)
                    }
                }
            }

            override fun onChildChanged(dataSnapshot: DataSnapshot, previousChildName: String?) {}
            override fun onChildRemoved(dataSnapshot: DataSnapshot) {}
            override fun onChildMoved(dataSnapshot: DataSnapshot, previousChildName: String?) {}
            override fun onCancelled(databaseError: DatabaseError) {}
        })
    }

    private fun getPlatforms() {
        addChildListener(databaseReference.child(REF_PLATFORM), object : ChildEventListener {
            override fun onChildAdded(dataSnapshot: DataSnapshot, previousChildName: String?) {
                // Each platform child holds firmware versions. Firebase may deliver an array-like
                // node either as a List or as a Map keyed by index strings, and getAsList turns
                // both into a List.
                val key = dataSnapshot.key!!
                val list = getAsList(dataSnapshot.value!!)
                fireBaseCallback.onPlatformsAdded(key, list)
                requestFirmware(list)
            }

            // A changed platform is reported the same way as a new one, and its versions are
            // requested again.
            override fun onChildChanged(dataSnapshot: DataSnapshot, previousChildName: String?) {
                val key = dataSnapshot.key!!
                val list = getAsList(dataSnapshot.value!!)
                fireBaseCallback.onPlatformsAdded(key, list)
                requestFirmware(list)
            }

            override fun onChildRemoved(dataSnapshot: DataSnapshot) {}
            override fun onChildMoved(dataSnapshot: DataSnapshot, previousChildName: String?) {}
            override fun onCancelled(databaseError: DatabaseError) {}
        })
    }

    private fun requestFirmwareByPlatform(firmwareVersion: Long?) {
        // The path is /firmware/<version>. Each call adds another listener, so a version requested
        // again after a platform change gets an extra listener, and release detaches all of them.
        addValueListener(databaseReference.child(String.format(REF_FIRMWARE, firmwareVersion)), object : ValueEventListener {
            override fun onDataChange(dataSnapshot: DataSnapshot) {
                val firmwareInfo = dataSnapshot.getValue(object : GenericTypeIndicator<FirmwareInfo>() {})
                // The snapshot key is the version as a string; firmwareInfo is null when that node
                // is absent and is passed on as is.
                fireBaseCallback.onFirmwareAdded(dataSnapshot.key, firmwareInfo)
            }

            override fun onCancelled(databaseError: DatabaseError) {}
        })
    }

    private fun registerUrgentMessage() {
        addValueListener(databaseReference.child(REF_URGENT_MSG), object : ValueEventListener {
            override fun onDataChange(snapshot: DataSnapshot) {
                Log.v(TAG, "UrgentMessage event: $snapshot")
                // message is null when the node is absent, and the callback receives it as is;
                // cancellation is ignored.
                val message = snapshot.getValue(UrgentMessage::class.java)
                fireBaseCallback.onUrgentMessage(message)
            }

            override fun onCancelled(error: DatabaseError) {}
        })
    }

    private fun requestFirmware(values: List<Long?>) {
        // Null entries come from the gaps getAsList fills in, and they are skipped.
        for (value in values) {
            if (value != null) {
                requestFirmwareByPlatform(value)
            }
        }
    }

    private fun getHealthSensors() {
        addValueListener(databaseReference.child(REF_HEALTH_SENSORS), object : ValueEventListener {
            override fun onDataChange(dataSnapshot: DataSnapshot) {
                // Health sensors arrive as one map keyed by id; an absent node gives null and no
                // callback.
                dataSnapshot.getValue(object : GenericTypeIndicator<Map<String?, HealthSensorInfo?>>() {})?.let {
                    fireBaseCallback.onHealthSensorsAdded(it)
                }
            }

            override fun onCancelled(databaseError: DatabaseError) {}
        })
    }

    /**
     * @return [DeviceWithId] for nodes and gateways, [DeviceNoId] for every other type
     */
    private fun obtainObjectType(objectType: String?): Class<out DeviceInfo> {
        // Called with the raw t value before getDeviceInfo rewrites the gateway types, so the
        // spaced names match here.
        return when (objectType) {
            TYPE_NODE -> DeviceWithId::class.java
            TYPE_IP_GATEWAY -> DeviceWithId::class.java
            TYPE_GATEWAY -> DeviceWithId::class.java
            TYPE_QUECTEL_GATEWAY -> DeviceWithId::class.java
            else -> DeviceNoId::class.java
        }
    }

    private fun obtainPermission(deviceInfo: DeviceInfo, deviceId: String?): String? {
        // Runs after the gateway rewrite, so the IP and Quectel gateways match their underscored
        // forms, while plain Gateway keeps its name.
        val deviceType: String? = deviceInfo.t
        var permission: String?
        if (deviceType == null) {
            return "read"
        } else
            when (deviceType) {
                TYPE_NODE -> {
                    // A node takes its gateway's permission through its g field and stores it
                    // under its own id. If the gateway's entry has not been stored yet, the result
                    // is null and null is stored.
                    permission = permissions[deviceInfo.g]
                    permissions[deviceId] = permission
                }
                TYPE_GATEWAY, TYPE_IP_GATEWAY_, TYPE_QUECTEL_GATEWAY_ -> {
                    permission = permissions[deviceId]
                }
                TYPE_SENSOR, TYPE_WEATHER_STATION -> {
                    // Sensors and weather stations look up the permission stored under their l
                    // field.
                    permission = permissions[deviceInfo.l]
                }
                else -> permission = "read"
            }
        return permission
    }

    @Suppress("UNCHECKED_CAST")
    private fun getAsList(objectData: Any?): List<Long?> {
        // An array node already delivered as a List is returned as is, without checking its
        // element types.
        if (objectData is List<*>) {
            return objectData as List<Long?>
        }
        val list: MutableList<Long?> = ArrayList()
        try {
            if (objectData is Map<*, *>) {

                val mapValues = objectData as Map<String, Any>
                // Keys are index strings, and the comparator sorts them numerically, so 10 comes
                // after 2. A key that is not a number throws, and that is caught below.
                val sorted = TreeMap<String, Any> { o1: String, o2: String ->
                    o1.toInt().compareTo(o2.toInt())
                }
                sorted.putAll(mapValues)

                // For each key in ascending order, index plus one nulls are appended and the value
                // is inserted at that index. With keys 0 and 2, the list is [v0, null] after the
                // first key, then [v0, null, v2, null, null, null]; earlier values keep their
                // positions.
                for (key in sorted.keys) {
                    val index = key.toInt()
                    val value = mapValues[key]!!
                    for (i in 0..index) { //Fill to make sure the list is fully populated. Get rid of index out of bounds
                        list.add(null)
                    }
                    // Firebase numbers arrive as Long or Double, and toLong drops any fraction. A
                    // value that is not a number throws, and that is caught below.
                    list.add(index, (value as Number).toLong())
                }
            }
        } catch (e: Exception) {
            // On any failure, the error is reported and the list built so far is returned.
            fireBaseCallback.onError(e)
        }
        return list
    }

    companion object {
        /**
         * %1$s is the user id from LoginPreferences.
         */
        private const val REF_DEVICES = "users/%1\$s/devices_v2/"
        /**
         * %1$s is the device id, which is the key of the device-list entry.
         */
        private const val REF_DEVICE_INFO = "devices_v2/%1\$s"
        private const val REF_USER_VALUES = "users/%1\$s/values"
        private const val REF_USER_UNITS = "users/%1\$s/units"
        private const val REF_HEALTH_SENSORS = "/health_sensors"
        private const val REF_SENSORS = "/sensors"
        private const val REF_WEATHER_STATIONS = "/weatherstations"
        private const val REF_WIRELESS_WEATHER_STATIONS = "/wireless_weatherstations"
        private const val REF_PLATFORM = "/platform"
        /**
         * %1$s is a firmware version taken from a platform list.
         */
        private const val REF_FIRMWARE = "/firmware/%1\$s"
        private const val REF_URGENT_MSG = "urgentMsg/"

        /**
         * Values of a device's t field as stored in the database, before any rewrite.
         */
        private const val TYPE_NODE = "Node"
        private const val TYPE_SENSOR = "Sensor"
        private const val TYPE_IP_GATEWAY = "IP Gateway"
        private const val TYPE_QUECTEL_GATEWAY = "Quectel Gateway"
        private const val TYPE_GATEWAY = "Gateway"
        private const val TYPE_WEATHER_STATION = "WeatherStation"

        /**
         * Written into t by getDeviceInfo in place of the two spaced gateway types;
         * obtainPermission and receivers of onDeviceAdded see these forms.
         */
        private const val TYPE_IP_GATEWAY_ = "IP_Gateway"
        private const val TYPE_QUECTEL_GATEWAY_ = "Quectel_Gateway"
        /**
         * Device ids starting with this prefix are treated as gateways, whose list entries are
         * decoded as Permission.
         */
        private const val GATEWAY_PREFIX = "g"

        private val TAG = DataRepositoryImpl.TAG_FIREBASE
    }
}
