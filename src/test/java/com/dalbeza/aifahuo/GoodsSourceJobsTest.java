package com.dalbeza.aifahuo;

import android.graphics.drawable.AnimationDrawable;

import com.dalbeza.aifahuo.activity.AudioRecordActivity;

import backend.BackendServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.Arrays;
import java.util.SimpleTimeZone;
import java.util.TimeZone;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * Each test starts the backend, empties it and fixes the device location, so every job registers
 * its own users and publishes its own sources.
 */
@RunWith(RobolectricTestRunner.class)
public class GoodsSourceJobsTest {
    @Before
    public void server() {
        // The server is started before it is reset, so each test begins with no users, sources or
        // recordings from an earlier test.
        BackendServer.start();
        BackendServer.reset();
        // This is the location the app reads, so the located city for the intro and the source's
        // start is Shanghai.
        System.setProperty("aifahuo.location", "31.2304,121.4737,上海市,上海市,黄浦区");
    }

    /** The process ends: the times the carrier's home list recorded in memory do not reach the next test class. */
    /** Holds the record view for 3 s: a voice that still plays when the next step looks. */
    private static void record(Driver d) throws Exception {
        d.hold("record", 3);
        // There are at most 20 settles, so a recorder screen that never closes fails the later
        // checks instead of hanging the test.
        for (int i = 0; i < 20 && d.top() instanceof AudioRecordActivity; i++) {
            d.settle();
        }
    }

    /** Publishes one source from the intro's located city to the first county offered, with a recording. */
    private static Driver published() throws Exception {
        Driver d = Driver.register("consignor", "ship1", "13800000001");
        d.tap("item3");
        d.tap("address");
        d.pick(0);
        d.pick(0);
        d.pick(0);
        d.tap("toolbar_right_text");
        d.tap("audio");
        record(d);
        d.tap("toolbar_right_text");
        return d;
    }

    /** The screens shown until all the texts have shown (the network may lag on a busy machine). */
    private static String until(Driver d, String... texts) {
        String seen = d.screen();
        // Screens are appended rather than replaced, so a text that showed once and was then
        // covered still counts. After 20 settles the test goes on with what it has.
        for (int i = 0; i < 20 && !Arrays.stream(texts).allMatch(seen::contains); i++) {
            d.settle();
            seen += d.screen();
        }
        return seen;
    }

    /** The app's settings emptied, as on another phone, so the next start shows the intro. */
    private static void otherPhone() {
        File dir = new File(RuntimeEnvironment.getApplication().getApplicationInfo().dataDir, "shared_prefs");
        // Every preferences file is cleared, including the role and login. The name passed back is
        // the file name without ".xml", for example "ph_info.xml" gives "ph_info".
        for (String f : dir.list()) {
            RuntimeEnvironment.getApplication().getSharedPreferences(f.replace(".xml", ""), 0).edit().clear().commit();
        }
    }

    /** My sources, from the account tab. */
    private static void mine(Driver d) {
        d.tap("account");
        // Index 1 is the second view with this id on the screen.
        d.tap("item1", 1);
    }

    /** Job 1, and its check: without a destination the source is not sent. */
    @Test
    public void publishSource() throws Exception {
        Driver d = Driver.register("consignor", "ship1", "13800000001");
        d.tap("item3");
        d.tap("toolbar_right_text");
        assertTrue(d.screen().contains("(toast) 货源收货城市有误"));
        d.tap("address");
        d.pick(0);
        d.pick(0);
        d.pick(0);
        d.tap("toolbar_right_text");
        d.tap("audio");
        record(d);
        assertTrue(d.screen().contains("[text_end] 杭州市 / 上城区\n[audioLength] 3''"));
        d.tap("toolbar_right_text");
        until(d, "MainActivity");
        mine(d);
        // The list loads from the server, so both texts are waited for before the assertion.
        String list = until(d, "找车中 (1)", "杭州市 • 上城区");
        assertTrue(list, list.contains("找车中 (1)") && list.contains("杭州市 • 上城区"));
    }

    /** Job 2: edit a published source, its voice played back from the server; the validity reads back as picked, in a day's last hour too. */
    @Test
    public void editSource() throws Exception {
        // The default zone is saved here because this test moves the JVM's clock to 23:30, so that
        // a day boundary may fall between picking the validity and reading it back.
        TimeZone zone = TimeZone.getDefault();
        // the zone in which it is 23:30 now
        long offset = (23 * 60 + 30 - System.currentTimeMillis() / 60000 % 1440 + 2160) % 1440 - 720;
        // Offset example: at 10:00 UTC the time is 600 minutes, and (1410 - 600 + 2160) % 1440 -
        // 720 = -630, or UTC-10:30, where it is 23:30. The +2160 keeps the dividend positive, and
        // the result stays within ±720 minutes.
        TimeZone.setDefault(new SimpleTimeZone((int) offset * 60000, "23:30"));
        try {
            Driver d = published();
            mine(d);
            d.tap("edit");
            String form = until(d, "编辑货源", "[text_end] 杭州市 / 上城区", "[audioLength] 3''");
            assertTrue(form, form.contains("[text_end] 杭州市 / 上城区\n[audioLength] 3''"));
            d.tap("audioFile");
            assertTrue(d.find("animation", 0).getBackground() instanceof AnimationDrawable);
            d.tap("validity");
            d.tap("item3");
            d.tap("toolbar_right_text");
            until(d, "PersonalSourceActivity");
            d.tap("edit");
            assertTrue(until(d, "后天截止").contains("后天截止"));
        } finally {
            // The saved zone is restored even on failure, because later tests in the same JVM read
            // the default zone.
            TimeZone.setDefault(zone);
        }
    }

    /** Job 3: my sources: counts and lists, cancel an ongoing one, re-post it from the finished list, cancel and delete it. */
    @Test
    public void mySources() throws Exception {
        Driver d = published();
        mine(d);
        d.tap("cancel");
        String s = until(d, "已结束 (1)");
        assertTrue(s, s.contains("找车中 (0)") && s.contains("已结束 (1)"));
        d.tap("finished");
        d.tap("re_");
        until(d, "编辑货源", "[audioLength] 3''");
        d.tap("toolbar_right_text");
        s = until(d, "PersonalSourceActivity", "找车中 (1)");
        assertTrue(s, s.contains("找车中 (1)") && s.contains("已结束 (0)"));
        d.tap("ongoing");
        d.tap("cancel");
        until(d, "已结束 (1)");
        d.tap("finished");
        d.tap("delete");
        s = until(d, "已结束 (0)");
        assertTrue(s, s.contains("找车中 (0)") && s.contains("已结束 (0)"));
    }

    /** Job 4: a source's voice from a list is downloaded once, then played from the file cache. */
    @Test
    public void playFromList() throws Exception {
        Driver d = published();
        mine(d);
        d.tap("audio");
        assertTrue(d.find("animation", 0).getBackground() instanceof AnimationDrawable);
        d.tap("audio");
        // A second tap on the same voice stops it.
        assertFalse(d.find("animation", 0).getBackground() instanceof AnimationDrawable);
        // The server is emptied here, so this third play can only come from the file cached by the
        // first.
        BackendServer.reset();
        d.tap("audio");
        assertTrue(d.find("animation", 0).getBackground() instanceof AnimationDrawable);
    }

    /** Job 5: a carrier sees the new source in the home list and in search, and chats with its shipper. */
    @Test
    public void carrierFindsSource() throws Exception {
        published();
        // The carrier starts as on another phone, with no shipper session and with the intro shown
        // again.
        otherPhone();
        Driver d = Driver.register("carrier", "car1", "13800000002");
        d.tap("item1");
        String s = until(d, "杭州市 • 上城区");
        assertTrue(s, s.contains("到全国的货 1 个") && s.contains("[name] ship1\n") && s.contains("杭州市 • 上城区"));
        d.tap("toolbar_right_image");
        d.type("location", "上城");
        d.pick(0);
        d.tap("location_selector");
        d.pick(0);
        s = d.screen();
        assertTrue(s, s.contains("到杭州市上城区的货源有 1 个") && s.contains("[name] ship1\n"));
        d.back();
        d.tap("chat", 1);
        assertTrue(d.screen(), d.screen().startsWith("== ConversationActivity\n[toolbar_title] ship1\n"));
    }
}
