// Stand-in for the host SDK's sign-in service: holds the user that the host logged in.
package com.quicksdk;

import com.quicksdk.entity.UserInfo;

public class User {
    private static final User instance = new User();
    private UserInfo userInfo;

    public static User getInstance() {
        return instance;
    }

    public UserInfo getUserInfo() {
        return userInfo;
    }

    public void setUserInfo(UserInfo userInfo) {
        this.userInfo = userInfo;
    }
}
