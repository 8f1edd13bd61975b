package com.dalbeza.aifahuo;

import android.support.v7.widget.RecyclerView;

import com.dalbeza.aifahuo.adapter.AdapterStateHolder;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.net.ServerSocket;

import backend.BackendServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Replies of the backend reaching the screens through the request handlers: result, message and failure slots. */
@RunWith(RobolectricTestRunner.class)
public class RequestContractTest {

    /**
     * Session cookie of the shipper made in setup; it is sent with the direct API calls that seed
     * goods.
     */
    private String cookie;

    @Before
    public void server() throws IOException {
        // Also puts aifahuo.server back to the running server, which the refused-connection test
        // changes for a while.
        BackendServer.start();
        BackendServer.reset();
        System.setProperty("aifahuo.location", "31.2304,121.4737,上海市,上海市,黄浦区");
        // a shipper registered on the server, as another device would have done
        cookie = Driver.user("shipper", "13800000001", 1);
    }

    @Test
    public void registerShowsServerMessageAndRefusedConnection() throws Exception {
        Driver d = Driver.begin("carrier");
        d.tap("account");
        d.tap("avatar");
        d.tap("register");
        // a short number leaves the send-code button off, and registering with it is refused on the screen
        d.type("phone", "1380000");
        assertFalse(d.find("state_button", 0).isEnabled());
        d.type("username", "carrier");
        d.type("sms_code", "1234");
        d.type("password", "abc123");
        d.tap("register");
        // the screen reuses one toast, so its latest text is read
        assertEquals("请输入正确手机号", ShadowToast.getTextOfLatestToast());

        // the server's {"result":"1"} reply: its msg reaches the message slot
        d.type("phone", "13800000001");
        d.tap("state_button");
        assertEquals("该手机号已注册", ShadowToast.getTextOfLatestToast());

        // a refused connection maps to 20001: the network message, and the failure slot resets the send button
        try (ServerSocket closed = new ServerSocket(0)) {
            // The socket closes at the end of this block, so its free port refuses connections
            // while the property points there.
            System.setProperty("aifahuo.server", "http://127.0.0.1:" + closed.getLocalPort());
        }
        try {
            d.type("phone", "13800000002");
            d.tap("state_button");
            assertEquals("网络出错,请检查网络设置", ShadowToast.getTextOfLatestToast());
            assertTrue(d.screen(), d.screen().contains("[state_button] 获取验证码"));
            assertTrue(d.find("state_button", 0).isEnabled());
        } finally {
            // Points aifahuo.server back to the running server even when an assertion fails, so
            // later requests and tests reach it.
            BackendServer.start();
        }
    }

    @Test
    public void homeListLoadsSecondPageAndSearchSendsKeyword() throws Exception {
        // Eleven goods are one more than a page of 10, so page 2 holds exactly one row.
        for (int i = 0; i < 11; i++) {
            Driver.call("/userApp/goods/appSaveGoods.htm", cookie, "startProvince", "上海市", "startCity", "上海市", "endProvince", "浙江省",
                    "endCity", "杭州市", "goodsDescriptionUrl", "/audio/" + i + ".amr", "goodsDescriptionDuration", "5");
        }
        Driver d = Driver.begin("carrier");
        // the data reply reaches the list's result slot: the count in the header and the first page's 10 rows
        assertTrue(d.screen(), d.screen().contains("到全国的货 11 个"));
        RecyclerView list = (RecyclerView) d.find("recycler", 0);
        assertEquals(10, ((AdapterStateHolder) list.getAdapter()).getDataCount());
        // scrolled to its end, the list asks for page 2
        AdapterStateHolder rows = (AdapterStateHolder) list.getAdapter();
        list.smoothScrollToPosition(list.getAdapter().getItemCount() - 1);
        // Stops as soon as the second page arrives; ten settles bound the wait.
        for (int i = 0; i < 10 && rows.getDataCount() == 10; i++) {
            d.settle(); // the reply may take longer than one settle on a busy machine
        }
        assertEquals(11, rows.getDataCount());

        // the typed keyword travels in the GET query of 20360; the server's matches are listed
        d.tap("toolbar_right_image");
        d.type("location", "杭");
        String screen = d.screen();
        assertTrue(screen, screen.contains("杭州市"));
        assertFalse(screen, screen.contains("宁波市"));
    }
}
