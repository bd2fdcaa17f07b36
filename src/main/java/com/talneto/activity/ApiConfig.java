package com.talneto.activity;

/**
 * Compile-time constants: Java inlines static final strings and primitives into the classes that
 * read them, so a changed value needs every reader rebuilt.
 */
public class ApiConfig {
    // 服务器地址
    public static final String serverHost = "v4.api.umeye.com";

    public static final boolean enableLogging = true;

    public static final boolean enableTestMode = false;

    public static final boolean enableCache = true;

    public static final boolean enableProxy = false;

    public static final boolean enableRetry = true;

    public static final boolean enableReconnect = true;

    public static final boolean enableSsl = false;

    // 应用ID
    public static final String appId = "YOUR_APP_ID";

    public static final String deviceUser = "";
    public static final String devicePassword = "";
    public static final String deviceName = "";
    public static final String deviceSerial = "";
    public static final String deviceToken = "";

    public static final int noValue = -1;
}
