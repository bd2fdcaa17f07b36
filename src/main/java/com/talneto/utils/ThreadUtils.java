/*
 * Runs work on one shared cached thread pool and builds a request path on top of it: sendCommand
 * blocks a pool thread on the device call, then posts the outcome through the given handler. The
 * callback therefore runs on the handler's thread, never on the pool thread.
 */
package com.talneto.utils;

import android.os.Handler;

import com.Player.Core.CoustomFun.Entity.DevResponse;
import com.talneto.data.Disposable;
import com.ts.cctv.viewer.R;

import java.nio.charset.StandardCharsets;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import player.engine.client.CustomFunctionClient;

/**
 * Runs work off the main thread.
 */
public class ThreadUtils {
    /**
     * A cached pool makes new threads as needed and reuses idle ones, so a long device call never
     * waits in a queue behind another.
     */
    private static final ExecutorService executor = Executors.newCachedThreadPool();

    public static void execute(Runnable runnable) {
        executor.execute(runnable);
    }

    /**
     * Sends a custom-function request to the device that the connect params name, on a worker
     * thread. The reply comes on the handler's thread: onFirst with the device's JSON, or onSecond
     * with the text of the failure when the device cannot be reached.
     */
    public static void sendCommand(final String deviceId, final byte[] request, final Handler handler,
                                   final Disposable.PairCallback<DevResponse, Integer> callback) {
        execute(new Runnable() {
            @Override
            public void run() {
                // The call blocks this pool thread until the device answers or gives up; a null
                // reply is the only failure signal checked below.
                final byte[] reply = new CustomFunctionClient().callCustomFunc(deviceId, 66051, request);
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (reply == null) {
                            callback.onSecond(R.string.connect_xrs1108fail);
                        } else {
                            // The reply bytes are read as UTF-8 text and wrapped with 0 as
                            // DevResponse's second argument; the Integer side of the callback
                            // carries only the string resource of the failure message.
                            callback.onFirst(new DevResponse(new String(reply, StandardCharsets.UTF_8), 0));
                        }
                    }
                });
            }
        });
    }
}
