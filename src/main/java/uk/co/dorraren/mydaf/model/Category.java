/*
 * Holds one category's fields and carries them between components as a Bundle. The Bundle
 * constructor reads each field under the same key that toBundle writes, so toBundle followed by
 * new Category(bundle) gives back equal values. Renaming a key on only one side breaks that round
 * trip without any error. With no no-argument constructor, new Category(null) gives an empty
 * instance: ints at 0 and strings null.
 */
package uk.co.dorraren.mydaf.model;

import android.os.Bundle;

public class Category {

	private int categoryId;
	private int parentCategoryId;
	private int topLevelCategoryId;
	private int position;
	private int iconId;
	/**
	 * noFileUpdates and totalNoOfUpdates are stored as given; nothing here ties one to the other.
	 */
	private int noFileUpdates;
	private int totalNoOfUpdates;
	private String categoryName;
	private String description;
	private String imageFilename;
	private String imagePath;
	/**
	 * startDate and endDate are plain text; no parsing or format check happens in this class.
	 */
	private String startDate;
	private String endDate;
	private String iconFilename;
	private String status;

	public Category(Bundle b) {
		// A null Bundle leaves every field at its default rather than throwing.
		if (b == null) {
			return;
		}
		// Bundle.getInt returns 0 and getString returns null for an absent key, so a partial
		// Bundle gives a partly filled category without error.
		categoryId = b.getInt("categoryId");
		parentCategoryId = b.getInt("parentCategoryId");
		topLevelCategoryId = b.getInt("topLevelCategoryId");
		position = b.getInt("position");
		iconId = b.getInt("iconId");
		noFileUpdates = b.getInt("noFileUpdates");
		totalNoOfUpdates = b.getInt("totalNoOfUpdates");
		categoryName = b.getString("categoryName");
		description = b.getString("description");
		imageFilename = b.getString("imageFilename");
		imagePath = b.getString("imagePath");
		startDate = b.getString("startDate");
		endDate = b.getString("endDate");
		iconFilename = b.getString("iconFilename");
		status = b.getString("status");
	}

	public Bundle toBundle() {
		// A fresh Bundle on each call, so changing the returned Bundle does not alter this object.
		Bundle b = new Bundle();
		b.putInt("categoryId", categoryId);
		b.putInt("parentCategoryId", parentCategoryId);
		b.putInt("topLevelCategoryId", topLevelCategoryId);
		b.putInt("position", position);
		b.putInt("iconId", iconId);
		b.putInt("noFileUpdates", noFileUpdates);
		b.putInt("totalNoOfUpdates", totalNoOfUpdates);
		b.putString("categoryName", categoryName);
		b.putString("description", description);
		b.putString("imageFilename", imageFilename);
		b.putString("imagePath", imagePath);
		b.putString("startDate", startDate);
		b.putString("endDate", endDate);
		b.putString("iconFilename", iconFilename);
		b.putString("status", status);
		return b;
	}

	public int getCategoryId() {
		return categoryId;
	}

	public void setCategoryId(int categoryId) {
		this.categoryId = categoryId;
	}

	public int getParentCategoryId() {
		return parentCategoryId;
	}

	public void setParentCategoryId(int parentCategoryId) {
		this.parentCategoryId = parentCategoryId;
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

	public int getIconId() {
		return iconId;
	}

	public void setIconId(int iconId) {
		this.iconId = iconId;
	}

	public int getNoFileUpdates() {
		return noFileUpdates;
	}

	public void setNoFileUpdates(int noFileUpdates) {
		this.noFileUpdates = noFileUpdates;
	}

	public int getTotalNoOfUpdates() {
		return totalNoOfUpdates;
	}

	public void setTotalNoOfUpdates(int totalNoOfUpdates) {
		this.totalNoOfUpdates = totalNoOfUpdates;
	}

	/**
	 * AppTestBase.category matches main-menu rows against this value with equals, so that match is
	 * exact and case-sensitive.
	 */
	public String getCategoryName() {
		return categoryName;
	}

	public void setCategoryName(String categoryName) {
		this.categoryName = categoryName;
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

	public String getIconFilename() {
		return iconFilename;
	}

	public void setIconFilename(String iconFilename) {
		this.iconFilename = iconFilename;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}
}
