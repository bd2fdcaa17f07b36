// Stand-in for the Getui push SDK: it gives this phone a client id.
package com.igexin.sdk;

import android.content.Context;

import java.util.UUID;

public class PushManager {
    private static final PushManager instance = new PushManager();
    private final String clientId = UUID.randomUUID().toString().replace("-", "");

    public static PushManager getInstance() {
        return instance;
    }

    public String getClientid(Context context) {
        return clientId;
    }
}
