// Stand-in for the camera vendor SDK's storage-root helper: the app's own external files folder.
package player.sdk.core.storage;

import android.content.Context;

import java.io.File;

public class StoragePath {
    public static boolean enabled;

    public static String getRootDir(Context context) {
        File dir = enabled ? context.getExternalFilesDir(null) : null;
        return (dir != null ? dir : context.getFilesDir()).getPath();
    }
}
