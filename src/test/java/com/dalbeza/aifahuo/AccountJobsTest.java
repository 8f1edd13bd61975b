/*
 * Robolectric tests that run the account screens end to end through the Driver: each test
 * registers a user, then taps and types into views by their id names and waits with check until
 * the expected texts or toasts appear. As the checks show, the top screen is matched as "==
 * ActivityName" and a view's text as "[id] text". The static helpers logout, login and seedCarrier
 * are also called from the chat tests, so the screen each expects at its start and leaves at its
 * end must stay as documented.
 */
package com.dalbeza.aifahuo;

import android.Manifest;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.dalbeza.aifahuo.activity.LauncherActivity;
import com.dalbeza.aifahuo.receiver.PortraitClickHandler;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import backend.BackendServer;

import java.util.Objects;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.UserInfo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The account jobs (issues 8, 9 and 12), each run from the start against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class AccountJobsTest {

    /**
     * Every test starts from an empty backend; the location property is set to the Shanghai place
     * that seedCarrier's line starts from.
     */
    @Before
    public void server() {
        BackendServer.start();
        BackendServer.reset();
        System.setProperty("aifahuo.location", "31.2304,121.4737,上海市,上海市,黄浦区");
    }

    /** Taps the shown SMS button and returns the code that the server then sends. */
    private static String sms(Driver d) {
        // The previous code is kept so the loop can tell when the server has sent a new one.
        String before = BackendServer.lastSmsCode();
        d.tap("state_button");
        // Settles at most 20 times; if no new code arrives by then, the old value is returned and
        // the following check fails instead of the loop hanging.
        for (int i = 0; i < 20 && Objects.equals(before, BackendServer.lastSmsCode()); i++) {
            d.settle();
        }
        return BackendServer.lastSmsCode();
    }

    /** From the account tab: settings, log out, confirm. */
    static void logout(Driver d) {
        // The right image opens the settings; "right" is the confirm button of the logout dialog.
        d.tap("toolbar_right_image");
        d.tap("logout");
        d.tap("right");
        check(d, "== MainActivity", "[name] 点击头像登录");
    }

    /** From the logged-out account tab: logs in by password. */
    static void login(Driver d, String name, String password) {
        // On the logged-out account tab the avatar opens LoginActivity, which starts in password
        // mode.
        d.tap("avatar");
        d.type("username", name);
        d.type("password", password);
        d.tap("login");
        check(d, "== MainActivity", "[name] " + name);
    }

    /** From the logged-out account tab: logs in by phone and SMS code. */
    private static void smsLogin(Driver d, String phone) {
        d.tap("avatar");
        // One switch_mode click moves LoginActivity into SMS mode, showing the phone and code
        // fields.
        d.tap("switch_mode");
        d.type("phone", phone);
        d.type("sms_code", sms(d));
        d.tap("login");
        check(d, "== MainActivity");
    }

    /** Another device registers carrier "c" and publishes its line 快运 from Shanghai; returns c's uid. */
    static String seedCarrier() throws Exception {
        // Role 2 makes the carrier; Driver.reply then holds the server's answer, whose "uid" field
        // is read below.
        String carrier = Driver.user("c", "13900000009", 2);
        // The pattern takes the digits after "uid": in the reply, for example 42 from "uid":42.
        Matcher uid = Pattern.compile("\"uid\":(\\d+)").matcher(Driver.reply);
        assertTrue(Driver.reply, uid.find());
        // The line is saved under the carrier's own session, with Shanghai as its start so it
        // matches the location set in the setup.
        Driver.call("/userApp/RoadLine/appSaveRoadLineInfo.htm", carrier, "orgName", "快运", "startProvince", "上海市",
                "startCity", "上海市", "startCounty", "黄浦区", "delivery", "北京市 北京市 东城区", "heavyPrice", "300",
                "lightPrice", "100", "tranService", "", "tranLimited", "1", "tranHours", "24", "tranTime", "08:00",
                "contact", "王师傅", "phone", "13900000009", "drop", "上海市 上海市 黄浦区 一号", "receiving", "北京市 北京市 东城区 二号");
        // Only the number is returned; callers add a role suffix such as "_2" to form the IM id.
        return uid.group(1);
    }

    /** Waits (up to 20 s, the machine is shared) until the screen shows all TEXTS, toasts shown meanwhile included. */
    private static void check(Driver d, String... texts) {
        // Toasts are collected across polls because a later toast replaces the text of an earlier
        // one before the screen may match.
        StringBuilder toasts = new StringBuilder();
        // The deadline is 20000 ms from the first poll.
        long end = System.currentTimeMillis() + 20000;
        while (true) {
            // the app reuses one Toast, so its latest text is read as well
            String screen = d.screen();
            // With no toast yet the text reads "(toast) null", which no expected text contains.
            String toast = "(toast) " + ShadowToast.getTextOfLatestToast() + "\n";
            // Each distinct toast text is appended once, so repeated polls do not grow the buffer.
            if (toasts.indexOf(toast) < 0) {
                toasts.append(toast);
            }
            screen += toasts;
            boolean all = true;
            for (String text : texts) {
                all &= screen.contains(text);
            }
            // On a match or a timeout each text is asserted in turn, so a failure names the first
            // missing text and shows the whole screen.
            if (all || System.currentTimeMillis() > end) {
                for (String text : texts) {
                    assertTrue(text + " not in\n" + screen, screen.contains(text));
                }
                return;
            }
            // Lets pending work run before the next poll.
            d.settle();
        }
    }

    @Test
    public void registerLogsTheUserIn() throws Exception {
        Driver d = Driver.register("carrier", "alice", "13800000001");
        // The trade count and balance come from a second request that needs the session opened by
        // registering, so they are checked in a separate wait.
        check(d, "== MainActivity", "[name] alice", "138 0000 0001", "加入日期 ");
        // 10042 answers only with the session that registering opened
        check(d, "[tradeCount] 0", "[account_money] ¥0.00");
    }

    @Test
    public void logInByPasswordAndBySmsCodeThenLogOut() throws Exception {
        Driver d = Driver.register("carrier", "bob", "13800000002");
        logout(d);
        check(d, "== MainActivity", "[name] 点击头像登录");
        d.tap("avatar");
        d.type("username", "bob");
        d.type("password", "wrong1");
        d.tap("login");
        // A wrong password keeps the login screen open; back returns to the logged-out account tab
        // for login.
        check(d, "== LoginActivity", "(toast) 密码错误");
        d.back();
        login(d, "bob", "abc123");
        check(d, "138 0000 0002");
        logout(d);
        smsLogin(d, "13800000002");
        check(d, "[name] bob", "138 0000 0002");
    }

    @Test
    public void forgottenPasswordIsResetBySmsCode() throws Exception {
        Driver d = Driver.register("carrier", "carol", "13800000003");
        logout(d);
        d.tap("avatar");
        d.tap("forget_password");
        d.type("phone", "13800000003");
        String code = sms(d);
        // Picks a code that surely differs from the sent one: "111111" when the real code is
        // "000000", else "000000".
        d.type("sms_code", "000000".equals(code) ? "111111" : "000000");
        // The right toolbar text submits the screen's form.
        d.tap("toolbar_right_text");
        check(d, "== VerifyPhoneActivity", "(toast) 验证码错误");
        d.type("sms_code", code);
        d.tap("toolbar_right_text");
        check(d, "== ResetPasswordActivity");
        d.type("password_n1", "new456");
        d.type("password_n2", "new456");
        d.tap("toolbar_right_text");
        check(d, "== LoginActivity", "(toast) 重置密码成功");
        d.back();
        login(d, "carol", "new456");
    }

    @Test
    public void changePasswordThenSetAFirstOneAfterSmsLogin() throws Exception {
        Driver d = Driver.register("carrier", "dave", "13800000004");
        d.tap("toolbar_right_image");
        d.tap("change_pwd");
        d.type("password_o", "wrong1");
        d.type("password_n1", "new456");
        d.type("password_n2", "new456");
        d.tap("toolbar_right_text");
        check(d, "== ResetPasswordActivity", "(toast) 原密码错误");
        d.type("password_o", "abc123");
        d.tap("toolbar_right_text");
        check(d, "== SettingActivity", "(toast) 修改密码成功");
        d.tap("logout");
        d.tap("right");
        smsLogin(d, "13800000004");
        // logged in by SMS code: the settings offer to set a password (10086)
        d.tap("toolbar_right_image");
        d.tap("change_pwd");
        check(d, "== ResetPasswordActivity", "设置密码");
        d.type("password_n1", "set789");
        d.type("password_n2", "set789");
        d.tap("toolbar_right_text");
        check(d, "== SettingActivity", "(toast) 设置密码成功", "修改密码");
        d.tap("logout");
        d.tap("right");
        login(d, "dave", "set789");
    }

    @Test
    public void loginNameChangesOnce() throws Exception {
        Driver d = Driver.register("carrier", "erin", "13800000005");
        d.tap("edit");
        // A one-letter name is refused for its length.
        d.type("input", "e");
        d.tap("toolbar_right_text");
        check(d, "== SingleEditTextActivity", "(toast) 用户名长度不正确");
        d.type("input", "erin2");
        d.tap("toolbar_right_text");
        check(d, "== MainActivity", "(toast) 修改用户名成功", "[name] erin2");
        // After one change the edit button is hidden, so the name cannot be changed a second time.
        assertFalse(d.top().findViewById(R.id.edit).isShown()); // no second change
    }

    @Test
    public void phoneNumberChangesAfterBothPhonesAreVerified() throws Exception {
        Driver d = Driver.register("carrier", "frank", "13800000006");
        d.tap("toolbar_right_image");
        d.tap("change_phone");
        check(d, "== VerifyPhoneActivity", "验证旧手机");
        d.type("sms_code", sms(d));
        d.tap("toolbar_right_text");
        check(d, "== VerifyPhoneActivity", "验证新手机");
        // Seven digits is too short for the phone pattern, so the number is refused before any
        // code is checked.
        d.type("phone", "1390000");
        d.type("sms_code", "123456");
        d.tap("toolbar_right_text");
        check(d, "(toast) 请输入正确手机号");
        d.type("phone", "13900000006");
        d.type("sms_code", sms(d));
        d.tap("toolbar_right_text");
        check(d, "== SettingActivity", "(toast) 修改手机号成功");
        d.back();
        logout(d);
        smsLogin(d, "13900000006");
        check(d, "[name] frank", "[phone] 139 0000 0006");
    }

    @Test
    public void newAvatarIsUploadedAndShown() throws Exception {
        Driver d = Driver.register("carrier", "gina", "13800000007");
        // The old drawable is kept so the new one can be told apart by identity.
        Drawable before = ((ImageView) d.find("avatar", 0)).getDrawable();
        // storage refused for good at the system's prompt, later allowed in the system's settings:
        // the photo is taken then (issue 31, find 14)
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        d.tap("avatar");
        d.tap("take");
        d.top().onRequestPermissionsResult(250, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, new int[]{PackageManager.PERMISSION_DENIED});
        check(d, "(toast) 权限不足,操作无法进行,可以到 设置->应用程序 里面开启权限");
        // With the permission granted, the same taps take the photo and upload it.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        d.tap("avatar");
        d.tap("take");
        check(d, "(toast) 头像更换成功");
        // Waits at most 20 settles for the avatar to change, then asserts on identity.
        for (int i = 0; i < 20 && ((ImageView) d.find("avatar", 0)).getDrawable() == before; i++) {
            d.settle();
        }
        assertNotSame(before, ((ImageView) d.find("avatar", 0)).getDrawable());
    }

    @Test
    public void anotherUsersProfileShowsTheirLine() throws Exception {
        String uid = seedCarrier();
        Driver d = Driver.register("carrier", "hank", "13800000008");
        // as a tap on the portrait in a chat with c
        new PortraitClickHandler().onUserPortraitClick(d.top(), Conversation.ConversationType.PRIVATE, new UserInfo(uid + "_2", "c", null));
        d.settle();
        check(d, "== AccountInfoActivity", "[name] c", "[score]", "快运");
        // turned, one line detail (the same fault as issue 29, find 5)
        assertEquals(1, d.recreate("[company] 快运"));
    }

    @Test
    public void feedbackHelpAboutAndShare() throws Exception {
        Driver d = Driver.register("carrier", "ivy", "13800000010");
        d.tap("feedback");
        // A single character is refused as too short.
        d.type("input", "好");
        d.tap("toolbar_right_text");
        check(d, "== FeedbackActivity", "(toast) 内容长度过短");
        d.type("input", "很好用的应用");
        d.tap("toolbar_right_text");
        check(d, "== MainActivity", "(toast) 您的建议已经成功提交");
        d.tap("help");
        check(d, "== WebActivity");
        d.back();
        d.tap("about");
        check(d, "== WebActivity");
        d.back();
        d.tap("share");
        // Sharing to the chosen target leaves the user on MainActivity.
        d.tap("iv_weixin");
        check(d, "== MainActivity", "[name] ivy");
    }

    @Test
    public void lineDetailsShowTheLinePickedOnTheShipperHome() throws Exception {
        // The carrier's line must exist before the shipper's home loads its list.
        seedCarrier();
        Driver d = new Driver();
        // Starts from the launcher with no registered user; two swipes and a tap choose the
        // shipper role.
        d.start(LauncherActivity.class);
        d.swipe();
        d.swipe();
        d.tap("consignor");
        check(d, "到全国的专线 1 条");
        d.pick(1);
        check(d, "== LineDetailsActivity", "快运");
        // Rebuilding LineDetailsActivity must leave one detail, not a restored one plus a newly
        // added one.
        assertEquals(1, d.recreate("[company] 快运"));
    }
}
