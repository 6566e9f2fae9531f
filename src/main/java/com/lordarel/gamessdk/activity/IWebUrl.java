package com.lordarel.gamessdk.activity;

/**
 * 承载网页的界面
 */
public interface IWebUrl {
}
