/*
 * Builds the write request for a single alarm output. Set Operation and Request_Type, attach a
 * ValueBean holding one channel and its state, then send toBytes. Result holds the device's
 * answer.
 */
package com.talneto.data.json;

import com.google.gson.Gson;

import java.nio.charset.StandardCharsets;

/**
 * Operation 105 write: the state (0 close, 1 auto, 2 open) of one alarm output of the device.
 */
public class Xr1108AlarmOutputSetting {
    private int Operation;
    private int Request_Type;
    private int Result;
    private ValueBean Value;

    public void setOperation(int operation) {
        Operation = operation;
    }

    public void setRequest_Type(int request_Type) {
        Request_Type = request_Type;
    }

    public int getResult() {
        return Result;
    }

    public void setResult(int result) {
        Result = result;
    }

    public void setValue(ValueBean value) {
        Value = value;
    }

    /**
     * Gson writes the field names as keys; Result is an int, so it is always present, as 0 unless
     * set.
     */
    public byte[] toBytes() {
        return new Gson().toJson(this).getBytes(StandardCharsets.UTF_8);
    }

    /**
     * Holds one output rather than the list the read class carries; enable takes the same 0/1/2
     * states.
     */
    public static class ValueBean {
        private int channel;
        private int enable;

        public void setChannel(int channel) {
            this.channel = channel;
        }

        public void setEnable(int enable) {
            this.enable = enable;
        }
    }
}
