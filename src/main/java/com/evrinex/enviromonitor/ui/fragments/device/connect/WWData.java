/*
 * Carries the gateway install data between screens as a Parcelable, with the chosen network nested
 * as NetworkInfo and its static addresses as lists of IP. Each class writes its fields in
 * writeToParcel and reads them back in its Parcel constructor in the same order, so adding or
 * moving a field means changing both together. The device id is fixed at construction. All other
 * values are set one by one as the screens fill them in, and unset ones keep Java defaults (null,
 * 0, 0.0).
 */
package com.evrinex.enviromonitor.ui.fragments.device.connect;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * What the IP gateway install flow collects and passes from screen to screen: the gateway's
 * identity and position and the network it is to join.
 */
public class WWData implements Parcelable {

    /**
     * This field is final and set only by the constructors, so one WWData always belongs to one
     * device.
     */
    private final String deviceDid;
    private String deviceName;
    private double latitude;
    private double longitude;
    /**
     * Boxed so that an unknown elevation can stay null, unlike latitude and longitude, which read
     * 0.0 when never set.
     */
    private Double elevationM;
    private int txInterval;
    private NetworkInfo networkInfo;

    public WWData(String deviceDid) {
        this.deviceDid = deviceDid;
    }

    protected WWData(Parcel in) {
        deviceDid = in.readString();
        deviceName = in.readString();
        latitude = in.readDouble();
        longitude = in.readDouble();
        // readValue pairs with writeValue below, which records a type tag, so a null elevation
        // comes back as null.
        elevationM = (Double) in.readValue(Double.class.getClassLoader());
        txInterval = in.readInt();
        // Read last because it was written last; the nested class loader lets the NetworkInfo
        // creator be found.
        networkInfo = in.readParcelable(NetworkInfo.class.getClassLoader());
    }

    public String getDeviceDid() {
        return deviceDid;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public void setElevationM(Double elevationM) {
        this.elevationM = elevationM;
    }

    public void setTxInterval(int txInterval) {
        this.txInterval = txInterval;
    }

    public NetworkInfo getNetworkInfo() {
        return networkInfo;
    }

    public void setNetworkInfo(NetworkInfo networkInfo) {
        this.networkInfo = networkInfo;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Same order as the Parcel constructor reads: did, name, latitude, longitude, elevation,
        // interval, network.
        dest.writeString(deviceDid);
        dest.writeString(deviceName);
        dest.writeDouble(latitude);
        dest.writeDouble(longitude);
        dest.writeValue(elevationM);
        dest.writeInt(txInterval);
        dest.writeParcelable(networkInfo, flags);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<WWData> CREATOR = new Creator<WWData>() {
        @Override
        public WWData createFromParcel(Parcel in) {
            return new WWData(in);
        }

        @Override
        public WWData[] newArray(int size) {
            return new WWData[size];
        }
    };

    /**
     * The network to join. networkType: 1 WiFi, 2 Ethernet, 3 WiFi with advanced settings,
     * 4 Ethernet with advanced settings. The advanced settings are, in this order, the default
     * gateway, subnet mask, static address, first and second DNS server.
     */
    public static class NetworkInfo implements Parcelable {

        private String name;
        private String id;
        private String password;
        /**
         * This is 0 when the object is built from a name and id, until setNetworkType assigns one
         * of 1 to 4.
         */
        private int networkType;
        /**
         * Null means no advanced settings; getAdvancedConfigAsList and the parcel code both keep
         * null distinct from an empty list.
         */
        private List<IP> advancedConfig;

        /**
         * A WiFi network: its SSID and its id (the access point's MAC; "" or "-1" when entered by
         * hand).
         */
        public NetworkInfo(String name, String id) {
            this.name = name;
            this.id = id;
        }

        public NetworkInfo(int networkType) {
            this.networkType = networkType;
        }

        protected NetworkInfo(Parcel in) {
            name = in.readString();
            id = in.readString();
            password = in.readString();
            networkType = in.readInt();
            // The marker int written before the list says whether a list follows, so null is
            // restored as null rather than as an empty list.
            if (in.readInt() == 1) {
                advancedConfig = in.createTypedArrayList(IP.CREATOR);
            }
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getPassword() {
            return password;
        }

        public void setPassword(String password) {
            this.password = password;
        }

        public int getNetworkType() {
            return networkType;
        }

        public void setNetworkType(int networkType) {
            this.networkType = networkType;
        }

        public List<IP> getAdvancedConfig() {
            return advancedConfig;
        }

        public void setAdvancedConfig(List<IP> advancedConfig) {
            this.advancedConfig = advancedConfig;
        }

        /**
         * The advanced settings as the device takes them: one list of four octets per address,
         * e.g. [[192, 168, 1, 1], [255, 255, 255, 0], ...]; null without advanced settings.
         */
        public List<List<Integer>> getAdvancedConfigAsList() {
            if (advancedConfig == null) {
                return null;
            }
            // Addresses come out in the stored order; an empty config gives an empty list, not
            // null.
            List<List<Integer>> list = new ArrayList<>();
            for (IP ip : advancedConfig) {
                list.add(ip.asList());
            }
            return list;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(name);
            dest.writeString(id);
            dest.writeString(password);
            dest.writeInt(networkType);
            // Writes 1 or 0 before the list, matching the check in the Parcel constructor.
            dest.writeInt(advancedConfig != null ? 1 : 0);
            if (advancedConfig != null) {
                dest.writeTypedList(advancedConfig);
            }
        }

        @Override
        public int describeContents() {
            return 0;
        }

        public static final Creator<NetworkInfo> CREATOR = new Creator<NetworkInfo>() {
            @Override
            public NetworkInfo createFromParcel(Parcel in) {
                return new NetworkInfo(in);
            }

            @Override
            public NetworkInfo[] newArray(int size) {
                return new NetworkInfo[size];
            }
        };

        /**
         * An IPv4 address as its four octets, first to fourth.
         */
        public static class IP implements Parcelable {
            /**
             * The fields are final, so an address cannot change once built; each holds whatever
             * int the builder received.
             */
            private final int first;
            private final int second;
            private final int three;
            private final int four;

            /**
             * Private, so an IP is made only through Builder or from a parcel.
             */
            private IP(Builder builder) {
                first = builder.first;
                second = builder.second;
                three = builder.three;
                four = builder.four;
            }

            protected IP(Parcel in) {
                first = in.readInt();
                second = in.readInt();
                three = in.readInt();
                four = in.readInt();
            }

            List<Integer> asList() {
                return Arrays.asList(first, second, three, four);
            }

            @Override
            public void writeToParcel(Parcel dest, int flags) {
                // Written from first to four, the order in which the Parcel constructor reads
                // them.
                dest.writeInt(first);
                dest.writeInt(second);
                dest.writeInt(three);
                dest.writeInt(four);
            }

            @Override
            public int describeContents() {
                return 0;
            }

            public static final Creator<IP> CREATOR = new Creator<IP>() {
                @Override
                public IP createFromParcel(Parcel in) {
                    return new IP(in);
                }

                @Override
                public IP[] newArray(int size) {
                    return new IP[size];
                }
            };

            public static class Builder {
                private int first;
                private int second;
                private int three;
                private int four;

                private Builder() {
                }

                public static Builder newBuilder() {
                    return new Builder();
                }

                public Builder first(int first) {
                    this.first = first;
                    return this;
                }

                public Builder second(int second) {
                    this.second = second;
                    return this;
                }

                public Builder three(int three) {
                    this.three = three;
                    return this;
                }

                public Builder four(int four) {
                    this.four = four;
                    return this;
                }

                /**
                 * Each build makes a new IP from the builder's current values, so one builder can
                 * produce several addresses.
                 */
                public IP build() {
                    return new IP(this);
                }
            }
        }
    }
}
