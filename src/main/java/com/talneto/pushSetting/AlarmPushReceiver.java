/*
 * Plays a sound and opens a pop-up for each alarm broadcast. The sound depends only on
 * PushSettingHolder.alarmVoice, which is read again for every alarm. The pop-up depends only on
 * the static ShowXr1108Alarm.alarmShowing flag, and its fields come from the JSON text in the
 * "payload" extra.
 */
package com.talneto.pushSetting;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.media.Ringtone;
import android.media.RingtoneManager;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.talneto.activity.ShowXr1108Alarm;

/**
 * Takes the alarms that the push service delivers for the signed-in account, sounds the phone's
 * notification sound for each while the alarm voice is on, and shows each in the alarm pop-up,
 * unless a pop-up (or the login screen) is up.
 */
public class AlarmPushReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        Ringtone sound = PushSettingHolder.alarmVoice
                ? RingtoneManager.getRingtone(context, RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION)) : null;
        // RingtoneManager gives null when it cannot make a sound from the default notification
        // URI.
        if (sound != null) {
            sound.play();
        }
        // This check comes after the sound, so an alarm that arrives while the pop-up is up is
        // still heard but not shown.
        if (ShowXr1108Alarm.alarmShowing) {
            return;
        }
        JSONObject alarm = JSON.parseObject(intent.getStringExtra("payload"));
        Intent show = new Intent(context, ShowXr1108Alarm.class);
        // This flag is needed because a receiver's context is not an activity.
        show.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        show.putExtra("cameraName", alarm.getString("camera"));
        show.putExtra("alarmTime", alarm.getString("time"));
        // fastjson's getIntValue gives 0 when the key is missing.
        show.putExtra("alarmType", alarm.getIntValue("type"));
        show.putExtra("alarmChNo", alarm.getIntValue("ch"));
        context.startActivity(show);
    }
}
