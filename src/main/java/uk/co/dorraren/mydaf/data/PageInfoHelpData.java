/*
 * Holds the fixed help content as a list of PageInfoHelp entries, each a heading, a paragraph of
 * body text and a drawable resource id. The constructor fills the list in display order and
 * getItems hands it out. No code in the class changes the list after construction.
 */
package uk.co.dorraren.mydaf.data;

import java.util.ArrayList;
import java.util.List;

import uk.co.dorraren.mydaf.R;
import uk.co.dorraren.mydaf.model.PageInfoHelp;

public class PageInfoHelpData 
{

	/**
	 * One list per instance, with seven entries once the constructor has run.
	 */
	private List<PageInfoHelp> items  = new ArrayList<PageInfoHelp>();

	public PageInfoHelpData() 
	{
		// The first entry has an empty heading and passes 0 instead of a drawable id. It is the
		// introductory paragraph ahead of the titled topics, and unlike them it names no icon.
		items.add( new PageInfoHelp("", "Here you will find useful information which explains the functionality offered within the My DAF application.", 0) );
		// The other six entries each pair a feature heading with a drawable for that feature. They
		// cover the basket, updates, navigation, adding to favourites, removing from favourites
		// and search, in that order.
		items.add( new PageInfoHelp( "Basket", "The Basket function enables files and films, which are approved for sharing, to be emailed as a link for download to your chosen recipient. To add items to your Basket click on the Basket icon shown below each file or film. Your selected items will be listed within your Basket and can be sent to the recipient by typing in a name and email address and clicking send. You can add or remove items from your basket at any time.", R.drawable.ic_categorylist_help_control_basket_blue) );
		// This text promises behaviour carried out elsewhere: an update count, automatic
		// processing of content on opening and a Wi-Fi requirement for file updates. Any change to
		// that behaviour should be reflected here.
		items.add( new PageInfoHelp("File Updates", "The DAF App and its content are frequently updated. The App will automatically calculate how many updates have occurred since the user last opened/refreshed the application, this will display as a number in an orange circle. Any main body content and category updates are automatically processed when the App is next opened. File updates must be downloaded on a regular basis by clicking 'Updates' from the menu bar, a Wi-Fi connection is required during this process. The App should be kept running whilst updates are in process - be aware if you leave your phone / tablet for more than 10 minutes and it goes to lock screen the App will stop updating.", R.drawable.ic_categorylist_help_updates_blue_2) );
		items.add( new PageInfoHelp("Navigation", "Navigate around the application using the menu bar, search facility and back arrows. Use your finger to scroll left to right or up and down categories of information and tap on an image or icon to open a file/page/film", R.drawable.ic_top_nav_up_down_blue) );
		items.add( new PageInfoHelp("Adding To Favourites", "You can save all your favourite items in one place by selecting the plus symbol shown below each file and film. A 'My Favourites' list will build as the top category. Items can be removed from the 'My Favourites' list by tapping the red minus icon.", R.drawable.ic_categorylist_help_file_control_add_favourite_blue) );
		items.add( new PageInfoHelp("Remove File From Favourites", "Files and films can be removed from your favourites by selecting the red minus icon which is shown below each item.", R.drawable.ic_categorylist_help_file_control_remove_blue_2) );
		// The search entry is last, so it is the last item a list built from getItems shows.
		items.add( new PageInfoHelp("Search", "Specific brochures, films or information can be found quickly using the search facility. Type in the name or description of the item you are looking for in the search field and click search to display the results.", R.drawable.ic_top_nav_search_dark_non_active_blue) );

	}
	
	/**
	 * Returns the internal list itself, not a copy, so changes by a caller persist in this
	 * instance.
	 */
	public List<PageInfoHelp> getItems() {
		return items;
	}
}
