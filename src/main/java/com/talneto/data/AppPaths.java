/*
 * Builds the app's storage paths as shared static strings, all under the directory
 * StoragePath.getRootDir returns once StoragePath.enabled is set. initBasePaths sets the log,
 * config and base paths; initDevicePaths sets per-device snapshot, video and thumbnail folders,
 * each ending in a subfolder named by ImageUtils.getDeviceDirName.
 */
package com.talneto.data;

import android.content.Context;

import com.talneto.utils.ImageUtils;

import player.sdk.core.storage.StoragePath;

/**
 * Global application paths.
 */

public class AppPaths {
    public static final String videoExtension = "mp4";
    public static final String imageExtension = "jpeg";

    public static String configFileName = "/config.dat";
    public static String logDirName = "/DevLog/";
    public static String baseDir = "";

    private static final String snapDirName = "/DevSnap/";
    public static String snapDir = "";

    private static final String thumbDirName = "/Devthumb/";
    public static String thumbDir = "";

    private static final String videoDirName = "/DevVideo/";
    public static String videoDir = "";

    public static void initBasePaths(Context context) {
        StoragePath.enabled = true;
        String rootDir = StoragePath.getRootDir(context);
        // Prepends rootDir to the current value on each call, so after one call logDirName is
        // rootDir + "/DevLog/".
        logDirName = rootDir + logDirName;
        configFileName = rootDir + configFileName;
        baseDir = rootDir;
    }
    public static void initDevicePaths(Context context, String ddns, String port, String userName)
    {
        String extDir = "ExternalFilesDir:" + context.getExternalFilesDir(null).getPath();
        StoragePath.enabled = true;
        String rootDir = StoragePath.getRootDir(context);
        // The device subfolder gets a trailing slash, e.g. rootDir + "/DevSnap/" + name + "/", so
        // a file name can be appended directly.
        snapDir = rootDir + snapDirName + ImageUtils.getDeviceDirName(ddns, port, userName) + "/";
        videoDir = rootDir + videoDirName + ImageUtils.getDeviceDirName(ddns, port, userName) + "/";
        thumbDir = rootDir + thumbDirName + ImageUtils.getDeviceDirName(ddns, port, userName) + "/";
    }
}
