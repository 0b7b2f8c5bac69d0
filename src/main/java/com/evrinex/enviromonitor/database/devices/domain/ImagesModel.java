/*
 * Names the image table and builds its CREATE TABLE statement with four TEXT columns after _id.
 */
package com.evrinex.enviromonitor.database.devices.domain;

import com.evrinex.enviromonitor.database.TableBuilder;
import com.evrinex.enviromonitor.database.domain.AbstractModel;

/**
 * Table of device images
 */
public class ImagesModel extends AbstractModel {

    public static final String TABLE = "images";

    /**
     * Neither key column is UNIQUE, so nothing in the schema prevents duplicate image keys.
     */
    public static final String KEY = "image_key";
    /**
     * Links an image row to a device by key value. No foreign key is declared, so one device may
     * have many rows.
     */
    public static final String DEVICE_KEY = "image_device_key";
    public static final String URL = "image_url";
    public static final String COMMENTS = "image_comments";

    public static String buildTable() {
        final TableBuilder builder = new TableBuilder(TABLE);
        builder.addTextColumn(KEY);
        builder.addTextColumn(DEVICE_KEY);
        builder.addTextColumn(URL);
        builder.addTextColumn(COMMENTS);
        // Returns "CREATE TABLE images (_id INTEGER PRIMARY KEY AUTOINCREMENT, image_key TEXT,
        // image_device_key TEXT, image_url TEXT, image_comments TEXT)".
        return builder.buildCreateTableString();
    }
}
