/*
 * Only Result is read, since this answer carries no Value to hold.
 */
package com.talneto.data.json;

/**
 * A device's answer to the restart request: Result 1 done, -1 not supported.
 */
public class Xr1108RestartInfoRet {
    public int Result;
}
