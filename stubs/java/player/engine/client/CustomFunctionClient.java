// Stand-in for the camera vendor SDK's device client. It reaches no device: each call is answered
// from the stand-in devices' state (CloudData). A custom-function call carries the JSON
// {"Operation":N,"Request_Type":0|1,"Value":...}: type 0 answers the device's stored value of N,
// type 1 stores the sent value; "Result" is 1 on success and -1 for an operation the device lacks.
// An unknown or offline device gives no answer (null), a wrong user or password Result -102.
package player.engine.client;

import com.Player.Source.TFileListNode;
import com.Player.web.request.ConnectInfo;
import com.Player.web.websocket.CloudData;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.nio.charset.StandardCharsets;

public class CustomFunctionClient {
    private boolean pushEnabled = true;

    /** Whether the node's device offers a function: 1 yes, 0 no (its "functions" list in the data). */
    public int queryFunction(TFileListNode node, int function) {
        JSONObject device = CloudData.find(CloudData.list(CloudData.data(), "devices"), "id", node.sDevId);
        return device != null && CloudData.list(device, "functions").contains(function) ? 1 : 0;
    }

    public void setPushEnabled(boolean enabled) {
        pushEnabled = enabled;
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
        JSONObject device = CloudData.find(CloudData.list(CloudData.data(), "devices"), "ip", address);
        return answer(device != null && device.getIntValue("port") == port ? device : null, user, password, request);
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
        } else {
            if (in.getIntValue("Request_Type") == 1) {
                ops.put(key, in.get("Value"));
            }
            out.put("Value", ops.get(key));
            out.put("Result", 1);
        }
        return out.toJSONString().getBytes(StandardCharsets.UTF_8);
    }
}
