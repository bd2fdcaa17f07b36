// Stand-in for the camera vendor SDK's device-tree node (one folder, DVR or camera of an account).
package com.Player.Source;

import java.io.Serializable;

public class TFileListNode implements Serializable {
    public String dwNodeId;
    public String dwParentNodeId;
    /** 0 folder, 1 DVR, 2 camera. */
    public int iNodeType;
    public String sDevId;
    public String sNodeName;
    public int ucIfLongLat;
    public int dwLatitude;
    public int dwLongitude;
    /** 1 online. */
    public int ucDevState;
    public int ucIfPtz;
    public int iDevPopNum;
    public int ucIfArming;
    public int usVendorId;
    public int iConnMode;
    public int id_type;
    public int[] ucDevPopTable = new int[64];
}
