/*
 * Robolectric tests that drive the SDK's web pages: the pay and realname pages, the user centre,
 * pages opened by URL, link routing inside a page, the JS bridge and its error paths. Each test
 * launches the app through Device, often logs in with LoginTest's helpers, and calls an SDK entry
 * point. It then waits until WebViewActivity intents show up in Device.started and checks the
 * shadow WebView's loaded URL, headers and history, plus any intents started for other apps.
 * StubServer's init config, WebViewActivity.configReferer and the Logger switches are static and
 * outlive a test, so restore() resets them after each one.
 */
package com.lordarel.gamessdk.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Environment;
import android.os.SystemClock;
import android.util.Base64;
import android.util.Log;
import android.webkit.WebView;

import com.game.usdk.GameUSDK;
import com.game.usdk.interfaces.IData;
import com.game.usdk.listener.GameUPayListener;
import com.game.usdk.model.GameUOrder;
import com.lordarel.gamessdk.GamesSDK;
import com.lordarel.gamessdk.LoginTest;
import com.lordarel.gamessdk.callback.CallbackManager;
import com.lordarel.gamessdk.manager.PayManager;
import com.lordarel.gamessdk.model.Account;
import com.lordarel.gamessdk.model.UserInformation;
import com.lordarel.gamessdk.utils.util.ApplicationPrefUtils;
import com.lordarel.gamessdk.utils.util.CommonUtils;
import com.lordarel.gamessdk.utils.util.Logger;
import com.lordarel.gamessdk.utils.util.ResourceMan;
import com.taldario.androidegret.MainActivity;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowInstrumentation;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import stub.Device;
import stub.StubServer;
import wendu.dsbridge.DWebView;

@RunWith(RobolectricTestRunner.class)
public class WebTest {
    /**
     * Read once per test instance, before the test body runs, so it holds the referer in force
     * when the test starts; restore() writes it back and jsErrors checks that bridge calls with no
     * arguments leave it as it was.
     */
    private final String referer = WebViewActivity.configReferer;

    /**
     * Runs after every test: clears the init config pay() sets, undoes the referer that
     * sdkSetReferer changes in jsBridge, and resets the Logger switches that sdkLogSetting changes
     * there, since all of these are static and would leak into later tests.
     */
    @After
    public void restore() {
        StubServer.setInitConfig(null);
        WebViewActivity.configReferer = referer;
        Logger.setDebug(true);
        Logger.setDebugLevel(Log.ASSERT);
    }

    /** A new player logs in through the login views (LoginTest's helpers); returns the game's activity. */
    private static Activity login() throws Exception {
        // Makes a fresh account with the password and logs in with it, then allows up to 5000 ms
        // for the game's MainActivity to come back on top.
        LoginTest.login(LoginTest.newAccount("secret1"), "secret1");
        assertTrue(Device.runUntil(() -> Device.top() instanceof MainActivity, 5000));
        return Device.top();
    }

    private static Activity game() {
        // The cast assumes GameUSDK was given an Activity as its context; every caller here uses
        // it as the game screen that SDK calls start from.
        return (Activity) GameUSDK.getInstance().getContext();
    }

    /** The intents that opened WebViewActivity, in order. */
    private static List<Intent> pages() {
        List<Intent> pages = new ArrayList<>();
        // Intents with no component, such as the ACTION_VIEW ones sent to other apps, are skipped,
        // so the page count stays right after routing to WeChat or Alipay.
        for (Intent i : Device.started) {
            if (i.getComponent() != null && i.getComponent().getClassName().equals(WebViewActivity.class.getName())) pages.add(i);
        }
        return pages;
    }

    private static boolean pagesOpen(int n) throws Exception {
        // Needs exactly n pages, not at least n, so an extra page fails the check too; pay()
        // relies on this to prove the second pay call opened nothing.
        return Device.runUntil(() -> pages().size() == n && Device.top() instanceof WebViewActivity, 3000);
    }

    /** The WebView of the page on top. */
    private static DWebView web() {
        // Looks up "sdk_webview" by resource name on the top activity; the cast only holds while a
        // WebViewActivity is on top.
        return (DWebView) Device.top().findViewById(ResourceMan.getResourceId(Device.top(), "sdk_webview"));
    }

    private static boolean route(WebView web, String url) {
        // Calls the page's WebViewClient directly, as the WebView would on a link; true means
        // WebViewActivity dealt with the URL itself, false lets the WebView load it.
        return shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, url);
    }

    /** The last intent started, for another app or not. */
    private static Intent lastStarted() throws Exception {
        // The 50 ms run lets posted startActivity calls finish first; this throws if nothing has
        // been started yet.
        Device.run(50);
        return Device.started.get(Device.started.size() - 1);
    }

    private static String logged(String tag) {
        // Joins every message logged under the tag with newlines, so contains() checks search the
        // whole log, not just the last line.
        return ShadowLog.getLogsForTag(tag).stream().map(l -> l.msg).collect(Collectors.joining("\n"));
    }

    /** The game's pay opens the order page (landscape: pagestyle 2) and, 1 s later, the realname page the config asks for. */
    @Test
    @Config(qualifiers = "land")
    public void pay() throws Exception {
        // Realname is due before pay and forced, but not on login, so the login in this test opens
        // no page of its own.
        StubServer.setInitConfig("{\"realnameConfig\":{\"showOnLogin\":0,\"showBeforePay\":1,\"isForceOnPay\":1}}");
        Device.launch();
        login();
        GameUOrder order = new GameUOrder();
        order.setCpOrderId("A1");
        order.setMoney(6);
        order.setProductName("gems");
        order.setServerId("s1");
        order.setRoleId("r1");
        order.setRoleName("hero");
        order.setExt("x");
        final int[] paid = new int[1];
        GameUPayListener listener = new GameUPayListener() {
            public void onSuccess() { paid[0]++; }
            public void onFail(int code, String msg) { paid[0] = code; }
        };
        // With lastClickTime at 0, the first pay passes the 800 ms repeat check however early the
        // restarted clock reads.
        GamesSDK.lastClickTime = 0; // a new process starts with no earlier pay; the fake clock restarts per test
        long payTime = SystemClock.uptimeMillis();
        GameUSDK.getInstance().pay(game(), order, listener);
        GameUSDK.getInstance().pay(game(), order, listener); // within 800 ms: dropped
        assertTrue(pagesOpen(1));
        // Expected order URL: the order's fields in payData, the token saved under app_pst at
        // login as passport, the activation code as clientid, and pagestyle=2 because the test
        // runs in landscape.
        String payData = "order_no=A1&money=6&subject=gems&sid=s1&actor_id=r1&actor_name=hero&ext=x";
        String url = "https://sdk-api.example/index.php?c=order&payData=" + URLEncoder.encode(payData, "UTF-8")
                + "&game_id=1001&c_game_id=2001&passport=" + ApplicationPrefUtils.getString(game(), "app_pst", "")
                + "&clientid=" + UserInformation.getInstance().getData_activation_code() + "&appstyle=4&pagestyle=2";
        assertEquals(url, shadowOf(web()).getLastLoadedUrl());
        // The second page is the realname page, since the config set showBeforePay.
        assertTrue(pagesOpen(2));
        assertTrue(SystemClock.uptimeMillis() - payTime >= 1000);
        assertEquals(CommonUtils.appendParams2WebUrl(game(), "https://web.example//sdk_realname.html"), shadowOf(web()).getLastLoadedUrl());
        // isForce comes from isForceOnPay=1 in the config.
        assertTrue(pages().get(1).getBooleanExtra("isForce", false));
        CallbackManager.getInstance().getCallback(5).onSuccess(10000, new Bundle()); // the page's result
        // onSuccess counts up, so 1 means one success; onFail would have stored its code instead,
        // and a second success would give 2.
        assertEquals(1, paid[0]);
    }

    /** The user centre pages open with the player's token; without a token only the toast shows. */
    @Test
    public void userCentre() throws Exception {
        // Before any login, openUserCenter only shows the toast and opens no page; pagesOpen(1)
        // later proves that.
        Device.launch();
        GamesSDK.getInstance().openUserCenter(game(), 1);
        assertEquals("请先登录", ShadowToast.getTextOfLatestToast());
        login();
        String[] page = {"user", "gift", "service"};
        // Type 1 goes through GameUSDK's feature call and types 2 and 3 call GamesSDK directly;
        // page type-1 in started order belongs to each type, and page[] gives its c= value.
        for (int type = 1; type <= 3; type++) {
            if (type == 1) GameUSDK.getInstance().performFeature(IData.FEATURE_USERCENTER); // through the plugin
            else GamesSDK.getInstance().openUserCenter(game(), type);
            assertTrue(pagesOpen(type));
            String url = pages().get(type - 1).getStringExtra("url");
            assertEquals(CommonUtils.getFloatViewURL(game(), type), url);
            assertTrue(url.startsWith("https://sdk.games-portal.example/index.php?c=" + page[type - 1] + "&"));
            // The token is bounded by & on both sides, so a longer token that only begins with it
            // would not match.
            assertTrue(url.contains("&user_token=" + ApplicationPrefUtils.getString(game(), "app_pst", "") + "&"));
            assertEquals(url, shadowOf(web()).getLastLoadedUrl());
        }
    }

    /** LsLoadUrl and PayManager.goPay open their URL in WebViewActivity. */
    @Test
    public void lsLoadUrlAndGoPay() throws Exception {
        Device.launch();
        Bundle portrait = new Bundle();
        portrait.putInt("pagestyle", 1);
        GamesSDK.getInstance().lsLoadUrl(game(), "https://portal.example/activity.html", "活动", portrait);
        assertTrue(pagesOpen(1));
        assertEquals("https://portal.example/activity.html", shadowOf(web()).getLastLoadedUrl());
        assertEquals("活动", pages().get(0).getStringExtra("title"));
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, Device.top().getRequestedOrientation());
        // goPay needs no login; its page gets the title 客户端储值 and is treated as a pay page.
        PayManager.getInstance().goPay("https://apsdk.sdk-vendor.example/pay?order=A1");
        assertTrue(pagesOpen(2));
        assertEquals("https://apsdk.sdk-vendor.example/pay?order=A1", shadowOf(web()).getLastLoadedUrl());
        assertEquals("客户端储值", pages().get(1).getStringExtra("title"));
    }

    /** A page loads its URL (pay pages with the Referer), follows its links, goes back through them, then closes. */
    @Test
    public void webPage() throws Exception {
        Device.launch();
        PayManager.getInstance().goPay("https://apsdk.sdk-vendor.example/pay?order=A1");
        assertTrue(pagesOpen(1));
        DWebView web = web();
        // A pay page is loaded with the Referer header set to configReferer.
        assertEquals(WebViewActivity.configReferer, shadowOf(web).getLastAdditionalHttpHeaders().get("Referer"));
        shadowOf(web).pushEntryToHistory(shadowOf(web).getLastLoadedUrl());   // the pages the device showed
        assertTrue(route(web, "https://apsdk.sdk-vendor.example/pay/wx?order=A1&pagestyle=0"));
        shadowOf(web).pushEntryToHistory(shadowOf(web).getLastLoadedUrl());
        assertEquals("https://apsdk.sdk-vendor.example/pay/wx?order=A1&pagestyle=0", shadowOf(web).getLastLoadedUrl());
        assertEquals(WebViewActivity.configReferer, shadowOf(web).getLastAdditionalHttpHeaders().get("Referer"));
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, Device.top().getRequestedOrientation());
        // With two history entries, the first back press goes back inside the WebView rather than
        // closing the page.
        Device.top().onBackPressed();
        assertEquals(1, shadowOf(web).getGoBackInvocations());
        // With nothing left to go back to, back closes the page and the WebView is destroyed.
        Device.top().onBackPressed();
        assertTrue(Device.runUntil(() -> !(Device.top() instanceof WebViewActivity), 2000));
        assertTrue(shadowOf(web).wasDestroyCalled());
    }

    /** WebViewActivity's routing: sq_new=1, sq_out=1, weixin:, alipay(s):, other schemes, missing apps. */
    @Test
    public void pageRouting() throws Exception {
        Device.launch();
        // An empty title and a null bundle are accepted; this page is not a pay page.
        GamesSDK.getInstance().lsLoadUrl(game(), "https://portal.example/a.html", "", null);
        assertTrue(pagesOpen(1));
        WebView web = web();
        assertNull(shadowOf(web).getLastAdditionalHttpHeaders()); // not a pay page: no Referer
        // An empty URL is not handled, so the WebView would load it itself.
        assertFalse(route(web, ""));
        // sq_new=1: a new page with the pagestyle; backclose=1 closes this one when the player comes back
        assertTrue(route(web, "https://portal.example/b.html?sq_new=1&pagestyle=1&backclose=1&id=7"));
        assertTrue(pagesOpen(2));
        String url = pages().get(1).getStringExtra("url");
        // sq_new and backclose are taken out of the new page's URL and the other parameters stay;
        // pagestyle goes into an intent extra instead.
        assertTrue(url.startsWith("https://portal.example/b.html?") && url.endsWith("&id=7") && !url.matches(".*(sq_new|backclose)=1.*"));
        assertEquals(1, pages().get(1).getIntExtra("pagestyle", -1));
        // Back on the new page closes it, and backclose=1 closes the page beneath, so no
        // WebViewActivity is left on top.
        Device.top().onBackPressed();
        assertTrue(Device.runUntil(() -> !(Device.top() instanceof WebViewActivity), 2000));
        // sq_out=1 and app schemes: ACTION_VIEW for other apps
        GamesSDK.getInstance().lsLoadUrl(game(), "https://portal.example/a.html", "", null);
        assertTrue(pagesOpen(3));
        web = web();
        // sq_out=1 is cut from the query, leaving "c.html?&id=8"; app scheme URLs are passed on
        // unchanged.
        String[][] routes = {{"https://portal.example/c.html?sq_out=1&id=8", "https://portal.example/c.html?&id=8"},
                {"alipays://platformapi/startapp?id=9", "alipays://platformapi/startapp?id=9"},
                {"mqqwpa://im/chat?uin=1", "mqqwpa://im/chat?uin=1"},
                {"weixin://wap/pay?id=10", "weixin://wap/pay?id=10"}};
        for (String[] r : routes) {
            assertTrue(route(web, r[0]));
            // Each lastStarted() call runs the looper for 50 ms first; the second call reads the
            // same last intent.
            assertEquals(Intent.ACTION_VIEW, lastStarted().getAction());
            assertEquals(r[1], lastStarted().getDataString());
        }
        Activity page = Device.top();
        // Once a weixin URL has been routed, pausing and resuming the page finishes it.
        ShadowInstrumentation.getInstrumentation().callActivityOnPause(page); // to WeChat and back
        ShadowInstrumentation.getInstrumentation().callActivityOnResume(page);
        assertTrue(page.isFinishing());
        Device.run(50);
        // no app for the scheme: a toast and the page closes
        shadowOf(Device.app()).checkActivities(true);
        // weixin gets its own message; any other scheme gets the general one with the scheme in
        // brackets.
        String[][] missing = {{"weixin://wap/pay?id=11", "请先安装微信"}, {"mqqwpa://im/chat?uin=2", "请安装相关应用 [mqqwpa]"}};
        for (String[] m : missing) {
            GamesSDK.getInstance().lsLoadUrl(game(), "https://portal.example/a.html", "", null);
            // runUntil stands in for pagesOpen here because the page count keeps rising between
            // rounds.
            assertTrue(Device.runUntil(() -> Device.top() instanceof WebViewActivity, 3000));
            assertTrue(route(web(), m[0]));
            assertEquals(m[1], ShadowToast.getTextOfLatestToast());
            assertTrue(Device.top().isFinishing());
            // Lets the finishing page close before the next round opens a new one.
            Device.run(50);
        }
    }

    /** A page calls every bridge method through the DWebView, as a page does. */
    @Test
    public void jsBridge() throws Exception {
        Device.launch();
        login();
        // The user centre page has the bridge, and logging in first gives the token and user that
        // the sync calls below update.
        GamesSDK.getInstance().openUserCenter(game(), 1);
        assertTrue(pagesOpen(1));
        Activity page = Device.top();
        DWebView web = web();
        web.call("sdkToast", "{\"msg\":\"你好\"}");
        assertEquals("你好", ShadowToast.getTextOfLatestToast());
        // sdkCopy trims the text: " CODE123 " is copied as "CODE123".
        web.call("sdkCopy", "{\"msg\":\" CODE123 \"}");
        assertEquals("CODE123", ((ClipboardManager) page.getSystemService(Context.CLIPBOARD_SERVICE)).getText().toString());
        assertEquals("已复制到剪贴板", ShadowToast.getTextOfLatestToast());
        // Changes the static referer that later pay pages send; restore() undoes it.
        web.call("sdkSetReferer", "{\"referer\":\"https://pay.example\"}");
        assertEquals("https://pay.example", WebViewActivity.configReferer);
        JSONObject app = new JSONObject(web.call("sdkGetAppInfo", "{}"));
        // appid is the same game id, 1001, that appears as game_id in the pay URL.
        assertEquals("1001", app.getString("appid"));
        assertEquals(UserInformation.getInstance().getData_activation_code(), app.getString("clientid"));
        // The device info is Base64 of pipe-separated KEY=value fields; only its start, the
        // package field and its end are checked.
        String device = new String(Base64.decode(web.call("getDeviceInfo", "{}"), Base64.NO_WRAP));
        assertTrue(device.startsWith("IC=1|") && device.contains("|PN=com.taldario.androidegret|") && device.endsWith("|SDK_RF=h5_test|SDK_RFP=|SDK_ADP="));
        assertEquals(web.call("getDeviceInfo", "{}"), web.call("sdkGetDeviceInfo", "{}"));
        web.call("sdkSyncToken", "{\"token\":\"t1\"}");
        assertEquals("t1", ApplicationPrefUtils.getString(page, "app_pst", ""));
        // One call updates the token, show_account, the first saved account with its password, and
        // the logged-in user's login name.
        web.call("sdkSyncAccount", "{\"token\":\"t2\",\"account\":\"renamed\",\"pwd\":\"p2\"}");
        assertEquals("t2/renamed", ApplicationPrefUtils.getString(page, "app_pst", "") + "/" + ApplicationPrefUtils.getString(page, "show_account", ""));
        Account saved = ApplicationPrefUtils.getAccounts(page).get(0);
        assertEquals("renamed/p2", saved.getAccount() + "/" + saved.getPwd());
        assertEquals("renamed", UserInformation.getInstance().getmUser().getLogin_account());
        // Opens the launch activity of the named package, here the game's own.
        web.call("sdkOpenApp", "{\"app\":\"com.taldario.androidegret\"}");
        assertEquals(MainActivity.class.getName(), shadowOf(Device.app()).getNextStartedActivity().getComponent().getClassName());
        assertEquals("{\"img_fuli\":\"https://api.example/img/welfare.png\",\"img_share\":\"https://api.example/img/share.png\"}",
                web.call("sdkGetActivityInfo", "{}").replace("\\/", "/"));
        web.call("sdkClearWeb", "{}");
        // sdkClearWeb clears the cache including disk files.
        assertTrue(shadowOf(web).wasClearCacheCalled() && shadowOf(web).didClearCacheIncludeDiskFiles());
        web.call("sdkReload", "{}");
        assertEquals(1, shadowOf(web).getReloadInvocations());
        // The download runs in the background; the file is named after the URL's last segment in
        // the external Pictures folder, so the test waits on the success log, then checks one
        // request reached the server and the file decodes as an image.
        web.call("sdkSaveImage", "{\"url\":\"https://api.example/img/qr.png\"}");
        File image = new File(page.getExternalFilesDir(Environment.DIRECTORY_PICTURES), "qr.png");
        assertTrue(Device.runUntil(() -> logged(Logger.TAG).contains("download success! filePath:" + image.getPath()), 3000));
        assertEquals(1, StubServer.received("api.example/img/qr.png").size());
        assertTrue(BitmapFactory.decodeFile(image.getPath()) != null);
        // A non-web scheme goes to other apps with ACTION_VIEW; an https URL opens a new page
        // instead.
        web.call("sdkOpenView", "{\"url\":\"weixin://dl/business\"}");
        assertEquals("weixin://dl/business", lastStarted().getDataString());
        web.call("sdkOpenView", "{\"url\":\"https://portal.example/news.html\"}");
        assertTrue(pagesOpen(2));
        assertEquals("https://portal.example/news.html", shadowOf(web()).getLastLoadedUrl());
        // At level INFO, debug messages are dropped and info messages logged.
        web.call("sdkLogSetting", "{\"open\":1,\"level\":" + Log.INFO + "}");
        Logger.d("hidden");
        Logger.i("shown");
        assertTrue(logged(Logger.TAG).contains("shown") && !logged(Logger.TAG).contains("hidden"));
        // Closes the first page; the news page stays on top.
        web.call("sdkCloseBox", "{}");
        assertTrue(page.isFinishing());
        // Called on the news page, which is now on top: it returns to the game and shows the
        // logout dialog; confirming leads to the login screen with the session and token cleared.
        web().call("sdkChangeAccount", "{}"); // from the news page: the logout dialog, then back to the login screen
        assertTrue(Device.runUntil(() -> Device.top() instanceof MainActivity, 2000));
        ((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue(Device.runUntil(() -> Device.top() instanceof SDKLoginActivity, 2000));
        assertFalse(UserInformation.getInstance().isLogin() || ApplicationPrefUtils.getString(game(), "app_pst", "").length() > 0);
    }

    /** JsApi's error paths: missing arguments, unknown app, missing image, and calls made when no one is logged in. */
    @Test
    public void jsErrors() throws Exception {
        Device.launch();
        GamesSDK.getInstance().lsLoadUrl(game(), "https://portal.example/a.html", "", null);
        assertTrue(pagesOpen(1));
        Activity page = Device.top();
        DWebView web = web();
        int toasts = ShadowToast.shownToastCount();
        // With empty arguments, none of these four calls acts: no toast, no clipboard, the referer
        // unchanged and no new page.
        for (String method : new String[]{"sdkToast", "sdkCopy", "sdkSetReferer", "sdkOpenView"}) {
            web.call(method, "{}");
        }
        Device.run(50);
        assertEquals(toasts, ShadowToast.shownToastCount());
        assertFalse(((ClipboardManager) page.getSystemService(Context.CLIPBOARD_SERVICE)).hasPrimaryClip());
        assertEquals(referer, WebViewActivity.configReferer);
        assertEquals(1, pages().size());
        // A package that is not installed gives a toast naming it.
        web.call("sdkOpenApp", "{\"app\":\"com.example.none\"}");
        assertEquals("应用不存在[com.example.none]", ShadowToast.getTextOfLatestToast());
        web.call("sdkSaveImage", "{\"url\":\"https://api.example/img/none.gif\"}");
        // A failed download is only logged, with its URL.
        assertTrue(Device.runUntil(() -> logged(Logger.TAG).contains("downloadImage failed: https://api.example/img/none.gif"), 3000));
        assertFalse(new File(page.getExternalFilesDir(Environment.DIRECTORY_PICTURES), "none.png").exists());
        // not logged in: the account is still kept (no ball to relabel); change account fails with -10003
        web.call("sdkSyncAccount", "{\"account\":\"guest1\",\"pwd\":\"p\"}");
        assertEquals("guest1", ApplicationPrefUtils.getAccounts(page).get(0).getAccount());
        web.call("sdkChangeAccount", "{}");
        // Change account leaves the page even without a login; confirming the dialog then fails in
        // GameUSDK with code -10003, which it logs.
        assertTrue(Device.runUntil(() -> !(Device.top() instanceof WebViewActivity), 2000));
        ((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Device.run(50);
        assertTrue(logged("GameUSDK").contains("back to login view failed, code:-10003"));
    }
}
