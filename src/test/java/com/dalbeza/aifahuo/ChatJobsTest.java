package com.dalbeza.aifahuo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import com.dalbeza.aifahuo.database.AppDatabaseHelper;
import com.dalbeza.aifahuo.manager.UserSession;
import com.dalbeza.aifahuo.message.CustomizeMessage;
import com.dalbeza.aifahuo.message.OrderMessageIntro;

import backend.BackendServer;
import io.rong.imkit.RongIM;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.message.TextMessage;

@RunWith(RobolectricTestRunner.class)
public class ChatJobsTest {

    @Before
    public void server() {
        BackendServer.start();
        BackendServer.reset();
    }


    private static int uid() {
        return UserSession.getInstance().getLoginStat().getUid();
    }

    /** The peer registers first and logs out; then the user registers as a carrier. Returns the peer's IM id (role 1). */
    private static String peerThenCarrier(Driver d) throws Exception {
        return peerThen(d, "_1");
    }

    private static String peerThen(Driver d, String peerRole) throws Exception {
        int peer = uid();
        d.tap("toolbar_right_image");
        d.tap("logout");
        d.tap("right");
        d.tap("avatar");
        d.tap("register");
        d.type("username", "承运乙");
        d.type("phone", "13800000009");
        d.tap("state_button");
        d.type("sms_code", BackendServer.lastSmsCode());
        d.type("password", "abc123");
        d.tap("register");
        return peer + peerRole;
    }

    @Test
    public void chatSessionConnectsWithTheRoleToken() throws Exception {
        Driver d = Driver.register("carrier", "张三", "13800000001");
        assertEquals("token-" + uid() + "_2", new AppDatabaseHelper(RuntimeEnvironment.getApplication()).getToken(uid()).getSalerToken());
        assertEquals(uid() + "_2", RongIM.getInstance().getCurrentUserId());
        d.tap("roleChange");
        d.tap("consignor");
        d.tap("toolbar_right_text");
        assertEquals(uid() + "_1", RongIM.getInstance().getCurrentUserId());
    }

    /** Logs out on the account tab, changes to the role and logs in as NAME with password abc123. */
    private static void relogin(Driver d, String role, String name) {
        d.tap("account");
        AccountJobsTest.logout(d);
        d.tap("roleChange");
        d.tap(role);
        d.tap("toolbar_right_text");
        AccountJobsTest.login(d, name, "abc123");
    }

    private static void say(Driver d, String text) {
        d.type("rc_edit_text", text);
        d.tap("rc_send_toggle");
    }

    /** A shipper writes about a carrier's line; the carrier reads it after logging in on the phone and answers; then both write freely. */
    @Test
    public void messagesReachTheUserTheyAreFor() throws Exception {
        System.setProperty("aifahuo.location", "31.2304,121.4737,上海市,上海市,黄浦区");
        AccountJobsTest.seedCarrier();
        Driver d = Driver.register("consignor", "货主甲", "13800000001");
        d.tap("item1");
        d.pick(1);
        d.tap("toolbar_right_image");
        say(d, "有车吗");
        d.back();
        d.back();
        relogin(d, "carrier", "c");
        d.tap("chat");
        assertTrue(d.screen(), d.screen().contains("货主甲 (2)"));
        d.pick(0);
        assertTrue(d.screen().contains("有车吗\n[tv_notify] 点对方头像查看货源信息, 回复对方建立聊天关系"));
        say(d, "有");
        d.back();
        relogin(d, "consignor", "货主甲");
        d.tap("chat");
        assertTrue(d.screen(), d.screen().contains("c (1)\n有\n"));
        d.pick(0);
        say(d, "好");
        assertTrue(d.screen(), d.screen().contains("\n好\n"));
        d.back();
        d.tap("trade_management");
        assertEquals("WebActivity", d.top().getClass().getSimpleName());
    }

    /** Two users, a message from the peer, and the carrier opens it from the conversations tab. */
    private static String openChat(Driver d) throws Exception {
        String peer = peerThenCarrier(d);
        RongIM.receiveMessage(peer, TextMessage.obtain("有货吗"));
        d.tap("chat");
        d.pick(0);
        return peer;
    }

    private static String texts(String peer) {
        StringBuilder b = new StringBuilder();
        for (Message m : RongIM.getInstance().findConversation(peer).getMessages()) {
            b.append(m.getObjectName()).append(':').append(new String(m.getContent().encode())).append('\n');
        }
        return b.toString();
    }

    @Test
    public void privateChatGatesTextsByTheChatState() throws Exception {
        Driver d = Driver.register("carrier", "货主甲", "13800000001");
        String peer = openChat(d);
        d.type("rc_edit_text", "有的");
        d.tap("rc_send_toggle");
        assertTrue(d.screen().contains("有的"));
        assertTrue(d.screen().contains("临时聊天，对方回复后可自由发送信息"));
        // the temporary chat is signed (10228): a second text before the peer replies is refused
        d.type("rc_edit_text", "在吗");
        d.tap("rc_send_toggle");
        String screen = d.screen();
        assertTrue(screen.contains("(toast) 无效聊天，对方回复后才能继续发送消息"));
        assertFalse(screen.contains("在吗"));
    }

    @Test
    public void quickRepliesAreKeptAndSent() throws Exception {
        Driver d = Driver.register("carrier", "货主甲", "13800000001");
        String peer = openChat(d);
        d.tap("toolbar_right_image");
        d.tap("re_fast_reply_set");
        d.tap("toolbar_right_image");
        d.type("ed_fastreply", "月结");
        d.tap("toolbar_right_text");
        d.tap("toolbar_right_image");
        d.type("ed_fastreply", "到付");
        d.tap("toolbar_right_text");
        d.tap("iv_edit", 0);
        d.type("ed_fastreply", "月结30天");
        d.tap("toolbar_right_text");
        assertTrue(d.screen().contains("1.月结30天"));
        ListView list = (ListView) d.find("lv_fast_reply", 0);
        list.getOnItemLongClickListener().onItemLongClick(list, null, 1, 1);
        d.tap("button1");
        assertFalse(d.screen().contains("到付"));
        d.back();
        d.back();
        d.tap("rc_plugin_toggle");
        d.tap("rc_ext_plugin", 2);
        d.pick(0);
        assertTrue(texts(peer).contains("月结30天"));
    }

    @Test
    public void conversationSettingsPinAndBlacklist() throws Exception {
        Driver d = Driver.register("carrier", "货主甲", "13800000001");
        String peer = openChat(d);
        d.tap("toolbar_right_image");
        d.tap("tgbt_top");
        d.tap("tgbt_black_list");
        assertNull(RongIM.receiveMessage(peer, TextMessage.obtain("还在吗")));
        d.tap("tgbt_black_list");
        assertNotNull(RongIM.receiveMessage(peer, TextMessage.obtain("还在吗")));
        d.back();
        d.back();
        assertTrue(d.screen().contains("[置顶]"));
    }

    @Test
    public void specialServicesAreSentAsTags() throws Exception {
        Driver d = Driver.register("consignor", "承运甲", "13800000001");
        String peer = peerThen(d, "_2");
        RongIM.receiveMessage(peer, TextMessage.obtain("有车"));
        d.tap("chat");
        d.pick(0);
        d.tap("re_service");
        d.tap("tv_get");
        d.tap("tv_insurance");
        d.tap("toolbar_right_text");
        assertTrue(texts(peer).contains("app:specialService"));
        assertTrue(d.screen().contains("保险"));
    }

    @Test
    public void voiceAddressNotesAreSentAndUploaded() throws Exception {
        Driver d = Driver.register("consignor", "承运甲", "13800000001");
        String peer = peerThen(d, "_2");
        RongIM.receiveMessage(peer, TextMessage.obtain("有车"));
        d.tap("chat");
        d.pick(0);
        d.tap("re_addr_recv");
        d.hold("iv_press", 2);
        String sent = texts(peer);
        assertTrue(sent, sent.contains("收货地址") && sent.contains("RC:VcMsg"));
        // the upload (10223) is refused with a toast when the recording is missing or empty
        assertFalse(d.screen().contains("请录制语音"));
    }

    /** A carrier in a chat with a shipper, who sends the intro card of an order placed between them. */
    private static Driver orderIntroFromPeer() throws Exception {
        Driver d = Driver.register("carrier", "货主甲", "13800000001");
        int peerUid = uid();
        String peer = openChat(d);
        String orderId = BackendServer.placeOrder(peerUid, uid(), "钢材", "3", "2", "1200");
        RongIM.receiveMessage(peer, new OrderMessageIntro("钢材", "1200", "在线支付", orderId, peer, peer, uid() + "_2"));
        d.settle();
        return d;
    }

    @Test
    public void orderRefusedThroughTheChat() throws Exception {
        Driver d = orderIntroFromPeer();
        d.tap("tv_refuse");
        assertTrue(d.screen().contains("[tv_notify] 您已拒绝承运人发起的订单"));
        d.tap("tv_refuse");
        assertTrue(d.screen().contains("(toast) 订单已处理"));
    }

    @Test
    public void carMessagesShowTheirRoute() throws Exception {
        Driver d = Driver.register("carrier", "货主甲", "13800000001");
        String peer = openChat(d);
        RongIM.getInstance().sendMessage(Conversation.ConversationType.PRIVATE, peer,
                new CustomizeMessage("杭州市", "上海市", "1天", "上城区", "0.5元/公斤", "0.3元/方", "每天", "2027-01-01"), "", "", null);
        d.settle();
        assertTrue(d.screen().contains("[startCity] 发送方\n[location_arrow] →\n[endCity] 上海市"));
        ((View) d.find("startCity", 0).getParent()).performClick();
        d.settle();
        assertTrue(d.screen().contains("(toast) 详细信息"));
    }

    @Test
    public void orderCardsConfirmThroughTheChat() throws Exception {
        Driver d = orderIntroFromPeer();
        assertTrue(d.screen().contains("钢材"));
        d.tap("tv_confirm");
        assertEquals("¥1200.00(3吨2方)", ((TextView) d.find("tv_price", 1)).getText().toString());
        // a tap on the order card opens its detail page
        ((View) d.find("re_detail", 0).getParent()).performClick();
        d.settle();
        assertEquals("WebActivity", d.top().getClass().getSimpleName());
        d.back();
        d.tap("iv_entity");
        assertEquals("AccountInfoActivity", d.top().getClass().getSimpleName());
    }
}
