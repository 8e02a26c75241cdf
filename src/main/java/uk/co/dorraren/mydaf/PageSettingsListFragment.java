/*
 * Loads the settings rows from PageSettingsData once in onCreate into the items field, which both
 * the adapter and the click handler read. Because both read one list, a row's position picks the
 * setting drawn at it. onAttach casts the host to Callbacks, so a host without that interface
 * fails with ClassCastException on attach.
 */
package uk.co.dorraren.mydaf;

import android.app.Activity;
import android.app.ListFragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import java.util.List;

import uk.co.dorraren.mydaf.data.PageSettingsData;
import uk.co.dorraren.mydaf.model.PageSetting;

/**
 * List of settings rows. Clicks are handed to the host activity through Callbacks.
 */
public class PageSettingsListFragment extends ListFragment{
	
	/**
	 * Assigned in onAttach, which runs before onCreate and before any click.
	 */
	private Callbacks activity;
	List<PageSetting> items;

    public interface Callbacks {
        public void onItemSelected(PageSetting setting);
    }
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        items = new PageSettingsData().getItems();

        PageSettingsArrayAdapter adapter = new PageSettingsArrayAdapter(
				getActivity(),
                R.layout.activity_page_data_array_list,
                items
			);
		
        setListAdapter(adapter);
    }
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {

        // attachToRoot is false since the fragment manager attaches the view to container.
        // ListFragment looks for a ListView with id android.R.id.list inside this layout.
        return inflater.inflate(R.layout.category_list_fragment, container, false);
    }
    
    //Clicking on a list item passes the setting at that position to the activity
    @Override
    public void onListItemClick(ListView l, View v, int position, long id) {
           // Indexes items directly, since the adapter shows that list in the same order.
           activity.onItemSelected(items.get(position));
          }
    
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity = (Callbacks)activity;
         }
}
