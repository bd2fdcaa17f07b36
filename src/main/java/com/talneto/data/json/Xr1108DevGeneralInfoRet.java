/*
 * Result gives the status and Value holds the general settings, matched to the JSON keys by field
 * name.
 */
package com.talneto.data.json;

/**
 * A device's reply to Operation 3.
 */
public class Xr1108DevGeneralInfoRet {
    public int Result;
    public Xr1108DevGeneralInfo Value;
}
