/*
 * Hosts a stack of category detail fragments and handles taps on their file rows: opening a file
 * or link, showing a file's description, and adding it to the basket or favourites. Each handler
 * reads the model object stored as a tag on the tapped view under a view id. Where it needs the
 * full record, it looks it up through FileDownloadData, then writes through the matching data
 * class. Picking a subcategory replaces the fragment in detailContainer and pushes the old one
 * onto the back stack, which the back handler pops. After a favourite change, the fragment is
 * detached and reattached so it rebuilds its views.
 */
package uk.co.dorraren.mydaf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.Window;

import java.io.File;
import java.io.IOException;

import uk.co.dorraren.mydaf.data.FileBasketData;
import uk.co.dorraren.mydaf.data.FileDownloadData;
import uk.co.dorraren.mydaf.data.FileFavouriteData;
import uk.co.dorraren.mydaf.data.FileViewData;
import uk.co.dorraren.mydaf.helper.FileOpener;
import uk.co.dorraren.mydaf.model.Category;
import uk.co.dorraren.mydaf.model.Favourite;
import uk.co.dorraren.mydaf.model.FileCategory;
import uk.co.dorraren.mydaf.model.FileDownload;
import uk.co.dorraren.mydaf.model.FileView;

public class CategoryDetailActivity extends Activity implements View.OnClickListener {

	/**
	 * Set once in onCreate from whether the inflated layout contains containerTablet; it chooses
	 * which screen orientation is locked.
	 */
	private boolean isTablet = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestFeature must run before setContentView or Android throws; requesting the bar
		// makes getActionBar return a bar that can then be hidden.
		getWindow().requestFeature(Window.FEATURE_ACTION_BAR);
		getActionBar().hide();
		// No transition animation when the activity starts
		overridePendingTransition(0, 0);

		setContentView(R.layout.activity_category_detail);

		// The tablet layout is recognised by containing containerTablet; the phone layout lacks
		// it, so findViewById returns null there.
		if (findViewById(R.id.containerTablet) != null) {
			isTablet = true;
		}

		if(isTablet) {
			super.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		} else {
			super.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}

		// Only on a fresh start: after recreation the fragment manager restores the existing
		// fragment, and adding another would stack a duplicate in detailContainer.
		if(savedInstanceState == null) {
			CategoryDetailFragment fragment = new CategoryDetailFragment();
			// The bundle from the launching intent, under CATEGORY_BUNDLE, becomes the first
			// fragment's arguments.
			Bundle b = getIntent().getBundleExtra("CATEGORY_BUNDLE");
			fragment.setArguments(b);
			getFragmentManager()
				 .beginTransaction()
				 .add(R.id.detailContainer, fragment)
				 .commit();
		}
	}

	@Override
	public void onClick(View v) {
	}

	public void selectCategory(View v) {
		// The row must set its Category as a tag keyed by the thumbnail view id; without it the
		// cast yields null and getCategoryId throws.
		Category category_details = (Category)v.getTag(R.id.ivSubCategoryThumb);
		System.out.println(" selectCategory Id " + category_details.getCategoryId());
		Bundle b = category_details.toBundle();
		CategoryDetailFragment fragment = new CategoryDetailFragment();
		fragment.setArguments(b);
		FragmentTransaction ft = getFragmentManager().beginTransaction();
		ft.replace(R.id.detailContainer, fragment);
		// Adding to the back stack lets the back handler return to the previous category, one
		// level per subcategory tapped.
		ft.addToBackStack(null);
		ft.commit();
	}

	/**
	 * These data helpers are rebuilt on each tap, so the fields only hold the latest instance and
	 * no handler relies on an earlier one.
	 */
	FileDownloadData fileDownloadData;
	FileViewData fileViewData;
	FileBasketData fileBasketData;
	FileFavouriteData fileFavouriteData;
	FileOpener fileOpener;
	
	public void openFile(View v) {
		// The FileView tag supplies the ids and timestamp to record, while the stored record
		// decides how the file is opened.
		FileView f = (FileView)v.getTag(R.id.ivFileThumb);

        //Open file
        fileDownloadData = new FileDownloadData(this);
        // The lookup gives a FileDownload with no fields set when no details are stored for the id,
        // for example a file that a sync has removed since the screen was drawn.
        FileDownload fileDetailsFull = fileDownloadData.GetFileDownloadDetails(f.getFileId());
        //To Insert File View
        if(fileDetailsFull.getFileId() != 0) {
            // A view is logged only for files still in the store, using the category, player and
            // time from the tapped row.
            fileViewData = new FileViewData(this);
            fileViewData.SaveFileView(f.getFileId(), f.getCategoryId(),f.getPlayerId(),f.getDateTime());
        }

        // Downloaded files live in a subfolder named files under the app's private files
        // directory, named by their stored file name.
        File filePath = new File(getFilesDir(), "files");
        File fileToOpen = new File(filePath, String.valueOf(fileDetailsFull.getFileFilename()));
		if("7".equals(fileDetailsFull.getFileType()) && !(fileDetailsFull.getFileFilename().equals(""))&& fileDetailsFull.getFileFilename()!= null)
		{
			// Type 7 entries hold a link; open the file name as a URL
			if((!fileDetailsFull.getFileType().startsWith("http://")) && (!fileDetailsFull.getFileFilename().startsWith("https://")))
				fileDetailsFull.setFileFilename("" + fileDetailsFull.getFileFilename());

			// ACTION_VIEW hands the URL to whichever installed app handles it, such as a browser.
			startActivity(new Intent(Intent.ACTION_VIEW,
					Uri.parse(fileDetailsFull.getFileFilename())));
		}
		else {
			fileOpener = new FileOpener();
			try {
				// A missing local copy shows an alert instead of failing; an IOException from the
				// opener is only printed.
				if (fileToOpen.exists()) {
					// Open File
					 System.out.println("OPEN_FILE"+ fileToOpen);
					FileOpener.openFile(this, fileToOpen);
				} else {
					AlertDialog.Builder builder = new AlertDialog.Builder(this);
					String alertMsg = "The file could not be found on this device.";
					builder.setMessage(alertMsg)
							.setTitle("Cannot open file!")
							.setCancelable(true)
							.setNeutralButton("OK", new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int id) {
								}
							})
							.create()
							.show();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}

		}
	}

    //To display file info of the file
    public void openFileInfo(View v) {
        // Only the id is taken from the tag; the description shown comes from the stored record.
        FileDownload f = (FileDownload)v.getTag(R.id.ivFileInfo);

        //get file info Details to display
        fileDownloadData = new FileDownloadData(this);

        FileDownload fileDetailsFull = fileDownloadData.GetFileDownloadDetails(f.getFileId());

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        // The dialog shows the looked-up description, so an id with no stored details shows none.
        builder.setMessage(fileDetailsFull.getDescription())
                .setTitle("File Info")
                .setCancelable(true)
                .setNeutralButton("OK", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                    }
                })
                .create()
                .show();
    }

	//To Add Download file to basket
	public void addDownloadFileToBasket(View v){
		// The lookup gives a FileDownload with no fields set when no details are stored for the id.
		// The check inside the OK handler only guards the insert.
		FileCategory f = (FileCategory)v.getTag(R.id.ivFileAddBasket);
		fileDownloadData = new FileDownloadData(this);
		FileDownload fileDetailsFull = fileDownloadData.GetFileDownloadDetails(f.getFileId());

		// Alert message to confirm file added to basket
		final AlertDialog.Builder builderSuccess = new AlertDialog.Builder(this);
			builderSuccess.setMessage("This file has been successfully been added to your basket")
				.setTitle("Success")
				.setCancelable(true)
				.setNeutralButton("OK", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
					}
				})
				.create();

		final AlertDialog.Builder builder = new AlertDialog.Builder(this);
			// The prompt names the file from the stored record, not from the tapped row.
			String alertBasketMsg = "Are you sure you want to add '" + fileDetailsFull.getFileName() + "' to your basket?";
			builder.setMessage(alertBasketMsg)
			.setTitle("Add to my basket")
			.setCancelable(true)
			.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int id) {
				}
			})
			.setNeutralButton("OK", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int id) {
					// A zero id means no stored record, so nothing is inserted and no success
					// dialog appears.
					if (fileDetailsFull.getFileId() != 0) {
						fileBasketData = new FileBasketData(getApplicationContext());
						// Only a positive return counts as success; zero or a negative value
						// leaves the user without a confirmation.
						if(fileBasketData.SaveFilesToBasket(f.getFileId(), f.getCategoryId()) > 0)
							builderSuccess.show();
					}
				}
			})
			.create()
			.show();
	}

	//To Add Download file to favourites
	public void addDownloadFileToFavourites(View v){
		Favourite f = (Favourite)v.getTag(R.id.ivFileAddFavourite);

		if (f != null) {
			fileFavouriteData = new FileFavouriteData(this);

			// Saved straight away with no confirmation prompt, unlike removal, which asks first.
			long insertId = fileFavouriteData.SaveFilesToFavourites(f.getFileId(), f.getCategoryId(), f.getPlayerId(), f.getDateTime());
			System.out.println("insertId : " + insertId);

			// Detaching and attaching in one transaction destroys and recreates the fragment's
			// view, so the list redraws with the new favourite state.
			Fragment fragment = getFragmentManager().findFragmentById(R.id.detailContainer);
			if(fragment instanceof CategoryDetailFragment) {

				FragmentTransaction ft = getFragmentManager().beginTransaction();
				ft.detach(fragment);
				ft.attach(fragment);
				ft.commit();
			}
		}

		System.out.println("Favourite Added ! File Id : " + f);
	}
	//To remove download file from favourites
	public void removeDownloadFileFromFavourites(View v){
		Favourite f = (Favourite)v.getTag(R.id.ivFileRemoveFavourite);
		fileDownloadData = new FileDownloadData(this);
		// This lookup only supplies the file name for the prompt; the removal itself uses the ids
		// from the tag.
		FileDownload fileDetailsFull = fileDownloadData.GetFileDownloadDetails(f.getFileId());

		// Alert message to confirm file remove from favourite
		final AlertDialog.Builder builder = new AlertDialog.Builder(this);
		String alertBasketMsg = "Are you sure you want to remove '" + fileDetailsFull.getFileName() + "' from your favourites list?";
		builder.setMessage(alertBasketMsg)
				.setTitle("Remove Favourite")
				.setCancelable(true)
				.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
					}
				})
				.setNeutralButton("OK", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						if (f!= null) {
							fileFavouriteData = new FileFavouriteData(getApplicationContext());
							// Removal matches on file, category and player ids together; the
							// returned count is only printed.
							long removeId = fileFavouriteData.RemoveFilesFromFavourites(f.getFileId(), f.getCategoryId(), f.getPlayerId());
							System.out.println("removeId : " + removeId);
							// Same redraw as after adding a favourite, so the row drops its
							// favourite state.
							Fragment fragment = getFragmentManager().findFragmentById(R.id.detailContainer);
                        if (fragment instanceof CategoryDetailFragment) {
                            FragmentTransaction ft = getFragmentManager().beginTransaction();
                            ft.detach(fragment);
                            ft.attach(fragment);
                            ft.commit();
                        }
                    }
                }
            })
            .create()
            .show();
}
	//To respond the back button press
	public void onBackPressed(View v)
	{
		// Pops one subcategory level while any remain; at the first level it falls back to the
		// activity's normal back behaviour, which finishes it.
		FragmentManager fm = getFragmentManager();
		if(fm.getBackStackEntryCount() > 0)
			fm.popBackStack();
		else
			super.onBackPressed();
	}
}
