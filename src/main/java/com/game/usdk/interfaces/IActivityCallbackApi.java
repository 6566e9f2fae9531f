/*
 * Declares the plugin hooks that mirror Android Activity lifecycle and result callbacks, so a host
 * activity can forward each event to an implementation. onCreate is the only hook that receives
 * the Activity, so an implementation that needs it later must keep that reference.
 */
package com.game.usdk.interfaces;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

public interface IActivityCallbackApi extends IPlugin {

    //生命周期
    public void onCreate(Activity context, Bundle savedInstanceState);

    public void onStart();

    public void onRestart();

    public void onStop();

    public void onPause();

    public void onResume();

    public void onNewIntent(Intent intent);

    public void onDestroy();

    public void onActivityResult(int requestCode, int resultCode, Intent data);

    public void onRequestPermissionResult(int requestCode, String[] permissions, int[] grantResults);

    public void onConfigurationChanged(Configuration newConfig);
}
