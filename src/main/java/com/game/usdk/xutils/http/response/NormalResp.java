/*
 * Maps the code and msg fields of a server reply's outer wrapper; data is not mapped here.
 */
package com.game.usdk.xutils.http.response;

/**
 * 服务端返回的外层：{"code":..,"msg":..,"data":..}
 */
public class NormalResp {
    public int code;
    public String msg;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }
}
