// Stand-in for the camera vendor SDK's device information (what getDevInfo fills in).
package com.Player.Source;

public class DevInfo {
    /** The device's firmware version number. */
    public int usDevVerNo;
}
