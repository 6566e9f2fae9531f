/*
 * Stand-in for the Toutiao app-log SDK's TeaConfig (outside code that no package registry
 * serves): the app name, channel and app id that TeaConfigBuilder gathers for TeaAgent.init.
 */
package com.ss.android.common.applog;

public class TeaConfig {

    final String appName;
    final String channel;
    final int aid;

    TeaConfig(String appName, String channel, int aid) {
        this.appName = appName;
        this.channel = channel;
        this.aid = aid;
    }
}
