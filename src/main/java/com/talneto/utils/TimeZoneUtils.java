/*
 * Reads the id of the JVM's default zone afresh on every call, so a changed setting shows at once.
 */
package com.talneto.utils;

import java.util.TimeZone;

/**
 * Time zone ids.
 */
public class TimeZoneUtils {
    /** The phone's time zone, such as "Europe/Berlin". */
    public static String getDefaultTimeZoneId() {
        return TimeZone.getDefault().getID();
    }
}
