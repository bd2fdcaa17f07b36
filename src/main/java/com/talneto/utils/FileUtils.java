/*
 * Static path helpers built on java.io.File, and listFiles calls itself for each subfolder.
 */
package com.talneto.utils;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Folder and file helpers of the snapshot and video folders.
 */
public class FileUtils {

    /** True when the folder exists or could be made. */
    public static boolean createDir(String dir) {
        File file = new File(dir);
        // An existing folder returns true without mkdirs, while a plain file at the path makes
        // mkdirs fail and gives false.
        return file.isDirectory() || file.mkdirs();
    }

    /**
     * The full paths of the files in the folder and in its subfolders, sorted by path; an empty
     * list when the folder does not exist.
     */
    public static List<String> listFiles(String dir) {
        List<String> paths = new ArrayList<String>();
        File[] children = new File(dir).listFiles();
        if (children != null) {
            // Files are sorted by path name, and each subfolder's files are inserted at the
            // folder's place in that order.
            Arrays.sort(children);
            for (File child : children) {
                if (child.isDirectory()) {
                    paths.addAll(listFiles(child.getPath()));
                } else {
                    paths.add(child.getPath());
                }
            }
        }
        return paths;
    }

    public static boolean deleteFile(String path) {
        // This gives false when nothing was deleted, including for a missing path or a folder that
        // is not empty.
        return new File(path).delete();
    }
}
