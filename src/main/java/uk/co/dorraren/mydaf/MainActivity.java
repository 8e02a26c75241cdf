/*
 * Runs the app's home screen. onCreate loads the layout, treats the device as a tablet when the
 * layout contains containerTablet, locks the orientation to match, marks the home taskbar icon on
 * phones and greets a logged-in user by name. As CategoryListFragment's callback target,
 * onItemSelected turns a tapped category into an Intent for one of three screens. onRestart
 * refills the category ListView from the local database each time the screen returns from being
 * stopped, using the isTablet flag that onCreate set.
 */
package uk.co.dorraren.mydaf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.List;

import uk.co.dorraren.mydaf.data.CategoryData;
import uk.co.dorraren.mydaf.data.UserData;
import uk.co.dorraren.mydaf.helper.Taskbar;
import uk.co.dorraren.mydaf.model.Category;
import uk.co.dorraren.mydaf.model.User;

public class MainActivity extends Activity implements CategoryListFragment.Callbacks {
	
	/**
	 * Set only in onCreate; onRestart later passes it to GetCategoryMenu, so the menu is built for
	 * the same device form as the loaded layout.
	 */
	private boolean isTablet = false;
	private int Player_Id = 0;
	/**
	 * Key under which onItemSelected attaches the category's Bundle for CategoryDetailActivity to
	 * read.
	 */
	public static final String CATEGORY_BUNDLE = "CATEGORY_BUNDLE";
	Taskbar taskbar;
	UserData userData;
	CategoryData categoryData;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
    	// requestFeature must run before setContentView or the framework throws; requesting the
    	// action bar makes getActionBar return a bar that can then be hidden, and the zero
    	// animations turn off the entry transition.
    	getWindow().requestFeature(Window.FEATURE_ACTION_BAR);
    	getActionBar().hide();
    	overridePendingTransition(0, 0);
		setContentView(R.layout.activity_main);
		
		// Check if the device is a tablet or not phone
		if (findViewById(R.id.containerTablet) != null) {
            isTablet = true;
        }
		// Tablets get landscape and the list holder made visible; phones get portrait and the
		// phone taskbar.
		if(isTablet == true){
			super.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
			if (findViewById(R.id.listScrollHolder) != null) {
				RelativeLayout listScrollHolder = (RelativeLayout)findViewById(R.id.listScrollHolder);
				listScrollHolder.setVisibility(View.VISIBLE);			
			}	
		}else{
			super.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			// Set taskbar to unselected
	        if (findViewById(R.id.containerPhone) != null) {
				FrameLayout view = (FrameLayout)findViewById(R.id.containerPhone);
				
				taskbar = new Taskbar();
				
				taskbar.unsetActiveTaskbarIcons(view);
				
				// The home icon is set only after the reset call, so the reset cannot overwrite
				// it.
				if(view.findViewById(R.id.ivTaskBarHome) != null){
		        	ImageView ivTaskBarHome = (ImageView)view.findViewById(R.id.ivTaskBarHome);
		        	ivTaskBarHome.setImageResource(R.drawable.ic_taskbar_home_active);
		        }
			}
		}	
		
		userData = new UserData(this);
		// Preferences are read before the login check, but the name is used only when the check
		// passes.
		User user_shared_prefs = userData.GetUserSharedPreferences();
		
		// check if user is logged in
		if(userData.CheckIfUserIsLoggedIn()){	
			TextView tv = (TextView)findViewById(R.id.tvHeaderWelcome);
			tv.setText("");
			// When no user is logged in the header keeps whatever text the layout gives it.
			tv.setText("Welcome "+user_shared_prefs.getUserName());
		}
		
	}

	@Override
	public void onItemSelected(Category category) {
		Intent intent = null;
		
		// A bundle is built for every category but is attached only in the final branch.
		Bundle b = category.toBundle();
		
		// Ids 48 and 49 open fixed screens with no extras; any other id, say 12, opens
		// CategoryDetailActivity carrying the bundle.
		if(category.getCategoryId() == 48){
			intent = new Intent(this, PageDAFAidActivity.class);
			
		}else if (category.getCategoryId() == 49) {
			intent = new Intent(this, DealerFinderActivity.class);
			
		}
		else{
			intent = new Intent(this, CategoryDetailActivity.class);
			intent.putExtra(CATEGORY_BUNDLE, b);
		}
		
		startActivity(intent);
	}
	
	@Override
	  public void onBackPressed() {
	     // do nothing. This disables the back button
	  }
	
	/**
	 * Runs when the activity comes back after being stopped, not on first creation; the menu is
	 * reloaded each time so database changes show, and the layout must hold a ListView with id
	 * android.R.id.list.
	 */
	@Override
    public void onRestart() {
        super.onRestart();
        
        UserData userData = new UserData(this);        	
    	User user_shared_prefs = userData.GetUserSharedPreferences();
    	// check if user is logged in     	
    	if (userData.CheckIfUserIsLoggedIn()) {
    		Player_Id = user_shared_prefs.getUserId();
    	}
		
    	
    	// Get Category Menu from the local database
    	categoryData = new CategoryData(this);
    	        
    	// Load this into a list
    	List<Category> categories = categoryData.GetCategoryMenu(isTablet);
    	      
    	// Each row uses the activity_category_list layout.
    	CategoryArrayAdapter adapter = new CategoryArrayAdapter(this, R.layout.activity_category_list, categories);
    	
    	ListView listView = (ListView) findViewById(android.R.id.list);

    	listView.setAdapter(adapter);

    	adapter.notifyDataSetChanged();

	}

}
