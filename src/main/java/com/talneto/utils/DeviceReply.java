/*
 * Wraps fastjson so callers check for null instead of catching its parse error.
 */
package com.talneto.utils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;

/**
 * Reads a device's JSON reply. A reply that is not JSON gives null, as one that parses to null does.
 */
public class DeviceReply {
    public static <T> T parse(String json, Class<T> type) {
        try {
            return JSON.parseObject(json, type);
        } catch (JSONException e) {
            return null;
        }
    }
}
