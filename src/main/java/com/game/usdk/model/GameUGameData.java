/*
 * Mutable bean for the role data the game reports. GameUSDK.reportData sends it to
 * DataReportManager and to the user plugin, which copies each field into a Bundle. Strings default
 * to "", so fields left unset are sent empty rather than null.
 */
package com.game.usdk.model;

/**
 * 游戏上报的角色数据，dataType 为 1000 预进入游戏、1001 区服信息、1002 创建角色、1003 进入游戏；
 * 由 fastjson 按属性序列化后上报
 */
public class GameUGameData {
    /**
     * Starts at 0 until set, and 0 is not one of the listed report types, so callers set it before
     * each report.
     */
    private int dataType;
    private String serverId = "";
    private String serverName = "";
    private String roleId = "";
    private String roleName = "";
    /**
     * Levels and balance are kept as strings, so they pass through unchanged into
     * Bundle.putString.
     */
    private String roleLevel = "";
    private String vipLevel = "";
    private String balance = "";

    public int getDataType() {
        return dataType;
    }

    public void setDataType(int dataType) {
        this.dataType = dataType;
    }

    public String getServerId() {
        return serverId;
    }

    public void setServerId(String serverId) {
        this.serverId = serverId;
    }

    public String getServerName() {
        return serverName;
    }

    public void setServerName(String serverName) {
        this.serverName = serverName;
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

    public String getRoleLevel() {
        return roleLevel;
    }

    public void setRoleLevel(String roleLevel) {
        this.roleLevel = roleLevel;
    }

    public String getVipLevel() {
        return vipLevel;
    }

    public void setVipLevel(String vipLevel) {
        this.vipLevel = vipLevel;
    }

    public String getBalance() {
        return balance;
    }

    public void setBalance(String balance) {
        this.balance = balance;
    }
}
