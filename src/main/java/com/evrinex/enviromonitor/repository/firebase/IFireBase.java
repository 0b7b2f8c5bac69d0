/*
 * Defines the realtime data source and the listener it reports to. A caller hands a sign-in token
 * to connect and calls release as the counterpart. Results come back through FireBaseCallback:
 * profile changes, the device key set, single device additions and removals, catalogue entries,
 * settings, urgent messages and errors. Most callback signatures line up with the repository dto
 * types, so a listener can wrap the arguments and queue them as an IOperation.
 * FireBaseCallbackAdapter gives empty defaults, so a listener overrides only the events it needs.
 */
package com.evrinex.enviromonitor.repository.firebase;

import com.evrinex.enviromonitor.repository.firebase.domain.DeviceInfo;
import com.evrinex.enviromonitor.repository.firebase.domain.FirmwareInfo;
import com.evrinex.enviromonitor.repository.firebase.domain.HealthSensorInfo;
import com.evrinex.enviromonitor.repository.firebase.domain.UserInfo;
import com.evrinex.enviromonitor.repository.firebase.domain.WeatherStationInfo;
import com.evrinex.enviromonitor.ui.fragments.dashboard.UrgentMessage;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;

import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Realtime data source: signs in with a custom token and reports what it reads on the callback.
 */
public interface IFireBase {

    /**
     * Returns nothing. The outcome of signing in reaches the caller through the callback, which
     * has onAuthSuccess and onAuthError for that step.
     */
    void connect(String token);

    void release();

    /**
     * Receives the user, device and catalogue data read from Firebase, and the session state.
     */
    interface FireBaseCallback {

        void onUserChanged(UserInfo value);

        /**
         * Delivers the whole set of keys the server reports. This is the same type ClearDevices
         * wraps, so the set can go straight into operation 2002.
         */
        void onDevicesReceived(Set<String> ids);

        /**
         * The arguments are those of SaveDevice, in the same order.
         */
        void onDeviceAdded(DeviceInfo value, String permission, String key);

        void onDeviceRemoved(String id);

        /**
         * Passes the raw snapshot, the type that saveSensors (code 2012) takes, rather than parsed
         * Sensor.Value objects.
         */
        void onSensorsAdded(DataSnapshot dataSnapshot);

        /**
         * This method and the one below share one signature. Only the method called tells the
         * wired catalogue apart from the wireless one.
         */
        void onWeatherStationAdded(String id, WeatherStationInfo.Value value);

        void onWeatherStationWirelessAdded(String id, WeatherStationInfo.Value value);

        /**
         * The arguments match UpdatePlatforms: the platform name and its firmware version ids.
         */
        void onPlatformsAdded(String id, List<Long> platforms);

        void onFirmwareAdded(String id, FirmwareInfo value);

        void onHealthSensorsAdded(Map<String, HealthSensorInfo> healthSensorInfoMap);

        void onUserSettingsChanged(Map<String, Object> settings);

        void onUrgentMessage(UrgentMessage urgentMessage);

        /**
         * Database read failures arrive as DatabaseError and other failures use the Exception
         * overload. A call with a bare null argument will not compile without a cast, because both
         * overloads fit.
         */
        void onError(DatabaseError error);

        void onError(Exception e);

        void onAuthError(Exception e);

        void onAuthSuccess();

        void onSessionEnd();
    }

    /**
     * Callback that ignores everything; override what is needed.
     */
    class FireBaseCallbackAdapter implements FireBaseCallback {

        /**
         * Every method below is empty, so an event a subclass does not override is dropped without
         * any effect.
         */
        @Override
        public void onUserChanged(UserInfo value) {
        }

        @Override
        public void onDevicesReceived(Set<String> ids) {
        }

        @Override
        public void onDeviceAdded(DeviceInfo value, String permission, String key) {
        }

        @Override
        public void onDeviceRemoved(String id) {
        }

        @Override
        public void onSensorsAdded(DataSnapshot dataSnapshot) {
        }

        @Override
        public void onWeatherStationAdded(String id, WeatherStationInfo.Value value) {
        }

        @Override
        public void onWeatherStationWirelessAdded(String id, WeatherStationInfo.Value value) {
        }

        @Override
        public void onPlatformsAdded(String id, List<Long> platforms) {
        }

        @Override
        public void onFirmwareAdded(String id, FirmwareInfo value) {
        }

        @Override
        public void onHealthSensorsAdded(Map<String, HealthSensorInfo> healthSensorInfoMap) {
        }

        @Override
        public void onUserSettingsChanged(Map<String, Object> settings) {
        }

        @Override
        public void onUrgentMessage(UrgentMessage urgentMessage) {
        }

        @Override
        public void onError(DatabaseError error) {
        }

        @Override
        public void onError(Exception e) {
        }

        @Override
        public void onAuthError(Exception e) {
        }

        @Override
        public void onAuthSuccess() {
        }

        @Override
        public void onSessionEnd() {
        }
    }
}
