/*
 * Names the sensors catalog table and its columns and builds its CREATE statement, with columns in
 * the order of the add calls. SensorInfoMapper looks these same names up in a cursor. If a
 * constant here is renamed without changing the mapper, that field silently reads as null or 0.
 */
package com.evrinex.enviromonitor.database.devices.domain;

import com.evrinex.enviromonitor.database.TableBuilder;
import com.evrinex.enviromonitor.database.domain.AbstractModel;

/**
 * Table of sensor info (catalog of sensor models)
 */
public class SensorModel extends AbstractModel {

    public static final String TABLE = "sensors";

    public static final String KEY = "sensor_key";
    public static final String MODEL = "sensor_model";
    public static final String CFG_SETTINGS = "sensor_cfg_settings";
    public static final String TYPE = "sensor_type";
    public static final String MAKE = "sensor_make";
    public static final String DATATYPE = "sensor_datatype";
    public static final String RJ = "sensor_rj";
    public static final String SMD = "sensor_smd";
    public static final String IMAGE_URL = "image_url";
    /**
     * Shares its name with the device_sensor_type column of device rows. In a joined query,
     * EntityFactory therefore reads whichever occurrence comes first in the cursor.
     */
    public static final String DEVICE_SENSOR_TYPE = "device_sensor_type";
    public static final String MEASURE_DIAGRAM_RIVER = "measure_diagram_river";
    public static final String MEASURE_DIAGRAM_ROADWAY = "measure_diagram_roadway";
    public static final String MEASURE_DIAGRAM_STREAM = "measure_diagram_stream";
    public static final String MEASURE_DIAGRAM_TANK = "measure_diagram_tank";
    public static final String MEASURE_DIAGRAM_WELL = "measure_diagram_well";

    public static String buildTable() {
        final TableBuilder builder = new TableBuilder(TABLE);
        builder.addTextColumn(KEY);
        builder.addTextColumn(MODEL);
        builder.addTextColumn(CFG_SETTINGS);
        builder.addTextColumn(TYPE);
        builder.addTextColumn(MAKE);
        // Read back as a nullable Integer, so a NULL here becomes null rather than 0.
        builder.addIntegerColumn(DATATYPE);
        // RJ and SMD are flags: the mapper treats only the value 1 as true and anything else as
        // false.
        builder.addIntegerColumn(RJ);
        builder.addIntegerColumn(SMD);
        builder.addTextColumn(IMAGE_URL);
        builder.addIntegerColumn(DEVICE_SENSOR_TYPE);
        builder.addTextColumn(MEASURE_DIAGRAM_RIVER);
        builder.addTextColumn(MEASURE_DIAGRAM_ROADWAY);
        builder.addTextColumn(MEASURE_DIAGRAM_STREAM);
        builder.addTextColumn(MEASURE_DIAGRAM_TANK);
        builder.addTextColumn(MEASURE_DIAGRAM_WELL);
        return builder.buildCreateTableString();
    }
}
