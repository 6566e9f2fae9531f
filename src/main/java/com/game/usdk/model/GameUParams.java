/*
 * Wraps a config map; even a null map yields "" for every key, so callers skip null checks.
 */
package com.game.usdk.model;

import java.util.Map;

/**
 * 配置参数读取：没有的键返回空串
 */
public class GameUParams {
    private Map<String, String> params;

    public GameUParams(Map<String, String> params) {
        this.params = params;
    }

    public String getString(String key) {
        String value = params == null ? null : params.get(key);
        return value == null ? "" : value;
    }
}
