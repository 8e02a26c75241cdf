/*
 * Reads and writes the Categories and Last_Updated tables of a SQLite database opened through
 * SQLiteAssetHelper, and syncs categories from an XML feed. The two menu builders fetch live
 * categories, meaning the start date is at or before now and the end date is at or after now. They
 * then prune entries by calling ListCategories and FileDownloadData.ListFilesInCategory level by
 * level, down to a fixed depth. getCategoriesFromXMLFeed reads the stored stamps, asks the feed
 * for update totals, applies NEW, UPDATED and REMOVED entries through SaveCategory and
 * RemoveCategory, downloads or deletes images, and stores the feed's new stamp. On the normal path
 * each database method opens the connection, runs one query or write, and closes it before
 * returning, reusing the shared database field.
 */
package uk.co.dorraren.mydaf.data;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.readystatesoftware.sqliteasset.SQLiteAssetHelper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URL;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.jdom2.Document;
import org.jdom2.Element;
import org.jdom2.JDOMException;
import org.jdom2.input.SAXBuilder;

import uk.co.dorraren.mydaf.helper.Database;
import uk.co.dorraren.mydaf.model.Category;
import uk.co.dorraren.mydaf.model.FileDownload;
import uk.co.dorraren.mydaf.model.LastUpdated;

public class CategoryData {
	private Context context;
	/**
	 * Helper built in the constructor from the app's Database class; every method asks it for a
	 * writable database, the read-only queries included.
	 */
	SQLiteAssetHelper dbhelper;
	/**
	 * Connection for the current call only: each method reassigns it and closes it (or the helper)
	 * before returning, so it is not held between calls.
	 */
	SQLiteDatabase database;
    /**
     * Created fresh at the start of GetCategoryMenu and GetSubCategoriesInFileView and used while
     * they run to list the files of each category visited.
     */
    FileDownloadData fileDownload;
    /**
     * Passed by GetCategoryMenu to every ListFilesInCategory call; nothing in this class assigns
     * it, so that method always queries with player id 0. GetSubCategoriesInFileView takes its own
     * Player_Id parameter, which hides this field.
     */
    private int Player_Id = 0;
    
	public static final String LOGTAG = "PROJECT";
	
	/**
	 * These names are used both inside SQL text and as ContentValues keys, so each must match the
	 * table schema exactly.
	 */
	public static final String TBL_CATEGORIES = "Categories";
	public static final String COL_CATEGORY_ID = "Category_Id";
	public static final String COL_PARENT_CATEGORY_ID = "Parent_Category_Id";
	public static final String COL_TOP_LEVEL_CATEGORY_ID = "Top_Level_Category_Id";
	public static final String COL_POSITION = "Position";
	public static final String COL_CATEGORY_NAME = "Category_Name";
	public static final String COL_DESCRIPTION = "Description";
	public static final String COL_ICON_ID = "Icon_Id";
	public static final String COL_IMAGE_FILENAME = "Image_Filename";
	public static final String COL_START_DATE = "Start_Date";
	public static final String COL_END_DATE = "End_Date";
	public static final String COL_NO_FILE_UPDATES = "No_File_Updates";
	
	
	/**
	 * Table of sync stamps; reads take the newest row by Unique_Id, and the file stamp columns are
	 * named by constants in FileDownloadData.
	 */
	public static final String TBL_LAST_UPDATED = "Last_Updated";
    public static final String COL_PRIVATE_CATEGORIES = "Private_Categories";
    public static final String COL_PUBLIC_CATEGORIES = "Public_Categories";

    /**
     * Keeps the context for creating FileDownloadData and for locating the images folder; no
     * database is opened until a method runs.
     */
    public CategoryData(Context context) {
        dbhelper = new Database( context);
        this.context = context;
    }

    /*
    * Compile Category Menu 
    */
	public List<Category> GetCategoryMenu(boolean isTablet) {
		List<Category> categories = new ArrayList<Category>();
		Category category;
		
		// A new FileDownloadData per call; its ListFilesInCategory is asked once for each category
		// the search visits.
		fileDownload = new FileDownloadData(context);
		
		// get current timestamp
		Date c = new Date();
        // Dates in the table are compared as text, so now must use the same fixed-width pattern:
        // text in the form yyyy-MM-dd HH:mm:ss sorts in the same order as the times it names.
        // Locale.UK keeps the digits ASCII whatever the device locale.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.UK);
        String currentDateTime = sdf.format(c);
        
        // loop through top level categories
        List<Category> top_level_categories = GetPublicCategories(currentDateTime, isTablet);
        for (Category tlc : top_level_categories) {
        	category =new Category(null);
        	
			category.setCategoryId(tlc.getCategoryId());
			category.setParentCategoryId(tlc.getParentCategoryId());
			category.setTopLevelCategoryId(tlc.getTopLevelCategoryId());
			category.setPosition(tlc.getPosition());
			category.setCategoryName(tlc.getCategoryName());
			category.setDescription(tlc.getDescription());
			category.setIconId(tlc.getIconId());
			category.setImageFilename(tlc.getImageFilename());
			category.setStartDate(tlc.getStartDate());
			category.setEndDate(tlc.getEndDate());
			category.setNoFileUpdates(tlc.getNoFileUpdates());
			// TotalNoOfUpdates comes from the subquery in GetPublicCategories: the category's own
			// No_File_Updates plus those of its direct children.
			category.setTotalNoOfUpdates(tlc.getTotalNoOfUpdates());
			
			// get icon filename

	    	int Icon_Id = tlc.getIconId();
            // The icon name is worked out again from the icon id; GetPublicCategories has already
            // set the same value on tlc.
            String iconFilename = GetCategoryIcon( Icon_Id);
			category.setIconFilename(iconFilename);
        	// Both this and Category_Id hold tlc's own id, not its Top_Level_Category_Id column;
        	// the search below starts from this category.
        	int Top_Level_Category_Id = tlc.getCategoryId();
        	
        	boolean displayCategory = true;
        	int Category_Id = tlc.getCategoryId();
        	// Uses the total for the category and its direct children, so a top-level category is
        	// kept with no further query when it or any direct child has pending updates.
        	int No_File_Updates = tlc.getTotalNoOfUpdates();

        	// categories 48 and 49 and categories with updates are always shown,
        	// the others only when files can be found somewhere below them
        	if (Category_Id != 48 && Category_Id != 49 && No_File_Updates == 0) {
                // get files that could be in category
                List<Category> category_list = ListCategories( Top_Level_Category_Id, currentDateTime);
                // Files placed directly in the top-level category are listed with the field
                // Player_Id, so only what ListFilesInCategory returns for player 0 counts here.
                List<FileDownload> file_list = fileDownload.ListFilesInCategory( Top_Level_Category_Id, currentDateTime, Player_Id);

                // Outcomes: no children and no files hides the category; children but no files
                // starts the search below; any direct files keep it without further checks,
                // whether or not it has children.
                if (category_list.size() == 0 && file_list.size() == 0) {
                    // no categories below and no files lets remove this category from the display list
                    displayCategory = false;
                } else if (category_list.size() > 0 && file_list.size() == 0) {
                    // no files in this category but there are categories below
                    // loop through these categories to see if there are any files
                    List<Category> tmp_category_list = new ArrayList<>(category_list);
                    // Loops over a copy so entries can be removed from category_list mid-loop
                    // without ConcurrentModificationException; every deeper level repeats this
                    // pattern.
                    for (Category cl : tmp_category_list) {
                        // A child with pending updates of its own is kept as it is; only children
                        // whose count is 0 are searched.
                        if (cl.getNoFileUpdates() == 0) {
                            // get files and categories in this sub category
                            List<Category> inner_category_list = ListCategories( cl.getCategoryId(), currentDateTime);
                            List<FileDownload> inner_file_list =  fileDownload.ListFilesInCategory( cl.getCategoryId(), currentDateTime, Player_Id);

                            if (inner_category_list.size() == 0 && inner_file_list.size() == 0) {
                                // A child with neither subcategories nor files drops out of its
                                // parent's list, and continue skips the deeper check for it.
                                category_list.remove(cl);
                                continue;
                            }
                            // A child with files directly in it stays in the list; only the
                            // subcategories-but-no-files case goes one level deeper.
                            if (inner_category_list.size() > 0 && inner_file_list.size() == 0) {
                                List<Category> tmp_inner_category_list = new ArrayList<>(inner_category_list);
                                for (Category cl2 : tmp_inner_category_list) {
                                    if (cl2.getNoFileUpdates() == 0) {
                                        // get files and categories in this sub category
                                        List<Category> inner_category_list2 = ListCategories( cl2.getCategoryId(), currentDateTime);
                                        List<FileDownload> inner_file_list2 =  fileDownload.ListFilesInCategory( cl2.getCategoryId(), currentDateTime, Player_Id);

                                        if (inner_category_list2.size() == 0 && inner_file_list2.size() == 0) {
                                            inner_category_list.remove(cl2);
                                            continue;
                                        }
                                        // Each deeper level repeats the same three cases, with the
                                        // list and loop names numbered one higher.
                                        if (inner_category_list2.size() > 0 && inner_file_list2.size() == 0) {
                                            List<Category> tmp_inner_category_list2 = new ArrayList<>(inner_category_list2);
                                            for (Category cl3 : tmp_inner_category_list2) {
                                                if (cl3.getNoFileUpdates() == 0) {
                                                    // get files and categories in this sub category
                                                    List<Category> inner_category_list3 = ListCategories( cl3.getCategoryId(), currentDateTime);
                                                    List<FileDownload> inner_file_list3 =  fileDownload.ListFilesInCategory( cl3.getCategoryId(), currentDateTime, Player_Id);

                                                    if (inner_category_list3.size() == 0 && inner_file_list3.size() == 0) {
                                                        inner_category_list2.remove(cl3);
                                                        continue;
                                                    }
                                                    if (inner_category_list3.size() > 0 && inner_file_list3.size() == 0) {
                                                        List<Category> tmp_inner_category_list3 = new ArrayList<>(inner_category_list3);
                                                        for (Category cl4 : tmp_inner_category_list3) {
                                                            if (cl4.getNoFileUpdates() == 0) {
                                                                // get files and categories in this sub category
                                                                List<Category> inner_category_list4 = ListCategories( cl4.getCategoryId(), currentDateTime);
                                                                List<FileDownload> inner_file_list4 =  fileDownload.ListFilesInCategory( cl4.getCategoryId(), currentDateTime, Player_Id);

                                                                if (inner_category_list4.size() == 0 && inner_file_list4.size() == 0) {
                                                                    inner_category_list3.remove(cl4);
                                                                    continue;
                                                                }
                                                                if (inner_category_list4.size() > 0 && inner_file_list4.size() == 0) {
                                                                    List<Category> tmp_inner_category_list4 = new ArrayList<>(inner_category_list4);
                                                                    for (Category cl5 : tmp_inner_category_list4) {
                                                                        if (cl5.getNoFileUpdates() == 0) {
                                                                            // get files and categories in this sub category
                                                                            List<Category> inner_category_list5 = ListCategories( cl5.getCategoryId(), currentDateTime);
                                                                            List<FileDownload> inner_file_list5 =  fileDownload.ListFilesInCategory( cl5.getCategoryId(), currentDateTime, Player_Id);

                                                                            if (inner_category_list5.size() == 0 && inner_file_list5.size() == 0) {
                                                                                inner_category_list4.remove(cl5);
                                                                                continue;
                                                                            }
                                                                            if (inner_category_list5.size() > 0 && inner_file_list5.size() == 0) {
                                                                                // deepest level: only look for files
                                                                                List<Category> tmp_inner_category_list5 = new ArrayList<>(inner_category_list5);
                                                                                for (Category cl6 : tmp_inner_category_list5) {
                                                                                    // At the sixth level below the top-level category
                                                                                    // only files are looked at: a category here with
                                                                                    // subcategories but no direct files counts as empty,
                                                                                    // and deeper files are not found. Example: in the
                                                                                    // chain tlc, cl, cl2, cl3, cl4, cl5, cl6, X, where
                                                                                    // only X holds a file and no level has other
                                                                                    // children, cl6 is removed and the removals cascade
                                                                                    // up until displayCategory becomes false.
                                                                                    if (cl6.getNoFileUpdates() == 0
                                                                                            && fileDownload.ListFilesInCategory( cl6.getCategoryId(), currentDateTime, Player_Id).size() == 0) {
                                                                                        inner_category_list5.remove(cl6);
                                                                                    }
                                                                                }

                                                                                // The cascade works through these checks: once a
                                                                                // level has no children left, its own entry is
                                                                                // removed from the list one level up, and the same
                                                                                // check at each shallower level passes the emptiness
                                                                                // upward.
                                                                                if(inner_category_list5.size() == 0) {  // if no categories left with files then remove from the list
                                                                                    inner_category_list4.remove(cl5);
                                                                                }
                                                                            }
                                                                        }
                                                                    }

                                                                    if(inner_category_list4.size() == 0) {  // if no categories left with files then remove from the list
                                                                        inner_category_list3.remove(cl4);
                                                                    }
                                                                }
                                                            }
                                                        }

                                                        if(inner_category_list3.size() == 0) {  // if no categories left with files then remove from the list
                                                            inner_category_list2.remove(cl3);
                                                        }
                                                    }
                                                }
                                            }

                                            if(inner_category_list2.size() == 0) {  // if no categories left with files then remove from the list
                                                inner_category_list.remove(cl2);
                                            }
                                        }
                                    }
                                }

                                if (inner_category_list.size() == 0) {  // if no categories left with files then remove from the list
                                    category_list.remove(cl);
                                }
                            }
                        }
                    }

                    // Only reached in the children-but-no-files branch: the top-level category is
                    // hidden when every child has dropped out. Example: children 11 and 12 and no
                    // direct files; 11 has neither children nor files and is removed, 12 has a
                    // file and stays, so one entry remains and the category is shown.
                    if(category_list.size() == 0) {  // if no categories left with files then remove from the list
                        displayCategory = false;
                    }
                }
        	}

	        	
	        	// category_list served only for the decision; the entry added is the copy built
	        	// above, with no children attached.
	        	if (displayCategory == true) {
	        		categories.add(category);
	        	}

        }
		
		return categories;
	}
	
    /*
    * Compile Category Menu for in-file view
    */
    public List<Category> GetSubCategoriesInFileView(int parentCategoryId, int Player_Id, boolean isTablet) {
        List<Category> categories = new ArrayList<Category>();
        Category category;

        fileDownload = new FileDownloadData(context);

        // get current timestamp
        Date c = new Date();
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.UK);
        String currentDateTime = sdf.format(c);

        // loop through the sub categories of the parent
        boolean displayCategory = true;
        // The parent's files are fetched only to tell whether the parent holds anything; they are
        // not returned.
        List<Category> parent_categories = ListCategories(parentCategoryId, currentDateTime);
        List<FileDownload> parent_files = fileDownload.ListFilesInCategory(parentCategoryId, currentDateTime, Player_Id);

        // If the parent has neither children nor files, or has files but no children, the loop
        // never runs and an empty list is returned.
        if(parent_categories.size() == 0 && parent_files.size() == 0) {
            // have no files or categories to show
        } else {
            if (parent_categories.size() > 0) {
                // if there are categories with no files then remove them before we show
                List<Category> tmp_category_list = new ArrayList<>(parent_categories);
                for (Category c1 : tmp_category_list) {

                    // Reset for each child so that hiding one child does not hide the ones after
                    // it.
                    displayCategory = true;
                    category = new Category(null);
                    int Category_Id = c1.getCategoryId();
                    int No_File_Updates = c1.getNoFileUpdates();
                    category.setCategoryId(c1.getCategoryId());
                    category.setParentCategoryId(c1.getParentCategoryId());
                    category.setTopLevelCategoryId(c1.getTopLevelCategoryId());
                    category.setPosition(c1.getPosition());
                    category.setCategoryName(c1.getCategoryName());
                    category.setDescription(c1.getDescription());
                    category.setIconId(c1.getIconId());
                    category.setImageFilename(c1.getImageFilename());
                    category.setStartDate(c1.getStartDate());
                    category.setEndDate(c1.getEndDate());
                    category.setNoFileUpdates(c1.getNoFileUpdates());
                    category.setTotalNoOfUpdates(c1.getTotalNoOfUpdates());

                    // categories 48 and 49 and categories with updates are always shown,
                    // the others only when files can be found somewhere below them
                    if (Category_Id != 48 && Category_Id != 49 && No_File_Updates == 0) {
                        // Same search as in GetCategoryMenu, started from a child of the given
                        // parent; c7 is the sixth level below c1 and is checked for files only.
                        List<Category> category_list1 = ListCategories( Category_Id, currentDateTime);
                        List<FileDownload> file_list1 = fileDownload.ListFilesInCategory( Category_Id, currentDateTime, Player_Id);

                        // if no files or categories then remove them from the list
                        if(category_list1.size() == 0 && file_list1.size() == 0) {
                            parent_categories.remove(c1);
                        }
                        else if(category_list1.size() > 0 && file_list1.size() == 0) {

                            // no files in this category but there are categories below
                            // loop through these categories to see if there are any files
                            List<Category> tmp_category_list1 = new ArrayList<>(category_list1);
                            // Iterates a copy so category_list1 can shrink while the loop runs.
                            for (Category c2 : tmp_category_list1) {
                                if (c2.getNoFileUpdates() == 0) {
                                    List<Category> category_list2 = ListCategories( c2.getCategoryId(), currentDateTime);
                                    List<FileDownload> file_list2 = fileDownload.ListFilesInCategory( c2.getCategoryId(), currentDateTime, Player_Id);

                                    if (category_list2.size() == 0 && file_list2.size() == 0) {
                                        category_list1.remove(c2);
                                        continue;
                                    }
                                    if (category_list2.size() > 0 && file_list2.size() == 0) {

                                        // == if there are still no files but sub categories
                                        // check if any of the sub categories have files or sub categories
                                        List<Category> tmp_category_list2 = new ArrayList<>(category_list2);
                                        for (Category c3 : tmp_category_list2) {
                                            if (c3.getNoFileUpdates() == 0) {
                                                // get files and categories in this sub category
                                                List<Category> category_list3 = ListCategories( c3.getCategoryId(), currentDateTime);
                                                List<FileDownload> file_list3 = fileDownload.ListFilesInCategory( c3.getCategoryId(), currentDateTime, Player_Id);

                                                if (category_list3.size() == 0 && file_list3.size() == 0) {
                                                    category_list2.remove(c3);
                                                    continue;
                                                }
                                                if (category_list3.size() > 0 && file_list3.size() == 0) {
                                                    List<Category> tmp_category_list3 = new ArrayList<>(category_list3);
                                                    for (Category c4 : tmp_category_list3) {
                                                        if (c4.getNoFileUpdates() == 0) {
                                                            // get files and categories in this sub category
                                                            List<Category> category_list4 = ListCategories( c4.getCategoryId(), currentDateTime);
                                                            List<FileDownload> file_list4 = fileDownload.ListFilesInCategory( c4.getCategoryId(), currentDateTime, Player_Id);

                                                            if (category_list4.size() == 0 && file_list4.size() == 0) {
                                                                category_list3.remove(c4);
                                                                continue;
                                                            }
                                                            if (category_list4.size() > 0 && file_list4.size() == 0) {
                                                                List<Category> tmp_category_list4 = new ArrayList<>(category_list4);
                                                                for (Category c5 : tmp_category_list4) {
                                                                    if (c5.getNoFileUpdates() == 0) {
                                                                        // get files and categories in this sub category
                                                                        List<Category> category_list5 = ListCategories( c5.getCategoryId(), currentDateTime);
                                                                        List<FileDownload> file_list5 = fileDownload.ListFilesInCategory( c5.getCategoryId(), currentDateTime, Player_Id);

                                                                        if (category_list5.size() == 0 && file_list5.size() == 0) {
                                                                            category_list4.remove(c5);
                                                                            continue;
                                                                        }
                                                                        if (category_list5.size() > 0 && file_list5.size() == 0) {
                                                                            List<Category> tmp_category_list5 = new ArrayList<>(category_list5);
                                                                            for (Category c6 : tmp_category_list5) {
                                                                                if (c6.getNoFileUpdates() == 0) {
                                                                                    // get files and categories in this sub category
                                                                                    List<Category> category_list6 = ListCategories( c6.getCategoryId(), currentDateTime);
                                                                                    List<FileDownload> file_list6 = fileDownload.ListFilesInCategory( c6.getCategoryId(), currentDateTime, Player_Id);

                                                                                    if (category_list6.size() == 0 && file_list6.size() == 0) {
                                                                                        category_list5.remove(c6);
                                                                                        continue;
                                                                                    }
                                                                                    if (category_list6.size() > 0 && file_list6.size() == 0) {
                                                                                        // deepest level: only look for files
                                                                                        List<Category> tmp_category_list6 = new ArrayList<>(category_list6);
                                                                                        for (Category c7 : tmp_category_list6) {
                                                                                            // Deepest check: c7 stays only if it has pending
                                                                                            // updates or direct files; its own subcategories are
                                                                                            // not searched.
                                                                                            if (c7.getNoFileUpdates() == 0
                                                                                                    && fileDownload.ListFilesInCategory( c7.getCategoryId(), currentDateTime, Player_Id).size() == 0) {
                                                                                                category_list6.remove(c7);
                                                                                            }
                                                                                        }

                                                                                        if(category_list6.size() == 0) {  // if no categories left with files then remove from the list
                                                                                            category_list5.remove(c6);
                                                                                        }
                                                                                    }
                                                                                }
                                                                            }

                                                                            if(category_list5.size() == 0) {  // if no categories left with files then remove from the list
                                                                                category_list4.remove(c5);
                                                                            }
                                                                        }
                                                                    }
                                                                }

                                                                if(category_list4.size() == 0) {  // if no categories left with files then remove from the list
                                                                    category_list3.remove(c4);
                                                                }
                                                            }
                                                        }
                                                    }

                                                    if(category_list3.size() == 0) {  // if no categories left with files then remove from the list
                                                        category_list2.remove(c3);
                                                    }
                                                }
                                            }
                                        }

                                        if(category_list2.size() == 0) {  // if no categories left with files then remove from the list
                                            category_list1.remove(c2);
                                        }
                                    }
                                }
                            }

                            // c1 is hidden only when all of its children have been pruned away.
                            if(category_list1.size() == 0) {  // if no categories left with files then remove from the list
                                displayCategory = false;
                            }
                        }
                    }

                    if (displayCategory == true) {
                        categories.add(category);
                    }
                }
            }
        }

        return categories;
    }

    // get live categories directly below category 1
    public List<Category> GetPublicCategories(String currentDateTime, boolean isTablet) {
        List<Category> categories = new ArrayList<Category>();
        String extraSQL =  "";
        if(!isTablet) {
            extraSQL =  " AND Category_Id <> 48 AND Category_Id <> 49 ";
        }
        // %s receives extraSQL, while both dates are bound as parameters. The subquery sums
        // No_File_Updates over the category row and its direct children only. Example: a category
        // with 0 and children with 2 and 3 gets 5; grandchildren are not counted.
        String SQLCmd = String.format("SELECT c.*, (SELECT SUM(No_File_Updates) FROM " + TBL_CATEGORIES + " WHERE Category_Id = c.Category_Id OR Parent_Category_Id = c.Category_Id) AS Total_No_Updates FROM " + TBL_CATEGORIES + " c WHERE c.Parent_Category_Id = 1 AND c.Start_Date <= ? AND c.End_Date >= ? %s ORDER BY Position ASC;", extraSQL);

        String[] bindParams = new String[2];
        if (currentDateTime.length() > 0) {
            bindParams = new String[] { String.valueOf(currentDateTime), String.valueOf(currentDateTime)};
        }

        // A writable handle is requested even for this read; it is closed after the cursor.
        database = dbhelper.getWritableDatabase();
        Cursor cursor = database.rawQuery(SQLCmd, bindParams);

        Category category;
        if (cursor.getCount() > 0) {
            while (cursor.moveToNext()) {
                category = new Category(null);

                category.setCategoryId(cursor.getInt(cursor.getColumnIndex(COL_CATEGORY_ID)));
                category.setParentCategoryId(cursor.getInt(cursor.getColumnIndex(COL_PARENT_CATEGORY_ID)));
                category.setTopLevelCategoryId(cursor.getInt(cursor.getColumnIndex(COL_TOP_LEVEL_CATEGORY_ID)));
                category.setPosition(cursor.getInt(cursor.getColumnIndex(COL_POSITION)));
                category.setCategoryName(cursor.getString(cursor.getColumnIndex(COL_CATEGORY_NAME)));
                category.setDescription(cursor.getString(cursor.getColumnIndex(COL_DESCRIPTION)));
                category.setIconId(cursor.getInt(cursor.getColumnIndex(COL_ICON_ID)));
                category.setImageFilename(cursor.getString(cursor.getColumnIndex(COL_IMAGE_FILENAME)));
                category.setStartDate( cursor.getString(cursor.getColumnIndex(COL_START_DATE)) );
                category.setEndDate(cursor.getString(cursor.getColumnIndex(COL_END_DATE)));
                category.setNoFileUpdates(cursor.getInt(cursor.getColumnIndex(COL_NO_FILE_UPDATES)));
                category.setTotalNoOfUpdates(cursor.getInt(cursor.getColumnIndex("Total_No_Updates")));

                int Icon_Id = cursor.getInt(cursor.getColumnIndex(COL_ICON_ID));
                String iconFilename = GetCategoryIcon(Icon_Id);
                category.setIconFilename(iconFilename);
                categories.add(category);
            }
        }
        cursor.close();
        database.close();

        return categories;
    }

    // get the distinct top level category ids of live categories
    public List<Category> GetTopLevelCategories(String currentDateTime, boolean isTablet, int Player_Id) {
        List<Category> categories = new ArrayList<Category>();
        String extraSQL = "";
        if(!isTablet) {
            extraSQL =  " AND Category_Id <> 48 AND Category_Id <> 49 ";
        }
        // players with an id don't get top level category 1
        if(Player_Id > 0) {
            // Appended after the tablet filter so that both conditions can apply together.
            extraSQL =  extraSQL + " AND Top_Level_Category_Id <> 1 ";
        }

        String SQLCmd = String.format("SELECT DISTINCT Top_Level_Category_Id AS Top_Level_Category_Id FROM " + TBL_CATEGORIES + " WHERE Start_Date <= ? AND End_Date >= ? %s ORDER BY Top_Level_Category_Id DESC;", extraSQL);

        String[] bindParams = new String[2];
        if (currentDateTime.length() > 0) {
            bindParams = new String[] {  String.valueOf(currentDateTime), String.valueOf(currentDateTime) };
        }

        database = dbhelper.getWritableDatabase();

        Cursor cursor = database.rawQuery(SQLCmd, bindParams);

        Category category;
        if (cursor.getCount() > 0) {
            while (cursor.moveToNext()) {
                category = new Category(null);
                // Read through the alias, which matches COL_TOP_LEVEL_CATEGORY_ID.
                category.setTopLevelCategoryId(cursor.getInt(cursor.getColumnIndex(COL_TOP_LEVEL_CATEGORY_ID)));
                category.setCategoryId(cursor.getInt(cursor.getColumnIndex(COL_TOP_LEVEL_CATEGORY_ID)));
                category.setParentCategoryId(0);
                category.setPosition(0);
                category.setCategoryName("");
                category.setDescription("");
                category.setIconId(0);
                category.setImageFilename("");
                category.setStartDate("");
                category.setEndDate("");
                category.setNoFileUpdates(0);
                category.setTotalNoOfUpdates(0);
                categories.add(category);
            }
        }
        cursor.close();
        database.close();

        return categories;
    }

    // get child categories of a parent, limited to live ones when a date is given
    public List<Category> ListCategories(int Parent_Category_Id, String currentDateTime) {
        List<Category> categories = new ArrayList<Category>();
        String extraSQL =  "";
        if(!currentDateTime.equals("")) {
            extraSQL =  " AND Start_Date <= ? AND End_Date >= ?" ;
        }
        String SQLCmd = String.format("SELECT * FROM " + TBL_CATEGORIES + " WHERE Parent_Category_Id = ? %s ORDER BY Position ASC;", extraSQL);

        // The number of bound values follows the SQL: one without the date filter, three with it,
        // in the order parent, start, end.
        String[] bindParams = new String[] { String.valueOf(Parent_Category_Id) };
        if (currentDateTime.length() > 0) {
            bindParams = new String[] { String.valueOf(Parent_Category_Id), String.valueOf(currentDateTime), String.valueOf(currentDateTime) };
        }


        database = dbhelper.getWritableDatabase();
        Cursor cursor = database.rawQuery(SQLCmd, bindParams);

        Category category;
        if (cursor.getCount() > 0) {
            while (cursor.moveToNext()) {
                category = new Category(null);

                category.setCategoryId(cursor.getInt(cursor.getColumnIndex(COL_CATEGORY_ID)));
                category.setParentCategoryId(cursor.getInt(cursor.getColumnIndex(COL_PARENT_CATEGORY_ID)));
                category.setTopLevelCategoryId(cursor.getInt(cursor.getColumnIndex(COL_TOP_LEVEL_CATEGORY_ID)));
                category.setPosition(cursor.getInt(cursor.getColumnIndex(COL_POSITION)));
                category.setCategoryName(cursor.getString(cursor.getColumnIndex(COL_CATEGORY_NAME)));
                category.setDescription(cursor.getString(cursor.getColumnIndex(COL_DESCRIPTION)));
                category.setIconId(cursor.getInt(cursor.getColumnIndex(COL_ICON_ID)));
                category.setImageFilename(cursor.getString(cursor.getColumnIndex(COL_IMAGE_FILENAME)));
                category.setStartDate( cursor.getString(cursor.getColumnIndex(COL_START_DATE)) );
                category.setEndDate(cursor.getString(cursor.getColumnIndex(COL_END_DATE)));
                category.setNoFileUpdates(cursor.getInt(cursor.getColumnIndex(COL_NO_FILE_UPDATES)));
                categories.add(category);
            }
        }
        cursor.close();
        // Closed after every call, so the menu searches open and close the database once per
        // ListCategories call.
        database.close();

        return categories;
    }

    /**
     * Same as ListCategories, but also split by player: a Player_Id above 0 keeps only rows
     * outside top-level category 1, and 0 or less keeps only rows inside it. Example: children of
     * parent 7 with top-level ids 1 and 2 give the first for player 0 and the second for player 3.
     */
    public List<Category> ListCategoriesByParent(int Parent_Category_Id, String currentDateTime, int Player_Id) {
        List<Category> categories = new ArrayList<Category>();
        String extraSQL =  "";
        if(!currentDateTime.equals("")) {
            extraSQL =  " AND Start_Date <= ? AND End_Date >= ?" ;
        }

        if(Player_Id > 0) {
            extraSQL =  extraSQL + " AND Top_Level_Category_Id  <> 1 ";
        } else {
            extraSQL =  extraSQL + " AND Top_Level_Category_Id  = 1 ";
        }

        String SQLCmd = String.format("SELECT * FROM " + TBL_CATEGORIES + " WHERE Parent_Category_Id = ? %s ORDER BY Position ASC;", extraSQL);

        String[] bindParams = new String[] { String.valueOf(Parent_Category_Id) };
        if (currentDateTime.length() > 0) {
            bindParams = new String[] { String.valueOf(Parent_Category_Id), String.valueOf(currentDateTime), String.valueOf(currentDateTime) };
        }


        database = dbhelper.getWritableDatabase();
        Cursor cursor = database.rawQuery(SQLCmd, bindParams);

        Category category;
        if (cursor.getCount() > 0) {
            while (cursor.moveToNext()) {
                category = new Category(null);

                category.setCategoryId(cursor.getInt(cursor.getColumnIndex(COL_CATEGORY_ID)));
                category.setParentCategoryId(cursor.getInt(cursor.getColumnIndex(COL_PARENT_CATEGORY_ID)));
                category.setTopLevelCategoryId(cursor.getInt(cursor.getColumnIndex(COL_TOP_LEVEL_CATEGORY_ID)));
                category.setPosition(cursor.getInt(cursor.getColumnIndex(COL_POSITION)));
                category.setCategoryName(cursor.getString(cursor.getColumnIndex(COL_CATEGORY_NAME)));
                category.setDescription(cursor.getString(cursor.getColumnIndex(COL_DESCRIPTION)));
                category.setIconId(cursor.getInt(cursor.getColumnIndex(COL_ICON_ID)));
                category.setImageFilename(cursor.getString(cursor.getColumnIndex(COL_IMAGE_FILENAME)));
                category.setStartDate( cursor.getString(cursor.getColumnIndex(COL_START_DATE)) );
                category.setEndDate(cursor.getString(cursor.getColumnIndex(COL_END_DATE)));
                category.setNoFileUpdates(cursor.getInt(cursor.getColumnIndex(COL_NO_FILE_UPDATES)));
                categories.add(category);
            }
        }
        cursor.close();
        database.close();
        return categories;
    }

    // get category icon
    public String GetCategoryIcon(int Icon_Id) {
        String iconFilename = "";

        switch (Icon_Id) {
            case 1:
                iconFilename = "ic_home_nav_documents";
                break;
            case 2:
                iconFilename = "ic_home_nav_videos";
                break;
            case 3:
                iconFilename = "ic_dealer_finder";
                break;
            case 4:
                iconFilename = "ic_home_nav_phone";
                break;
            case 5:
                iconFilename = "ic_dafaid";
                break;

            case 6:
                iconFilename = "ic_file_type_image";
                break;

            // case 0 shares the default body, which needs no break as the last branch.
            case 0:
            default:
                iconFilename = "ic_file_type_arrow";
        }

        return iconFilename;
    }

    /**
     * Reads the rows whose parent is Parent_Category_Id, with no date filter. Each row overwrites
     * the same object, so with several children the fields of the last row read are returned; with
     * none, the Category comes back with none of these setters called.
     */
    public Category GetCategoryDetailsByParent(int Parent_Category_Id) {
    	Category category = new Category(null);
    	
        String SQLCmd =  "SELECT * FROM " + TBL_CATEGORIES +" WHERE " + COL_PARENT_CATEGORY_ID + " =?";

        String[] bindParams = { String.valueOf(Parent_Category_Id) };

        database = dbhelper.getWritableDatabase();
        Cursor cursor = database.rawQuery(SQLCmd, bindParams);

        if (cursor.getCount() > 0) {
            while (cursor.moveToNext()) {
                category.setCategoryId(cursor.getInt(cursor.getColumnIndex(COL_CATEGORY_ID)));
                category.setParentCategoryId(cursor.getInt(cursor.getColumnIndex(COL_PARENT_CATEGORY_ID)));
                category.setTopLevelCategoryId(cursor.getInt(cursor.getColumnIndex(COL_TOP_LEVEL_CATEGORY_ID)));
                category.setPosition(cursor.getInt(cursor.getColumnIndex(COL_POSITION)));
                category.setCategoryName(cursor.getString(cursor.getColumnIndex(COL_CATEGORY_NAME)));
                category.setDescription(cursor.getString(cursor.getColumnIndex(COL_DESCRIPTION)));
                category.setIconId(cursor.getInt(cursor.getColumnIndex(COL_ICON_ID)));
                category.setImageFilename(cursor.getString(cursor.getColumnIndex(COL_IMAGE_FILENAME)));
                category.setStartDate( cursor.getString(cursor.getColumnIndex(COL_START_DATE)) );
                category.setEndDate(cursor.getString(cursor.getColumnIndex(COL_END_DATE)));
                category.setNoFileUpdates(cursor.getInt(cursor.getColumnIndex(COL_NO_FILE_UPDATES)));
            }
        }
        cursor.close();
        database.close();

        return category;
    }
	
    // get category details
    public Category GetCategoryDetails(int Category_Id) {
    	Category category = new Category(null);
    	
        String SQLCmd =  "SELECT * FROM " + TBL_CATEGORIES +" WHERE " + COL_CATEGORY_ID + " =?";

        String[] bindParams = { String.valueOf(Category_Id) };
        
        database = dbhelper.getWritableDatabase();
        Cursor cursor = database.rawQuery(SQLCmd, bindParams);

        if (cursor.getCount() > 0) {
            while (cursor.moveToNext()) {
            	category.setCategoryId(cursor.getInt(cursor.getColumnIndex(COL_CATEGORY_ID)));
            	category.setParentCategoryId(cursor.getInt(cursor.getColumnIndex(COL_PARENT_CATEGORY_ID)));
            	category.setTopLevelCategoryId(cursor.getInt(cursor.getColumnIndex(COL_TOP_LEVEL_CATEGORY_ID)));
            	category.setPosition(cursor.getInt(cursor.getColumnIndex(COL_POSITION)));
            	category.setCategoryName(cursor.getString(cursor.getColumnIndex(COL_CATEGORY_NAME)));
            	category.setDescription(cursor.getString(cursor.getColumnIndex(COL_DESCRIPTION)));
            	category.setIconId(cursor.getInt(cursor.getColumnIndex(COL_ICON_ID)));
            	category.setImageFilename(cursor.getString(cursor.getColumnIndex(COL_IMAGE_FILENAME)));
            	category.setStartDate( cursor.getString(cursor.getColumnIndex(COL_START_DATE)) );
            	category.setEndDate(cursor.getString(cursor.getColumnIndex(COL_END_DATE)));
            	category.setNoFileUpdates(cursor.getInt(cursor.getColumnIndex(COL_NO_FILE_UPDATES)));
            }
        }
        cursor.close();
        database.close();

        return category;
    }
	
    // insert or update a category depending on its status
    public Category SaveCategory(Category category) {

        // NEW and UPDATED are tested in separate ifs, but a status string can match at most one of
        // them.
        if (category.getStatus().equals("NEW")) { 
            ContentValues values = new ContentValues();
        	values.put(COL_CATEGORY_ID, category.getCategoryId());
        	values.put(COL_PARENT_CATEGORY_ID, category.getParentCategoryId());
        	values.put(COL_TOP_LEVEL_CATEGORY_ID, category.getTopLevelCategoryId());
        	values.put(COL_POSITION, category.getPosition());
        	values.put(COL_CATEGORY_NAME, category.getCategoryName());
        	values.put(COL_DESCRIPTION, category.getDescription());
            values.put(COL_ICON_ID, category.getIconId());
            values.put(COL_IMAGE_FILENAME, category.getImageFilename());
            values.put(COL_START_DATE, category.getStartDate());
            values.put(COL_END_DATE, category.getEndDate());
            values.put(COL_NO_FILE_UPDATES, category.getNoFileUpdates());
              
            database = dbhelper.getWritableDatabase();
            // The caller's Category_Id is inserted as given; getCategoriesFromXMLFeed removes any
            // row with that id before saving a NEW entry, so the insert does not meet an existing
            // row.
            database.insert(TBL_CATEGORIES, null, values);
            dbhelper.close();       
        }
        
        if (category.getStatus().equals("UPDATED")) { 
            ContentValues values = new ContentValues();
        	values.put(COL_CATEGORY_ID, category.getCategoryId());
        	values.put(COL_PARENT_CATEGORY_ID, category.getParentCategoryId());
        	values.put(COL_TOP_LEVEL_CATEGORY_ID, category.getTopLevelCategoryId());
        	values.put(COL_POSITION, category.getPosition());
        	values.put(COL_CATEGORY_NAME, category.getCategoryName());
        	values.put(COL_DESCRIPTION, category.getDescription());
            values.put(COL_ICON_ID, category.getIconId());
            values.put(COL_IMAGE_FILENAME, category.getImageFilename());
            values.put(COL_START_DATE, category.getStartDate());
            values.put(COL_END_DATE, category.getEndDate());
            values.put(COL_NO_FILE_UPDATES, category.getNoFileUpdates());

            database = dbhelper.getWritableDatabase();
            
            String[] bindParams = {  String.valueOf(category.getCategoryId()) };
            // Category_Id is also in values, so the key column is rewritten with its own value.
            database.update(TBL_CATEGORIES, values, COL_CATEGORY_ID + " =?", bindParams);

            dbhelper.close();        
            
        }
        
        return category;
    }
    
    /**
     * Returns the number of rows deleted, which is 0 when no row has this id.
     */
    public long RemoveCategory(Integer Category_Id) {
        database = dbhelper.getWritableDatabase();
        
        String[] bindParams = { String.valueOf(Category_Id) };
        long rowsUpdated = database.delete(TBL_CATEGORIES, COL_CATEGORY_ID + " =?", bindParams);
        
        dbhelper.close();

        return rowsUpdated;
    }
	
    // count other categories that use the same image file
    public Integer CheckIfCategoryImageIsNeeded(int Category_Id, String Filename) {
		int total_records = 0;
        String SQLCmd = "SELECT COUNT(*) AS Total_Records  FROM " + TBL_CATEGORIES + " WHERE " + COL_CATEGORY_ID + " != ? AND " + COL_IMAGE_FILENAME  + "  != '' AND " + COL_IMAGE_FILENAME  + "  = ?";

        String[] bindParams = { String.valueOf(Category_Id), String.valueOf(Filename)  };
        
        database = dbhelper.getWritableDatabase();
        Cursor cursor = database.rawQuery(SQLCmd, bindParams);

        if (cursor.getCount() > 0) {
			cursor.moveToFirst();
            // COUNT(*) yields one row even when nothing matches; the value is read as a float and
            // cast to int.
            total_records = (int)cursor.getFloat(cursor.getColumnIndexOrThrow("Total_Records"));
        }
        cursor.close();
        database.close();
        
        return total_records;
    }

    // get list of categories which have been updated or added since last time
    public List<Category> getCategoriesFromXMLFeed(Context context, long Player_Id) {

        // The stamps come from the newest Last_Updated row; null fields are sent as empty values.
        LastUpdated lastUpdated = getCategoriesLastUpdatedDateTime();
        System.out.println("Player_Id : " + Player_Id);


        String Last_Updated_Date_Private_Category = "";
        String Last_Updated_Date_Public_Category = "";
        String Last_Updated_Date_Private_File = "";
        String Last_Updated_Date_Public_File = "";

        try {
            // Private stamps are only sent for a player above 0; otherwise they stay empty in the
            // query string.
            if(Player_Id > 0) {
                if(lastUpdated.getPrivateCategories() != null) {
                    // Trimmed and URL-encoded so that the spaces and colons of a stamp survive in
                    // the query string.
                    Last_Updated_Date_Private_Category = URLEncoder.encode(lastUpdated.getPrivateCategories().trim(), "UTF-8");
                }
                if(lastUpdated.getPrivateFiles() != null) {
                    Last_Updated_Date_Private_File = URLEncoder.encode(lastUpdated.getPrivateFiles().trim(), "UTF-8");
                }
            }
            if(lastUpdated.getPublicCategories() != null) {
                Last_Updated_Date_Public_Category = URLEncoder.encode(lastUpdated.getPublicCategories().trim(), "UTF-8");
            }
            if(lastUpdated.getPublicFiles() != null) {
                Last_Updated_Date_Public_File = URLEncoder.encode(lastUpdated.getPublicFiles().trim(), "UTF-8");
            }
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }


        int total_category_updates = 0;
        int total_file_updates = 0;

        // Both requests send the player id and the four stamps as the same query parameters.
        String updatesURL = "https://www.feed-server.example/mobile/app/get-total-updates.xml?player_id=" + Player_Id +
                "&cat_date_public=" + Last_Updated_Date_Public_Category +
                "&cat_date_private=" + Last_Updated_Date_Private_Category +
                "&file_date_public=" + Last_Updated_Date_Public_File +
                "&file_date_private=" + Last_Updated_Date_Private_File + "";

        try {

            // The request runs on the calling thread, so this method must not be called where
            // Android forbids network access, such as the main thread.
            InputStream is =  new URL(updatesURL).openStream();

            SAXBuilder builder = new SAXBuilder();
            builder.setExpandEntities(false);
            Document doc = builder.build(is);
            Element rootNode = doc.getRootElement();

            // getChildTextTrim gives null for a missing element, and parseInt then throws
            // NumberFormatException, which neither catch below handles.
            total_category_updates = Integer.parseInt(rootNode.getChildTextTrim("category_updates"));
            total_file_updates = Integer.parseInt(rootNode.getChildTextTrim("file_updates"));

        } catch (IOException io) {
        } catch (JDOMException jdomex) {
        }

        List<Category> categories = new ArrayList<Category>();

        // Both totals stay 0 when the first request failed, so no list is fetched and an empty
        // list is returned.
        if(total_category_updates > 0 || total_file_updates > 0) {



            try {
                String categoryURL = "https://www.feed-server.example/mobile/app/get-category-list.xml?player_id=" + Player_Id +
                        "&cat_date_public=" + Last_Updated_Date_Public_Category +
                        "&cat_date_private=" + Last_Updated_Date_Private_Category +
                        "&file_date_public=" + Last_Updated_Date_Public_File +
                        "&file_date_private=" + Last_Updated_Date_Private_File + "";
                System.out.println("categoryURL " + categoryURL);


                InputStream is =  new URL(categoryURL).openStream();

                SAXBuilder builder = new SAXBuilder();
                builder.setExpandEntities(false);
                Document doc = builder.build(is);
                Element rootNode = doc.getRootElement();

                Element list = rootNode.getChild("categories");
                List<Element> category_list = list.getChildren("category");

                if (category_list.size() > 0) {
                    for (Element node : category_list) {

                        // field_updates elements carry the changed columns; an entry with none of
                        // them skips the whole block below, so it is neither saved, removed nor
                        // returned.
                        List<Element> field_updates_list = node.getChildren("field_updates");

                        Integer Id = Integer.parseInt(node.getChildText("id"));
                        String Status = node.getChildText("status");

                        Category category = new Category(null);

                            // NEW deletes any existing row with this id so the later insert starts
                            // clean. UPDATED loads the stored row so columns absent from
                            // field_updates keep their stored values. REMOVED needs nothing at
                            // this point.
                            if(Status.equals("NEW") ) {
                                RemoveCategory(Id); // if category exists just incase.
                                category.setCategoryId(Id);
                            }
                            if(Status.equals("UPDATED") ) {
                                category = GetCategoryDetails(Id);
                                category.setStatus(Status);
                            }
                            if(Status.equals("REMOVED") ) {

                            }


                            // Pending file count and status are set from the feed for every entry,
                            // overriding what GetCategoryDetails loaded.
                            category.setNoFileUpdates(Integer.parseInt(node.getChildText("category_file_updates")));
                            category.setStatus(node.getChildText("status"));

                            if (field_updates_list.size() > 0) {
                                for (Element node_l2 : field_updates_list) {

                                    // Each column changes only when its element is present, except
                                    // the image name and path, which become empty when absent, and
                                    // the two dates, which fall back to far-past and far-future
                                    // defaults.
                                    if(node_l2.getChild("Parent_Category_Id") != null) {
                                        category.setParentCategoryId(Integer.parseInt(node_l2.getChildText("Parent_Category_Id")));
                                    }
                                    if(node_l2.getChild("Top_Level_Category_Id") != null) {
                                        category.setTopLevelCategoryId(Integer.parseInt(node_l2.getChildText("Top_Level_Category_Id")));
                                    }
                                    if(node_l2.getChild("Category_Name") != null) {
                                        category.setCategoryName(node_l2.getChildText("Category_Name"));
                                    }
                                    if(node_l2.getChild("Position") != null) {
                                        category.setPosition(Integer.parseInt(node_l2.getChildText("Position")));
                                    }
                                    if(node_l2.getChild("Image_Filename") != null) {
                                        category.setImageFilename(node_l2.getChildText("Image_Filename"));
                                    } else {
                                        category.setImageFilename("");
                                    }
                                    if(node_l2.getChild("Image_Path") != null) {
                                        category.setImagePath(node_l2.getChildText("Image_Path"));
                                    } else {
                                        category.setImagePath("");
                                    }
                                    if(node_l2.getChild("Start_Date") != null) {
                                        category.setStartDate(node_l2.getChildText("Start_Date"));

                                        // An all-zero start is replaced by the far-past default,
                                        // so the category counts as already started in the text
                                        // comparison.
                                        if(node_l2.getChildText("Start_Date").equals("0000-00-00 00:00:00")) {
                                            category.setStartDate("2000-01-01 00:00:00");
                                        }
                                    }
                                    if(node_l2.getChild("Start_Date") == null) {
                                        category.setStartDate("2000-01-01 00:00:00");
                                    }
                                    if(node_l2.getChild("End_Date") != null) {
                                        category.setEndDate(node_l2.getChildText("End_Date"));
                                        // An all-zero end would sort before any real time and hide
                                        // the category, so the far-future default is used instead.
                                        if(node_l2.getChildText("End_Date").equals("0000-00-00 00:00:00")) {
                                            category.setEndDate("3000-01-01 00:00:00");
                                        }
                                    }
                                    if(node_l2.getChild("End_Date") == null) {
                                        category.setEndDate("3000-01-01 00:00:00");
                                    }
                                    if(node_l2.getChild("Description") != null) {
                                        category.setDescription(node_l2.getChildText("Description"));
                                    }
                                    if(node_l2.getChild("Icon_Id") != null) {
                                        category.setIconId(Integer.parseInt(node_l2.getChildText("Icon_Id")));
                                    }
                                }

                                // Every processed entry, REMOVED ones included, is added to the
                                // result before its change is applied.
                                categories.add(category);

                                if(Status.equals("NEW") || Status.equals("UPDATED") ) {
                                    // SaveCategory acts on the status copied from the feed: NEW
                                    // inserts and UPDATED updates.
                                    SaveCategory(category);

                                    // only need to process if there is a filename and path
                                    if(!category.getImagePath().equals("") && !category.getImageFilename().equals("")) {
                                        try {
                                            String remoteImage = category.getImagePath();
                                            String remoteImageFilename = category.getImageFilename();


                                            File imageFilesDir = new File(context.getFilesDir() + "/images" );
                                            // Null when the filename would resolve outside the
                                            // images folder; nothing is downloaded then.
                                            File file = resolveImageFile(imageFilesDir, remoteImageFilename);
                                            if(file != null) {
                                                InputStream in = (InputStream) new URL(remoteImage).getContent();
                                                // The image is decoded and written back as JPEG at
                                                // quality 100 under the given filename, whatever its
                                                // source format. If decoding fails, bitmap is null
                                                // and compress throws, which the catch below logs.
                                                Bitmap bitmap = BitmapFactory.decodeStream(in);

                                                in.close();


                                                // Any earlier copy is deleted before the new one is
                                                // written.
                                                if(file.exists()) {
                                                    file.delete();
                                                }

                                                FileOutputStream out = new FileOutputStream(file);
                                                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
                                                out.flush();
                                                out.close();
                                            }
                                        } catch (Exception e) {
                                            // A download or write failure is logged, and the sync
                                            // goes on with the next category.
                                            e.printStackTrace();
                                        }
                                    }
                                }

                                if(Status.equals("REMOVED") ) {
                                    // Reads the stored row before deleting it, to learn its image
                                    // filename.
                                    category = GetCategoryDetails(Id);
                                    String cat_image_filename = category.getImageFilename() == null ? "" : category.getImageFilename();

                                    Integer category_image_total = 0;

                                    if(!cat_image_filename.equals("")) {
                                        // Shared images are kept: the file is deleted only when no
                                        // other category row names it.
                                        category_image_total = CheckIfCategoryImageIsNeeded(Id, cat_image_filename);
                                    }
                                    if(category_image_total == 0 && !cat_image_filename.equals("") && !category.getImageFilename().equals(null)) { // check no other category uses the image
                                        File imageFilesDir = new File(context.getFilesDir() + "/images" );
                                        System.out.println("imageFilesDir: " + imageFilesDir);
                                        // Same folder check as for downloads, so a name that
                                        // resolves outside the images folder deletes nothing.
                                        File file = resolveImageFile(imageFilesDir, category.getImageFilename());
                                        if(file != null && file.exists()) {
                                            file.delete();
                                        }
                                    }


                                    // The row is deleted whether or not the image file was.
                                    RemoveCategory(Id);
                                }


                            }
                    }
                    // The feed's own datetime becomes the new stamp, saved only after a non-empty
                    // category list has been fully processed.
                    String dateTime = rootNode.getChildTextTrim("datetime");
                    SaveCategoryLastUpdate(Player_Id, dateTime);
                }


            } catch (IOException io) {
            } catch (JDOMException jdomex) {
            }


        }


        // The returned entries are the objects built from the feed, REMOVED ones included, not
        // rows read back from the table.
        return categories;
    }

    // resolve an image filename inside the images folder, null if it points outside it
    private static File resolveImageFile(File imageFilesDir, String filename) {
        File file = new File(imageFilesDir, filename);
        try {
            String basePath = imageFilesDir.getCanonicalPath() + File.separator;
            if (file.getCanonicalPath().startsWith(basePath)) {
                return file;
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }

    // store one less than the given total as the category's file update count
    public long UpdateCategoryNoFileUpdatesTotal(long Category_Id, int Category_Total) {
        
        ContentValues values = new ContentValues();

        Category_Total = Category_Total - 1;

        values.put(COL_NO_FILE_UPDATES, (Category_Total));

        database = dbhelper.getWritableDatabase();

        String[] bindParams = { String.valueOf(Category_Id) };
        long updateId = database.update(TBL_CATEGORIES, values, COL_CATEGORY_ID + " = ?", bindParams);

        dbhelper.close();

        return updateId;
    }

    // get latest download date time
    public LastUpdated getCategoriesLastUpdatedDateTime() {

        LastUpdated last_updated = new LastUpdated();

        String SQLCmd = "SELECT * FROM " + TBL_LAST_UPDATED + " ORDER BY Unique_Id DESC LIMIT 1;";

        database = dbhelper.getWritableDatabase();
        Cursor cursor = database.rawQuery(SQLCmd, null);

        if (cursor.getCount() > 0) {
            while (cursor.moveToNext()) {
                last_updated.setPrivateCategories(cursor.getString(cursor.getColumnIndex(COL_PRIVATE_CATEGORIES)));
                last_updated.setPublicCategories(cursor.getString(cursor.getColumnIndex(COL_PUBLIC_CATEGORIES)));
                // The file stamp columns are named by constants in FileDownloadData.
                last_updated.setPrivateFiles(cursor.getString(cursor.getColumnIndex(FileDownloadData.LAST_UPDATED_COL_PRIVATE_FILES)));
                last_updated.setPublicFiles(cursor.getString(cursor.getColumnIndex(FileDownloadData.LAST_UPDATED_COL_PUBLIC_FILES)));
            }
        }
        cursor.close();
        database.close();

        return last_updated;
    }

    //  save last update
    public long SaveCategoryLastUpdate(long Player_Id, String dateTime) {

        ContentValues values = new ContentValues();

        if(Player_Id > 0) {
            values.put(COL_PRIVATE_CATEGORIES, dateTime);
        }
        values.put(COL_PUBLIC_CATEGORIES, dateTime);

        database = dbhelper.getWritableDatabase();

        long updateId = database.update(TBL_LAST_UPDATED, values, "", null);

        dbhelper.close();

        return updateId;
    }

    // get total number of files to download
    public Integer GetTotalCategoryFileUpdates(int Player_Id)
    {
        int total_records = 0;
        
        String extraSQL;

        if(Player_Id > 0) {
            extraSQL = " AND Top_Level_Category_Id >= 1";
        } else {
            extraSQL = " AND Top_Level_Category_Id = 1";
        }

        Date c = new Date();
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.UK);
        String currentDateTime = sdf.format(c);

        String SQLCmd = String.format("SELECT SUM(" + COL_NO_FILE_UPDATES + ") AS Total_Records FROM " + TBL_CATEGORIES + " WHERE " + COL_START_DATE + " <= ? AND " + COL_END_DATE + " >= ? %s ;", extraSQL);

        String[] bindParams = new String[2];

        if (currentDateTime.length() > 0) {
            bindParams = new String[] { String.valueOf(currentDateTime) , String.valueOf(currentDateTime)};
        }
        
        database = dbhelper.getWritableDatabase();
        Cursor cursor = database.rawQuery(SQLCmd, bindParams);

        if (cursor.getCount() > 0) {
			cursor.moveToFirst();
            // SUM is read as a float and cast to int.
            total_records = (int)cursor.getFloat(cursor.getColumnIndexOrThrow("Total_Records"));
        }
        cursor.close();
        database.close();
        return total_records;
    }
    
    // set the file update count of every category back to 0
    public long ResetCategoryUpdateTotals() {
        
        ContentValues values = new ContentValues();

        values.put(COL_NO_FILE_UPDATES, 0);

        database = dbhelper.getWritableDatabase();

        long updateId = database.update(TBL_CATEGORIES, values, null, null);

        dbhelper.close();

        return updateId;
    }
}
