/*
 * Holds the answer to the time query: Result and Value are filled from the device's JSON by field
 * name. Value carries the zone, the clock as a string of seconds, the time type and the list of
 * server address and port pairs. The time type uses the same 1 and 2 numbering that the picker
 * screen returns as its value string.
 */
package com.talneto.data.json;

import java.io.Serializable;
import java.util.List;

/**
 * A device's reply to Operation 12: its time zone, clock (seconds), time type (1 manual, 2 NTP)
 * and NTP servers.
 */
public class Xr1108DevTimeRep {
    private int Result;
    private ValueBean Value;

    public int getResult() {
        return Result;
    }

    public void setResult(int result) {
        Result = result;
    }

    public ValueBean getValue() {
        return Value;
    }

    public void setValue(ValueBean value) {
        Value = value;
    }

    public static class ValueBean {
        private String time_zone;
        /**
         * Kept as a string, so a caller must parse it, for example with Long.parseLong, before
         * using it as seconds; a non-numeric value would throw NumberFormatException there.
         */
        private String time_stamp;
        private int time_type;
        private List<SrvListBean> srv_list;

        public String getTime_zone() {
            return time_zone;
        }

        public void setTime_zone(String time_zone) {
            this.time_zone = time_zone;
        }

        public String getTime_stamp() {
            return time_stamp;
        }

        public void setTime_stamp(String time_stamp) {
            this.time_stamp = time_stamp;
        }

        public int getTime_type() {
            return time_type;
        }

        public void setTime_type(int time_type) {
            this.time_type = time_type;
        }

        public List<SrvListBean> getSrv_list() {
            return srv_list;
        }

        public void setSrv_list(List<SrvListBean> srv_list) {
            this.srv_list = srv_list;
        }

        /**
         * Only this nested class is Serializable, so a server entry can be passed on by itself
         * while the outer beans cannot.
         */
        public static class SrvListBean implements Serializable {
            private String srv_addr;
            private int srv_port;

            public String getSrv_addr() {
                return srv_addr;
            }

            public void setSrv_addr(String srv_addr) {
                this.srv_addr = srv_addr;
            }

            public int getSrv_port() {
                return srv_port;
            }

            public void setSrv_port(int srv_port) {
                this.srv_port = srv_port;
            }
        }
    }
}
