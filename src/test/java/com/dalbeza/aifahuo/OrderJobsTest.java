/*
 * Covers the web pages shown in the app's WebView and the commands those pages send to it,
 * replayed through Driver.page(name, json). It also covers a push that opens an order, payment by
 * Alipay and by balance, geocoding, and an order started from chat. loaded() returns the last URL
 * the WebView's Robolectric shadow saw, so both page opens and "javascript:cb(...)" answers to a
 * command are checked through it. Most tests start from WalletJobsTest.wallet(), then go back and
 * open the trade tab.
 */
package com.dalbeza.aifahuo;

import android.support.v4.view.ViewPager;
import android.webkit.WebView;

import backend.BackendServer;

import com.alipay.sdk.app.PayTask;
import com.dalbeza.aifahuo.activity.ConversationActivity;
import com.dalbeza.aifahuo.activity.LoginActivity;
import com.dalbeza.aifahuo.util.FileCache;
import com.dalbeza.aifahuo.manager.UserSession;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import io.rong.imkit.RongIM;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class OrderJobsTest {

    /**
     * No location is set here; the tests that need one set it themselves.
     */
    @Before
    public void server() {
        BackendServer.start();
        BackendServer.reset();
    }

    /**
     * PayTask's paid answer and the location property are process-wide, so each is reset after
     * every test; otherwise a later test could inherit a paid answer or another test's position.
     */
    @After
    public void unpaid() {
        PayTask.setAnswerPaid(false);
        System.clearProperty("aifahuo.location");
    }

    private static String loaded(Driver d) {
        // The id "web" is the WebView on whichever activity is on top, so this must be called
        // while a web page is shown.
        return shadowOf((WebView) d.top().findViewById(R.id.web)).getLastLoadedUrl();
    }

    @Test
    public void pagesOpenWithTheirUrlsAndPushOpensOrderDetail() throws Exception {
        Driver d = WalletJobsTest.wallet();
        d.back();
        d.tap("trade");
        // start() returns the base URL the pages load from. The trade page must load the carrier's
        // order list (userRole=2) with no toolbar title of its own.
        assertEquals(BackendServer.start() + "/afh/order/list.htm?userRole=2", loaded(d));
        assertTrue(d.screen(), !d.screen().contains("toolbar_title"));
        d.back();
        d.tap("help");
        assertTrue(loaded(d).endsWith("/userApp/static/faqlist.htm"));
        d.back();
        d.tap("about");
        assertTrue(loaded(d).endsWith("/userApp/static/aboutus.htm"));
        d.back();
        // a phone link is left to the page; the login page opens the app's login (issue 29, finds 7 and 21)
        d.tap("trade");
        WebView web = (WebView) d.find("web", 0);
        // Returning false leaves the tel: link to the WebView. Returning true for the login page
        // means the app handles it itself, by opening LoginActivity after settling.
        assertFalse(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "tel:4008000000"));
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, BackendServer.start() + "/login.htm"));
        d.settle();
        assertTrue(d.screen(), d.top() instanceof LoginActivity);
        d.back();
        d.back();
        // The push's message field is itself a JSON string. Type 1 with orderId 7 must open
        // detail.htm for that order.
        d.push("{\"message\":\"{\\\"type\\\":\\\"1\\\",\\\"data\\\":{\\\"orderId\\\":\\\"7\\\",\\\"userRole\\\":\\\"2\\\"}}\"}");
        assertEquals(BackendServer.start() + "/afh/order/detail.htm?orderId=7", loaded(d));
    }

    @Test
    public void payOrderFromPageByAlipayThenBalance() throws Exception {
        Driver d = WalletJobsTest.wallet();
        PayTask.setAnswerPaid(true);
        WalletJobsTest.recharge(d, "50");
        PayTask.setAnswerPaid(false);
        // The recharge's trade number is not known here, so numbers from R100 up are tried until
        // the server accepts the Alipay notice that credits the 50. The assertion stops the search
        // at 300 rather than looping forever.
        for (int i = 100; !BackendServer.alipayNotify("R" + i); i++) {
            assertTrue(i < 300);
        }
        d.back();
        d.tap("trade");
        String order = BackendServer.placeOrder(UserSession.getInstance().getLoginStat().getUid(), 999, "钢材", "10", "2", "30");
        String pay = "{\"tradeNo\":\"" + order + "\",\"totalFee\":\"30\"}";
        d.page("selpayment", pay);
        String s = d.screen();
        assertTrue(s, s.contains("account_money") && s.contains("alipay"));
        d.tap("alipay");
        // With PayTask answering unpaid, the Alipay route ends in the cancelled toast and the
        // order stays open for the balance route.
        assertEquals("用户取消", WalletJobsTest.toast());
        d.page("selpayment", pay);
        d.tap("account_money");
        s = d.screen();
        // Paying from balance needs a pay password. Without one, a dialog offers to set it, and
        // left dismisses it.
        assertTrue(s, s.contains("您还没有设置支付密码") && s.contains("[right] 去设置"));
        d.tap("left");
        d.back();
        d.tap("wallet");
        WalletJobsTest.setPayPassword(d, "123456");
        d.back();
        d.tap("trade");
        d.page("selpayment", pay);
        d.tap("account_money");
        WalletJobsTest.keys(d, "123456");
        assertEquals("支付成功", WalletJobsTest.toast());
        assertTrue(loaded(d), loaded(d).endsWith("/afh/order/list.htm?userRole=2&statuss=2&pageNumber=1"));
        // 50 recharged minus the 30 order leaves 20.0 in the session's balance.
        assertEquals(20.0, UserSession.getInstance().getAccountInfo().getUserBalance(), 0.001);
    }

    @Test
    public void confirmGoodsChecksPayPassword() throws Exception {
        Driver d = WalletJobsTest.wallet();
        d.back();
        d.tap("trade");
        // payType 2 answers the page's callback at once, with no password. payType 1 needs a pay
        // password, and without one it opens phone verification first.
        d.page("confirmGoods", "{\"payType\":\"2\",\"orderId\":\"1\"}");
        assertEquals("javascript:cb()", loaded(d));
        d.page("confirmGoods", "{\"payType\":\"1\",\"orderId\":\"1\"}");
        assertTrue(d.screen().contains("VerifyPhoneActivity"));
        d.back();
        d.back();
        d.tap("wallet");
        WalletJobsTest.setPayPassword(d, "123456");
        d.back();
        d.tap("trade");
        d.page("confirmGoods", "{\"payType\":\"1\",\"orderId\":\"1\"}");
        WalletJobsTest.keys(d, "000000");
        assertEquals("支付密码错误", WalletJobsTest.toast());
        d.page("confirmGoods", "{\"payType\":\"1\",\"orderId\":\"1\"}");
        WalletJobsTest.keys(d, "123456");
        assertEquals("javascript:cb()", loaded(d));
    }

    @Test
    public void geocodeAnswersThePageCallback() throws Exception {
        // This position's longitude, 121.47, is what the first answer must contain. The Beijing
        // addresses then get -1,-1, and when either end fails, both pairs come back as -1,-1.
        System.setProperty("aifahuo.location", "31.23,121.47,上海市,上海市,浦东新区");
        Driver d = WalletJobsTest.wallet();
        d.back();
        d.tap("trade");
        d.page("addrConversion", "{\"sendcity\":\"上海市\",\"sendaddress\":\"世纪大道\",\"endcity\":\"上海市\",\"endaddress\":\"南京路\"}");
        assertTrue(loaded(d), loaded(d).startsWith("javascript:cb(\"") && loaded(d).contains("121.47") && !loaded(d).contains("-1"));
        d.page("addrConversion", "{\"sendcity\":\"北京市\",\"sendaddress\":\"长安街\",\"endcity\":\"上海市\",\"endaddress\":\"南京路\"}");
        assertEquals("javascript:cb(\"-1,-1\",\"-1,-1\")", loaded(d));
        // a later command's own end is geocoded, not the first one's (issue 29, find 35)
        d.page("addrConversion", "{\"sendcity\":\"上海市\",\"sendaddress\":\"世纪大道\",\"endcity\":\"北京市\",\"endaddress\":\"长安街\"}");
        assertEquals("javascript:cb(\"-1,-1\",\"-1,-1\")", loaded(d));
    }

    @Test
    public void bannerPageOpensWithItsTitleAndToolbar() throws Exception {
        Driver d = Driver.begin("carrier");
        ((ViewPager) d.find("banner", 0)).setCurrentItem(1, false);
        d.settle();
        d.tap("banner_image");
        assertTrue(loaded(d), loaded(d).endsWith("/userApp/static/aboutus.htm"));
        assertTrue(d.screen(), d.screen().contains("[toolbar_title] 关于我们"));
        d.tap("toolbar_left_image");
        assertTrue(d.screen(), d.screen().startsWith("== MainActivity"));
    }

    @Test
    public void pageUploadsPhotoPicksAddressAndPlaysVoice() throws Exception {
        Driver d = WalletJobsTest.wallet();
        d.back();
        d.tap("trade");
        // The taken photo is uploaded and answered with its server path as the callback's first
        // argument. Splitting on quotes takes that path, at index 1.
        d.page("uploadphoto", "{\"picUsed\":\"3\"}");
        d.tap("take");
        assertTrue(loaded(d), loaded(d).matches("javascript:cb\\(\"/upload/img/\\d+\\.\\w+\",\"\\d+\",.*"));
        String photo = loaded(d).split("\"")[1];
        // type 0 picks one county, type 1 picks several, answered joined by 、. Each answer ends
        // with the flag that the command sent.
        d.page("selcounty", "{\"type\":0,\"flag\":3}");
        d.pick(0);
        d.pick(0);
        d.pick(0);
        d.tap("toolbar_right_text");
        assertEquals("javascript:cb(\"浙江省\",\"杭州市\",\"上城区\",3)", loaded(d));
        d.page("selcounty", "{\"type\":1,\"flag\":2}");
        d.pick(0);
        d.pick(0);
        d.pick(0);
        d.pick(1);
        d.tap("toolbar_right_text");
        assertEquals("javascript:cb(\"浙江省\",\"杭州市\",\"上城区、拱墅区\",2)", loaded(d));
        // a voice note at a server path: fetched into the audio cache, then played
        d.page("audioPlay", "{\"url\":\"" + photo + "\"}");
        // The uploaded photo's path serves as a server file for audioPlay. The test passes once
        // the audio cache holds a file for the full URL.
        assertTrue(new FileCache().getAudioPath(d.top(), BackendServer.start() + photo) != null);
    }

    @Test
    public void orderStartedFromChatReturnsItsCard() throws Exception {
        System.setProperty("aifahuo.location", "31.23,121.47,上海市,上海市,黄浦区");
        Driver d = LineJobsTest.publish("carrier9", "13800000009");
        // Back from the publish hint lands on the main screen, where the chat tab's trade
        // management page sends chatDeal and opens the conversation.
        d.back();
        d.tap("chat");
        d.tap("trade_management");
        d.page("chatDeal", "{\"userId_1\":\"5\",\"userId_2\":\"6\"}");
        assertTrue(d.screen(), d.top() instanceof ConversationActivity);
        d.tap("re_start");
        assertTrue(loaded(d), loaded(d).contains("/afh/order/orderSavePage.htm?from="));
        String order = "{\"orderId\":\"9\",\"goodsTypeName\":\"钢材\",\"orderFeeTotal\":\"30\",\"payType\":\"1\",\"to\":\"5\"}";
        // finish with the order must return to the conversation with a card naming 钢材. Sent again
        // from the main screen, it stays there, and both cards are counted as two messages in the
        // conversation.
        d.page("finish", order);
        assertTrue(d.screen(), d.top() instanceof ConversationActivity && d.screen().contains("钢材"));
        d.back();
        d.page("finish", order.replace("钢材", "木材"));
        assertTrue(d.screen(), d.screen().startsWith("== MainActivity"));
        assertEquals(2, RongIM.getInstance().findConversation("5_1").getMessages().size());
    }
}
