/*
 * Holds a start point and a dealer point as latitude and longitude doubles.
 */
package uk.co.dorraren.mydaf.model;

public class MapRoute {

	/**
	 * Unset coordinates stay 0.0, a real point on the globe, so an unset start can't be told apart
	 * by value from one at 0, 0.
	 */
	private double startLat;
	private double startLng;
	private double dealerLat;
	private double dealerLng;

	public double getStartLat() {
		return startLat;
	}

	public void setStartLat(double startLat) {
		this.startLat = startLat;
	}

	public double getStartLng() {
		return startLng;
	}

	public void setStartLng(double startLng) {
		this.startLng = startLng;
	}

	public double getDealerLat() {
		return dealerLat;
	}

	public void setDealerLat(double dealerLat) {
		this.dealerLat = dealerLat;
	}

	public double getDealerLng() {
		return dealerLng;
	}

	public void setDealerLng(double dealerLng) {
		this.dealerLng = dealerLng;
	}
}
