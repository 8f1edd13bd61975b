/*
 * Robolectric tests of the chat features, run with two users on one device: a peer registers first
 * and logs out, then a second user registers, and the peer's messages are delivered with
 * RongIM.receiveMessage. An IM id is a uid plus a role suffix, "_2" for the carrier role and "_1"
 * for the shipper role, as the first test shows. Each test opens a conversation through the
 * Driver, acts on its views by id name and checks the screen, the stored messages or the backend's
 * orders. Several tests rely on AccountJobsTest's helpers for logging in, logging out and
 * publishing a carrier's line.
 */
package com.dalbeza.aifahuo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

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

    /**
     * Every test starts from an empty backend; unlike the account tests no location is set here.
     */
    @Before
    public void server() {
        BackendServer.start();
        BackendServer.reset();
    }


    /**
     * The uid of whoever is logged in at the moment of the call.
     */
    private static int uid() {
        return UserSession.getInstance().getLoginStat().getUid();
    }

    /** The peer registers first and logs out; then the user registers as a carrier. Returns the peer's IM id (role 1). */
    private static String peerThenCarrier(Driver d) throws Exception {
        // The returned peer id takes the "_1" suffix.
        return peerThen(d, "_1");
    }

    private static String peerThen(Driver d, String peerRole) throws Exception {
        // Read before logging out, so it is the first user's uid.
        int peer = uid();
        d.tap("toolbar_right_image");
        d.tap("logout");
        d.tap("right");
        d.tap("avatar");
        d.tap("register");
        d.type("username", "承运乙");
        d.type("phone", "13800000009");
        // The code is read at once after the tap, without waiting for a new one as the account
        // tests do.
        d.tap("state_button");
        d.type("sms_code", BackendServer.lastSmsCode());
        d.type("password", "abc123");
        d.tap("register");
        // The suffix chosen by the caller picks which of the peer's role ids is returned.
        return peer + peerRole;
    }

    @Test
    public void chatSessionConnectsWithTheRoleToken() throws Exception {
        Driver d = Driver.register("carrier", "张三", "13800000001");
        // The carrier token stored for the user is "token-" plus the uid and "_2", and the IM
        // connects under that id.
        assertEquals("token-" + uid() + "_2", new AppDatabaseHelper(RuntimeEnvironment.getApplication()).getToken(uid()).getSalerToken());
        assertEquals(uid() + "_2", RongIM.getInstance().getCurrentUserId());
        d.tap("roleChange");
        d.tap("consignor");
        d.tap("toolbar_right_text");
        // Changing the role to shipper reconnects the IM as the uid with "_1".
        assertEquals(uid() + "_1", RongIM.getInstance().getCurrentUserId());
    }

    /** Logs out on the account tab, changes to the role and logs in as NAME with password abc123. */
    private static void relogin(Driver d, String role, String name) {
        // Goes to the account tab first, since logout starts from there.
        d.tap("account");
        AccountJobsTest.logout(d);
        d.tap("roleChange");
        d.tap(role);
        d.tap("toolbar_right_text");
        // The password abc123 is the one the test users were created with.
        AccountJobsTest.login(d, name, "abc123");
    }

    private static void say(Driver d, String text) {
        d.type("rc_edit_text", text);
        d.tap("rc_send_toggle");
    }

    /** A shipper writes about a carrier's line; the carrier reads it after logging in on the phone and answers; then both write freely. */
    @Test
    public void messagesReachTheUserTheyAreFor() throws Exception {
        // The shipper home lists lines by location, so the location must match the line
        // seedCarrier publishes.
        System.setProperty("aifahuo.location", "31.2304,121.4737,上海市,上海市,黄浦区");
        AccountJobsTest.seedCarrier();
        Driver d = Driver.register("consignor", "货主甲", "13800000001");
        d.tap("item1");
        // Opens the carrier's line from the home list; the detail's right toolbar image opens the
        // chat with its carrier.
        d.pick(1);
        d.tap("toolbar_right_image");
        say(d, "有车吗");
        d.back();
        d.back();
        // The carrier logs in on the same device and finds the shipper's message waiting.
        relogin(d, "carrier", "c");
        d.tap("chat");
        assertTrue(d.screen(), d.screen().contains("货主甲 (2)"));
        d.pick(0);
        // The first message of a conversation shows the notice that replying starts the chat
        // relationship.
        assertTrue(d.screen().contains("有车吗\n[tv_notify] 点对方头像查看货源信息, 回复对方建立聊天关系"));
        say(d, "有");
        d.back();
        relogin(d, "consignor", "货主甲");
        d.tap("chat");
        // After the carrier's reply, the shipper's list shows the carrier with the reply as the
        // last text.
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
        // The peer registers first; the user who then registers is the carrier who opens the chat.
        String peer = peerThenCarrier(d);
        RongIM.receiveMessage(peer, TextMessage.obtain("有货吗"));
        d.tap("chat");
        // The peer's conversation is the only one, at index 0.
        d.pick(0);
        return peer;
    }

    /** The IM asks the chat for two users' profiles at once: each reply is kept under the id asked (issue 29, find 2). */
    @Test
    public void profilesAskedTogetherAreEachKeptUnderTheirOwnId() throws Exception {
        // The other profile is the carrier seeded by another device, under its carrier id.
        String other = AccountJobsTest.seedCarrier() + "_2";
        Driver d = Driver.register("carrier", "货主甲", "13800000001");
        String peer = openChat(d);
        // The chat screen on top is itself the IM's user-info provider.
        RongIM.UserInfoProvider chat = (RongIM.UserInfoProvider) d.top();
        chat.getUserInfo(other);
        chat.getUserInfo(peer);
        // Both requests are pending together before settling, so a reply filed under the wrong id
        // would show as a swapped name.
        d.settle();
        assertEquals("c", RongIM.getInstance().getUserInfo(other).getName());
        assertEquals("货主甲", RongIM.getInstance().getUserInfo(peer).getName());
    }

    /**
     * Lists every stored message of the conversation as its object name and encoded content, one
     * per line.
     */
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
        // The first text in a chat the peer has not answered is sent and marked as temporary.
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
        // Two replies are added, then the first is edited, so the list shows it as item 1 with the
        // new text.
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
        // The long-click listener is called directly on position 1, the second reply; button1
        // confirms its removal.
        list.getOnItemLongClickListener().onItemLongClick(list, null, 1, 1);
        d.tap("button1");
        assertFalse(d.screen().contains("到付"));
        d.back();
        d.back();
        d.tap("rc_plugin_toggle");
        // The third plugin opens the quick replies; picking the first one sends it to the peer.
        d.tap("rc_ext_plugin", 2);
        d.pick(0);
        assertTrue(texts(peer).contains("月结30天"));
    }

    @Test
    public void conversationSettingsPinAndBlacklist() throws Exception {
        Driver d = Driver.register("carrier", "货主甲", "13800000001");
        String peer = openChat(d);
        d.tap("toolbar_right_image");
        // tgbt_top pins the conversation; the first tap on tgbt_black_list blacklists the peer and
        // the second lifts it.
        d.tap("tgbt_top");
        d.tap("tgbt_black_list");
        // receiveMessage returns null while the peer is blacklisted and a message once it is
        // lifted.
        assertNull(RongIM.receiveMessage(peer, TextMessage.obtain("还在吗")));
        d.tap("tgbt_black_list");
        assertNotNull(RongIM.receiveMessage(peer, TextMessage.obtain("还在吗")));
        d.back();
        d.back();
        assertTrue(d.screen().contains("[置顶]"));
        // away to the home tab and back: one conversation list (issue 30, find 12)
        d.tap("item1");
        d.tap("chat");
        String s = d.screen();
        // The pin mark must appear exactly once: the first and last index of it must be equal.
        assertTrue(s, s.indexOf("[置顶]") >= 0 && s.indexOf("[置顶]") == s.lastIndexOf("[置顶]"));
    }

    /**
     * Counts only text messages whose content equals the given text exactly.
     */
    private static int sent(String peer, String text) {
        int n = 0;
        for (Message m : RongIM.getInstance().findConversation(peer).getMessages()) {
            n += m.getContent() instanceof TextMessage && text.equals(((TextMessage) m.getContent()).getContent()) ? 1 : 0;
        }
        return n;
    }

    /** Two texts written before the server answers the chat's state are each sent, once (issue 29, find 34). */
    @Test
    public void textsWrittenBeforeTheChatStateArrivesAreEachSentOnce() throws Exception {
        // The peer is a shipper created on another device before the carrier registers on this
        // one.
        String cookie = Driver.user("货主乙", "13900000008", 1);
        Matcher uid = Pattern.compile("\"uid\":(\\d+)").matcher(Driver.reply);
        assertTrue(Driver.reply, uid.find());
        String peer = uid.group(1) + "_1";
        Driver d = Driver.register("carrier", "承运甲", "13800000001");
        // the peer wrote first: a normal chat
        Driver.call("/userApp/chat/chatSign.htm", cookie, "fromUid", peer, "toUid", uid() + "_2");
        RongIM.receiveMessage(peer, TextMessage.obtain("有车吗"));
        d.tap("chat");
        d.pick(0);
        for (String text : new String[]{"有", "明早发车"}) {
            ((TextView) d.find("rc_edit_text", 0)).setText(text);
            d.find("rc_send_toggle", 0).performClick();
        }
        d.settle();
        // Each text must be stored once, neither lost nor sent twice.
        assertEquals(1, sent(peer, "有"));
        assertEquals(1, sent(peer, "明早发车"));
    }

    @Test
    public void specialServicesAreSentAsTags() throws Exception {
        Driver d = Driver.register("consignor", "承运甲", "13800000001");
        // The peer's id here takes the "_2" suffix, while the user registered later is the chat's
        // other side.
        String peer = peerThen(d, "_2");
        RongIM.receiveMessage(peer, TextMessage.obtain("有车"));
        d.tap("chat");
        d.pick(0);
        d.tap("re_service");
        d.tap("tv_get");
        d.tap("tv_insurance");
        d.tap("toolbar_right_text");
        // The chosen services go out as a message of type app:specialService and show on the
        // screen.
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
        // Holds the press-to-talk view to record a voice note on the receiving-address screen.
        d.hold("iv_press", 2);
        String sent = texts(peer);
        // Both the address text and a voice message must be stored in the conversation.
        assertTrue(sent, sent.contains("收货地址") && sent.contains("RC:VcMsg"));
        // the upload (10223) is refused with a toast when the recording is missing or empty
        assertFalse(d.screen().contains("请录制语音"));
    }

    /** A carrier in a chat with a shipper, who sends the intro cards of orders placed between them: 钢材, then 木材. */
    private static Driver orderIntroFromPeer(int orders) throws Exception {
        // The first registered user becomes the shipper who places the orders with the carrier who
        // registers next.
        Driver d = Driver.register("carrier", "货主甲", "13800000001");
        int peerUid = uid();
        String peer = openChat(d);
        // Each row holds the goods, then the tons and cubic metres, then the price; at most two
        // orders can be drawn from it.
        String[][] goods = {{"钢材", "3", "2", "1200"}, {"木材", "1", "1", "800"}};
        for (int i = 0; i < orders; i++) {
            // The backend stores each order between the two uids and returns its id for the card.
            String orderId = BackendServer.placeOrder(peerUid, uid(), goods[i][0], goods[i][1], goods[i][2], goods[i][3]);
            // Each card names the goods, the price, online payment and the order id, sent from the
            // peer to the carrier's id.
            RongIM.receiveMessage(peer, new OrderMessageIntro(goods[i][0], goods[i][3], "在线支付", orderId, peer, peer, uid() + "_2"));
        }
        d.settle();
        return d;
    }

    @Test
    public void orderRefusedThroughTheChat() throws Exception {
        Driver d = orderIntroFromPeer(1);
        d.tap("tv_refuse");
        // The first refusal is confirmed on the card itself.
        assertTrue(d.screen().contains("[tv_notify] 您已拒绝承运人发起的订单"));
        d.tap("tv_refuse");
        // A second refusal is turned away because the order is already handled.
        assertTrue(d.screen().contains("(toast) 订单已处理"));
    }

    @Test
    public void carMessagesShowTheirRoute() throws Exception {
        Driver d = Driver.register("carrier", "货主甲", "13800000001");
        String peer = openChat(d);
        RongIM.getInstance().sendMessage(Conversation.ConversationType.PRIVATE, peer,
                new CustomizeMessage("杭州市", "上海市", "1天", "上城区", "0.5元/公斤", "0.3元/方", "每天", "2027-01-01"), "", "", null);
        d.settle();
        assertTrue(d.screen(), d.screen().contains("[startCity] 杭州市\n[location_arrow] →\n[endCity] 上海市"));
        // one from the peer shows its own route too (issue 32, finds 29 and 41)
        RongIM.receiveMessage(peer, new CustomizeMessage("南京市", "苏州市", "1天", "玄武区", "0.4元/公斤", "0.2元/方", "每天", "2027-01-01"));
        d.settle();
        assertTrue(d.screen(), d.screen().contains("[startCity] 南京市\n[location_arrow] →\n[endCity] 苏州市"));
        ((View) d.find("startCity", 0).getParent()).performClick();
        d.settle();
        assertTrue(d.screen().contains("(toast) 详细信息"));
    }

    @Test
    public void orderCardsConfirmThroughTheChat() throws Exception {
        Driver d = orderIntroFromPeer(2);
        assertTrue(d.screen().contains("钢材"));
        // the first card confirms its own order, not the last one shown (issue 32, find 17)
        d.tap("tv_confirm", 0);
        // The price text is built from those figures as ¥1200.00 followed by 3吨2方.
        assertEquals("¥1200.00(3吨2方)", ((TextView) d.find("tv_price", 2)).getText().toString());
        // a tap on the order card opens its detail page
        ((View) d.find("re_detail", 0).getParent()).performClick();
        d.settle();
        assertEquals("WebActivity", d.top().getClass().getSimpleName());
        d.back();
        // Back in the chat, iv_entity opens the peer's profile.
        d.tap("iv_entity");
        assertEquals("AccountInfoActivity", d.top().getClass().getSimpleName());
    }
}
