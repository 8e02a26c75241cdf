/*
 * Plain data holder for one dealer. Each getter and setter returns or stores its value unchanged,
 * with no validation. Ints default to 0 and strings to null until set. Coordinates here are
 * strings, unlike the double latitude and longitude in PostcodeLookupLocation and MapRoute, so
 * callers must parse them before any distance or route arithmetic.
 */
package uk.co.dorraren.mydaf.model;

public class Dealer {

	private int dealerId;
	/**
	 * setDistance takes an int, so a caller holding a fractional distance must convert it first;
	 * this class fixes no unit.
	 */
	private int distance;
	/**
	 * The field starts with capitals, so its accessors are getDDPDCode and setDDPDCode, unlike
	 * User's getDdpdCode.
	 */
	private String DDPDCode;
	private String dealerName;
	private String address1;
	private String address2;
	private String address3;
	private String town;
	private String county;
	private String postcode;
	private String contactName;
	private String telephone;
	private String fax;
	/**
	 * emailAddress and websiteURL are stored as given, with no format check.
	 */
	private String emailAddress;
	private String websiteURL;
	/**
	 * Latitude and longitude are text; Double.parseDouble throws on null or non-numeric text, so
	 * check before converting.
	 */
	private String latitude;
	private String longitude;
	/**
	 * Parts, sales and service each come as a flag, telephone and details triple. Each flag is a
	 * String with no allowed values fixed here.
	 */
	private String partsDealerFlag;
	private String partsDealerTelephone;
	private String partsDealerDetails;
	private String salesDealerFlag;
	private String salesDealerTelephone;
	private String salesDealerDetails;
	private String serviceDealerFlag;
	private String serviceDealerTelephone;
	private String serviceDealerDetails;
	/**
	 * addedDateTime is kept as text with no format enforced here.
	 */
	private String addedDateTime;

	public int getDealerId() {
		return dealerId;
	}

	public void setDealerId(int dealerId) {
		this.dealerId = dealerId;
	}

	public int getDistance() {
		return distance;
	}

	public void setDistance(int distance) {
		this.distance = distance;
	}

	public String getDDPDCode() {
		return DDPDCode;
	}

	public void setDDPDCode(String DDPDCode) {
		this.DDPDCode = DDPDCode;
	}

	public String getDealerName() {
		return dealerName;
	}

	public void setDealerName(String dealerName) {
		this.dealerName = dealerName;
	}

	public String getAddress1() {
		return address1;
	}

	public void setAddress1(String address1) {
		this.address1 = address1;
	}

	public String getAddress2() {
		return address2;
	}

	public void setAddress2(String address2) {
		this.address2 = address2;
	}

	public String getAddress3() {
		return address3;
	}

	public void setAddress3(String address3) {
		this.address3 = address3;
	}

	public String getTown() {
		return town;
	}

	public void setTown(String town) {
		this.town = town;
	}

	public String getCounty() {
		return county;
	}

	public void setCounty(String county) {
		this.county = county;
	}

	public String getPostcode() {
		return postcode;
	}

	public void setPostcode(String postcode) {
		this.postcode = postcode;
	}

	public String getContactName() {
		return contactName;
	}

	public void setContactName(String contactName) {
		this.contactName = contactName;
	}

	public String getTelephone() {
		return telephone;
	}

	public void setTelephone(String telephone) {
		this.telephone = telephone;
	}

	public String getFax() {
		return fax;
	}

	public void setFax(String fax) {
		this.fax = fax;
	}

	public String getEmailAddress() {
		return emailAddress;
	}

	public void setEmailAddress(String emailAddress) {
		this.emailAddress = emailAddress;
	}

	public String getWebsiteURL() {
		return websiteURL;
	}

	public void setWebsiteURL(String websiteURL) {
		this.websiteURL = websiteURL;
	}

	public String getLatitude() {
		return latitude;
	}

	public void setLatitude(String latitude) {
		this.latitude = latitude;
	}

	public String getLongitude() {
		return longitude;
	}

	public void setLongitude(String longitude) {
		this.longitude = longitude;
	}

	public String getPartsDealerFlag() {
		return partsDealerFlag;
	}

	public void setPartsDealerFlag(String partsDealerFlag) {
		this.partsDealerFlag = partsDealerFlag;
	}

	public String getPartsDealerTelephone() {
		return partsDealerTelephone;
	}

	public void setPartsDealerTelephone(String partsDealerTelephone) {
		this.partsDealerTelephone = partsDealerTelephone;
	}

	public String getPartsDealerDetails() {
		return partsDealerDetails;
	}

	public void setPartsDealerDetails(String partsDealerDetails) {
		this.partsDealerDetails = partsDealerDetails;
	}

	public String getSalesDealerFlag() {
		return salesDealerFlag;
	}

	public void setSalesDealerFlag(String salesDealerFlag) {
		this.salesDealerFlag = salesDealerFlag;
	}

	public String getSalesDealerTelephone() {
		return salesDealerTelephone;
	}

	public void setSalesDealerTelephone(String salesDealerTelephone) {
		this.salesDealerTelephone = salesDealerTelephone;
	}

	public String getSalesDealerDetails() {
		return salesDealerDetails;
	}

	public void setSalesDealerDetails(String salesDealerDetails) {
		this.salesDealerDetails = salesDealerDetails;
	}

	public String getServiceDealerFlag() {
		return serviceDealerFlag;
	}

	public void setServiceDealerFlag(String serviceDealerFlag) {
		this.serviceDealerFlag = serviceDealerFlag;
	}

	public String getServiceDealerTelephone() {
		return serviceDealerTelephone;
	}

	public void setServiceDealerTelephone(String serviceDealerTelephone) {
		this.serviceDealerTelephone = serviceDealerTelephone;
	}

	public String getServiceDealerDetails() {
		return serviceDealerDetails;
	}

	public void setServiceDealerDetails(String serviceDealerDetails) {
		this.serviceDealerDetails = serviceDealerDetails;
	}

	public String getAddedDateTime() {
		return addedDateTime;
	}

	public void setAddedDateTime(String addedDateTime) {
		this.addedDateTime = addedDateTime;
	}
}
