/*
 * Builds the scrollable detail screen for one category, or for the top level when the arguments
 * carry no "categoryId". onCreate fixes the category; onCreateView then queries the data classes
 * with the logged-in user's id (0 when nobody is logged in), a timestamp string and a tablet flag.
 * It stacks inflated sections into detailContainer in this order: a favourites strip if the user
 * has any, one section per parent category with its sub-category tiles and files, and a closing
 * section for files held directly in the current category. Views in each row have their ids
 * replaced by file or category ids and carry model objects as tags keyed by their layout ids.
 */
package uk.co.dorraren.mydaf;

import android.app.Fragment;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import uk.co.dorraren.mydaf.data.CategoryData;
import uk.co.dorraren.mydaf.data.FileDownloadData;
import uk.co.dorraren.mydaf.data.UserData;
import uk.co.dorraren.mydaf.model.Category;
import uk.co.dorraren.mydaf.model.Favourite;
import uk.co.dorraren.mydaf.model.FileCategory;
import uk.co.dorraren.mydaf.model.FileDownload;
import uk.co.dorraren.mydaf.model.FileView;
import uk.co.dorraren.mydaf.model.User;

public class CategoryDetailFragment extends Fragment{
	
    /**
     * Assigned in onCreate in both branches, either from the arguments Bundle or as an empty
     * category with id 0; onCreateView tests for id 0 to decide that it is building the top level.
     */
    Category category;
    /**
     * Created again on each onCreateView from the application context, and supplies both the login
     * state and the stored user.
     */
    UserData userData;
    Context context;
    /**
     * Running number of parent-category sections built in the current onCreateView; it is reset to
     * 0 there and used as the id of each section's heading.
     */
    private int count;
    /**
     * Becomes true once the activity layout contains containerTablet, is not set back to false
     * here, and is passed to the category queries.
     */
    private boolean isTablet = false;
    /**
     * Replaced at the favourites step and again for every parent section, so the closing section's
     * queries use whichever instance was assigned last.
     */
    FileDownloadData fileDownloadData;

    CategoryData categoryData;

	 @Override
	 public void onCreate(Bundle savedInstanceState) {
	 	super.onCreate(savedInstanceState);

         // get the arguments passed to the fragment
         Bundle b = getArguments();
         // check whether an argument corresponding to the category id was passed
         if (b != null && b.containsKey("categoryId")) {
             // instantiate a new category based on the intent arguments
             category = new Category(b);
         }
         else {
             // instantiate a new, empty category
             category = new Category(null);
             // set the category id to zero to signify the top-level
             category.setCategoryId(0);
         }
         System.out.println(" CategoryDetailFragment category.getCategoryId() "+category.getCategoryId());

				 	        
	}
	 
	        
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        
        // Stays 0 when nobody is logged in, so every query and every Favourite or FileView tag
        // below is then built with player id 0.
        int Player_Id = 0;
        //shared preferences
        userData = new UserData(getActivity().getApplicationContext());
        // Read before the login check, but its user id and name are only used when
        // CheckIfUserIsLoggedIn is true.
        User user_shared_prefs = userData.GetUserSharedPreferences();
        if(userData.CheckIfUserIsLoggedIn()){
        	Player_Id = user_shared_prefs.getUserId();
        }

        // Inflated with attachToRoot false because the fragment framework adds the returned view
        // to container itself.
        View view = inflater.inflate(R.layout.category_detail_fragment, container, false);
        // This local shadows the context field, so everything below uses the application context.
        Context context = getActivity().getApplicationContext();

        if (category != null) {
            // The notice appears when either update count is positive; otherwise tvInfoMessage
            // keeps the visibility set in the layout.
            if((category.getTotalNoOfUpdates() > 0) || (category.getNoFileUpdates() > 0)){
                System.out.println(" CategoryDetailFragment getTotalNoOfUpdates "+category.getTotalNoOfUpdates());
                TextView tvInfoMessage = (TextView)view.findViewById(R.id.tvInfoMessage);
                tvInfoMessage.setVisibility(View.VISIBLE);
                tvInfoMessage.setText("There are files waiting to be downloaded. Please click on 'Update'. ");
            }

            //Get current date
            Date date = new Date();
            // A single timestamp, taken once, is shared by every query and every tag built in this
            // pass; the fixed UK locale keeps the year-month-day, 24-hour pattern independent of
            // the device locale.
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.UK);
            String currentDateTime = sdf.format(date);

            TextView tvName = (TextView) view.findViewById(R.id.tvCategoryName);
            Typeface tf = Typeface.createFromAsset(context.getAssets(),
                    "fonts/HelveticaNeueLTStd-Cn.otf");
            tvName.setTypeface(tf, Typeface.BOLD);
            tvName.setText("");
            tvName.setText(category.getCategoryName());
           //Only change text when it is top level
            if(category.getCategoryId() == 0){
			   	 if(userData.CheckIfUserIsLoggedIn()){
		               TextView tv = (TextView)getActivity().findViewById(R.id.tvHeaderWelcome);
		               tv.setText("");
		               tv.setText("Welcome " + user_shared_prefs.getUserName());
	               }
            }
	        // Every section below is appended here in order: favourites, then one per parent
	        // category, then the current category's own files.
	        LinearLayout lL=(LinearLayout) view.findViewById(R.id.detailContainer);
            
 			// The tablet decision is made before the category queries below, which receive
 			// isTablet.
 			if(getActivity().findViewById(R.id.containerTablet)!=null){
 				//set is_tablet to true for tablets
 				isTablet = true;

 			}
            fileDownloadData = new FileDownloadData(context);
            // When this list is empty no favourites section is added at all.
            List<FileDownload> favFiles = fileDownloadData.ListFavouritedFiles(Player_Id, currentDateTime);
            if(favFiles.size() > 0) {

                View row = inflater.inflate(R.layout.activity_sub_category_list_fav, container, false);
                lL.addView(row);
                // Every inflated section contains a view with the same layout id, so
                // view.findViewById returns the first one still carrying that id. Renaming it to
                // the category id right after the lookup means the next lookup for that layout id
                // reaches the newly added section instead of an older one; the container is then
                // fetched again by its new id.
                LinearLayout catFavouritesRow = (LinearLayout) view.findViewById(R.id.catFavouritesRow);
                catFavouritesRow.setId(category.getCategoryId());
                LinearLayout f_r = (LinearLayout) catFavouritesRow.findViewById(category.getCategoryId());

                for(FileDownload f: favFiles){
                    View catFavFileRow = inflater.inflate(R.layout.activity_sub_category_list_file_fav, container, false);
                    f_r.addView(catFavFileRow);

                    TextView tvFileDetailsRow = (TextView) catFavFileRow.findViewById(R.id.tvFileFilename);

                    // The view id is replaced by the file id, and several views in the same row
                    // end up sharing that id.
                    tvFileDetailsRow.setId(f.getFileId());
                    tvFileDetailsRow.setText(f.getFileName());
                    tvFileDetailsRow.setPadding(10,10,10,10);

                    // A thumbnail is made only when an image filename is set;
                    // BitmapFactory.decodeFile returns null for a missing or undecodable file,
                    // which leaves the ImageView empty.
                    if((f.getImageFilename() != null) && (!f.getImageFilename().equals(""))){
                        FileView fileView = new FileView();
                        fileView.setFileId(f.getFileId());
                        // Uses the file's own category id, whereas the sections below stamp the id
                        // of the section's category.
                        fileView.setCategoryId(f.getCategoryId());
                        fileView.setPlayerId(Player_Id);
                        fileView.setDateTime(currentDateTime);

                        Bitmap bitmap = BitmapFactory.decodeFile(String.valueOf(new File(context.getFilesDir()+
                                "/images/"+f.getImageFilename())));
                        ImageView ivFileThumb = (ImageView) catFavFileRow.findViewById(R.id.ivFileThumb);
                        ivFileThumb.setId(f.getFileId());
                        // The tag is stored under the layout id as its key, so it can still be
                        // read after the view's own id has been replaced.
                        ivFileThumb.setTag(R.id.ivFileThumb, fileView);

                        ivFileThumb.setImageBitmap(bitmap);
                    }

                    // Built for every favourite row, with or without an image, and attached to the
                    // remove icon.
                    Favourite favourite = new Favourite();
                    favourite.setFileId(f.getFileId());
                    favourite.setCategoryId(f.getCategoryId());
                    favourite.setPlayerId(Player_Id);
                    favourite.setDateTime(currentDateTime);

                    //Remove favourite icon
                    ImageView ivFileRemoveFavourite = (ImageView) catFavFileRow.findViewById(R.id.ivFileRemoveFavourite);
                    ivFileRemoveFavourite.setId(f.getFileId());
                    ivFileRemoveFavourite.setTag(R.id.ivFileRemoveFavourite, favourite);

                }
            }


            categoryData = new CategoryData(context);
            //Get top level menu items
            List<Integer> topLevelCategories = new ArrayList<Integer>();

            //only get top level category items when its top level otherwise get items under selected category
            if (category.getCategoryId() == 0) {
                // Inside this loop the loop variable shadows the category field, so getCategoryId
                // here reads each top-level entry and not the screen's own category.
                for(Category category : categoryData.GetTopLevelCategories(currentDateTime, isTablet, Player_Id)) {
                    topLevelCategories.add(category.getCategoryId());
                }

            }
            else {
                // Below the top level only the current category's id is collected, so its
                // sub-categories become the sections.
                topLevelCategories.add(category.getCategoryId());
            }

            List<Category> parent_categories = new ArrayList<Category>();
            // The sub-categories of each collected id are appended in turn, so sections are
            // grouped by top-level category in the order GetTopLevelCategories returned them.
            for(Integer t_l_c : topLevelCategories){
                //Get parent categories
                List<Category> parent_category  = categoryData.GetSubCategoriesInFileView(t_l_c, Player_Id, isTablet);
                parent_categories.addAll(parent_category);

            }


            // For example, three parent categories give headings with ids 1, 2 and 3.
            count = 0;
            if(parent_categories.size() > 0) {
                for(Category c : parent_categories) {

                    count = count+1;

                    fileDownloadData = new FileDownloadData(context);
                    // The files and sub-categories of this parent are fetched before any view for
                    // it is built.
                    List<FileDownload> files = fileDownloadData.ListFilesInCategory(c.getCategoryId(), currentDateTime, Player_Id);

                    List<Category> sub_categories = categoryData.ListCategories(c.getCategoryId(), currentDateTime);

                    View row = inflater.inflate(R.layout.activity_sub_category_list, container, false);
                    lL.addView(row);
                    // The same renaming step as the favourites strip, applied here to this
                    // section's sub-category strip.
                    LinearLayout catSubCategoriesScroll = (LinearLayout) view.findViewById(R.id.catSubCategoryRow);
                    catSubCategoriesScroll.setId(c.getCategoryId());
                    LinearLayout s_c_r = (LinearLayout) catSubCategoriesScroll.findViewById(c.getCategoryId());

                    TextView tvSubCategoryName = (TextView) row.findViewById(R.id.tvSubCategoryName);
                    tf = Typeface.createFromAsset(context.getAssets(), "fonts/HelveticaNeueLTStd-Md.otf");
                    tvSubCategoryName.setTypeface(tf);

                    // Heading text is set here only when the parent has sub-categories; the file
                    // branch below sets it again, so a parent with neither keeps the layout's
                    // default heading.
                    if (sub_categories.size() > 0) {

                        //If it is top level category - show with prefix
                        if (category.getCategoryId() == 0) {
                            String headerPrefix = "";
                            if (c.getTopLevelCategoryId() == 2) {
                                headerPrefix = "Parts - ";
                                tvSubCategoryName.setText(headerPrefix + c.getCategoryName());
                            }
                            if (c.getTopLevelCategoryId() == 3) {
                                headerPrefix = "Sales - ";
                                tvSubCategoryName.setText(headerPrefix + c.getCategoryName());
                            }
                            if (c.getTopLevelCategoryId() == 4) {
                                headerPrefix = "Service - ";
                                tvSubCategoryName.setText(headerPrefix + c.getCategoryName());
                            }
                        }
                        else{
                            tvSubCategoryName.setText(c.getCategoryName());
                        }

                        tvSubCategoryName.setId(count);

                        for (Category s_c : sub_categories) {


                            View catSubCategoryRow = inflater.inflate(R.layout.activity_sub_category_list_sub_category, container, false);
                            // The container is renamed on each pass, so after the loop it carries
                            // the last sub-category's id; s_c_r is still held by reference, so
                            // adding rows is unaffected.
                            s_c_r.setId(s_c.getCategoryId());
                            s_c_r.addView(catSubCategoryRow);

                            TextView subCategoryDetailsRow = (TextView) catSubCategoryRow.findViewById(R.id.tvSubCategory);
                            subCategoryDetailsRow.setId(s_c.getCategoryId());


                            subCategoryDetailsRow.setText(s_c.getCategoryName());
                            subCategoryDetailsRow.setPadding(10, 10, 10, 10);

                            ImageView ivSubCategoryThumb = (ImageView) catSubCategoryRow.findViewById(R.id.ivSubCategoryThumb);
                            ivSubCategoryThumb.setId(s_c.getCategoryId());

                            // The whole Category object is stored as the thumbnail's tag under the
                            // layout id key.
                            ivSubCategoryThumb.setTag(R.id.ivSubCategoryThumb, s_c);


                            // Only a non-empty image filename loads a bitmap; otherwise the
                            // thumbnail keeps whatever image the layout gives it.
                            if ((s_c.getImageFilename() != null) && (s_c.getImageFilename().length() > 0)) {
                                Bitmap bitmap = BitmapFactory.decodeFile(String.valueOf(new File(context.getFilesDir() +
                                        "/images/" + s_c.getImageFilename())));
                                ivSubCategoryThumb.setImageBitmap(bitmap);

                            } else {

                                if ((s_c.getImageFilename() != null) && (s_c.getImageFilename().length() > 0)) {
                                    Bitmap bitmap = BitmapFactory.decodeFile(String.valueOf(new File(context.getFilesDir() +
                                            "/images/" + s_c.getImageFilename())));
                                    ivSubCategoryThumb.setImageBitmap(bitmap);
                                }
                            }

                        }

                    }

                    //show files in category
                    LinearLayout catFileScroll = (LinearLayout) view.findViewById(R.id.catFileRow);
                    // Renamed even when this parent has no files, so this section's file strip is
                    // out of the way of the next section's lookup.
                    catFileScroll.setId(c.getCategoryId());
                    LinearLayout l_r = (LinearLayout) catFileScroll.findViewById(c.getCategoryId());

                    // Repeats the heading logic so that a parent with files but no sub-categories
                    // still gets its name; when both exist the same text is simply written twice.
                    if (files.size() > 0) {

                        //If it is top level category - show with prefix
                        if (category.getCategoryId() == 0) {
                            String headerPrefix = "";
                            if (c.getTopLevelCategoryId() == 2) {
                                headerPrefix = "Parts - ";
                                tvSubCategoryName.setText(headerPrefix + c.getCategoryName());
                            }
                            if (c.getTopLevelCategoryId() == 3) {
                                headerPrefix = "Sales - ";
                                tvSubCategoryName.setText(headerPrefix + c.getCategoryName());
                            }
                            if (c.getTopLevelCategoryId() == 4) {
                                headerPrefix = "Service - ";
                                tvSubCategoryName.setText(headerPrefix + c.getCategoryName());
                            }
                        }
                        else{
                            tvSubCategoryName.setText(c.getCategoryName());
                        }

                        tvSubCategoryName.setId(count);

                        for(FileDownload f: files){
                            //Get file permissions by getting Category detail information
                            FileCategory fileCategoryDetails = fileDownloadData.GetFileCategoryDetails(f.getFileId(), c.getCategoryId());

                            View catFileRow = inflater.inflate(R.layout.activity_sub_category_list_file, container, false);
                            l_r.addView(catFileRow);

                            TextView tvFileDetailsRow = (TextView) catFileRow.findViewById(R.id.tvFileFilename);

                            tvFileDetailsRow.setId(f.getFileId());
                            tvFileDetailsRow.setText(f.getFileName());
                            tvFileDetailsRow.setPadding(10,10,10,10);

                            if((f.getImageFilename() != null) && (!f.getImageFilename().equals(""))){
                                FileView fileView = new FileView();
                                fileView.setFileId(f.getFileId());
                                fileView.setCategoryId(c.getCategoryId());
                                fileView.setPlayerId(Player_Id);
                                fileView.setDateTime(currentDateTime);

                                Bitmap bitmap = BitmapFactory.decodeFile(String.valueOf(new File(context.getFilesDir()+
                                        "/images/"+f.getImageFilename())));
                                ImageView ivFileThumb = (ImageView) catFileRow.findViewById(R.id.ivFileThumb);
                                ivFileThumb.setId(f.getFileId());
                                ivFileThumb.setTag(R.id.ivFileThumb, fileView);

                                ivFileThumb.setImageBitmap(bitmap);
                            }

                            ImageView ivFileInfo = (ImageView) catFileRow.findViewById(R.id.ivFileInfo);
                            ivFileInfo.setId(f.getFileId());
                            // The info icon carries the FileDownload itself as its tag.
                            ivFileInfo.setTag(R.id.ivFileInfo,f);

                            ImageView image = (ImageView)catFileRow.findViewById(R.id.ivFileIcon);
                            // The icon is looked up by resource name among the drawables;
                            // getIdentifier returns 0 when no drawable has that name.
                            int res = context.getResources().getIdentifier(f.getIconFilename(),"drawable", context.getPackageName());
                            image.setImageResource(res);

                            ImageView ivFileAddBasket = (ImageView) catFileRow.findViewById(R.id.ivFileAddBasket);
                            // Only exactly "Y" enables the basket icon, tagged with the
                            // FileCategory; any other value hides it with INVISIBLE, which keeps
                            // its space so rows stay aligned.
                            if (fileCategoryDetails.getEnableBasket().equals("Y")) {
                                ivFileAddBasket.setId(f.getFileId());

                                ivFileAddBasket.setTag(R.id.ivFileAddBasket, fileCategoryDetails);
                            }
                            else {
                                ivFileAddBasket.setVisibility(View.INVISIBLE);
                            }

                            Favourite favourite = new Favourite();
                            favourite.setFileId(f.getFileId());
                            // The favourite is stamped with the section's category c rather than
                            // the file's own category.
                            favourite.setCategoryId(c.getCategoryId());
                            favourite.setPlayerId(Player_Id);
                            favourite.setDateTime(currentDateTime);

                            ImageView ivFileAddFavourite =(ImageView)catFileRow.findViewById(R.id.ivFileAddFavourite);
                            // The same exact "Y" rule applies to the favourite icon, which carries
                            // the Favourite built above.
                            if (fileCategoryDetails.getEnableFavourite().equals("Y")) {
                                ivFileAddFavourite.setId(f.getFileId());
                                ivFileAddFavourite.setTag(R.id.ivFileAddFavourite, favourite);
                            }
                            else {
                                ivFileAddFavourite.setVisibility(View.INVISIBLE);

                            }

                        }
                    }
                }
            }
            //show files in category
            List<FileDownload> files = fileDownloadData.ListFilesInCategory(category.getCategoryId(), currentDateTime, Player_Id);

            // The heading of this closing section is not set anywhere in this method, so it keeps
            // the layout text.
            View row = inflater.inflate(R.layout.activity_sub_category_list, container, false);
            lL.addView(row);
            LinearLayout catFileScroll = (LinearLayout) view.findViewById(R.id.catFileRow);
            // The same renaming step, this time using the current category's id.
            catFileScroll.setId(category.getCategoryId());
            LinearLayout l_r = (LinearLayout) catFileScroll.findViewById(category.getCategoryId());

            if (files.size() > 0) {
                for(FileDownload f: files){
                    //Get file permissions by getting Category detail information
                    FileCategory fileCategoryDetails = fileDownloadData.GetFileCategoryDetails(f.getFileId(), category.getCategoryId());

                    View catFileRow = inflater.inflate(R.layout.activity_sub_category_list_file, container, false);
                    l_r.addView(catFileRow);

                    TextView tvFileDetailsRow = (TextView) catFileRow.findViewById(R.id.tvFileFilename);

                    tvFileDetailsRow.setId(f.getFileId());
                    tvFileDetailsRow.setText(f.getFileName());
                    tvFileDetailsRow.setPadding(10,10,10,10);

                    if((f.getImageFilename() != null) && (!f.getImageFilename().equals(""))){
                        FileView fileView = new FileView();
                        fileView.setFileId(f.getFileId());
                        fileView.setCategoryId(category.getCategoryId());
                        fileView.setPlayerId(Player_Id);
                        fileView.setDateTime(currentDateTime);

                        Bitmap bitmap = BitmapFactory.decodeFile(String.valueOf(new File(context.getFilesDir()+
                                "/images/"+f.getImageFilename())));
                        ImageView ivFileThumb = (ImageView) catFileRow.findViewById(R.id.ivFileThumb);
                        ivFileThumb.setId(f.getFileId());
                        ivFileThumb.setTag(R.id.ivFileThumb, fileView);

                        ivFileThumb.setImageBitmap(bitmap);
                    }

                    ImageView ivFileInfo = (ImageView) catFileRow.findViewById(R.id.ivFileInfo);
                    ivFileInfo.setId(f.getFileId());
                    ivFileInfo.setTag(R.id.ivFileInfo,f);

                    ImageView image = (ImageView)catFileRow.findViewById(R.id.ivFileIcon);
                    System.out.println("(f.getIconFilename()"+f.getIconFilename());
                    int res = context.getResources().getIdentifier(f.getIconFilename(),"drawable", context.getPackageName());
                    image.setImageResource(res);

                    ImageView ivFileAddBasket = (ImageView) catFileRow.findViewById(R.id.ivFileAddBasket);
                    if (fileCategoryDetails.getEnableBasket().equals("Y")) {
                        ivFileAddBasket.setId(f.getFileId());

                        ivFileAddBasket.setTag(R.id.ivFileAddBasket, fileCategoryDetails);
                    }
                    else {
                        ivFileAddBasket.setVisibility(View.INVISIBLE);
                    }

                    Favourite favourite = new Favourite();
                    favourite.setFileId(f.getFileId());
                    favourite.setCategoryId(category.getCategoryId());
                    favourite.setPlayerId(Player_Id);
                    favourite.setDateTime(currentDateTime);

                    ImageView ivFileAddFavourite =(ImageView)catFileRow.findViewById(R.id.ivFileAddFavourite);
                    if (fileCategoryDetails.getEnableFavourite().equals("Y")) {
                        ivFileAddFavourite.setId(f.getFileId());
                        ivFileAddFavourite.setTag(R.id.ivFileAddFavourite, favourite);
                    }
                    else {
                        ivFileAddFavourite.setVisibility(View.INVISIBLE);

                    }
                }
            }
        }
      // Returned unattached; lL now holds every section built above.
      return view;
  }	     
}
