/*
 * Month runs 1 to 12, while java.util.Calendar months start at 0, so converting between them needs
 * an offset of one.
 */
package com.talneto.data.json;

/**
 * A device's clock in its general settings; Month is 1 to 12.
 */
public class Xr1108DevGeneralSysTimeInfo {
    public int Year;
    public int Month;
    public int Day;
    public int Hour;
    public int Minute;
    public int Second;
}
