/*
 * Keeps exercises in one SQLite table through SQLiteOpenHelper, storing every value, weights
 * included, as text. onCreate builds the table the first time the file is opened. open must run
 * before getAllRows, updateRow or deleteRow, because those three use the db field that open sets,
 * and it is null until then.
 */
package com.sg.syvozo;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The app's SQLite store of exercises: one table, created on first open.
 */
public class DBAdapter extends SQLiteOpenHelper {

	public static final String DATABASE_NAME = "exercises.db";
	/**
	 * SQLiteOpenHelper calls onCreate when the file has no schema yet, and onUpgrade when this
	 * number is above the one stored in the file.
	 */
	public static final int DATABASE_VERSION = 1;
	public static final String DATABASE_TABLE = "exercises";

	// Columns, in the order getAllRows returns them.
	public static final String KEY_ROWID = "_id";
	public static final String KEY_NAME = "name";
	public static final String KEY_CURRENT_WEIGHT = "currentWeight";
	public static final String KEY_LAST_WEIGHT = "lastWeight";
	public static final String KEY_LAST_DATE = "lastDate";
	public static final String KEY_GROUP = "exerciseGroup";
	/**
	 * _id comes first, so a cursor over these keys holds the five exercise fields at indexes 1 to
	 * 5.
	 */
	public static final String[] ALL_KEYS = { KEY_ROWID, KEY_NAME,
			KEY_CURRENT_WEIGHT, KEY_LAST_WEIGHT, KEY_LAST_DATE, KEY_GROUP };

	private SQLiteDatabase db;

	public DBAdapter(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase database) {
		// Every column but the id is TEXT NOT NULL, so a weight keeps its unit suffix and an
		// insert with a null field fails.
		database.execSQL("CREATE TABLE " + DATABASE_TABLE + " (" + KEY_ROWID
				+ " INTEGER PRIMARY KEY AUTOINCREMENT, " + KEY_NAME
				+ " TEXT NOT NULL, " + KEY_CURRENT_WEIGHT + " TEXT NOT NULL, "
				+ KEY_LAST_WEIGHT + " TEXT NOT NULL, " + KEY_LAST_DATE
				+ " TEXT NOT NULL, " + KEY_GROUP + " TEXT NOT NULL)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase database, int oldVersion, int newVersion) {
	}

	// Opens the database for writing.
	public DBAdapter open() {
		db = getWritableDatabase();
		return this;
	}

	public Cursor getAllRows() {
		// With no selection or ordering, this returns every row in whatever order SQLite yields;
		// the caller owns the cursor.
		return db.query(DATABASE_TABLE, ALL_KEYS, null, null, null, null, null);
	}

	public boolean updateRow(long rowId, String name, String currentWeight,
			String lastWeight, String lastDate, String group) {
		ContentValues values = new ContentValues();
		values.put(KEY_NAME, name);
		values.put(KEY_CURRENT_WEIGHT, currentWeight);
		values.put(KEY_LAST_WEIGHT, lastWeight);
		values.put(KEY_LAST_DATE, lastDate);
		values.put(KEY_GROUP, group);
		// All five fields are overwritten. _id is the primary key, so at most one row changes, and
		// the result is true only if a row with that id existed.
		return db.update(DATABASE_TABLE, values, KEY_ROWID + " = ?",
				new String[] { String.valueOf(rowId) }) > 0;
	}

	/**
	 * As with updateRow, this is true only when the id matched a row.
	 */
	public boolean deleteRow(long rowId) {
		return db.delete(DATABASE_TABLE, KEY_ROWID + " = ?",
				new String[] { String.valueOf(rowId) }) > 0;
	}
}
