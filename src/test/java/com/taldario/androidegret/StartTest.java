package com.taldario.androidegret;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;

import com.lordarel.gamessdk.activity.SDKLoginActivity;
import com.lordarel.gamessdk.utils.util.ResourceMan;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import stub.Device;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    /** S1: the launcher inits the SDKs, init succeeds and the SDK's login screen shows. */
    @Test
    public void startInitsAndShowsLoginScreen() throws Exception {
        Activity top = Device.launch();
        // Index 0 means "init success" must be the first line MainActivity logged under its tag,
        // so any earlier line fails the test.
        assertEquals("init success", ShadowLog.getLogsForTag(MainActivity.TAG).get(0).msg);
        assertTrue(top instanceof SDKLoginActivity);
        View accountLogin = top.findViewById(ResourceMan.getResourceId(top, "btn_main_login"));
        assertTrue(accountLogin.isShown());
    }
}
