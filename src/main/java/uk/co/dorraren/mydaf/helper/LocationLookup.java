/*
 * Turns a free-text town or postcode into coordinates. It asks the Google Maps geocoding web
 * service for XML and reads the latitude and longitude of the first result.
 */
package uk.co.dorraren.mydaf.helper;

import java.io.InputStream;
import java.net.URL;
import java.net.URLEncoder;

import org.jdom2.Element;
import org.jdom2.input.SAXBuilder;

import uk.co.dorraren.mydaf.model.PostcodeLookupLocation;

public class LocationLookup {

	// Geocode a town or postcode; the location stays 0, 0 when nothing is found or the lookup fails
	public PostcodeLookupLocation getLatLong(String address) {
		PostcodeLookupLocation location = new PostcodeLookupLocation();
		try {
			// URLEncoder turns spaces into plus signs, so "New York" is sent as New+York.
			String lookupURL = "http://maps.googleapis.com/maps/api/geocode/xml?address=" + URLEncoder.encode(address, "UTF-8") + "&sensor=false";

			InputStream stream = new URL(lookupURL).openStream();

			SAXBuilder builder = new SAXBuilder();
			// These two SAX features stop the parser from resolving external entities declared in
			// the response.
			builder.setFeature("http://xml.org/sax/features/external-general-entities", false);
			builder.setFeature("http://xml.org/sax/features/external-parameter-entities", false);

			// getChild returns only the first result element, so any further matches are ignored.
			Element result = builder.build(stream).getRootElement().getChild("result");
			if (result != null) {
				Element latLng = result.getChild("geometry").getChild("location");
				double latitude = Double.parseDouble(latLng.getChildTextTrim("lat"));
				// Both values are parsed before either is stored, so a failure on lng leaves
				// latitude unset too.
				double longitude = Double.parseDouble(latLng.getChildTextTrim("lng"));
				location.setLatitude(latitude);
				location.setLongitude(longitude);
			}
		} catch (Exception e) {
		}
		return location;
	}
}
