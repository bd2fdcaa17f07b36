// Stand-in for the camera vendor's stream protocol: it keeps the connection head type that its
// cloud and device connections would use.
package com.stream;

public class XvrViewProtocol {
    public static int headType = 1;

    public static void setHeadType(int type) {
        headType = type;
    }
}
