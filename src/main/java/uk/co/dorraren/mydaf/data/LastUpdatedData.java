/*
 * Reads the newest row of LAST_UPDATED, the one with the highest Unique_Id, and copies its public
 * and private category values into a LastUpdated object. If the table is empty, the object comes
 * back exactly as newly constructed.
 */
package uk.co.dorraren.mydaf.data;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.readystatesoftware.sqliteasset.SQLiteAssetHelper;

import uk.co.dorraren.mydaf.model.LastUpdated;

public class LastUpdatedData {
	
	SQLiteDatabase database;
	SQLiteAssetHelper dbhelper;
	
	public static final String LOGTAG = "PROJECT";	
	public static final String TBL_LAST_UPDATED = "LAST_UPDATED";	
	public static final String COL_UNIQUE_ID = "Unique_Id";
	public static final String COL_PUBLIC_CATEGORIES = "Public_Categories";	
	public static final String COL_PRIVATE_CATEGORIES = "Private_Categories";		
	
	public LastUpdatedData( Context context )
	{
		dbhelper = new uk.co.dorraren.mydaf.helper.Database( context );
	}

	public LastUpdated LastUpdatedDateTime()
	{
		LastUpdated last_updated = new LastUpdated();
		// LIMIT 1 means the loop below runs at most once.
		String SQLCmd = "SELECT * FROM LAST_UPDATED ORDER BY Unique_Id DESC LIMIT 1;";
		database = dbhelper.getWritableDatabase();
		Cursor cursor = database.rawQuery(SQLCmd, null);
		if (cursor.getCount() > 0) 
		{			
			while (cursor.moveToNext()) 
			{
				
				last_updated.setPrivateCategories(cursor.getString( cursor.getColumnIndex(COL_PRIVATE_CATEGORIES )));
				last_updated.setPublicCategories(cursor.getString( cursor.getColumnIndex(COL_PUBLIC_CATEGORIES )));
				
			}
		}
		cursor.close();
		// The database is closed on every call, so each call opens its own connection through the
		// helper.
		database.close();
		return last_updated;
	}

}
