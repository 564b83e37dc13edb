// Stand-in for the host SDK: the game role that the game reports.
package com.quicksdk.entity;

public class GameRoleInfo {
    private final String gameRoleID;
    private final String gameRoleLevel;

    public GameRoleInfo(String gameRoleID, String gameRoleLevel) {
        this.gameRoleID = gameRoleID;
        this.gameRoleLevel = gameRoleLevel;
    }

    public String getGameRoleID() {
        return gameRoleID;
    }

    public String getGameRoleLevel() {
        return gameRoleLevel;
    }
}
