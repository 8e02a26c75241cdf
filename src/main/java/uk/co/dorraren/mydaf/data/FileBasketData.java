/*
 * Maintains the Basket table of file and category pairs. SaveFilesToBasket adds a pair,
 * RemoveFileFromBasket deletes the rows matching both values, and ClearBasket empties the table.
 * Each call opens a writable connection from the helper and closes the helper afterwards.
 */
package uk.co.dorraren.mydaf.data;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.readystatesoftware.sqliteasset.SQLiteAssetHelper;

import uk.co.dorraren.mydaf.helper.Database;

public class FileBasketData {
	
    public static final String LOGTAG = "PROJECT";
    
    
    public static final String TBL_BASKET = "Basket";
    public static final String COL_FILE_ID = "File_Id";
    public static final String COL_CATEGORY_ID = "Category_Id";
    
    
    SQLiteDatabase database;
    SQLiteAssetHelper dbhelper;
    
	FileDownloadData fileDownload;
    
	
	public FileBasketData(Context context) {
	    dbhelper = new Database(context);
	    
	}


	/**
	 * Returns the new row id, or -1 if the insert fails.
	 */
	public long SaveFilesToBasket(int File_Id, int Category_Id) {
	 
	    ContentValues values = new ContentValues();
	
	    values.put(COL_FILE_ID, File_Id);
	    values.put(COL_CATEGORY_ID, Category_Id);
	    
	    database = dbhelper.getWritableDatabase();
	    long insertid = database.insert(TBL_BASKET, null, values);
	    dbhelper.close();	
	    
	    return insertid;
	}
	
	
	/**
	 * Both File_Id and Category_Id must match, so the same file under another category stays;
	 * returns the number of rows deleted, 0 when none match.
	 */
	public long RemoveFileFromBasket(Integer File_Id, Integer Category_Id) {
	    long rowsUpdated = 0;

	    database = dbhelper.getWritableDatabase();
	    String[] bindParams = new String[] {String.valueOf(File_Id), String.valueOf(Category_Id)};
	    rowsUpdated = database.delete(TBL_BASKET, COL_FILE_ID + " = ? AND " + COL_CATEGORY_ID + " = ?",  bindParams);
	    
	    dbhelper.close();
	
	    return rowsUpdated;
	}
	
	
	public long ClearBasket()
	{
	     database = dbhelper.getWritableDatabase();
	
	     // The empty where clause puts no condition on the delete, so every basket row is removed
	     // and their count returned.
	     long rowsUpdated = database.delete(TBL_BASKET,  "",null);
	     dbhelper.close();
	     
	     return rowsUpdated;
	}
}
