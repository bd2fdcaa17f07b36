package com.talneto.pushSetting;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.talneto.activity.ShowXr1108Alarm;

/**
 * Takes the alarms that the push service delivers for the signed-in account and shows each in the
 * alarm pop-up, unless a pop-up (or the login screen) is up.
 */
public class AlarmPushReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        if (ShowXr1108Alarm.alarmShowing) {
            return;
        }
        JSONObject alarm = JSON.parseObject(intent.getStringExtra("payload"));
        Intent show = new Intent(context, ShowXr1108Alarm.class);
        show.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        show.putExtra("cameraName", alarm.getString("camera"));
        show.putExtra("alarmTime", alarm.getString("time"));
        show.putExtra("alarmType", alarm.getIntValue("type"));
        show.putExtra("alarmChNo", alarm.getIntValue("ch"));
        context.startActivity(show);
    }
}
