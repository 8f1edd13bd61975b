/*
 * Stores a deadline text for each pair of self and target ids in the chat_status table of the
 * "db_chat" database. getDeadLine returns the first matching row's deadline, or null when the pair
 * has no row. insertStatus always adds a row, and updateDeadLine rewrites every row of the pair.
 * Because nothing makes a pair unique, inserting a pair that already exists adds a second row.
 */
package com.dalbeza.aifahuo.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class ChatStatusDbHelper extends SQLiteOpenHelper {

	
	/**
	 * The auto-increment id is the only key; selfId and targetId have no unique constraint.
	 */
	private String createTableSql = "create table chat_status"
									+ "(id integer primary key AUTOINCREMENT,"
									+ "selfId TEXT,"
									+ "targetId TEXT,"
									+ "deadLine TEXT)";
	
	public ChatStatusDbHelper(Context context) {
		super(context, "db_chat", null, 1);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL(createTableSql);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		
	}
	
	
	public String getDeadLine(String selfId,String targetId){
		String deadLine = null;
		SQLiteDatabase db = getReadableDatabase();
		Cursor cursor = db.query("chat_status", null, "selfId=? and targetId=?", new String[]{selfId,targetId}, null, null, null);
		if(cursor!=null){
			try {
				if(cursor.moveToFirst()){
					deadLine = cursor.getString(cursor.getColumnIndex("deadLine"));
				}
			} catch (Exception e) {
				e.printStackTrace();
			}finally{
				cursor.close();
			}
		}
		return deadLine;
	}
	
	
	public void insertStatus(String selfId,String targetId,String deadLine){
		SQLiteDatabase db = getWritableDatabase();
		try {
			ContentValues values = new ContentValues();
			values.put("selfId", selfId);
			values.put("targetId", targetId);
			values.put("deadLine", deadLine);
			db.insert("chat_status", null, values);
			values.clear();
		} catch (Exception e) {
			e.printStackTrace();
		}finally{
			db.close();
		}
	}
	
	
	/**
	 * Updates all rows of the pair. If the pair has no row, nothing is written and no row is
	 * created.
	 */
	public void updateDeadLine(String selfId,String targetId,String deadLine){
		SQLiteDatabase db = getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put("deadLine", deadLine);
		db.update("chat_status", values, "selfId=? and targetId=?", new String[]{selfId,targetId});
		values.clear();
		db.close();
	}
	

}
