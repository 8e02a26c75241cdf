package uk.co.dorraren.mydaf.model;

import java.util.List;

/**
 * Carries geocoded coordinates and, optionally, a list of dealers.
 */
public class PostcodeLookupLocation {

	/**
	 * LocationLookup fills these; both stay 0.0 when its lookup finds nothing or fails.
	 */
	private double latitude;
	private double longitude;
	/**
	 * Null until setDealerList runs; the getter returns the same list object that was set.
	 */
	private List<Dealer> dealerList;

	public double getLatitude() {
		return latitude;
	}

	public void setLatitude(double latitude) {
		this.latitude = latitude;
	}

	public double getLongitude() {
		return longitude;
	}

	public void setLongitude(double longitude) {
		this.longitude = longitude;
	}

	public List<Dealer> getDealerList() {
		return dealerList;
	}

	public void setDealerList(List<Dealer> dealerList) {
		this.dealerList = dealerList;
	}
}
