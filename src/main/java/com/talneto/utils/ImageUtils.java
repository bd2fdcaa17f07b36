/*
 * Static helpers around the phone and its storage. init caches the phone id in a static field and
 * makes AppPaths.baseDir, and getDeviceId runs init on first use. The other methods are
 * independent checks and conversions.
 */
package com.talneto.utils;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.provider.Settings;

import androidx.core.content.ContextCompat;

import com.talneto.data.AppPaths;

import java.io.File;
import java.util.Arrays;

/**
 * Phone and storage helpers of the image and video folders.
 */
public class ImageUtils {
    private static String deviceId = "";

    /** Reads this phone's id and makes the base folder. */
    public static void init(Context context) {
        deviceId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        // ANDROID_ID can be null, and the fallback is the random id that AlertOptionStore keeps in
        // the preferences.
        if (deviceId == null) {
            deviceId = AlertOptionStore.getDeviceUuid(context);
        }
        new File(AppPaths.baseDir).mkdirs();
    }

    public static String getDeviceId(Context context) {
        // An empty id, whether never read or empty from the system, makes init run again.
        if (deviceId.isEmpty()) {
            init(context);
        }
        return deviceId;
    }

    /** The folder name of one account's files: its parts joined by "_", without empty parts. */
    public static String getDeviceDirName(String ddns, String port, String userName) {
        StringBuilder name = new StringBuilder();
        // For example, "dvr1", null and "bob" give "dvr1_bob", and three empty or null parts give
        // "".
        for (String part : new String[]{ddns, port, userName}) {
            if (part != null && !part.isEmpty()) {
                name.append(name.length() > 0 ? "_" : "").append(part);
            }
        }
        return name.toString();
    }

    /** 1 granted, 0 not yet granted but asked for by the app, -1 not asked for by the app. */
    public static int checkPermission(Activity activity, String permission) {
        if (ContextCompat.checkSelfPermission(activity, permission) == PackageManager.PERMISSION_GRANTED) {
            return 1;
        }
        try {
            String[] requested = activity.getPackageManager()
                    .getPackageInfo(activity.getPackageName(), PackageManager.GET_PERMISSIONS).requestedPermissions;
            // These are the permissions the manifest requests, so a permission the app never
            // declares gives -1.
            return requested != null && Arrays.asList(requested).contains(permission) ? 0 : -1;
        } catch (PackageManager.NameNotFoundException e) {
            return -1;
        }
    }

    /** Whether the phone's own date order puts the year first, as the server's dates do. */
    public static boolean usesLocalDateFormat(Context context) {
        // getDateFormatOrder gives the day, month and year letters in the phone's order, such as
        // 'd', 'M', 'y', and only a leading 'y' gives true.
        return android.text.format.DateFormat.getDateFormatOrder(context)[0] == 'y';
    }

    public static boolean isSdCardAvailable() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    /** The picture in the file, or null when it cannot be read. */
    public static Bitmap loadBitmap(String path) {
        // No scaling is done, so a large picture is decoded at full size.
        return BitmapFactory.decodeFile(path);
    }

    public static Bitmap decodeFile(String path) {
        return loadBitmap(path);
    }
}
