// Stand-in for the camera vendor SDK's frame of a file download: its bytes.
package com.Player.Source;

public class TDownFrame {
    public byte[] iData;
}
