/*
 * Drives the wallet screens end to end through Driver against BackendServer: setting and changing
 * the pay password, an Alipay recharge that the PayTask stub answers as unpaid or paid, the
 * recharge history, and binding a bank card before a withdrawal. Each test starts from an emptied
 * server state, and the @After step sets PayTask back to unpaid, so a paid answer never carries
 * into the next test. The static helpers chain screens in a fixed order: wallet() registers and
 * opens the wallet, setPayPassword passes SMS verification, and keys enters digits on the
 * on-screen keypad.
 */
package com.dalbeza.aifahuo;

import backend.BackendServer;

import com.alipay.sdk.app.PayTask;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class WalletJobsTest {

    @Before
    public void server() {
        // start() runs the server only once per JVM; reset() then drops the users, sessions and
        // SMS codes left by earlier tests.
        BackendServer.start();
        BackendServer.reset();
    }

    @After
    public void unpaid() {
        PayTask.setAnswerPaid(false);
    }

    /** Registers a carrier from the start and opens the wallet from the account tab. */
    static Driver wallet() throws Exception {
        Driver d = Driver.register("carrier", "tester", "13800000001");
        d.tap("wallet");
        return d;
    }

    static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /**
     * Taps k12 six times, then one key per digit. Digit 0 maps to k11 and any other digit to "k"
     * plus that digit, so "105" taps k1, k11, k5.
     */
    static void keys(Driver d, String digits) {
        for (int i = 0; i < 6; i++) {
            d.tap("k12");
        }
        for (char c : digits.toCharArray()) {
            d.tap(c == '0' ? "k11" : "k" + c);
        }
    }

    /** Sets the pay password 123456 from the wallet's trade_pwd row (VerifyPhone 3, then twice). */
    static void setPayPassword(Driver d, String confirm) {
        d.tap("trade_pwd");
        d.tap("state_button");
        // lastSmsCode holds the code sent by the state_button tap just before, so it must be read
        // after that tap.
        d.type("sms_code", BackendServer.lastSmsCode());
        d.tap("toolbar_right_text");
        keys(d, "123456");
        // A confirm value other than 123456 leaves the screen on the mismatch message, as the
        // first test shows.
        keys(d, confirm);
    }

    /** Tops up by the recharge screen with Alipay; the stand-in answers as the test set it. */
    static String recharge(Driver d, String amount) {
        d.tap("recharge");
        d.type("input", amount);
        d.tap("toolbar_right_text");
        d.tap("alipay");
        d.settle();
        return d.screen();
    }

    @Test
    public void walletWithdrawNeedsPasswordThenSetPassword() throws Exception {
        Driver d = wallet();
        assertTrue(d.screen(), d.screen().contains("¥0.00"));
        d.tap("withdraw");
        assertTrue(d.screen().contains("您还没有设置支付密码"));
        d.tap("right");
        d.tap("state_button");
        d.type("sms_code", BackendServer.lastSmsCode());
        d.tap("toolbar_right_text");
        keys(d, "123456");
        keys(d, "654321");
        String s = d.screen();
        assertTrue(s, s.contains("TradePasswordActivity") && s.contains("密码输入不一致，请重新输入"));
        keys(d, "123456");
        assertTrue(d.screen().contains("WalletActivity") && toast().equals("设置支付密码成功"));
        d.tap("withdraw");
        assertTrue(d.screen().contains("您还没有绑定银行卡"));
    }

    @Test
    public void changePayPassword() throws Exception {
        Driver d = wallet();
        setPayPassword(d, "123456");
        d.tap("trade_pwd");
        keys(d, "000000");
        assertTrue(d.screen().contains("支付密码错误"));
        keys(d, "123456");
        keys(d, "111111");
        keys(d, "222222");
        assertTrue(d.screen().contains("密码输入不一致，请重新输入"));
        keys(d, "111111");
        String s = d.screen();
        assertTrue(s, s.contains("WalletActivity") && s.contains("修改支付密码成功"));
    }

    @Test
    public void rechargeUnpaidThenPaidAndHistory() throws Exception {
        Driver d = wallet();
        // When PayTask answers unpaid, the screen stays on RechargeActivity and toasts 用户取消.
        assertTrue(recharge(d, "100").contains("RechargeActivity") && toast().equals("用户取消"));
        PayTask.setAnswerPaid(true);
        d.tap("toolbar_right_text");
        d.tap("alipay");
        String s = d.screen();
        // The balance still reads ¥0.00 after a paid answer, because the server credits it only
        // when alipayNotify is called.
        assertTrue(s, s.contains("WalletActivity") && toast().equals("支付成功") && s.contains("¥0.00"));
        // Recharge trade numbers are "R" plus the server's sequence, which the test does not know.
        // The loop therefore notifies from R100 upward until it reaches a trade that exists and is
        // still unpaid. Each recharge in this test is 100, and the bound of 300 stops a search
        // that finds nothing.
        for (int i = 100; !BackendServer.alipayNotify("R" + i); i++) {
            assertTrue(i < 300);
        }
        // Going back and reopening the wallet reloads the balance that the notify credited.
        d.back();
        d.tap("wallet");
        assertTrue(d.screen().contains("¥100.00"));
        d.tap("toolbar_right_text");
        s = d.screen();
        assertTrue(s, s.contains("充值") && s.contains("+100.00"));
        // turned, the history shows its list once (issue 29, find 6)
        assertEquals(1, d.recreate("+100.00"));
        d.pick(0);
        assertTrue(d.screen().contains("WebActivity"));
    }

    @Test
    public void bindCardThenWithdraw() throws Exception {
        Driver d = wallet();
        setPayPassword(d, "123456");
        PayTask.setAnswerPaid(true);
        recharge(d, "50");
        for (int i = 100; !BackendServer.alipayNotify("R" + i); i++) {
            assertTrue(i < 300);
        }
        d.tap("withdraw");
        d.tap("right");
        d.tap("toolbar_right_text");
        assertTrue(d.screen().contains("请选择开卡行"));
        d.tap("bank_name");
        d.pick(1);
        d.tap("toolbar_right_text");
        d.type("card_no", "6222020200112233");
        d.type("name", "张三");
        d.type("identity_no", "110101199003071234");
        d.type("phone", "13800000002");
        d.tap("toolbar_right_text");
        d.tap("state_button");
        d.type("sms_code", BackendServer.lastSmsCode());
        d.tap("toolbar_right_text");
        d.tap("withdraw");
        String s = d.screen();
        assertTrue(s, s.contains("WithdrawActivity") && s.contains("中国建设银行(2233)"));
        d.type("input", "80");
        d.tap("toolbar_right_text");
        keys(d, "123456");
        // 80 is more than the 50 credited above, so the server refuses with 余额不足.
        assertTrue(d.screen().contains("[hint] 余额不足"));
        d.type("input", "30");
        keys(d, "999999");
        assertTrue(d.screen().contains("[hint] 支付密码错误"));
        // With the right password, 30 is withdrawn, and 50 − 30 leaves the ¥20.00 checked after
        // the confirmation button.
        keys(d, "123456");
        assertTrue(d.screen().contains("您的提现申请已提交"));
        d.tap("button");
        s = d.screen();
        assertTrue(s, s.contains("WalletActivity") && s.contains("¥20.00"));
    }
}
