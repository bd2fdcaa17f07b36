// Stand-in for the camera vendor SDK's reply of a device custom function: its JSON and return code.
package com.Player.Core.CoustomFun.Entity;

public class DevResponse {
    public String responseJson;
    public int ret;

    public DevResponse(String responseJson, int ret) {
        this.responseJson = responseJson;
        this.ret = ret;
    }
}
