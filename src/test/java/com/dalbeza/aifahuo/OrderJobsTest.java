package com.dalbeza.aifahuo;

import android.content.Intent;
import android.webkit.WebView;

import backend.BackendServer;

import cn.jpush.android.api.JPushInterface;

import com.alipay.sdk.app.PayTask;
import com.dalbeza.aifahuo.manager.UserSession;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.URLEncoder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class OrderJobsTest {

    @Before
    public void server() {
        BackendServer.start();
        BackendServer.reset();
    }

    @After
    public void unpaid() {
        PayTask.setAnswerPaid(false);
        System.clearProperty("aifahuo.location");
    }

    /** What the page does: it navigates to http://56tc + the command's JSON, which the bridge intercepts. */
    private static WebView page(Driver d, String operate, String datas) throws Exception {
        WebView web = (WebView) d.find("web", 0);
        String json = "{\"operate\":\"" + operate + "\",\"callback\":\"cb\",\"datas\":" + datas + "}";
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "http://56tc.com/" + URLEncoder.encode(json, "utf-8"));
        d.settle();
        return web;
    }

    private static String loaded(Driver d) {
        return shadowOf((WebView) d.top().findViewById(R.id.web)).getLastLoadedUrl();
    }

    @Test
    public void pagesOpenWithTheirUrlsAndPushOpensOrderDetail() throws Exception {
        Driver d = WalletJobsTest.wallet();
        d.back();
        d.tap("trade");
        assertEquals(BackendServer.start() + "/afh/order/list.htm?userRole=2", loaded(d));
        assertTrue(d.screen(), !d.screen().contains("toolbar_title"));
        d.back();
        d.tap("help");
        assertTrue(loaded(d).endsWith("/userApp/static/faqlist.htm"));
        d.back();
        d.tap("about");
        assertTrue(loaded(d).endsWith("/userApp/static/aboutus.htm"));
        d.back();
        Intent push = new Intent(JPushInterface.ACTION_NOTIFICATION_OPENED).addCategory("com.dalbeza.aifahuo")
                .putExtra(JPushInterface.EXTRA_EXTRA, "{\"message\":\"{\\\"type\\\":\\\"1\\\",\\\"data\\\":{\\\"orderId\\\":\\\"7\\\",\\\"userRole\\\":\\\"2\\\"}}\"}");
        RuntimeEnvironment.getApplication().sendBroadcast(push);
        d.settle();
        assertEquals(BackendServer.start() + "/afh/order/detail.htm?orderId=7", loaded(d));
    }

    @Test
    public void payOrderFromPageByAlipayThenBalance() throws Exception {
        Driver d = WalletJobsTest.wallet();
        PayTask.setAnswerPaid(true);
        WalletJobsTest.recharge(d, "50");
        PayTask.setAnswerPaid(false);
        for (int i = 100; !BackendServer.alipayNotify("R" + i); i++) {
            assertTrue(i < 300);
        }
        d.back();
        d.tap("trade");
        String order = BackendServer.placeOrder(UserSession.getInstance().getLoginStat().getUid(), 999, "钢材", "10", "2", "30");
        String pay = "{\"tradeNo\":\"" + order + "\",\"totalFee\":\"30\"}";
        page(d, "selpayment", pay);
        String s = d.screen();
        assertTrue(s, s.contains("account_money") && s.contains("alipay"));
        d.tap("alipay");
        assertEquals("用户取消", WalletJobsTest.toast());
        page(d, "selpayment", pay);
        d.tap("account_money");
        s = d.screen();
        assertTrue(s, s.contains("您还没有设置支付密码") && s.contains("[right] 去设置"));
        d.tap("left");
        d.back();
        d.tap("wallet");
        WalletJobsTest.setPayPassword(d, "123456");
        d.back();
        d.tap("trade");
        page(d, "selpayment", pay);
        d.tap("account_money");
        WalletJobsTest.keys(d, "123456");
        assertEquals("支付成功", WalletJobsTest.toast());
        assertTrue(loaded(d), loaded(d).endsWith("/afh/order/list.htm?userRole=2&statuss=2&pageNumber=1"));
        assertEquals(20.0, UserSession.getInstance().getAccountInfo().getUserBalance(), 0.001);
    }

    @Test
    public void confirmGoodsChecksPayPassword() throws Exception {
        Driver d = WalletJobsTest.wallet();
        d.back();
        d.tap("trade");
        page(d, "confirmGoods", "{\"payType\":\"2\",\"orderId\":\"1\"}");
        assertEquals("javascript:cb()", loaded(d));
        page(d, "confirmGoods", "{\"payType\":\"1\",\"orderId\":\"1\"}");
        assertTrue(d.screen().contains("VerifyPhoneActivity"));
        d.back();
        d.back();
        d.tap("wallet");
        WalletJobsTest.setPayPassword(d, "123456");
        d.back();
        d.tap("trade");
        page(d, "confirmGoods", "{\"payType\":\"1\",\"orderId\":\"1\"}");
        WalletJobsTest.keys(d, "000000");
        assertEquals("支付密码错误", WalletJobsTest.toast());
        page(d, "confirmGoods", "{\"payType\":\"1\",\"orderId\":\"1\"}");
        WalletJobsTest.keys(d, "123456");
        assertEquals("javascript:cb()", loaded(d));
    }

    @Test
    public void geocodeAnswersThePageCallback() throws Exception {
        System.setProperty("aifahuo.location", "31.23,121.47,上海市,上海市,浦东新区");
        Driver d = WalletJobsTest.wallet();
        d.back();
        d.tap("trade");
        page(d, "addrConversion", "{\"sendcity\":\"上海市\",\"sendaddress\":\"世纪大道\",\"endcity\":\"上海市\",\"endaddress\":\"南京路\"}");
        assertTrue(loaded(d), loaded(d).startsWith("javascript:cb(\"") && loaded(d).contains("121.47") && !loaded(d).contains("-1"));
        page(d, "addrConversion", "{\"sendcity\":\"北京市\",\"sendaddress\":\"长安街\",\"endcity\":\"上海市\",\"endaddress\":\"南京路\"}");
        assertEquals("javascript:cb(\"-1,-1\",\"-1,-1\")", loaded(d));
    }
}
