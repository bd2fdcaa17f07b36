// Stand-in for the camera vendor's cloud server and devices: their state, kept in memory and loaded
// from one JSON data file (system property xr.cloud, default stubs/cloud.json) each time the app
// initialises its cloud client.
package com.Player.web.websocket;

import com.Player.web.request.ConnectInfo;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.igexin.sdk.PushManager;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

public class CloudData {
    private static JSONObject data;

    public static synchronized void load() {
        String path = System.getProperty("xr.cloud", "stubs/cloud.json");
        try {
            data = JSON.parseObject(new String(Files.readAllBytes(Paths.get(path)), StandardCharsets.UTF_8));
        } catch (Exception e) {
            throw new IllegalStateException("cannot read the stand-in cloud data " + path, e);
        }
    }

    public static synchronized JSONObject data() {
        if (data == null) {
            load();
        }
        return data;
    }

    public static JSONArray list(JSONObject owner, String key) {
        JSONArray array = owner.getJSONArray(key);
        if (array == null) {
            array = new JSONArray();
            owner.put(key, array);
        }
        return array;
    }

    public static JSONObject find(JSONArray array, String key, Object value) {
        for (int i = 0; i < array.size(); i++) {
            JSONObject item = array.getJSONObject(i);
            if (String.valueOf(value).equals(item.getString(key))) {
                return item;
            }
        }
        return null;
    }

    public static JSONObject account(String user) {
        return find(list(data(), "accounts"), "user", user);
    }

    /** The device that a connect-param string names by its DevId, or null. */
    public static JSONObject device(String connParams) {
        return find(list(data(), "devices"), "id", ConnectInfo.changetoConnectInfo(connParams).DevId);
    }

    /** A device's new alarm for an account: kept with the account's alarms and pushed to the phone it registered. */
    public static void addAlarm(String user, JSONObject alarm) {
        JSONObject account = account(user);
        list(account, "alarms").add(alarm);
        if (!data().getBooleanValue("push_off")) {
            PushManager.getInstance().deliver(account.getString("push_token"), alarm.toJSONString());
        }
    }

    /**
     * Whether the device that the connect params name can be reached with their user and password:
     * 0, -1 for an unknown device, -112 when it is offline, -102 for a wrong user or password.
     */
    public static synchronized int check(String connParams) {
        JSONObject device = device(connParams);
        ConnectInfo info = ConnectInfo.changetoConnectInfo(connParams);
        if (device == null) {
            return -1;
        }
        if (!device.getBooleanValue("online")) {
            return -112;
        }
        return device.getString("user").equals(info.DevUserName) && device.getString("password").equals(info.DevUserPwd) ? 0 : -102;
    }
}
