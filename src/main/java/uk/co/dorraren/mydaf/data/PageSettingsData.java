/*
 * Supplies the rows of the settings page as a list of PageSetting entries built in the
 * constructor. Three bold heading rows come first, followed by the terms-and-conditions text split
 * into paragraphs. Each entry takes display text, a drawable resource id and a style string: the
 * headings use "bold" and the body rows an empty string. getItems returns the list in insertion
 * order.
 */
package uk.co.dorraren.mydaf.data;

import java.util.ArrayList;
import java.util.List;

import uk.co.dorraren.mydaf.R;
import uk.co.dorraren.mydaf.model.PageSetting;

public class PageSettingsData {

	
	/**
	 * Instance field, so each PageSettingsData builds its own twelve-entry list.
	 */
	private List<PageSetting> settings = new ArrayList<PageSetting>();
	
	public PageSettingsData() 
	{
		// The three headings pass 0 where the bullet rows below pass the launcher drawable, so
		// only the bullet rows name an image.
		settings.add(new PageSetting("Report a Problem", 0, "bold"));
		// The version shown to the user is fixed text in this row, not read from the package, so
		// it must be edited by hand when the version changes.
		settings.add(new PageSetting("App Version 1.14", 0, "bold"));
		settings.add(new PageSetting("My DAF APP Terms & Conditions", 0, "bold"));
		// The first body row also passes 0 for the image and ends with the question that
		// introduces the bulleted answers after it. Later rows embed "\n\n" breaks and section
		// questions inside their text, so a new section does not start a new entry.
		settings.add(new PageSetting("Thank you for using My DAF App! The Terms and Conditions outlined here describe what information is captured by this application and how it is used. Any questions or comments regarding these T&C's can be directed to support@appmaker.example.\n\nWhat information is captured?", 0, ""));
		// Each bullet row starts with a dash and four spaces written into the text itself, not
		// added by styling. Changing the bullet look means editing every one of these strings.
		settings.add(new PageSetting("-    User Data. There are two areas to the My DAF App, a public area and a restricted access area that requires login details. The login area is currently only available to DAF employees. For those with access to the restricted area we record details on who they are (login connected to a contact), when they last logged in, what they have viewed and which files they have shared using the 'basket' functionality. We also track the use of favourites and searches to determine useful usage information e.g. most popular searches.\n\nIn the public area we track which files and pages have been viewed, which files have been shared and what searches have been performed.\n\nMy DAF App is currently available for both iPad and iPhone only, both these devices are mobile and you can choose to provide us with location data to enable some of the additional functionality.", R.drawable.ic_launcher, ""));
		settings.add(new PageSetting("-    Technical Information. As with most applications, My DAF App records standard technical information as outlined below:", R.drawable.ic_launcher, ""));
		settings.add(new PageSetting("-    Log Data. Our servers record information ('log data') including browser type and settings, the date and time of your request and how you use My DAF App.", R.drawable.ic_launcher, ""));
		// Besides its own bullet, this row carries the next section question and its introduction,
		// which the bullets after it answer.
		settings.add(new PageSetting("-    Device information. We may also collect information about the device you are using My DAF App on, including what type of device it is, what operating system you're using, device settings, unique device identifiers and crash data.  The type of device and its settings effects how much information is available for capture. To find out what information your device makes available to us, please also check the policy of your device manufacturer or software provider.\n\nHow will the information be used?\n\nWe use the information gathered to create a user-friendly experience, personalise content where applicable and to support future developments.", R.drawable.ic_launcher, ""));
		settings.add(new PageSetting("-    Customising content. For those with access to the restricted area the pin/login determines the content visible, meaning content is only provided to users for whom it is relevant. When sharing information via the basket we personalise emails sent to recipients with the user's name.", R.drawable.ic_launcher, ""));
		settings.add(new PageSetting("-    Settings. We record preferences such as favourites to enhance the user experience.", R.drawable.ic_launcher, ""));
		settings.add(new PageSetting("-    Updates. We record content versions and personalise updates to the user.", R.drawable.ic_launcher, ""));
		// Tracking is the last row, so it ends the page.
		settings.add(new PageSetting("-    Tracking. We track app usage, search terms and file sharing to determine level of usage, learn how the app is being used and to identify what information can be perceived as most useful or least popular etc.", R.drawable.ic_launcher, ""));
	}

	/**
	 * Returns the internal list itself, not a copy, so changes by a caller persist in this
	 * instance.
	 */
	public List<PageSetting> getItems() {
		return settings;
	}
}
