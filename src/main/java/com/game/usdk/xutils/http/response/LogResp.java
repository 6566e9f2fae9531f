package com.game.usdk.xutils.http.response;

/**
 * 请求的传输结果：succ 为 true 时 result 为返回内容，否则 error 为失败信息
 */
public class LogResp {
    public boolean succ;
    public String result;
    public String error;

    public boolean isSucc() {
        return succ;
    }
}
