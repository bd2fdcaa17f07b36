/*
 * Immutable account record: the constructor sets every final field once. Only the user id, the
 * user name and the local flag are exposed.
 */
package com.talneto.data;

/**
 * The signed-in account: its server, id, name, this phone's id and whether it is the local user.
 */
public class UserInfo {
    private final String serverAddress;
    private final String userId;
    private final String userName;
    private final String devUuid;
    private final int port;
    private final boolean localUser;

    /**
     * Arguments are stored as given, with no null or range checks.
     */
    public UserInfo(String serverAddress, String userId, String userName, String devUuid, int port, boolean localUser) {
        this.serverAddress = serverAddress;
        this.userId = userId;
        this.userName = userName;
        this.devUuid = devUuid;
        this.port = port;
        this.localUser = localUser;
    }

    public String getUserId() {
        return userId;
    }

    public String getUserName() {
        return userName;
    }

    public boolean isLocalUser() {
        return localUser;
    }
}
