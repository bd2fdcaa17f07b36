/*
 * Plain public fields for a device's names, serials, version strings and channel counts, plus two
 * cloud integers. Nothing here checks or converts them.
 */
package com.talneto.data;

/**
 * A device's hardware and firmware details (the Value of Operation 7).
 */
public class Xr1108DevHardInfo {
    public String Dev_Name;
    public String Dev_Type;
    public String Dev_Model;
    public String Dev_Serial;
    public String P2p_Serial;
    public String SYS_Version;
    public String SYS_Build;
    public String Extern_Version;
    public String Publish_Date;
    public String P2P_Version;
    public int Channel_Num;
    public int HDChannel_num;
    public int Cloud_State;
    public int Cloud_Fail;
}
