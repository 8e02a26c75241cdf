/*
 * Holds four last-update stamps as strings, split between private and public categories and files.
 */
package uk.co.dorraren.mydaf.model;

public class LastUpdated {

	/**
	 * Each stamp is stored as given. Comparing two of them needs a format that sorts as text, or a
	 * parse, which this class does not provide.
	 */
	private String privateCategories;
	private String publicCategories;
	private String privateFiles;
	private String publicFiles;

	public String getPrivateCategories() {
		return privateCategories;
	}

	public void setPrivateCategories(String privateCategories) {
		this.privateCategories = privateCategories;
	}

	public String getPublicCategories() {
		return publicCategories;
	}

	public void setPublicCategories(String publicCategories) {
		this.publicCategories = publicCategories;
	}

	public String getPrivateFiles() {
		return privateFiles;
	}

	public void setPrivateFiles(String privateFiles) {
		this.privateFiles = privateFiles;
	}

	public String getPublicFiles() {
		return publicFiles;
	}

	public void setPublicFiles(String publicFiles) {
		this.publicFiles = publicFiles;
	}
}
