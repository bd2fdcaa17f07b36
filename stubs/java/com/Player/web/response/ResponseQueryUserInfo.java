// Stand-in for the camera vendor SDK's account-information reply of the cloud.
package com.Player.web.response;

import com.Player.web.websocket.Header;

public class ResponseQueryUserInfo {
    public Header header;
    public Body body;

    public static class Body {
        public String user_name;
        public String email;
        public String user_phone;
    }

    public ResponseQueryUserInfo(int code) {
        header = new Header(code);
    }
}
