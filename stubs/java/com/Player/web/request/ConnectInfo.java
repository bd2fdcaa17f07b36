// Stand-in for the camera vendor SDK's connect parameters: "Key=Value" pairs joined by ",", such as
// "DevId=DVR001,DevUserName=admin,DevUserPwd=123456,DevChNo=1,DevStreamNo=1".
package com.Player.web.request;

import java.util.LinkedHashMap;
import java.util.Map;

public class ConnectInfo {
    public String connParams;
    public String DevId = "";
    public String DevUserName = "";
    public String DevUserPwd = "";
    public int DevChNo;
    public int DevStreamNo;

    public static Map<String, String> parse(String connParams) {
        Map<String, String> map = new LinkedHashMap<>();
        if (connParams != null) {
            for (String pair : connParams.split(",")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    map.put(pair.substring(0, eq).trim(), pair.substring(eq + 1).trim());
                }
            }
        }
        return map;
    }

    public static ConnectInfo changetoConnectInfo(String connParams) {
        Map<String, String> map = parse(connParams);
        ConnectInfo info = new ConnectInfo();
        info.connParams = connParams;
        info.DevId = map.getOrDefault("DevId", "");
        info.DevUserName = map.getOrDefault("DevUserName", "");
        info.DevUserPwd = map.getOrDefault("DevUserPwd", "");
        info.DevChNo = toInt(map.get("DevChNo"));
        info.DevStreamNo = toInt(map.get("DevStreamNo"));
        return info;
    }

    private static int toInt(String value) {
        try {
            return Integer.parseInt(value);
        } catch (Exception e) {
            return 0;
        }
    }
}
