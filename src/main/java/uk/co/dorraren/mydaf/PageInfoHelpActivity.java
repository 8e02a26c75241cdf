/*
 * Shows the information and help page. onCreate hides the action bar, treats the device as a
 * tablet when the layout has containerTablet, then either locks landscape and reveals the list
 * holder or locks portrait and resets the phone taskbar icons without marking any as active. The
 * header always comes from a string resource, and the list fragment reports taps through
 * onItemSelected.
 */
package uk.co.dorraren.mydaf;

import android.app.Activity;
import android.app.FragmentManager;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import uk.co.dorraren.mydaf.helper.Taskbar;
import uk.co.dorraren.mydaf.model.PageInfoHelp;

public class PageInfoHelpActivity extends Activity implements PageInfoHelpListFragment.Callbacks {
	
	private boolean isTablet = false;
	Taskbar taskbar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    	// requestFeature must run before setContentView or the framework throws.
    	getWindow().requestFeature(Window.FEATURE_ACTION_BAR);
    	getActionBar().hide();
    	overridePendingTransition(0, 0);
        setContentView(R.layout.activity_page_info_help);
        
     // Check if the device is a tablet or not phone
		if (findViewById(R.id.containerTablet) != null) {
            isTablet = true;
        }
		// Tablet layouts show listScrollHolder; phone layouts reset the taskbar found in
		// containerPhone.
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
			}	
		}	      
      
        // Runs for both layouts, so each of them must contain tvHeaderWelcome.
        TextView tvHeader = (TextView)findViewById(R.id.tvHeaderWelcome);
 		tvHeader.setText(R.string.header_info_help);
    }
    
	/**
	 * Callback from PageInfoHelpListFragment; a tapped item triggers no action in this activity.
	 */
	@Override
	public void onItemSelected(PageInfoHelp info) {
		
	}
	
	/**
	 * Overload called from a layout click: pops one fragment if the back stack has any, otherwise
	 * runs the default back handling.
	 */
	public void onBackPressed(View view) {
    	FragmentManager fm = getFragmentManager();
    	
    	if (fm.getBackStackEntryCount() > 0) {
    	    fm.popBackStack();
    	} else {
    	    super.onBackPressed();
    	}
    }


}
