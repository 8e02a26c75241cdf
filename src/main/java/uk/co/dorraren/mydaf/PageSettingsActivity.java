/*
 * Shows the settings page. onCreate hides the action bar, treats the device as a tablet when the
 * layout has containerTablet, then either locks landscape and reveals the list holder or locks
 * portrait and resets the phone taskbar icons without marking any as active. The header comes from
 * a string resource, and the list fragment reports taps through onItemSelected.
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
import uk.co.dorraren.mydaf.model.PageSetting;

public class PageSettingsActivity extends Activity implements PageSettingsListFragment.Callbacks {
	
	private boolean isTablet = false;
	Taskbar taskbar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    	// requestFeature must run before setContentView or the framework throws.
    	getWindow().requestFeature(Window.FEATURE_ACTION_BAR);
    	getActionBar().hide();
    	overridePendingTransition(0, 0);
        setContentView(R.layout.activity_page_settings);
        
     // Check if the device is a tablet or not phone
		if (findViewById(R.id.containerTablet) != null) {
            isTablet = true;
        }
		// Tablet layouts reveal listScrollHolder; phone layouts reset the taskbar inside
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
      
        // Runs for both layouts, so each of them must include tvHeaderWelcome.
        TextView tvHeader = (TextView)findViewById(R.id.tvHeaderWelcome);
 		tvHeader.setText(R.string.header_settings);
    }
    
	/**
	 * Callback from PageSettingsListFragment; a tapped setting triggers no action here.
	 */
	@Override
	public void onItemSelected(PageSetting setting) {
		
	}
	
	/**
	 * Overload bound from the layout: pops one fragment when the back stack holds any, otherwise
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
