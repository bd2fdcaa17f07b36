/*
 * Fetches the alarm list over the shared WebSocketClient and rebuilds two lists held by
 * Xr1108Application from it: the alarms go into the cached messages and the system messages into
 * the messages. Each entry's new flag comes from the read marks that AlarmListStore keeps at
 * alarmListPath. Construct the loader first, because the constructor sets that static path, and
 * then call load.
 */
package com.talneto.utils;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.Player.web.response.AlarmInfo;
import com.Player.web.response.ResponseAlarmList;
import com.Player.web.websocket.WebSocketClient;
import com.talneto.activity.AlarmEventFragment.UnreadCountListener;
import com.talneto.activity.Xr1108Application;
import com.talneto.data.Xr1108MessageInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Loads the account's alarm messages into the application's cached messages and its system
 * messages into its messages, with the read marks kept at alarmListPath, then reports the unread
 * counts. When the cloud does not answer, the cached lists stay and their counts are reported.
 */
public class AlarmCountLoader {
    public interface AlarmRefreshCallback {
        void onRefresh();
    }

    /**
     * This field is static, so every instance shares it and the last one built sets it.
     */
    public static String alarmListPath;
    private final Xr1108Application app;
    private final UnreadCountListener countListener;
    private final AlarmRefreshCallback refreshCallback;

    public AlarmCountLoader(Activity activity, UnreadCountListener countListener, AlarmRefreshCallback refreshCallback) {
        app = (Xr1108Application) activity.getApplication();
        this.countListener = countListener;
        this.refreshCallback = refreshCallback;
        alarmListPath = activity.getApplicationInfo().dataDir + "//AlarmList.xml";
    }

    public void load() {
        // The handler sits on the main looper, so the reply and both callbacks run on the main
        // thread.
        WebSocketClient.getInstance().requestAlarmList(new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                ResponseAlarmList response = (ResponseAlarmList) msg.obj;
                // A missing reply or any code other than 200 leaves both lists as they were.
                if (response != null && response.header != null && response.header.code == 200) {
                    Map<String, Boolean> marks = AlarmListStore.load(alarmListPath);
                    fill(app.getCachedMessages(), response.body.alarms, marks);
                    fill(app.getMessages(), response.body.messages, marks);
                    // This is called only on success, while the count listener below is called
                    // either way.
                    refreshCallback.onRefresh();
                }
                // The first count is of the system messages and the second is of the alarms.
                countListener.onCountsChanged(unread(app.getMessages()), unread(app.getCachedMessages()));
            }
        });
    }

    /**
     * The list is cleared first, so it holds just the reply's entries, in the reply's order.
     */
    private static void fill(ArrayList<Xr1108MessageInfo> into, List<AlarmInfo> from, Map<String, Boolean> marks) {
        into.clear();
        for (AlarmInfo alarm : from) {
            Xr1108MessageInfo message = new Xr1108MessageInfo();
            message.setxrf1108alarmId(alarm.alarm_id);
            message.xrf1108devName = alarm.camera;
            message.xrf1108time = alarm.time;
            message.xrf1108type = alarm.type;
            message.xrf1108text = alarm.text;
            // An id with no saved mark gives null, which is not FALSE, so unseen alarms count as
            // new; only a saved false marks an alarm as read.
            message.setxrf1108isNew(!Boolean.FALSE.equals(marks.get(alarm.alarm_id)));
            into.add(message);
        }
    }

    private static int unread(List<Xr1108MessageInfo> messages) {
        int count = 0;
        for (Xr1108MessageInfo message : messages) {
            if (message.getxrf1108isNew()) {
                count++;
            }
        }
        return count;
    }
}
