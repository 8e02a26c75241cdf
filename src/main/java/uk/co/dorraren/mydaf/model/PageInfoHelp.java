/*
 * Help entry whose heading, body text and image resource id are set once in the constructor and
 * only read afterwards. PageInfoHelpListFragment passes one to its host on a tap.
 */
package uk.co.dorraren.mydaf.model;

public class PageInfoHelp {

	private String infoHelpHeading;
	private String infoHelpText;
	private int imageResource;

	public PageInfoHelp(String infoHelpHeading, String infoHelpText, int imageResource) {
		this.infoHelpHeading = infoHelpHeading;
		this.infoHelpText = infoHelpText;
		this.imageResource = imageResource;
	}

	public String getInfoHelpHeading() {
		return infoHelpHeading;
	}

	public String getInfoHelpText() {
		return infoHelpText;
	}

	public int getImageResource() {
		return imageResource;
	}
}
