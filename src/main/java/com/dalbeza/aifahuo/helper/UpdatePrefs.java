/*
 * Stores the time of the last update check in private shared preferences and tells callers whether
 * more than an hour has passed since then.
 */
package com.dalbeza.aifahuo.helper;

import android.content.Context;
import android.content.SharedPreferences;

public class UpdatePrefs {

    public static void markUpdateChecked(Context context) {
        SharedPreferences.Editor editor = context.getSharedPreferences("aifahuo", Context.MODE_PRIVATE).edit();
        editor.putLong("last_check_update_time", System.currentTimeMillis());
        editor.apply();
    }

    public static boolean isUpdateCheckDue(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("aifahuo", Context.MODE_PRIVATE);
        // With no stored time, the default of 0 makes the first check due.
        long lastCheckTime = prefs.getLong("last_check_update_time", 0);
        // 60 * 60 * 1000 is 3,600,000 ms, one hour. The comparison is strict, so exactly one hour
        // elapsed is not yet due.
        return System.currentTimeMillis() - lastCheckTime > 60 * 60 * 1000;
    }
}
