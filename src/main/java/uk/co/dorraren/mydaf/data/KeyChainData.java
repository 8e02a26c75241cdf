/*
 * Stores and looks up one string per username in the "KeyChainData" SharedPreferences file. Also
 * turns a string into a 32-character lowercase hex MD5 digest. The preferences and one editor are
 * obtained once in the constructor and reused by every save.
 */
package uk.co.dorraren.mydaf.data;

import android.content.Context;
import android.content.SharedPreferences;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class KeyChainData {

	Context context;
	public static final String LOGTAG = "PROJECT";	
	//-------------------- SharedPreferences --------------------
	SharedPreferences sharedPref;
	SharedPreferences.Editor editor;	

	public KeyChainData( Context context ) 
	{
		this.context  = context;		
		// Mode 0 is Context.MODE_PRIVATE.
		sharedPref = context.getSharedPreferences("KeyChainData", 0 );
		editor = sharedPref.edit();
	}	
	
	public void SaveKeyChainSharedPreferences(String Username, String Password )
	{
		// The username is itself the key, so saving again for the same name overwrites the earlier
		// value; commit writes synchronously.
		editor.putString(Username, Password );
		editor.commit();
	}
	
	public String GetKeyChainSharedPreferences(String Username )
	{
		// Gives an empty string when nothing was saved under this name.
		String md5_password = sharedPref.getString( Username, "");
		return md5_password;
	}
	
	public String MD5(String md5) {
	       
		String s = null;

	    try {
	        MessageDigest md = MessageDigest.getInstance("MD5");
	        // getBytes uses the platform default charset, so the digest depends on it for
	        // non-ASCII input.
	        byte[] array = md.digest(md5.getBytes());
	        StringBuffer sb = new StringBuffer();
	        for (int i = 0; i < array.length; ++i) {
	          // OR-ing in 0x100 keeps a leading zero: byte 0x0A becomes 0x10A, "10a", and
	          // substring(1,3) gives "0a", so each byte yields exactly two hex digits.
	          sb.append(Integer.toHexString((array[i] & 0xFF) | 0x100).substring(1,3));
	       }
	        return s = sb.toString();
	    } catch (NoSuchAlgorithmException e) {
	    }
	    
	    // Reached only when MD5 is unavailable, in which case the result is null.
	    return s;
	}
	
}
