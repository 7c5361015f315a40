/*
 * Wraps a SQLite database with one table of film settings, created on first open by the nested
 * helper. Callers build the adapter, call open() to get the writable database, run queries,
 * inserts or updates, then close(). Every method other than open and close uses the database that
 * open sets, so open must come first. Each row ties a film id to a user, a course and the film's
 * stars and medal, and updates address a row by its _id.
 */
package com.pelrotix.utils;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The local table of played films: the user, the course ("-1" when none), the film id, and its
 * stars and medal.
 */
public class DisciplineDBAdapter {
	private static final String DB_NAME = "babysee.db";
	private static final String TABLE = "film_config";
	private final DBHelper helper;
	private SQLiteDatabase db;

	private static class DBHelper extends SQLiteOpenHelper {
		DBHelper(Context context) {
			// Schema version 1; onUpgrade does nothing, so raising this number would leave the
			// existing table as it is.
			super(context, DB_NAME, null, 1);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			db.execSQL("CREATE TABLE " + TABLE
					+ " (_id INTEGER PRIMARY KEY AUTOINCREMENT, _uid TEXT, _disid TEXT,"
					+ " _filmid TEXT, _filmxingxing INTEGER, _filmxunzhang INTEGER)");
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		}
	}

	public DisciplineDBAdapter(Context context) {
		helper = new DBHelper(context);
	}

	public DisciplineDBAdapter open() {
		// The first call creates the file and runs onCreate; later calls get the helper's cached
		// database.
		db = helper.getWritableDatabase();
		return this;
	}

	public void close() {
		helper.close();
	}

	public Cursor getAllConfig() {
		// Null columns select every column; ordering by the autoincrement _id returns rows in
		// insert order.
		return db.query(TABLE, null, null, null, null, null, "_id");
	}

	public Cursor getConfigByFilmId(String fid) {
		// The schema does not make film ids unique, so one film can match several rows, oldest
		// first.
		return db.query(TABLE, null, "_filmid = ?", new String[] { fid }, null, null, "_id");
	}

	public long insertConfig(String uid, String disId, String filmId, int xingxing, int xunZhang) {
		// Returns the new row's _id, or -1 if SQLite refused the row.
		return db.insert(TABLE, null, values(uid, disId, filmId, xingxing, xunZhang));
	}

	public boolean updateConfig(long rid, String uid, String disId, String filmId, int xingxing,
			int xunZhang) {
		// True when a row with that _id existed and was rewritten; an unknown rid changes nothing
		// and gives false.
		return db.update(TABLE, values(uid, disId, filmId, xingxing, xunZhang), "_id = ?",
				new String[] { String.valueOf(rid) }) > 0;
	}

	private static ContentValues values(String uid, String disId, String filmId, int xingxing,
			int xunZhang) {
		// These column names must match the CREATE TABLE in onCreate.
		ContentValues v = new ContentValues();
		v.put("_uid", uid);
		v.put("_disid", disId);
		v.put("_filmid", filmId);
		v.put("_filmxingxing", xingxing);
		v.put("_filmxunzhang", xunZhang);
		return v;
	}
}
