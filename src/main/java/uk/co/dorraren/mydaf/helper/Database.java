/*
 * Opens the app's prepackaged mydaf.db, which SQLiteAssetHelper copies from the app's assets on
 * first use, at schema version 1.
 */
package uk.co.dorraren.mydaf.helper;

import android.content.Context;

import com.readystatesoftware.sqliteasset.SQLiteAssetHelper;

public class Database extends SQLiteAssetHelper {

	private static final String DATABASE_NAME = "mydaf.db";
	private static final int DATABASE_VERSION = 1;

	public Database(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}
}
