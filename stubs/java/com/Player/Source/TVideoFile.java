// Stand-in for the camera vendor SDK's record file of a device.
package com.Player.Source;

import java.io.Serializable;

public class TVideoFile implements Serializable {
}
