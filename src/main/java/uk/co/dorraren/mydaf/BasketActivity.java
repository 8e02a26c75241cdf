/*
 * Shows the files in the user's basket as a list and lets the user email them to a recipient.
 * onCreate detects a tablet or phone layout, then fills the list through BasketArrayAdapter from
 * the stored basket. sendEmail checks the recipient's name and address and that the basket is not
 * empty, then starts SendEmailBackgroundTask. That task records the email and one item per basket
 * file, calls AppStatsData.SendEmails when online, and on completion reports the result, clears
 * the basket and rebuilds the list. removeFileFromBasket reads the Basket tag that the adapter set
 * on each row's remove icon, deletes that entry and rebuilds the list the same way.
 */
package uk.co.dorraren.mydaf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.FragmentManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.ActivityInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.util.List;
import java.util.regex.Pattern;

import uk.co.dorraren.mydaf.data.AppStatsData;
import uk.co.dorraren.mydaf.data.EmailData;
import uk.co.dorraren.mydaf.data.FileBasketData;
import uk.co.dorraren.mydaf.data.FileDownloadData;
import uk.co.dorraren.mydaf.data.UserData;
import uk.co.dorraren.mydaf.helper.Networking;
import uk.co.dorraren.mydaf.helper.Taskbar;
import uk.co.dorraren.mydaf.model.Basket;
import uk.co.dorraren.mydaf.model.Email;
import uk.co.dorraren.mydaf.model.FileDownload;
import uk.co.dorraren.mydaf.model.User;

public class BasketActivity  extends Activity {
	
	/**
	 * Set once in onCreate from the inflated layout; it picks the screen orientation and decides
	 * whether the list gets a header row.
	 */
	private boolean isTablet = false;
	/**
	 * Replaced by a new instance each time the basket is listed; onPostExecute reads whichever
	 * instance doInBackground assigned last.
	 */
	FileDownloadData fileDownloadData;
	FileBasketData fileBasketData;
	Taskbar taskbar;
	
	/**
	 * These fields are assigned inside SendEmailBackgroundTask on its worker thread, so each holds
	 * only the most recent instance created there.
	 */
	UserData userData;
	EmailData emailData;
	AppStatsData appStatsData;
	Networking networkData;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestFeature must run before setContentView or Android throws; requesting the action
		// bar here is what lets getActionBar return a bar to hide.
		getWindow().requestFeature(Window.FEATURE_ACTION_BAR); 
		getActionBar().hide();
		// Zero resources for both animations make the activity appear with no transition.
		overridePendingTransition(0, 0);
		setContentView(R.layout.activity_basket);
		
		
		
		// Only the tablet layout contains containerTablet, so its presence is the tablet test.
		if (findViewById(R.id.containerTablet) != null)
	    	this.isTablet = true;
	    
		if (this.isTablet) {
	    	super.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
	    } else {
	    	super.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
	    	// The phone taskbar has every icon reset first, then only the basket icon marked
	    	// active.
	    	if (findViewById(R.id.containerPhone) != null) {
				// Set object to be the taskbar illustration
		    	FrameLayout view = (FrameLayout) findViewById(R.id.containerPhone);
				this.taskbar = new Taskbar();
				// Unset all items in the taskbar
				this.taskbar.unsetActiveTaskbarIcons(view);
				// Set correct active icon
				if (view.findViewById(R.id.ivTaskBarBasket) != null) {
					ImageView iv = (ImageView) view.findViewById(R.id.ivTaskBarBasket);
					iv.setImageResource(R.drawable.ic_taskbar_basket_active);
				}
			}
	    }
		
		TextView headerWelcome = (TextView) findViewById(R.id.tvHeaderWelcome);
		headerWelcome.setText(R.string.header_your_basket);
		
		ListView basketFileListView = (ListView) findViewById(R.id.basketFileListView);
		fileDownloadData 		= new FileDownloadData(this);
		List<FileDownload> basket_files = fileDownloadData.ListFilesInBasket();
		BasketArrayAdapter adapter = new BasketArrayAdapter(getBaseContext(),R.layout.activity_basket_file_list, basket_files);
		
		// The header row is phone-only and is added before setAdapter, which older ListView
		// versions require for header views.
		if (!this.isTablet) {
			LayoutInflater inflater 				= LayoutInflater.from(this);
			View basketFileListView_header 	= inflater.inflate(R.layout.activity_basket_file_list_header_phone, null);  
			basketFileListView.addHeaderView(basketFileListView_header);
		}
		
		adapter.notifyDataSetChanged();
		basketFileListView.invalidateViews();
		basketFileListView.setAdapter(adapter);
	}
	
	/**
	 * Hides the keyboard first so the dialogs are not covered. Checks run in order: both fields
	 * filled, then a valid address, then a non-empty basket, and each failure shows its own error
	 * dialog. For example, name "Ann" with email "ann@" passes the first check but fails
	 * validateEmail.
	 */
	public void sendEmail(View v) {
		
		InputMethodManager imm = (InputMethodManager)getSystemService(
			      Context.INPUT_METHOD_SERVICE);
		// getCurrentFocus returns null when no view has focus, and hiding the keyboard needs a
		// focused view's window token.
		View focused = getCurrentFocus();
		if (focused != null) {
			imm.hideSoftInputFromWindow(focused.getWindowToken(), 0);
		}
		
		EditText recipientName = (EditText) findViewById(R.id.recipientName);
		EditText recipientEmail = (EditText) findViewById(R.id.recipientEmail);
		
		String Name = recipientName.getText().toString();
		String Email = recipientEmail.getText().toString();
		
		if (Name.length() != 0 && Email.length() != 0) {
			if (validateEmail(Email)) {
				this.fileDownloadData 		= new FileDownloadData(this);
				// The basket is re-read at click time so an entry removed since onCreate is taken
				// into account.
				List<FileDownload> basket_files = this.fileDownloadData.ListFilesInBasket();
				if (basket_files.size() > 0) {
					SendEmailBackgroundTask sendEmailTask = new SendEmailBackgroundTask(getApplicationContext());
					// Parameter order matters: doInBackground reads the name from params[0] and
					// the address from params[1]. The fields are cleared as soon as the task
					// starts, without waiting for it to finish.
					sendEmailTask.execute(Name,Email);
					recipientName.setText("");
					recipientEmail.setText("");
				} else {
					// The OK listener is empty; the button and cancelling both just dismiss the
					// dialog.
					AlertDialog dialog = new AlertDialog.Builder(this)
									    	.setMessage("There are no items in your basket to send")
									    	.setTitle("Error")
									    	.setCancelable(true)
									    	.setNeutralButton("OK",
									    		new DialogInterface.OnClickListener() {
									    			public void onClick(DialogInterface dialog, int id) {
									    		}
									    	})
									    .create();
					dialog.show();
				}
			} else {
				AlertDialog dialog = new AlertDialog.Builder(this)
								    	.setMessage("Please enter a valid email address")
								    	.setTitle("Error")
								    	.setCancelable(true)
								    	.setNeutralButton("OK",
								    		new DialogInterface.OnClickListener() {
								    			public void onClick(DialogInterface dialog, int id) {
								    		}
								    	})
								    .create();
				dialog.show();
			}
		} else {
			AlertDialog dialog = new AlertDialog.Builder(this)
							    	.setMessage("Please enter the recipient's name and email address")
							    	.setTitle("Error")
							    	.setCancelable(true)
							    	.setNeutralButton("OK",
							    		new DialogInterface.OnClickListener() {
							    			public void onClick(DialogInterface dialog, int id) {
							    		}
							    	})
							    .create();
			dialog.show();
		}
	}
	
	private class SendEmailBackgroundTask extends AsyncTask<String,Void,String> {
		private Context context;
		public SendEmailBackgroundTask(Context context) {
			this.context = context;
		}
		
		@Override
		protected void onPreExecute() {
		}
		
		@Override
		protected String doInBackground(String... params) {
			
			emailData	 	= new EmailData(getApplicationContext());
			int Player_Id 	= 0;
			
			userData 			= new UserData(getApplicationContext());
			User user_shared_prefs = userData.GetUserSharedPreferences();
			
			if (userData.CheckIfUserIsLoggedIn()) {
				Player_Id = user_shared_prefs.getUserId();
			}
			
			String Recipient_Name  = params[0];
			String Recipient_Email = params[1];
			Email email_details 	= emailData.GetNextEmailId();
			// This id links the email row saved next with each item row saved for the basket
			// files.
			int Email_Id 			= 	email_details.getEmailId();
			
			// write email detail to db
			emailData.SaveEmail(Email_Id,Player_Id,Recipient_Name,Recipient_Email);
			
			fileDownloadData 		= new FileDownloadData(getApplicationContext());
			List<FileDownload> basket_files = fileDownloadData.ListFilesInBasket();

			if (basket_files.size() > 0) {
				for (FileDownload b_f : basket_files) {
					emailData.SaveEmailItems(Email_Id, b_f.getFileId(), b_f.getCategoryId());
				}
			}
			
			networkData 	= new Networking(getApplicationContext());
			// Only when online is sending attempted now; otherwise the saved rows are left in
			// storage.
			if (networkData.isOnline(getApplicationContext())) {
				appStatsData 	= new AppStatsData(getApplicationContext());
		        appStatsData.SendEmails();
			}
			 
			return "complete";
		}

		@Override
		protected void onPostExecute(String result) {
			networkData 	= new Networking(getApplicationContext());
			if (networkData.isOnline(getApplicationContext())) {
				AlertDialog dialog = new AlertDialog.Builder(BasketActivity.this)
						    	.setMessage("Your basket has been sent to the email address provided.")
						    	.setTitle("Success")
						    	.setCancelable(true)
						    	.setNeutralButton("OK",
						    		new DialogInterface.OnClickListener() {
						    			public void onClick(DialogInterface dialog, int id) {
						    		}
						    	})
						    .create();
				dialog.show();
			} else {
				AlertDialog dialog = new AlertDialog.Builder(BasketActivity.this)
						    	.setMessage("Your basket has been queued and will be sent when an internet connection is available.")
						    	.setTitle("Success")
						    	.setCancelable(true)
						    	.setNeutralButton("OK",
						    		new DialogInterface.OnClickListener() {
						    			public void onClick(DialogInterface dialog, int id) {
						    		}
						    	})
						    .create();
				dialog.show();
			}
			
			fileBasketData = new FileBasketData(getApplicationContext());
			fileBasketData.ClearBasket();
			ListView basketFileListView 	= (ListView) findViewById(R.id.basketFileListView);
			// The list is read after ClearBasket, so the rebuilt adapter shows the basket as it is
			// after clearing.
			List<FileDownload> basket_files = fileDownloadData.ListFilesInBasket();
			BasketArrayAdapter adapter = new BasketArrayAdapter(getBaseContext(),R.layout.activity_basket_file_list, basket_files);
			adapter.notifyDataSetChanged();
			basketFileListView.invalidateViews();
			basketFileListView.setAdapter(adapter);
		}
	}
	
	/**
	 * v is a row's remove icon; BasketArrayAdapter stored a Basket on it under the key
	 * R.id.ivFileRemove. The entry is removed by its file id and category id pair, then the list
	 * is rebuilt from a fresh read.
	 */
	public void removeFileFromBasket(View v) {
		Basket b = (Basket) v.getTag(R.id.ivFileRemove);
		fileBasketData = new FileBasketData(getApplicationContext());
		fileBasketData.RemoveFileFromBasket(b.getFileId(), b.getCategoryId());
		ListView basketFileListView 	= (ListView) findViewById(R.id.basketFileListView);
		fileDownloadData 		= new FileDownloadData(this);
		List<FileDownload> basket_files = fileDownloadData.ListFilesInBasket();
		BasketArrayAdapter adapter = new BasketArrayAdapter(getBaseContext(),R.layout.activity_basket_file_list, basket_files);
		adapter.notifyDataSetChanged();
		basketFileListView.invalidateViews();
		basketFileListView.setAdapter(adapter);
	}
	
	/**
	 * An overload taking a View, so it serves as a click handler rather than overriding the system
	 * back key. It pops the fragment back stack if it has entries, otherwise it does the default
	 * back action.
	 */
	public void onBackPressed(View v) {
		FragmentManager fm = getFragmentManager();
		// Check if we may portion the back stack
		if (fm.getBackStackEntryCount() > 0) {
			// Remove the last entry on the back stack
			fm.popBackStack();
		} else {
			// Fall back to the default back handling
			super.onBackPressed();
		}
	}
	
	private boolean validateEmail(String email) {
	    final Pattern EMAIL_ADDRESS_PATTERN = Patterns.EMAIL_ADDRESS;
	    return  EMAIL_ADDRESS_PATTERN.matcher(email).matches();
	}
}
