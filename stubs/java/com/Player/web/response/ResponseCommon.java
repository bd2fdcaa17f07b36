// Stand-in for the camera vendor SDK's plain cloud reply.
package com.Player.web.response;

import com.Player.web.websocket.Header;

public class ResponseCommon {
    public Header header;
    public boolean isLocalLogin;

    public ResponseCommon(int code) {
        header = new Header(code);
    }
}
