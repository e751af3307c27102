/*
 * Holds the table and column names and the SQL text that SQLiteHelper uses to create and drop the
 * saved-reports table.
 */
package com.galdavex.citelum.utils;

import android.provider.BaseColumns;

final class ReportContract {

public ReportContract() {
}

public static abstract class ReportFeedEntry implements BaseColumns {
	public static final String TABLE_REPORTS = "reportes";
	public static final String PDL_KEY = "pdl_key";
	public static final String PHOTO_DIR = "photodir";
	public static final String URL = "url";
	/**
	 * PDL_KEY is the primary key, so the table holds at most one report per key. The _ID column
	 * inherited from BaseColumns is not created by this statement.
	 */
	public static final String CREATE_DATABASE_STATEMENT =
		"CREATE TABLE " + TABLE_REPORTS + " (" +
			PDL_KEY + " VARCHAR PRIMARY KEY, " + URL + " TEXT, " + PHOTO_DIR + " TEXT)";
	public static final String DELETE_ENTRIES =
		"DROP TABLE IF EXISTS " + TABLE_REPORTS;
}
}
