// Stand-in for the camera vendor SDK's Wi-Fi setting of a device (what a device is told to join).
package com.Player.Source;

public class TDevWifiInfor {
    public int bEnable;
    public int bDhcpEnable;
    public int bFieldEnable_AuthType;
    public String sWifiSSID;
    public String sWifiPwd;
}
