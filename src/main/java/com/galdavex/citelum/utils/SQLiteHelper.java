/*
 * Owns the FeedReports.db database, whose single "reportes" table is defined in ReportContract.
 * Reports are inserted by key with a JSON payload in the url column and are read back as
 * SavedReport objects, all of them or one by cursor position. They are deleted by key.
 */
package com.galdavex.citelum.utils;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class SQLiteHelper extends SQLiteOpenHelper {
public static final String DATABASE_NAME = "FeedReports.db";
/**
 * Raising this makes onUpgrade drop the table and recreate it, which discards every stored report.
 */
public static final int DATABASE_VERSION = 1;

public long getRowId() {
	return 0;
}

public SQLiteHelper(Context context) {
	super(context, DATABASE_NAME, null, DATABASE_VERSION);
}

@Override
public void onCreate(SQLiteDatabase sqLiteDatabase) {
	sqLiteDatabase.execSQL(ReportContract.ReportFeedEntry.CREATE_DATABASE_STATEMENT);
}

@Override
public void onUpgrade(SQLiteDatabase sqLiteDatabase, int oldVersion, int newVersion) {
	sqLiteDatabase.execSQL(ReportContract.ReportFeedEntry.DELETE_ENTRIES);
	onCreate(sqLiteDatabase);
}

/**
 * The photo directory is always stored as "na". SQLiteDatabase.insert returns the new row id, or
 * -1 when the insert fails, for example on a pdlKey that already exists.
 */
public long insertReport(String pdlKey, String reportUrl) {
	SQLiteDatabase db;
	ContentValues reportValues = new ContentValues();
	reportValues.put(ReportContract.ReportFeedEntry.PDL_KEY, pdlKey);
	reportValues.put(ReportContract.ReportFeedEntry.URL, reportUrl);
	reportValues.put(ReportContract.ReportFeedEntry.PHOTO_DIR, "na");

	db = this.getWritableDatabase();
	Log.d("Citemovil","La base de datos tiene: " +db.toString());
	return db.insert(ReportContract.ReportFeedEntry.TABLE_REPORTS, null, reportValues);

}

public int getRowCount() {
	String COLUMN_PDL_KEY[] = {ReportContract.ReportFeedEntry.PDL_KEY};
	// Only the key column is fetched, because the count is all that is needed.
	Cursor cursor = getReadableDatabase().query(ReportContract.ReportFeedEntry.TABLE_REPORTS, COLUMN_PDL_KEY, null, null, null, null, null);
	int count = cursor.getCount();
	cursor.close();
	return count;
}

public SavedReport getRow(int position) {
	String COLUMNS[] = {
		ReportContract.ReportFeedEntry.URL,
		ReportContract.ReportFeedEntry.PHOTO_DIR,
		ReportContract.ReportFeedEntry.PDL_KEY};

	// No order is given, so the position indexes SQLite's default row order. A position outside
	// 0..count-1 makes the moves fail, and the getString calls then throw.
	Cursor cursor = getReadableDatabase().query(ReportContract.ReportFeedEntry.TABLE_REPORTS, COLUMNS, null, null, null, null, null);

	cursor.moveToPosition(position);
	// The column order URL, PHOTO_DIR, PDL_KEY matches SavedReport's constructor order (url,
	// photoDir, PDL).
	SavedReport report = new SavedReport(cursor.getString(0), cursor.getString(1), cursor.getString(2));
	cursor.close();
	return report;
}

public List<SavedReport> getAll() {


	List<SavedReport> list = new ArrayList<>();
	String COLUMNS[] = {
		ReportContract.ReportFeedEntry.URL,
		ReportContract.ReportFeedEntry.PHOTO_DIR,
		ReportContract.ReportFeedEntry.PDL_KEY};

	Cursor cursor = getReadableDatabase().query(ReportContract.ReportFeedEntry.TABLE_REPORTS, COLUMNS, null, null, null, null, null);

	// On an empty table moveToFirst leaves the cursor after the last row, so the loop is skipped
	// and an empty list is returned.
	cursor.moveToFirst();
	while (!cursor.isAfterLast()) {
		list.add(new SavedReport(cursor.getString(0), cursor.getString(1), cursor.getString(2)));
		cursor.moveToNext();
	}
	cursor.close();
	return list;
}

public boolean deleteReport(String PDL) {
	// The writable database is opened before the null check, so it opens even when the method
	// returns false.
	SQLiteDatabase db = this.getWritableDatabase();
	// A null key matches no row
	if (PDL == null) {
		return false;
	}
	// This returns true when a row was removed; since PDL_KEY is the primary key, at most one row
	// can match.
	return db.delete(
		ReportContract.ReportFeedEntry.TABLE_REPORTS,
		ReportContract.ReportFeedEntry.PDL_KEY + "=?", new String[]{PDL}) > 0;
}
}
