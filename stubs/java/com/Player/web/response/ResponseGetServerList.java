// Stand-in for the camera vendor SDK's server-list reply of the cloud.
package com.Player.web.response;

import com.Player.web.websocket.Header;

public class ResponseGetServerList {
    public Header header;
    public Body body;

    public static class Body {
        public ServerListInfo[] srvs;
    }

    public ResponseGetServerList(int code) {
        header = new Header(code);
    }
}
