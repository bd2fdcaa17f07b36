/*
 * toString concatenates Value through its own toString, so a missing Value prints as "null" and
 * does not throw.
 */
package com.talneto.data.json;

import com.talneto.data.Xr1108DevHardInfo;

/**
 * A device's reply to Operation 7: Result 1 and the hardware details.
 */
public class Xr1108DevHardInfoRet {
    public int Result;
    public Xr1108DevHardInfo Value;

    @Override
    public String toString() {
        return "Xr1108DevHardInfoRet [Result=" + Result + ", Value=" + Value + "]";
    }
}
