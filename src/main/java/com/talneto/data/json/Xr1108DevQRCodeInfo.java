/*
 * With no setters and no constructor, the fields get their values only by reflection from JSON
 * keys of the same names. The getters then expose them unchanged, with no checks on the contents.
 */
package com.talneto.data.json;

/**
 * What a device's QR code holds (JSON): how the super password is delivered (type 0 shown, 1 by
 * e-mail, 2 by text message), the device's MAC and time, and the owner's e-mail, area and phone.
 */
public class Xr1108DevQRCodeInfo {
    private int type;
    private String mac;
    private String time;
    private String email;
    private String area;
    private String phone;

    public int getType() {
        return type;
    }

    public String getMac() {
        return mac;
    }

    public String getTime() {
        return time;
    }

    public String getEmail() {
        return email;
    }

    public String getArea() {
        return area;
    }

    public String getPhone() {
        return phone;
    }
}
