package uk.co.dorraren.mydaf;

import android.app.Activity;
import android.app.FragmentManager;
import android.app.ListFragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

import uk.co.dorraren.mydaf.data.CategoryData;
import uk.co.dorraren.mydaf.data.UserData;
import uk.co.dorraren.mydaf.model.Category;

/**
 * Menu list of categories. Clicks are handed to the host activity through Callbacks.
 */
public class CategoryListFragment extends ListFragment{
	
	private Callbacks activity;
  List<Category> categories = new ArrayList<Category>();
  UserData userData;
	CategoryData categoryData;
	private boolean isTablet = false;

    public interface Callbacks {
        public void onItemSelected(Category category);
    }
    
    //Fragment creation goes here
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

         FragmentManager fm = getFragmentManager();	        

        // The tablet check depends on the tablet list fragment already being registered with the
        // fragment manager when this onCreate runs.
        if(fm.findFragmentById(R.id.listFragmentTablet)!=null){
             //This is how we decide if is a tablet. If the tablet list fragment is on-screen, then it is a tablet
              isTablet = true;

          }
      
      /* Load the menu data from the database into the ListView */
				categoryData = new CategoryData(getActivity().getBaseContext());
								
				List<Category> c = categoryData.GetCategoryMenu(isTablet);
				    	        		    
         // The list adapter that holds the menu file heading data
        CategoryArrayAdapter adapter = new CategoryArrayAdapter(
				getActivity(),
                R.layout.activity_category_list,
                c
			);
		
        setListAdapter(adapter);
    }
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {

        return inflater.inflate(R.layout.category_list_fragment, container, false);
    }
    
    //Clicking on a list item passes the category at that position to the activity
    @Override
    public void onListItemClick(ListView l, View v, int position, long id) {
    // The menu is queried again on each click and indexed by position. This assumes the result has
    // the same order and size as the list the adapter was built from.
    categories = categoryData.GetCategoryMenu(isTablet); 
     // get the clicked category
           Category category = categories.get(position);
           // pass the selected category to the parent activity
           activity.onItemSelected(category);
          }
    
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The host activity must implement Callbacks, or this cast throws ClassCastException.
        this.activity = (Callbacks)activity;
        
         }
}
