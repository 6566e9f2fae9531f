package com.lordarel.gamessdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Instrumentation;
import android.content.Intent;
import android.content.res.ApkAssets;
import android.content.res.AssetManager;
import android.os.Bundle;
import android.os.Looper;

import com.game.usdk.GameUSDK;
import com.game.usdk.interfaces.IData;
import com.game.usdk.listener.GameUPayListener;
import com.game.usdk.model.GameUGameData;
import com.game.usdk.model.GameUOrder;
import com.game.usdk.model.GameUser;
import com.game.usdk.xutils.tools.log.LoggerU;
import com.game.usdk.xutils.tools.utils.CommonUtils;
import com.lordarel.gamessdk.activity.WebViewActivity;
import com.lordarel.gamessdk.callback.CallbackManager;
import com.lordarel.gamessdk.floatview.FloatViewManager;
import com.lordarel.gamessdk.utils.util.Logger;
import com.qq.gdt.action.GDTAction;
import com.ss.android.common.applog.TeaAgent;
import com.taldario.androidegret.MainActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowInstrumentation;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import stub.Device;
import stub.StubServer;

/** Role, game-data and device reports, online pings, Toutiao/ad-channel/GDT events, lifecycle. */
@RunWith(RobolectricTestRunner.class)
public class ReportTest {
    private static final String ROLE = "collect.sdk.example/controller/role.php";
    private static final String SIGNED = "https://api.example/index.php?c=android_sdk";
    private static final String DEVICE = "https://collect.example/controller/pt.php";
    private static final String TUIA = "collect.sdk.example/controller/tuia.php";
    private static final String FREQUENCY = "online.php?a=frequency";
    private static final String PING = "online.php?a=ping";
    private ApkAssets[] shipped;

    @Before
    public void clearRecords() {
        StubServer.clearReceived();
        GDTAction.EVENTS.clear();
        TeaAgent.EVENTS.clear();
    }

    @After
    public void closeAndRestore() throws Exception {
        Device.newProcess();   // the game's pause/stop/destroy happen in this test, not at the next launch
        StubServer.setOnlineFrequency(60);
        if (shipped != null) Device.app().getAssets().setApkAssets(shipped, true);
    }

    /** Each data type the code knows reaches role.php with the role fields and its kind of report. */
    @Test
    public void roleReportSendsEachDataType() throws Exception {
        Activity game = login();
        StubServer.clearReceived();
        for (int type : new int[]{IGameSDK.DATA_TYPE_SERVER_INFO, IGameSDK.DATA_TYPE_CREATE_ROLE,
                IGameSDK.DATA_TYPE_ENTER_GAME, IGameSDK.DATA_TYPE_PRE_ENTER_GAME}) {
            GamesSDK.getInstance().sdkReportRoleInfo(game, role(type));
        }
        assertTrue(Device.runUntil(() -> StubServer.received(ROLE).size() == 4, 5000));
        List<String> got = rows(ROLE, "dataType", "report", "uid", GamesSDK.SERVERID, GamesSDK.SERVERNAME, GamesSDK.ROLEID,
                GamesSDK.ROLENAME, GamesSDK.ROLELEVEL, GamesSDK.VIPLEVEL, GamesSDK.BALANCE);
        Collections.sort(got);
        String uid = GameUSDK.getInstance().getGameUser().getUid();
        assertEquals(Arrays.asList("1000 enter " + uid + " s7 七区 r1000 剑客 12 3 99", "1001 server " + uid + " s7 七区 r1001 剑客 12 3 99",
                "1002 server " + uid + " s7 七区 r1002 剑客 12 3 99", "1003 enter " + uid + " s7 七区 r1003 剑客 12 3 99"), got);
    }

    /** Init asks for the interval; pings follow it while the game runs, stop under a page, resume, end with the game. */
    @Test
    public void onlinePingsWhileTheGameRuns() throws Exception {
        StubServer.setOnlineFrequency(1);
        Activity game = login();
        assertEquals(1, StubServer.received(FREQUENCY).size());
        assertTrue(Device.runUntil(() -> StubServer.received(PING).size() > 0, 5000));
        assertEquals(GameUSDK.getInstance().getGameUser().getUid(), StubServer.received(PING).get(0).get("uid"));
        assertEquals(3, pingsIn3s());
        GameUSDK.getInstance().performFeature(IData.FEATURE_USERCENTER);   // a page over the game pauses it
        Device.run(300);
        assertTrue(Device.top() instanceof WebViewActivity);
        assertEquals(0, pingsIn3s());
        Device.top().finish();
        assertTrue(Device.runUntil(() -> Device.top() == game, 5000));
        assertEquals(3, pingsIn3s());
        Device.newProcess();   // the game closes: paused, stopped, destroyed
        assertEquals(0, pingsIn3s());
    }

    /** Channel.cfg turning Toutiao on: init, resume/pause, user id and register reach the app log; tuia gets 2 and 3. */
    @Test
    public void toutiaoAndAdChannelReportsWhenChannelTurnsThemOn() throws Exception {
        settings(IGameSDK.CONFIG_CHANNEL_NAME, "SDK_IS_JRTT=1\nSDK_JRTT_APPID=2468\nSDK_JRTT_APPNAME=egret\n"
                + "PUBLISH_PLATFORM=toutiao\nREFERER=toutiao_ad\nBID=77");
        Device.launch();
        register();
        String uid = GameUSDK.getInstance().getGameUser().getUid();
        assertEquals(Arrays.asList("init:egret/toutiao/2468", "setDebug:true", "onResume", "onPause",
                "setUserUniqueID:" + uid, "register:account:true", "onResume"), TeaAgent.EVENTS);
        assertTrue(Device.runUntil(() -> StubServer.received(TUIA).size() == 2, 5000));
        assertEquals(Arrays.asList("2 toutiao_ad 77", "3 toutiao_ad 77"), rows(TUIA, "type", "REFERER", "BID"));
    }

    /** GameUSDK.reportData sends the signed report (the stand-in checks the sign) and the role to the game SDK. */
    @Test
    public void gameDataReportIsSignedAndReachesTheGameSdk() throws Exception {
        login();
        StubServer.clearReceived();
        GameUSDK.getInstance().reportData(gameData(IGameSDK.DATA_TYPE_ENTER_GAME));
        // the stand-in answers code 1 only for sign = md5(guid+gid+sid+pid+time+key)
        assertTrue(Device.runUntil(() -> StubServer.received(ROLE).size() == 1 && ShadowLog.getLogsForTag(LoggerU.TAG).stream()
                .anyMatch(item -> item.msg.contains("reportGameData type:1003 ,callbackSuccess")), 5000));
        GameUser user = GameUSDK.getInstance().getGameUser();
        assertEquals(Arrays.asList("1001 63 1003 " + user.getUid() + " " + user.getUname()), rows(SIGNED, "gid", "pid", "sid", "uid", "login_account"));
        String extData = new String(Base64.getDecoder().decode(rows(SIGNED, "extData").get(0)), StandardCharsets.UTF_8);
        assertTrue(extData.contains("\"roleId\":\"r1003\""));
        assertEquals(Arrays.asList("1003 enter r1003 剑客"), rows(ROLE, "dataType", "report", GamesSDK.ROLEID, GamesSDK.ROLENAME));
    }

    /** Each start sends the device report with the channel from channel.cfg; only the first says it is the first. */
    @Test
    public void deviceReportAtInit() throws Exception {
        Device.launch();
        assertTrue(Device.runUntil(() -> StubServer.received(DEVICE).size() == 1, 5000));
        Device.launch();   // the app started again
        assertTrue(Device.runUntil(() -> StubServer.received(DEVICE).size() == 2, 5000));
        assertEquals(Arrays.asList("h5zy h5sdk h5_test h503 1001 1", "h5zy h5sdk h5_test h503 1001 0"),
                rows(DEVICE, "PT_CODE", "PLAT_FORM", "REFERER", "REFERER_TYPE", "GAME_ID", "IS_FIRSTLAUNCH"));
        List<String> activated = rows(DEVICE, "ACTIVATION_TIME");   // the first launch's time, both times
        assertTrue(activated.get(0).matches("\\d{10}"));
        assertEquals(activated.get(0), activated.get(1));
    }

    /** With the GDT keys set, init, START_APP, REGISTER, ADD_TO_CART and PURCHASE reach GDTAction. */
    @Test
    public void gdtEventsWhenConfigured() throws Exception {
        settings("config_sdk.properties", "USER_ACTION_SET_ID=4321\nAPP_SECRET_KEY=k9");
        shadowOf(Device.app()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Device.launch();   // without READ_PHONE_STATE GDT asks for it instead of logging START_APP
        ShadowActivity.PermissionsRequest asked = shadowOf((Activity) GameUSDK.getInstance().getContext()).getLastRequestedPermission();
        assertEquals("1024 " + Manifest.permission.READ_PHONE_STATE, asked.requestCode + " " + String.join(",", asked.requestedPermissions));
        assertEquals("[init:4321/k9]", GDTAction.EVENTS.toString());
        Activity again = org.robolectric.Robolectric.buildActivity(MainActivity.class).setup().get();   // made anew, same process
        assertEquals(1024, shadowOf(again).getLastRequestedPermission().requestCode);
        Device.run(0);
        GDTAction.EVENTS.clear();
        shadowOf(Device.app()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        Activity game = login();   // started again, now with the permission
        pay(game);
        // nothing in the game SDK calls its pay callback (slot 5); this stands in for its success report
        CallbackManager.getInstance().getCallback(5).onSuccess(10000, new Bundle());
        String uid = GameUSDK.getInstance().getGameUser().getUid();
        assertEquals(Arrays.asList("init:4321/k9", "START_APP", "REGISTER {\"outer_action_id\":\"" + uid + "\"}",
                "ADD_TO_CART {\"outer_action_id\":\"" + CommonUtils.getUnionDeviceId(game) + "\"}",
                "PURCHASE {\"price\":0,\"name\":\"\"}"), GDTAction.EVENTS);
    }

    /** Each lifecycle call MainActivity forwards reaches GamesSDK: pause hides the ball, resume shows it. */
    @Test
    public void lifecycleCallsReachGamesSdk() throws Exception {
        Activity game = login();
        assertTrue(FloatViewManager.getInstance().isFloatShowing());
        ShadowLog.clear();
        Instrumentation phone = ShadowInstrumentation.getInstrumentation();
        phone.callActivityOnPause(game);
        assertFalse(FloatViewManager.getInstance().isFloatShowing());
        phone.callActivityOnStop(game);
        phone.callActivityOnRestart(game);
        phone.callActivityOnStart(game);
        phone.callActivityOnResume(game);
        assertTrue(FloatViewManager.getInstance().isFloatShowing());
        phone.callActivityOnNewIntent(game, new Intent());
        Intent pick = new Intent(Intent.ACTION_PICK);
        game.startActivityForResult(pick, 7);
        shadowOf(game).receiveResult(pick, Activity.RESULT_OK, new Intent());
        Device.newProcess();   // the game closes: paused, stopped, destroyed
        assertEquals(Arrays.asList("sdk onPause ~", "sdk onStop ~", "sdk onRestart ~", "sdk onStart ~", "sdk onResume ~",
                "sdk onNewIntent ~", "sdk onActivityResult ~", "sdk onPause ~", "sdk onStop ~", "sdk onDestroy ~"), ShadowLog.getLogsForTag(Logger.TAG).stream()
                .map(item -> item.msg).filter(msg -> msg.startsWith("sdk on")).collect(Collectors.toList()));
    }

    /** Null bundle, unknown type, type outside 1000-1003 send nothing; shipped settings: no GDT, no Toutiao. */
    @Test
    public void nothingSentForBadRoleDataOrUnconfiguredSdks() throws Exception {
        Device.launch();
        register();   // register, login, pause and resume: where GDT and Toutiao would report
        Activity game = Device.top();
        pay(game);
        StubServer.clearReceived();
        GamesSDK.getInstance().sdkReportRoleInfo(game, null);
        GamesSDK.getInstance().sdkReportRoleInfo(game, role(999));
        GamesSDK.getInstance().sdkReportRoleInfo(game, new Bundle());
        GameUSDK.getInstance().reportData(gameData(1004));
        GameUSDK.getInstance().reportData(gameData(IGameSDK.DATA_TYPE_SERVER_INFO));   // sent last, waited for
        assertTrue(Device.runUntil(() -> StubServer.received(ROLE).size() > 0 && StubServer.received(SIGNED).size() > 0, 5000));
        Device.run(300);
        assertEquals(Arrays.asList("1001"), rows(ROLE, "dataType"));
        assertEquals(Arrays.asList("1001"), rows(SIGNED, "sid"));
        assertEquals("[]", GDTAction.EVENTS.toString());
        assertEquals("[]", TeaAgent.EVENTS.toString());
    }

    /** A new account logged in through the login views (LoginTest.playing); waits for the login's own role report. */
    private static Activity login() throws Exception {
        LoginTest.playing();
        assertTrue(Device.runUntil(() -> StubServer.received(ROLE).size() == 1, 5000));
        return Device.top();
    }

    /** Registers a new account through the register tab and waits for the login's own role report. */
    private static void register() throws Exception {
        Device.tap("btn_main_register");
        Device.type("et_register_account", "reg" + LoginTest.unique());
        Device.type("et_register_pwd", "secret2");
        Device.tap("ckb_user_agreement");
        Device.tap("btn_register");
        assertTrue(Device.runUntil(() -> Device.top() instanceof MainActivity && StubServer.received(ROLE).size() == 1, 5000));
    }

    private static Bundle role(int type) {
        Bundle b = new Bundle();
        b.putInt(GamesSDK.DATATYPE, type);
        b.putString(GamesSDK.SERVERID, "s7");
        b.putString(GamesSDK.SERVERNAME, "七区");
        b.putString(GamesSDK.ROLEID, "r" + type);
        b.putString(GamesSDK.ROLENAME, "剑客");
        b.putString(GamesSDK.ROLELEVEL, "12");
        b.putString(GamesSDK.VIPLEVEL, "3");
        b.putString(GamesSDK.BALANCE, "99");
        return b;
    }

    private static GameUGameData gameData(int type) {
        GameUGameData d = new GameUGameData();
        d.setDataType(type);
        d.setServerId("s7");
        d.setRoleId("r" + type);
        d.setRoleName("剑客");
        return d;
    }

    private static void pay(Activity game) {
        GameUOrder order = new GameUOrder();
        order.setCpOrderId("order" + System.nanoTime());
        order.setMoney(6);
        GameUSDK.getInstance().pay(game, order, new GameUPayListener() {
            @Override
            public void onSuccess() {
            }

            @Override
            public void onFail(int code, String msg) {
            }
        });
    }

    /** Each recorded request to this URL as the values of these fields, joined by spaces, in arrival order. */
    private static List<String> rows(String url, String... names) {
        List<String> rows = new ArrayList<>();
        for (Map<String, String> request : StubServer.received(url)) {
            List<String> values = new ArrayList<>();
            for (String name : names) values.add(request.get(name));
            rows.add(String.join(" ", values));
        }
        return rows;
    }

    /** Lets 3 s of game time pass on the main looper; the pings it sent, once they reach the stand-in (up to 1 s). */
    private static int pingsIn3s() throws Exception {
        int before = StubServer.received(PING).size();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        for (int i = 0; i < 50 && StubServer.received(PING).size() - before < 3; i++) Thread.sleep(20);
        return StubServer.received(PING).size() - before;
    }

    /** The app as built with these lines added to an asset file (later keys win); restored after the test. */
    private void settings(String asset, String lines) throws Exception {
        AssetManager assets = Device.app().getAssets();
        shipped = assets.getApkAssets();
        File apk = File.createTempFile("settings", ".apk");
        apk.deleteOnExit();
        try (InputStream in = assets.open(asset); ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(apk))) {
            zip.putNextEntry(new ZipEntry("assets/" + asset));
            zip.write(in.readAllBytes());
            zip.write(("\n" + lines + "\n").getBytes(StandardCharsets.ISO_8859_1));
        }
        ApkAssets[] all = Arrays.copyOf(shipped, shipped.length + 1);
        all[shipped.length] = ApkAssets.loadFromPath(apk.getPath());
        assets.setApkAssets(all, true);
    }
}
