package com.talneto.activity;

import com.talneto.devSetting.Xr1108DevTimeNewDev;

/**
 * The time settings of a device older than version 535: the same screen and Operation 12 as for
 * newer devices.
 */
public class DeviceXr1108Time extends Xr1108DevTimeNewDev {
}
