// Stand-in for the camera vendor SDK's device client. It reaches no device: each call is answered
// from the stand-in devices' state (CloudData).
package player.engine.client;

import com.Player.Source.TFileListNode;

public class CustomFunctionClient {
    private boolean pushEnabled = true;

    /** Whether the node's device offers a function: 1 yes, 0 no. */
    public int queryFunction(TFileListNode node, int function) {
        return 0;
    }

    public void setPushEnabled(boolean enabled) {
        pushEnabled = enabled;
    }
}
