/*
 * Gives one shared Gson, and because Gson instances are thread-safe, every caller may use it.
 */
package com.talneto.utils;

import com.google.gson.Gson;

/**
 * The app's one Gson.
 */
public class GsonUtils {
    private static final Gson gson = new Gson();

    public static Gson getInstance() {
        return gson;
    }
}
