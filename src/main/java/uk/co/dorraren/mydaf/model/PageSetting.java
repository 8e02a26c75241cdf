/*
 * Holds a settings row's text, image resource id and style string, fixed by the constructor.
 * PageSettingsListFragment hands one to its host on a tap.
 */
package uk.co.dorraren.mydaf.model;

public class PageSetting {

	private String settingText;
	private int imageResource;
	private String style;

	public PageSetting(String settingText, int imageResource, String style) {
		this.settingText = settingText;
		this.imageResource = imageResource;
		this.style = style;
	}

	public String getSettingText() {
		return settingText;
	}

	public String getStyle() {
		return style;
	}
}
