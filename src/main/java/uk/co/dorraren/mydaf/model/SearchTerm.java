/*
 * Records a search: its text, a date-time string, how many files it found, a player id and a sent
 * flag.
 */
package uk.co.dorraren.mydaf.model;

public class SearchTerm {

	private String searchString;
	private String dateTime;
	/**
	 * Stored as given, so 0 means either nothing was found or the value was never set.
	 */
	private int filesFound;
	private int playerId;
	private String sentFlag;

	public String getSearchString() {
		return searchString;
	}

	public void setSearchString(String searchString) {
		this.searchString = searchString;
	}

	public String getDateTime() {
		return dateTime;
	}

	public void setDateTime(String dateTime) {
		this.dateTime = dateTime;
	}

	public int getFilesFound() {
		return filesFound;
	}

	public void setFilesFound(int filesFound) {
		this.filesFound = filesFound;
	}

	public int getPlayerId() {
		return playerId;
	}

	public void setPlayerId(int playerId) {
		this.playerId = playerId;
	}

	public String getSentFlag() {
		return sentFlag;
	}

	public void setSentFlag(String sentFlag) {
		this.sentFlag = sentFlag;
	}
}
