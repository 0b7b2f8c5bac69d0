/*
 * Mutable record of one sensor model from the catalog, covering its identity, its configuration,
 * two flags, image and measurement URLs, and a count. It is both Parcelable and Copy, so copy, the
 * parcel constructor and writeToParcel each handle all fifteen fields. A new field has to be added
 * to all three, in the same position in the parcel pair, or copies and round trips will drop or
 * shift values. Setters store values as given with no checks.
 */
package com.evrinex.enviromonitor.domain.device;

import android.os.Parcel;
import android.os.Parcelable;
import com.evrinex.enviromonitor.domain.Copy;

/**
 * Sensor model info from the sensor catalog (sensors table); mekeCountByType is the number of
 * makes of its type in a type list
 */
public class SensorInfo implements Parcelable, Copy<SensorInfo> {

    private String key;
    private String type;
    private String make;
    private String model;
    /**
     * A boxed Integer, so it may be null. That is why it is parcelled with writeValue and
     * readValue rather than writeInt and readInt.
     */
    private Integer datatype;
    private String cfgSetting;
    /**
     * Parcelled as the int 1 or 0, because these flags are read back by comparing with 1.
     */
    private boolean rj;
    private boolean smd;
    private String imageUrl;
    /**
     * One URL string per measurement setting (well, tank, river, roadway, stream). Each is
     * independent and may be null.
     */
    private String measureWellUrl;
    private String measureTankUrl;
    private String measureRiverUrl;
    private String measureRoadwayUrl;
    private String measureStreamUrl;
    /**
     * Defaults to 0 until setMekeCountByType is called, and copy and parcelling carry it like any
     * stored field.
     */
    private int mekeCountByType;

    public SensorInfo() {
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getMake() {
        return make;
    }

    public void setMake(String make) {
        this.make = make;
    }

    public String getModel() {
        return model;
    }

    public void setModel(String model) {
        this.model = model;
    }

    public Integer getDatatype() {
        return datatype;
    }

    public void setDatatype(Integer datatype) {
        this.datatype = datatype;
    }

    public String getCfgSetting() {
        return cfgSetting;
    }

    public void setCfgSetting(String cfgSetting) {
        this.cfgSetting = cfgSetting;
    }

    public boolean isRj() {
        return rj;
    }

    public void setRj(boolean rj) {
        this.rj = rj;
    }

    public boolean isSmd() {
        return smd;
    }

    public void setSmd(boolean smd) {
        this.smd = smd;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getMeasureWellUrl() {
        return measureWellUrl;
    }

    public void setMeasureWellUrl(String measureWellUrl) {
        this.measureWellUrl = measureWellUrl;
    }

    public String getMeasureTankUrl() {
        return measureTankUrl;
    }

    public void setMeasureTankUrl(String measureTankUrl) {
        this.measureTankUrl = measureTankUrl;
    }

    public String getMeasureRiverUrl() {
        return measureRiverUrl;
    }

    public void setMeasureRiverUrl(String measureRiverUrl) {
        this.measureRiverUrl = measureRiverUrl;
    }

    public String getMeasureRoadwayUrl() {
        return measureRoadwayUrl;
    }

    public void setMeasureRoadwayUrl(String measureRoadwayUrl) {
        this.measureRoadwayUrl = measureRoadwayUrl;
    }

    public String getMeasureStreamUrl() {
        return measureStreamUrl;
    }

    public void setMeasureStreamUrl(String measureStreamUrl) {
        this.measureStreamUrl = measureStreamUrl;
    }

    public int getMekeCountByType() {
        return mekeCountByType;
    }

    public void setMekeCountByType(int mekeCountByType) {
        this.mekeCountByType = mekeCountByType;
    }

    @Override
    public void copy(SensorInfo from) {
        // Overwrites all fifteen fields, key included, with a shallow copy: strings and the boxed
        // datatype are shared, which is harmless because both are immutable. A null source throws
        // NullPointerException.
        key = from.key;
        type = from.type;
        make = from.make;
        model = from.model;
        datatype = from.datatype;
        cfgSetting = from.cfgSetting;
        rj = from.rj;
        smd = from.smd;
        imageUrl = from.imageUrl;
        measureWellUrl = from.measureWellUrl;
        measureTankUrl = from.measureTankUrl;
        measureRiverUrl = from.measureRiverUrl;
        measureRoadwayUrl = from.measureRoadwayUrl;
        measureStreamUrl = from.measureStreamUrl;
        mekeCountByType = from.mekeCountByType;
    }

    protected SensorInfo(Parcel in) {
        // Reads must follow writeToParcel's order exactly. A missing or extra read shifts every
        // later field and can read an int slot as a string.
        key = in.readString();
        type = in.readString();
        make = in.readString();
        model = in.readString();
        // readValue returns the Integer that was written, or null when writeValue was given null,
        // so a null datatype comes back as null.
        datatype = (Integer) in.readValue(Integer.class.getClassLoader());
        cfgSetting = in.readString();
        // Any stored int other than 1 reads as false. Only writeToParcel's 1 means true.
        rj = in.readInt() == 1;
        smd = in.readInt() == 1;
        imageUrl = in.readString();
        measureWellUrl = in.readString();
        measureTankUrl = in.readString();
        measureRiverUrl = in.readString();
        measureRoadwayUrl = in.readString();
        measureStreamUrl = in.readString();
        mekeCountByType = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(key);
        dest.writeString(type);
        dest.writeString(make);
        dest.writeString(model);
        // writeValue stores a type tag before the value, which is what lets a null datatype come
        // back as null rather than as 0.
        dest.writeValue(datatype);
        dest.writeString(cfgSetting);
        dest.writeInt(rj ? 1 : 0);
        dest.writeInt(smd ? 1 : 0);
        dest.writeString(imageUrl);
        dest.writeString(measureWellUrl);
        dest.writeString(measureTankUrl);
        dest.writeString(measureRiverUrl);
        dest.writeString(measureRoadwayUrl);
        dest.writeString(measureStreamUrl);
        dest.writeInt(mekeCountByType);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The static CREATOR that Parcelable needs; it rebuilds a SensorInfo through the protected
     * parcel constructor.
     */
    public static final Creator<SensorInfo> CREATOR = new Creator<SensorInfo>() {
        @Override
        public SensorInfo createFromParcel(Parcel in) {
            return new SensorInfo(in);
        }

        @Override
        public SensorInfo[] newArray(int size) {
            return new SensorInfo[size];
        }
    };
}
