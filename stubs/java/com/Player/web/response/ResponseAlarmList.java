// Stand-in for the camera vendor SDK's alarm-list reply of the cloud: the account's alarm messages
// and system messages.
package com.Player.web.response;

import com.Player.web.websocket.Header;

import java.util.List;

public class ResponseAlarmList {
    public Header header;
    public Body body = new Body();

    public static class Body {
        public List<AlarmInfo> alarms;
        public List<AlarmInfo> messages;
    }

    public ResponseAlarmList(int code, List<AlarmInfo> alarms, List<AlarmInfo> messages) {
        header = new Header(code);
        body.alarms = alarms;
        body.messages = messages;
    }
}
