/*
 * Records and removes favourite entries in the Favourites table of the database opened through
 * Database. Each method opens a writable connection from the shared helper, runs one statement and
 * then closes the helper. Calls therefore need no set order, and no connection stays open between
 * them.
 */
package uk.co.dorraren.mydaf.data;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.readystatesoftware.sqliteasset.SQLiteAssetHelper;

import uk.co.dorraren.mydaf.helper.Database;

public class FileFavouriteData {
	
	private Context context;
	SQLiteDatabase database;
	SQLiteAssetHelper dbhelper; 
	FileDownloadData fileDownload;
	public static final String LOGTAG = "PROJECT";	
	
	public static final String TBL_FAVOURITES = "Favourites";
	public static final String COL_FILE_ID = "File_Id";
	public static final String COL_CATEGORY_ID = "Category_Id";
	public static final String COL_PlAYER_ID = "Player_Id";
	public static final String COL_DATE_TIME = "Date_Time";
	
	public FileFavouriteData( Context context ) 
	{
		dbhelper = new Database( context );
		this.context = context;
	}
	//-------------------- Save file to the favourites table --------------------
	public long SaveFilesToFavourites( int File_Id, int Category_Id, int Player_Id, String Date_Time ) {
		
		// Builds one row from the four arguments; insert returns the new row id, or -1 if SQLite
		// rejects the row, and that value is passed straight back to the caller.
		ContentValues values = new ContentValues();
		values.put( COL_FILE_ID, File_Id );
		values.put( COL_CATEGORY_ID, Category_Id );
		values.put( COL_PlAYER_ID, Player_Id );
		values.put( COL_DATE_TIME, Date_Time );
		
		database = dbhelper.getWritableDatabase();
		long insertid = database.insert(TBL_FAVOURITES, null, values);
		// Closing the helper after every call means the next call reopens the database.
		dbhelper.close();

		return insertid; 
	}
	//-------------------- Remove the file from the favourites table --------------------
	public long RemoveFilesFromFavourites( int File_Id, int Category_Id, long Player_Id )
	{
		//'You need to cast all the arguments to a String before passing them into your where string
		String[] bindParams = new String[] {String.valueOf(File_Id), String.valueOf(Player_Id)};
		// Only the file id and the player id are bound in the match, so every favourite row with
		// that file and player is deleted whatever its Category_Id. The result is the number of
		// rows removed, 0 if none matched.
		database = dbhelper.getWritableDatabase();
		long rowsUpdated = database.delete(TBL_FAVOURITES, COL_FILE_ID + " = ? AND " + COL_PlAYER_ID + " = ? ", bindParams );
		dbhelper.close();
		
		return rowsUpdated;
	}

}
