/*
 * Holds static push state shared by the whole process, and AlarmPushReceiver reads alarmVoice on
 * every alarm.
 */
package com.talneto.pushSetting;

import android.content.Context;

import com.talneto.data.json.Xr1108AlertOption;

/**
 * Push state of this phone: its push client id, the file of its alert options and the options in
 * force.
 */
public class PushSettingHolder {
    public static String clientId;
    public static String alertOptionKey = "Xr1108AlertOption.dat";
    /**
     * It is true by default, so alarms sound before any options are applied.
     */
    public static boolean alarmVoice = true;

    /** Puts the options in force for the alarms that come next. */
    public static void applyAlertOption(Context context, Xr1108AlertOption option) {
        // Any ckVioce other than 1 turns the sound off.
        alarmVoice = option.ckVioce == 1;
    }
}
