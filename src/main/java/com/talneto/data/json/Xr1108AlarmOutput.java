/*
 * Serves as both the read request and the parsed answer for the alarm outputs. A caller sets
 * Operation and Request_Type and sends toBytes, then reads the answer's Result and the channel
 * list under Value through the getters. Gson maps the capitalised field names straight to JSON
 * keys, so renaming a field changes what goes over the wire.
 */
package com.talneto.data.json;

import com.google.gson.Gson;

import java.nio.charset.StandardCharsets;
import java.util.List;

/**
 * Operation 105 read: the device's alarm outputs, each with its state (0 close, 1 auto, 2 open).
 * toBytes gives the request JSON with the keys named as the fields.
 */
public class Xr1108AlarmOutput {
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

    public ValueBean getValue() {
        return Value;
    }

    public void setValue(ValueBean value) {
        Value = value;
    }

    /**
     * Gson serialises by reflection, so a Value left null is left out of the JSON while every int
     * is always written, as 0 when unset. The text is then encoded as UTF-8.
     */
    public byte[] toBytes() {
        return new Gson().toJson(this).getBytes(StandardCharsets.UTF_8);
    }

    public static class ValueBean {
        private List<ChannelsBean> channels;

        public List<ChannelsBean> getChannels() {
            return channels;
        }

        public void setChannels(List<ChannelsBean> channels) {
            this.channels = channels;
        }

        /**
         * One output in the list: channel is its number and enable carries its state in the 0/1/2
         * scheme given for the class.
         */
        public static class ChannelsBean {
            private int channel;
            private int enable;

            public int getChannel() {
                return channel;
            }

            public void setChannel(int channel) {
                this.channel = channel;
            }

            public int getEnable() {
                return enable;
            }

            public void setEnable(int enable) {
                this.enable = enable;
            }
        }
    }
}
