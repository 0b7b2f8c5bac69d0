/*
 * Maps one device record read from Firebase onto fields named after its short keys. Only t has a
 * setter; every other field can be read but not changed through this class. Object-typed and boxed
 * fields let a missing key show as null instead of a zero or false default. Nested types mirror
 * the objects stored under us, i and a. The class is abstract, so a record is read as DeviceWithId
 * or DeviceNoId, which add the id field whose shape differs.
 */
package com.evrinex.enviromonitor.repository.firebase.domain;

import java.util.Map;

/**
 * Device record under devices_v2/{id}. The type t selects the subclass: devices with a did
 * (gateways and nodes) are {@link DeviceWithId}, the others {@link DeviceNoId}.
 */
public abstract class DeviceInfo {

    /** type: Node, Gateway, IP Gateway, Quectel Gateway, Sensor, WeatherStation */
    private String t;
    /** gateway key */
    private String g;
    /** parent device key */
    private String l;
    /** mesh */
    private String m;
    /** port */
    private Long p;
    /** sensor type */
    private Long st;
    /** system id */
    private Long s;
    /**
     * Stored under the full key note, unlike the one-letter keys around it.
     */
    private String note;
    /** activation date, seconds */
    private Long d;
    /** user settings */
    private UserSettings us;
    /** health values (ts, ms, cs, e, r, p) */
    private Map<String, Object> h;
    /** images by image key */
    private Map<String, Images> i;
    /** attributes */
    private Attributes a;

    public String getT() {
        return t;
    }

    /**
     * The only setter in the class, so t is the one value that code can change after the object is
     * built.
     */
    public void setT(String t) {
        this.t = t;
    }

    public String getG() {
        return g;
    }

    public String getL() {
        return l;
    }

    public String getM() {
        return m;
    }

    public Long getP() {
        return p;
    }

    public Long getSt() {
        return st;
    }

    public Long getS() {
        return s;
    }

    public String getNote() {
        return note;
    }

    /**
     * Seconds, so multiply by 1000 for millisecond APIs such as java.util.Date; for example, 1000
     * s becomes 1000000 ms.
     */
    public Long getD() {
        return d;
    }

    public UserSettings getUs() {
        return us;
    }

    /**
     * Values are typed Object, so check each entry's runtime type before casting it.
     */
    public Map<String, Object> getH() {
        return h;
    }

    /**
     * Keyed by image key, and each value holds the url, note and type of one image.
     */
    public Map<String, Images> getI() {
        return i;
    }

    public Attributes getA() {
        return a;
    }

    /**
     * Settings the user gave the device (us).
     */
    public static class UserSettings {

        /** site tag */
        private String st;
        private String name;
        /** gateway transmit interval */
        private Long gtx;
        /** transmit interval */
        private Long tx;
        /**
         * dLat and dLng are boxed, so a missing coordinate is null rather than 0.0, which would be
         * a real position.
         */
        private Double dLat;
        private Double dLng;
        /** elevation, metres */
        private Double m;
        /** antenna type */
        private String mant;
        /** transmitter id */
        private String icws;
        private Long status;
        /** cart id */
        private Long cid;

        /**
         * Here st means site tag, while on the outer DeviceInfo st means sensor type; the two
         * getters share the name getSt.
         */
        public String getSt() {
            return st;
        }

        public String getName() {
            return name;
        }

        public Long getGtx() {
            return gtx;
        }

        public Long getTx() {
            return tx;
        }

        /**
         * The getter names keep the field's lowercase d, as getdLat and getdLng.
         */
        public Double getdLat() {
            return dLat;
        }

        public Double getdLng() {
            return dLng;
        }

        public Double getM() {
            return m;
        }

        public String getMant() {
            return mant;
        }

        public String getIcws() {
            return icws;
        }

        public Long getStatus() {
            return status;
        }

        public Long getCid() {
            return cid;
        }
    }

    /**
     * One device image (i/{key}): url, note and type.
     */
    public static class Images {

        /**
         * This type is also the element type of the image lists in Sensor.Value and
         * WeatherStationInfo.Value.
         */
        private String u;
        private String n;
        private String t;

        public String getU() {
            return u;
        }

        public String getN() {
            return n;
        }

        public String getT() {
            return t;
        }
    }

    /**
     * Sensor attributes (a); the values come as numbers or strings.
     */
    public static class Attributes {

        /** height */
        private Object h;
        /** environment */
        private Object e;
        /** depth */
        private Object smd;

        /**
         * Returns Object because the value may be a number or a string. Convert it with an
         * instanceof check or String.valueOf, because a cast to one fixed type can fail.
         */
        public Object getH() {
            return h;
        }

        public Object getE() {
            return e;
        }

        public Object getSmd() {
            return smd;
        }
    }
}
