/*
 * Sends a Wi-Fi configuration to a device from its own thread: run parses the connect params into
 * device id, user and password, passes them with the Wi-Fi info to the client, and maps the
 * client's long result to a message code.
 */
package com.talneto.utils;

import android.os.Handler;

import com.Player.Source.TDevWifiInfor;
import com.Player.web.request.ConnectInfo;

import player.engine.client.CustomFunctionClient;

/**
 * Tells the device of the connect params which Wi-Fi to join, and reports to the handler: what 0
 * when the device took it, 1 when not.
 */
public class WifiSetThread extends Thread {
    private final CustomFunctionClient client;
    private final String connParams;
    private final TDevWifiInfor wifi;
    private final Handler handler;

    public WifiSetThread(CustomFunctionClient client, String connParams, TDevWifiInfor wifi, Handler handler) {
        this.client = client;
        this.connParams = connParams;
        this.wifi = wifi;
        this.handler = handler;
    }

    @Override
    public void run() {
        ConnectInfo info = ConnectInfo.changetoConnectInfo(connParams);
        long result = client.setWifiConfigByUmid(info.DevId, info.DevUserName, info.DevUserPwd, wifi);
        // Only a result of exactly 1 counts as accepted; any other value, 0 included, sends 1, so
        // the handler's codes are the reverse of the client's: client 1 gives 0, client 0 gives 1.
        handler.sendEmptyMessage(result == 1 ? 0 : 1);
    }
}
