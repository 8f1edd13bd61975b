/*
 * Runs the carrier's freight-line jobs and company certification through the UI, then a shipper's
 * view of the same line. publish() fills the whole line editor, from company to addresses, and
 * ends on the hint screen. The other tests here and OrderJobsTest build on it. check() reads the
 * screen once and asserts every text against that one dump.
 */
package com.dalbeza.aifahuo;


import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import backend.BackendServer;

import static org.junit.Assert.assertTrue;

/** Freight lines and company certification (issue 14), each job run from the start against the stand-ins. */
@RunWith(RobolectricTestRunner.class)
public class LineJobsTest {

    @Before
    public void server() {
        BackendServer.start();
        BackendServer.reset();
        System.setProperty("aifahuo.location", "31.2304,121.4737,上海市,上海市,黄浦区");
    }

    /**
     * All texts must be on the same dump. A failure prints the missing text and the whole screen.
     */
    private static void check(Driver d, String... texts) {
        String screen = d.screen();
        for (String text : texts) {
            assertTrue(text + " not in\n" + screen, screen.contains(text));
        }
    }

    /** As a carrier, publishes a line (issue 14, job 1); ends on the hint screen. */
    static Driver publish(String name, String phone) throws Exception {
        Driver d = Driver.register("carrier", name, phone);
        d.tap("item3");
        d.type("company", "顺达物流");
        // The picks choose a province, a city, and then two counties at indices 0 and 1, which
        // read back as 上城区、拱墅区 in the area.
        d.tap("add_delivery");
        d.pick(0);
        d.pick(0);
        d.pick(0);
        d.pick(1);
        // The first confirm closes the area picker. The second tries to go on with no prices and
        // must stay in the editor with the heavy-goods price toast.
        d.tap("toolbar_right_text");
        d.tap("toolbar_right_text");
        check(d, "== EditLineActivity", "(toast) 请输入重货价格");
        d.type("heavy", "120");
        d.type("light", "80");
        d.tap("service");
        d.tap("tv_get");
        d.tap("tv_send");
        d.tap("toolbar_right_text");
        d.type("duration", "24");
        d.tap("frequency");
        d.tap("confirm");
        // Departures at 8 and 14 read back as the schedule 8:00/14:00.
        d.tap("departure");
        d.tap("t8");
        d.tap("t14");
        d.tap("toolbar_right_text");
        d.type("contact", "张三");
        d.type("phone", "13900000009");
        d.tap("toolbar_right_text");
        // The address added here, with the county at index 1, is shown as r1 in the details. The
        // one from add_drp, with the county at index 0, is shown as d1.
        d.tap("add_rev");
        d.tap("manual");
        d.tap("select_address");
        d.pick(0);
        d.pick(0);
        d.pick(1);
        d.tap("toolbar_right_text");
        d.type("details", "莫干山路8号院");
        d.tap("toolbar_right_text");
        d.tap("add_drp");
        d.tap("manual");
        d.tap("select_address");
        d.pick(0);
        d.pick(0);
        d.pick(0);
        d.tap("toolbar_right_text");
        d.type("details", "文一路100号仓库");
        d.tap("toolbar_right_text");
        // The last confirm publishes the line, which lands on EditLineHintActivity.
        d.tap("toolbar_right_text");
        return d;
    }

    @Test
    public void publishALine() throws Exception {
        Driver d = publish("carrier1", "13800000001");
        check(d, "== EditLineHintActivity", "专线发布成功");
        d.tap("view");
        check(d, "== LineDetailsActivity", "[company] 顺达物流", "[endCity] 杭州市", "[area] 浙江省杭州市上城区、拱墅区",
                "重货 120 元", "[schedule] 8:00/14:00", "[r1] 浙江省杭州市拱墅区莫干山路8号院", "[d1] 浙江省杭州市上城区文一路100号仓库", "送货上门");
    }

    @Test
    public void editThenDeleteTheOwnLine() throws Exception {
        Driver d = publish("carrier1", "13800000001");
        d.tap("view");
        // The editor must reload the line as saved, including both counties under their one city.
        d.tap("edit");
        // the delivery areas come back as saved: one row per city with all its counties
        check(d, "== EditLineActivity", "编辑专线", "浙江省杭州市上城区、拱墅区", "[heavy] 120", "[din] 8:00/14:00");
        d.type("heavy", "150");
        // Saving the edit passes through the address screen, which still shows the saved d1
        // address, before returning to the details.
        d.tap("toolbar_right_text");
        check(d, "== AddAddressActivity", "[address] 浙江省杭州市上城区文一路100号仓库");
        d.tap("toolbar_right_text");
        check(d, "== LineDetailsActivity", "重货 150 元", "[area] 浙江省杭州市上城区、拱墅区");
        d.tap("delete");
        // Deleting is confirmed in a dialog through its right button. Afterwards the account's
        // lines entry opens the empty screen, whose publish button leads back to the editor.
        d.tap("right");
        check(d, "== MainActivity", "(toast) 删除专线成功");
        d.tap("account");
        d.tap("item1", 1);
        check(d, "== NoPersonalLineActivity", "您还没有发布专线");
        d.tap("toolbar_right_text");
        check(d, "== EditLineActivity", "发布专线");
    }

    /** Taps the N-th upload tile, takes a photo. */
    private static void photo(Driver d, int n) throws Exception {
        d.tap("image", n);
        // Each tile is filled by taking a photo, not by picking from the gallery.
        d.tap("take");
    }

    @Test
    public void applyForCompanyCertification() throws Exception {
        Driver d = Driver.register("carrier", "carrier1", "13800000001");
        d.tap("cop_auth");
        check(d, "== CopAuthActivity", "[toolbar_right_text] 提交");
        d.tap("toolbar_right_text");
        check(d, "(toast) 营业执照不能为空");
        photo(d, 0);
        photo(d, 1);
        // Two photos fill the licence and one side of the ID card. The submit must be refused
        // until the third tile is filled.
        d.tap("toolbar_right_text");
        // the app shows its messages on one shared toast
        assertTrue(org.robolectric.shadows.ShadowToast.getTextOfLatestToast().equals("法人身份证正反面都必须上传"));
        photo(d, 2);
        d.type("phone", "13900000009");
        // a submit that the server refuses after the uploads can be sent again (issue 29, find 3)
        int uid = com.dalbeza.aifahuo.manager.UserSession.getInstance().getLoginStat().getUid();
        // With the review set to passed before the submit, the app answers with the
        // already-certified toast. Set back to not passed, the next submit goes through.
        BackendServer.reviewCertification(uid, true);
        d.tap("toolbar_right_text");
        assertTrue(d.screen(), org.robolectric.shadows.ShadowToast.getTextOfLatestToast().equals("已通过认证"));
        BackendServer.reviewCertification(uid, false);
        d.tap("toolbar_right_text");
        assertTrue(d.screen(), org.robolectric.shadows.ShadowToast.getTextOfLatestToast().startsWith("认证信息成功提交"));
        d.tap("cop_auth");
        check(d, "== CopAuthActivity", "13900000009");
        // After submitting, the form shows the saved phone and the result view, and the submit
        // button's text is gone.
        assertTrue(d.screen(), d.find("auth_result", 0).getVisibility() == android.view.View.VISIBLE && !d.screen().contains("提交"));
    }

    /** From the hint screen after publish: logs the carrier out and switches to the shipper's role. */
    private static void asShipper(Driver d) throws Exception {
        d.tap("toolbar_left_image");
        d.tap("account");
        d.tap("toolbar_right_image");
        d.tap("logout");
        d.tap("right");
        d.tap("roleChange");
        d.tap("consignor");
        d.tap("toolbar_right_text");
        d.tap("item1");
    }

    @Test
    public void anotherCarriersLineFromTheListThenChat() throws Exception {
        Driver d = publish("carrier1", "13800000001");
        asShipper(d);
        d.tap("account");
        d.tap("avatar");
        d.tap("register");
        d.type("username", "shipper1");
        d.type("phone", "13800000002");
        d.tap("state_button");
        d.type("sms_code", BackendServer.lastSmsCode());
        d.type("password", "abc123");
        d.tap("register");
        d.tap("item1");
        // Index 1 in the shipper's line list opens the carrier's line details, checked field by
        // field against what publish() entered.
        d.pick(1);
        check(d, "== LineDetailsActivity", "[company] 顺达物流", "[startCity] 上海市", "[endCity] 杭州市", "[duration] 在途 24 小时",
                "[frequency] 2 班 / 天", "[schedule] 8:00/14:00", "[heavy] 价格：重货 120 元 / 吨", "[light] 泡货 80 元 / 方",
                "上门提货", "[trade] 交易 0 次", "[score] 评价 0.0 分", "[d1] 浙江省杭州市上城区文一路100号仓库");
        d.tap("toolbar_right_image");
        check(d, "== ConversationActivity", "[toolbar_title] carrier1");
    }

    @Test
    public void shipperFindsLinesAndCertifiedLines() throws Exception {
        Driver d = publish("carrier1", "13800000001");
        // Read before asShipper logs the carrier out, since it is needed later to mark this
        // carrier's company as certified.
        int carrier = com.dalbeza.aifahuo.manager.UserSession.getInstance().getLoginStat().getUid();
        asShipper(d);
        check(d, "[toolbar_title] 找车", "到全国的专线 1 条", "[price] 重货 120 元 / 吨  泡货 80 元 / 方");
        d.tap("toolbar_right_image");
        d.type("location", "上城");
        d.pick(0);
        // a district's suggestion names its city too (issue 32, find 16)
        check(d, "== SearchActivity", "[location] 杭州市上城区", "从杭州市上城区出发的专线有 0 条");
        d.tap("location_selector");
        d.pick(0);
        check(d, "[location_selector] 落货地", "到杭州市上城区的专线有 1 条", "[endCity] 杭州市", "[schedule] 发车时间：8:00 / 14:00");
        d.back();
        d.tap("lfc");
        check(d, "到全国已认证的专线有 0 条");
        BackendServer.reviewCertification(carrier, true);
        // The restart makes the cooperation tab load again after the server's certification
        // change; only then does the certified line appear.
        d.restart();
        d.tap("lfc");
        check(d, "[toolbar_title] 找合作", "到全国已认证的专线有 1 条", "顺达物流");
    }
}
