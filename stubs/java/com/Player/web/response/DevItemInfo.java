// Stand-in for the camera vendor SDK's cloud device-list item, as the stand-in cloud's data file holds it.
package com.Player.web.response;

public class DevItemInfo {
    public String node_id;
    public String parent_node_id;
    public int node_type;
    public String dev_id;
    public String node_name;
    public int conn_mode;
    public double latitude;
    public double longitude;
    public int is_ptz;
    public int is_arming;
    public int vendor_id;
    public String conn_params;
    public int id_type;
    public String umid;
    public String ip;
    public int port;
}
