/*
 * Builds a fixed, in-memory list of Item entries, each with a title, a description, a drawable
 * resource and the same trailing 0 and empty-string arguments. The list is filled once in the
 * constructor, and no method in the class adds or removes entries afterwards.
 */
package uk.co.dorraren.mydaf.data;

import java.util.ArrayList;
import java.util.List;

import uk.co.dorraren.mydaf.R;
import uk.co.dorraren.mydaf.model.Item;

public class ItemData {
	
	/**
	 * Instance field, so every new ItemData holds its own list of the eleven entries.
	 */
	private List<Item> items = new ArrayList<Item>();
	
	public ItemData() 
	{
		// Insertion order is the order getItems returns, so moving one of these lines moves that
		// entry in any list built from it.
		items.add( new Item("Test Static Page", "Test", R.drawable.ic_launcher, 0 , "") ) ;
		items.add( new Item("Dealer Finder", "Find contact details & directions to your local DAF sales, service & parts dealership", R.drawable.ic_dealer_finder, 0 , "")  ) ;
		items.add( new Item("DAF Aid", "In an emergency situation when you need support fast, you can rely on DAF's pioneering roadside assistance and recovery service to come to the rescue", R.drawable.ic_dafaid, 0 , "")   );
		items.add( new Item("Videos & Media", "Check out the latest DAF Films in our video library", R.drawable.ic_home_nav_videos, 0 , ""));
		items.add( new Item("Brochures", "View the latest DAF vehicle brochures", R.drawable.ic_home_nav_documents, 0 , "") );
		items.add( new Item("Drivers Manual", "Handbooks that describe the driving and care of the trucks", R.drawable.ic_home_nav_documents, 0 , "") );
		items.add( new Item("Driver Performance Assistant", "The DPA is an interactive programme to train the driver to achieve the most effective driving style", R.drawable.ic_file_type_arrow, 0 , "") );
		items.add( new Item("DAF in Action", "Magazine publications produced by DAF trucks N.V", R.drawable.ic_home_nav_documents, 0 , "") );
		items.add( new Item("DAF Truckphone", "Information on the handsfree telephone kit", R.drawable.ic_home_nav_phone , 0 , ""));
		items.add( new Item("DAF News", "Latest news from DAF Trucks", R.drawable.ic_file_type_image, 0 , "") );
		items.add( new Item("Repair And Maintenance", "Sub text 8", R.drawable.ic_home_nav_documents, 0 , "") );
	}

	/**
	 * Returns the field itself rather than a copy, so a caller that modifies the list changes what
	 * later getItems calls on this instance return.
	 */
	public List<Item> getItems() {
		return items;
	}

}
