/*
 * Holds a file's id, name, description, tags and status, a subset of FileDownload's fields, all
 * stored as given.
 */
package uk.co.dorraren.mydaf.model;

public class FileSearch {

	private int fileId;
	private String fileName;
	private String description;
	/**
	 * tags is a single string here too, as in FileDownload.
	 */
	private String tags;
	private String status;

	public int getFileId() {
		return fileId;
	}

	public void setFileId(int fileId) {
		this.fileId = fileId;
	}

	public String getFileName() {
		return fileName;
	}

	public void setFileName(String fileName) {
		this.fileName = fileName;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getTags() {
		return tags;
	}

	public void setTags(String tags) {
		this.tags = tags;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}
}
