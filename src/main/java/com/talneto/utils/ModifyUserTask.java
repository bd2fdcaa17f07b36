/*
 * Renames a device without blocking the caller: run passes the device's id and the new name to the
 * client's modifyDevName, then turns the client's int result into a message code for the handler.
 */
package com.talneto.utils;

import android.os.Handler;

import player.engine.client.CustomFunctionClient;

/**
 * Renames a found LAN device through the device client on its own thread, then posts 10 (done) or
 * 11 (failed) to the handler.
 */
public class ModifyUserTask extends Thread {
    private final CustomFunctionClient engine;
    private final Xr1108SearchDeviceInfo device;
    private final Handler handler;
    private final String name;

    public ModifyUserTask(CustomFunctionClient engine, Xr1108SearchDeviceInfo device, Handler handler, String name) {
        this.engine = engine;
        this.device = device;
        this.handler = handler;
        this.name = name;
    }

    @Override
    public void run() {
        int result = engine.modifyDevName(device.xrf1108sDevId, name);
        // Only a result of exactly 0 counts as success; any other value, negative or positive,
        // sends 11.
        handler.sendEmptyMessage(result == 0 ? 10 : 11);
    }
}
