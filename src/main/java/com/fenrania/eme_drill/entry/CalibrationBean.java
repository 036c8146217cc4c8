package com.fenrania.eme_drill.entry;

/**
 * One calibration point of a drilling tool: the diameter typed by the user (calibrationName, a
 * number as text) and the sensor voltage read for it (value). Stored as JSON in the tool's
 * Calibration column.
 */
public class CalibrationBean {
    public String calibrationName = "";
    public float value;
}
