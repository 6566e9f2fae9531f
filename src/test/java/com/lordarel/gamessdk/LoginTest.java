package com.lordarel.gamessdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.game.usdk.GameUSDK;
import com.game.usdk.xutils.tools.net.HttpUtils;
import com.lordarel.gamessdk.floatview.FloatViewManager;
import com.lordarel.gamessdk.model.Account;
import com.lordarel.gamessdk.utils.util.ApplicationPrefUtils;
import com.lordarel.gamessdk.utils.util.CommonUtils;
import com.taldario.androidegret.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import stub.Device;
import stub.StubServer;

@RunWith(RobolectricTestRunner.class)
public class LoginTest {
    private static int counter;

    static String newAccount(String pwd) throws Exception {
        StubServer.start();
        String name = "player" + System.nanoTime() % 100000000 + (counter++);
        Map<String, String> form = new HashMap<>();
        form.put("login_account", name);
        form.put("password", CommonUtils.encryptPwd(pwd));
        HttpUtils.request(HttpUtils.METHOD_POST, "https://login.example/index.php?c=api-register&a=act_register", form);
        return name;
    }

    static List<ShadowLog.LogItem> gameLog() {
        return ShadowLog.getLogsForTag(MainActivity.TAG);
    }

    /** G2: the right password logs in: the game gets the user, token and account are kept, the ball shows. */
    @Test
    public void accountLogin() throws Exception {
        String name = newAccount("secret1");
        Device.launch();
        Device.tap("btn_main_login");
        Device.type("et_login_account", name);
        Device.type("et_login_pwd", "secret1");
        Device.tap("btn_register");
        assertTrue(Device.runUntil(() -> Device.top() instanceof MainActivity, 5000));
        String token = ApplicationPrefUtils.getString(Device.app(), "app_pst", "");
        assertEquals(32, token.length());
        assertEquals(token, GameUSDK.getInstance().getGameUser().getToken());
        assertTrue(gameLog().get(1).msg.matches("login success: uid=\\d+ name=" + name));
        Account saved = ApplicationPrefUtils.getAccounts(Device.app()).get(0);
        assertEquals(name + "/secret1", saved.getAccount() + "/" + saved.getPwd());
        assertTrue(FloatViewManager.getInstance().isFloatShowing());
    }
}
