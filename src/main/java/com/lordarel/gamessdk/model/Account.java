/*
 * Immutable pair of an account name and its password, as saved on the device by
 * ApplicationPrefUtils.
 */
package com.lordarel.gamessdk.model;

/**
 * 本机保存的登录帐号
 */
public class Account {
	private final String account;
	private final String pwd;

	public Account(String account, String pwd) {
		this.account = account;
		this.pwd = pwd;
	}

	public String getAccount() {
		return account;
	}

	public String getPwd() {
		return pwd;
	}
}
