/*
 * Holds one row of a device settings list: a type code for the setting the row stands for, a
 * title, a subtitle, a text colour, an icon string and whether the row is editable. Rows can only
 * be created inside this package, because the constructors are package-private. Only the subtitle
 * has a setter. Colour and icon default to light grey and the next-arrow icon, both read from
 * application resources, so building a row needs the application instance. The class also holds
 * the battery voltage thresholds and the volts format that the settings factory uses for power
 * rows.
 */
package com.evrinex.enviromonitor.ui.widget.view.settings.data;

import androidx.core.content.ContextCompat;

import com.evrinex.enviromonitor.R;
import com.evrinex.enviromonitor.application.ThisApplication;

import java.text.DecimalFormat;

public final class OptionData {

    /**
     * Sentinel used when a device has no health data. It lies below every low threshold, so range
     * checks must exclude it explicitly.
     */
    public static final float BATTERY_LEVEL_UNKNOWN = -1.f;
    /**
     * Node bands in volts: full above 4.8, medium from 4.2 to 4.8 inclusive, low below 4.2. Each
     * pair of constants shares a value, so the bands meet without a gap.
     */
    static final float BATTERY_NODE_LEVEL_FULL = 4.8f;
    static final float BATTERY_NODE_LEVEL_MEDIUM_BELOW = 4.8f;
    static final float BATTERY_NODE_LEVEL_MEDIUM_ABOVE = 4.2f;
    static final float BATTERY_NODE_LEVEL_LOW = 4.2f;
    /**
     * IP gateway bands: full above 5.7, medium from 5.5 to 5.7 inclusive, low from 2.8 up to but
     * not including 5.5.
     */
    static final float BATTERY_IP_GATEWAY_LEVEL_FULL = 5.7f;
    static final float BATTERY_IP_GATEWAY_LEVEL_MEDIUM = 5.5f;
    static final float BATTERY_IP_GATEWAY_LEVEL_LOW = 2.8f;
    /**
     * Gateway bands: full above 5.9, medium from 5.75 to 5.9 inclusive, low below 5.75.
     */
    static final float BATTERY_GATEWAY_LEVEL_FULL = 5.9f;
    static final float BATTERY_GATEWAY_LEVEL_MEDIUM_BELOW = 5.9f;
    static final float BATTERY_GATEWAY_LEVEL_MEDIUM_ABOVE = 5.75f;
    static final float BATTERY_GATEWAY_LEVEL_LOW = 5.75f;

    /**
     * Prints at most one decimal digit and drops a trailing zero, so 5.0 prints as "5" and 5.93 as
     * "5.9".
     */
    static final DecimalFormat VOLTS_FORMAT = new DecimalFormat("#.#");

    /**
     * Row type codes that tell the settings list which setting or button a row stands for.
     */
    public static final int TYPE_ABOUT = 1;
    public static final int TYPE_CONNECTION = 2;
    public static final int TYPE_POWER = 3;
    public static final int TYPE_PERMISSION = 4;
    public static final int TYPE_LOCATION = 5;
    public static final int TYPE_LOG = 6;
    public static final int TYPE_IMAGES = 7;
    public static final int TYPE_NETWORK_STATUS = 8;
    public static final int TYPE_FIRMWARE_UPDATE = 9;
    public static final int TYPE_WIRING_DIAGRAM = 10;
    public static final int TYPE_RETRIEVE_LOG = 11;
    public static final int TYPE_TRANSMITTER_ID = 12;
    public static final int TYPE_BUTTON_REPLACE = 13;
    public static final int TYPE_BUTTON_DELETE = 14;
    public static final int TYPE_HEIGHT = 15;
    public static final int TYPE_DEPTH = 16;

    private final int type;
    private final String title;
    private final boolean editable;
    /**
     * The only field with a setter; replace and delete button rows leave it null.
     */
    private CharSequence subTitle;

    /**
     * Default colour and icon; every constructor assigns these fields again.
     */
    private int color = ContextCompat.getColor(ThisApplication.get(), R.color.text_light_grey);
    private String icon = ThisApplication.get().getString(R.string.em_ic_next_arrow);

    /**
     * Editable row with the default colour and icon.
     */
    OptionData(int type, final String title, CharSequence subTitle) {
        this.type = type;
        this.title = title;
        this.subTitle = subTitle;
        this.color = ContextCompat.getColor(ThisApplication.get(), R.color.text_light_grey);
        this.icon = ThisApplication.get().getString(R.string.em_ic_next_arrow);
        this.editable = true;
    }

    /**
     * Same defaults, but editability comes from the caller, as for the transmitter id row.
     */
    OptionData(int type, final String title, CharSequence subTitle, boolean editable) {
        this.type = type;
        this.title = title;
        this.subTitle = subTitle;
        this.color = ContextCompat.getColor(ThisApplication.get(), R.color.text_light_grey);
        this.icon = ThisApplication.get().getString(R.string.em_ic_next_arrow);
        this.editable = editable;
    }

    /**
     * Uses a caller-supplied colour and icon, as battery rows do; always editable.
     */
    OptionData(int type, final String title, CharSequence subTitle, int color, String icon) {
        this.type = type;
        this.title = title;
        this.subTitle = subTitle;
        this.color = color;
        this.icon = icon;
        this.editable = true;
    }

    public int getType() {
        return type;
    }

    public String getTitle() {
        return title;
    }

    public CharSequence getSubTitle() {
        return subTitle;
    }

    public void setSubTitle(CharSequence subTitle) {
        this.subTitle = subTitle;
    }

    public int getColor() {
        return color;
    }

    public String getIcon() {
        return icon;
    }

    public boolean isEditable() {
        return editable;
    }

}
