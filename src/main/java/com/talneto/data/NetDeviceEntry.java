/*
 * Mutable record of one network device: name, address, type, channel and remark, with plain
 * getters and setters. Fields are package-private, so classes in this package can read them
 * without the getters.
 */
package com.talneto.data;

/**
 * Group all the information about a network device
 */
public class NetDeviceEntry {
    String name = "";
    String address = "";
    int type;
    int channel;
    String remark;

    /**
     * Sets every field, including remark, which stays null only when null is passed.
     */
    public NetDeviceEntry(String name,int type,String address,int channel,String remark) {
        this.name = name;
        this.type = type;
        this.address = address;
        this.channel = channel;
        this.remark = remark;
    }
    public String getAddress() {
        return address;
    }

    public int getChannel() {
        return channel;
    }

    public int getType() {
        return type;
    }

    public String getName() {
        return name;
    }

    public String getRemark() {
        return remark;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setChannel(int channel) {
        this.channel = channel;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    /**
     * Sets only name and type, leaving address "", channel 0 and remark null.
     */
    public NetDeviceEntry(String name, int type) {
        this.name = name;
        this.type = type;
    }
}
