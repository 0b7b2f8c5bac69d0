/*
 * Mutable description of a sensor being installed on a node port, parcelled between components.
 * valueType chooses how the sensor is read: a plain sensor, one with an attributes JSON, or a flow
 * meter with startValue. Only the two attribute methods fill attributes, and setAttributes also
 * stores height and environment in their own fields. Each attribute call replaces any earlier
 * attributes string, so the last call wins.
 */
package com.evrinex.enviromonitor.domain.dto;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Sensor being installed on a node port. valueType is -1 for a plain sensor, -2 for one with
 * attributes (height or depth), otherwise the flow meter unit with startValue
 */
public class WLSensor implements Parcelable {

    private String did;
    private int port;
    private int configId;
    private String cfgSettings;
    private boolean withCleanUp;
    /**
     * Starts at -1, so a new sensor counts as a plain sensor until setValueType is called.
     */
    private int valueType = -1;
    private float startValue;
    /**
     * height and environment have no setters. Only setAttributes fills them, and the parcel
     * carries them alongside attributes.
     */
    private double height;
    private int environment;
    /**
     * Holds the JSON text built by setAttributes or setDepthAttribute, and stays null when neither
     * has been called.
     */
    private String attributes;

    public WLSensor() {
    }

    public String getDid() {
        return did;
    }

    public void setDid(String did) {
        this.did = did;
    }

    public int getPort() {
        return port;
    }

    public void setPort(int port) {
        this.port = port;
    }

    public int getConfigId() {
        return configId;
    }

    public void setConfigId(int configId) {
        this.configId = configId;
    }

    public String getCfgSettings() {
        return cfgSettings;
    }

    public void setCfgSettings(String cfgSettings) {
        this.cfgSettings = cfgSettings;
    }

    public boolean isWithCleanUp() {
        return withCleanUp;
    }

    public void setWithCleanUp(boolean withCleanUp) {
        this.withCleanUp = withCleanUp;
    }

    public int getValueType() {
        return valueType;
    }

    public void setValueType(int valueType) {
        this.valueType = valueType;
    }

    public float getStartValue() {
        return startValue;
    }

    public void setStartValue(float startValue) {
        this.startValue = startValue;
    }

    public double getHeight() {
        return height;
    }

    public int getEnvironment() {
        return environment;
    }

    public String getAttributes() {
        return attributes;
    }

    /**
     * Height and environment of a sensor mounted above water; stored as the attributes JSON
     * {"h": height, "e": environment}.
     */
    public void setAttributes(double height, String environment) {
        // height is stored before environment is parsed. If parsing fails, height has already
        // changed while environment and attributes keep their old values.
        this.height = height;
        // A non-numeric environment, such as "x", throws NumberFormatException. For example, "2"
        // becomes 2.
        this.environment = Integer.parseInt(environment);
        try {
            // With height 1.5 and environment "2", this yields {"h":1.5,"e":2}. JSONObject.put
            // rejects a NaN or infinite height with a JSONException.
            attributes = new JSONObject().put("h", height).put("e", this.environment).toString();
        } catch (JSONException e) {
            // Turns the checked JSONException into an unchecked one, so callers do not have to
            // declare it.
            throw new IllegalArgumentException(e);
        }
    }

    /**
     * Depth of a soil moisture sensor; stored as the attributes JSON {"smd": depth}.
     */
    public void setDepthAttribute(int depth) {
        // Replaces attributes only, leaving height and environment at whatever they held before.
        // For example, depth 30 yields {"smd":30}.
        try {
            attributes = new JSONObject().put("smd", depth).toString();
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
    }

    /**
     * Reads must follow writeToParcel's order field for field. withCleanUp comes back true only
     * for the stored int 1.
     */
    protected WLSensor(Parcel in) {
        did = in.readString();
        port = in.readInt();
        configId = in.readInt();
        cfgSettings = in.readString();
        withCleanUp = in.readInt() == 1;
        valueType = in.readInt();
        startValue = in.readFloat();
        height = in.readDouble();
        environment = in.readInt();
        attributes = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(did);
        dest.writeInt(port);
        dest.writeInt(configId);
        dest.writeString(cfgSettings);
        dest.writeInt(withCleanUp ? 1 : 0);
        dest.writeInt(valueType);
        dest.writeFloat(startValue);
        dest.writeDouble(height);
        dest.writeInt(environment);
        dest.writeString(attributes);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The static CREATOR that Parcelable needs; it rebuilds a WLSensor through the protected
     * parcel constructor.
     */
    public static final Creator<WLSensor> CREATOR = new Creator<WLSensor>() {
        @Override
        public WLSensor createFromParcel(Parcel in) {
            return new WLSensor(in);
        }

        @Override
        public WLSensor[] newArray(int size) {
            return new WLSensor[size];
        }
    };
}
