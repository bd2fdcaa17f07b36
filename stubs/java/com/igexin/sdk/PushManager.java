// Stand-in for the Getui push SDK: it gives this phone a client id and hands the messages that the
// stand-in cloud pushes to that id to the app's push receiver (a broadcast of ACTION_MESSAGE with
// the message in the "payload" extra).
package com.igexin.sdk;

import android.content.Context;
import android.content.Intent;

import java.util.UUID;

public class PushManager {
    public static final String ACTION_MESSAGE = "com.igexin.sdk.action.PUSH_MESSAGE";
    private static final PushManager instance = new PushManager();
    private final String clientId = UUID.randomUUID().toString().replace("-", "");
    private Context context;

    public static PushManager getInstance() {
        return instance;
    }

    /**
     * This stub hands out its client id at once, a random id that stays the same while the process
     * runs, and needs no initialisation first; the Getui SDK gives the id that its push service
     * registered for the phone, and can return null until that registration has finished.
     */
    public String getClientid(Context context) {
        this.context = context.getApplicationContext();
        return clientId;
    }

    /** A message pushed to a client id: delivered when it is this phone's. */
    public void deliver(String toClientId, String payload) {
        if (context != null && clientId.equals(toClientId)) {
            context.sendBroadcast(new Intent(ACTION_MESSAGE).setPackage(context.getPackageName()).putExtra("payload", payload));
        }
    }
}
