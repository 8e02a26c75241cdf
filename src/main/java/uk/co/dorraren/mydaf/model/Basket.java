/*
 * Pairs a file id with a category id; both ints stay 0 until set.
 */
package uk.co.dorraren.mydaf.model;

public class Basket {

	private int fileId;
	private int categoryId;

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
}
