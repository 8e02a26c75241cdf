/*
 * Shows the DAF Aid page. onCreate hides the action bar, treats the device as a tablet when the
 * layout has containerDAFAidTablet and locks orientation to match, resets the phone taskbar and
 * marks its DAF Aid icon, then sets the header from a string resource. MakeCall_DAFAID opens the
 * dialer with the DAF Aid number, and onBackPressed(View) gives the layout a back button that pops
 * fragments before leaving.
 */
package uk.co.dorraren.mydaf;

import android.app.Activity;
import android.app.FragmentManager;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import uk.co.dorraren.mydaf.helper.Taskbar;

public class PageDAFAidActivity extends Activity {
	
	private boolean isTablet = false;
	Taskbar taskbar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    	// requestFeature has to come before setContentView, otherwise the framework throws.
    	getWindow().requestFeature(Window.FEATURE_ACTION_BAR);
    	getActionBar().hide();
    	overridePendingTransition(0, 0);
        setContentView(R.layout.activity_page_daf_aid);
        
        // Check if the device is a tablet or not phone
 		if (findViewById(R.id.containerDAFAidTablet) != null) {
             isTablet = true;
         }
 		// The DAF Aid icon is looked up inside the phone container here; the second lookup below
 		// searches the whole window, so the icon is also marked when it sits elsewhere in the
 		// layout.
 		if(isTablet == true){
 			super.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
 					
 		}else{
 			super.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
 			// Set taskbar to unselected
 	        if (findViewById(R.id.containerDAFAidPhone) != null) {
 				FrameLayout view = (FrameLayout)findViewById(R.id.containerDAFAidPhone);
 				
 				taskbar = new Taskbar();
 				
 				taskbar.unsetActiveTaskbarIcons(view);
 				
 				if(view.findViewById(R.id.ivTaskBarDafAid) != null){
 		        	ImageView ivTaskBarDafAid = (ImageView)view.findViewById(R.id.ivTaskBarDafAid);
 		        	ivTaskBarDafAid.setImageResource(R.drawable.ic_taskbar_dafaid_active);
 		        }
 			}
 		}
 		
 		TextView tvHeader = (TextView)findViewById(R.id.tvHeaderWelcome);
 		tvHeader.setText(R.string.header_daf_aid);
 		
 		if(findViewById(R.id.ivTaskBarDafAid) != null){
 			ImageView ivTaskBarDafAid = (ImageView)findViewById(R.id.ivTaskBarDafAid);
 			ivTaskBarDafAid.setImageResource(R.drawable.ic_taskbar_dafaid_active);
 		}
        
    }
    
    /**
     * The View parameter lets a layout bind this through android:onClick. On devices without
     * telephony nothing happens; otherwise ACTION_DIAL opens the dialer with "tel:" plus the
     * number resource filled in, and the user still has to press call.
     */
    public void MakeCall_DAFAID(View view){        
        if (getPackageManager().hasSystemFeature(PackageManager.FEATURE_TELEPHONY)) {
        	final Intent i = new Intent(Intent.ACTION_DIAL);
            final String p = "tel:"+ getString(R.string.text_daf_aid_tel_no);
            i.setData(Uri.parse(p));
            startActivity(i);
        }
    } 
    
	/**
	 * Overload of the framework's onBackPressed, reached from a layout click rather than the
	 * hardware key. With two fragments on the back stack one press leaves one; with none it falls
	 * through to the default back handling.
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
