/*
 * Wraps the system WifiManager, fetched once from the application context so that holding this
 * object keeps no activity alive; every method forwards straight to that manager.
 */
package com.talneto.utils;

import android.content.Context;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import java.util.List;

/**
 * The phone's Wi-Fi: its state, its connection and the networks it sees.
 */
public class Xr1108WifiAdmin {
    private final WifiManager wifiManager;

    public Xr1108WifiAdmin(Context context) {
        wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
    }

    /** Whether the phone's Wi-Fi is on. */
    public boolean isWifiEnabled() {
        return wifiManager.isWifiEnabled();
    }

    /**
     * The returned boolean only says whether the request was taken; the state changes later, as
     * getWifiState reports.
     */
    public boolean openWifi() {
        return wifiManager.setWifiEnabled(true);
    }

    public int getWifiState() {
        return wifiManager.getWifiState();
    }

    public WifiInfo getConnectInfo() {
        return wifiManager.getConnectionInfo();
    }

    /** Asks for a new scan; its results come in later. */
    public void startScan() {
        wifiManager.startScan();
    }

    /** The networks of the last scan, after asking for a new one. */
    public List<ScanResult> getScanResultList() {
        // The scan started here is not waited for, so the list comes from an earlier scan and can
        // be empty on a first call.
        wifiManager.startScan();
        return wifiManager.getScanResults();
    }

    public String getSSID() {
        WifiInfo info = wifiManager.getConnectionInfo();
        // The SSID comes as the platform gives it, which can be wrapped in double quotes; null
        // only when there is no connection info.
        return info == null ? null : info.getSSID();
    }
}
