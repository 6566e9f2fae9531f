/*
 * Robolectric tests that launch the app with a chosen init config from StubServer and check what
 * each config section does. They cover the update, notice and splash dialogs, the guest, float and
 * realname settings, and the fallbacks when the config request fails or is malformed. The config
 * reply arrives asynchronously, so launchWith counts handled replies in the SDK log before
 * launching and waits for that count to grow. Dialog checks go through ShadowDialog's record of
 * shown dialogs, so counts include earlier launches in the same test. Several tests build SDK
 * dialogs directly to check their buttons, image saving and web bridge calls.
 */
package com.lordarel.gamessdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.os.Environment;
import android.os.SystemClock;
import android.view.View;
import android.widget.TextView;

import com.lordarel.gamessdk.floatview.FloatConfig;
import com.lordarel.gamessdk.manager.InitConfigManager;
import com.lordarel.gamessdk.utils.util.Logger;
import com.lordarel.gamessdk.utils.util.ResourceMan;
import com.lordarel.gamessdk.view.AccountImageDialog;
import com.lordarel.gamessdk.view.LogoutDialog;
import com.lordarel.gamessdk.view.NoticeDialog;
import com.lordarel.gamessdk.view.SDKProgressDialog;
import com.lordarel.gamessdk.view.SplashView;
import com.lordarel.gamessdk.view.UpdateDialog;
import com.lordarel.gamessdk.view.WebviewDialog;
import com.taldario.androidegret.MainActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import stub.Device;
import stub.StubServer;
import wendu.dsbridge.DWebView;

/** The init config and the SDK's dialogs, through MainActivity -> GameUSDK -> plugin -> GamesSDK. */
@RunWith(RobolectricTestRunner.class)
public class InitConfigTest {

    /**
     * Back to the default config file and a working config request for the next test.
     */
    @After
    public void resetServer() {
        StubServer.setInitConfig(null);
        StubServer.setInitConfigFailure(false);
    }

    /** Init replies handled so far (applied or failed), from the SDK's log. */
    private static int initReplies() {
        // Counts both log prefixes, so launchWith can wait on a rejected config as well as an
        // applied one.
        int n = 0;
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(Logger.TAG)) {
            if (item.msg.startsWith("init success:") || item.msg.startsWith("SDK get Init Config failed!")) n++;
        }
        return n;
    }

    /** Starts the app with this init config served (null: stubs/data/init_config.json) and waits for its reply. */
    private static void launchWith(String config) throws Exception {
        StubServer.setInitConfig(config);
        // Taken before launching, because a second launch in the same test must see a new reply,
        // not the earlier one.
        int before = initReplies();
        Device.launch();
        assertTrue(Device.runUntil(() -> initReplies() > before, 5000));
    }

    /**
     * Counts each dialog of the type shown so far in this test, showing or not; a later launch
     * that shows none leaves the count at 1.
     */
    private static int shownCount(Class<? extends Dialog> type) {
        int n = 0;
        for (Dialog d : ShadowDialog.getShownDialogs()) if (type.isInstance(d)) n++;
        return n;
    }

    /**
     * The first recorded dialog of the type that is still on screen, or null.
     */
    private static <T extends Dialog> T showing(Class<T> type) {
        for (Dialog d : ShadowDialog.getShownDialogs()) if (type.isInstance(d) && d.isShowing()) return type.cast(d);
        return null;
    }

    /**
     * Resolves the id by name at run time through ResourceMan, so one helper works for any SDK
     * dialog layout.
     */
    private static View view(Dialog d, String id) {
        return d.findViewById(ResourceMan.getResourceId(d.getContext(), id));
    }

    private static String text(Dialog d, String id) {
        return ((TextView) view(d, id)).getText().toString();
    }

    /** Device data gathered, the activation report sent, init callback 10000, the config asked for. */
    @Test
    public void initReportsDeviceAndAsksForConfig() throws Exception {
        // Cleared so that index 0 of received() is this test's first launch.
        StubServer.clearReceived();
        launchWith(null);
        assertEquals("init success", ShadowLog.getLogsForTag(MainActivity.TAG).get(0).msg);
        Map<String, String> act = StubServer.received("collect.sdk.example/controller/pt.php").get(0);
        // IS_FIRSTLAUNCH is "1" on this first launch and "0" on the second launch below.
        assertEquals("com.taldario.androidegret/1.29/1.6.0/1001/1", act.get("PACKAGE_NAME") + "/" + act.get("PACKAGE_VERSION")
                + "/" + act.get("SDK_VERSION") + "/" + act.get("GAME_ID") + "/" + act.get("IS_FIRSTLAUNCH"));
        assertTrue(act.get("RESOLUTION").matches("\\d+\\*\\d+"));
        // The 32-character device code is also expected as deviceNum in the config request.
        assertEquals(32, act.get("DEVICE_CODE").length());
        Map<String, String> cfg = StubServer.received("c=app-pakageinfo").get(0);
        // The config request repeats the device code, the app's version code and name, and the
        // game id.
        assertEquals(act.get("DEVICE_CODE") + "/29/1.29/1001/h5_test", cfg.get("deviceNum") + "/" + cfg.get("versionCode")
                + "/" + cfg.get("versionName") + "/" + cfg.get("gameId") + "/" + cfg.get("referer"));
        // the app started again: no longer the first launch, the activation time kept
        launchWith(null);
        List<Map<String, String>> reports = StubServer.received("collect.sdk.example/controller/pt.php");
        assertEquals("0", reports.get(1).get("IS_FIRSTLAUNCH"));
        assertEquals(act.get("ACTIVATION_TIME"), reports.get(1).get("ACTIVATION_TIME"));
    }

    /** A forced update shows, downloads with progress and hands the file to the installer; a failed download offers the button again; no updateConfig, no dialog. */
    @Test
    public void updateDialogDownloadsAndOpensInstaller() throws Exception {
        // An updateConfig with a message and a URL shows UpdateDialog straight after init.
        launchWith("{\"updateConfig\":{\"updateMsg\":\"发现新版本\",\"updateUrl\":\"https://api.example/download/game.apk\"}}");
        UpdateDialog update = showing(UpdateDialog.class);
        assertEquals("发现新版本", text(update, "text_dialog_msg"));
        // Back is ignored and there is no close icon, so this update cannot be dismissed.
        update.onBackPressed();
        assertTrue(update.isShowing());
        assertFalse(view(update, "img_dialog_close").isShown());
        // The server does not serve this URL, so the download fails, and the OK button coming back
        // shows the retry state.
        update.setUpdateUrl("https://api.example/missing.apk");
        view(update, "btn_ok").performClick();
        assertTrue(Device.runUntil(() -> view(update, "btn_ok").isShown(), 5000));
        update.setUpdateUrl("https://api.example/download/game.apk");
        view(update, "btn_ok").performClick();
        // Allows up to 10 s for the download; the finish view and 100 % progress show it
        // completed.
        assertTrue(Device.runUntil(() -> view(update, "sq_sdk_update_view_download_finish").isShown(), 10000));
        assertEquals("更新中 - 100 %", text(update, "sq_sdk_update_text_progress"));
        view(update, "sq_sdk_update_btn_finish").performClick();
        Device.run(100);
        // The finish button starts the installer as the last started intent: ACTION_VIEW on a
        // content URI, with read permission granted.
        Intent install = Device.started.get(Device.started.size() - 1);
        assertEquals(Intent.ACTION_VIEW + " application/vnd.android.package-archive content", install.getAction() + " "
                + install.getType() + " " + install.getData().getScheme());
        assertTrue((install.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        // Querying the content URI checks that the provider serves the file: column 0 is its name
        // and column 1 its size, 256 * 1024 = 262144 bytes here.
        try (Cursor file = Device.app().getContentResolver().query(install.getData(), null, null, null, null)) {
            assertTrue(file.moveToFirst());
            assertEquals("game.apk " + 256 * 1024, file.getString(0) + " " + file.getLong(1));
        }
        // An empty config adds no second UpdateDialog, so the count stays at 1.
        launchWith("{}");
        assertEquals(1, shownCount(UpdateDialog.class));
    }

    /** The notice shows its message and closes on OK only; an empty message shows nothing. */
    @Test
    public void noticeOnlyForMessage() throws Exception {
        launchWith("{\"noticeConfig\":{\"msg\":\"今晚维护\"}}");
        NoticeDialog notice = showing(NoticeDialog.class);
        assertEquals("今晚维护", text(notice, "text_dialog_msg"));
        // Back is ignored; only btn_ok dismisses the notice.
        notice.onBackPressed();
        assertTrue(notice.isShowing());
        view(notice, "btn_ok").performClick();
        assertFalse(notice.isShowing());
        launchWith("{\"noticeConfig\":{\"msg\":\"\"}}");
        assertEquals(1, shownCount(NoticeDialog.class));
    }

    /** isShowSplash 1 shows tips and messages and closes after showTime; any other value shows nothing. */
    @Test
    public void splashOnlyWhenAsked() throws Exception {
        // Log times become uptime milliseconds, so the moment the splash config is parsed can be
        // read back from that log line.
        ShadowLog.setTimeSupplier(() -> String.valueOf(SystemClock.uptimeMillis()));
        launchWith("{\"splashConfig\":{\"isShowSplash\":1,\"showTime\":1000,\"splashTips\":\"健康游戏忠告\",\"splashMsgs\":[\"甲\",\"\",\"乙\"]}}");
        long shownAt = ShadowLog.getLogs().stream().filter(l -> "[init] parse splash config".equals(l.msg))
                .mapToLong(l -> Long.parseLong(l.timeString)).findFirst().getAsLong();
        SplashView splash = showing(SplashView.class);
        assertEquals("健康游戏忠告", text(splash, "sdk_splash_notices"));
        // The empty middle entry is skipped and each remaining message ends with a newline, giving
        // two lines.
        assertEquals("甲\n乙\n", text(splash, "sdk_splash_msgs"));
        assertTrue(Device.runUntil(() -> !splash.isShowing(), 5000));
        // The splash closed no sooner than 900 ms after its config was parsed, with showTime 1000.
        assertTrue(SystemClock.uptimeMillis() - shownAt >= 900);
        // isShowSplash 2 keeps the count at 1, because only the value 1 shows the splash.
        launchWith("{\"splashConfig\":{\"isShowSplash\":2,\"splashMsgs\":[\"甲\"]}}");
        assertEquals(1, shownCount(SplashView.class));
        launchWith("{\"splashConfig\":{\"isShowSplash\":1},\"guestConfig\":{\"showGuest\":1}}");   // no messages: later sections still apply
        // A splash without messages still shows (count 2), and guest mode is read from the section
        // that follows it.
        assertEquals(2, shownCount(SplashView.class));
        assertTrue(GamesSDK.getInstance().isGuestModel());
    }

    /** Realname, float and guest settings are kept from the config; the shipped config turns them off. */
    @Test
    public void realnameFloatGuestSettingsKept() throws Exception {
        // The file is read from the directory in the stub.data system property and served as the
        // config body.
        launchWith(new String(Files.readAllBytes(Paths.get(System.getProperty("stub.data"), "init_config_all.json")), "UTF-8"));
        assertTrue(GamesSDK.getInstance().isGuestModel());
        FloatConfig fc = InitConfigManager.getInstance().getFloatConfig();
        assertTrue(fc.isFloatShowBBS() && fc.isShowFloat());
        assertEquals("https://portal.example/bbs.html", fc.getFloatBbsUrl());
        // Returns true as the realname page is opened; Device.run(0) lets that WebViewActivity
        // start.
        assertTrue(InitConfigManager.getInstance().showRealNameAuthDialog(true, null));
        Device.run(0);
        assertTrue(Device.top().getIntent().getStringExtra("url").startsWith("https://web.example//sdk_realname.html"));
        // Relaunching with null shows that each new config replaces these three settings instead
        // of keeping the previous values.
        launchWith(null);
        assertFalse(GamesSDK.getInstance().isGuestModel());
        assertFalse(InitConfigManager.getInstance().getFloatConfig().isFloatShowBBS());
        assertFalse(InitConfigManager.getInstance().showRealNameAuthDialog(true, null));
    }

    /** Failure branches: network error and sections of the wrong type leave the defaults; init still succeeds. */
    @Test
    public void failedOrBadConfigKeepsDefaults() throws Exception {
        // The config request fails, yet init reports success and the login screen opens with the
        // defaults: float shown, guest off.
        StubServer.setInitConfigFailure(true);
        launchWith(null);
        assertEquals("init success", ShadowLog.getLogsForTag(MainActivity.TAG).get(0).msg);
        assertTrue(Device.top() instanceof com.lordarel.gamessdk.activity.SDKLoginActivity);
        assertTrue(InitConfigManager.getInstance().getFloatConfig().isShowFloat());
        assertFalse(GamesSDK.getInstance().isGuestModel());
        StubServer.setInitConfigFailure(false);
        // Sections of the wrong JSON type (a string, an array) show no dialogs, while the valid
        // guestConfig after them still applies.
        launchWith("{\"updateConfig\":\"1\",\"noticeConfig\":[\"今晚维护\"],\"guestConfig\":{\"showGuest\":1}}");
        assertEquals(0, shownCount(UpdateDialog.class) + shownCount(NoticeDialog.class));
        assertTrue(GamesSDK.getInstance().isGuestModel());
    }

    /** AccountImageDialog shows the account and saves its image through FileUtils; a failed save shows as failed. */
    @Test
    public void accountImageSaved() throws Exception {
        launchWith(null);
        // Built directly on the top activity, without any login.
        AccountImageDialog dialog = new AccountImageDialog(Device.top());
        dialog.show();
        // The account is set after show(); showDialog then renders and saves the image.
        dialog.setAccountInfo("yk12345678", "pw123456");
        dialog.showDialog();
        assertTrue(Device.runUntil(() -> AccountImageDialog.TIPS_ACCOUNTINFO_SAVE_OK.equals(text(dialog, "text_dialog_title")), 3000));
        assertEquals("yk12345678", text(dialog, "text_save_account_account"));
        // The success toast is a prefix, a newline and the file path, so stripping the prefix
        // leaves the path.
        File saved = new File(ShadowToast.getTextOfLatestToast().replace("图片已保存:\n", ""));
        // Saved under the app's external Pictures directory.
        assertEquals(Device.app().getExternalFilesDir(Environment.DIRECTORY_PICTURES), saved.getParentFile());
        assertTrue(saved.length() > 0);
        File pictures = saved.getParentFile();
        for (File f : pictures.listFiles()) f.delete();
        // Replacing the directory with a plain file of the same name makes the next save fail.
        assertTrue(pictures.delete() && pictures.createNewFile());
        AccountImageDialog failed = new AccountImageDialog(Device.top());
        failed.show();
        // No account is set on this one; only the error title is checked.
        failed.showDialog();
        assertTrue(Device.runUntil(() -> AccountImageDialog.TIPS_ACCOUNTINFO_SAVE_ERROR.equals(text(failed, "text_dialog_title")), 3000));
    }

    /** LogoutDialog and the confirm Dialog report the button pressed. */
    @Test
    public void confirmDialogsReportChoice() throws Exception {
        launchWith(null);
        List<String> got = new ArrayList<>();
        // Both callbacks append to one list, so the order of the three presses is checked at the
        // end.
        LogoutDialog.Callback cb = new LogoutDialog.Callback() {
            public void onConfirm() { got.add("confirm"); }
            public void onCancel() { got.add("cancel"); }
        };
        // The shown LogoutDialog is taken as the latest AlertDialog; positive means confirm and
        // negative means cancel.
        new LogoutDialog(Device.top(), cb).show();
        ((android.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(Dialog.BUTTON_POSITIVE).performClick();
        new LogoutDialog(Device.top(), cb).show();
        ((android.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(Dialog.BUTTON_NEGATIVE).performClick();
        // Lets queued callbacks run before the next dialog is shown.
        Device.run(0);
        // The SDK's own Dialog class, not android.app.Dialog; its runnable runs on the positive
        // button.
        com.lordarel.gamessdk.view.Dialog confirm = new com.lordarel.gamessdk.view.Dialog(Device.top(), () -> got.add("ok"));
        confirm.setMsg("确定吗？");
        confirm.show();
        ((android.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(Dialog.BUTTON_POSITIVE).performClick();
        // 100 ms lets the ok callback arrive before the list is compared.
        Device.run(100);
        assertEquals("[confirm, cancel, ok]", got.toString());
    }

    /** WebviewDialog loads its page, and the page's sdkCloseDialog closes it; a forced one has no close button. */
    @Test
    public void webviewDialogLoadsAndPageClosesIt() throws Exception {
        launchWith(null);
        WebviewDialog dialog = new WebviewDialog(Device.top());
        dialog.show();
        dialog.loadUrl("https://portal.example/activity.html");
        // Looked up by its layout name; shadowOf then reads what it last loaded.
        DWebView web = (DWebView) view(dialog, "webview_dialog");
        assertEquals("https://portal.example/activity.html", shadowOf(web).getLastLoadedUrl());
        assertTrue(view(dialog, "img_dialog_close").isShown());
        // Calls the page-facing sdkCloseDialog handler the way the page would, and that dismisses
        // the dialog.
        web.call("sdkCloseDialog", "{}");
        assertFalse(dialog.isShowing());
        WebviewDialog forced = new WebviewDialog(Device.top());
        // setForce(true) before show() leaves the close icon hidden.
        forced.setForce(true);
        forced.show();
        assertFalse(view(forced, "img_dialog_close").isShown());
    }

    /** SDKProgressDialog shows while a login request runs and goes when it ends. */
    @Test
    public void progressDialogDuringLogin() throws Exception {
        String name = LoginTest.newAccount("secret1");
        launchWith(null);
        Device.tap("btn_main_login");
        Device.type("et_login_account", name);
        Device.type("et_login_pwd", "secret1");
        Device.tap("btn_register");
        // Read right after the tap while the request is still running, so the latest dialog is the
        // progress dialog.
        Dialog progress = ShadowDialog.getLatestDialog();
        assertTrue(progress instanceof SDKProgressDialog);
        assertTrue(Device.runUntil(() -> Device.top() instanceof MainActivity, 5000));
        // Being back in the game means the request ended and the dialog was dismissed.
        assertFalse(progress.isShowing());
    }
}
