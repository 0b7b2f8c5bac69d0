/*
 * Collects the settings for one command into a CommandConfig and builds the byte blobs that such a
 * command can carry. A caller gets a Builder from getBuilder and chains setters that write
 * straight into one shared CommandConfig. It may open a BlobBuilder with startBlobBuilder to
 * attach BlobItem values, go back with endBlobBuilder, and then call build to get that same
 * instance. CommandUtils is a separate group of static helpers. Most of them lay out a blob as a
 * run of segments, each a little-endian 2-byte length, a NUL-terminated key and a value; the
 * sensor helpers instead patch an existing blob located by a five-byte marker.
 */
package com.evrinex.commonble.bluetooth.commands;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.List;

/**
 * Config for Gatt Command
 */

public class CommandConfig {

    //region member variables

    private int nodeId;
    /**
     * Held as an int, but the builder only accepts a byte, so the value is sign-extended when
     * stored.
     */
    private int opcode;
    /**
     * Filled from a byte in the builder, so it is sign-extended in the same way as opcode.
     */
    private int documentType;
    private int availableFWVersion;
    private byte hardwarePlatform;

    private short numberOfChunk;
    private int totalImageSize;
    private int firmwareVersion;
    private int requestedChunkId;

    private int rrid;
    private short timeZoneOffset;
    private byte latencyOffset;
    private short elevation;
    private int latitude;
    private int longitude;
    private short txInterval;
    private int timeAdded;
    private int sysId;
    private byte port;
    private int chunkId;
    private int logicalSensorId;
    private byte reportType;
    private short reportEntityCount;

    /**
     * Stays null until startBlobBuilder runs; each call to startBlobBuilder replaces it with a new
     * empty list.
     */
    private List<BlobItem> blobs;
    private BlobItem barometerConfigBlob;
    private BlobItem gatewayConfigBlob;
    private BlobItem healthSensorConfigBlob;
    private BlobItem meshNetworkBlob;
    private BlobItem sensorConfigBlob;
    /**
     * Set only through BlobBuilder.passphraseBlob; the name differs from the setter but refers to
     * the same value.
     */
    private BlobItem wandPashphraseBlob;
    /**
     * Set only through BlobBuilder.networkBlob.
     */
    private BlobItem wandNetworkBlob;
    private BlobItem chunkBlob;
    private int oldLatestInstallTime;
    private int oldNodeId;
    /**
     * Derived in BuilderImpl.nodeId and never set on its own, so it only changes when nodeId is
     * called again.
     */
    private boolean isWeatherWandSetup = false;

    private String wifiSSID;
    private String wifiPassphrase;

    //endregion member variables

    //region getter functions

    public int getNodeId() {
        return nodeId;
    }

    public int getOpcode() {
        return opcode;
    }

    public int getDocumentType() {
        return documentType;
    }

    public int getAvailableFWVersion() {
        return availableFWVersion;
    }

    public byte getHardwarePlatform() {
        return hardwarePlatform;
    }

    public short getNumberOfChunk() {
        return numberOfChunk;
    }

    public int getTotalImageSize() {
        return totalImageSize;
    }

    public int getFirmwareVersion() {
        return firmwareVersion;
    }

    public int getRequestedChunkId() {
        return requestedChunkId;
    }

    public int getRrid() {
        return rrid;
    }

    public short getTimeZoneOffset() {
        return timeZoneOffset;
    }

    public byte getLatencyOffset() {
        return latencyOffset;
    }

    public short getElevation() {
        return elevation;
    }

    public int getTimeAdded() {
        return timeAdded;
    }

    public int getLatitude() {
        return latitude;
    }

    public int getLongitude() {
        return longitude;
    }

    public short getTxInterval() {
        return txInterval;
    }

    public int getSysId() {
        return sysId;
    }

    public byte getPort() {
        return port;
    }

    public int getChunkId() {
        return chunkId;
    }

    public int getLogicalSensorId() {
        return logicalSensorId;
    }

    public byte getReportType() {
        return reportType;
    }

    public short getReportEntityCount() {
        return reportEntityCount;
    }

    public String getWifiSSID() {
        return wifiSSID;
    }

    public String getWifiPassphrase() {
        return wifiPassphrase;
    }

    public List<BlobItem> getBlobs() {
        // Returns the live list that the BlobBuilder appended to, or null when no blob builder was
        // ever started.
        return blobs;
    }

    public BlobItem getBarometerConfigBlob() {
        return barometerConfigBlob;
    }

    public BlobItem getGatewayConfigBlob() {
        return gatewayConfigBlob;
    }

    public BlobItem getHealthSensorConfigBlob() {
        return healthSensorConfigBlob;
    }

    public BlobItem getMeshNetworkBlob() {
        return meshNetworkBlob;
    }

    public BlobItem getSensorConfigBlob() {
        return sensorConfigBlob;
    }

    public BlobItem getWandPashphraseBlob() {
        return wandPashphraseBlob;
    }

    public BlobItem getWandNetworkBlob() {
        return wandNetworkBlob;
    }

    public BlobItem getChunkBlob() {
        return chunkBlob;
    }

    public int getOldLatestInstallTime() {
        return oldLatestInstallTime;
    }

    public int getOldNodeId() {
        return oldNodeId;
    }

    public boolean isWeatherWandSetup() {
        return isWeatherWandSetup;
    }

    //endregion getter functions

    //region builder code

    public static Builder getBuilder() {
        // Each call makes a new BuilderImpl holding a new CommandConfig, so separate builders
        // never share state.
        return new BuilderImpl();
    }

    /**
     * A fluent setter chain where each call returns the same builder; every setter overwrites its
     * field, and a later call for the same field wins.
     */
    public interface Builder {
        Builder nodeId(int rid);

        Builder opcode(byte opcode);

        Builder documentType(byte documentType);

        Builder availableFWVersion(int fwVersion);

        Builder hardwarePlatform(byte platform);

        Builder numberOfChunks(short numChunks);

        Builder totalImageSize(int size);

        Builder firmwareVersion(int version);

        Builder requestedChunkId(int requestedChunkId);

        Builder rrid(int epoch);

        Builder timeZoneOffset(short extraOffset);

        Builder latencyOffset(byte extraOffset);

        Builder elevation(short elevation);

        Builder latitude(int latitude);

        Builder longitude(int longitude);

        Builder txInterval(short txInterval);

        Builder timeAdded(int num);

        Builder sysId(int sysId);

        Builder port(byte port);

        Builder chunkId(int chunkId);

        Builder logicalSensorId(int id);

        Builder reportType(byte type);

        Builder reportEntityCount(short report);

        Builder oldLatestInstallTime(int time);

        Builder oldNodeId(int nodeId);

        /**
         * Switches the chain to blob setters; anything appended by an earlier startBlobBuilder
         * call on this builder is dropped, because the list is replaced.
         */
        BlobBuilder startBlobBuilder();

        Builder wifiSSID(String ssid);

        Builder wifiPassphrase(String passphrase);

        /**
         * Returns the object the setters have been writing to, not a snapshot of it.
         */
        CommandConfig build();
    }

    /**
     * A nested fluent chain over the same CommandConfig as its parent Builder; endBlobBuilder is
     * the only way back to that parent.
     */
    public interface BlobBuilder {

        BlobBuilder append(BlobItem blobItem);

        BlobBuilder barometerConfigBlob(BlobItem blobItem);

        BlobBuilder gatewayConfigBlob(BlobItem blobItem);

        BlobBuilder healthSensorConfigBlob(BlobItem blobItem);

        BlobBuilder meshNetworkBlob(BlobItem blobItem);

        BlobBuilder sensorConfigBlob(BlobItem blobItem);

        BlobBuilder passphraseBlob(BlobItem blobItem);

        BlobBuilder networkBlob(BlobItem blobItem);

        BlobBuilder chunkBlob(BlobItem blobItem);

        /**
         * Returns the Builder that opened this chain, so setters on the main builder can follow
         * the blob calls.
         */
        Builder endBlobBuilder();
    }

    /**
     * All setters write into the one config field, and build hands out that same object. Any
     * setter called after build therefore changes a config that has already been returned.
     */
    private static class BuilderImpl implements Builder {
        /**
         * Created once per builder, and the BlobBuilderImpl shares this object.
         */
        private CommandConfig config = new CommandConfig();

        public Builder nodeId(int nodeId) {
            config.nodeId = nodeId;
            // The range is half-open: 7000000 and 7999999 set the flag to true, while 6999999 and
            // 8000000 set it to false.
            config.isWeatherWandSetup = nodeId >= 7000000 &&
                    nodeId < 8000000;
            return this;
        }

        public Builder opcode(byte opcode) {
            // A byte widens with its sign, so (byte) 0x90 is stored as -112, not 144.
            config.opcode = opcode;
            return this;
        }

        public Builder documentType(byte documentType) {
            config.documentType = documentType;
            return this;
        }

        public Builder availableFWVersion(int rid) {
            config.availableFWVersion = rid;
            return this;
        }

        public Builder hardwarePlatform(byte rid) {
            config.hardwarePlatform = rid;
            return this;
        }

        public Builder numberOfChunks(short rid) {
            config.numberOfChunk = rid;
            return this;
        }

        public Builder totalImageSize(int rid) {
            config.totalImageSize = rid;
            return this;
        }

        public Builder firmwareVersion(int myRID) {
            config.firmwareVersion = myRID;
            return this;
        }

        public Builder requestedChunkId(int rid) {
            config.requestedChunkId = rid;
            return this;
        }

        public Builder rrid(int epoch) {
            config.rrid = epoch;
            return this;
        }

        public Builder timeZoneOffset(short extraOffset) {
            config.timeZoneOffset = extraOffset;
            return this;
        }

        public Builder latencyOffset(byte extraOffset) {
            config.latencyOffset = extraOffset;
            return this;
        }

        public Builder elevation(short elevation) {
            config.elevation = elevation;
            return this;
        }

        public Builder latitude(int latitude) {
            config.latitude = latitude;
            return this;
        }

        public Builder longitude(int longitude) {
            config.longitude = longitude;
            return this;
        }

        public Builder txInterval(short txInterval) {
            config.txInterval = txInterval;
            return this;
        }

        public Builder timeAdded(int num) {
            config.timeAdded = num;
            return this;
        }

        public Builder sysId(int sysId) {
            config.sysId = sysId;
            return this;
        }

        public Builder port(byte port) {
            config.port = port;
            return this;
        }

        public Builder chunkId(int chunkId) {
            config.chunkId = chunkId;
            return this;
        }

        public Builder logicalSensorId(int id) {
            config.logicalSensorId = id;
            return this;
        }

        public Builder reportType(byte type) {
            config.reportType = type;
            return this;
        }

        public Builder reportEntityCount(short report) {
            config.reportEntityCount = report;
            return this;
        }

        public Builder oldLatestInstallTime(int time) {
            config.oldLatestInstallTime = time;
            return this;
        }

        public Builder oldNodeId(int id) {
            config.oldNodeId = id;
            return this;
        }

        public BlobBuilder startBlobBuilder() {
            // A new list is created here and not in the constructor, so append only works after
            // this call.
            config.blobs = new ArrayList<>();
            // The blob builder receives both this builder, for endBlobBuilder, and the config,
            // which it writes into directly.
            return new BlobBuilderImpl(this, config);
        }

        public Builder wifiSSID(String ssid) {
            config.wifiSSID = ssid;
            return this;
        }

        public Builder wifiPassphrase(String passphrase) {
            config.wifiPassphrase = passphrase;
            return this;
        }

        public CommandConfig build() {
            // No validation or copying takes place, and unset numeric fields remain 0.
            return config;
        }
    }

    /**
     * Writes blob fields straight into the shared CommandConfig; it keeps no state of its own
     * apart from the parent builder and that config.
     */
    private static class BlobBuilderImpl implements BlobBuilder {
        private final Builder builder;
        private final CommandConfig commandConfig;

        private BlobBuilderImpl(Builder builder,
                                CommandConfig commandConfig) {
            this.builder = builder;
            this.commandConfig = commandConfig;
        }


        public BlobBuilder append(BlobItem blobItem) {
            // The list exists because the only constructor call comes from startBlobBuilder, which
            // creates the list first. Items stay in the order they were appended.
            commandConfig.blobs.add(blobItem);
            return this;
        }

        public BlobBuilder barometerConfigBlob(BlobItem blobItem) {
            commandConfig.barometerConfigBlob = blobItem;
            return this;
        }

        @Override
        public BlobBuilder gatewayConfigBlob(BlobItem blobItem) {
            commandConfig.gatewayConfigBlob = blobItem;
            return this;
        }

        @Override
        public BlobBuilder healthSensorConfigBlob(BlobItem blobItem) {
            commandConfig.healthSensorConfigBlob = blobItem;
            return this;
        }

        @Override
        public BlobBuilder meshNetworkBlob(BlobItem blobItem) {
            commandConfig.meshNetworkBlob = blobItem;
            return this;
        }

        @Override
        public BlobBuilder sensorConfigBlob(BlobItem blobItem) {
            commandConfig.sensorConfigBlob = blobItem;
            return this;
        }

        @Override
        public BlobBuilder passphraseBlob(BlobItem blobItem) {
            // Stores into wandPashphraseBlob, which getWandPashphraseBlob exposes.
            commandConfig.wandPashphraseBlob = blobItem;
            return this;
        }

        @Override
        public BlobBuilder networkBlob(BlobItem blobItem) {
            // Stores into wandNetworkBlob, which getWandNetworkBlob exposes.
            commandConfig.wandNetworkBlob = blobItem;
            return this;
        }

        @Override
        public BlobBuilder chunkBlob(BlobItem blobItem) {
            commandConfig.chunkBlob = blobItem;
            return this;
        }

        public Builder endBlobBuilder() {
            // Hands back the parent builder unchanged; the blob values were already written into
            // the config.
            return this.builder;
        }
    }

    //endregion builder code

    //region Blob Class Definition & Generation

    public static class BlobItem {
        /**
         * Fixed when the item is constructed and not updated afterwards.
         */
        private short length;
        private byte[] blob;

        public BlobItem(byte[] data) {
            // Keeps the caller's array itself, so later writes to that array show up in getBlob
            // but do not change the stored length. A null argument fails with NullPointerException
            // on the next line.
            this.blob = data;
            // The narrowing cast wraps for arrays longer than 32767 bytes, so a 40000-byte array
            // gives a length of -25536.
            this.length = (short) this.blob.length;
        }

        public short getLength() {
            return this.length;
        }

        public byte[] getBlob() {
            return this.blob;
        }
    }

    /**
     * Stateless static helpers that return new byte arrays. In each fixed-size layout, the
     * constants below must match the sum of the segments written into it.
     */
    public static class CommandUtils {

        /**
         * 2-byte length, a 10-byte key and 1 value byte; the length field therefore holds 11.
         */
        static final short S_SENSOR_BLOB_LENGTH = (short) 13;
        /**
         * Sum of the four Wi-Fi segments: 12 + 12 + 43 + 15 = 82 bytes, with each length field
         * counting only the bytes after itself.
         */
        static final short S_WIFI_BLOB_LENGTH = (short) 82;
        /**
         * A 9-byte key and 1 value byte; used for both of the first two segments.
         */
        static final short S_WIFI_SEG_1_LENGTH = (short) 10;
        /**
         * A 9-byte key plus the fixed 32-byte SSID field.
         */
        static final short S_WIFI_SEG_2_LENGTH = (short) 41;
        /**
         * A 12-byte key and 1 value byte.
         */
        static final short S_WIFI_SEG_3_LENGTH = (short) 13;
        /**
         * 12 + 12 + 14 bytes, where the last segment is a 2-byte length, an 11-byte key and 1
         * value byte.
         */
        static final short S_ETHERNET_BLOB_LENGTH = (short) 38;
        static final short S_ETHERNET_SEG_1_LENGTH = (short) 10;
        /**
         * An 11-byte key and 1 value byte.
         */
        static final short S_ETHERNET_SEG_2_LENGTH = (short) 12;
        /**
         * The 38 bytes of the standard Ethernet layout plus the 80 bytes from combineStaticIpV4.
         */
        static final short S_ADVANCED_ETHERNET_BLOB_LENGTH = (short) 118;
        /**
         * 11-byte key + 1 mode byte + 80 static IP bytes.
         */
        static final short S_ADVANCED_ETH_SEGMENT_LENGTH = (short) 92;
        /**
         * The 82-byte standard Wi-Fi layout plus the 80 bytes from combineStaticIpV4.
         */
        static final short S_ADVANCED_WIFI_BLOB_LENGTH = (short) 162;
        /**
         * 12-byte key + 1 mode byte + 80 static IP bytes.
         */
        static final short S_ADVANCED_WIFI_SEGMENT_LENGTH = (short) 93;
        /**
         * The SSID always fills this many bytes: shorter names are zero-padded, and longer ones
         * overflow the buffer in generateStandardWiFiBlob and generateAdvancedWiFiBlob.
         */
        static final int S_WIFI_MAX_SSID_LENGTH = 32;
        /**
         * The 2-byte length field plus the 14-byte key that generatePassphraseBlob writes before
         * the passphrase.
         */
        static final int PASSPHRASE_BLOB_KNOWN_LENGTH = 16;

        protected static int fourBytesInInt() {
            // 32 / 8 = 4, the byte width of an int or a float.
            return (Integer.SIZE / Byte.SIZE);
        }

        protected static int twoBytesInShort() {
            // 16 / 8 = 2, the byte width of every length field in these blobs.
            return (Short.SIZE / Byte.SIZE);
        }

        public static byte[] generateSensorBlob(int icws) {
            // The buffer is exactly full after the three puts, so array() returns all 13 bytes
            // with no slack.
            final ByteBuffer blobBuffer = ByteBuffer.allocate(S_SENSOR_BLOB_LENGTH);
            // The 2-byte temporary buffer is ordered little-endian, so 11 is written as 0B 00.
            blobBuffer.put(ByteBuffer.allocate(twoBytesInShort()).order(ByteOrder.LITTLE_ENDIAN).
                    putShort((short) 11).array());
            blobBuffer.put("XTRA.ICWS\0".getBytes());
            // Only the low 8 bits of icws are kept, so 300 is stored as 44.
            blobBuffer.put((byte) icws);
            return blobBuffer.array();
        }

        public static byte[] generateJuddSensorBlob(CommandConfig.BlobItem blobItem, double sensorHeight, int iscn) {
            //Find marker
            int xtraIndex = findXTRAIndex(blobItem.getBlob()) - 2;

            // The marker must start at index 2 or later, because otherwise the absolute put below
            // receives a negative index and throws IndexOutOfBoundsException. The result is 3
            // bytes longer than the input: the last two input bytes are overwritten by iscn and
            // the first height byte, and the other three height bytes are appended. For example, a
            // 20-byte blob becomes 23 bytes, with iscn at 18 and the height at 19 through 22.
            ByteBuffer blobBuffer = ByteBuffer.allocate(blobItem.getBlob().length + 3);
            //Copy existing blob.
            blobBuffer.put(blobItem.getBlob());

            // Edit length
            blobBuffer.put(xtraIndex, (byte) 0x0a);

            // Edit iscn
            blobBuffer.put(blobItem.getBlob().length - 2, (byte) iscn);

            //Edit ILEV
            ByteBuffer heightConversion = ByteBuffer.allocate(fourBytesInInt());
            // Converts feet to metres and rounds to three decimals HALF_UP before narrowing to
            // float. For example, 1 ft gives 0.3048, which rounds to 0.305.
            float converted = (float) ((new BigDecimal(sensorHeight * 0.3048)).
                    setScale(3, RoundingMode.HALF_UP)).doubleValue();
            heightConversion.putFloat(converted);
            // heightConversion is big-endian by default, so copying indexes 3 down to 0 stores the
            // float least significant byte first. For example, 1.5f (3F C0 00 00) is written as 00
            // 00 C0 3F.
            blobBuffer.put(blobItem.getBlob().length - 1, heightConversion.array()[3]);
            blobBuffer.put(blobItem.getBlob().length, heightConversion.array()[2]);
            blobBuffer.put(blobItem.getBlob().length + 1, heightConversion.array()[1]);
            blobBuffer.put(blobItem.getBlob().length + 2, heightConversion.array()[0]);

            return blobBuffer.array();
        }

        public static byte[] generateDecagonSensorBlob(CommandConfig.BlobItem blobItem, double sensorHeight, int iscn) {
            //Find marker
            int xtraIndex = findXTRAIndex(blobItem.getBlob());

            ByteBuffer heightConversion = (ByteBuffer) null;
            // The same feet-to-metres rounding as the other sensor helpers, computed before the
            // branch so that both paths use it.
            double sensorHeightMeters = (new BigDecimal(sensorHeight * 0.3048)).
                    setScale(3, RoundingMode.HALF_UP).doubleValue();
            ByteBuffer blobBuffer;

            // This condition is the same as the marker being absent or starting before index 2,
            // which leaves no room for a length field in front of it.
            if (xtraIndex <= -1 || (xtraIndex - 2) <= -1) {
                // With no usable marker, the helper appends a full 12-byte segment: a 2-byte
                // length of 10, the 5-byte marker, iscn and 4 height bytes.
                blobBuffer = ByteBuffer.allocate(blobItem.getBlob().length + 12);

                //Copy existing blob.
                blobBuffer.put(blobItem.getBlob());

                // Append Length
                blobBuffer.put(blobItem.getBlob().length, (byte) 0x0a);
                // The length field is written little-endian by hand: 0A 00 means 10.
                blobBuffer.put(blobItem.getBlob().length + 1, (byte) 0x00);

                // Append Marker
                blobBuffer.put(blobItem.getBlob().length + 2, "X".getBytes()[0]);
                blobBuffer.put(blobItem.getBlob().length + 3, "T".getBytes()[0]);
                blobBuffer.put(blobItem.getBlob().length + 4, "R".getBytes()[0]);
                blobBuffer.put(blobItem.getBlob().length + 5, "A".getBytes()[0]);
                blobBuffer.put(blobItem.getBlob().length + 6, "\0".getBytes()[0]);

                // Edit iscn
                blobBuffer.put(blobItem.getBlob().length + 7, (byte) iscn);

                //Edit ILEV
                heightConversion = ByteBuffer.allocate(fourBytesInInt());
                heightConversion.putFloat((float) sensorHeightMeters);
                blobBuffer.put(blobItem.getBlob().length + 8, heightConversion.array()[3]);
                blobBuffer.put(blobItem.getBlob().length + 9, heightConversion.array()[2]);
                blobBuffer.put(blobItem.getBlob().length + 10, heightConversion.array()[1]);
                blobBuffer.put(blobItem.getBlob().length + 11, heightConversion.array()[0]);
            } else {
                // With a marker present, only iscn and the 4 height bytes are appended; the
                // existing length field is left as it is.
                blobBuffer = ByteBuffer.allocate(blobItem.getBlob().length + 5);
                //Copy existing blob.
                blobBuffer.put(blobItem.getBlob());

                // Edit iscn
                blobBuffer.put(blobItem.getBlob().length, (byte) iscn);

                // Edit ILEV
                heightConversion = ByteBuffer.allocate(fourBytesInInt());
                heightConversion.putFloat((float) sensorHeightMeters);
                // The reversed copy stores the float little-endian, in the same layout as the
                // other branch.
                blobBuffer.put(blobItem.getBlob().length + 1, heightConversion.array()[3]);
                blobBuffer.put(blobItem.getBlob().length + 2, heightConversion.array()[2]);
                blobBuffer.put(blobItem.getBlob().length + 3, heightConversion.array()[1]);
                blobBuffer.put(blobItem.getBlob().length + 4, heightConversion.array()[0]);
            }
            return blobBuffer.array();
        }

        public static byte[] generateDwyerSensorBlob(CommandConfig.BlobItem blobItem, double sensorHeight, int iscn) {
            //Find marker
            int xtraIndex = findXTRAIndex(blobItem.getBlob());
            // A length field of 2 bytes is assumed to sit directly before the marker; this is its
            // first byte.
            int lengthIndex = xtraIndex - 2;
            double sensorHeightMeters = 0;
            ByteBuffer blobBuffer;
            ByteBuffer heightConversion = (ByteBuffer) null;

            // Unlike the Decagon helper, which appends a new segment in this case, this helper
            // returns an empty array, and the caller can detect that through its zero length.
            if (xtraIndex <= -1 || (lengthIndex) <= -1) {
                // Return empty blob because of invalid xtra marker
                return (new byte[0]);
            }
            // Only computed once the marker check has passed.
            sensorHeightMeters = (new BigDecimal(sensorHeight * 0.3048)).
                    setScale(3, RoundingMode.HALF_UP).doubleValue();

            // 5 extra bytes: 1 iscn byte and 4 height bytes.
            blobBuffer = ByteBuffer.allocate(blobItem.getBlob().length + 5);
            //Copy existing blob.
            blobBuffer.put(blobItem.getBlob());
            // Edit length, the aditional 5 bytes
            blobBuffer.put(lengthIndex, (byte) (blobItem.getBlob()[lengthIndex] + 5));
            // Edit iscn
            blobBuffer.put(blobItem.getBlob().length, (byte) iscn);
            //Edit ILEV
            heightConversion = ByteBuffer.allocate(fourBytesInInt());
            // Here the height is stored as a float in meters: 10 ft, or 3.048 m, becomes 3.048f.
            heightConversion.putFloat((float) sensorHeightMeters);
            // Indexes 3 to 0 of the big-endian float give a little-endian layout right after iscn.
            blobBuffer.put(blobItem.getBlob().length + 1, heightConversion.array()[3]);
            blobBuffer.put(blobItem.getBlob().length + 2, heightConversion.array()[2]);
            blobBuffer.put(blobItem.getBlob().length + 3, heightConversion.array()[1]);
            blobBuffer.put(blobItem.getBlob().length + 4, heightConversion.array()[0]);

            return blobBuffer.array();
        }

        private static int findXTRAIndex(byte[] blob) {
            boolean found = true;
            // The five-byte pattern that the sensor helpers look for and that
            // generateDecagonSensorBlob appends when it is missing.
            byte[] marker = {0x58, 0x54, 0x52, 0x41, 0x00};

            // The bound stops i where a full match could still fit. For a blob shorter than the
            // marker, including an empty one, the bound is zero or negative, so the loop never
            // runs.
            for (int i = 0; i < blob.length - marker.length + 1; ++i) {
                found = true;
                for (int j = 0; j < marker.length; ++j) {
                    if (blob[i + j] != marker[j]) {
                        found = false;
                        break;
                    }
                }
                // Returns the first match found scanning from the start, so with several markers
                // the later ones are never seen.
                if (found)
                    return i;
            }
            // Every caller treats -1 as "not found" through its own check, or through the
            // exception described above in the Judd case.
            return -1;
        }

        public static byte[] generateDepthSensorHeightBlob(double sensorHeight, int iscn, int productId) {
            // For example, 2 ft gives 0.6096, which rounds HALF_UP to 0.610 m.
            double sensorHeightInMeters = (new BigDecimal(sensorHeight * 0.3048)).
                    setScale(3, RoundingMode.HALF_UP).doubleValue();
            ByteBuffer blobBuffer;

            // Only these three product ids get the 29-byte layout with both height and iscn; any
            // other id gets the 14-byte height-only layout and ignores iscn.
            if (productId == 50 ||
                    productId == 66 ||
                    productId == 56) { //Already know length of blob
                // 2 + 10 + 4 = 16 bytes for the height segment plus 2 + 10 + 1 = 13 bytes for the
                // iscn segment; each length field counts the key and value that follow it.
                blobBuffer = ByteBuffer.allocate(29);
                // Edit length
                blobBuffer.put(ByteBuffer.allocate(twoBytesInShort()).order(ByteOrder.LITTLE_ENDIAN).
                        putShort((short) 14).array());
                // ATM Not sure exactly what this is but will take on faith for now
                blobBuffer.put("XTRA.ILEV\0".getBytes());
                //Add 4 ILEV bytes
                blobBuffer.put(ByteBuffer.allocate(fourBytesInInt()).order(ByteOrder.LITTLE_ENDIAN).
                        putFloat((float) sensorHeightInMeters).array());
                //Length of ISCN
                blobBuffer.put(ByteBuffer.allocate(twoBytesInShort()).order(ByteOrder.LITTLE_ENDIAN).
                        putShort((short) 11).array());
                // The iscn segment uses the same layout as generateSensorBlob: a length of 11, a
                // 10-byte key and 1 value byte.
                blobBuffer.put("XTRA.ISCN\0".getBytes());
                //Add 1 ISCN byte
                blobBuffer.put((byte) iscn);
            } else {
                // 2-byte length + 10-byte key + 2-byte height = 14 bytes, so the length field
                // holds 12.
                blobBuffer = ByteBuffer.allocate(14);
                // Edit length
                blobBuffer.put(ByteBuffer.allocate(twoBytesInShort()).order(ByteOrder.LITTLE_ENDIAN).
                        putShort((short) 12).array());
                // ATM Not sure exactly what this is but will take on faith for now
                blobBuffer.put("XTRA.ILEV\0".getBytes());
                //Add 2 bytes of height in millimeters as short
                blobBuffer.put(ByteBuffer.allocate(twoBytesInShort()).order(ByteOrder.LITTLE_ENDIAN).
                        putShort((short) Math.round(sensorHeightInMeters * 1000.0)).array());
            }
            return blobBuffer.array();
        }

        public static byte[] generatePassphraseBlob(String passphrase) {
            // Convert data
            byte[] passphraseArray = (passphrase + "\0").getBytes();
            // The passphrase bytes already include the added NUL byte. For example, "abc" gives 4
            // bytes, so length is 4 + 16 = 20.
            short length = (short) (passphraseArray.length + PASSPHRASE_BLOB_KNOWN_LENGTH);

            // Add data
            ByteBuffer blobBuffer = ByteBuffer.allocate(length);
            // The length field excludes its own 2 bytes: 18 in the "abc" example.
            blobBuffer.put(ByteBuffer.allocate(twoBytesInShort()).order(ByteOrder.LITTLE_ENDIAN).
                    putShort((short) (length - twoBytesInShort())).array());
            blobBuffer.put("$EC2.WIFI.PSK\0".getBytes());
            // The value ends with the NUL byte that was added before the conversion to bytes.
            blobBuffer.put(passphraseArray);
            return blobBuffer.array();
        }

        public static byte[] generateAirLinkBlob(String url) {
            // Add data
            ByteBuffer blobBuffer = ByteBuffer.allocate(url.getBytes().length + 13);
            // The length counts the 11-byte key and the URL bytes. The URL gets no terminating NUL
            // byte, so a 20-byte URL gives a length of 31 inside a 33-byte blob.
            blobBuffer.put(ByteBuffer.allocate(twoBytesInShort()).order(ByteOrder.LITTLE_ENDIAN).
                    putShort((short) (url.getBytes().length + 11)).array());
            blobBuffer.put("slot0.host\0".getBytes());
            blobBuffer.put(url.getBytes());
            return blobBuffer.array();
        }

        public static byte[] generateStandardWiFiBlob(String ssid) {
            // Add data
            ByteBuffer ssidBuffer = ByteBuffer.allocate(S_WIFI_MAX_SSID_LENGTH);
            // A 32-byte buffer zero-pads a shorter SSID. An SSID of more than 32 bytes throws
            // BufferOverflowException before any blob is built.
            ssidBuffer.put(ssid.getBytes());

            // Four segments in a fixed order: connection type, control, SSID and IP mode,
            // totalling the 82 bytes given by S_WIFI_BLOB_LENGTH.
            ByteBuffer blobBuffer = ByteBuffer.allocate(S_WIFI_BLOB_LENGTH);
            blobBuffer.put(ByteBuffer.allocate(twoBytesInShort()).order(ByteOrder.LITTLE_ENDIAN).
                    putShort(S_WIFI_SEG_1_LENGTH).array());
            blobBuffer.put("LAN.CTYP\0".getBytes());
            blobBuffer.put((byte) 0x01);

            blobBuffer.put(ByteBuffer.allocate(twoBytesInShort()).order(ByteOrder.LITTLE_ENDIAN).
                    putShort(S_WIFI_SEG_1_LENGTH).array());
            blobBuffer.put("LAN.CTRL\0".getBytes());
            blobBuffer.put((byte) 0x01);

            blobBuffer.put(ByteBuffer.allocate(twoBytesInShort()).order(ByteOrder.LITTLE_ENDIAN).
                    putShort(S_WIFI_SEG_2_LENGTH).array());
            blobBuffer.put("LAN.WIFI\0".getBytes());
            // The whole 32-byte padded field is written, so the length of 41 holds whatever the
            // SSID length is.
            blobBuffer.put(ssidBuffer.array());

            blobBuffer.put(ByteBuffer.allocate(twoBytesInShort()).order(ByteOrder.LITTLE_ENDIAN).
                    putShort(S_WIFI_SEG_3_LENGTH).array());
            blobBuffer.put("LAN.WIFI.IP\0".getBytes());
            blobBuffer.put((byte) 0x01);
            return blobBuffer.array();
        }

        public static byte[] generateAirLinkWiFiBlob(String ssid, String passphrase) {
            // Combine data
            byte[] ssidArray = ssid.getBytes();
            // The 9-byte key plus the raw SSID bytes, with no trailing NUL byte. A 4-byte SSID
            // gives 13.
            short ssidLength = (short) (ssidArray.length + "nwk.ssid\0".getBytes().length);

            byte[] passphraseArray = passphrase.getBytes();
            // The 8-byte key plus the raw passphrase bytes. An 8-byte passphrase gives 16.
            short passphraseLength = (short) (passphraseArray.length + "nwk.psk\0".getBytes().length);

            // Both segments plus their two 2-byte length fields. In the example above this is 13 +
            // 16 + 4 = 33 bytes.
            ByteBuffer blobBuffer = ByteBuffer.allocate(ssidLength + passphraseLength + (twoBytesInShort() * 2));
            blobBuffer.put(ByteBuffer.allocate(twoBytesInShort()).order(ByteOrder.LITTLE_ENDIAN).
                    putShort(ssidLength).array());
            blobBuffer.put("nwk.ssid\0".getBytes());
            blobBuffer.put(ssidArray);

            blobBuffer.put(ByteBuffer.allocate(twoBytesInShort()).order(ByteOrder.LITTLE_ENDIAN).
                    putShort(passphraseLength).array());
            blobBuffer.put("nwk.psk\0".getBytes());
            blobBuffer.put(passphraseArray);
            return blobBuffer.array();
        }

        public static byte[] generateAirLinkAdvancedWiFiBlob(String ssid, String passphrase, List<List<Integer>> staticIpV4) {
            // Combine data
            ByteBuffer ip = ByteBuffer.allocate(fourBytesInInt());
            ByteBuffer gateway = ByteBuffer.allocate(fourBytesInInt());
            ByteBuffer subnet = ByteBuffer.allocate(fourBytesInInt());
            ByteBuffer dns1 = ByteBuffer.allocate(fourBytesInInt());
            ByteBuffer dns2 = ByteBuffer.allocate(fourBytesInInt());

            byte[] ssidArray = ssid.getBytes();
            byte[] passphraseArray = passphrase.getBytes();
            short ssidLength = (short) (ssidArray.length + "nwk.ssid\0".getBytes().length);
            short pskLength = (short) (passphraseArray.length + "nwk.psk\0".getBytes().length);
            // The mode value always takes 4 bytes: 1 mode byte and 3 zero bytes.
            short modeLength = (short) (4 + "nwk.mode\0".getBytes().length);

            short ipLength = 0;
            short gatewayLength = 0;
            short subnetLength = 0;
            short dns1Length = 0;
            short dns2Length = 0;
            // staticIpV4 is read by position, 0 to 4, as address, gateway, subnet, DNS 1 and DNS
            // 2. The first list sets how many entries are copied from every list.
            if (staticIpV4 != null) {
                for (int i = 0; i < staticIpV4.get(0).size(); ++i) {
                    // byteValue keeps the low 8 bits, so 192 becomes the byte 0xC0. A fifth entry
                    // would overflow the 4-byte buffers.
                    ip.put(staticIpV4.get(0).get(i).byteValue());
                    gateway.put(staticIpV4.get(1).get(i).byteValue());
                    subnet.put(staticIpV4.get(2).get(i).byteValue());
                    dns1.put(staticIpV4.get(3).get(i).byteValue());
                    dns2.put(staticIpV4.get(4).get(i).byteValue());
                }
                // array().length is always 4 here, so the lengths are fixed: 18, 16, 15, 13 and
                // 13.
                ipLength = (short) (ip.array().length + "nwk.static_ip\0".getBytes().length);
                gatewayLength = (short) (gateway.array().length + "nwk.gateway\0".getBytes().length);
                subnetLength = (short) (subnet.array().length + "nwk.subnet\0".getBytes().length);
                dns1Length = (short) (dns1.array().length + "nwk.dns1\0".getBytes().length);
                dns2Length = (short) (dns2.array().length + "nwk.dns2\0".getBytes().length);
            }


            // Every one of the eight length fields is counted. With a 4-byte SSID, an 8-byte
            // passphrase and static addresses, this comes to 117 + 16 = 133 bytes.
            ByteBuffer blobBuffer = ByteBuffer.allocate(ssidLength + (twoBytesInShort()) +
                    pskLength + (twoBytesInShort()) +
                    modeLength + (twoBytesInShort()) +
                    ipLength + (twoBytesInShort()) +
                    gatewayLength + (twoBytesInShort()) +
                    subnetLength + (twoBytesInShort()) +
                    dns1Length + (twoBytesInShort()) +
                    dns2Length + (twoBytesInShort()));
            blobBuffer.put(ByteBuffer.allocate(twoBytesInShort()).order(ByteOrder.LITTLE_ENDIAN).
                    putShort(ssidLength).array());
            blobBuffer.put("nwk.ssid\0".getBytes());
            blobBuffer.put(ssidArray);

            blobBuffer.put(ByteBuffer.allocate(twoBytesInShort()).order(ByteOrder.LITTLE_ENDIAN).
                    putShort(pskLength).array());
            blobBuffer.put("nwk.psk\0".getBytes());
            blobBuffer.put(passphraseArray);

            blobBuffer.put(ByteBuffer.allocate(twoBytesInShort()).order(ByteOrder.LITTLE_ENDIAN).
                    putShort(modeLength).array());
            blobBuffer.put("nwk.mode\0".getBytes());
            // A null list selects mode 1; a non-null list selects mode 3 and adds the five address
            // segments below.
            blobBuffer.put(staticIpV4 == null ? (byte) 0x01 : (byte) 0x03);
            blobBuffer.put((byte) 0);
            blobBuffer.put((byte) 0);
            blobBuffer.put((byte) 0);

            // The segments follow the same order as the lists: address, gateway, subnet, DNS 1,
            // DNS 2.
            if (staticIpV4 != null) {
                blobBuffer.put(ByteBuffer.allocate(twoBytesInShort()).order(ByteOrder.LITTLE_ENDIAN).
                        putShort(ipLength).array());
                blobBuffer.put("nwk.static_ip\0".getBytes());
                blobBuffer.put(ip.array());

                blobBuffer.put(ByteBuffer.allocate(twoBytesInShort()).order(ByteOrder.LITTLE_ENDIAN).
                        putShort(gatewayLength).array());
                blobBuffer.put("nwk.gateway\0".getBytes());
                blobBuffer.put(gateway.array());

                blobBuffer.put(ByteBuffer.allocate(twoBytesInShort()).order(ByteOrder.LITTLE_ENDIAN).
                        putShort(subnetLength).array());
                blobBuffer.put("nwk.subnet\0".getBytes());
                blobBuffer.put(subnet.array());

                blobBuffer.put(ByteBuffer.allocate(twoBytesInShort()).order(ByteOrder.LITTLE_ENDIAN).
                        putShort(dns1Length).array());
                blobBuffer.put("nwk.dns1\0".getBytes());
                blobBuffer.put(dns1.array());

                blobBuffer.put(ByteBuffer.allocate(twoBytesInShort()).order(ByteOrder.LITTLE_ENDIAN).
                        putShort(dns2Length).array());
                blobBuffer.put("nwk.dns2\0".getBytes());
                blobBuffer.put(dns2.array());
            }
            return blobBuffer.array();
        }

        public static byte[] generateStandardEthernetBlob() {
            // Three fixed segments, connection type, control and IP mode, with nothing taken from
            // the caller.
            ByteBuffer blobBuffer = ByteBuffer.allocate(S_ETHERNET_BLOB_LENGTH);
            blobBuffer.put(ByteBuffer.allocate(twoBytesInShort()).order(ByteOrder.LITTLE_ENDIAN).
                    putShort(S_ETHERNET_SEG_1_LENGTH).array());
            blobBuffer.put("LAN.CTYP\0".getBytes());
            // Differs from the Wi-Fi layouts, which write 1 here.
            blobBuffer.put((byte) 0x02);

            blobBuffer.put(ByteBuffer.allocate(twoBytesInShort()).order(ByteOrder.LITTLE_ENDIAN).
                    putShort(S_ETHERNET_SEG_1_LENGTH).array());
            blobBuffer.put("LAN.CTRL\0".getBytes());
            blobBuffer.put((byte) 0x01);

            blobBuffer.put(ByteBuffer.allocate(twoBytesInShort()).order(ByteOrder.LITTLE_ENDIAN).
                    putShort(S_ETHERNET_SEG_2_LENGTH).array());
            blobBuffer.put("LAN.ETH.IP\0".getBytes());
            blobBuffer.put((byte) 0x01);
            return blobBuffer.array();
        }

        public static byte[] generateAdvancedEthernetBlob(List<List<Integer>> ips) {
            // The same first two segments as generateStandardEthernetBlob, followed by an IP
            // segment whose length also covers the 80 static bytes.
            ByteBuffer blobBuffer = ByteBuffer.allocate(S_ADVANCED_ETHERNET_BLOB_LENGTH);
            blobBuffer.put(ByteBuffer.allocate(twoBytesInShort()).order(ByteOrder.LITTLE_ENDIAN).
                    putShort(S_ETHERNET_SEG_1_LENGTH).array());
            blobBuffer.put("LAN.CTYP\0".getBytes());
            blobBuffer.put((byte) 0x02);

            blobBuffer.put(ByteBuffer.allocate(twoBytesInShort()).order(ByteOrder.LITTLE_ENDIAN).
                    putShort(S_ETHERNET_SEG_1_LENGTH).array());
            blobBuffer.put("LAN.CTRL\0".getBytes());
            blobBuffer.put((byte) 0x01);

            blobBuffer.put(ByteBuffer.allocate(twoBytesInShort()).order(ByteOrder.LITTLE_ENDIAN).
                    putShort(S_ADVANCED_ETH_SEGMENT_LENGTH).array());
            blobBuffer.put("LAN.ETH.IP\0".getBytes());
            // Mode 3 here goes together with the static address block appended next, just as mode
            // 1 in the standard layout goes without one.
            blobBuffer.put((byte) 0x03);

            // Always 80 bytes long, which makes the 118-byte total exact.
            blobBuffer.put(combineStaticIpV4(ips));
            return blobBuffer.array();
        }

        public static byte[] generateAdvancedWiFiBlob(String ssid, List<List<Integer>> ipV4) {
            // Add static info
            ByteBuffer ssidBuffer = ByteBuffer.allocate(S_WIFI_MAX_SSID_LENGTH);
            ssidBuffer.put(ssid.getBytes());

            // The standard Wi-Fi segments, followed by an IP segment with mode 3 and the 80-byte
            // static block.
            ByteBuffer blobBuffer = ByteBuffer.allocate(S_ADVANCED_WIFI_BLOB_LENGTH);
            blobBuffer.put(ByteBuffer.allocate(twoBytesInShort()).order(ByteOrder.LITTLE_ENDIAN).
                    putShort(S_WIFI_SEG_1_LENGTH).array());
            blobBuffer.put("LAN.CTYP\0".getBytes());
            blobBuffer.put((byte) 0x01);

            blobBuffer.put(ByteBuffer.allocate(twoBytesInShort()).order(ByteOrder.LITTLE_ENDIAN).
                    putShort(S_WIFI_SEG_1_LENGTH).array());
            blobBuffer.put("LAN.CTRL\0".getBytes());
            blobBuffer.put((byte) 0x01);

            blobBuffer.put(ByteBuffer.allocate(twoBytesInShort()).order(ByteOrder.LITTLE_ENDIAN).
                    putShort(S_WIFI_SEG_2_LENGTH).array());
            blobBuffer.put("LAN.WIFI\0".getBytes());
            blobBuffer.put(ssidBuffer.array());

            // 93 counts the key, the mode byte and the 80 bytes from combineStaticIpV4 that
            // follow.
            blobBuffer.put(ByteBuffer.allocate(twoBytesInShort()).order(ByteOrder.LITTLE_ENDIAN).
                    putShort(S_ADVANCED_WIFI_SEGMENT_LENGTH).array());
            blobBuffer.put("LAN.WIFI.IP\0".getBytes());
            blobBuffer.put((byte) 0x03);

            // Add varibale static info
            blobBuffer.put(combineStaticIpV4(ipV4));
            // The buffer is full at this point: 82 - 15 + 2 + 12 + 1 + 80 = 162.
            return blobBuffer.array();
        }

        private static byte[] combineStaticIpV4(List<List<Integer>> ipV4) {
            // Each list gets a 16-byte slot, so a 4-entry IPv4 address leaves 12 bytes of filler.
            final int IP_LENGTH = 16;
            // There are always five slots. Fewer than five lists leave the remaining slots as zero
            // bytes, and more than five overflow on put.
            ByteBuffer combinedIp = ByteBuffer.allocate(IP_LENGTH * 5);

            //For each static ip fields, note all ip fields list order will alligned
            for (int i = 0; i < ipV4.size(); ++i) {
                // A new slot is made for each list, so filler or entries never carry over from one
                // slot to the next.
                ByteBuffer singleIp = ByteBuffer.allocate(IP_LENGTH);
                // Every slot starts as sixteen 0xff bytes; entries overwrite this fill from the
                // start.
                byte[] tempHolder = {(byte) 0xff, (byte) 0xff, (byte) 0xff, (byte) 0xff,
                        (byte) 0xff, (byte) 0xff, (byte) 0xff, (byte) 0xff,
                        (byte) 0xff, (byte) 0xff, (byte) 0xff, (byte) 0xff,
                        (byte) 0xff, (byte) 0xff, (byte) 0xff, (byte) 0xff};

                // After this put the position is at 16, so the next line moves it back to 0 before
                // the entries are written.
                singleIp.put(tempHolder);
                ((Buffer) singleIp).position(0);

                for (int j = 0; j < ipV4.get(i).size(); ++j) {
                    // byteValue keeps the low 8 bits of each Integer. More than 16 entries throws
                    // BufferOverflowException.
                    singleIp.put(ipV4.get(i).get(j).byteValue());
                }
                // array() copies the whole 16-byte slot, including any 0xff bytes that were not
                // overwritten.
                combinedIp.put(singleIp.array());
            }
            // The result has a fixed size of 80 bytes, which is what both advanced layouts count
            // on.
            return combinedIp.array();
        }
    }

    //endregion Blob Class Definition & Generation
}
