/*
 * A plain record of one search hit: public fields that the constructor fills once, and
 * Serializable so that it can be put in an Intent or Bundle and passed between screens.
 */
package com.talneto.utils;

import java.io.Serializable;

/**
 * One device found by the LAN search, as the app keeps and passes it between screens.
 */
public class Xr1108SearchDeviceInfo implements Serializable {
    public int xrf1108dwVendorId;
    public String xrf1108sDevName;
    /**
     * The device id is what ModifyUserTask hands to the client when this device is renamed.
     */
    public String xrf1108sDevId;
    public String xrf1108sDevUserName;
    public int xrf1108bIfSetPwd;
    public int xrf1108bIfEnableDhcp;
    public String xrf1108sAdapterName_1;
    public String xrf1108sAdapterMac_1;
    public String xrf1108sIpaddr_1;
    public String xrf1108sNetmask_1;
    public String xrf1108sGateway_1;
    public int xrf1108usChNum;
    public int xrf1108iDevPort;
    public String xrf1108sDevModel;

    /**
     * Argument order matters: the five strings after the two int flags are adapter name, MAC, IP,
     * netmask and gateway, all of one type, so a swapped pair would still compile.
     */
    public Xr1108SearchDeviceInfo(int dwVendorId, String sDevName, String sDevId, String sDevUserName, int bIfSetPwd,
                                  int bIfEnableDhcp, String sAdapterName_1, String sAdapterMac_1, String sIpaddr_1,
                                  String sNetmask_1, String sGateway_1, int usChNum, int iDevPort, String sDevModel) {
        // Each parameter is copied to the field of the same name with the xrf1108 prefix; nothing
        // is checked, so nulls and any int values pass through as given.
        xrf1108dwVendorId = dwVendorId;
        xrf1108sDevName = sDevName;
        xrf1108sDevId = sDevId;
        xrf1108sDevUserName = sDevUserName;
        xrf1108bIfSetPwd = bIfSetPwd;
        xrf1108bIfEnableDhcp = bIfEnableDhcp;
        xrf1108sAdapterName_1 = sAdapterName_1;
        xrf1108sAdapterMac_1 = sAdapterMac_1;
        xrf1108sIpaddr_1 = sIpaddr_1;
        xrf1108sNetmask_1 = sNetmask_1;
        xrf1108sGateway_1 = sGateway_1;
        xrf1108usChNum = usChNum;
        xrf1108iDevPort = iDevPort;
        xrf1108sDevModel = sDevModel;
    }
}
