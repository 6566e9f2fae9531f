/*
 * Stand-in for the Tencent GDT ad-attribution SDK's GDTAction (outside code that no package
 * registry serves). It sends nothing: it records what it is told in EVENTS (read by tests), e.g.
 * "init:<actionSetId>/<secretKey>", "START_APP", "PURCHASE {"price":0,"name":""}", and logs it.
 */
package com.qq.gdt.action;

import android.content.Context;
import android.util.Log;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class GDTAction {

    public static final String TAG = "GDTAction";

    public static final List<String> EVENTS = Collections.synchronizedList(new ArrayList<String>());

    public static void init(Context context, String actionSetId, String secretKey) {
        record("init:" + actionSetId + "/" + secretKey);
    }

    public static void logAction(String actionType) {
        record(actionType);
    }

    public static void logAction(String actionType, JSONObject actionParam) {
        record(actionType + " " + actionParam);
    }

    private static void record(String event) {
        EVENTS.add(event);
        Log.i(TAG, event);
    }
}
