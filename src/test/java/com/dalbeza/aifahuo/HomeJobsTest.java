/*
 * Drives the app under Robolectric from its launcher through the first start, the splash, the home
 * lists, the city selector, search, nearby cities, the login gate before publishing and the update
 * check. Each test begins in the @Before method, which starts and resets the backend and sets a
 * fixed Shanghai position in the aifahuo.location system property. Where a test needs data, seed()
 * posts it straight to the server's API before Driver.begin launches the app. Assertions read
 * Driver.screen(), a text dump of the top screen in "[id] text" lines, and the role the app saves
 * in its "aifahuo" preferences.
 */
package com.dalbeza.aifahuo;

import android.content.Context;
import android.widget.TextView;


import com.dalbeza.aifahuo.activity.EditLineActivity;
import com.dalbeza.aifahuo.activity.LoginActivity;
import com.dalbeza.aifahuo.activity.WebActivity;
import com.dalbeza.aifahuo.util.FileCache;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import backend.BackendServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Issues 10 and 11: the first start, splash and the home screen, run from the launcher. */
@RunWith(RobolectricTestRunner.class)
public class HomeJobsTest {

    /**
     * Runs before every test, so the counts asserted below, such as two sources, come only from
     * what that test seeds.
     */
    @Before
    public void server() {
        BackendServer.start();
        BackendServer.reset();
        // Every test expects the home screen to open on 上海市, the city in this position.
        System.setProperty("aifahuo.location", "31.2304,121.4737,上海市,上海市,黄浦区");
    }

    /** Another user's publishing through the server's API: a source and a line from Shanghai to Hangzhou. */
    private static void seed() throws Exception {
        // The last argument is the role: 1 is the value the app stores for a consignor, as the
        // first test checks, and 2 is used for the carrier. The returned string names the
        // publisher to Driver.call.
        String shipper = Driver.user("s", "13800000001", 1);
        // The two sources share a start but have different ends (西湖区 and 海曙区), so a search by
        // destination can separate them while the carrier's home list counts both.
        Driver.call("/userApp/goods/appSaveGoods.htm", shipper, "startProvince", "上海市", "startCity", "上海市", "startCounty", "黄浦区",
                "endProvince", "浙江省", "endCity", "杭州市", "endCounty", "西湖区", "goodsDescriptionUrl", "/a.amr");
        Driver.call("/userApp/goods/appSaveGoods.htm", shipper, "startProvince", "上海市", "startCity", "上海市", "startCounty", "黄浦区",
                "endProvince", "浙江省", "endCity", "宁波市", "endCounty", "海曙区", "goodsDescriptionUrl", "/a.amr");
        String carrier = Driver.user("c", "13800000002", 2);
        // The carrier's line is what a consignor's home list shows, as one line to 浙江省 杭州市.
        Driver.call("/userApp/RoadLine/appSaveRoadLineInfo.htm", carrier, "orgName", "快运", "startProvince", "上海市",
                "startCity", "上海市", "delivery", "浙江省 杭州市");
    }

    private static Context app() {
        return RuntimeEnvironment.getApplication();
    }

    /**
     * The first start picks a role on the intro and saves 1 for a consignor. The restart must then
     * land on MainActivity without the intro, and by then the ph_info flag isUploadSuccess must be
     * true.
     */
    @Test
    public void firstStartChoosesRoleThenLaterStartsGoThroughSplash() throws Exception {
        Driver d = Driver.begin("consignor");
        String s = d.screen();
        assertTrue(s, s.startsWith("== MainActivity") && s.contains("找车") && s.contains("找合作") && s.contains("聊天交易") && s.contains("账户"));
        assertEquals(1, app().getSharedPreferences("aifahuo", Context.MODE_PRIVATE).getInt("role", 0));

        d.restart();
        s = d.screen();
        assertTrue(s, s.startsWith("== MainActivity") && s.contains("找车"));
        assertTrue(app().getSharedPreferences("ph_info", Context.MODE_PRIVATE).getBoolean("isUploadSuccess", false));
    }

    @Test
    public void homeListsByRoleWithNewCountAndBanner() throws Exception {
        seed();
        Driver d = Driver.begin("carrier");
        String s = d.screen();
        // Both seeded sources start in Shanghai, the located city, so the carrier's list counts 2.
        assertTrue(s, s.contains("到全国的货 2 个") && s.contains("海曙区"));
        // the notice slides away after 3 s of the app's clock, so its text is read from its view
        assertEquals("2条新货源更新", ((TextView) d.top().findViewById(R.id.item_update)).getText().toString());
        d.tap("banner_image");
        assertTrue(d.screen(), d.top() instanceof WebActivity);
        d.back();
        // Switching to consignor through the account tab turns the home tab into a list of lines
        // and stores role 1 again, as the last assertion checks.
        d.tap("account");
        d.tap("roleChange");
        d.tap("consignor");
        d.tap("toolbar_right_text");
        d.tap("item1");
        s = d.screen();
        assertTrue(s, s.contains("找车") && s.contains("到全国的专线 1 条") && s.contains("浙江省 杭州市"));
        assertEquals(1, app().getSharedPreferences("aifahuo", Context.MODE_PRIVATE).getInt("role", 0));
    }

    @Test
    public void cityFromLocationThenChangedThroughSelectorReloadsList() throws Exception {
        // A third source, leaving Hangzhou for Nanjing, lets the list show a change once Hangzhou
        // is chosen: the count drops from 2 to 1, and 玄武区 replaces 海曙区.
        seed();
        Driver.call("/userApp/goods/appSaveGoods.htm", Driver.user("h", "13800000003", 1), "startProvince", "浙江省", "startCity", "杭州市",
                "startCounty", "上城区", "endProvince", "江苏省", "endCity", "南京市", "endCounty", "玄武区", "goodsDescriptionUrl", "/a.amr");
        Driver d = Driver.begin("carrier");
        String s = d.screen();
        assertTrue(s, s.contains("[location_text] 上海市") && s.contains("到全国的货 2 个") && s.contains("海曙区"));
        d.tap("location_text");
        d.pick(0);
        d.pick(0);
        // Confirming after only a province and a city is refused with the 请选择区县 toast, so the
        // third pick below is required before the list reloads.
        d.tap("toolbar_right_text");
        assertTrue(ShadowToast.showedToast("请选择区县"));
        d.pick(0);
        d.tap("toolbar_right_text");
        s = d.screen();
        assertTrue(s, s.contains("[location_text] 杭州市") && s.contains("到全国的货 1 个") && s.contains("玄武区") && !s.contains("海曙区"));
    }

    @Test
    public void searchSuggestsPlacesThenListsSourcesByDirection() throws Exception {
        seed();
        Driver d = Driver.begin("carrier");
        d.tap("toolbar_right_image");
        d.type("location", "西湖");
        assertTrue(d.screen(), d.screen().contains("西湖区杭州市"));
        // Picking the suggestion searches by departure first, and no source leaves 西湖区, hence 0.
        // Toggling the selector to destination then finds the one seeded source.
        d.pick(0);
        String s = d.screen();
        assertTrue(s, s.contains("[location_selector] 发货地") && s.contains("从杭州市西湖区出发的货源有 0 个"));
        d.tap("location_selector");
        d.pick(0);
        s = d.screen();
        assertTrue(s, s.contains("[location_selector] 落货地") && s.contains("到杭州市西湖区的货源有 1 个") && s.contains("杭州市 • 西湖区"));
        // turned, the screen keeps one search (issue 29, find 5)
        assertEquals(1, d.recreate("[location_selector]"));
        // Clears earlier toasts, so showedToast sees only what the search for a place with no
        // suggestions raises.
        ShadowToast.reset();
        d.type("location", "长沙");
        assertTrue(ShadowToast.showedToast("暂无数据"));
    }

    @Test
    public void nearbySourcesOfNeighbouringCities() throws Exception {
        seed();
        Driver d = Driver.begin("carrier");
        // The nearby view lists neighbouring cities. The seeded source to 西湖区 is counted under
        // 杭州市, and picking the entry at index 1 shows 嘉兴市 with none.
        d.tap("query");
        String s = d.screen();
        assertTrue(s, s.contains("嘉兴市") && s.contains("到杭州市的货 1 个") && s.contains("杭州市 • 西湖区"));
        // turned, one list (the same fault as issue 29, find 5)
        assertEquals(1, d.recreate("到杭州市的货 1 个"));
        d.pick(1);
        assertTrue(d.screen(), d.screen().contains("到嘉兴市的货 0 个"));
    }

    @Test
    public void publishOpensLoginThenTheEditorForTheRole() throws Exception {
        Driver d = Driver.begin("carrier");
        d.tap("item3");
        // Publishing needs a login. After registering with the code the server last sent by SMS,
        // the same tab opens the carrier's line editor.
        assertTrue(d.screen(), d.top() instanceof LoginActivity);
        d.back();
        d.tap("account");
        d.tap("avatar");
        d.tap("register");
        d.type("username", "carrier1");
        d.type("phone", "13800000009");
        d.tap("state_button");
        d.type("sms_code", BackendServer.lastSmsCode());
        d.type("password", "abc123");
        d.tap("register");
        d.tap("item3");
        assertTrue(d.screen(), d.top() instanceof EditLineActivity);
    }

    @Test
    public void updateCheckOffersNewerVersionAndDownloadsIt() throws Exception {
        // A release numbered 9 whose file is 3 bytes. The file's length of 3 in the update cache
        // shows that the download finished under the name built from that number.
        BackendServer.publishRelease(9, new byte[]{1, 2, 3});
        Driver d = Driver.begin("carrier");
        String s = d.screen();
        assertTrue(s, s.contains("发现了新版本,是否更新?"));
        assertEquals(3, new File(FileCache.getCacheDir(app(), "update"), "app-yingyongbao-release-9.apk").length());
    }
}
