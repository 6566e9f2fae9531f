/*
 * Robolectric tests of the floating ball the SDK puts over the game after login: when it shows or
 * hides, how it is dragged and snaps to an edge, the menu items the server's floatConfig allows,
 * the voucher count and its timed tip, and FloatView3 built on its own. Helpers find views by
 * resource name through Device, read the ball's window position from its
 * WindowManager.LayoutParams, and send MotionEvents in screen points offset into the ball's
 * window. StubServer's init config and per-account voucher counts shape what is shown;
 * defaultConfig clears the init config after each test.
 */
package com.lordarel.gamessdk.floatview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.TextView;

import com.lordarel.gamessdk.GamesSDK;
import com.lordarel.gamessdk.SDKCallback;
import com.lordarel.gamessdk.activity.SDKLoginActivity;
import com.lordarel.gamessdk.activity.WebViewActivity;
import com.lordarel.gamessdk.utils.util.ApplicationPrefUtils;
import com.taldario.androidegret.MainActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;

import com.lordarel.gamessdk.LoginTest;

import stub.Device;
import stub.StubServer;

@RunWith(RobolectricTestRunner.class)
public class FloatViewTest {
    /**
     * floatSide 1 with every optional item on, plus the activity and forum URLs those items open.
     */
    private static final String ALL_ITEMS = "{\"floatConfig\":{\"floatSide\":1,\"welfareStatus\":1,\"activityStatus\":1,\"bbsStatus\":1,"
            + "\"shareStatus\":1,\"activityUrl\":\"https://portal.example/activity.html\",\"bbsUrl\":\"https://portal.example/bbs.html\"}}";
    /**
     * floatSide 2 with every optional item off; the test using it finds the ball on the right
     * edge.
     */
    private static final String NO_ITEMS_RIGHT = "{\"floatConfig\":{\"floatSide\":2,\"welfareStatus\":0,\"activityStatus\":0,\"bbsStatus\":0,\"shareStatus\":0}}";

    /**
     * The init config is static on StubServer, so a test's config would otherwise carry into the
     * next test.
     */
    @After
    public void defaultConfig() {
        StubServer.setInitConfig(null);
    }

    /** The ball shows after login and on the game's resume; a page over the game and the SDK's dialog hide it. */
    @Test
    public void showsAfterLoginAndOnResumeHidesOnPauseAndDialogs() throws Exception {
        String name = LoginTest.newAccount("secret1");
        Device.launch();
        assertNull(ball());
        MainActivity game = login(name, "secret1");
        // The ball's window uses the game's window token, so it is tied to the game screen.
        assertEquals(game.getWindow().getDecorView().getWindowToken(), ((WindowManager.LayoutParams) ball().getRootView().getLayoutParams()).token);
        GamesSDK.getInstance().openUserCenter(game, 1);
        assertTrue(Device.runUntil(() -> Device.top() instanceof WebViewActivity, 3000));
        assertNull(ball());
        Device.top().onBackPressed();
        assertTrue(Device.runUntil(() -> Device.top() == game, 3000));
        assertNotNull(ball());
        List<String> outcomes = new ArrayList<>();
        // The logout dialog hides the ball; cancelling it reports failure -10005 and shows the
        // ball again.
        GamesSDK.getInstance().sdkLogout(game, callback(outcomes));
        assertNull(ball());
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        Device.run(100);
        assertEquals("[failure -10005]", outcomes.toString());
        assertNotNull(ball());
    }

    /** The ball follows the finger; released, it snaps to the nearer edge (x 0 or the screen width less its 50 dp, y at least 0). */
    @Test
    public void dragMovesAndSnapsToNearerEdge() throws Exception {
        String name = LoginTest.newAccount("secret1");
        Device.launch();
        login(name, "secret1");
        // With the test display 320 wide and the ball 50, the right edge puts the ball at x 270.
        assertEquals(320, FloatViewManager.screenWidth);
        assertBallAt(0, 79);
        // Down 25 into the ball; the move to (200, 300) puts the ball at (175, 275), the finger
        // less that offset.
        finger(MotionEvent.ACTION_DOWN, 25, 104);
        finger(MotionEvent.ACTION_MOVE, 200, 300);
        assertBallAt(175, 275);
        // Released at x 200, past the middle 160, so the ball goes to the right edge at 270 and
        // keeps y 275.
        finger(MotionEvent.ACTION_UP, 200, 300);
        assertBallAt(320 - 50, 275);
        assertFalse(FloatViewManager.getInstance().getFloatView().isFloatLeftShow());
        // Grabbed at (30, 15) into the ball, moved to (100, 10): the ball would be at (70, -5); on
        // release it goes to the left edge and y is raised to 0.
        finger(MotionEvent.ACTION_DOWN, 300, 290);
        finger(MotionEvent.ACTION_MOVE, 100, 10);
        finger(MotionEvent.ACTION_UP, 100, 10);
        assertBallAt(0, 0);
        assertTrue(FloatViewManager.getInstance().getFloatView().isFloatLeftShow());
    }

    /** A tap opens the menu with every item the config allows; each opens its page; vouchers, close and logout work. */
    @Test
    public void menuItemsOpenTheirPagesAndButtonsWork() throws Exception {
        StubServer.setInitConfig(ALL_ITEMS);
        String name = LoginTest.newAccount("secret1");
        Device.launch();
        MainActivity game = login(name, "secret1");
        String token = ApplicationPrefUtils.getString(game, "app_pst", "");
        // Start of every query the SDK builds for these pages; each row gives the title, the URL
        // prefix and the expected ending (only the share pages add a type).
        String common = "platform=63&clientid=";
        String[][] pages = {
                {"帐号", "https://sdk.games-portal.example/index.php?c=user&" + common, ""},
                {"礼包", "https://sdk.games-portal.example/index.php?c=gift&" + common, ""},
                {"公告", "https://sdk.games-portal.example/index.php?c=notice&" + common, ""},
                {"客服", "https://sdk.games-portal.example/index.php?c=service&" + common, ""},
                {"活动", "https://portal.example/activity.html?" + common, ""},
                {"福利", "https://www.games-portal.example/sdk/share.html?" + common, "&type=1"},
                {"论坛", "https://portal.example/bbs.html?" + common, ""},
                {"分享", "https://www.games-portal.example/sdk/share.html?" + common, "&type=2"}};
        // The first opening only checks the account name in the menu's header; the loop below
        // reopens the menu each round, since each page is closed with back.
        openMenu();
        assertEquals(name, text("sdk_float_dialog_text_account_name"));
        for (int i = 0; i < pages.length; i++) {
            GridView grid = (GridView) openMenu();
            assertEquals(pages.length, grid.getCount());
            assertEquals(pages[i][0], ((FloatMenuItem) grid.getItemAtPosition(i)).getMenuTitle());
            grid.performItemClick(grid.getChildAt(i), i, grid.getItemIdAtPosition(i));
            Intent page = openedPage(game);
            assertEquals(pages[i][0], page.getStringExtra("title"));
            String url = page.getStringExtra("url");
            assertTrue(url, url.startsWith(pages[i][1]) && url.contains("&user_token=" + token + "&") && url.endsWith(pages[i][2]));
            // The four fixed items open without a pagestyle extra (read back as -1); the others
            // open with pagestyle 1.
            assertEquals(i < 4 ? -1 : 1, page.getIntExtra("pagestyle", -1));
        }
        // Clicking the share item stored this flag, which was false before any click.
        assertTrue(ApplicationPrefUtils.getBoolean(game, FloatDialog.KEY_FLOAT_SHARE_ITEM_SHOW, false));

        openMenu();
        Device.tap("sdk_float_dialog_btn_vouchers");
        Intent vouchers = openedPage(game);
        assertEquals("代金券", vouchers.getStringExtra("title"));
        // The voucher page URL carries sq_new=1, pagestyle=1 and the token, and ends with
        // is_coupon=1.
        assertTrue(vouchers.getStringExtra("url").matches("https://sdk\\.games-portal\\.example/index\\.php\\?c=order&sq_new=1&pagestyle=1&platform=63&.*&user_token=" + token + "&.*&is_coupon=1"));

        openMenu();
        Device.tap("sdk_float_dialog_btn_close");
        // The close button hides the menu but leaves the ball.
        assertTrue(Device.runUntil(() -> shown("sdk_float_dialog_grid_menu") == null, 2000));
        assertNotNull(ball());

        openMenu();
        // The logout button hides the ball; confirming logs out, clears the token and leaves the
        // ball off.
        Device.tap("sdk_float_dialog_btn_logout");
        assertNull(ball());
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue(Device.runUntil(() -> Device.top() instanceof SDKLoginActivity, 3000));
        assertEquals("", ApplicationPrefUtils.getString(game, "app_pst", ""));
        assertFalse(FloatViewManager.getInstance().isFloatShowing());
    }

    /** The server's voucher count for the user shows in the menu, and once a day per account as a tip beside the ball. */
    @Test
    public void voucherCountInMenuAndOnceADayTip() throws Exception {
        String name = LoginTest.newAccount("secret1");
        // The server holds 3 vouchers for this account; clearing the requests first means
        // received() only sees this test's requests.
        StubServer.setVouchers(name, 3);
        StubServer.clearReceived();
        // Log times become uptime, so the game's last log line marks when the login ended.
        ShadowLog.setTimeSupplier(() -> String.valueOf(SystemClock.uptimeMillis()));
        Device.launch();
        MainActivity game = login(name, "secret1");
        List<ShadowLog.LogItem> gameLog = ShadowLog.getLogsForTag(MainActivity.TAG);
        long loggedIn = Long.parseLong(gameLog.get(gameLog.size() - 1).timeString);
        assertTrue(Device.runUntil(() -> tip() != null, 6000));
        long shown = SystemClock.uptimeMillis();
        assertEquals("您还有3张代金券没有使用", tip());
        // The voucher request sends the logged-in token as passport.
        assertEquals(ApplicationPrefUtils.getString(game, "app_pst", ""), StubServer.received("https://envelope.example").get(0).get("passport"));
        // The tip shows 2500 to 4000 ms after login; the message shows the time if not.
        assertTrue("" + (shown - loggedIn), shown - loggedIn >= 2500 && shown - loggedIn < 4000);
        assertTrue(Device.runUntil(() -> tip() == null, 6000));
        long hidden = SystemClock.uptimeMillis();
        // The tip stays about 2.5 s before it hides.
        assertTrue("" + (hidden - shown), hidden - shown >= 2450 && hidden - shown < 3200);
        openMenu();
        assertEquals("3张", text("sdk_float_dialog_tv_vouchers_count"));

        // the same account again that day: counted, no tip; another account gets its own tip
        relogin(name, 4);
        assertFalse(Device.runUntil(() -> tip() != null, 1500));
        openMenu();
        assertEquals("4张", text("sdk_float_dialog_tv_vouchers_count"));
        // A different account is not covered by the first account's day, so its tip shows with its
        // own count.
        String other = LoginTest.newAccount("secret1");
        relogin(other, 1);
        assertTrue(Device.runUntil(() -> tip() != null, 6000));
        assertEquals("您还有1张代金券没有使用", tip());
    }

    /** The code's branches: no optional item allowed (the four fixed ones), ball on the right side, count 0 (no tip). */
    @Test
    public void noOptionalItemsRightSideAndNoVouchers() throws Exception {
        StubServer.setInitConfig(NO_ITEMS_RIGHT);
        String name = LoginTest.newAccount("secret1");
        StubServer.setVouchers(name, 0);
        StubServer.clearReceived();
        Device.launch();
        login(name, "secret1");
        // floatSide 2 starts the ball on the right edge, at x 320 - 50 = 270.
        assertBallAt(320 - 50, 79);
        // Waits for the voucher request so that no tip afterwards means the count of 0, not a
        // request still pending.
        assertTrue(Device.runUntil(() -> !StubServer.received("get_envelopes").isEmpty(), 6000));
        assertFalse(Device.runUntil(() -> tip() != null, 1500));
        GridView grid = (GridView) openMenu();
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < grid.getCount(); i++) titles.add(((FloatMenuItem) grid.getItemAtPosition(i)).getMenuTitle());
        // Only the four fixed items are left when every optional status is 0.
        assertEquals("[帐号, 礼包, 公告, 客服]", titles.toString());
        assertEquals("0张", text("sdk_float_dialog_tv_vouchers_count"));
    }

    /** FloatView3 builds while the share red point is due, and takes a voucher count and a tap while it has no tip or menu. */
    @Test
    public void floatView3BuildsWithShareRedPointAndTakesCount() throws Exception {
        StubServer.setInitConfig(ALL_ITEMS);
        String name = LoginTest.newAccount("secret1");
        Device.launch();
        // Built beside the ball the login made, on the game activity login() returns.
        FloatView3 view = new FloatView3(login(name, "secret1"));
        // With share on and its item not yet clicked, the red point shows.
        assertEquals(View.VISIBLE, view.mRightRedPoint.getVisibility());
        view.setTextTipVouchersCount(3);
        // The count is static, so it is shared by every FloatView3.
        assertEquals(3, FloatView3.vouchersCount);
        // One event is reused for down then up, a tap at (25, 100); the test passes if the tap and
        // the next 100 ms run without an exception.
        MotionEvent tap = MotionEvent.obtain(0, SystemClock.uptimeMillis(), MotionEvent.ACTION_DOWN, 25, 100, 0);
        view.smallFloatImg.dispatchTouchEvent(tap);
        tap.setAction(MotionEvent.ACTION_UP);
        view.smallFloatImg.dispatchTouchEvent(tap);
        Device.run(100);
    }

    // ---- helpers ----

    /** Logs in through the login views; returns the game once it is back on top with the ball. */
    private static MainActivity login(String name, String pwd) throws Exception {
        // Waits for the ball as well as the game, since the ball comes after the game is back on
        // top.
        LoginTest.login(name, pwd);
        assertTrue(Device.runUntil(() -> Device.top() instanceof MainActivity && ball() != null, 5000));
        return (MainActivity) Device.top();
    }

    /** Logs out with the menu's logout button and logs in as this account, which the server now holds this many vouchers for. */
    private static void relogin(String name, int vouchers) throws Exception {
        // Set before logging out, so the next login's voucher request gets the new count.
        StubServer.setVouchers(name, vouchers);
        openMenu();
        Device.tap("sdk_float_dialog_btn_logout");
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue(Device.runUntil(() -> Device.top() instanceof SDKLoginActivity, 3000));
        StubServer.clearReceived();
        login(name, "secret1");
        assertTrue(Device.runUntil(() -> !StubServer.received("get_envelopes").isEmpty(), 6000));
    }

    private static View shown(String id) {
        // Turns Device.find's checked exception into an unchecked one for use in lambdas; callers
        // treat null as not shown.
        try {
            return Device.find(id);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    private static String text(String id) {
        return ((TextView) shown(id)).getText().toString();
    }

    private static View ball() {
        return shown("sdk_float_img_small_logo");
    }

    /** Where the ball's window is. */
    private static int[] ballAt() {
        // The ball's root view holds its window parameters, where x and y are the window's screen
        // position.
        WindowManager.LayoutParams lp = (WindowManager.LayoutParams) ball().getRootView().getLayoutParams();
        return new int[]{lp.x, lp.y};
    }

    private static void assertBallAt(int x, int y) {
        // Compares "x,y" strings so a failure shows both numbers.
        assertEquals(x + "," + y, ballAt()[0] + "," + ballAt()[1]);
    }

    /** A finger at this screen point on the ball (the event's view coordinates are relative to the ball's window). */
    private static void finger(int action, float rawX, float rawY) {
        int[] at = ballAt();
        MotionEvent e = MotionEvent.obtain(0, SystemClock.uptimeMillis(), action, rawX, rawY, 0);
        // Shifts the event by the window's position so its view coordinates are relative to the
        // ball's window.
        e.offsetLocation(-at[0], -at[1]);
        ball().dispatchTouchEvent(e);
        e.recycle();
        // Runs the main looper's pending work so the move or snap is applied before the next
        // check.
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    /** Taps the ball and returns the menu's grid once it shows. */
    private static View openMenu() throws Exception {
        int[] at = ballAt();
        // 25 is half the ball's 50, so this taps its middle.
        finger(MotionEvent.ACTION_DOWN, at[0] + 25, at[1] + 25);
        finger(MotionEvent.ACTION_UP, at[0] + 25, at[1] + 25);
        assertTrue(Device.runUntil(() -> shown("sdk_float_dialog_grid_menu") != null, 2000));
        return shown("sdk_float_dialog_grid_menu");
    }

    /** The page just opened over the game: checks its WebView loads the URL, closes it with back and returns its intent. */
    private static Intent openedPage(MainActivity game) throws Exception {
        assertTrue(Device.runUntil(() -> Device.top() instanceof WebViewActivity, 3000));
        Intent page = Device.top().getIntent();
        // The page's WebView must have loaded exactly the URL passed in the intent.
        assertEquals(page.getStringExtra("url"), shadowOf((WebView) shown("sdk_webview")).getLastLoadedUrl());
        Device.top().onBackPressed();
        // Waits for the ball as well, so the next menu opening finds it.
        assertTrue(Device.runUntil(() -> Device.top() == game && ball() != null, 3000));
        return page;
    }

    /** The text of the tip shown beside the ball; null when none shows. */
    private static String tip() {
        try {
            // Searches every window, not just the top one, since the tip is shown beside the ball.
            for (View w : Device.windows()) if (tipText(w) != null) return tipText(w);
            return null;
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    private static String tipText(View v) {
        // Finds the tip by its text, depth first, and stops at the first match.
        if (v instanceof TextView && ((TextView) v).getText().toString().contains("代金券没有使用")) return ((TextView) v).getText().toString();
        String t = null;
        for (int i = 0; t == null && v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) t = tipText(((ViewGroup) v).getChildAt(i));
        return t;
    }

    private static SDKCallback callback(final List<String> outcomes) {
        return new SDKCallback() {
            // Outcomes are kept as strings so a test can compare the whole sequence at once.
            public void onSuccess(int code, android.os.Bundle data) { outcomes.add("success " + code); }
            public void onFailure(int code, String msg) { outcomes.add("failure " + code); }
        };
    }
}
