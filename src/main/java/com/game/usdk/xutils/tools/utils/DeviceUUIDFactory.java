/*
 * Produces a device identifier through a process-wide singleton. When an Android ID exists, the
 * result is a UUID derived from it. Otherwise a random UUID is stored in the db_usdk_device
 * preferences and reused on later calls.
 */
package com.game.usdk.xutils.tools.utils;

import android.content.Context;
import android.text.TextUtils;

import java.util.UUID;

/**
 * 设备激活号：由 Android ID 生成的 UUID；没有 Android ID 时生成一个随机 UUID 并保存
 */
public class DeviceUUIDFactory {
    private static final String DB_NAME = "db_usdk_device";
    private static final String KEY_DEVICE_UUID = "key_device_uuid";
    private static DeviceUUIDFactory instance;
    private Context context;

    private DeviceUUIDFactory(Context context) {
        // Keeps the application context so the singleton does not hold on to an Activity.
        this.context = context.getApplicationContext();
    }

    public static synchronized DeviceUUIDFactory getInstance(Context context) {
        if (instance == null) {
            instance = new DeviceUUIDFactory(context);
        }
        return instance;
    }

    public String getDeviceUUID() {
        String androidId = CommonUtils.getAndroidID(context);
        if (!TextUtils.isEmpty(androidId)) {
            // nameUUIDFromBytes gives a name-based (MD5) UUID, so the same Android ID always
            // yields the same string.
            return UUID.nameUUIDFromBytes(androidId.getBytes()).toString();
        }
        String uuid = DBUtil.getString(context, DB_NAME, KEY_DEVICE_UUID);
        if (TextUtils.isEmpty(uuid)) {
            uuid = UUID.randomUUID().toString();
            DBUtil.setString(context, DB_NAME, KEY_DEVICE_UUID, uuid);
        }
        return uuid;
    }
}
