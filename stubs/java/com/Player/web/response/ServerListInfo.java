// Stand-in for the camera vendor SDK's server-list entry of the cloud: a server's address and port.
package com.Player.web.response;

public class ServerListInfo {
    public String address;
    public int port;
}
