/*
 * Describes one file: ids, display name, a type string, description, image and file locations,
 * tags, a date window, status and an icon name. Setters store values unchanged and no field is
 * derived from another. The caller must therefore keep fileFilename with filePath, and
 * imageFilename with imagePath, consistent.
 */
package uk.co.dorraren.mydaf.model;

public class FileDownload {

	private int fileId;
	private int categoryId;
	private String fileName;
	/**
	 * fileType is free text; FileOpener derives its MIME type from the extension of the File's
	 * name and takes no type argument.
	 */
	private String fileType;
	private String description;
	private String imageFilename;
	private String imagePath;
	private String fileFilename;
	private String filePath;
	/**
	 * tags is one string; splitting it into separate tags is left to whoever reads it.
	 */
	private String tags;
	/**
	 * startDate and endDate are text, so comparing them as dates needs parsing or a format that
	 * sorts as text.
	 */
	private String startDate;
	private String endDate;
	private String status;
	private String iconFilename;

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

	public String getFileName() {
		return fileName;
	}

	public void setFileName(String fileName) {
		this.fileName = fileName;
	}

	public String getFileType() {
		return fileType;
	}

	public void setFileType(String fileType) {
		this.fileType = fileType;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getImageFilename() {
		return imageFilename;
	}

	public void setImageFilename(String imageFilename) {
		this.imageFilename = imageFilename;
	}

	public String getImagePath() {
		return imagePath;
	}

	public void setImagePath(String imagePath) {
		this.imagePath = imagePath;
	}

	public String getFileFilename() {
		return fileFilename;
	}

	public void setFileFilename(String fileFilename) {
		this.fileFilename = fileFilename;
	}

	public String getFilePath() {
		return filePath;
	}

	public void setFilePath(String filePath) {
		this.filePath = filePath;
	}

	public String getTags() {
		return tags;
	}

	public void setTags(String tags) {
		this.tags = tags;
	}

	public String getStartDate() {
		return startDate;
	}

	public void setStartDate(String startDate) {
		this.startDate = startDate;
	}

	public String getEndDate() {
		return endDate;
	}

	public void setEndDate(String endDate) {
		this.endDate = endDate;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getIconFilename() {
		return iconFilename;
	}

	public void setIconFilename(String iconFilename) {
		this.iconFilename = iconFilename;
	}
}
