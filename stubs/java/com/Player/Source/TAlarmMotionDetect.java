// Stand-in for the camera vendor SDK's motion detection setting of a device.
package com.Player.Source;

public class TAlarmMotionDetect {
    /** 1 on. */
    public int bIfEnable;
    /** What detects motion: 1-based, in the order of the app's xrs1108sensor_type. */
    public int iSensorType = 1;
}
