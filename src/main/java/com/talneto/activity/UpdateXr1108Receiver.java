/*
 * Broadcast receiver whose onReceive does nothing with any intent it receives.
 */
package com.talneto.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class UpdateXr1108Receiver extends BroadcastReceiver
{

    @Override
    public void onReceive(Context context, Intent intent)
    {
    }
}
