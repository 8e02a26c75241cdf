/*
 * Holds a file id, category id, player id and a date-time string. Ids default to 0 and dateTime to
 * null.
 */
package uk.co.dorraren.mydaf.model;

public class Favourite {

	private int fileId;
	private int categoryId;
	private int playerId;
	/**
	 * Stored as given and never parsed here, so ordering by it depends on the format the caller
	 * writes.
	 */
	private String dateTime;

	public int getFileId() {
		return fileId;
	}

	public void setFileId(int fileId) {
		this.fileId = fileId;
	}

	public int getCategoryId() {
		return categoryId;
	}

	public void setCategoryId(int categoryId) {
		this.categoryId = categoryId;
	}

	public int getPlayerId() {
		return playerId;
	}

	public void setPlayerId(int playerId) {
		this.playerId = playerId;
	}

	public String getDateTime() {
		return dateTime;
	}

	public void setDateTime(String dateTime) {
		this.dateTime = dateTime;
	}
}
