// Stand-in for the camera vendor SDK's alarm settings of a device: whether it is armed, and its
// motion detection.
package com.Player.Source;

public class TAlarmSetInfor {
    /** 1 armed. */
    public int bIfSetAlarm;
    public TAlarmMotionDetect motionDetect = new TAlarmMotionDetect();
}
