/*
 * Handles sign-in. checkUserLogin sends the login and pin to a remote check service and parses the
 * XML reply. When the reply's success element is "true", it writes the user both to the DAF_User
 * table, through SaveUser, and to the "UserLoginDetails" preferences. Other code then learns who
 * is signed in from those preferences, through CheckIfUserIsLoggedIn and GetUserSharedPreferences,
 * or from the table by login, through GetUserDetailsByUsername. LogoutUser clears the preferences
 * but leaves the table rows. Database methods open and close a connection per call, while one
 * preferences editor, created in the constructor, is shared by the save and logout methods.
 */
package uk.co.dorraren.mydaf.data;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.readystatesoftware.sqliteasset.SQLiteAssetHelper;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLEncoder;

import org.jdom2.Document;
import org.jdom2.Element;
import org.jdom2.JDOMException;
import org.jdom2.input.SAXBuilder;

import uk.co.dorraren.mydaf.helper.Database;
import uk.co.dorraren.mydaf.model.User;

public class UserData {


	Context context;
	SQLiteDatabase database;
	SQLiteAssetHelper dbhelper;	

	public static final String LOGTAG = "PROJECT";	

	public static final String TBL_DAF_USERS = "DAF_User";
	public static final String COL_USER_ID = "User_Id";
	public static final String COL_USER_NAME = "User_Name";
	public static final String COL_DEALER_ID = "Dealer_Id";
	public static final String COL_DEALER_NAME = "Dealer_Name";
	public static final String COL_DDPD_CODE = "DDPD_Code";
	/**
	 * Login holds the name given at sign-in and is the key GetUserDetailsByUsername searches on.
	 * SaveUser never puts a value in COL_PIN, so that column keeps whatever the row already had.
	 */
	public static final String COL_LOGIN = "Login";
	public static final String COL_PIN = "Pin";
	public static final String COL_LAST_LOGIN = "Last_Login";

	//-------------------- SharedPreferences --------------------
	SharedPreferences sharedPref;
	SharedPreferences.Editor editor;
	
	public UserData( Context context ) 
	{
		this.context  = context;

		dbhelper = new Database( context );
		
		//-------------------- SharedPreferences --------------------
		sharedPref = context.getSharedPreferences("UserLoginDetails", 0 );
		// This single editor is reused by SaveUserSharedPreferences and LogoutUser; each of them
		// commits its own changes.
		editor = sharedPref.edit();
	}	
	//-------------------- Check if user is an active user --------------------
	public boolean checkUserLogin(String Login, String Pin )
	{
		// Any IOException or JDOMException leaves this false, so the caller sees a failed
		// connection and a rejected pin the same way.
		boolean login_success = false;
		try 
		{
			//-------------------- Encode the Login and Pin before you use url --------------------
			String loginURL =  "https://www.marketing-suite.example/mobile/mydaf/check-login.php?login="+ URLEncoder.encode(Login,"UTF-8") +"&pin=" + URLEncoder.encode(Pin,"UTF-8");

			//-------------------- Log the URL without the pin --------------------
			System.out.println(" LoginURL : " + loginURL.substring(0, loginURL.lastIndexOf("&pin=")));

			// The read blocks on the network, so this method must not run on the Android main
			// thread, where the platform throws NetworkOnMainThreadException. That exception is
			// not among those caught below.
			InputStream stream = new URL( loginURL ).openStream();

			SAXBuilder builder = new SAXBuilder();
			//-------------------- Do not resolve external entities in the response --------------------
			builder.setFeature("http://xml.org/sax/features/external-general-entities", false);
			builder.setFeature("http://xml.org/sax/features/external-parameter-entities", false);

			Document doc = builder.build( stream );

			Element rootNode = doc.getRootElement();

			// Defaults for any element missing from the reply. For example, a reply holding only a
			// success element of "true" saves user id 0, empty names and last login "0000-00-00
			// 00:00:00".
			String success = "false";
			String last_login = "0000-00-00 00:00:00";
			int player_id = 0;
			String player_name = "";
			int dealer_id = 0;
			String dealer_name = "";
			String ddpd_code = "";

			if ( rootNode.getChild( "success" ) != null )
			{
				success = rootNode.getChildText( "success" ).trim();
			}		
			if ( rootNode.getChild( "last_login" ) != null )
			{
				last_login = rootNode.getChildText( "last_login" ).trim();
			}
			if ( rootNode.getChild( "player_id" ) != null )
			{
				// Integer.parseInt throws NumberFormatException on non-numeric text. The catch
				// below does not cover it, so it reaches the caller; the same holds for dealer_id.
				player_id = Integer.parseInt( rootNode.getChildText( "player_id" ).trim() );
			}
			if ( rootNode.getChild( "player_name" ) != null )
			{
				player_name = rootNode.getChildText( "player_name" ).trim();
			}
			if ( rootNode.getChild( "dealer_id" ) != null )
			{
				dealer_id = Integer.parseInt( rootNode.getChildText( "dealer_id" ).trim() );
			}
			if ( rootNode.getChild( "dealer_name" ) != null )
			{
				dealer_name = rootNode.getChildText( "dealer_name" ).trim();
			}
			if ( rootNode.getChild( "ddpd_code" ) != null )
			{
				ddpd_code = rootNode.getChildText( "ddpd_code" ).trim();
			}
			// Only the exact lowercase text "true" after trimming counts, so "True" or "1" is
			// treated as a failed login.
			if ( success.equals("true") )
			{
				// The table row is written before the preferences. Only the login is passed on;
				// the pin itself is stored in neither place.
				SaveUser( player_id, player_name, dealer_id, dealer_name, ddpd_code, Login, last_login  );
				login_success = true;
				SaveUserSharedPreferences( player_id, player_name, dealer_id, dealer_name, ddpd_code, Login, last_login  );
			}
		} 
		catch (IOException | JDOMException e) 
		{

		}
		return login_success;
	}
	//-------------------- Save DAF User --------------------
	public long SaveUser( int User_Id, String User_Name, int Dealer_Id, String Dealer_Name, String DDPD_Code, String Login, String Last_Login )
	{
		ContentValues values = new ContentValues();
		values.put(COL_USER_ID, User_Id );
		values.put(COL_USER_NAME, User_Name);
		values.put(COL_DEALER_ID, Dealer_Id );
		values.put(COL_DEALER_NAME, Dealer_Name );
		values.put(COL_DDPD_CODE, DDPD_Code );
		values.put(COL_LOGIN, Login );
		values.put(COL_LAST_LOGIN, Last_Login );

		long result;
		//-------------------- Insert or Update DAF User Table --------------------
		if( CheckIfUserAlreadyExistsInDB( User_Id ) > 0 )
		{
			String[] bindParams = new String[] {String.valueOf( User_Id )};		
			database = dbhelper.getWritableDatabase();
			// The count query closed its own connection, which is why a fresh writable one is
			// opened here before the write.
			result = database.update( TBL_DAF_USERS,values, COL_USER_ID + " =?", bindParams );
			dbhelper.close();	
		}
		else
		{
			database = dbhelper.getWritableDatabase();
			result = database.insert(TBL_DAF_USERS, null, values);
			dbhelper.close();
		}
		return result;
	}
	//-------------------- Verify Id to see if user already exists in DB --------------------
	public Integer CheckIfUserAlreadyExistsInDB( int User_Id )
	{
		int total_records = 0;

		// COUNT(*) always yields exactly one row, so getCount() is 1 and total_records becomes 0
		// when no user matches.
		String SQLCmd = "SELECT COUNT(*) AS Total_Records ";
		SQLCmd += " FROM " + TBL_DAF_USERS;
		SQLCmd += " WHERE User_Id =?";

		String[] bindParams = new String[] {String.valueOf( User_Id )};
		database = dbhelper.getWritableDatabase();
		Cursor cursor = database.rawQuery(SQLCmd, bindParams);

		if (cursor.getCount() > 0) 
		{	
			cursor.moveToFirst();

			// The count is read through getFloat and cast back to int, which gives the same whole
			// number for any row count.
			total_records = (int)cursor.getFloat(cursor.getColumnIndexOrThrow("Total_Records"));
		}
		cursor.close();
		database.close();	

		return total_records;
	}
	//-------------------- Get Users details by their username --------------------
	public User GetUserDetailsByUsername(String Username)
	{
		System.out.println("GetUserDetailsByUsername(String Username) : " + Username);
		User user = new User();

		String SQLCmd = "SELECT * ";
		SQLCmd += " FROM " +TBL_DAF_USERS;
		SQLCmd += " WHERE Login =?";
		// When several rows share a login, ordering by Unique_Id descending picks the most
		// recently inserted one. With no match the caller gets a User with only default values.
		SQLCmd += " ORDER BY Unique_Id DESC LIMIT 1"; 

		String[] bindParams = new String[] {String.valueOf(Username)};		
		database = dbhelper.getWritableDatabase();
		Cursor cursor = database.rawQuery(SQLCmd, bindParams );
		if (cursor.getCount() > 0) 
		{			
			// LIMIT 1 means this loop runs at most once.
			while (cursor.moveToNext()) 
			{
				user.setUserId( cursor.getInt( cursor.getColumnIndex( COL_USER_ID ) ) );
				user.setUserName( cursor.getString( cursor.getColumnIndex( COL_USER_NAME )));
				user.setDealerId( cursor.getInt( cursor.getColumnIndex( COL_DEALER_ID ) ) );
				user.setDealerName( cursor.getString( cursor.getColumnIndex( COL_DEALER_NAME )));
				user.setDdpdCode( cursor.getString( cursor.getColumnIndex( COL_DDPD_CODE )));					
				user.setLogin( cursor.getString( cursor.getColumnIndex( COL_LOGIN )));
				user.setPin( cursor.getString( cursor.getColumnIndex( COL_PIN )));
				user.setLastLogin( cursor.getString( cursor.getColumnIndex( COL_LAST_LOGIN )));
			}
		}

		cursor.close();
		database.close();
		return user;
	}
	//-------------------- Save user details to SharedPreferences --------------------
	public void SaveUserSharedPreferences( int User_Id, String User_Name, int Dealer_Id, String Dealer_Name, String DDPD_Code, String Login, String Last_Login )
	{

		// The dealer name and DDPD code are accepted but not written, so GetUserSharedPreferences
		// has no values for them.
		editor.putInt("User_Id", User_Id);
		editor.putString("User_Name", User_Name);
		editor.putString("Login", Login);
		editor.putInt("Dealer_Id", Dealer_Id);
		editor.putString("Last_Login", Last_Login);
		// This flag is what CheckIfUserIsLoggedIn reads.
		editor.putBoolean("Logged_In", true);
		editor.commit();
	}
	//-------------------- Logout a user by clearing the SharedPreferences --------------------
	public void LogoutUser()
	{
		// clear removes every key in "UserLoginDetails", including Logged_In, so
		// CheckIfUserIsLoggedIn returns false afterwards. Rows in the DAF_User table are left in
		// place.
		editor.clear();
		editor.commit();
	}
	//-------------------- Check and see if user is logged in --------------------
	public boolean CheckIfUserIsLoggedIn( )
	{
		boolean logged_in = false;
		// False both when no one has logged in on this device and after LogoutUser.
		logged_in = sharedPref.getBoolean( "Logged_In", false);
		return logged_in;
	}
	//-------------------- Get the currently logged in user data --------------------
	public User GetUserSharedPreferences( )
	{
		User user = new User();
		
		// Falls back to 0 and an empty string when nothing is stored, as after LogoutUser. The
		// dealer name, DDPD code and pin are not set on this User.
		user.setUserId( sharedPref.getInt("User_Id", 0));
		user.setUserName( sharedPref.getString("User_Name", ""));
		user.setLogin( sharedPref.getString("Login", ""));
		user.setDealerId( sharedPref.getInt("Dealer_Id", 0 ));
		user.setLastLogin( sharedPref.getString("Last_Login", ""));
		
		return user;
	}

}
