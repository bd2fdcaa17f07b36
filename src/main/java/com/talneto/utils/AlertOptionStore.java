/*
 * Gathers small helpers: Java serialization of objects to files, the phone's stored id, the
 * package version name and QR bitmaps. save and load both go through file(), so a name without a
 * folder, such as PushSettingHolder.alertOptionKey, is written and read under AppPaths.baseDir.
 */
package com.talneto.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;

import com.google.zxing.BarcodeFormat;
import com.journeyapps.barcodescanner.BarcodeEncoder;

import com.talneto.data.AppPaths;
import com.talneto.data.json.Xr1108AlertOption;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.UUID;

/**
 * Keeps objects in files (a name without a folder lies in AppPaths.baseDir) and gives this
 * phone's id, the app's version and QR codes.
 */
public class AlertOptionStore {
    private static File file(String path) {
        File file = new File(path);
        // An absolute path is used as is, and any other path, even one with folders in it, is
        // resolved against AppPaths.baseDir.
        return file.isAbsolute() ? file : new File(AppPaths.baseDir, path);
    }

    public static void save(Object object, String path) {
        // The object must be Serializable and the folder must exist; otherwise the error is only
        // printed and nothing is stored.
        try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(file(path)))) {
            out.writeObject(object);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /** The alert options stored under the path, or the default options when none are stored. */
    public static Xr1108AlertOption load(String path) {
        try (ObjectInputStream in = new ObjectInputStream(new FileInputStream(file(path)))) {
            // A file holding another class throws ClassCastException here, which also falls back
            // to the defaults.
            return (Xr1108AlertOption) in.readObject();
        } catch (Exception e) {
            return new Xr1108AlertOption();
        }
    }

    /** A random id made on the first call and kept in the preferences. */
    public static String getDeviceUuid(Context context) {
        String uuid = PrefUtils.getString(context, "Xr1108DEV_UUID", null);
        if (uuid == null) {
            uuid = UUID.randomUUID().toString();
            // The id is stored at once, so later calls and later runs return the same id.
            PrefUtils.putString(context, "Xr1108DEV_UUID", uuid);
        }
        return uuid;
    }

    public static String getVersionName(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    /** A QR code of the text, or null when the text does not fit in one. */
    public static Bitmap createQrBitmap(String text) {
        try {
            // This makes a 480 by 480 pixel bitmap.
            return new BarcodeEncoder().encodeBitmap(text, BarcodeFormat.QR_CODE, 480, 480);
        } catch (Exception e) {
            return null;
        }
    }
}
