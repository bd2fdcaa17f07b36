/*
 * Holds process-wide static fields with no logic of their own, which any code may read or set at
 * any time.
 */
package com.talneto.utils;

/**
 * Account settings of this phone: the saved login, the server address and the account file that
 * holds them (written by UserXr1108Login.writeAccountXml, read at start by Xr1108Launch).
 */
public class AppConfig {
    /**
     * These start as empty strings rather than null, so callers can use them without null checks.
     */
    public static String savedUserName = "";
    public static String savedPassword = "";
    public static boolean rememberLogin;
    public static String serverAddress = "";
    public static String devUuid = "";
    public static String versionName = "";
    public static String configFilePath = "";
    public static int clientType = 1;
    public static String userId = "";
}
