/*
 * Keeps app usage records in a local SQLite database opened through an asset-backed helper and
 * uploads them to a remote server. Each Get method runs a SELECT, maps every cursor row into a
 * model object and closes the database. Each Send method reads rows through its Get method, packs
 * them into one delimited string or query string, sends it, and on a success reply calls an Update
 * or Remove method that flags or deletes the local rows. Emails go one request per row as a GET
 * whose XML reply is checked, while file views, search terms and favourites each go as a single
 * form POST.
 */
package uk.co.dorraren.mydaf.data;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.readystatesoftware.sqliteasset.SQLiteAssetHelper;

import java.io.IOException;
import java.io.InputStream;
import java.io.StringReader;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.net.URL;
import java.net.URLEncoder;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Iterator;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;
import org.jdom2.Element;
import org.jdom2.JDOMException;
import org.jdom2.input.SAXBuilder;
import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;

import uk.co.dorraren.mydaf.helper.Database;
import uk.co.dorraren.mydaf.model.Email;
import uk.co.dorraren.mydaf.model.EmailItem;
import uk.co.dorraren.mydaf.model.Favourite;
import uk.co.dorraren.mydaf.model.FileView;
import uk.co.dorraren.mydaf.model.SearchTerm;

public class AppStatsData {
	public static final String LOGTAG = "PROJECT";
	
	/**
	 * Table and column names used to build every query below; they must match the schema of the
	 * database the helper supplies, since rows are read back by column name.
	 */
	public static final String TBL_EMAILS = "Emails";
		public static final String EMAILS_COL_EMAIL_ID = "Email_Id";
		public static final String EMAILS_COL_PLAYER_ID = "Player_Id";
		public static final String EMAILS_COL_RECIPIENT_NAME = "Recipient_Name";
		public static final String EMAILS_COL_RECIPIENT_EMAIL = "Recipient_Email";
		public static final String EMAILS_COL_SENT_FLAG = "Sent_Flag";
		public static final String EMAILS_COL_ADDED_DATE_TIME = "Added_Date_Time";
		public static final String EMAILS_COL_SENT_DATE_TIME = "Sent_Date_Time";
	public static final String TBL_EMAIL_ITEMS = "Email_Items";
		public static final String EMAIL_ITEMS_COL_EMAIL_ID = "Email_Id";
		public static final String EMAIL_ITEMS_COL_CATEGORY_ID = "Category_Id";
		public static final String EMAIL_ITEMS_COL_FILE_ID = "File_Id";
	public static final String TBL_FILE_VIEWS = "File_Views";
		public static final String FILE_VIEWS_COL_PLAYER_ID = "Player_Id";
		public static final String FILE_VIEWS_COL_FILE_ID = "File_Id";
		public static final String FILE_VIEWS_COL_CATEGORY_ID = "Category_Id";
		public static final String FILE_VIEWS_COL_DATE_TIME = "Date_Time";
	public static final String TBL_SEARCH_TERMS = "Search_Terms";
		public static final String SEARCH_TERMS_COL_PLAYER_ID = "Player_Id";
		public static final String SEARCH_TERMS_COL_SEARCH_STRING = "Search_String";
		public static final String SEARCH_TERMS_COL_FILES_FOUND = "Files_Found";
		public static final String SEARCH_TERMS_COL_SENT_FLAG = "Sent_Flag";
		public static final String SEARCH_TERMS_COL_DATE_TIME = "Date_Time";
	public static final String TBL_FAVOURITES = "Favourites";
		public static final String FAVOURITES_COL_PLAYER_ID = "Player_Id";
		public static final String FAVOURITES_COL_CATEGORY_ID = "Category_Id";
		public static final String FAVOURITES_COL_FILE_ID = "File_Id";
		public static final String FAVOURITES_COL_DATE_TIME = "Date_Time";

	/**
	 * Created once per instance; each method asks it for a new writable handle rather than keeping
	 * one open between calls.
	 */
	SQLiteAssetHelper dbhelper;
	/**
	 * Holds only the handle of the latest call; every method overwrites it before use, so nothing
	 * carries over from one call to the next.
	 */
	SQLiteDatabase database;
	
    public AppStatsData(Context context){
    	// The helper is assigned to a SQLiteAssetHelper field, so Database must extend that class;
    	// no database is opened until a method asks for one.
    	dbhelper = new uk.co.dorraren.mydaf.helper.Database(context);
    }
    
	/**
	 * Returns every email whose Sent_Flag is 'N', in the order SQLite yields them; an empty table
	 * or no unsent rows gives an empty list, never null.
	 */
	public List<Email> GetUnsentEmails(){
		System.out.println("GetUnsentEmails()");
		List<Email> emails = new ArrayList<Email>();
		String SQLCmd = "SELECT * FROM "+TBL_EMAILS+" WHERE "+EMAILS_COL_SENT_FLAG+" = 'N';";
		
		database = dbhelper.getWritableDatabase();
		Cursor cursor = database.rawQuery(SQLCmd, null);
		// The count check only skips the loop; moveToNext alone would stop at once on an empty
		// cursor.
		if (cursor.getCount() > 0){
			while (cursor.moveToNext()){
				Email email = new Email();
				// Columns are looked up by name, so the column order of SELECT * does not matter,
				// but a renamed column makes getColumnIndex return -1 and the read fail.
				email.setEmailId(cursor.getInt(cursor.getColumnIndex(EMAILS_COL_EMAIL_ID)));
				email.setPlayerId(cursor.getInt(cursor.getColumnIndex(EMAILS_COL_PLAYER_ID)));
				email.setRecipientName(cursor.getString(cursor.getColumnIndex(EMAILS_COL_RECIPIENT_NAME)));
				email.setRecipientEmail(cursor.getString(cursor.getColumnIndex(EMAILS_COL_RECIPIENT_EMAIL)));
				email.setSentFlag(cursor.getString(cursor.getColumnIndex(EMAILS_COL_SENT_FLAG)));
				email.setAddedDateTime(cursor.getString(cursor.getColumnIndex(EMAILS_COL_ADDED_DATE_TIME)));
				email.setSentDateTime(cursor.getString(cursor.getColumnIndex(EMAILS_COL_SENT_DATE_TIME)));
				emails.add(email);
			}
		}
		cursor.close();
		database.close();
		
		System.out.println(SQLCmd);
		System.out.println("emails array: size: "+emails.size());
		return emails;
	}
	/**
	 * Returns the category and file ids attached to one email; the id is passed as a bound string
	 * parameter rather than joined into the SQL text.
	 */
	public List<EmailItem> GetEmailItems(int Email_Id){
		System.out.println("GetEmailItems()");
		List<EmailItem> email_items = new ArrayList<EmailItem>();
		String SQLCmd = "SELECT * FROM "+TBL_EMAIL_ITEMS+" WHERE "+EMAIL_ITEMS_COL_EMAIL_ID+" = ?;";
		String[] bindParams = new String[] {String.valueOf(Email_Id)};
		database = dbhelper.getWritableDatabase();
		Cursor cursor = database.rawQuery(SQLCmd, bindParams);
		if (cursor.getCount() > 0){
			while (cursor.moveToNext()){
				EmailItem email_item = new EmailItem();
					// The email id is not copied onto the item, because the caller already holds
					// it.
					email_item.setCategoryId(cursor.getInt(cursor.getColumnIndex(EMAIL_ITEMS_COL_CATEGORY_ID)));
					email_item.setFileId(cursor.getInt(cursor.getColumnIndex(EMAIL_ITEMS_COL_FILE_ID)));
				email_items.add(email_item);
			}
		}
		cursor.close();
		database.close();
		System.out.println(SQLCmd);
		System.out.println("emails array: size: "+email_items.size());
		return email_items;
	}
	/**
	 * Marks one email sent by setting Sent_Flag to 'Y' and Sent_Date_Time to the current local
	 * time as Timestamp.toString text, fractional seconds included, matching on Email_Id. Returns
	 * the number of rows changed, which is 0 when the id is not in the table.
	 */
	public long UpdateEmail(Email email){
		Timestamp currentDateTime = new Timestamp(Calendar.getInstance().getTime().getTime());
		System.out.println(" SQL UPDATE RESULT "+email.getEmailId());
		ContentValues values = new ContentValues();
		    values.put(EMAILS_COL_SENT_FLAG, "Y");
		    values.put(EMAILS_COL_SENT_DATE_TIME, currentDateTime.toString());

        database = dbhelper.getWritableDatabase();
        String[] bindParams = new String[] {String.valueOf(email.getEmailId())};

        // updating row
		    long update_id = database.update(TBL_EMAILS, values, EMAILS_COL_EMAIL_ID +" =?", bindParams);

        // Closes through the helper, whereas the Get methods close the database handle directly.
        dbhelper.close();
        return update_id;
		
	}
	/**
	 * For each unsent email, builds a GET query from the trimmed recipient address and name, the
	 * player id and the email's file ids, parses the XML reply, and marks the row sent only when
	 * the root's success child reads true. Any failure is printed and leaves the email unsent, so
	 * the next call picks it up again. Returns the list read at the start, whose objects keep
	 * their old sent flag.
	 */
	public List<Email> SendEmails(){
		System.out.println("SendEmails()");
		List<Email> emails = GetUnsentEmails();
		if (emails.size() > 0){
			for (Email email : emails){
				List<EmailItem> email_items = GetEmailItems(email.getEmailId());
				// Stays empty when the email has no items, which sends an empty file_ids
				// parameter.
				String file_id_array = "";
				//if email has email_items
				if (email_items.size() > 0){
					String delimiter = "";
					int count = 0;
					for (EmailItem email_item : email_items){
						// The first item gets no delimiter and every later one gets a comma; for
						// file ids 5 and 9 the string becomes "5" and then "5%2C9".
						if (++count > 1) {
							delimiter = "," ;
	                    }
						try {
							//CSV of file id's
							file_id_array = file_id_array + URLEncoder.encode(delimiter, "UTF-8") + email_item.getFileId();
						}
						catch (UnsupportedEncodingException e) {
							e.printStackTrace();
						}
					}
				}
				// Stays empty when the request or parsing throws, which fails the success check
				// below.
				String email_send_status = "";
				//set values for PHP file to send email
				try {
					// Name and address are URL-encoded as UTF-8 after trimming; the player id and
					// the prebuilt id list are appended as they are.
					String url = "https://www.dealer-portal.example/mobile/mydaf/send-email.php?email_address="+URLEncoder.encode(email.getRecipientEmail().trim(), "UTF-8")+"&name="+URLEncoder.encode(email.getRecipientName().trim(), "UTF-8")+"&player_id="+email.getPlayerId()+"&file_ids="+file_id_array;
			        URL urlObject = new URL(url);
			        HttpURLConnection con = (HttpURLConnection) urlObject.openConnection();
			        con.setRequestMethod("GET");
			        InputStream urlStream = urlObject.openStream();
			        SAXBuilder builder = new SAXBuilder();
			        // resolve external entities to nothing so the response cannot pull in outside content
			        builder.setEntityResolver(new EntityResolver() {
			        	@Override
			        	public InputSource resolveEntity(String publicId, String systemId) {
			        		return new InputSource(new StringReader(""));
			        	}
			        });
				    // build XML doc
	                Element rootNode = builder.build(urlStream).getRootElement();
	    			// getChildTextTrim returns null when the root has no success child, and null
	    			// also fails the check below.
	    			email_send_status = rootNode.getChildTextTrim("success");
				} catch (MalformedURLException e) {
					e.printStackTrace();
				} catch (ProtocolException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				} catch (JDOMException e) {
					e.printStackTrace();
				}
		        // The comparison is case-sensitive on trimmed text, so only exactly "true" marks
		        // the email sent; putting the literal first means a null status gives false
		        // instead of throwing.
		        if("true".equals(email_send_status)) {
		        	UpdateEmail(email); //updated sent flag and sent datetime in database
		        }		
			}
		}
		
		return emails;
	}
	/**
	 * Reads all file views, with the player who viewed each file.
	 */
	public List<FileView> GetFileViews(){
		System.out.println("GetFileViews()");
		List<FileView> file_views = new ArrayList<FileView>();
		String SQLCmd = "SELECT * FROM "+TBL_FILE_VIEWS;
		
		database = dbhelper.getWritableDatabase();
		Cursor cursor = database.rawQuery(SQLCmd, null);
		if (cursor.getCount() > 0){
			while (cursor.moveToNext()){
				FileView file_view = new FileView();
					file_view.setPlayerId(cursor.getInt(cursor.getColumnIndex(FILE_VIEWS_COL_PLAYER_ID)));
					file_view.setFileId(cursor.getInt(cursor.getColumnIndex(FILE_VIEWS_COL_FILE_ID)));
					file_view.setCategoryId(cursor.getInt(cursor.getColumnIndex(FILE_VIEWS_COL_CATEGORY_ID)));
					file_view.setDateTime(cursor.getString(cursor.getColumnIndex(FILE_VIEWS_COL_DATE_TIME))); 
				file_views.add(file_view);
			}
		}
		cursor.close();
		database.close();
	
		System.out.println(SQLCmd);
		System.out.println("file_views array: size: "+file_views.size());
		return file_views;
	}
	
	/**
	 * Deletes every row in File_Views and returns the number deleted; SendFileViews calls it after
	 * a successful upload.
	 */
	public long RemoveFileViews(){
		
		database = dbhelper.getWritableDatabase();
		//delete all file views in database
		long rows_updated = database.delete(TBL_FILE_VIEWS, null, null);
		
	    dbhelper.close();
	    return rows_updated;
	}
	/**
	 * Posts every stored file view as one form field named views and clears the table when the
	 * server answers 200 with a body other than "0". With no rows, no request is made. Network
	 * errors are swallowed, so the rows stay and are sent again next time. Returns the list read
	 * at the start.
	 */
	public List<FileView> SendFileViews(){
		List<FileView> file_views = GetFileViews();
		
		//Concatenation of file_views_array into a delimeted string
		String file_views_array = "";
		//if file views has been tracked in database
		if (file_views.size() > 0){
			for (FileView file_view : file_views){
				// Each record is "player,file,category,datetime|", e.g. 0,12,3,2014-01-01
				// 10:00:00.0| with a trailing bar after the last record.
				file_views_array = file_views_array + String.valueOf(file_view.getPlayerId())+","+String.valueOf(file_view.getFileId())+","+String.valueOf(file_view.getCategoryId())+","+file_view.getDateTime()+"|";
				
			}
		
			// created a new HttpClient 	
			HttpClient httpclient = new DefaultHttpClient();
			// declared the URL to post to
			HttpPost httppost = new HttpPost("https://www.dealer-portal.example/mobile/mydaf/set-file-views.php");
		try {
		// add data to be passed to the server
			List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
			    nameValuePairs.add(new BasicNameValuePair("views", file_views_array));
			httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
		// execute HTTP post request, store return data from response into HttpResponse variable - false returned 0
			HttpResponse response = httpclient.execute(httppost);
			String responseBody = EntityUtils.toString(response.getEntity());
		//if successful remove file views from database
			if (response.getStatusLine().getStatusCode() == 200 && !"0".equals(responseBody)){
		        RemoveFileViews(); // Remove all file views from database successfully sent
		    }
	
		}
		catch (ClientProtocolException e) {
		}
		catch (IOException e) {
		}
			
		}
		return file_views;
	}
	
	/**
	 * Reads every search term whatever its Sent_Flag; SendSearchTerms does the filtering.
	 */
	public List<SearchTerm> GetSearchTerms(){
		System.out.println("GetSearchTerms()");
		List<SearchTerm> search_terms = new ArrayList<SearchTerm>();
		String SQLCmd = "SELECT * FROM "+TBL_SEARCH_TERMS;
		
		database = dbhelper.getWritableDatabase();
		Cursor cursor = database.rawQuery(SQLCmd, null);
		if (cursor.getCount() > 0){
			while (cursor.moveToNext()){
				SearchTerm search_term = new SearchTerm();
					search_term.setSearchString(cursor.getString(cursor.getColumnIndex(SEARCH_TERMS_COL_SEARCH_STRING)));
					search_term.setFilesFound(cursor.getInt(cursor.getColumnIndex(SEARCH_TERMS_COL_FILES_FOUND)));
					search_term.setPlayerId(cursor.getInt(cursor.getColumnIndex(SEARCH_TERMS_COL_PLAYER_ID)));
					search_term.setDateTime(cursor.getString(cursor.getColumnIndex(SEARCH_TERMS_COL_DATE_TIME))); 
					search_term.setSentFlag(cursor.getString(cursor.getColumnIndex(SEARCH_TERMS_COL_SENT_FLAG))); 
				search_terms.add(search_term);
			}
		}
		cursor.close();
		database.close();
	
		System.out.println(SQLCmd);
		System.out.println("search_terms array: size: "+search_terms.size());
		return search_terms;
	}
	
	/**
	 * Sets every row still flagged 'N' to 'Y' and returns how many rows changed.
	 */
	public long UpdateSearchTerms(){
		
		database = dbhelper.getWritableDatabase();
		//set sent flag to Y for all search terms that have been sent
		ContentValues values = new ContentValues();
	    values.put(SEARCH_TERMS_COL_SENT_FLAG, "Y");
	    String[] bindParams = new String[] {"N"};
	    //update all search terms where not sent
	    long rows_updated = database.update(TBL_SEARCH_TERMS, values, SEARCH_TERMS_COL_SENT_FLAG +" =?", bindParams);
	    dbhelper.close();
		return rows_updated;
	}

	
	/**
	 * Sends the stored search terms still flagged 'N'. GetSearchTerms reads them all, so the ones
	 * already sent are dropped from the list first.
	 */
	public List<SearchTerm> SendSearchTerms(){
		List<SearchTerm> search_terms = GetSearchTerms();
		for (Iterator<SearchTerm> i = search_terms.iterator(); i.hasNext();) {
			// With the literal first, a null flag also counts as not pending and is dropped rather
			// than throwing.
			if (!"N".equals(i.next().getSentFlag())) i.remove();
		}
		
		//Concatenation of search_terms_array into a delimeted string
		String search_terms_array = "";
		//if search terms has been tracked in database
		if (search_terms.size() > 0){
			for (SearchTerm search_term : search_terms){
				// Each record is player, search text, files found and date time, so player 4
				// searching brake with 2 hits gives "4,brake,2,<date time>|"; the search text goes
				// in as stored.
				search_terms_array = search_terms_array + String.valueOf(search_term.getPlayerId())+","+search_term.getSearchString()+","+String.valueOf(search_term.getFilesFound())+","+search_term.getDateTime()+"|";
				
			}
		
			// created a new HttpClient 	
			HttpClient httpclient = new DefaultHttpClient();
			// declared the URL to post to
			HttpPost httppost = new HttpPost("https://www.dealer-portal.example/mobile/mydaf/set-search-terms.php");
		try {
		// add data for PHP post
			List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
			    nameValuePairs.add(new BasicNameValuePair("search", search_terms_array));	    
			httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
		// execute HTTP post request, store return data from response into HttpResponse variable
			HttpResponse response = httpclient.execute(httppost);
			String responseBody = EntityUtils.toString(response.getEntity());
			System.out.println("responseBody"+responseBody);
		//if successful update search terms sent flag to Y
			if (response.getStatusLine().getStatusCode() == 200 && !"0".equals(responseBody)){
		        UpdateSearchTerms(); // Update all search terms sent flag to Y as successfully sent
		    }
	
		}
		catch (ClientProtocolException e) {
		}
		catch (IOException e) {
		}
			
		}
		return search_terms;
	}
	
	/**
	 * Reads every favourite with no filter; nothing in this class flags or deletes favourites.
	 */
	public List<Favourite> GetFavourites(){
		System.out.println("GetFavourites()");
		List<Favourite> favourites = new ArrayList<Favourite>();
		String SQLCmd = "SELECT * FROM "+TBL_FAVOURITES;
		
		database = dbhelper.getWritableDatabase();
		Cursor cursor = database.rawQuery(SQLCmd, null);
		if (cursor.getCount() > 0){
			while (cursor.moveToNext()){
				Favourite favourite = new Favourite();
					favourite.setFileId(cursor.getInt(cursor.getColumnIndex(FAVOURITES_COL_FILE_ID)));
					favourite.setCategoryId(cursor.getInt(cursor.getColumnIndex(FAVOURITES_COL_CATEGORY_ID)));
					favourite.setPlayerId(cursor.getInt(cursor.getColumnIndex(FAVOURITES_COL_PLAYER_ID)));
					favourite.setDateTime(cursor.getString(cursor.getColumnIndex(FAVOURITES_COL_DATE_TIME))); 
				favourites.add(favourite);
			}
		}
		cursor.close();
		database.close();
	
		System.out.println(SQLCmd);
		System.out.println("favourites array: size: "+favourites.size());
		return favourites;
	}
	/**
	 * Posts all favourites as the form field favourites, with player, file and date time per
	 * record; the category id is read but not sent. Nothing is flagged or removed afterwards, so
	 * each call sends every row again.
	 */
	public List<Favourite> SendFavourites(){
		List<Favourite> favourites = GetFavourites();
		
		//Concatenation of favourites_array into a delimeted string
		String favourites_array = "";
		//if favourites have been tracked in database
		if (favourites.size() > 0){
			for (Favourite favourite : favourites){
				// For player 4 and file 12 a record reads "4,12,<date time>|", with a trailing bar
				// after the last record, as for file views.
				favourites_array = favourites_array + String.valueOf(favourite.getPlayerId())+","+String.valueOf(favourite.getFileId())+","+favourite.getDateTime()+"|";
			}
			System.out.println("favourites_array: "+ favourites_array);
			// created a new HttpClient 	
			HttpClient httpclient = new DefaultHttpClient();
			// declared the URL to post to
			HttpPost httppost = new HttpPost("https://www.dealer-portal.example/mobile/mydaf/set-favourites.php");
		try {
		// add data to be passed to the server
			List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
			    nameValuePairs.add(new BasicNameValuePair("favourites", favourites_array));
			httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
		// execute HTTP post request, store return data from response into HttpResponse variable
			HttpResponse response = httpclient.execute(httppost);
			String responseBody = EntityUtils.toString(response.getEntity());
			// The reply is only printed; neither its status nor its body changes any local data.
			System.out.println("responseBody"+responseBody);
	
		}
		catch (ClientProtocolException e) {
		}
		catch (IOException e) {
		}
			
		}
		return favourites;
	}

}
