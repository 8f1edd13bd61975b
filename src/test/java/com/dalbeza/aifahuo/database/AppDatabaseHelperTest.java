/*
 * Robolectric tests of the app's SQLite helpers, each built on the test application context. A
 * second token saved for a uid replaces the first. Update times are upserted per function code and
 * read back as formatted text. A chat deadline is stored under its ordered pair of ids.
 */
package com.dalbeza.aifahuo.database;

import android.support.v4.util.ArrayMap;

import com.dalbeza.aifahuo.model.ChatToken;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Date;
import java.util.GregorianCalendar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

@RunWith(RobolectricTestRunner.class)
public class AppDatabaseHelperTest {

    @Test
    public void tokenIsStoredPerUidAndReplacedOnSecondSave() {
        AppDatabaseHelper helper = new AppDatabaseHelper(RuntimeEnvironment.getApplication());
        assertNull(helper.getToken(7));
        helper.saveToken(token(7, "7_1"));
        helper.saveToken(token(7, "7_9"));
        // Both saves use uid 7, so the second row, with buyId 7_9, is the one returned.
        assertEquals("7_9", helper.getToken(7).getBuyId());
        assertEquals("token-7_2", helper.getToken(7).getSalerToken());
    }

    @Test
    public void updateTimeIsUpsertedPerFunc() {
        AppDatabaseHelper helper = new AppDatabaseHelper(RuntimeEnvironment.getApplication());
        // A function code with no saved time gives an empty string, not null.
        assertEquals("", helper.getUpdateTime(10200));
        ArrayMap<Integer, Date> times = new ArrayMap<>();
        times.put(10200, new GregorianCalendar(2017, 2, 5, 9, 7, 2).getTime());
        helper.saveUpdateTimes(times);
        times.put(10200, new GregorianCalendar(2017, 10, 25, 19, 7, 2).getTime());
        helper.saveUpdateTimes(times);
        // GregorianCalendar months count from 0, so month 10 reads back as 11. The second save
        // replaced the first time for 10200.
        assertEquals("2017-11-25 19:07:02", helper.getUpdateTime(10200));
    }

    @Test
    public void chatDeadLineIsUpdatedForItsPair() {
        ChatStatusDbHelper helper = new ChatStatusDbHelper(RuntimeEnvironment.getApplication());
        helper.insertStatus("1_1", "2_2", "100");
        helper.updateDeadLine("1_1", "2_2", "200");
        assertEquals("200", helper.getDeadLine("1_1", "2_2"));
        // The same two ids in the other order find nothing, so the pair is keyed in order.
        assertNull(helper.getDeadLine("2_2", "1_1"));
    }

    private static ChatToken token(int uid, String buyId) {
        ChatToken token = new ChatToken();
        token.setUid(uid);
        token.setBuyId(buyId);
        token.setBuyToken("token-" + buyId);
        token.setSalerId(uid + "_2");
        token.setSalerToken("token-" + uid + "_2");
        return token;
    }
}
