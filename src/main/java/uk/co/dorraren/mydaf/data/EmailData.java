/*
 * Stores outgoing email requests and the file items attached to them, and lists those not yet
 * sent. GetNextEmailId yields an id one above the largest stored Email_Id, the kind of key that
 * SaveEmail and SaveEmailItems both take. ListEmailsWaitingToSend returns every email whose
 * Sent_Flag is still N, the value SaveEmail writes. Each method gets a writable connection from
 * the helper and closes it before returning.
 */
package uk.co.dorraren.mydaf.data;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.readystatesoftware.sqliteasset.SQLiteAssetHelper;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import uk.co.dorraren.mydaf.helper.Database;
import uk.co.dorraren.mydaf.model.Email;

public class EmailData {
	
    public static final String LOGTAG = "PROJECT";
    
    SQLiteDatabase database;
    FileDownloadData fileDownload;
    SQLiteAssetHelper dbhelper;
    private Context context;
    
    public EmailData(Context context) {
        dbhelper = new Database(context);
        this.context = context;
        
    }
    
    /**
     * COALESCE turns the NULL MAX of an empty table into 1; otherwise the id is one above the
     * largest, e.g. stored ids 3 and 7 give 8. Only the id of the returned Email is set.
     */
    public Email GetNextEmailId() {
        Email email = new Email();

        String SQLCmd = "SELECT COALESCE(MAX(Email_Id)+1, 1) AS Max_Id " +
                        "FROM Emails";

        database = dbhelper.getWritableDatabase();
        Cursor cursor = database.rawQuery(SQLCmd, null);

        if (cursor.getCount() > 0) {
            while (cursor.moveToNext()) {
                email.setEmailId(cursor.getInt(cursor.getColumnIndex("Max_Id")));
            }
        }

        cursor.close();
        database.close();

        return email;
	}
    
    /**
     * Inserts a pending email row marked N with the current time, and returns the new row id from
     * insert, which is -1 if the insert fails.
     */
    public long SaveEmail(int Email_Id, int Player_Id, String Recipient_Name, String Recipient_Email) {
    	
    	long insertid = 0;
    	
        Date date = new Date();
        // This layout sorts correctly as text and uses the device's default time zone.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        String currentDateTime = sdf.format(date);
     
        ContentValues values = new ContentValues();
    
        values.put("Email_Id", Email_Id);
        values.put("Player_Id", Player_Id);
        values.put("Recipient_Name", Recipient_Name);
        values.put("Recipient_Email", Recipient_Email);
        values.put("Sent_Flag", "N");
        values.put("Added_Date_Time", currentDateTime);

        database = dbhelper.getWritableDatabase();
        insertid = database.insert("Emails", null, values);
        dbhelper.close();
    	
    	
    	return insertid;
	}
   
    
    /**
     * Adds one Email_Items row tying a file and its category to an email id, returning the new row
     * id or -1 on failure.
     */
    public long SaveEmailItems(int Email_Id, int File_Id, int Category_Id) {
    	
    	long insertid = 0;
    	
     
        ContentValues values = new ContentValues();
    
        values.put("Email_Id", Email_Id);
        values.put("File_Id", File_Id);
        values.put("Category_Id", Category_Id);

        database = dbhelper.getWritableDatabase();
        insertid = database.insert("Email_Items", null, values);
        dbhelper.close();
    	
    	return insertid;
	}
    
    
    /**
     * Returns all emails still marked N, or an empty list when none are pending.
     */
    public List<Email> ListEmailsWaitingToSend() {

		List<Email> emails = new ArrayList<Email>();

		String extraSQL = "";
			    
		String SQLCmd = String.format("SELECT * " +
			    "FROM Emails " +
			    "WHERE Sent_Flag = 'N';", extraSQL);

		database = dbhelper.getWritableDatabase();
		Cursor cursor = database.rawQuery(SQLCmd, null);

		if (cursor.getCount() > 0) {
			while (cursor.moveToNext()) {
				Email email = new Email();

				email.setEmailId(cursor.getInt(cursor
						.getColumnIndex("Email_Id")));
				email.setPlayerId(cursor.getInt(cursor.getColumnIndex("Player_Id")));
				email.setRecipientName(cursor.getString(cursor.getColumnIndex("Recipient_Name")));
				email.setRecipientEmail(cursor.getString(cursor.getColumnIndex("Recipient_Email")));
				email.setSentFlag(cursor.getString(cursor.getColumnIndex("Sent_Flag")));
				email.setAddedDateTime(cursor.getString(cursor.getColumnIndex("Added_Date_Time")));
								
				emails.add(email);
			}
		}

		cursor.close();
		database.close();
		return emails;
	}

	
}
