// Stand-in for the camera vendor SDK's device client. It reaches no device: each call is answered
// from the stand-in devices' state (CloudData). A custom-function call carries the JSON
// {"Operation":N,"Request_Type":0|1,"Value":...}: type 0 answers the device's stored value of N,
// type 1 stores the sent value (its fields over the stored ones); a value kept per channel is a list
// of objects that the request's "Channel" (or "channel") picks from. "Result" is 1 on success and -1 for an
// operation the device lacks. A sent value naming a "channel" changes only that channel's entry of a
// stored "channels" list. A stored value that is a text is the device's whole answer, as it is (not JSON).
// An unknown or offline device gives no answer (null), a wrong user or password Result -102.
// The alarm settings (TAlarmSetInfor) are kept as the device's "alarm".
// A LAN search finds the devices of the data's "lan" list, whose address, name and password it
// changes.
package player.engine.client;

import com.Player.Source.DevInfo;
import com.Player.Source.TAlarmSetInfor;
import com.Player.Source.TDevWifiInfor;
import com.Player.Source.TFileListNode;
import com.Player.Source.TSearchDev;
import com.Player.Source.TWifiApInfor;
import com.Player.web.request.ConnectInfo;
import com.Player.web.websocket.CloudData;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

public class CustomFunctionClient {
    /** Connection modes of a node: by the device's address, or by its UMID (id). */
    public static final int CONN_MODE_ADDRESS = 0;
    public static final int CONN_MODE_UMID = 1;
    public static final int DEFAULT_CONN_MODE = CONN_MODE_UMID;

    /** The code of the engine's last failure (a record download's: FileDownloader). */
    public static int lastError;
    /** The device that createCamera made last. */
    public Camera player;
    private List<TSearchDev> searched = new ArrayList<TSearchDev>();
    private JSONArray accessPoints = new JSONArray();

    /** Whether the node's device offers a function: 1 yes, 0 no (its "functions" list in the data). */
    public int queryFunction(TFileListNode node, int function) {
        JSONObject device = CloudData.find(CloudData.list(CloudData.data(), "devices"), "id", node.sDevId);
        return device != null && CloudData.list(device, "functions").contains(function) ? 1 : 0;
    }

    /** Tells the cloud whether to push alarms to this phone (kept as its "push_off" flag). */
    public void setPushEnabled(boolean enabled) {
        CloudData.data().put("push_off", !enabled);
    }

    public boolean isPushEnabled() {
        return !CloudData.data().getBooleanValue("push_off");
    }

    /** A custom function of the device that the connect params name, with their user and password. */
    public byte[] callCustomFunc(String connParams, int funcCode, byte[] request) {
        ConnectInfo info = ConnectInfo.changetoConnectInfo(connParams);
        return answer(CloudData.device(connParams), info.DevUserName, info.DevUserPwd, request);
    }

    /** A custom function of the device with the given UMID (its id). */
    public byte[] callCustomFuncByUmid(String umid, String user, String password, int funcCode, byte[] request) {
        return answer(CloudData.find(CloudData.list(CloudData.data(), "devices"), "id", umid), user, password, request);
    }

    /** A custom function of the device at the given address and port. */
    public byte[] callCustomFuncByAddress(int vendorId, String address, int port, String user, String password, int funcCode, byte[] request) {
        return answer(atAddress(address, port), user, password, request);
    }

    /** Tells the device at the given address and port which Wi-Fi to join: 1 done, else checkLogin's code. */
    public long setWifiConfigByIp(String ip, int port, int vendorId, String user, String password, TDevWifiInfor wifi) {
        return setWifi(atAddress(ip, port), user, password, wifi);
    }

    /** Fills in the version of the device that the connect params name: 0, or checkLogin's code. */
    public int getDevInfo(String connParams, DevInfo info) {
        JSONObject device = CloudData.device(connParams);
        ConnectInfo login = ConnectInfo.changetoConnectInfo(connParams);
        long result = checkLogin(device, login.DevUserName, login.DevUserPwd);
        if (result == 1) {
            info.usDevVerNo = device.getIntValue("version");
        }
        return result == 1 ? 0 : (int) result;
    }

    public void release() {
    }

    public int getLastError() {
        return lastError;
    }

    /** Asks the device which Wi-Fi access points it sees ("aps": ssid, channel, encrypt, auth, signal); their number. */
    public int getWifiApCount(String connParams) {
        JSONObject device = CloudData.device(connParams);
        ConnectInfo login = ConnectInfo.changetoConnectInfo(connParams);
        accessPoints = checkLogin(device, login.DevUserName, login.DevUserPwd) == 1 ? CloudData.list(device, "aps") : new JSONArray();
        return accessPoints.size();
    }

    /** One access point of the last getWifiApCount, or null. */
    public TWifiApInfor getWifiApInfo(int index) {
        if (index >= accessPoints.size()) {
            return null;
        }
        JSONObject ap = accessPoints.getJSONObject(index);
        TWifiApInfor info = new TWifiApInfor();
        info.a = ap.getString("ssid");
        info.b = ap.getIntValue("channel");
        info.c = ap.getIntValue("encrypt");
        info.d = ap.getIntValue("auth");
        info.e = ap.getIntValue("signal");
        return info;
    }

    /** Tells the device with the given UMID (its id) which Wi-Fi to join. */
    public long setWifiConfigByUmid(String umid, String user, String password, TDevWifiInfor wifi) {
        return setWifi(CloudData.find(CloudData.list(CloudData.data(), "devices"), "id", umid), user, password, wifi);
    }

    /** A handle on the device at the given address and port (in player): its id 1, or 0 when none is there. */
    public long createCamera(int vendorId, String address, int port, String user, String password, int channel, int stream) {
        JSONObject device = atAddress(address, port);
        player = device == null ? null : new Camera(device, user, password);
        return device == null ? 0 : 1;
    }

    public static class Camera {
        final JSONObject device;
        final String user, password;

        Camera(JSONObject device, String user, String password) {
            this.device = device;
            this.user = user;
            this.password = password;
        }

        public long connect() {
            return checkLogin(device, user, password);
        }

        public long setWifiInfo(TDevWifiInfor wifi) {
            return setWifi(device, user, password, wifi);
        }

        public void disconnect() {
        }

        public void destroy() {
        }

        public void release() {
        }
    }

    static JSONObject atAddress(String ip, int port) {
        JSONObject device = CloudData.find(CloudData.list(CloudData.data(), "devices"), "ip", ip);
        return device != null && device.getIntValue("port") == port ? device : null;
    }

    /** The alarm settings of the device that the connect params name, or null when it cannot be had. */
    public TAlarmSetInfor getAlarmSetInfo(String connParams) {
        JSONObject device = CloudData.device(connParams);
        ConnectInfo login = ConnectInfo.changetoConnectInfo(connParams);
        if (checkLogin(device, login.DevUserName, login.DevUserPwd) != 1 || !device.containsKey("alarm")) {
            return null;
        }
        return device.getJSONObject("alarm").toJavaObject(TAlarmSetInfor.class);
    }

    /** Stores the alarm settings on the device: 1 done, else checkLogin's code. */
    public synchronized long setAlarmSetInfo(String connParams, TAlarmSetInfor info) {
        JSONObject device = CloudData.device(connParams);
        ConnectInfo login = ConnectInfo.changetoConnectInfo(connParams);
        long result = checkLogin(device, login.DevUserName, login.DevUserPwd);
        if (result == 1) {
            device.put("alarm", JSON.toJSON(info));
        }
        return result;
    }

    /** Changes the password of the connect params' user on their device: 1 done, else checkLogin's code for the old password. */
    public long setDevicePassword(String connParams, String oldPassword, String newPassword) {
        JSONObject device = CloudData.device(connParams);
        long result = checkLogin(device, ConnectInfo.changetoConnectInfo(connParams).DevUserName, oldPassword);
        if (result == 1) {
            device.put("password", newPassword);
        }
        return result;
    }

    /** 1 when the device answers to the user and password, -1 when it cannot be reached, -102 for a wrong login. */
    static long checkLogin(JSONObject device, String user, String password) {
        if (device == null || !device.getBooleanValue("online")) {
            return -1;
        }
        return device.getString("user").equals(user) && device.getString("password").equals(password) ? 1 : -102;
    }

    /** Stores the Wi-Fi setting on the device as its "wifi" (the TDevWifiInfor fields). */
    static synchronized long setWifi(JSONObject device, String user, String password, TDevWifiInfor wifi) {
        long result = checkLogin(device, user, password);
        if (result == 1) {
            device.put("wifi", JSON.toJSON(wifi));
        }
        return result;
    }

    /** The device's answer to one request, or null when it cannot be reached. */
    public static synchronized byte[] answer(JSONObject device, String user, String password, byte[] request) {
        if (device == null || !device.getBooleanValue("online")) {
            return null;
        }
        JSONObject in = JSON.parseObject(new String(request, StandardCharsets.UTF_8));
        JSONObject out = new JSONObject();
        out.put("Operation", in.get("Operation"));
        out.put("Request_Type", in.get("Request_Type"));
        String key = String.valueOf(in.get("Operation"));
        JSONObject ops = device.getJSONObject("ops");
        if (!device.getString("user").equals(user) || !device.getString("password").equals(password)) {
            out.put("Result", -102);
        } else if (ops == null || !ops.containsKey(key)) {
            out.put("Result", -1);
        } else if (ops.get(key) instanceof String) {
            return ops.getString(key).getBytes(StandardCharsets.UTF_8);
        } else {
            Object stored = ops.get(key);
            Object sent = in.get("Value");
            boolean perChannel = stored instanceof JSONArray && sent instanceof JSONObject;
            if (perChannel) {
                String channel = ((JSONObject) sent).containsKey("channel") ? "channel" : "Channel";
                stored = CloudData.find((JSONArray) stored, channel, ((JSONObject) sent).get(channel));
            }
            if (in.getIntValue("Request_Type") == 1) {
                if (stored instanceof JSONObject && sent instanceof JSONObject) {
                    JSONArray channels = ((JSONObject) stored).getJSONArray("channels");
                    JSONObject entry = channels == null ? null : CloudData.find(channels, "channel", ((JSONObject) sent).get("channel"));
                    (entry != null ? entry : (JSONObject) stored).putAll((JSONObject) sent);
                    // A device told which NTP server to use moves it first in its server list, losing none.
                    JSONArray servers = ((JSONObject) stored).getJSONArray("srv_list");
                    if (servers != null && ((JSONObject) sent).containsKey("srv_addr")) {
                        JSONObject chosen = new JSONObject().fluentPut("srv_addr", ((JSONObject) sent).get("srv_addr"))
                                .fluentPut("srv_port", ((JSONObject) sent).get("srv_port"));
                        servers.remove(chosen);
                        servers.add(0, chosen);
                    }
                } else if (!perChannel) {
                    ops.put(key, sent);
                    stored = sent;
                }
            }
            out.put("Value", stored);
            out.put("Result", perChannel && stored == null ? -1 : 1);
        }
        return out.toJSONString().getBytes(StandardCharsets.UTF_8);
    }

    /** LAN search: the devices of the data's "lan" list answer. Returns how many were found. */
    public synchronized int searchDevices(int timeout) {
        searched = CloudData.list(CloudData.data(), "lan").toJavaList(TSearchDev.class);
        return searched.size();
    }

    public synchronized TSearchDev getSearchedDevice(int index) {
        return searched.get(index);
    }

    public synchronized void stopSearch() {
        searched = new ArrayList<TSearchDev>();
    }

    /** Sets the address of the LAN device with the given id: 0 done, -1 no such device. */
    public synchronized int modifyDevIp(String devId, String ip, String netmask, String gateway, boolean dhcp) {
        JSONObject device = CloudData.find(CloudData.list(CloudData.data(), "lan"), "sDevId", devId);
        if (device == null) {
            return -1;
        }
        device.put("sIpaddr_1", ip);
        device.put("sNetmask_1", netmask);
        device.put("sGateway_1", gateway);
        device.put("bIfEnableDhcp", dhcp ? 1 : 0);
        return 0;
    }

    /** Renames the LAN device with the given id: 0 done, -1 no such device. */
    public synchronized int modifyDevName(String devId, String name) {
        JSONObject device = CloudData.find(CloudData.list(CloudData.data(), "lan"), "sDevId", devId);
        if (device == null) {
            return -1;
        }
        device.put("sDevName", name);
        return 0;
    }

    /** Sets a LAN device's password: 0 done, -1 no such device, -102 wrong user or old password. */
    public synchronized int modifyDevPassword(String devId, String user, String oldPassword, String newPassword) {
        JSONObject device = CloudData.find(CloudData.list(CloudData.data(), "lan"), "sDevId", devId);
        if (device == null) {
            return -1;
        }
        if (!device.getString("sDevUserName").equals(user) || !device.getString("password").equals(oldPassword)) {
            return -102;
        }
        device.put("password", newPassword);
        device.put("bIfSetPwd", newPassword.isEmpty() ? 0 : 1);
        return 0;
    }
}
