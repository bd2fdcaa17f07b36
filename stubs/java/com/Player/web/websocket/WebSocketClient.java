// Stand-in for the camera vendor SDK's cloud client. It reaches no server: each call is answered
// from the stand-in cloud's state (CloudData) with the reply posted to the caller's Handler
// (msg.obj the reply, msg.what its code).
package com.Player.web.websocket;

import android.content.Context;
import android.os.Handler;

import com.Player.web.request.ConnectInfo;
import com.Player.web.response.AlarmInfo;
import com.Player.web.response.DevItemInfo;
import com.Player.web.response.DevState;
import com.Player.web.response.ResponseAlarmList;
import com.Player.web.response.ResponseCommon;
import com.Player.web.response.ResponseDevList;
import com.Player.web.response.ResponseDevState;
import com.Player.web.response.ResponseDeviceSuperPasswordInfo;
import com.Player.web.response.ResponseGetServerList;
import com.Player.web.response.ResponseNewBaseDictionary;
import com.Player.web.response.ResponseQueryUserInfo;
import com.Player.web.response.ServerListInfo;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.text.SimpleDateFormat;
import java.util.List;

public class WebSocketClient {
    public static boolean F;
    private static final WebSocketClient instance = new WebSocketClient();

    private boolean localMode;
    private boolean connected;
    private JSONObject user;
    private String serverAddress = "";

    public static WebSocketClient getInstance() {
        return instance;
    }

    static void reply(Handler handler, int code, Object response) {
        handler.sendMessage(handler.obtainMessage(code, response));
    }

    /** Initialises the client: the stand-in cloud's state is loaded from its data file. */
    public void F0(Context context) {
        CloudData.load();
        user = null;
        connected = false;
    }

    public void B1(boolean localMode) {
        this.localMode = localMode;
    }

    /** Login: 200, 406 for an unknown name, 512 for a wrong password. */
    public void H0(String server, String userName, String password, Handler handler) {
        JSONObject account = CloudData.account(userName);
        int code = account == null ? 406 : account.getString("password").equals(password) ? 200 : 512;
        if (code == 200) {
            user = account;
            connected = true;
        }
        ResponseCommon response = new ResponseCommon(code);
        response.isLocalLogin = localMode;
        reply(handler, code, response);
    }

    /** The signed-in account, or null. */
    public User getCurrentUser() {
        return user == null ? null : new User(user);
    }

    public static class User {
        private final JSONObject account;

        User(JSONObject account) {
            this.account = account;
        }

        /** The account's user id. */
        public String getFullName() {
            return account.getString("user_id");
        }
    }

    /** The online state of each known device of the given ids (1 online, 0 offline). */
    public void queryDeviceStates(List<String> ids, Handler handler) {
        ResponseDevState response = new ResponseDevState(user == null ? 401 : 200);
        for (String id : ids) {
            JSONObject device = CloudData.find(CloudData.list(CloudData.data(), "devices"), "id", id);
            if (device != null && user != null) {
                DevState state = new DevState();
                state.dev_id = id;
                state.state = device.getBooleanValue("online") ? 1 : 0;
                response.body.devs.add(state);
            }
        }
        reply(handler, response.header.code, response);
    }

    /**
     * A request by path. "/iot/uid/date/query" gives, for each of the "uids" whose device has a
     * cloud-storage service ("cloud_expire" in the data), its expiry date and state: 1 valid, 2
     * expiring within 7 days, 3 expired. "/iot/uid/pay" is the billing of that service: it always
     * answers unpaid and changes nothing.
     */
    public void sendRequest(String version, String path, String params, Handler handler) {
        JSONObject in = JSON.parseObject(params);
        JSONArray out = new JSONArray();
        int code = user == null ? 401 : 200;
        if (user != null && "/iot/uid/date/query".equals(path)) {
            for (Object uid : in.getJSONArray("uids")) {
                JSONObject device = CloudData.find(CloudData.list(CloudData.data(), "devices"), "id", uid);
                String date = device == null ? null : device.getString("cloud_expire");
                if (date != null) {
                    long left;
                    try {
                        left = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(date).getTime() - System.currentTimeMillis();
                    } catch (Exception e) {
                        continue;
                    }
                    JSONObject item = new JSONObject();
                    item.put("uid", uid);
                    item.put("state", left < 0 ? 3 : left < 7 * 86400000L ? 2 : 1);
                    item.put("expire_date", date);
                    out.add(item);
                }
            }
        } else if (user != null && "/iot/uid/pay".equals(path)) {
            JSONObject item = new JSONObject();
            item.put("uid", in.getString("uid"));
            item.put("paid", false);
            out.add(item);
        } else if (user != null) {
            code = 404;
        }
        reply(handler, code, new ResponseNewBaseDictionary(code, out.toJSONString()));
    }

    /** The device list after a login, with the login's local flag: a local login's user has its tree in the data too. */
    public void requestDeviceList(boolean localLogin, String server, int port, int type, Handler handler) {
        requestDeviceList(server, port, type, handler);
    }

    public void requestDeviceList(String server, int port, int type, Handler handler) {
        if (user == null) {
            reply(handler, 401, new ResponseDevList(401, null));
            return;
        }
        List<DevItemInfo> nodes = CloudData.list(user, "nodes").toJavaList(DevItemInfo.class);
        reply(handler, 200, new ResponseDevList(200, nodes));
    }

    /** Hands the fetched device list back to the client; the stand-in keeps it in CloudData already. */
    public void R0(List<DevItemInfo> nodes, int interval) {
    }

    /** The push client id; the stand-in takes it with the push registration (G1). */
    public void E1(String clientId) {
    }

    /** Push registration of this phone for the signed-in account. */
    public void G1(int type, String phoneId, String clientId, int platform, int a, int b, Handler handler) {
        int code = user == null ? 401 : 200;
        if (user != null) {
            user.put("push_token", clientId);
        }
        reply(handler, code, new ResponseCommon(code));
    }

    /** Register: 200 and the account is stored with the next user id that no account holds, 409 when the name exists. */
    public void j1(String userName, String password, String email, String nick, String phone, String invitation, Handler handler) {
        int code = 409;
        if (CloudData.account(userName) == null) {
            JSONObject account = new JSONObject();
            account.put("user", userName);
            account.put("password", password);
            account.put("email", email);
            account.put("phone", phone);
            JSONArray accounts = CloudData.list(CloudData.data(), "accounts");
            int id = 10000 + accounts.size() + 1;
            while (CloudData.find(accounts, "user_id", id) != null) {
                id++;
            }
            account.put("user_id", String.valueOf(id));
            CloudData.list(account, "nodes");
            accounts.add(account);
            code = 200;
        }
        reply(handler, code, new ResponseCommon(code));
    }

    public void i() {
        connected = false;
    }

    public void u1(String h1, int p1, String h2, int p2, String h3, int p3, String h4, int p4, boolean flag) {
    }

    public void L1(String server, int port, String devUuid, String phoneId, int clientType, String version, String a, String b) {
        serverAddress = server;
    }

    public String getServerAddress() {
        return serverAddress;
    }

    public void i0(Handler handler) {
        connected = true;
        reply(handler, 200, new ResponseCommon(200));
    }

    public void j0(String server, Handler handler) {
        i0(handler);
    }

    /** Restarts the client's connection to the server. */
    public void restart() {
        connected = user != null;
    }

    public boolean isConnected() {
        return connected;
    }

    public void logout(int type, Handler handler) {
        user = null;
        connected = false;
        reply(handler, 200, new ResponseCommon(200));
    }

    public void requestUserInfo(String userId, Handler handler) {
        JSONObject account = user == null ? null : CloudData.find(CloudData.list(CloudData.data(), "accounts"), "user_id", userId);
        if (account == null) {
            reply(handler, 406, new ResponseQueryUserInfo(406));
            return;
        }
        ResponseQueryUserInfo response = new ResponseQueryUserInfo(200);
        response.body = new ResponseQueryUserInfo.Body();
        response.body.user_name = account.getString("user");
        response.body.email = account.getString("email");
        response.body.user_phone = account.getString("phone");
        reply(handler, 200, response);
    }

    /** Password reset mail for an account: 200 when the account is known, 406 otherwise. */
    public void resetPassword(String userName, Handler handler) {
        int code = CloudData.account(userName) == null ? 406 : 200;
        reply(handler, code, new ResponseCommon(code));
    }

    /** Password change of the signed-in account: 200, or 512 when the old password is wrong. */
    public void modifyPassword(String oldPassword, String newPassword, Handler handler) {
        int code = user == null ? 401 : user.getString("password").equals(oldPassword) ? 200 : 512;
        if (code == 200) {
            user.put("password", newPassword);
        }
        reply(handler, code, new ResponseCommon(code));
    }

    /** The alarm messages and the system messages of the signed-in account. */
    public void requestAlarmList(Handler handler) {
        if (user == null) {
            reply(handler, 401, new ResponseAlarmList(401, null, null));
            return;
        }
        reply(handler, 200, new ResponseAlarmList(200, CloudData.list(user, "alarms").toJavaList(AlarmInfo.class),
                CloudData.list(user, "messages").toJavaList(AlarmInfo.class)));
    }

    /** Deletes a node of the signed-in account's device tree, with the nodes under it: 200, or 404 when there is none with the id. */
    public void deleteNode(String nodeId, int nodeType, int idType, Handler handler) {
        JSONObject node = user == null ? null : CloudData.find(CloudData.list(user, "nodes"), "node_id", nodeId);
        int code = node == null ? 404 : 200;
        if (node != null) {
            CloudData.list(user, "nodes").removeIf(n -> nodeId.equals(((JSONObject) n).getString("node_id"))
                    || nodeId.equals(((JSONObject) n).getString("parent_node_id")));
        }
        reply(handler, code, new ResponseCommon(code));
    }

    /** Changes a node's name and connect params (a null keeps it; the device id follows DevId): 200, or 404 when there is none with the id. */
    public void modifyNode(String nodeId, String name, String connParams, Handler handler) {
        JSONObject node = user == null ? null : CloudData.find(CloudData.list(user, "nodes"), "node_id", nodeId);
        int code = node == null ? 404 : 200;
        if (node != null && name != null) {
            node.put("node_name", name);
        }
        if (node != null && connParams != null) {
            node.put("conn_params", connParams);
            node.put("dev_id", ConnectInfo.changetoConnectInfo(connParams).DevId);
            node.put("umid", ConnectInfo.changetoConnectInfo(connParams).DevId);
        }
        reply(handler, code, new ResponseCommon(code));
    }

    /** Deletes all alarm messages of the signed-in account. */
    public void deleteAllAlarms(Handler handler) {
        int code = user == null ? 401 : 200;
        if (user != null) {
            CloudData.list(user, "alarms").clear();
        }
        reply(handler, code, new ResponseCommon(code));
    }

    /** Deletes one alarm message of the signed-in account: 200, or 404 when there is none with the id. */
    public void deleteAlarm(String alarmId, Handler handler) {
        JSONObject alarm = user == null ? null : CloudData.find(CloudData.list(user, "alarms"), "alarm_id", alarmId);
        int code = alarm == null ? 404 : 200;
        if (alarm != null) {
            CloudData.list(user, "alarms").remove(alarm);
        }
        reply(handler, code, new ResponseCommon(code));
    }

    /**
     * The super password of the device with the MAC of its QR code: type 0 answers it, 1 and 2 send
     * it to the e-mail or phone given. 404 for an unknown device, 400 for nowhere to send it.
     */
    public void getSuperPassword(int type, String mac, String time, String email, String area, String phone, Handler handler) {
        JSONObject device = null;
        for (int i = 0; i < CloudData.list(CloudData.data(), "devices").size(); i++) {
            JSONObject item = CloudData.list(CloudData.data(), "devices").getJSONObject(i);
            if (item.getString("super_password") != null && item.getString("mac").replaceAll("[-:]", "").equalsIgnoreCase(mac.replaceAll("[-:]", ""))) {
                device = item;
            }
        }
        String to = type == 0 ? "shown" : type == 1 ? email : type == 2 ? phone : null;
        int code = device == null ? 404 : to == null || to.isEmpty() ? 400 : 200;
        ResponseDeviceSuperPasswordInfo response = new ResponseDeviceSuperPasswordInfo(code);
        if (code == 200) {
            response.body = new ResponseDeviceSuperPasswordInfo.Body();
            response.body.super_password = type == 0 ? device.getString("super_password") : null;
        }
        reply(handler, code, response);
    }

    /** The cloud's server list (the data's "servers"): 200, or 404 when it has none. */
    public void getServerList(Handler handler) {
        JSONArray servers = CloudData.list(CloudData.data(), "servers");
        int code = servers.isEmpty() ? 404 : 200;
        ResponseGetServerList response = new ResponseGetServerList(code);
        if (code == 200) {
            response.body = new ResponseGetServerList.Body();
            response.body.srvs = servers.toJavaList(ServerListInfo.class).toArray(new ServerListInfo[0]);
        }
        reply(handler, code, response);
    }
}
