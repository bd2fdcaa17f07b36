// Stand-in for the camera vendor SDK's device-list reply of the cloud.
package com.Player.web.response;

import com.Player.web.websocket.Header;
import com.alibaba.fastjson.JSON;

import java.util.List;

public class ResponseDevList {
    public Header header;
    public Body body = new Body();

    public static class Body {
        public List<DevItemInfo> nodes;
    }

    public ResponseDevList(int code, List<DevItemInfo> nodes) {
        header = new Header(code);
        body.nodes = nodes;
    }

    public String toJsonString() {
        return JSON.toJSONString(this);
    }
}
