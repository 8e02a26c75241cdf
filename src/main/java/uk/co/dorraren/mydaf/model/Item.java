/*
 * Bundles a title, sub-text, image resource id, count and link, all fixed by the constructor with
 * no setters.
 */
package uk.co.dorraren.mydaf.model;

public class Item {

	private String title;
	private String subText;
	private int imageResource;
	private int count;
	private String link;

	public Item(String title, String subText, int imageResource, int count, String link) {
		this.title = title;
		this.subText = subText;
		this.imageResource = imageResource;
		this.count = count;
		this.link = link;
	}
}
