/*
 * Write-only request bean: a caller fills Operation, Request_Type and a ValueBean, and a JSON
 * writer reads the private fields by their names.
 */
package com.talneto.data.json;

/**
 * The request that sets a device's time (Operation 12, Request_Type 1); its field names are the
 * JSON keys.
 */
public class Xr1108DevTimeModify {
    private int Operation;
    private int Request_Type;
    private ValueBean Value;

    public void setOperation(int operation) {
        Operation = operation;
    }

    public void setRequest_Type(int request_Type) {
        Request_Type = request_Type;
    }

    public void setValue(ValueBean value) {
        Value = value;
    }

    /**
     * srv_addr and srv_port name a single server, whereas the Operation 12 reply carries a list.
     * time_type uses the reply's values, 1 manual and 2 NTP, and an unset int stays 0.
     */
    public static class ValueBean {
        private String time_zone;
        private String time_stamp;
        private int time_type;
        private String srv_addr;
        private int srv_port;

        public void setTime_zone(String time_zone) {
            this.time_zone = time_zone;
        }

        public void setTime_stamp(String time_stamp) {
            this.time_stamp = time_stamp;
        }

        public void setTime_type(int time_type) {
            this.time_type = time_type;
        }

        public void setSrv_addr(String srv_addr) {
            this.srv_addr = srv_addr;
        }

        public void setSrv_port(int srv_port) {
            this.srv_port = srv_port;
        }
    }
}
