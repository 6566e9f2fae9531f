/*
 * Mutable order bean the game passes to GameUSDK.pay; the channel plugin writes every field into
 * one URL query string. The string fields default to "", so URL encoding gets null only if a
 * setter is given null.
 */
package com.game.usdk.model;

/**
 * 游戏下单信息：金额单位为元
 */
public class GameUOrder {
    private String cpOrderId = "";
    /**
     * Amount in yuan as a double; the plugin prints it without trailing zeros, e.g. 6.0 becomes
     * "6" and 6.50 becomes "6.5".
     */
    private double money;
    private String productName = "";
    private String serverId = "";
    private String roleId = "";
    private String roleName = "";
    private String ext = "";

    public String getCpOrderId() {
        return cpOrderId;
    }

    public void setCpOrderId(String cpOrderId) {
        this.cpOrderId = cpOrderId;
    }

    public double getMoney() {
        return money;
    }

    public void setMoney(double money) {
        this.money = money;
    }

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public String getServerId() {
        return serverId;
    }

    public void setServerId(String serverId) {
        this.serverId = serverId;
    }

    public String getRoleId() {
        return roleId;
    }

    public void setRoleId(String roleId) {
        this.roleId = roleId;
    }

    public String getRoleName() {
        return roleName;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    public String getExt() {
        return ext;
    }

    public void setExt(String ext) {
        this.ext = ext;
    }
}
