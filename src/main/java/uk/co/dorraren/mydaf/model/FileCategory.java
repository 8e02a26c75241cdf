/*
 * Links a file to a category, with a top-level category id, a position and per-link options.
 */
package uk.co.dorraren.mydaf.model;

public class FileCategory {

	private int fileId;
	private int categoryId;
	private int topLevelCategoryId;
	/**
	 * position is stored as given; any ordering by it is left to the code that reads it.
	 */
	private int position;
	/**
	 * enableBasket and enableFavourite are strings, not booleans, so callers decide by comparing
	 * text. No allowed values are fixed here.
	 */
	private String enableBasket;
	private String enableFavourite;
	private String status;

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

	public int getTopLevelCategoryId() {
		return topLevelCategoryId;
	}

	public void setTopLevelCategoryId(int topLevelCategoryId) {
		this.topLevelCategoryId = topLevelCategoryId;
	}

	public int getPosition() {
		return position;
	}

	public void setPosition(int position) {
		this.position = position;
	}

	public String getEnableBasket() {
		return enableBasket;
	}

	public void setEnableBasket(String enableBasket) {
		this.enableBasket = enableBasket;
	}

	public String getEnableFavourite() {
		return enableFavourite;
	}

	public void setEnableFavourite(String enableFavourite) {
		this.enableFavourite = enableFavourite;
	}

	public void setStatus(String status) {
		this.status = status;
	}
}
