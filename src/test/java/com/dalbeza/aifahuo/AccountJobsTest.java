package com.dalbeza.aifahuo;

import com.dalbeza.aifahuo.activity.LauncherActivity;
import com.dalbeza.aifahuo.manager.UserSession;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import backend.BackendServer;

import java.util.Objects;

import static org.junit.Assert.assertTrue;

/** The account jobs (issues 8, 9 and 12), each run from the start against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class AccountJobsTest {

    @Before
    public void server() {
        BackendServer.start();
        BackendServer.reset();
        UserSession.getInstance().setLoginStat(null); // the session is process-wide, as on a device
    }

    /** From the start as a carrier: registers NAME with PHONE and password abc123; back on the account tab. */
    private static Driver register(String name, String phone) throws Exception {
        Driver d = new Driver();
        d.start(LauncherActivity.class);
        d.swipe();
        d.swipe();
        d.tap("carrier");
        d.tap("account");
        d.tap("avatar");
        d.tap("register");
        d.type("username", name);
        d.type("phone", phone);
        d.type("sms_code", sms(d));
        d.type("password", "abc123");
        d.tap("register");
        check(d, "== MainActivity", "[name] " + name);
        return d;
    }

    /** Taps the shown SMS button and returns the code that the server then sends. */
    private static String sms(Driver d) {
        String before = BackendServer.lastSmsCode();
        d.tap("state_button");
        for (int i = 0; i < 20 && Objects.equals(before, BackendServer.lastSmsCode()); i++) {
            d.settle();
        }
        return BackendServer.lastSmsCode();
    }

    private static void logout(Driver d) {
        d.tap("toolbar_right_image");
        d.tap("logout");
        d.tap("right");
    }

    /** Waits (up to 20 s, the machine is shared) until the screen shows all TEXTS, toasts shown meanwhile included. */
    private static void check(Driver d, String... texts) {
        StringBuilder toasts = new StringBuilder();
        long end = System.currentTimeMillis() + 20000;
        while (true) {
            String screen = d.screen();
            if (screen.contains("(toast)")) {
                toasts.append(screen.substring(screen.indexOf("(toast)")));
            }
            screen += toasts;
            boolean all = true;
            for (String text : texts) {
                all &= screen.contains(text);
            }
            if (all || System.currentTimeMillis() > end) {
                for (String text : texts) {
                    assertTrue(text + " not in\n" + screen, screen.contains(text));
                }
                return;
            }
            d.settle();
        }
    }

    @Test
    public void registerLogsTheUserIn() throws Exception {
        Driver d = register("alice", "13800000001");
        check(d, "== MainActivity", "[name] alice", "138 0000 0001", "加入日期 ");
        // 10042 answers only with the session that registering opened
        check(d, "[tradeCount] 0", "[account_money] ¥0.00");
    }

    @Test
    public void logInByPasswordAndBySmsCodeThenLogOut() throws Exception {
        Driver d = register("bob", "13800000002");
        logout(d);
        check(d, "== MainActivity", "[name] 点击头像登录");
        d.tap("avatar");
        d.type("username", "bob");
        d.type("password", "wrong1");
        d.tap("login");
        check(d, "== LoginActivity", "(toast) 密码错误");
        d.type("password", "abc123");
        d.tap("login");
        check(d, "== MainActivity", "[name] bob", "138 0000 0002");
        logout(d);
        d.tap("avatar");
        d.tap("switch_mode");
        d.type("phone", "13800000002");
        d.type("sms_code", sms(d));
        d.tap("login");
        check(d, "== MainActivity", "[name] bob", "138 0000 0002");
    }
}
