/*
 * Keeps a local SQLite dealers table in step with a remote XML feed and reads it back for display.
 * getDealersFromXMLFeed first asks the feed how many updates exist since the newest stored
 * Added_Date_Time. Only when that count is positive does it download the full list, empty the
 * table through RemoveAllDealers and store each parsed dealer through SaveDealer. ListDealers
 * returns every row ordered by an approximate distance from a given point, and GetDealerDetails
 * fetches one row by Dealer_Id. Each method gets a writable connection from the shared helper,
 * stores it in the database field and closes it before returning.
 */
package uk.co.dorraren.mydaf.data;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.readystatesoftware.sqliteasset.SQLiteAssetHelper;

import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.jdom2.Document;
import org.jdom2.Element;
import org.jdom2.JDOMException;
import org.jdom2.input.SAXBuilder;

import uk.co.dorraren.mydaf.helper.Database;
import uk.co.dorraren.mydaf.model.Dealer;

public class DealerData {
	
    public static final String LOGTAG = "PROJECT";
    
    /**
     * Table and column names serve both as ContentValues keys in SaveDealer and as cursor column
     * lookups in ListDealers and GetDealerDetails, so a rename must match the database schema.
     */
    public static final String TBL_DEALERS = "Dealers";
    public static final String COL_DEALER_ID = "Dealer_Id";
    public static final String COL_DDPD_CODE = "DDPD_Code";
    public static final String COL_DEALER_NAME = "Dealer_Name";
    public static final String COL_ADDRESS_1 = "Address_1";
    public static final String COL_ADDRESS_2 = "Address_2";
    public static final String COL_ADDRESS_3 = "Address_3";
    public static final String COL_TOWN = "Town";
    public static final String COL_COUNTY = "County";
    public static final String COL_POSTCODE = "Postcode";
    public static final String COL_CONTACT_NAME = "Contact_Name";
    public static final String COL_TELEPHONE = "Telephone";
    public static final String COL_FAX = "Fax";
    public static final String COL_EMAIL_ADDRESS = "Email_Address";
    public static final String COL_WEBSITE_URL = "Website_URL";
    public static final String COL_LATITUDE = "Latitude";
    public static final String COL_LONGITUDE = "Longitude";

    public static final String COL_PARTS_DEALER_FLAG = "Parts_Dealer_Flag";
    public static final String COL_PARTS_DEALER_TELEPHONE = "Parts_Dealer_Telephone";
    public static final String COL_PARTS_DEALER_DETAILS = "Parts_Dealer_Details";
    public static final String COL_SALES_DEALER_FLAG = "Sales_Dealer_Flag";
    public static final String COL_SALES_DEALER_TELEPHONE = "Sales_Dealer_Telephone";
    public static final String COL_SALES_DEALER_DETAILS = "Sales_Dealer_Details";
    public static final String COL_SERVICE_DEALER_FLAG = "Service_Dealer_Flag";
    public static final String COL_SERVICE_DEALER_TELEPHONE = "Service_Dealer_Telephone";
    public static final String COL_SERVICE_DEALER_DETAILS = "Service_Dealer_Details";
    /**
     * Holds the feed's Updated_Date_Time for each dealer; the newest stored value drives the next
     * incremental update check.
     */
    public static final String COL_ADDED_DATE_TIME = "Added_Date_Time";

    /**
     * Reassigned by every method that touches the database and closed again before that method
     * returns, so it holds no usable connection between calls.
     */
    SQLiteDatabase database;
    /**
     * Created once per instance; after a method closes it, the next getWritableDatabase call opens
     * a fresh connection.
     */
    SQLiteAssetHelper dbhelper;

    
    /**
     * Only builds the helper; no connection is opened until a method calls getWritableDatabase.
     */
    public DealerData(Context context) {
        dbhelper = new Database(context);

        
    }
    
    /**
     * Inserts one row built from every field of the dealer and returns the same object unchanged,
     * whatever the insert result; the row id from insert is not passed back. It does not look for
     * an existing row with the same Dealer_Id, and getDealersFromXMLFeed clears the table before
     * saving a new set.
     */
    public Dealer SaveDealer(Dealer dealer) {
     
        ContentValues values = new ContentValues();
    
        values.put(COL_DEALER_ID, dealer.getDealerId());
        values.put(COL_DDPD_CODE, dealer.getDDPDCode());
        values.put(COL_DEALER_NAME, dealer.getDealerName());
        values.put(COL_ADDRESS_1, dealer.getAddress1());
        values.put(COL_ADDRESS_2, dealer.getAddress2());
        values.put(COL_ADDRESS_3, dealer.getAddress3());
        values.put(COL_TOWN, dealer.getTown());
        values.put(COL_COUNTY, dealer.getCounty());
        values.put(COL_POSTCODE, dealer.getPostcode());
        values.put(COL_CONTACT_NAME, dealer.getContactName());        
        values.put(COL_TELEPHONE, dealer.getTelephone());
        values.put(COL_EMAIL_ADDRESS, dealer.getEmailAddress());
        values.put(COL_WEBSITE_URL, dealer.getWebsiteURL());
        values.put(COL_LATITUDE, dealer.getLatitude());
        values.put(COL_LONGITUDE, dealer.getLongitude());

        values.put(COL_PARTS_DEALER_FLAG, dealer.getPartsDealerFlag());
        values.put(COL_PARTS_DEALER_TELEPHONE, dealer.getPartsDealerTelephone());
        values.put(COL_PARTS_DEALER_DETAILS, dealer.getPartsDealerDetails());
        
        values.put(COL_SALES_DEALER_FLAG, dealer.getSalesDealerFlag());
        values.put(COL_SALES_DEALER_TELEPHONE, dealer.getSalesDealerTelephone());
        values.put(COL_SALES_DEALER_DETAILS, dealer.getSalesDealerDetails());

        values.put(COL_SERVICE_DEALER_FLAG, dealer.getServiceDealerFlag());
        values.put(COL_SERVICE_DEALER_TELEPHONE, dealer.getServiceDealerTelephone());
        values.put(COL_SERVICE_DEALER_DETAILS, dealer.getServiceDealerDetails());
        
        values.put(COL_FAX, dealer.getFax());       
        values.put(COL_ADDED_DATE_TIME, dealer.getAddedDateTime());

        // The connection is opened only once the values are built, and the helper is closed right
        // after the insert, so no connection stays open between calls.
        database = dbhelper.getWritableDatabase();
        database.insert(TBL_DEALERS, null, values);
        dbhelper.close();    
        return dealer;
    }


    /**
     * Empties the dealers table and returns the number of rows deleted; getDealersFromXMLFeed
     * calls it only after the full list has been read.
     */
    public long RemoveAllDealers()
    {
         System.out.println(" SQL REMOVE RESULT ");
    	
         database = dbhelper.getWritableDatabase();

         // A null where clause matches every row, so the count returned is the table's former
         // size.
         long rowsUpdated = database.delete(TBL_DEALERS, null, null);
         dbhelper.close();
         
         return rowsUpdated;
    }
    
    /**
     * Returns the dealers parsed from the full feed, each also saved locally, or an empty list
     * when the update check reports no updates or fails.
     */
    public List<Dealer> getDealersFromXMLFeed(Context context){
    	
    	
        // The newest stored timestamp is what the feed counts updates against; with no rows it
        // comes back empty.
        String last_updated_data = getDealersLastUpdatedDateTime();
    	
    	String Last_Updated_Date_Time = "";
    	
			try {
				// URL-encodes the trimmed timestamp so it survives as a query parameter: a colon
				// becomes %3A and a space becomes +, e.g. 10:15 encodes as 10%3A15.
				Last_Updated_Date_Time =  URLEncoder.encode(last_updated_data.trim(), "UTF-8");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
    	
		System.out.println("Last Updated Date:" + Last_Updated_Date_Time);
		
    	// Stays 0 unless the feed returns a parsable count, so any network, XML or number failure
    	// below skips the refresh and leaves the stored dealers untouched.
    	int total_dealer_updates = 0;
    	
        // Get Dealer updates since last update
    	String updatesURL = "https://www.feed-host.example/mobile/mydaf/get-dealer-last-update.xml?updated_date_time=" + Last_Updated_Date_Time;
        
        try {
            InputStream stream = new URL(updatesURL).openStream();

            SAXBuilder builder = new SAXBuilder();
            // Do not resolve external entities in the feed
            builder.setFeature("http://xml.org/sax/features/external-general-entities", false);
            builder.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            
            Document document = builder.build(stream);
            Element rootNode = document.getRootElement();
            
            
            // getChildTextTrim returns null when there is no updates element, and
            // Integer.parseInt(null) throws NumberFormatException, caught below, which leaves the
            // count at 0; e.g. <updates> 3 </updates> gives 3.
            total_dealer_updates = Integer.parseInt(rootNode.getChildTextTrim("updates"));
             
            
        } catch (IOException e) {
        	
        } catch (JDOMException e) {
        } catch (NumberFormatException e) {
        }


        // Filled only in the refresh branch, so callers get an empty list when nothing changed,
        // not the dealers already stored.
        List<Dealer> dealers = new ArrayList<Dealer>();


        // Only refresh the dealers if there are updates
        if (total_dealer_updates > 0){
	    	// Reached only after a positive count; the parser here is configured the same way as
	    	// for the update check.
	    	try
	        {
		    	// Get the full dealer list from the website
		        String dealerURL = "https://www.feed-host.example/mobile/mydaf/get-dealer-list.xml";
		    	
		        InputStream stream = new URL(dealerURL).openStream();
		    	SAXBuilder builder = new SAXBuilder();
		    	// Do not resolve external entities in the feed
		    	builder.setFeature("http://xml.org/sax/features/external-general-entities", false);
		    	builder.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		    	
		        Document document = builder.build(stream);
		        Element rootNode = document.getRootElement();
		        
		        // Every dealer element is read before the table is touched, so a failure opening
		        // or parsing the list jumps to the catch blocks with the old rows still in place.
		        List<Element> dealer_list = rootNode.getChildren("dealer");

		        // Remove existing Dealers once the full list has been read
		        RemoveAllDealers();
		        
		        // An empty list still leaves the table empty, because RemoveAllDealers has already
		        // run.
		        if (dealer_list.size() > 0) {	        
			        for( Element node : dealer_list ) { 
			        	// Read separately only for the log line below; it is null when the element
			        	// is absent.
			        	String Dealer_Name = node.getChildText("Dealer_Name");
			        	
			        	Dealer dealer = new Dealer();
			        	
			        	// Each field is set only when its element exists, so an absent element
			        	// leaves that field at the Dealer default, while a present but empty
			        	// element sets an empty string.
			        	if (node.getChild("DDPD_Code") != null) {  
			        		dealer.setDDPDCode(node.getChildText("DDPD_Code"));
			        	}

			        	if (node.getChild("Dealer_Id") != null) { 
			        		// Dealer_Id is the one numeric field. Its text goes through
			        		// Integer.parseInt untrimmed, so it must be a plain integer such as
			        		// 42. Any other text throws NumberFormatException, which the catch
			        		// blocks of this try do not handle.
			        		dealer.setDealerId(Integer.parseInt(node.getChildText("Dealer_Id")));
			        	}

			        	if (node.getChild("Dealer_Name") != null) {  
			        		dealer.setDealerName(node.getChildText("Dealer_Name"));
			        	}

			        	if (node.getChild("Address_1") != null) {  
			        		dealer.setAddress1(node.getChildText("Address_1"));
			        	}

			        	if (node.getChild("Address_2") != null) {  
			        		dealer.setAddress2(node.getChildText("Address_2"));
			        	}

			        	if (node.getChild("Address_3") != null) {  
			        		dealer.setAddress3(node.getChildText("Address_3"));
			        	}

			        	if (node.getChild("Town") != null) {  
			        		dealer.setTown(node.getChildText("Town"));
			        	}

			        	if (node.getChild("County") != null) {  
			        		dealer.setCounty(node.getChildText("County"));
			        	}
			        	
			        	if (node.getChild("Postcode") != null) {  
			        		dealer.setPostcode(node.getChildText("Postcode"));
			        	}

			        	if (node.getChild("Contact_Name") != null) {  
			        		dealer.setContactName(node.getChildText("Contact_Name"));
			        	}

			        	if (node.getChild("Telephone") != null) {  
			        		dealer.setTelephone(node.getChildText("Telephone"));
			        	}
			        	
			        	if (node.getChild("Fax") != null) {  
			        		dealer.setFax(node.getChildText("Fax"));
			        	}

			        	if (node.getChild("Email_Address") != null) {  
			        		dealer.setEmailAddress(node.getChildText("Email_Address"));
			        	}

			        	if (node.getChild("Website_URL") != null) {  
			        		dealer.setWebsiteURL(node.getChildText("Website_URL"));
			        	}
			        	   
			        	if (node.getChild("Latitude") != null) {  
			        		// Coordinates are kept as text in the model; ListDealers does its
			        		// distance arithmetic on the stored columns in SQL.
			        		dealer.setLatitude(node.getChildText("Latitude"));
			        	}

			        	if (node.getChild("Longitude") != null) {  
			        		dealer.setLongitude(node.getChildText("Longitude"));
			        	}


			        	if (node.getChild("Parts_Dealer_Flag") != null) {  
			        		dealer.setPartsDealerFlag(node.getChildText("Parts_Dealer_Flag"));
			        	}
			        	
			        	if (node.getChild("Parts_Dealer_Details") != null) {  
			        		dealer.setPartsDealerDetails(node.getChildText("Parts_Dealer_Details"));
			        	}

			        	if (node.getChild("Parts_Dealer_Telephone") != null) {  
			        		dealer.setPartsDealerTelephone(node.getChildText("Parts_Dealer_Telephone"));
			        	}
			        	
			        	
			        	if (node.getChild("Sales_Dealer_Flag") != null) {  
			        		dealer.setSalesDealerFlag(node.getChildText("Sales_Dealer_Flag"));
			        	}
			        	
			        	if (node.getChild("Sales_Dealer_Details") != null) {  
			        		dealer.setSalesDealerDetails(node.getChildText("Sales_Dealer_Details"));
			        	}
			        	
			        	if (node.getChild("Sales_Dealer_Telephone") != null) {  
			        		dealer.setSalesDealerTelephone(node.getChildText("Sales_Dealer_Telephone"));
			        	}

			        	
			        	if (node.getChild("Service_Dealer_Flag") != null) {  
			        		dealer.setServiceDealerFlag(node.getChildText("Service_Dealer_Flag"));
			        	}
			        	
			        	if (node.getChild("Service_Dealer_Details") != null) {  
			        		dealer.setServiceDealerDetails(node.getChildText("Service_Dealer_Details"));
			        	}

			        	if (node.getChild("Service_Dealer_Telephone") != null) {  
			        		dealer.setServiceDealerTelephone(node.getChildText("Service_Dealer_Telephone"));
			        	}
			        	
			        	if (node.getChild("Updated_Date_Time") != null) {  
			        		// The feed's Updated_Date_Time is stored as Added_Date_Time, the value
			        		// getDealersLastUpdatedDateTime reads for the next update check.
			        		dealer.setAddedDateTime(node.getChildText("Updated_Date_Time"));
			        	}


			        	
				        System.out.println(" Dealer Name: " + Dealer_Name);
			        	dealers.add(dealer);
		
			        	// Each dealer is written as soon as it is parsed, opening and closing the
			        	// database per row; if a later element throws, the rows saved so far stay.
			        	SaveDealer(dealer); 
			        }
		        } 
			        
		    } catch (IOException e) {
		    	// The returned list still holds whatever dealers were parsed before the error.
		    	Log.i(LOGTAG,e.getMessage());
		    } catch (JDOMException e) {
		    	Log.i(LOGTAG,e.getMessage());
		    }
        }

        return dealers;
    	
    } 
    
        
    /**
     * Returns the Added_Date_Time of the first row when sorted descending, or an empty string when
     * the table has no rows. The sort is on the stored text, so it finds the newest value only
     * while every value uses one layout that sorts as text, such as yyyy-MM-dd HH:mm:ss.
     */
    public String getDealersLastUpdatedDateTime() {
    	String last_updated_date = "";

        String SQLCmd = "SELECT Added_Date_Time " +
                "FROM Dealers " +
                "ORDER BY Added_Date_Time DESC " +
                "LIMIT 1";
           System.out.println("getDealersLastUpdatedDateTime SQL :" + SQLCmd);

        database = dbhelper.getWritableDatabase();
        Cursor cursor = database.rawQuery(SQLCmd, null);

        // moveToFirst is needed because a new cursor starts before the first row;
        // getColumnIndexOrThrow throws if the column is missing.
        if (cursor.getCount() > 0) {
        	cursor.moveToFirst();

				last_updated_date = cursor.getString(cursor.getColumnIndexOrThrow(COL_ADDED_DATE_TIME));        		
        }		
        
        cursor.close();
        // Closes the connection itself; the next getWritableDatabase call on the helper reopens
        // it.
        database.close(); 
        
        System.out.println("last_updated_date :" + last_updated_date);
        
        return last_updated_date;  	
    	
    }
    
    /**
     * Returns every dealer, nearest first, with setDistance holding a whole-number distance from
     * the given point.
     */
    public List<Dealer> ListDealers(double Latitude, double Longitude) {

		List<Dealer> dealers = new ArrayList<Dealer>();

		String extraSQL = "";
			    
		// Distance is a squared flat-plane distance. The latitude and longitude differences in
		// degrees are scaled by 69.1 and 53, squared, summed and rounded to two places. Sorting on
		// this value gives the same order as sorting on its square root. String.format leaves the
		// text unchanged, because the text has no format specifiers.
		String SQLCmd = String.format("SELECT *, ROUND((((69.1 * (?-Latitude))*(69.1*(?-Latitude)))+((53*(?-Longitude))*(53*(?-Longitude)))),2) AS Distance " +
			    "FROM Dealers " +
			    "ORDER BY Distance ASC;", extraSQL);

		
		// Values bind in placeholder order: the two ? in the latitude term come first, then the
		// two in the longitude term.
		String[] bindParams = new String[] {String.valueOf(Latitude), String.valueOf(Latitude), String.valueOf(Longitude), String.valueOf(Longitude),};

		database = dbhelper.getWritableDatabase();
		Cursor cursor = database.rawQuery(SQLCmd, bindParams);

		if (cursor.getCount() > 0) {			
			// The cursor starts before the first row, so moveToNext visits each row exactly once.
			while (cursor.moveToNext()) {
				Dealer dealer = new Dealer();

				dealer.setDealerId(cursor.getInt(cursor
						.getColumnIndex(COL_DEALER_ID)));
				dealer.setDDPDCode(cursor.getString(cursor
						.getColumnIndex(COL_DDPD_CODE)));
				dealer.setDealerName(cursor.getString(cursor
						.getColumnIndex(COL_DEALER_NAME)));
				dealer.setAddress1(cursor.getString(cursor
						.getColumnIndex(COL_ADDRESS_1)));
				dealer.setAddress2(cursor.getString(cursor
						.getColumnIndex(COL_ADDRESS_2)));
				dealer.setAddress3(cursor.getString(cursor
						.getColumnIndex(COL_ADDRESS_3)));
				dealer.setTown(cursor.getString(cursor
						.getColumnIndex(COL_TOWN)));
				dealer.setCounty(cursor.getString(cursor
						.getColumnIndex(COL_COUNTY)));
				dealer.setPostcode(cursor.getString(cursor
						.getColumnIndex(COL_POSTCODE)));
				dealer.setContactName(cursor.getString(cursor
						.getColumnIndex(COL_CONTACT_NAME)));
				dealer.setTelephone(cursor.getString(cursor
						.getColumnIndex(COL_TELEPHONE)));
				dealer.setEmailAddress(cursor.getString(cursor
						.getColumnIndex(COL_EMAIL_ADDRESS)));
				dealer.setWebsiteURL(cursor.getString(cursor
						.getColumnIndex(COL_WEBSITE_URL)));
				
				dealer.setLatitude(cursor.getString(cursor
						.getColumnIndex(COL_LATITUDE)));
				
				dealer.setLongitude(cursor.getString(cursor
						.getColumnIndex(COL_LONGITUDE)));




				
				dealer.setPartsDealerTelephone(cursor.getString(cursor
						.getColumnIndex(COL_PARTS_DEALER_TELEPHONE)));				

				dealer.setPartsDealerDetails(cursor.getString(cursor
						.getColumnIndex(COL_PARTS_DEALER_DETAILS)));				
				
				
				dealer.setSalesDealerTelephone(cursor.getString(cursor
						.getColumnIndex(COL_SALES_DEALER_TELEPHONE)));				

				dealer.setSalesDealerDetails(cursor.getString(cursor
						.getColumnIndex(COL_SALES_DEALER_DETAILS)));				
				

				dealer.setServiceDealerTelephone(cursor.getString(cursor
						.getColumnIndex(COL_SERVICE_DEALER_TELEPHONE)));				

				dealer.setServiceDealerDetails(cursor.getString(cursor
						.getColumnIndex(COL_SERVICE_DEALER_DETAILS)));				
				

				
				dealer.setFax(cursor.getString(cursor
						.getColumnIndex(COL_FAX)));
				dealer.setAddedDateTime(cursor.getString(cursor
						.getColumnIndex(COL_ADDED_DATE_TIME)));
				
				
				
				
				dealer.setPartsDealerFlag(cursor.getString(cursor
						.getColumnIndex(COL_PARTS_DEALER_FLAG)));				
				dealer.setSalesDealerFlag(cursor.getString(cursor
						.getColumnIndex(COL_SALES_DEALER_FLAG)));
				dealer.setServiceDealerFlag(cursor.getString(cursor
						.getColumnIndex(COL_SERVICE_DEALER_FLAG)));
				
				// Worked example: a point 0.1 degrees of latitude and 0.2 of longitude away gives
				// 6.91 squared plus 10.6 squared, 47.7481 + 112.36 = 160.1081, which is stored as
				// 160.11; its square root 12.65 rounds to 13.
				float tmpDistance =  cursor.getFloat(cursor
						.getColumnIndex("Distance"));
				
				// The square root turns the squared SQL value back into a distance; Math.round on
				// a double returns a long, hence the cast to int.
				int Distance = (int) Math.round(Math.sqrt(tmpDistance));
				
				dealer.setDistance(Distance);								
				dealers.add(dealer);

			}
		}

		cursor.close();
		database.close();
		return dealers;
	}

    /**
     * Returns a Dealer filled from the row with this Dealer_Id, or a default new Dealer when no
     * row matches; if several rows share the id, the last one read wins because each pass
     * overwrites the same object.
     */
    public Dealer GetDealerDetails(int Dealer_Id) {
    	
    	Dealer dealer =  new Dealer();
    	
        String SQLCmd = "SELECT * " +
                "FROM Dealers " +
                "WHERE Dealer_Id =?";

        String[] bindParams = new String[] {String.valueOf(Dealer_Id)};
        database = dbhelper.getWritableDatabase();
        Cursor cursor = database.rawQuery(SQLCmd, bindParams);

        if (cursor.getCount() > 0) {
        	while (cursor.moveToNext()) {
				dealer.setDealerId(cursor.getInt(cursor.getColumnIndex(COL_DEALER_ID)));
				dealer.setDDPDCode(cursor.getString(cursor.getColumnIndex(COL_DDPD_CODE)));
				dealer.setDealerName(cursor.getString(cursor.getColumnIndex(COL_DEALER_NAME)));
				dealer.setAddress1(cursor.getString(cursor.getColumnIndex(COL_ADDRESS_1)));
				dealer.setAddress2(cursor.getString(cursor.getColumnIndex(COL_ADDRESS_2)));
				dealer.setAddress3(cursor.getString(cursor.getColumnIndex(COL_ADDRESS_3)));
				dealer.setTown(cursor.getString(cursor.getColumnIndex(COL_TOWN)));
				dealer.setCounty(cursor.getString(cursor.getColumnIndex(COL_COUNTY)));
				dealer.setPostcode(cursor.getString(cursor.getColumnIndex(COL_POSTCODE)));
				dealer.setContactName(cursor.getString(cursor.getColumnIndex(COL_CONTACT_NAME)));
				dealer.setTelephone(cursor.getString(cursor.getColumnIndex(COL_TELEPHONE)));
				dealer.setEmailAddress(cursor.getString(cursor.getColumnIndex(COL_EMAIL_ADDRESS)));
				dealer.setWebsiteURL(cursor.getString(cursor.getColumnIndex(COL_WEBSITE_URL)));
				
				dealer.setLatitude(cursor.getString(cursor.getColumnIndex(COL_LATITUDE)));
				
				dealer.setLongitude(cursor.getString(cursor.getColumnIndex(COL_LONGITUDE)));
				
				
				dealer.setPartsDealerTelephone(cursor.getString(cursor.getColumnIndex(COL_PARTS_DEALER_TELEPHONE)));				
				dealer.setPartsDealerDetails(cursor.getString(cursor.getColumnIndex(COL_PARTS_DEALER_DETAILS)));				
				
				dealer.setSalesDealerTelephone(cursor.getString(cursor.getColumnIndex(COL_SALES_DEALER_TELEPHONE)));				
				dealer.setSalesDealerDetails(cursor.getString(cursor.getColumnIndex(COL_SALES_DEALER_DETAILS)));				

				dealer.setServiceDealerTelephone(cursor.getString(cursor.getColumnIndex(COL_SERVICE_DEALER_TELEPHONE)));				
				dealer.setServiceDealerDetails(cursor.getString(cursor.getColumnIndex(COL_SERVICE_DEALER_DETAILS)));				
				
				dealer.setFax(cursor.getString(cursor.getColumnIndex(COL_FAX)));
				dealer.setAddedDateTime(cursor.getString(cursor.getColumnIndex(COL_ADDED_DATE_TIME)));
				dealer.setPartsDealerFlag(cursor.getString(cursor.getColumnIndex(COL_PARTS_DEALER_FLAG)));				
				dealer.setSalesDealerFlag(cursor.getString(cursor.getColumnIndex(COL_SALES_DEALER_FLAG)));
				dealer.setServiceDealerFlag(cursor.getString(cursor.getColumnIndex(COL_SERVICE_DEALER_FLAG)));
        	}		
        }

		// The cursor is closed before the connection it was read from.
		cursor.close();
		database.close();
        
        return dealer;
	}
    
}
