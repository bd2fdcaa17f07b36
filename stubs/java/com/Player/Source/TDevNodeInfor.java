// Stand-in for the camera vendor SDK's connection data of a device node, read from its connect
// params: DevId (the UMID), DevUserName, DevUserPwd and, for a node reached by address, DevIp,
// DevPort and VendorId.
package com.Player.Source;

import com.Player.web.request.ConnectInfo;

import java.util.Map;

public class TDevNodeInfor {
    public int iConnMode;
    public int dwVendorId;
    public String pAddress;
    public int devport;
    public String pDevId;
    public String pDevUser;
    public String pDevPwd;

    public static TDevNodeInfor changeToTDevNodeInfor(String connParams, int connMode) {
        Map<String, String> map = ConnectInfo.parse(connParams);
        ConnectInfo info = ConnectInfo.changetoConnectInfo(connParams);
        TDevNodeInfor node = new TDevNodeInfor();
        node.iConnMode = connMode;
        node.pDevId = info.DevId;
        node.pDevUser = info.DevUserName;
        node.pDevPwd = info.DevUserPwd;
        node.pAddress = map.get("DevIp");
        node.devport = Integer.parseInt(map.getOrDefault("DevPort", "0"));
        node.dwVendorId = Integer.parseInt(map.getOrDefault("VendorId", "0"));
        return node;
    }
}
