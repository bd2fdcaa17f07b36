// Stand-in for the camera vendor SDK's reply of the cloud to a device state query.
package com.Player.web.response;

import com.Player.web.websocket.Header;

import java.util.ArrayList;
import java.util.List;

public class ResponseDevState {
    public Header header;
    public Body body = new Body();

    public static class Body {
        public List<DevState> devs = new ArrayList<>();
    }

    public ResponseDevState(int code) {
        header = new Header(code);
    }
}
