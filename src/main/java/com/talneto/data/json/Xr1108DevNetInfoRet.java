/*
 * Public fields are filled from the JSON keys by name; NetInfo pairs the Dhcp int with the address
 * strings IP, Netmask, Gateway and DNS.
 */
package com.talneto.data.json;

/**
 * A device's reply to a settings request: Result 1 on success; for Operation 1 the network
 * settings.
 */
public class Xr1108DevNetInfoRet {
    public int Result;
    public NetInfo Value;

    public static class NetInfo {
        public int Dhcp;
        public String IP;
        public String Netmask;
        public String Gateway;
        public String DNS;
    }
}
