/*
 * Runs the search screen and the actions on its result grid. onCreate sets up the layout and
 * taskbar as the other pages do, then configures the SearchView so that a submitted query searches
 * the local file downloads for the current user, stores the term with its result count and puts
 * the results in the GridView. The grid rows bind openFile, openFileInfo, addDownloadFileToBasket
 * and addDownloadFileToFavourites, each of which reads a model object from the tapped view's tag,
 * stored under that button's id, and opens a new data helper for the action.
 */
package uk.co.dorraren.mydaf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.FragmentManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.SearchView;
import android.widget.TextView;

import java.io.File;
import java.io.IOException;
import java.util.List;

import uk.co.dorraren.mydaf.data.FileBasketData;
import uk.co.dorraren.mydaf.data.FileDownloadData;
import uk.co.dorraren.mydaf.data.FileFavouriteData;
import uk.co.dorraren.mydaf.data.FileViewData;
import uk.co.dorraren.mydaf.data.UserData;
import uk.co.dorraren.mydaf.helper.FileOpener;
import uk.co.dorraren.mydaf.helper.Taskbar;
import uk.co.dorraren.mydaf.model.Favourite;
import uk.co.dorraren.mydaf.model.FileCategory;
import uk.co.dorraren.mydaf.model.FileDownload;
import uk.co.dorraren.mydaf.model.FileView;
import uk.co.dorraren.mydaf.model.User;

public class SearchActivity extends Activity implements MenuItem.OnMenuItemClickListener {
	
	/**
	 * Each action reassigns these helpers with new instances, so none of them carries state
	 * between calls.
	 */
	FileDownloadData fileDownloadData;
	FileFavouriteData fileFavouriteData;
	FileBasketData fileBasketData;
	FileViewData fileViewData;
	UserData userData;
	FileOpener fileOpener;
	private boolean isTablet = false;
	Taskbar taskbar;
	
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    	getWindow().requestFeature(Window.FEATURE_ACTION_BAR);
    	// requestFeature must precede setContentView or the framework throws.
    	getActionBar().hide();
    	overridePendingTransition(0, 0);
        setContentView(R.layout.activity_search);
        
       
        // Check if the device is a tablet or not phone
		if (findViewById(R.id.containerSearchTablet) != null) {
            isTablet = true;
        }
		// On phones the taskbar is looked up through the containerDAFAidPhone id, so the search
		// layout has to use that id for the reset and highlight to happen.
		if(isTablet == true){
			super.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
			 	
			
		}else{
			super.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			
			// Set taskbar to unselected
	        if (findViewById(R.id.containerDAFAidPhone) != null) {
				FrameLayout view = (FrameLayout)findViewById(R.id.containerDAFAidPhone);
				
				taskbar = new Taskbar();
				
				taskbar.unsetActiveTaskbarIcons(view);
				
				if(view.findViewById(R.id.ivTaskBarSearch) != null){
		        	ImageView ivTaskBarSearch = (ImageView)view.findViewById(R.id.ivTaskBarSearch);
		        	ivTaskBarSearch.setImageResource(R.drawable.ic_taskbar_search_active);
		        }
			}
		}
 		
 		TextView tvHeader = (TextView)findViewById(R.id.tvHeaderWelcome);
 		tvHeader.setText("Search My DAF");
 		
 		// Searches the whole window, so the search icon is marked even when it lies outside the
 		// phone container.
 		if(findViewById(R.id.ivTaskBarSearch) != null){
 			ImageView ivTaskBarSearch = (ImageView)findViewById(R.id.ivTaskBarSearch);
 			ivTaskBarSearch.setImageResource(R.drawable.ic_taskbar_search_active);
 		}
				
		// Get the search view
		SearchView searchView = (SearchView) findViewById(R.id.searchView);
		// add hint text
		searchView.setQueryHint("Search My DAF");	
		
		// Expand SearchView by default
		searchView.setIconifiedByDefault(false);
		
		// show the search action on the keyboard
		searchView.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
		
		// show button to submit search or not.
		searchView.setSubmitButtonEnabled(true);
		
		searchView.setOnQueryTextFocusChangeListener(new View.OnFocusChangeListener() {
			
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				
			}
		});
		// onQueryTextChange returns false, so nothing is searched while typing; results appear
		// only on submit.
		searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener(){
			
			@Override  
            public boolean onQueryTextChange(String newText) {
                return false;
            }
   
            @Override
            public boolean onQueryTextSubmit(String query) {
            	InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
				// getCurrentFocus must be non-null here; the focused view's window token is what
				// hides the keyboard.
				imm.hideSoftInputFromWindow(SearchActivity.this.getCurrentFocus().getWindowToken(), 0);
				GridView gridView = (GridView)findViewById(R.id.gridView);
				
				// Stays 0 when nobody is logged in, so guest searches run and are logged under id
				// 0.
				int Player_Id = 0;
		    	
		    	userData = new UserData(getBaseContext());
		    	User user_shared_prefs = userData.GetUserSharedPreferences();
		    	
		    	// check if user is logged in     	
		    	if (userData.CheckIfUserIsLoggedIn()) {
					Player_Id = user_shared_prefs.getUserId();
				}									    	
		    	
                fileDownloadData = new FileDownloadData(getApplicationContext());
                
				// The result list must not be null, since its size is logged next. For example, a
				// query returning 3 rows for user 7 is saved as (query, 3, 7).
				List<FileDownload> search_results = fileDownloadData.SearchFileDownloads(query, Player_Id);
				
				// Save the search term to the database
				fileDownloadData.SaveSearchTerm(query, search_results.size(), Player_Id);
							
				// A new adapter is built on every submit, and setAdapter replaces the previous
				// results in the grid.
				SearchArrayAdapter adapter = new SearchArrayAdapter(getBaseContext(), R.layout.activity_sub_category_list_file, search_results);
				
				adapter.notifyDataSetChanged();
				gridView.invalidateViews();
				gridView.setAdapter(adapter);
			
				
                // Returning false leaves the SearchView to run its own default submit handling as
                // well.
                return false;
            }
    		
    	});
	}

	@Override
	public boolean onMenuItemClick(MenuItem item) {
		return false;
	}
	
	/**
	 * Reached from a grid row: the tag under ivFileThumb must hold a FileView. The full details
	 * are read by file id, a view is recorded for the current user or 0, and the file is opened
	 * from the files folder in internal storage.
	 */
	public void openFile(View view){

		FileView f = (FileView) view.getTag(R.id.ivFileThumb);
		fileDownloadData = new FileDownloadData(this);
		
		FileDownload fileDetailsFull = fileDownloadData.GetFileDownloadDetails(f.getFileId());
		
		int Player_Id = 0;
    	userData = new UserData(getBaseContext());
    	User user_shared_prefs = userData.GetUserSharedPreferences();
    	// check if user is logged in     	
    	if (userData.CheckIfUserIsLoggedIn()) {
    		Player_Id = user_shared_prefs.getUserId();
    	}
    	
    	// save the views for the current user
    	if(fileDetailsFull.getFileId() != 0){
    		fileViewData = new FileViewData(this);
    		fileViewData.SaveFileView(f.getFileId(), f.getCategoryId(), Player_Id, f.getDateTime());
    	}
    	
    	// The lookup gives a FileDownload with no fields set when no details are stored for the id.
    	if(fileDetailsFull.getFileId() == 0){
    		return;
    	}
    	
    	// For a stored filename of a.pdf this resolves to getFilesDir()/files/a.pdf.
    	File filePath = new File(this.getFilesDir(), "files");
    	
    	File fileToOpen = new File(filePath, fileDetailsFull.getFileFilename());
    	
		fileOpener = new FileOpener();
		// An IOException is only printed to the log; the user gets no message.
		try {
			fileOpener.openFile(this, fileToOpen);
		} catch (IOException e) {
			e.printStackTrace();
		}

	}
	
	public void openFileInfo(View view){
		// Throws when no FileDownload tag is set. With no details row for the id it shows no text.
		FileDownload f = (FileDownload) view.getTag(R.id.ivFileInfo);
		fileDownloadData = new FileDownloadData(this);	
		FileDownload fileDetailsFull = fileDownloadData.GetFileDownloadDetails(f.getFileId());
		
		// The dialog shows the stored description and can be dismissed with Back or with OK, whose
		// handler does nothing beyond the automatic dismiss.
		final AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage(fileDetailsFull.getDescription())
	    	.setTitle("File Info")
	    	.setCancelable(true)
	    	.setNeutralButton("OK",   
	    			new DialogInterface.OnClickListener() {
	    				public void onClick(DialogInterface dialog, int id) {
	    				}
	    			}
	    			);
		final AlertDialog alert = builder.create();
		alert.show();
	}
	
	public void addDownloadFileToBasket(View view){
		
		// Final because the OK handler below captures it; the tag under ivFileAddBasket must hold
		// a FileCategory.
		final FileCategory f = (FileCategory) view.getTag(R.id.ivFileAddBasket);
		
		fileDownloadData = new FileDownloadData(this);
		
		final FileDownload fileDetailsFull = fileDownloadData.GetFileDownloadDetails(f.getFileId());
		
		// The success dialog is prepared up front and shown from inside the confirmation's OK
		// handler.
		final AlertDialog.Builder builderSuccess = new AlertDialog.Builder(this);
		builderSuccess.setMessage("This file has been successfully been added to your basket")
	    	.setTitle("Success")
	    	.setCancelable(true)
	    	.setNeutralButton("OK",
			    	new DialogInterface.OnClickListener() {
	    				public void onClick(DialogInterface dialog, int id) {
	    				}
	    			}
	    			);
		builderSuccess.create();

		final AlertDialog.Builder builder = new AlertDialog.Builder(this);
		// The lookup gives a FileDownload with no fields set when the file has no record, which the
		// check in the OK handler stops from being added.
		String alertBasketMsg = "Are you sure you want to add '"+fileDetailsFull.getFileName()+"' to your basket?";
		builder.setMessage(alertBasketMsg)
	    	.setTitle("Add to my basket")
	    	.setCancelable(true)
	    	.setNegativeButton("Cancel",
	    			new DialogInterface.OnClickListener() {
	    				public void onClick(DialogInterface dialog, int id) {
	    				}
	    			})
	    	.setNeutralButton("OK",   
	    			new DialogInterface.OnClickListener() {
	    				public void onClick(DialogInterface dialog, int id) {
	    					
	    					if(fileDetailsFull.getFileId() != 0){
	    												
	            				fileBasketData = new FileBasketData(getApplicationContext());
	            				
	            				// The success dialog appears only when the save reports a count
	            				// above zero; a result of 0 closes silently.
	            				if(fileBasketData.SaveFilesToBasket(f.getFileId(), f.getCategoryId()) > 0){
	            					builderSuccess.show();
	            				}
	            				
	    					}
	    					
	    					
	    				}
	    			}
	    			);
		final AlertDialog alert = builder.create();
		alert.show();
  
	}
	
	public void addDownloadFileToFavourites(View view){
		
		Favourite f = (Favourite) view.getTag(R.id.ivFileAddFavourite);
		
		// A tap on a view with no Favourite tag does nothing.
		if(f != null){
			
			fileFavouriteData = new FileFavouriteData(this);
			
			// The save uses the player id and time carried in the tag, not the current login.
			fileFavouriteData.SaveFilesToFavourites(f.getFileId(), f.getCategoryId(), f.getPlayerId(), f.getDateTime()); 
    		
			fileDownloadData = new FileDownloadData(this);

    		FileDownload file_details = fileDownloadData.GetFileDownloadDetails(f.getFileId());

    		final AlertDialog.Builder builderSuccess = new AlertDialog.Builder(this);
    		// The favourite is already saved here. With no download details for its id the name
    		// reads null.
    		builderSuccess.setMessage("'"+file_details.getFileName()+"' has been added to your favourites")
    	    	.setTitle("Favourites")
    	    	.setCancelable(true)
    	    	.setNeutralButton("OK",   
    			    	new DialogInterface.OnClickListener() {
    	    				public void onClick(DialogInterface dialog, int id) {
    	    				}
    	    			}
    	    			);
    		// Built and shown straight after the save; there is no confirmation step as there is
    		// for the basket.
    		final AlertDialog successAlert = builderSuccess.create();
			successAlert.show();
	    			
		}
	}
	
	public void onClick(View v) {
		
		
		
	}
	
	/**
	 * Overload bound from the layout: pops a fragment if any are on the back stack, otherwise runs
	 * the default back handling.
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
