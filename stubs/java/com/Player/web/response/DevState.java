// Stand-in for the camera vendor SDK's online state of one device (1 online).
package com.Player.web.response;

public class DevState {
    public String dev_id;
    public int state;
}
