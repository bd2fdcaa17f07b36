/*
 * Callers hand lines to e() from any thread, and the queue passes them to run(), which alone
 * touches the file. start() must be called once for anything to be written.
 */
package com.talneto.utils;

import com.talneto.data.AppPaths;

import java.io.File;
import java.io.FileWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.LinkedBlockingQueue;

/**
 * Writes the app's log lines to a dated file in AppPaths.logDirName, on its own thread.
 */
public class AppLogger extends Thread {
    private final LinkedBlockingQueue<String> lines = new LinkedBlockingQueue<>();

    public AppLogger() {
        setDaemon(true);
    }

    public void e(String line) {
        // Each line is stamped when it is queued, so the time shows when the line was logged, not
        // when it was written.
        lines.offer(new SimpleDateFormat("HH:mm:ss", Locale.US).format(new Date()) + " " + line);
    }

    @Override
    public void run() {
        try {
            while (true) {
                String line = lines.take();
                File dir = new File(AppPaths.logDirName);
                dir.mkdirs();
                // The file name is taken at write time, so a line queued just before midnight can
                // land in the next day's file.
                String name = new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date()) + ".log";
                try (FileWriter writer = new FileWriter(new File(dir, name), true)) {
                    writer.write(line + "\n");
                }
            }
        } catch (Exception e) {
            // Any exception, including an interrupt while waiting, ends the loop and the thread.
            e.printStackTrace();
        }
    }
}
