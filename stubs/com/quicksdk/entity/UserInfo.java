// Stand-in for the host SDK's sign-in service: the logged-in user.
package com.quicksdk.entity;

public class UserInfo {
    private final String uid;
    private final boolean stopCreateRole;

    public UserInfo(String uid, boolean stopCreateRole) {
        this.uid = uid;
        this.stopCreateRole = stopCreateRole;
    }

    public String getUID() {
        return uid;
    }

    public boolean isStopCreateRole() {
        return stopCreateRole;
    }
}
