package uk.co.dorraren.mydaf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Fragment;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.io.File;
import java.util.List;

import uk.co.dorraren.mydaf.data.CategoryData;
import uk.co.dorraren.mydaf.data.FileDownloadData;
import uk.co.dorraren.mydaf.data.KeyChainData;
import uk.co.dorraren.mydaf.data.UserData;
import uk.co.dorraren.mydaf.helper.Networking;
import uk.co.dorraren.mydaf.model.Category;
import uk.co.dorraren.mydaf.model.User;

/**
 * Header bar shown at the top of each screen. It holds the file-update counter, the navigation
 * popup, the sign-in dialog and, on tablets, the search and basket shortcuts. Player_Id starts at
 * 0, is only written while someone is logged in, and keeps its last value otherwise.
 */
public class HeaderFragment extends Fragment implements OnClickListener {
	/* Data Objects */
	CategoryData categoryData;
	UserData userData;
	FileDownloadData fileDownloadData;
	Networking networkData;
	
	int total_file_updates = 0;
	private boolean isTablet = false;
	int Player_Id = 0;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Without this call, onCreateOptionsMenu below is never invoked for this fragment.
		setHasOptionsMenu(true);
		
		/* get the global context and create data objects */
		Context context = getActivity().getApplicationContext();
		categoryData = new CategoryData(context);
		userData = new UserData(context);
    }
	
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        /* retain data on configuration change */
		setRetainInstance(true);
		
		/* create the user entity and check to see if they are logged in
		 * if they are logged then SharedPreferences will build the user object for us 
		 */
		userData = new UserData(getActivity().getApplicationContext());
		User user_shared_prefs = userData.GetUserSharedPreferences();
		
		if(userData.CheckIfUserIsLoggedIn())
		{
			Player_Id = user_shared_prefs.getUserId();
		}
		
		/* get total file updates for the users permission set */
		int total_file_updates = categoryData.GetTotalCategoryFileUpdates(Player_Id);
		
        View rootView = inflater.inflate(R.layout.inc_layout_header_fragment, container, false);
        
        // The device type is taken from the inflated layout: only the tablet variant contains
        // HeaderFragmentTablet. Every isTablet branch below relies on that layout having the
        // search, basket and update views.
        if(rootView.findViewById(R.id.HeaderFragmentTablet) != null) {
			isTablet = true;
		}
        
        /* set the font for the header labels */
        Typeface tf = Typeface.createFromAsset(getActivity().getAssets(), "fonts/HelveticaNeueLTStd-Cn.otf");
        TextView tv = (TextView)rootView.findViewById(R.id.tvHeaderWelcome);
        
        // The view's context is the hosting activity, so the welcome name is only filled in on
        // these two screens. Elsewhere the layout text stays.
        if(rootView.getContext() instanceof MainActivity
        		|| rootView.getContext() instanceof CategoryDetailActivity) {
        	
        	if(userData.CheckIfUserIsLoggedIn()) {
        		tv.setText("");
        		tv.setText("Welcome " + user_shared_prefs.getUserName());
        	}
        }
        
        tv.setTypeface(tf);
        
        if(isTablet) {
        	/* header labels in tablet mode */
        	TextView tvHeaderSearch = (TextView)rootView.findViewById(R.id.tvHeaderSearch);
            tvHeaderSearch.setTypeface(tf);
            
            TextView tvHeaderBasket = (TextView)rootView.findViewById(R.id.tvHeaderBasket);
            tvHeaderBasket.setTypeface(tf);
            
            TextView tvHeaderUpdate = (TextView)rootView.findViewById(R.id.tvHeaderUpdate);
            tvHeaderUpdate.setTypeface(tf);
        }
        
        /* get the file updates TextView to set the total published amount and the correct background */
        TextView tvHeaderFileUpdate = (TextView)rootView.findViewById(R.id.tvHeaderFileUpdate);
        tvHeaderFileUpdate.setText(String.valueOf(total_file_updates));
        
        // Only the zero case sets a background here; a non-zero count keeps whatever background
        // the layout declares.
        if(total_file_updates == 0) {
        	tvHeaderFileUpdate.setBackgroundResource(R.drawable.ic_top_nav_updates_grey);
        }
        
        // A view holds a single click listener, so the one set further down replaces this.
        tvHeaderFileUpdate.setOnClickListener(this); 
        
        /* modal window to login the user if they are not verified to access download files - see dialog_login.xml*/
        final Dialog login = new Dialog(getActivity());
        login.setContentView(R.layout.dialog_login);
        login.setTitle("Sign in to My DAF");
        
        if(isTablet) {
        	// Window.setLayout takes pixels, not dp, so the dialog's physical size varies with
        	// screen density.
        	login.getWindow().setLayout(700, 500);
        	
        } else {
        	login.getWindow().setLayout(800, 800);
        }
        
        Button btnLogin = (Button)login.findViewById(R.id.btnLogin);
        Button btnCancel = (Button)login.findViewById(R.id.btnCancel);
        
        /* fires when the login button is clicked */
        btnLogin.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				EditText usernameField = (EditText)login.findViewById(R.id.etUsername);
				EditText passwordField = (EditText)login.findViewById(R.id.etPassword);
				
				String Username = usernameField.getText().toString();
				String Password = passwordField.getText().toString();
				
				/* check the login credentials in the background - see CheckLoginBackgroundTask at the bottom */
				CheckLoginBackgroundTask checkLoginTask = new CheckLoginBackgroundTask();
				// THREAD_POOL_EXECUTOR lets the login run in parallel, so it is not queued behind
				// an AppBackgroundTask started with execute(), which uses the serial executor. The
				// arguments must stay in the order username, password, because doInBackground
				// reads params[0] and params[1].
				checkLoginTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, Username, Password);
				
				/* reset the fields to be blank */
				usernameField.setText("");
				passwordField.setText("");
				// The dialog closes before the result is known. A failure is reported by a
				// separate alert in CheckLoginBackgroundTask.onPostExecute.
				login.dismiss();
				
				/* set the fields to be editable */
				usernameField.setFocusableInTouchMode(true);
				usernameField.requestFocus();
			}
        });
        
        /* close the modal window */
        btnCancel.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				login.dismiss();
			}
        });
		
        /* the button that opens the navigation menu */
        ImageView dropDownMenu = (ImageView)rootView.findViewById(R.id.dropDownMenu);
        
        /* if the button is clicked then show the navigation popup menu */
        OnClickListener listener = new OnClickListener() {
            @Override
            public void onClick(View v) {
                PopupMenu popup = new PopupMenu(getActivity(), v);
               
                // The menu is chosen on each click, so it reflects the login state at that moment
                // rather than when the view was built.
                if(userData.CheckIfUserIsLoggedIn()) {
                	/* if the user is signed in then show signed in navigation */
                	popup.getMenuInflater().inflate(R.menu.main_logged_in, popup.getMenu());
                
                } else {
                	/* if not signed in then show the main menu */
                	popup.getMenuInflater().inflate(R.menu.main, popup.getMenu());
                }

                popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem item) {
                        // getOrder returns the item's orderInCategory. Both main and
                        // main_logged_in must give the matching items the orders 1 to 6, or clicks
                        // reach the wrong branch.
                        if(item.getOrder() == 1) {
                        	/* redirect the user to the main screen */
                        	Intent intent = new Intent(getActivity(), MainActivity.class);
                        	startActivity(intent);
                        }
                        
                        if(item.getOrder() == 2) {
                        	/* redirect the user to the information screen */
                        	Intent intent = new Intent(getActivity(), PageInfoHelpActivity.class);
                            startActivity(intent);
                        }
                        
                        // The logged-out menu can reach this item too, so it falls back to the
                        // sign-in dialog.
                        if(item.getOrder() == 3) {
                            if(userData.CheckIfUserIsLoggedIn()) {
                            	/* redirect the user to the category details section if signed in */
                            	Intent intent = new Intent(getActivity(), CategoryDetailActivity.class);
                            	startActivity(intent);
                            
                            } else {
                            	/* open the login window */
                            	login.show();
                            }
                        }
                        
                        if(item.getOrder() == 4) {
                        	/* redirect the user to the settings screen */
	                        Intent intent = new Intent(getActivity(), PageSettingsActivity.class);
	                        startActivity(intent);
                        }
                        
                        if(item.getOrder() == 5) {
                        	/* run the asychronous task to download all new file updates - see AppBackgroundTask at the bottom */
							AppBackgroundTask appTask = new AppBackgroundTask(getActivity());                
	                        appTask.execute();
                        }
                        
                        if(item.getOrder() == 6) {
                        	/* log the user out */
                            userData.LogoutUser();

                            /* redirect the user to the main screen */
                            Intent intent = new Intent(getActivity(), MainActivity.class);
                            startActivity(intent);
                            // Finishing after starting MainActivity keeps Back from returning to a
                            // screen that was built for the signed-out user.
                            getActivity().finish();
                        }
                        return true;
                    }
                });
                popup.show(); //showing popup menu
            }
        };
        
        /* adds an event listener to the drop down menu */
        dropDownMenu.setOnClickListener(listener);
        
        /* adds an event listener to the file updates counter */
        tvHeaderFileUpdate.setOnClickListener(new OnClickListener() {
        	
			@Override
			public void onClick(View v) {
				headerFragmentClickListener(v);
			}
        });
        
        if(isTablet) {
        	ImageView ivHeaderSearch = (ImageView)rootView.findViewById(R.id.ivHeaderSearch);
        	ivHeaderSearch.setOnClickListener(new OnClickListener()
        	  {
        		  public void onClick(View view)
        		  { 
        			  headerFragmentClickListener(view);
        		  }
        	  });
        	
        	ImageView ivHeaderBasket = (ImageView)rootView.findViewById(R.id.ivHeaderBasket);
        	ivHeaderBasket.setOnClickListener(new OnClickListener()
        	  {
        		  public void onClick(View view)
        		  { 
        			  headerFragmentClickListener(view);
        		  }
        	  });
        }
        
        return rootView;
    }
	
	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		/* check to see if user is logged in and if so show the logged in navigation menu */
		userData = new UserData(getActivity().getApplicationContext());	
		
		if(userData.CheckIfUserIsLoggedIn()) {
			inflater.inflate(R.menu.main_logged_in, menu);
			
		} else {
			inflater.inflate(R.menu.main, menu);
		}		
		
        super.onCreateOptionsMenu(menu, inflater);
    }
	
	/* handle clicks on all navigation elements on the header section of the page */
	public void headerFragmentClickListener(View view)
	{
		// findViewById matches the view itself as well as its descendants, so the clicked view is
		// identified by its own id. The checks run in order and the first match wins.
		if(view.findViewById(R.id.tvHeaderFileUpdate) != null) {
			networkData = new Networking(getActivity());
			
			if(!networkData.isOnline(getActivity())) {
				/* check to see if the users device has an internet connection, prompt them if they do not */
				new AlertDialog.Builder(getActivity())
					.setMessage("WI-FI connection is required to download updates")
					.setTitle("Warning")
					.setCancelable(true)
					.setNeutralButton("OK",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {
								dialog.cancel();
							}
						})
						.create().show();
			
			} else {
				/* run the asychronous task to download all new file updates - see AppBackgroundTask at the bottom */
				AppBackgroundTask appTask = new AppBackgroundTask(getActivity().getApplicationContext());                
                appTask.execute();
			}
		} else if(view.findViewById(R.id.ivHeaderSearch) != null) {
			/* redirect user to search */
			Intent intent = new Intent(getActivity().getApplicationContext(), SearchActivity.class);
			startActivity(intent);
			
		} else if(view.findViewById(R.id.ivHeaderBasket) != null) {
			/* redirect user to basket activity */
			Intent intent = new Intent(getActivity().getApplicationContext(), BasketActivity.class);
			startActivity(intent);
		}
	}
	
	public void onClick(View v) {
		/* not implemented, clicks are handled by headerFragmentClickListener */
	}
	
	/**
	 * Fragment has no onRestart callback, so this only runs when called directly. The header is
	 * replaced with a new instance, and addToBackStack means Back restores the old one.
	 */
	public void onRestart() {
		/* replace the header fragment and refresh the file updates counter */
		HeaderFragment fragment = new HeaderFragment();
		FragmentTransaction ft   = getFragmentManager().beginTransaction();
	    ft.replace(R.id.HeaderFragment, fragment);
	    ft.addToBackStack(null);
	    ft.commit();  
	    
	    /* populate user entity object from SharedPreferences data in UserData.GetUserSharedPreferences() */
	    userData = new UserData(getActivity().getApplicationContext());
		User user_shared_prefs = userData.GetUserSharedPreferences();
		
		/* check to see if user is logged in */
		if(userData.CheckIfUserIsLoggedIn())
		{
			/* if they are logged in then set the Player Id to the users Id */
			Player_Id = user_shared_prefs.getUserId();
		}
		
		/* get total file updates for the user */
		int total_file_updates = categoryData.GetTotalCategoryFileUpdates(Player_Id);
        
        /* set the TextView to contain the correct total and the correct status background, based on if new file updates are available */
        TextView tvHeaderFileUpdate = (TextView)getActivity().findViewById(R.id.tvHeaderFileUpdate);
        tvHeaderFileUpdate.setText(String.valueOf(total_file_updates));
        
        if(total_file_updates == 0) {
        	tvHeaderFileUpdate.setBackgroundResource(R.drawable.ic_top_nav_updates_grey);
		
		} else {
			tvHeaderFileUpdate.setBackgroundResource(R.drawable.ic_top_nav_updates_active);
		}
	}
	
	public void onResume() {
		/* refresh the file updates counter */
		super.onResume();
		
		 /* populate user entity object from SharedPreferences data in UserData.GetUserSharedPreferences() */
		userData = new UserData(getActivity().getApplicationContext());
		User user_shared_prefs = userData.GetUserSharedPreferences();
		
		/* check to see if user is logged in */
		if(userData.CheckIfUserIsLoggedIn())
		{
			Player_Id = user_shared_prefs.getUserId();
		}
		
		/* gets total file updaes */
		int total_file_updates = categoryData.GetTotalCategoryFileUpdates(Player_Id);
        
        /* set the TextView to contain the correct total and the correct status background, based on if new file updates are available */
        TextView tvHeaderFileUpdate = (TextView)getActivity().findViewById(R.id.tvHeaderFileUpdate);
        tvHeaderFileUpdate.setText(String.valueOf(total_file_updates));
        
        if(total_file_updates == 0) {
        	tvHeaderFileUpdate.setBackgroundResource(R.drawable.ic_top_nav_updates_grey);
		
		} else {
			tvHeaderFileUpdate.setBackgroundResource(R.drawable.ic_top_nav_updates_active);
		}
	}
	
	/**
	 * Downloads the file updates for the current user. While it runs, page touches are blocked and
	 * the screen is kept on, and afterwards the hosting activity is restarted.
	 */
	private class AppBackgroundTask extends AsyncTask<String, String, String> {
		
		private Context context;
		/**
		 * This shadows the fragment's Player_Id. It stays 0 unless a user is logged in when
		 * doInBackground runs.
		 */
		private int Player_Id = 0;
		
		public AppBackgroundTask(Context context) {
			this.context = context;
		}

		protected void onPreExecute() {
			/* disable click events on all page elements whilst the file updates are running
			 * screenKeepOn - stops the device screen from powering down until the task has finished */
			RelativeLayout disableTouchEvents = (RelativeLayout) getActivity().findViewById(R.id.disableTouchEvents);
			// The overlay must be visible, clickable and in front to absorb touches on the page
			// beneath it. onPostExecute undoes all three.
			disableTouchEvents.setVisibility(View.VISIBLE); 
			disableTouchEvents.setClickable(true);
			disableTouchEvents.bringToFront();
			
			TextView tvHeaderFileUpdate = (TextView)getActivity().findViewById(R.id.tvHeaderFileUpdate);
			tvHeaderFileUpdate.setVisibility(View.GONE);
			
			ProgressBar pbHeaderFileUpdateProgressBar = (ProgressBar) getActivity().findViewById(R.id.pbHeaderFileUpdateProgressBar);
			pbHeaderFileUpdateProgressBar.setVisibility(View.VISIBLE);
			// The flag only applies while the progress bar is visible, which is why onPostExecute
			// clears it before hiding the overlay.
			pbHeaderFileUpdateProgressBar.setKeepScreenOn(true);
		}

		protected String doInBackground(String... params) {
			/* make the following directories on the users device if they do not exist already
			 * create the category icon path */			
			publishProgress("Create folder paths...");
			
			// mkdir creates only the last path segment. That is enough here because getFilesDir()
			// already exists. Its result is not acted on.
			File dir_img = new File(getActivity().getFilesDir() + "/images");
    		
    		if(!dir_img.exists()) {
    			if(dir_img.mkdir())	{ }
    		}
    		
    		/* make the following directories on the users device if they do not exist already
			 * create the category files path */			
    		File dir_files = new File(getActivity().getFilesDir() + "/files");
    		
        	if(!dir_files.exists()) {
    			if(dir_files.mkdir())	{ }
    		}
        	
        	/* update the asynctask to show the user we are now attempting to download files */
			publishProgress("Download files...");
			
			/* create the FileDownloadData object */
			fileDownloadData = new FileDownloadData(context);
			
			/* build user entity object from SharedPreferences data */
			userData = new UserData(getActivity().getApplicationContext());
	    	
	    	/* check to see if user is signed in */
	    	if(userData.CheckIfUserIsLoggedIn()) {
	    		User user_shared_prefs = userData.GetUserSharedPreferences();
	    		Player_Id = user_shared_prefs.getUserId();
	    	}
	    	
	    	/* download the file updates for the user */
			fileDownloadData.getFileDownloadsFromXMLFeed(context, Player_Id);
	    	
			// onPostExecute does not read this value.
			return "complete";
		}

		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			
			TextView tvHeaderFileUpdate = (TextView)getActivity().findViewById(R.id.tvHeaderFileUpdate);
			tvHeaderFileUpdate.setVisibility(View.VISIBLE);
			
			ProgressBar pbHeaderFileUpdateProgressBar = (ProgressBar) getActivity().findViewById(R.id.pbHeaderFileUpdateProgressBar);
			pbHeaderFileUpdateProgressBar.setVisibility(View.GONE);	
			
			userData = new UserData(getActivity().getApplicationContext());
			User user_shared_prefs = userData.GetUserSharedPreferences();
			
			if(userData.CheckIfUserIsLoggedIn())
			{
				Player_Id = user_shared_prefs.getUserId();
			}
			
			/* Get Category Update Total */
			int total_file_updates = categoryData.GetTotalCategoryFileUpdates(Player_Id);
	        
	        tvHeaderFileUpdate.setText(String.valueOf(total_file_updates));
	        
	        if(total_file_updates == 0) {
	        	tvHeaderFileUpdate.setBackgroundResource(R.drawable.ic_top_nav_updates_grey);
			
			} else {
				tvHeaderFileUpdate.setBackgroundResource(R.drawable.ic_top_nav_updates_active);
			}
			
	        // The category list is only rebuilt when the current screen has a ListView with
	        // android.R.id.list.
	        if(getActivity().findViewById(android.R.id.list) != null) {        	
	        	categoryData = new CategoryData(context);        	        	
				List<Category> categories = categoryData.GetCategoryMenu(isTablet);			
				
				CategoryArrayAdapter adapter = new CategoryArrayAdapter(getActivity(), R.layout.activity_category_list, categories);			

	        	ListView listView = (ListView) getActivity().findViewById(android.R.id.list);  
	        	listView.setAdapter(adapter);
	        	adapter.notifyDataSetChanged();
	        }
	        
			// This is cleared before the restart below so the flag does not outlive the task.
			pbHeaderFileUpdateProgressBar.setKeepScreenOn(false);
			
			/* enable all touch events back on the page once the file downloads have been complete */
			RelativeLayout disableTouchEvents = (RelativeLayout) getActivity().findViewById(R.id.disableTouchEvents);
			disableTouchEvents.setVisibility(View.GONE); 
			disableTouchEvents.setClickable(false);
			
			/* restarts the activity */
			getActivity().finish();
			startActivity(getActivity().getIntent());
		}
		
		protected void onProgressUpdate(String... progress) {
		}
	}
	
	
	/* AsyncTask which checks the user login details online, or against the stored keychain when offline */
	private class CheckLoginBackgroundTask extends AsyncTask<String, Void, String> {
		protected void onPreExecute() {			
		}

		protected String doInBackground(String... params) {
			String Username = params[0];
			String Password = params[1];
			String returnStatus = "";
			
			Networking networkData = new Networking(getActivity().getApplicationContext());
			UserData userData = new UserData(getActivity().getApplicationContext());
			KeyChainData keyChainData = new KeyChainData(getActivity().getApplicationContext());
			
			boolean login_result;
			
			if(networkData.isOnline(getActivity().getApplicationContext())) {
				/* check the login details online */
				login_result = userData.checkUserLogin(Username, Password);		

				/* Check Keychain for the correct username and password entry */
				if(login_result && !keyChainData.GetKeyChainSharedPreferences(keyChainData.MD5(Username)).equals(keyChainData.MD5(Password))) {
					/* if no entry or an old password is found then save the new entry */
					keyChainData.SaveKeyChainSharedPreferences(keyChainData.MD5(Username), keyChainData.MD5(Password));
				}
			
			} else {
				// An offline match sets returnStatus directly and leaves login_result false. As a
				// result, the category download below only happens after an online login.
				login_result = false;
				String md5_password = "";

				// md5_password stays empty when the lookup returns an empty string, so the
				// comparison below only succeeds against a stored hash.
				if (!keyChainData.GetKeyChainSharedPreferences(keyChainData.MD5(Username)).equals("")) {
					md5_password = keyChainData.GetKeyChainSharedPreferences(keyChainData.MD5(Username));
				}

				if(md5_password.equals(keyChainData.MD5(Password))) {
					/* login successfully against the keychain exitry */
					returnStatus = "complete";		
						
					/* build user entity object */
					User user_details = userData.GetUserDetailsByUsername(Username);
						
					/* save login details in SharedPreferences so the user does not have to sign in when app is accessed */
					if (user_details != null) {
						userData.SaveUserSharedPreferences(user_details.getUserId(), user_details.getUserName(), user_details.getDealerId(), user_details.getDealerName(), user_details.getDdpdCode(), user_details.getLogin(), user_details.getLastLogin());
					}
				
				} else {
					/* could not find the user in the keychain store */
					returnStatus = "";
				}
			}

			if(login_result==true) {	
					/* login succeeded online */
					returnStatus = "complete";	
					
					/* create user object from SharedPreferences data field */
					User user_shared_prefs = userData.GetUserSharedPreferences();
					
					/* download the categories for the logged in user from the XML feed */
					CategoryData categoryData = new CategoryData(getActivity().getApplicationContext());
					categoryData.getCategoriesFromXMLFeed(getActivity().getApplicationContext(), user_shared_prefs.getUserId());
			}

			// Only "" (failure) and "complete" are returned, and onPostExecute handles exactly
			// those two values.
			return returnStatus;
		}

		protected void onPostExecute(String result) {
			/* if the login is successful reload the page so the categories grid is updated with the permission set */
			if(result.equals(""))
			{
				new AlertDialog.Builder(getActivity())
					.setMessage("Your login details could not be authenticated, please re-enter your username and password. If this is the first time you have logged in, please ensure you have an internet connection so your account can be verified.")
					.setTitle("Invalid Login")
					.setCancelable(true)
					.setNeutralButton("OK",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {
								dialog.cancel();
							}
						})
						.create().show();
			}
			else if(result.equals("complete"))
			{
				/* login has passed, load the values from UserData.GetUserSharedPreferences() */
				userData = new UserData(getActivity().getApplicationContext());
				User user_shared_prefs = userData.GetUserSharedPreferences();
				
				/* check to see if user is logged in */
				if(userData.CheckIfUserIsLoggedIn())
				{
					/* if they are logged in then set the Player Id to the users Id */
					Player_Id = user_shared_prefs.getUserId();
				}
				
				/* gets the file download update count using the new user id and updates the total */
				int total_file_updates = categoryData.GetTotalCategoryFileUpdates(Player_Id);
		        
		        TextView tvHeaderFileUpdate = (TextView)getActivity().findViewById(R.id.tvHeaderFileUpdate);
		        tvHeaderFileUpdate.setText(String.valueOf(total_file_updates));
		        
		        if(total_file_updates == 0) {
		        	tvHeaderFileUpdate.setBackgroundResource(R.drawable.ic_top_nav_updates_grey);
				
				} else {
					tvHeaderFileUpdate.setBackgroundResource(R.drawable.ic_top_nav_updates_active);
				}
				
		        /* Refresh Categories Grid - set the Menu List Array Adapter so it includes the latest permission items */
		        if(getActivity().findViewById(android.R.id.list) != null) {  
		        	categoryData = new CategoryData(getActivity().getApplicationContext());
					List<Category> categories = categoryData.GetCategoryMenu(isTablet);
					
					/* import the generated menu Categories List in to the Custom Menu List Array Adapter - see CategoryArrayAdapter */
					CategoryArrayAdapter adapter = new CategoryArrayAdapter(getActivity(), R.layout.activity_category_list, categories);			
					
					/* Refresh Categories Grid - set the Menu List Array Adapter so it includes the latest permission items */
		        	ListView listView = (ListView) getActivity().findViewById(android.R.id.list);  
		        	listView.setAdapter(adapter);
		            adapter.notifyDataSetChanged();
		        }
		        
		        /* redirect the user to the category details screen */
				Intent myIntent = new Intent(getActivity().getApplicationContext(), CategoryDetailActivity.class);
				startActivity(myIntent);
			}
		}
	}
}
