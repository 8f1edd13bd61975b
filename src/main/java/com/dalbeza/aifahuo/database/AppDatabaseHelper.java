/*
 * Keeps two SQLite tables in the "aifahuo" database: chat tokens keyed by user id, and last-update
 * time strings keyed by a function number. Each public method opens the database itself and closes
 * it before returning, so no connection is held between calls. saveUpdateTimes writes times as
 * text built by formatDate, and getUpdateTime reads them back, returning an empty string when no
 * time is stored. saveToken inserts or updates a token row, and getToken returns null for an
 * unknown uid.
 */
package com.dalbeza.aifahuo.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.support.v4.util.ArrayMap;

import com.dalbeza.aifahuo.model.ChatToken;
import com.dalbeza.aifahuo.util.Logger;

import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Locale;
import java.util.Map;

public class AppDatabaseHelper extends SQLiteOpenHelper {


    private final String tokenTable = "token", fupdateTable = "fupdate";

    public AppDatabaseHelper(Context context) {
        super(context, "aifahuo", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("create table " + tokenTable +
                " (uid integer primary key, buyToken varchar(255), buyId varchar(255), " +
                "salerToken varchar(255), salerId varchar(255))");
        db.execSQL("create table " + fupdateTable + " (func integer primary key, time varchar(24))");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }


    /**
     * Upserts each entry by updating the row for its function number and inserting a row only when
     * none matched. All entries run in one transaction; an exception stops the loop, and because
     * success is then never marked, every write from this call is rolled back.
     */
    public void saveUpdateTimes(ArrayMap<Integer, Date> times) {
        SQLiteDatabase db = getWritableDatabase();
        db.beginTransaction();

        try {
            for (Map.Entry<Integer, Date> entry : times.entrySet()) {
                ContentValues values = new ContentValues();
                String time = formatDate(entry.getValue());
                values.put("time", time);
                int affected = db.update(fupdateTable, values, "func=?",
                        new String[]{String.valueOf(entry.getKey())});
                // Zero affected rows means this key has no row yet, so the key is added to the
                // values and a new row is inserted.
                if (affected == 0) {
                    Logger.error("record update failed,try to insert");
                    values.put("func", entry.getKey());
                    long id = db.insert(fupdateTable, null, values);
                    if (id == -1) {
                        Logger.error("insert failed");
                    } else {
                        Logger.debug("insert successfully => " + entry.getKey());
                    }
                }
            }

            db.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            db.endTransaction();
            db.close();
        }
    }


    /**
     * Builds "year-month-day hour:minute:second" in the device's default time zone. The month is
     * not padded, while the day, hour, minute and second are padded to two digits; for example,
     * zero-based month 2 with day 5 gives "-3-05".
     */
    private String formatDate(Date date) {

        Calendar calendar = new GregorianCalendar(Locale.CHINA);
        calendar.setTimeInMillis(date.getTime());
        StringBuilder builder = new StringBuilder();

        builder.append(calendar.get(Calendar.YEAR));
        builder.append('-');
        // Calendar.MONTH counts from 0, hence the +1.
        builder.append(calendar.get(Calendar.MONTH) + 1);
        builder.append('-');
        appendPadded(builder, calendar.get(Calendar.DAY_OF_MONTH));
        builder.append(' ');
        appendPadded(builder, calendar.get(Calendar.HOUR_OF_DAY));
        builder.append(':');
        appendPadded(builder, calendar.get(Calendar.MINUTE));
        builder.append(':');
        appendPadded(builder, calendar.get(Calendar.SECOND));

        return builder.toString();
    }

    /**
     * Adds a leading zero only for values 0 to 9, which gives two digits for every field passed
     * here.
     */
    private void appendPadded(StringBuilder builder, int number) {
        if (number < 10) {
            builder.append('0');
        }
        builder.append(number);
    }


    /**
     * Any query error is printed and handled as if no record existed, so a missing row and a
     * failed query both return "".
     */
    public String getUpdateTime(int func) {
        String updateTime = null;
        SQLiteDatabase db = getReadableDatabase();
        try {
            Cursor cursor = db.query(fupdateTable, new String[]{"time"}, "func=?",
                    new String[]{String.valueOf(func)}, null, null, null);
            if (cursor.moveToFirst()) {
                updateTime = cursor.getString(cursor.getColumnIndex("time"));
            }
            cursor.close();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            db.close();
        }

        return updateTime == null ? "" : updateTime;
    }

    public void saveToken(ChatToken info) {
        SQLiteDatabase db = getWritableDatabase();
        try {
            boolean exists = false;
            // Checks for an existing row first, so one call covers both insert and update. uid
            // goes into the values only for an insert, because an update finds the row by uid in
            // its where clause.
            Cursor cursor = db.query(tokenTable, null, "uid=?",
                    new String[]{String.valueOf(info.getUid())}, null, null, null);
            exists = cursor.getCount() > 0;
            cursor.close();
            ContentValues values = new ContentValues();
            if (!exists) {
                values.put("uid", info.getUid());
            }
            values.put("buyToken", info.getBuyToken());
            values.put("buyId", info.getBuyId());
            values.put("salerToken", info.getSalerToken());
            values.put("salerId", info.getSalerId());

            if (!exists) {
                db.insert(tokenTable, null, values);
            } else {
                db.update(tokenTable, values, "uid=?", new String[]{String.valueOf(info.getUid())});
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            db.close();
        }
    }

    /**
     * 聊天token获取
     */
    public ChatToken getToken(int uid) {
        // Errors here are not caught; they propagate to the caller.
        ChatToken token = null;
        SQLiteDatabase db = getReadableDatabase();
        Cursor cursor = db.query(tokenTable, null, "uid=?",
                new String[]{String.valueOf(uid)}, null, null, null);
        if (cursor.moveToFirst()) {
            // Only the first row is read; uid is the primary key, so there is at most one row.
            token = new ChatToken();
            token.setUid(cursor.getInt(cursor.getColumnIndex("uid")));
            token.setBuyId(cursor.getString(cursor.getColumnIndex("buyId")));
            token.setBuyToken(cursor.getString(cursor.getColumnIndex("buyToken")));
            token.setSalerId(cursor.getString(cursor.getColumnIndex("salerId")));
            token.setSalerToken(cursor.getString(cursor.getColumnIndex("salerToken")));
        }
        cursor.close();
        db.close();

        return token;
    }
}
