/*
 * Describes a queued repository job as a numeric code plus an untyped payload, and builds every
 * such job through static factory methods grouped by the store they address. Each factory method
 * hands its code and argument to the private create helper, which wraps them in an anonymous
 * subclass of Operation. A worker reads getOperationCode to pick its case, then casts
 * getOperationData to the type that case expects, so a code and its payload type must stay paired
 * on both sides.
 */
package com.evrinex.enviromonitor.repository.operations;

import android.util.Pair;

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
import com.evrinex.enviromonitor.repository.dto.UpdateUserInfo;
import com.evrinex.enviromonitor.repository.dto.UpdateUserPassword;
import com.google.firebase.database.DataSnapshot;

/**
 * A unit of work queued on a repository worker: the code selects the worker's case, the data is
 * its argument. The factories below hold the code of every operation.
 */
public interface IOperation {

    boolean hasData();

    int getOperationCode();

    /**
     * Returned as Object, so the worker must cast it to the type the factory method took: a String
     * key, a DTO, a DataSnapshot, a boxed Long or an android.util.Pair. A cast that does not match
     * the code fails with ClassCastException at run time.
     */
    Object getOperationData();

    /**
     * Its private constructor, like those of the four nested groups, stops instantiation, so
     * operations are built only through the static methods, and every one of them goes through
     * create.
     */
    final class Factory {

        private Factory() {
        }

        /**
         * This is the single place where codes and payloads meet. The type parameter only checks
         * the call site, since the payload comes back as Object, and the empty braces make an
         * anonymous subclass of Operation on each call.
         */
        private static <T> IOperation create(final int code, final T data) {
            return new Operation<T>(code, data) {
            };
        }

        /**
         * Local database reads and writes (2000 series; 1 republishes the cached user).
         */
        public static final class Database {

            private Database() {
            }

            /**
             * Carries no payload: create receives null here, as it does for the two station list
             * reads and for the token request.
             */
            public static IOperation getUser() {
                return create(1, null);
            }

            public static IOperation saveDevice(SaveDevice data) {
                return create(2001, data);
            }

            public static IOperation clearDevices(ClearDevices data) {
                return create(2002, data);
            }

            /**
             * Passes the bare String key as its payload, like the other key-, model- or
             * query-based reads in this group, so the worker's cast for these codes is to String.
             */
            public static IOperation deleteDevice(String deviceKey) {
                return create(2003, deviceKey);
            }

            public static IOperation getGateways(String searchQuery) {
                return create(2004, searchQuery);
            }

            public static IOperation getGateway(String key) {
                return create(2005, key);
            }

            public static IOperation getNodes(String gatewayKey) {
                return create(2006, gatewayKey);
            }

            public static IOperation getNode(String key) {
                return create(2007, key);
            }

            public static IOperation getSensors(String nodeKey) {
                return create(2008, nodeKey);
            }

            public static IOperation getSensor(String key) {
                return create(2009, key);
            }

            public static IOperation getWeatherStation(String key) {
                return create(2010, key);
            }

            public static IOperation getDeviceImages(String deviceKey) {
                return create(2011, deviceKey);
            }

            /**
             * Unlike its neighbours, this takes a Firebase DataSnapshot, so the payload the
             * worker's case receives is a snapshot rather than a DTO or a key.
             */
            public static IOperation saveSensors(DataSnapshot snapshot) {
                return create(2012, snapshot);
            }

            public static IOperation saveWeatherStation(SaveWeatherStation data) {
                return create(2013, data);
            }

            public static IOperation getWeatherStationList() {
                return create(2014, null);
            }

            public static IOperation getWeatherStationInfo(String model) {
                return create(2015, model);
            }

            public static IOperation getAvailableSensors(GetAvailableSensors data) {
                return create(2016, data);
            }

            public static IOperation getSensorInfo(String model) {
                return create(2017, model);
            }

            public static IOperation createRetrievedLog(CreateRetrieveLog data) {
                return create(2018, data);
            }

            public static IOperation getRetrievedLog(GetRetrievedLog data) {
                return create(2019, data);
            }

            public static IOperation updateRetrievedLog(UpdateRetrieveLog data) {
                return create(2020, data);
            }

            public static IOperation createHealthLog(CreateHealthLog data) {
                return create(2021, data);
            }

            public static IOperation getHealthLogs(String deviceKey) {
                return create(2022, deviceKey);
            }

            public static IOperation saveGateway(SaveGateway data) {
                return create(2023, data);
            }

            public static IOperation saveHealthSensors(SaveHealthSensors data) {
                return create(2024, data);
            }

            public static IOperation saveNode(SaveNode data) {
                return create(2025, data);
            }

            public static IOperation updateLastView(String deviceKey) {
                return create(2026, deviceKey);
            }

            /**
             * Takes the same SaveWeatherStation DTO as saveWeatherStation, so only the code (2028
             * against 2013) tells the two requests apart.
             */
            public static IOperation saveWirelessWeatherStation(SaveWeatherStation data) {
                return create(2028, data);
            }

            public static IOperation getWirelessWeatherStationList() {
                return create(2029, null);
            }

            public static IOperation getWirelessWeatherStationInfo(String model) {
                return create(2030, model);
            }
        }

        /**
         * Server requests (1000 series, the same codes the network callback answers with).
         */
        public static final class Network {

            private Network() {
            }

            public static IOperation getFirebaseToken() {
                return create(1001, null);
            }

            public static IOperation updateUserInfo(UpdateUserInfo data) {
                return create(1002, data);
            }

            public static IOperation updateUserPassword(UpdateUserPassword data) {
                return create(1004, data);
            }

            /**
             * The long is boxed to Long when passed to create, so the worker must cast the payload
             * to Long, not Integer.
             */
            public static IOperation getSharedUsers(long systemId) {
                return create(1005, systemId);
            }

            /**
             * Packs both arguments into one Pair payload. The int system id is boxed to Integer,
             * unlike the long that getSharedUsers takes, so the payload is a Pair<String,
             * Integer>.
             */
            public static IOperation findUsersByEmail(String email, int systemId) {
                return create(1026, new Pair<>(email, systemId));
            }
        }

        /**
         * Changes started locally and carried out on the server.
         */
        public static final class Local {

            private Local() {
            }

            /**
             * Code 2 sits outside the numbered series, next to getUser's 1. Because the code alone
             * picks the worker's case, these small codes must not collide with any series.
             */
            public static IOperation deleteDeviceImage(DeleteDeviceImage data) {
                return create(2, data);
            }
        }

        /**
         * Firmware store writes (3000 series).
         */
        public static final class Firmware {

            private Firmware() {
            }

            public static IOperation updatePlatforms(UpdatePlatforms data) {
                return create(3001, data);
            }

            public static IOperation updateFirmware(UpdateFirmware data) {
                return create(3002, data);
            }

            public static IOperation saveFirmwareChunks(SaveFirmwareChunk data) {
                return create(3003, data);
            }
        }
    }
}
