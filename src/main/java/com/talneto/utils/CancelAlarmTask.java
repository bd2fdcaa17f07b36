/*
 * Call setCommand before execute. doInBackground then either reports failure at once or asks
 * WebSocketClient to delete all alarms. The reply arrives on the main looper and is passed to the
 * caller's handler as an empty message.
 */
package com.talneto.utils;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.Player.web.response.ResponseCommon;
import com.Player.web.websocket.WebSocketClient;

/**
 * Sends an alarm command of the account to the cloud; command 4 cancels all its alarms. The
 * result reaches the handler: what 0 on success, 1 on failure.
 */
public class CancelAlarmTask extends AsyncTask<Void, Void, Void> {
    public static final int CANCEL_ALL = 4;
    private final Handler handler;
    /**
     * The command stays 0 until setCommand is called, so a task run without it reports failure.
     */
    private int command;

    public CancelAlarmTask(Context context, String deviceId, String alarmId, Object node, Handler handler) {
        this.handler = handler;
    }

    public CancelAlarmTask setCommand(int command) {
        this.command = command;
        return this;
    }

    @Override
    protected Void doInBackground(Void... voids) {
        // Any command other than CANCEL_ALL is reported as failed without contacting the cloud.
        if (command != CANCEL_ALL) {
            handler.sendEmptyMessage(1);
            return null;
        }
        WebSocketClient.getInstance().deleteAllAlarms(new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                ResponseCommon response = (ResponseCommon) msg.obj;
                handler.sendEmptyMessage(response != null && response.header != null && response.header.code == 200 ? 0 : 1);
            }
        });
        // This returns before the reply arrives, so the task finishing does not mean the delete is
        // done.
        return null;
    }
}
