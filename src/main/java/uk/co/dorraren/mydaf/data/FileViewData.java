/*
 * Logs a single file view by inserting one row into the File_Views table with file, category,
 * player and timestamp columns, opening the shared Database helper before the insert and closing
 * it after.
 */
package uk.co.dorraren.mydaf.data;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.readystatesoftware.sqliteasset.SQLiteAssetHelper;

import uk.co.dorraren.mydaf.helper.Database;

public class FileViewData {
	
	private Context context;
	SQLiteDatabase database;
	SQLiteAssetHelper dbhelper; 
	FileViewData fileView;
	public static final String LOGTAG = "PROJECT";	
	
	public static final String TBL_FILE_VIEWS = "File_Views";
	public static final String COL_FILE_ID = "File_Id";
	public static final String COL_CATEGORY_ID = "Category_Id";
	public static final String COL_PlAYER_ID = "Player_Id";
	public static final String COL_DATE_TIME = "Date_Time";

	public FileViewData( Context context ) 
	{
		dbhelper = new Database( context );
		this.context = context;
	}
	//-------------------- Save File View Data --------------------
	public long SaveFileView( int File_Id, int Category_Id, long Player_Id, String Date_Time ) {
		
		// The row id from insert, or -1 when SQLite rejects the row, is returned unchanged.
		// Player_Id is a long here, while FileFavouriteData.SaveFilesToFavourites takes an int.
		ContentValues values = new ContentValues();
		values.put( COL_FILE_ID, File_Id );
		values.put( COL_CATEGORY_ID, Category_Id );
		values.put( COL_PlAYER_ID, Player_Id );
		values.put( COL_DATE_TIME, Date_Time );
		
		database = dbhelper.getWritableDatabase();
		long insertid = database.insert(TBL_FILE_VIEWS, null, values);
		// The helper is closed after every insert, so each call opens a fresh connection.
		dbhelper.close();

		return insertid; 
	}
	

}
