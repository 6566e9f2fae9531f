/*
 * Holds one user's id, login account and adult flag, with only getters and setters. The flag
 * starts false and both strings start null until they are set.
 */
package com.lordarel.gamessdk.model;

public class UserInfo {
    private boolean isAdult = false;
    private String uid;

    public boolean isAdult() {
        return isAdult;
    }

    public void setAdult(boolean adult) {
        isAdult = adult;
    }

    private String login_account;

    public String getLogin_account() {
        return login_account;
    }

    public void setLogin_account(String login_account) {
        this.login_account = login_account;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

}
