/*
 * Immutable holder of four login strings. GameUSDK uses an all-empty instance for the logged-out
 * state, and the channel plugin sets uid and puid to the same value.
 */
package com.game.usdk.model;

/**
 * 登录后的游戏用户，由用户插件从渠道登录结果生成
 */
public class GameUser {
    private String uid;
    private String uname;
    private String puid;
    private String token;

    public GameUser(String uid, String uname, String puid, String token) {
        this.uid = uid;
        this.uname = uname;
        this.puid = puid;
        this.token = token;
    }

    public String getUid() {
        return uid;
    }

    public String getUname() {
        return uname;
    }

    public String getPuid() {
        return puid;
    }

    public String getToken() {
        return token;
    }
}
