/*
 * Stand-in for the Toutiao app-log SDK's TeaAgent (outside code that no package registry serves).
 * It sends nothing: it records what it is told in EVENTS (read by tests) and logs it.
 * EventUtils of the same SDK records into the same list.
 */
package com.ss.android.common.applog;

import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class TeaAgent {

    public static final String TAG = "TeaAgent";

    /** What the app-log SDK was told, in order, e.g. "init:游戏/toutiao/123", "onResume". */
    public static final List<String> EVENTS = Collections.synchronizedList(new ArrayList<String>());

    public static void init(TeaConfig config) {
        record("init:" + config.appName + "/" + config.channel + "/" + config.aid);
    }

    public static void setDebug(boolean debug) {
        record("setDebug:" + debug);
    }

    public static void onResume(Context context) {
        record("onResume");
    }

    public static void onPause(Context context) {
        record("onPause");
    }

    public static void setUserUniqueID(String id) {
        record("setUserUniqueID:" + id);
    }

    static void record(String event) {
        EVENTS.add(event);
        Log.i(TAG, event);
    }
}
