/*
 * Call start, not run, so that modifyDevIp runs on this new thread; the handler then gets the
 * outcome on its own looper.
 */
package com.talneto.utils;

import android.os.Handler;

import player.engine.client.CustomFunctionClient;

/**
 * Sets a found LAN device's address (or DHCP) through the device client on its own thread, then
 * posts 10 (done) or 11 (failed) to the handler.
 */
public class ModifyIpTask extends Thread {
    private final CustomFunctionClient engine;
    private final Xr1108SearchDeviceInfo device;
    private final Handler handler;
    private final String ip, netmask, gateway;
    private final boolean dhcp;

    public ModifyIpTask(CustomFunctionClient engine, Xr1108SearchDeviceInfo device, Handler handler, String ip, String netmask, String gateway, boolean dhcp) {
        this.engine = engine;
        this.device = device;
        this.handler = handler;
        this.ip = ip;
        this.netmask = netmask;
        this.gateway = gateway;
        this.dhcp = dhcp;
    }

    @Override
    public void run() {
        // The device is addressed by its xrf1108sDevId, and only a result of 0 counts as done.
        int result = engine.modifyDevIp(device.xrf1108sDevId, ip, netmask, gateway, dhcp);
        handler.sendEmptyMessage(result == 0 ? 10 : 11);
    }
}
