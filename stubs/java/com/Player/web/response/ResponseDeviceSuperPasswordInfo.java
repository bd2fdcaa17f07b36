// Stand-in for the camera vendor SDK's super-password reply of the cloud.
package com.Player.web.response;

import com.Player.web.websocket.Header;

public class ResponseDeviceSuperPasswordInfo {
    public Header header;
    public Body body;

    public static class Body {
        public String super_password;
    }

    public ResponseDeviceSuperPasswordInfo(int code) {
        header = new Header(code);
    }
}
