/*
 * Holds a user's id, dealer id, user and dealer names, a code, login, last login and pin.
 */
package uk.co.dorraren.mydaf.model;

public class User {

	/**
	 * userId and dealerId default to 0 until set.
	 */
	private int userId;
	private int dealerId;
	private String userName;
	private String dealerName;
	/**
	 * The accessors are getDdpdCode and setDdpdCode, unlike Dealer's getDDPDCode, so copying
	 * between the two maps names by hand.
	 */
	private String ddpdCode;
	private String login;
	/**
	 * lastLogin is text with no format enforced here.
	 */
	private String lastLogin;
	private String pin;

	public int getUserId() {
		return userId;
	}

	public void setUserId(int userId) {
		this.userId = userId;
	}

	public int getDealerId() {
		return dealerId;
	}

	public void setDealerId(int dealerId) {
		this.dealerId = dealerId;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getDealerName() {
		return dealerName;
	}

	public void setDealerName(String dealerName) {
		this.dealerName = dealerName;
	}

	public String getDdpdCode() {
		return ddpdCode;
	}

	public void setDdpdCode(String ddpdCode) {
		this.ddpdCode = ddpdCode;
	}

	public String getLogin() {
		return login;
	}

	public void setLogin(String login) {
		this.login = login;
	}

	public String getLastLogin() {
		return lastLogin;
	}

	public void setLastLogin(String lastLogin) {
		this.lastLogin = lastLogin;
	}

	public void setPin(String pin) {
		this.pin = pin;
	}
}
