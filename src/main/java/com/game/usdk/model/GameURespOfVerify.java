/*
 * Holds the response of a token verification: user details in a nested UserInfo plus two string
 * fields, exposed through plain getters and setters.
 */
package com.game.usdk.model;

/**
 * 验证最新token返回参数
 */
public class GameURespOfVerify{

	/**
	 * Null until setUserinfo is called.
	 */
	private UserInfo userinfo;
	private String pdata;
	private String app_pst;

	public UserInfo getUserinfo() {
		return userinfo;
	}
	public void setUserinfo(UserInfo userinfo) {
		this.userinfo = userinfo;
	}
	public String getPdata() {
		return pdata;
	}
	public void setPdata(String pdata) {
		this.pdata = pdata;
	}
	public String getApp_pst() {
		return app_pst;
	}
	public void setApp_pst(String app_pst) {
		this.app_pst = app_pst;
	}
	/**
	 * 用户信息返回(UserInfo 数据结构)
	 *
	 */
	public static class UserInfo{
		public String uid;
		public String login_account;
		public String puid;
		
	}
}
