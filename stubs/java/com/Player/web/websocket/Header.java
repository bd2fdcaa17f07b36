// Stand-in for the camera vendor SDK's cloud reply header: the status code (200 is success).
package com.Player.web.websocket;

public class Header {
    public int code;

    public Header(int code) {
        this.code = code;
    }
}
