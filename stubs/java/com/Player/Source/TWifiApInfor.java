// Stand-in for the camera vendor SDK's Wi-Fi access point as a device sees it: a the SSID, b the
// channel, c the encryption, d the authentication, e the signal strength.
package com.Player.Source;

public class TWifiApInfor {
    public String a;
    public int b;
    public int c;
    public int d;
    public int e;
}
