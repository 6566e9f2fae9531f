package com.game.usdk.model;

import com.alibaba.fastjson.TypeReference;

import java.util.HashMap;

/**
 * 渠道信息 HashMap 的类型引用
 */
final class GameUChannelMapType extends TypeReference<HashMap<String, String>> {
}
