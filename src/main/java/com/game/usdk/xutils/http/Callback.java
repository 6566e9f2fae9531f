package com.game.usdk.xutils.http;

/**
 * 请求结果回调：参数为 LogResp 的 JSON
 */
public interface Callback {
    void callback(String response);
}
