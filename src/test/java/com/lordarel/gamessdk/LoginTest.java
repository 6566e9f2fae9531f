/*
 * Robolectric tests of the login screens: account, register, phone, guest, automatic and
 * saved-account login, logout, returning to login, and the help pages. Player actions go through
 * Device.tap and Device.type on views found by resource name. Outcomes are read from the game's
 * MainActivity log, toasts, stored preferences and the requests StubServer received. The public
 * static helpers newAccount, login, playing and unique are also used by the other test classes, so
 * changing them changes those tests too. newAccount registers straight on the login server with
 * HttpUtils, so each test gets a fresh name and no test depends on another's accounts.
 */
package com.lordarel.gamessdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.game.usdk.GameUSDK;
import com.game.usdk.xutils.tools.net.HttpUtils;
import com.lordarel.gamessdk.activity.SDKLoginActivity;
import com.lordarel.gamessdk.activity.WebViewActivity;
import com.lordarel.gamessdk.floatview.FloatViewManager;
import com.lordarel.gamessdk.model.Account;
import com.lordarel.gamessdk.model.UserInformation;
import com.lordarel.gamessdk.utils.util.ApplicationPrefUtils;
import com.lordarel.gamessdk.utils.util.CommonUtils;
import com.lordarel.gamessdk.utils.util.ResourceMan;
import com.taldario.androidegret.MainActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import stub.Device;
import stub.StubServer;
import wendu.dsbridge.DWebView;

/** The login screens and account features, played through MainActivity against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {
    /**
     * Added to the time-based number so that two calls in the same microsecond still give
     * different names.
     */
    private static int counter;

    /**
     * Some tests here change the init config, guestPlay for one; this puts the default back.
     */
    @After
    public void resetServer() {
        StubServer.setInitConfig(null);
    }

    public static String newAccount(String pwd) throws Exception {
        // Registers "player" plus eight digits with the given password and returns the name; the
        // server's reply is not checked.
        String name = "player" + unique();
        ask("api-register&a=act_register", name, pwd);
        return name;
    }

    /** A request made straight to the login server (not through the app); the reply body. */
    static String ask(String action, String name, String pwd) throws Exception {
        // Starts the server first, since newAccount runs before any Device.launch.
        StubServer.start();
        Map<String, String> form = new HashMap<>();
        form.put("login_account", name);
        // Encrypted with the SDK's own encryptPwd, so a later login in the app with the plain
        // password matches the account.
        form.put("password", CommonUtils.encryptPwd(pwd));
        // Synchronous POST; action fills the login server's c parameter, for example
        // "api-register&a=act_register".
        return HttpUtils.request(HttpUtils.METHOD_POST, "https://login.example/index.php?c=" + action, form);
    }

    public static String unique() {
        // Eight zero-padded digits: microseconds plus counter, modulo 10^8. For example,
        // 1234567890123 µs with counter 0 gives "67890123".
        return String.format("%08d", (System.nanoTime() / 1000 + counter++) % 100000000);
    }

    /**
     * The lines MainActivity logs: "init success" first, then one line for each login callback.
     */
    static List<ShadowLog.LogItem> gameLog() {
        return ShadowLog.getLogsForTag(MainActivity.TAG);
    }

    /** The game's latest SDK callback line ("login success: uid=.. name=..", "login fail: code msg"). */
    static String lastCallback() {
        List<ShadowLog.LogItem> log = gameLog();
        // An empty string when the game has logged nothing yet, so matches() is never given null.
        return log.isEmpty() ? "" : log.get(log.size() - 1).msg;
    }

    static boolean callbackSays(String regex) throws Exception {
        // Polls for up to 5 s, because the callback only arrives after the request completes.
        return Device.runUntil(() -> lastCallback().matches(regex), 5000);
    }

    /** The server refused: the game's login fails with -10004 and the server's msg is toasted; the login screen stays. */
    static void assertRefused(String msg) throws Exception {
        assertTrue(callbackSays("login fail: -10004 " + msg));
        assertEquals(msg, ShadowToast.getTextOfLatestToast());
        assertTrue(Device.top() instanceof SDKLoginActivity);
    }

    /** The player opens the login tab from the main view and logs in. */
    public static void login(String name, String pwd) throws Exception {
        // Taps the main-view login, fills account and password, then taps btn_register, which also
        // submits on the login tab; it does not wait for the outcome.
        Device.tap("btn_main_login");
        Device.type("et_login_account", name);
        Device.type("et_login_pwd", pwd);
        Device.tap("btn_register");
    }

    /** A new account, the app started and logged in with it; its name. */
    public static String playing() throws Exception {
        // secret1 is the password that backToLogin logs in with again.
        String name = newAccount("secret1");
        Device.launch();
        login(name, "secret1");
        assertTrue(inGame());
        return name;
    }

    static boolean inGame() throws Exception {
        // True once the game activity is back on top within 5 s.
        return Device.runUntil(() -> Device.top() instanceof MainActivity, 5000);
    }

    static String text(String id) throws Exception {
        return ((TextView) Device.find(id)).getText().toString();
    }

    static int requests(String part) {
        // Counts the requests whose URL contains part; tests compare the count before and after a
        // tap to show that nothing was sent.
        return StubServer.received(part).size();
    }

    /** The top activity (not a window left over from an earlier launch) shows this view. */
    static boolean topShows(String id) {
        // Resolves the id by name and looks only in the top activity, so a view in an older window
        // does not count.
        View v = Device.top().findViewById(ResourceMan.getResourceId(Device.app(), id));
        return v != null && v.isShown();
    }

    static void answerLogoutDialog(int button) throws Exception {
        // Waits for the dialog to show before pressing, then runs 100 ms so its callback
        // completes.
        assertTrue(Device.runUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && ShadowAlertDialog.getLatestAlertDialog().isShowing(), 3000));
        ((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(button).performClick();
        Device.run(100);
    }

    /** The right password logs in: the game gets the user, token and account are kept, the ball shows. */
    @Test
    public void accountLogin() throws Exception {
        String name = newAccount("secret1");
        Device.launch();
        login(name, "secret1");
        assertTrue(inGame());
        String token = ApplicationPrefUtils.getString(Device.app(), "app_pst", "");
        // The token is 32 characters and is the same one the game user carries.
        assertEquals(32, token.length());
        assertEquals(token, GameUSDK.getInstance().getGameUser().getToken());
        assertTrue(gameLog().get(1).msg.matches("login success: uid=\\d+ name=" + name));
        Account saved = ApplicationPrefUtils.getAccounts(Device.app()).get(0);
        // The saved account keeps the password as it was typed.
        assertEquals(name + "/secret1", saved.getAccount() + "/" + saved.getPwd());
        // The float ball is showing after login.
        assertTrue(FloatViewManager.getInstance().isFloatShowing());
    }

    /** Refused: empty fields ask nothing of the server, a wrong password fails, closing the screen cancels. */
    @Test
    public void accountLoginRefused() throws Exception {
        String name = newAccount("secret1");
        Device.launch();
        // The login request count before the empty-field attempts; it must stay the same.
        int asked = requests("a=act_login");
        login("", "secret1");
        // An empty account is caught on the device with a toast.
        assertEquals("帐号不能为空", ShadowToast.getTextOfLatestToast());
        Device.type("et_login_account", name);
        Device.type("et_login_pwd", "");
        Device.tap("btn_register");
        assertEquals("密码不能为空", ShadowToast.getTextOfLatestToast());
        assertEquals(asked, requests("a=act_login"));

        Device.type("et_login_pwd", "secret2");
        Device.tap("btn_register");
        assertRefused("帐号或密码错误");

        // The first back leaves the login tab; the main view has no guest button because guest
        // mode is off by default. The second back leaves the login screen, and the game gets
        // -10002.
        Device.top().onBackPressed();
        Device.run(100);
        assertNull(Device.find("btn_main_guest"));
        Device.top().onBackPressed();
        assertTrue(inGame());
        assertEquals("login fail: -10002 取消登录", lastCallback());
    }

    /** A new name with the agreement ticked is registered and logged in; the register report goes out. */
    @Test
    public void register() throws Exception {
        String name = "newbie" + unique();
        Device.launch();
        Device.tap("btn_main_register");
        Device.type("et_register_account", name);
        Device.type("et_register_pwd", "secret1");
        // The agreement box must be ticked, otherwise nothing is sent (see registerRefused).
        Device.tap("ckb_user_agreement");
        Device.tap("btn_register");
        assertTrue(inGame());
        assertTrue(lastCallback().matches("login success: uid=\\d+ name=" + name));
        assertEquals(name, ApplicationPrefUtils.getAccounts(Device.app()).get(0).getAccount());
        // A report with type 3 must reach tuia.php within 3 s of registering.
        assertTrue(Device.runUntil(() -> StubServer.received("tuia.php").stream().anyMatch(p -> "3".equals(p.get("type"))), 3000));
    }

    /** Refused: without the agreement nothing is sent; a taken name shows the server's msg. */
    @Test
    public void registerRefused() throws Exception {
        String taken = newAccount("secret1");
        Device.launch();
        int asked = requests("a=act_register");
        Device.tap("btn_main_register");
        Device.type("et_register_account", taken);
        Device.type("et_register_pwd", "secret1");
        Device.tap("btn_register");
        assertEquals("请先阅读并同意用户协议", ShadowToast.getTextOfLatestToast());
        assertEquals(asked, requests("a=act_register"));

        // Once the box is ticked, the submit reaches the server, which refuses the taken name.
        Device.tap("ckb_user_agreement");
        Device.tap("btn_register");
        assertRefused("该帐号已被注册");
    }

    /** The phone link carries the number over; the code the server sends logs the phone in. */
    @Test
    public void phoneLogin() throws Exception {
        // 139 plus eight digits makes eleven digits, matching the mobile pattern.
        String phone = "139" + unique();
        Device.launch();
        Device.tap("btn_main_register");
        Device.type("et_register_account", phone);
        Device.tap("tv_go_phone");
        assertEquals(phone, text("et_phone"));
        Device.tap("btn_get_code");
        // The server records the code it sent for this number, and the test types it back.
        assertTrue(Device.runUntil(() -> StubServer.lastSmsCode(phone) != null, 5000));
        Device.type("et_phone_code", StubServer.lastSmsCode(phone));
        Device.tap("btn_phone_login");
        assertTrue(inGame());
        assertTrue(lastCallback().matches("login success: uid=\\d+ name=" + phone));
    }

    /** Refused: an invalid number is not sent; a wrong code fails with the server's msg. */
    @Test
    public void phoneLoginRefused() throws Exception {
        String phone = "138" + unique();
        Device.launch();
        Device.tap("btn_main_phone");
        int asked = requests("a=send_code");
        // Seven digits starting with 2 fail the mobile check before any request is made.
        Device.type("et_phone", "2380000");
        Device.tap("btn_get_code");
        assertEquals("请输入正确的手机号", ShadowToast.getTextOfLatestToast());
        assertEquals(asked, requests("a=send_code"));

        Device.type("et_phone", phone);
        Device.tap("btn_get_code");
        assertTrue(Device.runUntil(() -> StubServer.lastSmsCode(phone) != null, 5000));
        // Types a code that differs from the one sent, whichever code that was.
        Device.type("et_phone_code", StubServer.lastSmsCode(phone).equals("111111") ? "222222" : "111111");
        Device.tap("btn_phone_login");
        assertRefused("验证码错误");
    }

    /** With guest mode on in the init config, guest play makes an account and shows and saves it. */
    @Test
    public void guestPlay() throws Exception {
        // The default config file with showGuest switched to 1; the other sections are kept.
        String config = new String(Files.readAllBytes(Paths.get(System.getProperty("stub.data"), "init_config.json")), "UTF-8");
        StubServer.setInitConfig(config.replaceAll("\"showGuest\":\\s*0", "\"showGuest\": 1"));
        Device.launch();
        // Guest mode is read from the init reply, so the test waits for it before tapping.
        assertTrue(Device.runUntil(() -> GamesSDK.getInstance().isGuestModel(), 5000));
        Device.tap("btn_main_login");
        // Back from the login tab to the main view, where the guest button now shows.
        Device.tap("tv_go_back");
        Device.tap("btn_main_guest");
        assertTrue(inGame());
        // Guest login shows the created account and password on screen, and the test reads them
        // from those views.
        String account = text("text_save_account_account");
        assertTrue(lastCallback().matches("login success: uid=\\d+ name=" + account));
        // The shown credentials log in on the server directly, which shows they are a real
        // account.
        assertTrue(ask("api-login&a=act_login", account, text("text_save_account_pwd")).contains("\"code\":1"));
        assertTrue(Device.runUntil(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("图片已保存"), 3000));
        // The toast's second line is the path of the saved image.
        assertTrue(new File(ShadowToast.getTextOfLatestToast().split("\n")[1]).length() > 0);
    }

    /** The app started again with a stored token welcomes the player and logs in by it. */
    @Test
    public void autoLogin() throws Exception {
        String name = playing();
        String token = ApplicationPrefUtils.getString(Device.app(), "app_pst", "");

        // A second launch, with the token from the first login still stored.
        Device.launch();
        assertEquals("欢迎回来，" + name, text("tv_welcome"));
        assertTrue(inGame());
        assertTrue(lastCallback().matches("login success: uid=\\d+ name=" + name));
        List<Map<String, String>> asked = StubServer.received("a=auto_login");
        // The last auto_login request carried the stored token as passport.
        assertEquals(token, asked.get(asked.size() - 1).get("passport"));
    }

    /** Other ways: "switch account" goes to the main view without logging in; an unknown token falls back to it. */
    @Test
    public void autoLoginSwitchedOrRefused() throws Exception {
        // A token and name the server never issued, stored before launch so the welcome screen
        // appears.
        ApplicationPrefUtils.setString(Device.app(), "app_pst", "0123456789abcdef0123456789abcdef");
        ApplicationPrefUtils.setString(Device.app(), "show_account", "someone");
        Device.launch();
        int asked = requests("a=auto_login");
        Device.tap("btn_switch_account");
        // Idling the main looper for 2 s gives any delayed automatic login time to fire; the
        // unchanged request count shows it did not.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        Device.run(300);
        assertTrue(topShows("btn_main_login"));
        assertEquals(asked, requests("a=auto_login"));

        Device.launch();
        // Relaunching without switching sends the unknown token; the server rejects it and the
        // toast appears.
        assertTrue(Device.runUntil(() -> "登录已失效，请重新登录".equals(ShadowToast.getTextOfLatestToast()), 5000));
        Device.run(100);
        assertTrue(topShows("btn_main_login"));
        assertEquals(asked + 1, requests("a=auto_login"));
        // No login callback reached the game, so its last line is still init success.
        assertEquals("init success", lastCallback());
    }

    /** The account list offers the saved accounts; the one picked fills the fields and logs in. */
    @Test
    public void savedAccounts() throws Exception {
        String older = newAccount("secret1");
        String newer = newAccount("secret2");
        // Added older first; the login tab then shows the newer account.
        ApplicationPrefUtils.addAccount(Device.app(), new Account(older, "secret1"));
        ApplicationPrefUtils.addAccount(Device.app(), new Account(newer, "secret2"));
        Device.launch();
        Device.tap("btn_main_login");
        assertEquals(newer, text("et_login_account"));
        Device.tap("iv_account_list");
        List<View> windows = Device.windows();
        // The account list opens in a new window, the last one Device reports, and findList
        // searches it.
        ListView list = findList(windows.get(windows.size() - 1));
        assertEquals(2, list.getCount());
        // Row 1 is the older account, because the list puts the account added last first.
        list.performItemClick(list.getChildAt(1), 1, 1);
        assertEquals(older + "/secret1", text("et_login_account") + "/" + text("et_login_pwd"));
    }

    static ListView findList(View v) {
        // Depth-first search for the first ListView; it never descends into a ListView's own rows,
        // and it returns null when there is none.
        for (int i = 0; v instanceof ViewGroup && !(v instanceof ListView) && i < ((ViewGroup) v).getChildCount(); i++) {
            ListView found = findList(((ViewGroup) v).getChildAt(i));
            if (found != null) return found;
        }
        return v instanceof ListView ? (ListView) v : null;
    }

    /** "forgot password" and "user agreement" open their pages with the code's URL and params. */
    @Test
    public void forgotPasswordAndAgreementPages() throws Exception {
        Device.launch();
        Device.tap("btn_main_login");
        Device.tap("tv_forget_pwd");
        assertTrue(Device.runUntil(() -> Device.top() instanceof WebViewActivity, 3000));
        Intent page = Device.started.get(Device.started.size() - 1);
        assertEquals("找回密码", page.getStringExtra("title"));
        Uri url = Uri.parse(page.getStringExtra("url"));
        StringBuilder params = new StringBuilder(url.getHost() + url.getPath());
        // The query parameters the page URL must carry, in this order.
        for (String key : new String[]{"c", "a", "platform", "pagestyle", "game_id", "c_game_id", "appstyle", "version_name"})
            params.append(' ').append(url.getQueryParameter(key));
        // Host and path first, then each parameter, separated by spaces.
        assertEquals("portal.example/index.php user-forget_pwd list 63 1 1001 2001 4 1.6.0", params.toString());
        // clientid is the activation code held by UserInformation.
        assertEquals(UserInformation.getInstance().getData_activation_code(), url.getQueryParameter("clientid"));
        // The page loaded exactly the URL passed in the intent.
        assertEquals(url.toString(), shadowOf((DWebView) Device.find("sdk_webview")).getLastLoadedUrl());

        Device.top().onBackPressed();
        assertTrue(Device.runUntil(() -> Device.top() instanceof SDKLoginActivity, 3000));
        // view_normal_register switches to the register tab, where the agreement link is.
        Device.tap("view_normal_register");
        Device.tap("tv_register_service");
        assertTrue(Device.runUntil(() -> Device.top() instanceof WebViewActivity, 3000));
        assertEquals("用户协议", Device.started.get(Device.started.size() - 1).getStringExtra("title"));
        assertEquals("https://portal.example/index.php?c=index&a=user_agreement", shadowOf((DWebView) Device.find("sdk_webview")).getLastLoadedUrl());
    }

    /** The logout dialog: cancel keeps the login, confirm logs out (token removed), then confirm is refused. */
    @Test
    public void logout() throws Exception {
        playing();
        String token = ApplicationPrefUtils.getString(Device.app(), "app_pst", "");
        final List<String> got = new ArrayList<>();
        // onSuccess records the code and the stored token, or "(removed)" when the token is gone.
        SDKCallback callback = new SDKCallback() {
            @Override
            public void onSuccess(int code, Bundle data) {
                got.add(code + " " + ApplicationPrefUtils.getString(Device.app(), "app_pst", "(removed)"));
            }

            @Override
            public void onFailure(int code, String msg) {
                got.add(code + " " + msg);
            }
        };
        // Cancel, then confirm, then confirm again while logged out.
        for (int button : new int[]{DialogInterface.BUTTON_NEGATIVE, DialogInterface.BUTTON_POSITIVE, DialogInterface.BUTTON_POSITIVE}) {
            GamesSDK.getInstance().sdkLogout(Device.top(), callback);
            answerLogoutDialog(button);
            // Checked only after the cancel: the token is still stored at that point.
            if (got.size() == 1) assertEquals(token, ApplicationPrefUtils.getString(Device.app(), "app_pst", ""));
        }
        // The third call fails with -10003 because no one is logged in.
        assertEquals("[-10005 logout cancel!, 10000 (removed), -10003 您还未登录]", got.toString());
    }

    /** The float menu's logout and a page's sdkChangeAccount bring the login screen back; the game logs in again. */
    @Test
    public void backToLogin() throws Exception {
        String name = playing();

        // The float ball's small logo; a down and an up at the same point, 10 ms apart, count as a
        // tap that opens its menu.
        View ball = Device.find("sdk_float_img_small_logo");
        ball.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, 5, 0));
        ball.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, 5, 5, 0));
        Device.run(100);
        Device.tap("sdk_float_dialog_btn_logout");
        answerLogoutDialog(DialogInterface.BUTTON_POSITIVE);
        assertTrue(Device.runUntil(() -> Device.top() instanceof SDKLoginActivity, 3000));
        login(name, "secret1");
        assertTrue(inGame());

        GamesSDK.getInstance().openUserCenter(Device.top(), IGameSDK.USER_CENTER_TYPE_USER);
        assertTrue(Device.runUntil(() -> Device.top() instanceof WebViewActivity, 3000));
        ((DWebView) Device.find("sdk_webview")).call("sdkChangeAccount", "{}");
        // The page's sdkChangeAccount call brings up the same logout dialog.
        answerLogoutDialog(DialogInterface.BUTTON_POSITIVE);
        assertTrue(Device.runUntil(() -> Device.top() instanceof SDKLoginActivity, 3000));
        login(name, "secret1");
        assertTrue(inGame());
        // Three login successes: the first login and the two logins after going back.
        assertEquals(3, gameLog().stream().filter(l -> l.msg.startsWith("login success: uid=")).count());
    }
}
