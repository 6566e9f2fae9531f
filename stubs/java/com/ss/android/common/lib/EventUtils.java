/*
 * Stand-in for the Toutiao app-log SDK's EventUtils (outside code that no package registry
 * serves): records a register event in TeaAgent.EVENTS, e.g. "register:account:true", and logs it.
 */
package com.ss.android.common.lib;

import android.util.Log;

import com.ss.android.common.applog.TeaAgent;

public class EventUtils {

    public static void setRegister(String method, boolean success) {
        String event = "register:" + method + ":" + success;
        TeaAgent.EVENTS.add(event);
        Log.i("EventUtils", event);
    }
}
