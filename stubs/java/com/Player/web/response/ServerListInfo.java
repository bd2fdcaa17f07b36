// Stand-in for the camera vendor SDK's server-list entry of the cloud (the app reads none of its
// members).
package com.Player.web.response;

public class ServerListInfo {
}
