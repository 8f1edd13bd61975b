/*
 * Keeps a flag in the aifahuo preferences that says whether item updates should be checked, plus
 * an in-memory time for each fetcher's last update, which it writes to the app database.
 * recordUpdateTime puts the current time into the map under a fetcher code. The map reaches the
 * database only when setShouldCheckItemUpdate is called with true, and loadUpdateRecord reads one
 * stored time back from the database. A single shared instance holds the map across callers.
 */
package com.dalbeza.aifahuo.helper;

import android.content.Context;
import android.content.SharedPreferences;

import com.dalbeza.aifahuo.database.AppDatabaseHelper;
import com.dalbeza.aifahuo.util.Logger;

import java.util.Calendar;
import java.util.Date;

public class ItemUpdateManager {
    private static ItemUpdateManager instance;
    /**
     * Holds one time per fetcher code: a later record for the same code replaces the earlier one.
     * The initial capacity is 4.
     */
    private android.support.v4.util.ArrayMap<Integer, Date> updateTimes;

    public static ItemUpdateManager getInstance() {
        if (instance == null) {
            instance = new ItemUpdateManager();
        }
        return instance;
    }

    private ItemUpdateManager() {
        updateTimes = new android.support.v4.util.ArrayMap<>(4);
    }

    public boolean getShouldCheckItemUpdate(Context context) {
        SharedPreferences preferences = context.getSharedPreferences("aifahuo", Context.MODE_PRIVATE);
        // Returns true when the flag has never been written.
        return preferences.getBoolean("shouldCheckItemUpdate", true);
    }

    public void recordUpdateTime(Context context, int fetcherCode) {
        Calendar calendar = Calendar.getInstance();
        Date currentDate = calendar.getTime();
        updateTimes.put(fetcherCode, currentDate);
    }

    private void persistUpdateTimes(Context context) {
        Logger.debug("向数据库写入接口更新时间");
        AppDatabaseHelper databaseHelper = new AppDatabaseHelper(context);
        databaseHelper.saveUpdateTimes(updateTimes);
    }

    public String loadUpdateRecord(Context context, int fetcherCode) {
        AppDatabaseHelper databaseHelper = new AppDatabaseHelper(context);
        return databaseHelper.getUpdateTime(fetcherCode);
    }

    public void setShouldCheckItemUpdate(Context context, boolean shouldCheck) {
        if (context != null) {
            SharedPreferences preferences = context.getSharedPreferences("aifahuo", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = preferences.edit();
            editor.putBoolean("shouldCheckItemUpdate", shouldCheck);
            editor.apply();
            // Writing true also flushes every recorded time to the database; writing false only
            // stores the flag.
            if (shouldCheck) {
                persistUpdateTimes(context);
            }
        }
    }
}
