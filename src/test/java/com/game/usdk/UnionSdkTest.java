/*
 * Robolectric tests that drive the game through GameUSDK and HttpTask, and check what reaches the
 * listeners, which pages open and what the server receives. Most tests launch the app with
 * stub.Device and log in through LoginTest's helpers. They then call one GameUSDK job and wait
 * with Device.runUntil for a listener or a change of top activity. A single Told object records
 * the last outcome of any listener type as a string, so each expectation is one string comparison.
 * StubServer's init config and online frequency are shared static settings, reset after each test
 * so one test's values do not reach the next.
 */
package com.game.usdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.net.Uri;
import android.webkit.WebView;

import com.game.usdk.interfaces.IData;
import com.game.usdk.listener.GameUExitListener;
import com.game.usdk.listener.GameUInitListener;
import com.game.usdk.listener.GameULoginListener;
import com.game.usdk.listener.GameULogoutListener;
import com.game.usdk.listener.GameUPayListener;
import com.game.usdk.model.GameUOrder;
import com.game.usdk.model.GameUser;
import com.game.usdk.plugin.GameUProxyPay;
import com.game.usdk.plugin.GameUProxyUser;
import com.game.usdk.xutils.http.Callback;
import com.game.usdk.xutils.http.GameSDKCallback;
import com.game.usdk.xutils.http.HttpTask;
import com.lordarel.gamessdk.IGameSDK;
import com.lordarel.gamessdk.LoginTest;
import com.lordarel.gamessdk.activity.SDKLoginActivity;
import com.lordarel.gamessdk.activity.WebViewActivity;
import com.lordarel.gamessdk.utils.util.ApplicationPrefUtils;
import com.lordarel.gamessdk.utils.util.CommonUtils;
import com.taldario.androidegret.MainActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;

import stub.Device;
import stub.StubServer;

/**
 * Robolectric supplies the Android classes and the shadows used here (shadowOf, ShadowLog,
 * ShadowToast, ShadowDialog) on the JVM.
 */
@RunWith(RobolectricTestRunner.class)
public class UnionSdkTest {

    /** Every listener the game hands to GameUSDK and HttpTask: keeps the last outcome told. */
    static class Told implements GameUInitListener, GameULoginListener, GameULogoutListener, GameUExitListener,
            GameUPayListener, GameSDKCallback, Callback {
        /**
         * Null until a callback fires; told() polls for non-null, so tests set it back to null
         * before reusing the same object.
         */
        String last;
        public void onSuccess() { last = "success"; }
        public void onSuccess(GameUser user) { last = "success " + user.getUname(); }
        /**
         * Shared by the init, login, logout, exit and pay failures; a cancelled logout, for
         * example, records "fail -10005 logout cancel!".
         */
        public void onFail(int code, String msg) { last = "fail " + code + " " + msg; }
        /**
         * GameSDKCallback success: data is the reply's data part, for example {"frequency":45}
         * with msg "ok".
         */
        public void onSuccess(String data, String msg) { last = "success " + data + " " + msg; }
        public void onError(int code, String msg) { last = "error " + code + " " + msg; }
        public void onNetError(String errorMsg) { last = "net " + errorMsg; }
        /**
         * Callback receives the raw reply; postJson outcomes land here unchanged.
         */
        public void callback(String response) { last = response; }
    }

    /**
     * Puts back the default init config (null) and frequency 60 that the other tests expect.
     */
    @After
    public void resetServer() {
        StubServer.setInitConfig(null);
        StubServer.setOnlineFrequency(60);
    }

    /** A new account, logged in on the login views the game opened: ends when the login screen is left. */
    private static String login() throws Exception {
        // The 5-second wait asserts, so a refused login fails the test here rather than later; the
        // same password is used both to create the account and to log in.
        String name = LoginTest.newAccount("secret8");
        Device.launch();
        LoginTest.login(name, "secret8");
        assertTrue(Device.runUntil(() -> !(Device.top() instanceof SDKLoginActivity), 5000));
        return name;
    }

    /** The URL the web page now on top loaded; then the player leaves it with back. */
    private static String openedPage() throws Exception {
        // Coming back to MainActivity matters, because each following performFeature call expects
        // a new WebViewActivity on top.
        assertTrue(Device.runUntil(() -> Device.top() instanceof WebViewActivity, 3000));
        String url = shadowOf((WebView) Device.find("sdk_webview")).getLastLoadedUrl();
        Device.top().onBackPressed();
        assertTrue(Device.runUntil(() -> Device.top() instanceof MainActivity, 3000));
        return url;
    }

    private static boolean told(Told listener) throws Exception {
        // True once the listener recorded anything within 5 seconds; it does not check which
        // outcome that was.
        return Device.runUntil(() -> listener.last != null, 5000);
    }

    /** Init and login reach the game SDK, the game user is kept; logout and exit are told. */
    @Test
    public void userJobsReachTheGameSdk() throws Exception {
        String name = login();
        // The first game log line shows that init succeeded before login.
        assertEquals("init success", ShadowLog.getLogsForTag(MainActivity.TAG).get(0).msg);
        GameUser user = GameUSDK.getInstance().getGameUser();
        assertEquals(name, user.getUname());
        // uid must be all digits and the same string as puid.
        assertTrue(user.getUid().matches("\\d+") && user.getUid().equals(user.getPuid()));
        // The game user's token is the one the SDK stored under app_pst.
        assertEquals(ApplicationPrefUtils.getString(Device.app(), "app_pst", ""), user.getToken());

        Activity game = Device.top();
        Told logout = new Told();
        GameUSDK.getInstance().logout(game, logout);
        // The negative button cancels: the listener gets -10005 and the user stays logged in.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        assertTrue(told(logout));
        assertEquals("fail -10005 logout cancel!", logout.last);
        assertEquals(name, GameUSDK.getInstance().getGameUser().getUname());

        // Reset so that told() waits for the second logout's outcome, not the first one's.
        logout.last = null;
        GameUSDK.getInstance().logout(game, logout);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue(told(logout));
        assertEquals("success", logout.last);
        // Confirming empties the user's uid and removes the stored token.
        assertEquals("", GameUSDK.getInstance().getGameUser().getUid());
        assertEquals("", ApplicationPrefUtils.getString(game, "app_pst", ""));

        Told exit = new Told();
        GameUSDK.getInstance().exit(game, exit);
        // No wait here: exit is expected to report success before it returns.
        assertEquals("success", exit.last);
    }

    /** Each feature opens its game SDK page; what the game SDK lacks opens nothing and is not supported. */
    @Test
    public void performFeatureOpensTheMatchingPage() throws Exception {
        // realnameConfig with showOnLogin 1 makes the realname page open right after login;
        // floatConfig supplies the BBS URL used below.
        StubServer.setInitConfig("{\"realnameConfig\":{\"showOnLogin\":1,\"realnameUrl\":\"https://web.example/rn.html\"},"
                + "\"floatConfig\":{\"bbsUrl\":\"https://portal.example/bbs.html\"}}");
        login();
        assertTrue(openedPage().startsWith("https://web.example/rn.html?")); // shown at login as configured
        Activity game = Device.top();
        GameUSDK sdk = GameUSDK.getInstance();
        sdk.performFeature(IData.FEATURE_USERCENTER);
        // The expected URLs come from CommonUtils itself, so this checks that each feature routes
        // to the right page, not the URL format.
        assertEquals(CommonUtils.getFloatViewURL(game, IGameSDK.USER_CENTER_TYPE_USER), openedPage());
        sdk.performFeature(IData.FEATURE_GIFT);
        assertEquals(CommonUtils.getFloatViewURL(game, IGameSDK.USER_CENTER_TYPE_GIFT), openedPage());
        sdk.performFeature(IData.FEATURE_REALNAME_AUTH);
        // The realname and BBS pages are the configured URLs with CommonUtils' web params
        // appended.
        assertEquals(CommonUtils.appendParams2WebUrl(game, "https://web.example/rn.html"), openedPage());
        sdk.performFeature(IData.FEATURE_BBS);
        assertEquals(CommonUtils.appendParams2WebUrl(game, "https://portal.example/bbs.html"), openedPage());

        // Device.started records each started intent, so an unchanged count after 300 ms means
        // FEATURE_PROTECT opened nothing.
        int opened = Device.started.size();
        sdk.performFeature(IData.FEATURE_PROTECT);
        Device.run(300);
        assertEquals(opened, Device.started.size());
        // isSupport answers by feature name string; of the three names asked, only
        // realNameRegister is expected true.
        assertFalse(sdk.isSupport("postGiftCode"));
        assertFalse(sdk.isSupport("queryAntiAddiction"));
        assertTrue(sdk.isSupport("realNameRegister"));
    }

    /** Pay opens the game SDK's order page with the order as its payData. */
    @Test
    public void payOpensTheOrderPage() throws Exception {
        login();
        // The fields include a space, an ampersand, non-ASCII text and '=', so the encoding round
        // trip through payData is exercised.
        GameUOrder order = new GameUOrder();
        order.setCpOrderId("cp-8001");
        order.setMoney(6.0);
        order.setProductName("60 钻石 & 礼包");
        order.setServerId("s3");
        order.setRoleId("r77");
        order.setRoleName("勇者");
        order.setExt("a=b");
        GameUSDK.getInstance().pay(Device.top(), order, new Told());

        Uri page = Uri.parse(openedPage());
        // Only scheme, host and path are compared; the query carries passport and payData, which
        // are checked next.
        assertEquals("https://sdk-api.example/index.php", page.getScheme() + "://" + page.getHost() + page.getPath());
        assertEquals(GameUSDK.getInstance().getGameUser().getToken(), page.getQueryParameter("passport"));
        // payData is itself an encoded query string, and prefixing '?' lets Uri parse it. Money
        // 6.0 is expected to come out as 6.
        Uri payData = Uri.parse("?" + page.getQueryParameter("payData"));
        assertEquals("cp-8001/6/60 钻石 & 礼包/s3/r77/勇者/a=b", payData.getQueryParameter("order_no") + "/"
                + payData.getQueryParameter("money") + "/" + payData.getQueryParameter("subject") + "/"
                + payData.getQueryParameter("sid") + "/" + payData.getQueryParameter("actor_id") + "/"
                + payData.getQueryParameter("actor_name") + "/" + payData.getQueryParameter("ext"));
    }

    /** Without plugins: pay only toasts, user calls only log; no page opens, no listener is told. */
    @Test
    public void withoutPluginsTheProxiesOnlyToastOrLog() throws Exception {
        Device.launch();
        // After launch, GameUSDK's context is cast to Activity and used as the game.
        Activity game = (Activity) GameUSDK.getInstance().getContext();
        // Clearing both plugins after launch leaves GameUSDK routing calls to proxies with nothing
        // behind them.
        GameUProxyPay.getInstance().setPayPlugin(null);
        GameUProxyUser.getInstance().setUserPlugin(null);
        int opened = Device.started.size();
        // Cleared so that the log count below covers only these calls.
        ShadowLog.clear();
        Told told = new Told();

        GameUSDK.getInstance().pay(game, new GameUOrder(), told);
        assertEquals("[PAY] plugin未配置，请检查", ShadowToast.getTextOfLatestToast());
        GameUSDK.getInstance().login(game, told);
        GameUSDK.getInstance().logout(game, told);
        GameUSDK.getInstance().exit(game, told);
        GameUSDK.getInstance().performFeature(IData.FEATURE_USERCENTER);
        Device.run(300);
        assertNull(told.last);
        assertEquals(opened, Device.started.size());
        // The four calls login, logout, exit and performFeature each log one line under
        // GameUProxyUser.TAG.
        assertEquals(4, ShadowLog.getLogsForTag(GameUProxyUser.TAG).size());
        // isSupport also answers false once the user plugin is gone.
        assertFalse(GameUSDK.getInstance().isSupport("realNameRegister"));
    }

    /** OK code -> data and msg, other code -> code and msg, no server -> net error; postJson gives the raw outcome. */
    @Test
    public void httpTaskTellsEachOutcome() throws Exception {
        Activity game = Device.launch();
        // The frequency the server will return; the OK case expects it back as 45.
        StubServer.setOnlineFrequency(45);
        HashMap<String, String> params = new HashMap<>();
        params.put("a", "frequency");
        Told ok = new Told();
        // The one-argument constructor shows a ProgressDialog while the request runs and dismisses
        // it when the request ends.
        new HttpTask<String>(game).get("https://collect.sdk.example/controller/online.php", params, ok);
        Dialog loading = ShadowDialog.getLatestDialog();
        assertTrue(loading instanceof ProgressDialog && loading.isShowing());
        assertTrue(told(ok));
        assertEquals("success {\"frequency\":45} ok", ok.last);
        assertFalse(loading.isShowing());

        params.put("sign", "bad");
        Told other = new Told();
        // With sign "bad" the server answers with code 0, which goes to onError together with its
        // msg.
        new HttpTask<String>(game, false, true).post("http://api.example/index.php?c=android_sdk", params, other);
        assertTrue(told(other));
        assertEquals("error 0 sign error", other.last);

        Told none = new Told();
        // Hosts under the reserved .invalid domain never resolve, so there is no reply and
        // onNetError gets a message naming the host.
        new HttpTask<String>(game, false, true).post("http://nowhere.invalid/index.php", params, none);
        assertTrue(told(none));
        assertTrue(none.last, none.last.startsWith("net ") && none.last.contains("nowhere.invalid"));

        Told raw = new Told();
        // postJson hands Callback a wrapper JSON: result holds the server reply as a string, and
        // succ tells whether the request went through.
        new HttpTask<String>(game, false, true).postJson("http://collect.example/controller/pt.php", "{\"k\":1}", raw);
        assertTrue(told(raw));
        assertEquals("{\"result\":\"{\\\"code\\\":1,\\\"msg\\\":\\\"ok\\\"}\",\"succ\":true}", raw.last);
        Told down = new Told();
        // Nothing listens on loopback port 1, so the wrapper reports succ false; no error method
        // is called.
        new HttpTask<String>(game, false, true).postJson("http://127.0.0.1:1/", "{}", down);
        assertTrue(told(down));
        assertTrue(down.last, down.last.contains("\"succ\":false"));
    }
}
