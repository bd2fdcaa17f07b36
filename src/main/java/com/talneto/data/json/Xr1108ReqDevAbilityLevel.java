/*
 * Carries only Operation and Request_Type with no Value; the answer comes back as the ability
 * reply with its per-channel lists.
 */
package com.talneto.data.json;

import com.google.gson.Gson;

import java.nio.charset.StandardCharsets;

/**
 * Operation 109 request: the abilities of the device's channels.
 */
public class Xr1108ReqDevAbilityLevel {
    private int Operation;
    private int Request_Type;

    public void setOperation(int operation) {
        Operation = operation;
    }

    public void setRequest_Type(int request_Type) {
        Request_Type = request_Type;
    }

    /**
     * Gson writes both ints even when unset, so a request built without setOperation goes out with
     * Operation 0.
     */
    public byte[] toBytes() {
        return new Gson().toJson(this).getBytes(StandardCharsets.UTF_8);
    }
}
