// Stand-in for the camera vendor SDK's debug logger: lines go to Android's log.
package app.player.core.log;

import android.util.Log;

public class Logger {
    public static void debug(String message) {
        Log.d("Xr1108", String.valueOf(message));
    }
}
