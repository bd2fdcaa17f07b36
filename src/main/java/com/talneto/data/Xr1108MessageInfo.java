/*
 * A serializable message record: the id and read flag sit behind getters and setters, and the
 * display fields are public. A new record counts as unread, because the flag starts true until
 * setxrf1108isNew(false) is called.
 */
package com.talneto.data;

import java.io.Serializable;

/**
 * One alarm or system message of the account, with its read mark.
 */
public class Xr1108MessageInfo implements Serializable {
    private String xrf1108alarmId;
    private boolean xrf1108isNew = true;
    /** Alarm: the camera ("device channel"), its time and type; system message: time and text. */
    public String xrf1108devName;
    public String xrf1108time;
    public int xrf1108type;
    public String xrf1108text;

    public String getxrf1108alarmId() {
        return xrf1108alarmId;
    }

    public void setxrf1108alarmId(String alarmId) {
        this.xrf1108alarmId = alarmId;
    }

    public boolean getxrf1108isNew() {
        return xrf1108isNew;
    }

    /** Sets whether the message is new (unread). */
    public void setxrf1108isNew(boolean isNew) {
        this.xrf1108isNew = isNew;
    }
}
