// Stand-in for the camera vendor SDK's reply of a cloud request: its code and its data.
package com.Player.web.response;

public class ResponseNewBaseDictionary {
    public int code;
    public Object data;

    public ResponseNewBaseDictionary(int code, Object data) {
        this.code = code;
        this.data = data;
    }
}
