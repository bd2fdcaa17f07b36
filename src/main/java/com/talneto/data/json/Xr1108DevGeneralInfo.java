/*
 * Plain public fields filled from the JSON Value by name; SystemTime nests the device clock inside
 * the general settings.
 */
package com.talneto.data.json;

/**
 * A device's general settings (the Value of Operation 3); each number is the position in its
 * string array.
 */
public class Xr1108DevGeneralInfo {
    /**
     * For example, DateFormat 1 selects the second entry of its date-format string array.
     */
    public int DateFormat;
    public int Separator;
    public int TimeFormat;
    public int Language;
    public int VideoFormat;
    public int Harddisk;
    public int BootWizard;
    public Xr1108DevGeneralSysTimeInfo SystemTime;
}
