/*
 * Call start, not run, so that the call leaves the calling thread; the outcome then arrives as an
 * empty message on the handler's looper.
 */
package com.talneto.utils;

import android.os.Handler;

import player.engine.client.CustomFunctionClient;

/**
 * Changes a found LAN device's password (the device checks the old one) through the device client
 * on its own thread, then posts 10 (done) or 11 (failed) to the handler.
 */
public class ModifyPasswordTask extends Thread {
    private final CustomFunctionClient engine;
    private final Xr1108SearchDeviceInfo device;
    private final Handler handler;
    private final String oldPassword, newPassword;

    public ModifyPasswordTask(CustomFunctionClient engine, Xr1108SearchDeviceInfo device, Handler handler, String oldPassword, String newPassword) {
        this.engine = engine;
        this.device = device;
        this.handler = handler;
        this.oldPassword = oldPassword;
        this.newPassword = newPassword;
    }

    @Override
    public void run() {
        // The device's own user name is sent with both passwords, and only a result of 0 counts as
        // done.
        int result = engine.modifyDevPassword(device.xrf1108sDevId, device.xrf1108sDevUserName, oldPassword, newPassword);
        handler.sendEmptyMessage(result == 0 ? 10 : 11);
    }
}
