/*
 * Holds one email record: its id, a player id, the recipient's name and address, a sent flag and
 * two timestamps. All are stored as given.
 */
package uk.co.dorraren.mydaf.model;

public class Email {

	/**
	 * Both ids are ints that default to 0; FileView keeps its player id as a long instead.
	 */
	private int emailId;
	private int playerId;
	private String recipientName;
	private String recipientEmail;
	/**
	 * sentFlag, addedDateTime and sentDateTime are text with no fixed format or value set enforced
	 * here.
	 */
	private String sentFlag;
	private String addedDateTime;
	private String sentDateTime;

	public int getEmailId() {
		return emailId;
	}

	public void setEmailId(int emailId) {
		this.emailId = emailId;
	}

	public int getPlayerId() {
		return playerId;
	}

	public void setPlayerId(int playerId) {
		this.playerId = playerId;
	}

	public String getRecipientName() {
		return recipientName;
	}

	public void setRecipientName(String recipientName) {
		this.recipientName = recipientName;
	}

	public String getRecipientEmail() {
		return recipientEmail;
	}

	public void setRecipientEmail(String recipientEmail) {
		this.recipientEmail = recipientEmail;
	}

	public void setSentFlag(String sentFlag) {
		this.sentFlag = sentFlag;
	}

	public void setAddedDateTime(String addedDateTime) {
		this.addedDateTime = addedDateTime;
	}

	public void setSentDateTime(String sentDateTime) {
		this.sentDateTime = sentDateTime;
	}
}
