// Stand-in for the camera vendor SDK's cloud alarm message item (an alarm of a camera, or a system
// message with its text), as the stand-in cloud's data file holds it.
package com.Player.web.response;

public class AlarmInfo {
    public String alarm_id;
    public String camera;
    public int ch;
    public String time;
    public int type;
    public String text;
}
