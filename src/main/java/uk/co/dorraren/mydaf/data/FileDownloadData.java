/*
 * Keeps a local SQLite copy of downloadable files in step with a remote XML feed, and answers the
 * app's list, search, favourite and basket queries from that copy. Each method opens a writable
 * database through the shared helper, stores it in the `database` field, runs one query or write,
 * and closes it before returning, so the field holds nothing between calls.
 * getFileDownloadsFromXMLFeed is the sync path: it reads the stored last-updated stamps, requests
 * the feed, applies each file's NEW, UPDATED or REMOVED status to Files, Files_Search and
 * File_Categories, downloads images and documents into app-private folders, then records the
 * feed's date-time as the new stamp. Date windows are checked by comparing "yyyy-MM-dd HH:mm:ss"
 * strings, which sort in time order because every part is zero-padded.
 */
package uk.co.dorraren.mydaf.data;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.readystatesoftware.sqliteasset.SQLiteAssetHelper;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.URL;
import java.net.URLConnection;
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
import uk.co.dorraren.mydaf.model.FileCategory;
import uk.co.dorraren.mydaf.model.FileDownload;
import uk.co.dorraren.mydaf.model.FileSearch;
import uk.co.dorraren.mydaf.model.LastUpdated;

public class FileDownloadData {

    public static final String LOGTAG = "PROJECT";
    /**
     * Table and column names used both as ContentValues keys and for cursor lookups, so they must
     * match the schema of the database the helper opens.
     */
    public static final String TBL_FILES = "Files";
    public static final String FILES_COL_FILE_ID = "File_Id";
    public static final String FILES_COL_FILE_NAME = "File_Name";
    public static final String FILES_COL_FILE_TYPE = "File_Type";
    public static final String FILES_COL_FILE_DESCRIPTION = "Description";
    public static final String FILES_COL_FILE_IMAGE_FILENAME = "Image_Filename";
    public static final String FILES_COL_FILE_FILE_FILENAME = "File_Filename";
    public static final String FILES_COL_FILE_TAGS = "Tags";
    public static final String FILES_COL_FILE_START_DATE = "Start_Date";
    public static final String FILES_COL_FILE_END_DATE = "End_Date";

    /**
     * Queried with MATCH in SearchFileDownloads, so this is an SQLite full-text table mirroring
     * the searchable text of each Files row.
     */
    public static final String TBL_FILES_SEARCH = "Files_Search";

    public static final String FILES_SEARCH_COL_FILE_ID = "File_Id";
    public static final String FILES_SEARCH_COL_FILE_NAME = "File_Name";
    public static final String FILES_SEARCH_COL_DESCRIPTION = "Description";
    public static final String FILES_SEARCH_COL_TAGS = "Tags";

    /**
     * Link table with one row per file and category pair; Position gives the file's order inside
     * that category.
     */
    public static final String TBL_FILE_CATEGORIES = "File_Categories";

    public static final String FILES_CAT_COL_FILE_ID = "File_Id";
    public static final String FILES_CAT_COL_CATEGORY_ID = "Category_Id";
    public static final String FILES_CAT_COL_TOP_LEVEL_CATEGORY_ID = "Top_Level_Category_Id";
    public static final String FILES_CAT_COL_ENABLE_BASKET = "Enable_Basket";
    public static final String FILES_CAT_COL_ENABLE_FAVOURITE = "Enable_Favourite";
    public static final String FILES_CAT_COL_POSITION = "Position";

    /**
     * SaveFileDownloadLastUpdate writes to every row of this table, and
     * getFileDownloadsLastUpdatedDateTime reads back the row with the highest Unique_Id.
     */
    public static final String TBL_LAST_UPDATED = "Last_Updated";

    public static final String LAST_UPDATED_COL_PRIVATE_FILES = "Private_Files";
    public static final String LAST_UPDATED_COL_PUBLIC_FILES = "Public_Files";

    /**
     * Asset-backed helper from the helper package; every method gets its database from it.
     */
    SQLiteAssetHelper dbhelper;

    /**
     * Reassigned by every method and closed before that method returns; no method reuses a
     * connection opened by another.
     */
    SQLiteDatabase database;

    /**
     * Recreated inside the sync each time it is needed rather than built once in the constructor.
     */
    CategoryData categoryData;

    FileDownloadData fileDownload;

    /**
     * Only builds the helper; no database is opened until a method runs.
     */
    public FileDownloadData(Context context) {
        dbhelper = new Database(context);
    }

    /**
     * Returns files linked to Category_Id whose Start_Date to End_Date window contains
     * currentDateTime, ordered by their Position in that category.
     */
    public List<FileDownload> ListFilesInCategory(int Category_Id, String currentDateTime, int Player_Id) {

        List<FileDownload> files = new ArrayList<FileDownload>();

        String extraSQL = "";

        // extraSQL is empty, so %s adds nothing. GROUP BY f.File_Id returns each file once even
        // when it has several link rows for the category.
        String SQLCmd = String.format("SELECT f.* FROM Files f, File_Categories x WHERE f.File_Id = x.File_Id AND x.Category_Id = ? AND f.Start_Date <= ? AND f.End_Date >= ? %s GROUP BY f.File_Id ORDER BY x.Position ASC;", extraSQL);
        String[] bindParams = {String.valueOf(Category_Id), String.valueOf(currentDateTime), String.valueOf(currentDateTime)};

        database = dbhelper.getWritableDatabase();
        Cursor cursor = database.rawQuery(SQLCmd, bindParams);

        if (cursor.getCount() > 0) {
            while (cursor.moveToNext()) {

                FileDownload file = new FileDownload();
                file.setFileId(cursor.getInt(cursor.getColumnIndex(FILES_COL_FILE_ID)));
                file.setFileName(cursor.getString(cursor.getColumnIndex(FILES_COL_FILE_NAME)));
                file.setFileType(cursor.getString(cursor.getColumnIndex(FILES_COL_FILE_TYPE)));
                file.setDescription(cursor.getString(cursor.getColumnIndex(FILES_COL_FILE_DESCRIPTION)));
                file.setImageFilename(cursor.getString(cursor.getColumnIndex(FILES_COL_FILE_IMAGE_FILENAME)));
                file.setFileFilename(cursor.getString(cursor.getColumnIndex(FILES_COL_FILE_FILE_FILENAME)));
                file.setTags(cursor.getString(cursor.getColumnIndex(FILES_COL_FILE_TAGS)));
                file.setStartDate(cursor.getString(cursor.getColumnIndex(FILES_COL_FILE_START_DATE)));
                file.setEndDate(cursor.getString(cursor.getColumnIndex(FILES_COL_FILE_END_DATE)));

                // File_Type is read a second time as an int to pick the icon; a non-numeric value
                // reads as 0 in SQLite and falls to the default icon.
                int Icon_Id = cursor.getInt(cursor.getColumnIndex(FILES_COL_FILE_TYPE));

                String iconFilename = GetFileIcon(Icon_Id);

                file.setIconFilename(iconFilename);

                files.add(file);
            }
        }

        // The cursor is closed before its database.
        cursor.close();
        database.close();

        return files;
    }

    /**
     * Returns an empty FileDownload, not null, when no row matches, so the sync's UPDATED and
     * REMOVED paths see null fields rather than an exception. The status field is not set from the
     * database.
     */
    public FileDownload GetFileDownloadDetails(int File_Id) {
        FileDownload file = new FileDownload();

        String SQLCmd = "SELECT * FROM Files WHERE File_Id = ?";
        String[] bindParams = {String.valueOf(File_Id)};

        database = dbhelper.getWritableDatabase();
        Cursor cursor = database.rawQuery(SQLCmd, bindParams);

        if (cursor.getCount() > 0) {

            while (cursor.moveToNext()) {

                file.setFileId(cursor.getInt(cursor.getColumnIndex(FILES_COL_FILE_ID)));
                file.setFileName(cursor.getString(cursor.getColumnIndex(FILES_COL_FILE_NAME)));
                file.setFileType(cursor.getString(cursor.getColumnIndex(FILES_COL_FILE_TYPE)));
                file.setDescription(cursor.getString(cursor.getColumnIndex(FILES_COL_FILE_DESCRIPTION)));
                file.setImageFilename(cursor.getString(cursor.getColumnIndex(FILES_COL_FILE_IMAGE_FILENAME)));
                file.setFileFilename(cursor.getString(cursor.getColumnIndex(FILES_COL_FILE_FILE_FILENAME)));
                file.setTags(cursor.getString(cursor.getColumnIndex(FILES_COL_FILE_TAGS)));
                file.setStartDate(cursor.getString(cursor.getColumnIndex(FILES_COL_FILE_START_DATE)));
                file.setEndDate(cursor.getString(cursor.getColumnIndex(FILES_COL_FILE_END_DATE)));

            }

        }

        cursor.close();
        database.close();

        return file;
    }

    /**
     * Inserts when status is "NEW", updates by File_Id when it is "UPDATED", and writes nothing
     * for any other status; it returns the same object. getStatus() must not be null, since equals
     * is called on it.
     */
    public FileDownload SaveFileDownload(FileDownload file) {

        if (file.getStatus().equals("NEW")) {

            ContentValues values = new ContentValues();
            values.put(FILES_COL_FILE_ID, file.getFileId());
            values.put(FILES_COL_FILE_NAME, file.getFileName());
            values.put(FILES_COL_FILE_TYPE, file.getFileType());
            values.put(FILES_COL_FILE_DESCRIPTION, file.getDescription());
            values.put(FILES_COL_FILE_IMAGE_FILENAME, file.getImageFilename());
            values.put(FILES_COL_FILE_FILE_FILENAME, file.getFileFilename());
            values.put(FILES_COL_FILE_TAGS, file.getTags());
            values.put(FILES_COL_FILE_START_DATE, file.getStartDate());
            values.put(FILES_COL_FILE_END_DATE, file.getEndDate());

            database = dbhelper.getWritableDatabase();
            // Image_Path and File_Path are not among the saved columns; they live only on the
            // in-memory object for the download step of the sync.
            database.insert(TBL_FILES, null, values);
            dbhelper.close();

        }

        if (file.getStatus().equals("UPDATED")) {

            ContentValues values = new ContentValues();
            values.put(FILES_COL_FILE_ID, file.getFileId());
            values.put(FILES_COL_FILE_NAME, file.getFileName());
            values.put(FILES_COL_FILE_TYPE, file.getFileType());
            values.put(FILES_COL_FILE_DESCRIPTION, file.getDescription());
            values.put(FILES_COL_FILE_IMAGE_FILENAME, file.getImageFilename());
            values.put(FILES_COL_FILE_FILE_FILENAME, file.getFileFilename());
            values.put(FILES_COL_FILE_TAGS, file.getTags());
            values.put(FILES_COL_FILE_START_DATE, file.getStartDate());
            values.put(FILES_COL_FILE_END_DATE, file.getEndDate());

            database = dbhelper.getWritableDatabase();

            String[] bindParams = {String.valueOf(file.getFileId())};
            // Every column is rewritten, including File_Id, matched on the old File_Id.
            database.update(TBL_FILES, values, FILES_COL_FILE_ID + " =?", bindParams);
            dbhelper.close();

        }

        return file;
    }

    /**
     * Deletes the Files rows with this id and returns how many were removed, 0 if none;
     * Files_Search and File_Categories rows are left alone.
     */
    public long RemoveFileDownload(Integer File_Id) {

        database = dbhelper.getWritableDatabase();

        String[] bindParams = {String.valueOf(File_Id)};
        long rowsUpdated = database.delete(TBL_FILES, FILES_COL_FILE_ID + " = ?", bindParams);
        dbhelper.close();

        return rowsUpdated;
    }

    /**
     * Runs one sync and returns a FileDownload for every file element in the feed, whatever its
     * status. Private stamps are sent only when Player_Id is positive.
     */
    public List<FileDownload> getFileDownloadsFromXMLFeed(Context context, long Player_Id) {

        // Stored stamps are read before the request is built, so the request reflects the state
        // left by the previous successful sync.
        LastUpdated lastUpdatedFiles = getFileDownloadsLastUpdatedDateTime();

        categoryData = new CategoryData(context);

        LastUpdated lastUpdatedCategories = categoryData.getCategoriesLastUpdatedDateTime();

        // Stamps default to empty, so a store with no recorded stamp sends empty parameter values.
        String Last_Updated_Date_Private_File = "";
        String Last_Updated_Date_Public_File = "";

        String Last_Updated_Date_Private_Category = "";
        String Last_Updated_Date_Public_Category = "";

        try {

            if (Player_Id > 0) {

                if (lastUpdatedFiles.getPrivateFiles() != null) {
                    // Trimmed, then URL-encoded, so the space between date and time becomes "+"
                    // and each colon becomes "%3A".
                    Last_Updated_Date_Private_File = URLEncoder.encode(lastUpdatedFiles.getPrivateFiles().trim(), "UTF-8");
                }

                if (lastUpdatedCategories.getPrivateCategories() != null) {
                    Last_Updated_Date_Private_Category = URLEncoder.encode(lastUpdatedCategories.getPrivateCategories().trim(), "UTF-8");
                }

            }

            if (lastUpdatedFiles.getPublicFiles() != null) {
                Last_Updated_Date_Public_File = URLEncoder.encode(lastUpdatedFiles.getPublicFiles().trim(), "UTF-8");
            }

            if (lastUpdatedCategories.getPublicCategories() != null) {
                Last_Updated_Date_Public_Category = URLEncoder.encode(lastUpdatedCategories.getPublicCategories().trim(), "UTF-8");
            }


        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        int total_file_updates = 1;

        List<FileDownload> files = new ArrayList<FileDownload>();

        if (total_file_updates > 0) {

            try {

                // Carries the player id and the four encoded stamps for public and private
                // categories and files.
                String filesURL = "https://www.files-portal.example/mobile/app/get-files-list.php" +
                        "?player_id=" + Player_Id +
                        "&cat_date_public=" + Last_Updated_Date_Public_Category +
                        "&cat_date_private=" + Last_Updated_Date_Private_Category +
                        "&file_date_public=" + Last_Updated_Date_Public_File +
                        "&file_date_private=" + Last_Updated_Date_Private_File;

                System.out.println("FileURL " + filesURL);



                InputStream stream = new URL(filesURL).openStream();

                SAXBuilder builder = new SAXBuilder();
                // Do not resolve external entities in the feed
                builder.setFeature("http://xml.org/sax/features/external-general-entities", false);
                builder.setFeature("http://xml.org/sax/features/external-parameter-entities", false);

                // Parses the whole stream into a document. Malformed XML raises JDOMException,
                // caught at the end, so the method returns whatever files were added before the
                // failure and skips the stamp write at the end.
                Document document = builder.build(stream);
                Element rootNode = document.getRootElement();

                // The root must contain a files element; getChild returns null otherwise, and the
                // next call would throw outside the caught exceptions.
                Element list = rootNode.getChild("files");
                List<Element> file_list = list.getChildren("file");

                // An empty list writes nothing: no stamp and no category reset.
                if (file_list.size() > 0) {

                    int loop_count = 0;

                    for (Element node : file_list) {

                        loop_count += 1;

                        // File_Id stays 0 and File_Status stays empty when the element lacks id or
                        // status. Any status other than NEW, UPDATED or REMOVED leads to no writes
                        // for that file, though the file still goes into the returned list.
                        int File_Id = 0;

                        String File_Status = "";

                        FileDownload file = new FileDownload();
                        FileCategory fileCategory = new FileCategory();
                        FileSearch fileSearch = new FileSearch();


                        if (node.getChild("id") != null) {
                            // Integer.parseInt throws NumberFormatException on a non-numeric id,
                            // and that exception is not among those caught.
                            File_Id = Integer.parseInt(node.getChildText("id"));

                            file.setFileId(Integer.parseInt(node.getChildText("id")));
                            fileSearch.setFileId(Integer.parseInt(node.getChildText("id")));
                            fileCategory.setFileId(Integer.parseInt(node.getChildText("id")));
                        }

                        if (node.getChild("status") != null) {
                            File_Status = node.getChildText("status");

                            file.setStatus(File_Status);
                            fileSearch.setStatus(File_Status);
                            fileCategory.setStatus(File_Status);
                        }

                        // Any existing Files and Files_Search rows with this id are deleted first,
                        // so the inserts in SaveFileDownload and SaveFileSearch do not meet a
                        // leftover row when the same id is sent as NEW again.
                        if (File_Status.equals("NEW")) {
                            RemoveFileDownload(File_Id);

                            RemoveFileSearch(File_Id);

                            file.setFileId(File_Id);
                            fileSearch.setFileId(File_Id);
                            fileCategory.setFileId(File_Id);
                        }

                        // Starts from the stored rows so that fields absent from field_updates
                        // keep their stored values. The status is set again because the loaded
                        // objects come back without one.
                        if (File_Status.equals("UPDATED")) {


                            file = GetFileDownloadDetails(File_Id);
                            file.setStatus(File_Status);

                            fileSearch = GetFileSearchDetails(File_Id);
                            fileSearch.setStatus(File_Status);

                        }

                        if (File_Status.equals("REMOVED")) {
                        }

                        // Each field_updates element may carry any subset of fields, and only the
                        // fields present are overwritten; a later element overrides an earlier
                        // one. Only File_Name, File_Description and Tags are copied into
                        // fileSearch, matching the Files_Search columns.
                        if (node.getChild("field_updates") != null) {

                            List<Element> field_updates = node.getChildren("field_updates");

                            if (field_updates.size() > 0) {

                                for (Element field : field_updates) {

                                    if (field.getChild("File_Name") != null) {
                                        file.setFileName(field.getChildText("File_Name"));

                                        fileSearch.setFileName(field.getChildText("File_Name"));
                                    }

                                    if (field.getChild("File_Type") != null) {
                                        file.setFileType(field.getChildText("File_Type"));
                                    }

                                    if (field.getChild("File_Description") != null) {
                                        file.setDescription(field.getChildText("File_Description"));

                                        fileSearch.setDescription(field.getChildText("File_Description"));
                                    }

                                    if (field.getChild("Image_Filename") != null) {
                                        file.setImageFilename(field.getChildText("Image_Filename"));
                                    }

                                    // Image_Path and File_Path are remote URLs used only by the
                                    // download step below.
                                    if (field.getChild("Image_Path") != null) {
                                        file.setImagePath(field.getChildText("Image_Path"));
                                    }

                                    if (field.getChild("File_Filename") != null) {
                                        file.setFileFilename(field.getChildText("File_Filename"));
                                    }

                                    if (field.getChild("File_Path") != null) {
                                        file.setFilePath(field.getChildText("File_Path"));
                                    }

                                    if (field.getChild("Tags") != null) {
                                        file.setTags(field.getChildText("Tags"));

                                        fileSearch.setTags(field.getChildText("Tags"));
                                    }

                                    // Zero dates from the feed are replaced with open-ended bounds
                                    if (field.getChild("Start_Date") != null) {
                                        file.setStartDate(field.getChildText("Start_Date"));

                                        // Example: a feed start of "0000-00-00 00:00:00" is stored
                                        // as "2000-01-01 00:00:00", which is earlier than any
                                        // current stamp, so f.Start_Date <= ? passes.
                                        if (field.getChildText("Start_Date").equals("0000-00-00 00:00:00")) {
                                            file.setStartDate("2000-01-01 00:00:00");
                                        }
                                    }

                                    if (field.getChild("End_Date") != null) {
                                        file.setEndDate(field.getChildText("End_Date"));

                                        // Likewise "3000-01-01 00:00:00" stays later than the
                                        // current time, so End_Date >= ? passes.
                                        if (field.getChildText("End_Date").equals("0000-00-00 00:00:00")) {
                                            file.setEndDate("3000-01-01 00:00:00");
                                        }
                                    }

                                }

                            }

                        }

                        // Added before categories, downloads and saves. For REMOVED files the
                        // later reassignment of `file` does not change this list entry.
                        files.add(file);

                        // One fileCategory object is reused for every category of this file, so a
                        // field missing from a later category element keeps the previous element's
                        // value.
                        if (node.getChild("category_updates") != null) {

                            Element category_updates = node.getChild("category_updates");


                            List<Element> category_list = category_updates.getChildren("category");

                            if (category_list.size() > 0) {

                                for (Element category : category_list) {

                                    int Category_Id = 0;

                                    String catStatus = "";

                                    // Category_Id stays 0 when cat_id is absent.
                                    if (category.getChild("cat_id") != null) {
                                        fileCategory.setCategoryId(Integer.parseInt(category.getChildText("cat_id")));
                                        Category_Id = Integer.parseInt(category.getChildText("cat_id"));
                                    }

                                    if (category.getChild("top_level_cat_id") != null) {
                                        fileCategory.setTopLevelCategoryId(Integer.parseInt(category.getChildText("top_level_cat_id")));
                                    }

                                    if (category.getChild("file_cat_position") != null) {
                                        fileCategory.setPosition(Integer.parseInt(category.getChildText("file_cat_position")));
                                    }

                                    // The category's own status replaces the file status copied
                                    // into fileCategory earlier.
                                    if (category.getChild("cat_status") != null) {
                                        fileCategory.setStatus(category.getChildText("cat_status"));

                                        catStatus = category.getChildText("cat_status");
                                    }

                                    if (category.getChild("enable_basket") != null) {
                                        fileCategory.setEnableBasket(category.getChildText("enable_basket"));
                                    }

                                    if (category.getChild("enable_favourites") != null) {
                                        fileCategory.setEnableFavourite(category.getChildText("enable_favourites"));
                                    }

                                    // Runs for every category element whatever its status, passing
                                    // the category's current NoFileUpdates value to
                                    // UpdateCategoryNoFileUpdatesTotal when it is positive.
                                    categoryData = new CategoryData(context);
                                    int categoryNoOfFileUpdates = categoryData.GetCategoryDetails(Category_Id).getNoFileUpdates();

                                    if (categoryNoOfFileUpdates > 0) {
                                        categoryData.UpdateCategoryNoFileUpdatesTotal(Category_Id, categoryNoOfFileUpdates);
                                    }

                                    // "UPDATED" inserts a new link row through SaveFileCategory;
                                    // "REMOVED" deletes the file and category pair; other statuses
                                    // change no link row.
                                    if (catStatus.equals("UPDATED")) {
                                        SaveFileCategory(fileCategory);
                                    }

                                    if (catStatus.equals("REMOVED")) {
                                        RemoveFileCategory(File_Id, Category_Id);
                                    }

                                }

                            }

                        }

                        // Downloads happen only when both the remote path and the local filename
                        // are known. For UPDATED files the filename may come from the stored row,
                        // but the path comes only from the feed, since it is never stored.
                        if ((File_Status.equals("NEW")) || (File_Status.equals("UPDATED"))) {

                            if ((file.getImagePath() != null) && (file.getImageFilename() != null)) {

                                try {

                                    String remoteImage = file.getImagePath();
                                    String remoteImageFilename = file.getImageFilename();

                                    // decodeStream returns null for undecodable data; the
                                    // resulting failure is caught below, so one bad image skips
                                    // that image while the sync continues.
                                    InputStream in = (InputStream) new URL(remoteImage).getContent();
                                    Bitmap bitmap = BitmapFactory.decodeStream(in);
                                    in.close();

                                    // Images go to "images" under the app's internal files
                                    // directory. FileOutputStream does not create missing folders,
                                    // so that folder must already exist or the write fails into
                                    // the catch.
                                    File imageFilesDir = new File(context.getFilesDir() + "/images");

                                    File file_download = new File(imageFilesDir, remoteImageFilename);

                                    // Rejects a feed filename such as "../a.jpg" whose canonical
                                    // path leaves the images folder.
                                    if (!isInsideDirectory(imageFilesDir, file_download)) {
                                        throw new IOException("Invalid image filename: " + remoteImageFilename);
                                    }

                                    if (file_download.exists()) file_download.delete();

                                    FileOutputStream out = new FileOutputStream(file_download);

                                    // The image is re-encoded as JPEG at quality 100 whatever its
                                    // source format, and saved under the feed's filename.
                                    bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
                                    out.flush();
                                    out.close();

                                } catch (Exception e) {
                                    e.printStackTrace();
                                }

                            }

                            if ((file.getFilePath() != null) && (file.getFileFilename() != null)) {

                                try {

                                    String remoteFile = file.getFilePath();
                                    String remoteFileFilename = file.getFileFilename();

                                    URL url = new URL(remoteFile);
                                    URLConnection connection = url.openConnection();
                                    connection.connect();

                                    // Buffered 8 KB at a time and copied in 64 KB chunks until
                                    // read returns -1 at end of stream.
                                    InputStream input = new BufferedInputStream(url.openStream(), 8192);

                                    // As with images, the "files" folder must already exist.
                                    File fileFilesDir = new File(context.getFilesDir() + "/files");

                                    File file_download = new File(fileFilesDir, remoteFileFilename);

                                    if (!isInsideDirectory(fileFilesDir, file_download)) {
                                        throw new IOException("Invalid file filename: " + remoteFileFilename);
                                    }

                                    if (file_download.exists()) file_download.delete();

                                    OutputStream output = new FileOutputStream(file_download);

                                    byte data[] = new byte[65536];
                                    int count;
                                    while ((count = input.read(data)) != -1) {
                                        output.write(data, 0, count);
                                    }

                                    output.flush();
                                    output.close();
                                    input.close();

                                } catch (Exception e) {
                                    e.printStackTrace();
                                }

                            }

                            // Database rows are written even when a download above failed, because
                            // those failures are caught inside their own blocks.
                            SaveFileDownload(file);

                            SaveFileSearch(fileSearch);

                            // The file's added_date_time is stored as the stamp after each file;
                            // if the whole list finishes, the feed-level datetime overwrites it at
                            // the end.
                            if (node.getChild("added_date_time") != null) {

                                String fileAddedDateTime = node.getChildTextTrim("added_date_time");

                                SaveFileDownloadLastUpdate(Player_Id, fileAddedDateTime);
                            }

                        }

                        // The stored row is reloaded to learn the local filenames before the row
                        // is deleted.
                        if (File_Status.equals("REMOVED")) {

                            file = GetFileDownloadDetails(File_Id);

                            String Image_Filename = "";
                            String File_Filename = "";

                            // A null filename is turned into an empty string so the checks below
                            // can skip it.
                            if (file.getImageFilename() == null) {

                                Image_Filename = "";

                            } else {

                                Image_Filename = file.getImageFilename();

                            }

                            if (file.getFileFilename() == null) {

                                File_Filename = "";

                            } else {

                                File_Filename = file.getFileFilename();

                            }

                            // Counts other Files rows that share this image; the image file stays
                            // on disk while that count is above zero.
                            Integer total_records = 0;

                            // Keep the image if another file still uses it
                            if (Image_Filename != "") {
                                total_records = CheckIfFileDownloadImageIsNeeded(File_Id, Image_Filename);
                            }

                            // Example: files 3 and 7 both use "a.jpg"; removing 3 counts 1 other
                            // row, so "a.jpg" is kept. Removing 7 afterwards counts 0, and the
                            // image is deleted.
                            if ((total_records == 0) && (Image_Filename != "") && (!file.getImageFilename().equals(null))) {

                                File imageFilesDir = new File(context.getFilesDir() + "/images");

                                System.out.println("imageFilesDir: " + imageFilesDir);

                                File file2 = new File(imageFilesDir, file.getImageFilename());

                                // Deletion also requires the path to resolve inside the images
                                // folder.
                                if (file2.exists() && isInsideDirectory(imageFilesDir, file2)) file2.delete();
                            }

                            // Document files are deleted without a sharing check.
                            if ((File_Filename != "") && (!file.getFileFilename().equals(null))) {

                                File fileFilesDir = new File(context.getFilesDir() + "/files");

                                File file3 = new File(fileFilesDir, file.getFileFilename());

                                if (file3.exists() && isInsideDirectory(fileFilesDir, file3)) file3.delete();
                            }

                            // File_Categories rows are not removed here; they go only through a
                            // category's REMOVED status.
                            RemoveFileDownload(File_Id);

                            RemoveFileSearch(File_Id);
                        }

                    }

                    // Reached only when every file element was processed without a caught
                    // exception. getChildTextTrim returns null if datetime is missing, and that
                    // null is then passed on as the stamp.
                    String dateTime = rootNode.getChildTextTrim("datetime");

                    SaveFileDownloadLastUpdate(Player_Id, dateTime);

                    categoryData = new CategoryData(context);
                    // Called once at the end of each non-empty sync that completes.
                    categoryData.ResetCategoryUpdateTotals();
                }

                // The list holds one entry per file element, including REMOVED and unknown-status
                // ones.
                return files;


            } catch (IOException io) {

            } catch (JDOMException jdomex) {
            }
        }

        return files;
    }

    /**
     * Counts Files rows other than File_Id whose Image_Filename is non-empty and equal to
     * Filename; the result is 0 when none match.
     */
    public Integer CheckIfFileDownloadImageIsNeeded(int File_Id, String Filename) {

        int total_records = 0;

        String SQLCmd = "SELECT COUNT(*) AS Total_Records  FROM Files WHERE File_Id != ? AND Image_Filename != '' AND Image_Filename = ?";
        String[] bindParams = {String.valueOf(File_Id), String.valueOf(Filename)};

        database = dbhelper.getWritableDatabase();
        Cursor cursor = database.rawQuery(SQLCmd, bindParams);

        if (cursor.getCount() > 0) {

            cursor.moveToFirst();

            // COUNT(*) is read as a float and cast back; counts of this size convert exactly.
            total_records = (int) cursor.getFloat(cursor.getColumnIndexOrThrow("Total_Records"));

        }

        cursor.close();
        database.close();

        return total_records;
    }

    /**
     * Returns the row with the highest Unique_Id; an empty table gives a LastUpdated whose fields
     * are null, which the sync sends as empty stamps.
     */
    public LastUpdated getFileDownloadsLastUpdatedDateTime() {
        LastUpdated last_updated = new LastUpdated();

        String SQLCmd = "SELECT * FROM Last_Updated ORDER BY Unique_Id DESC LIMIT 1;";

        database = dbhelper.getWritableDatabase();
        Cursor cursor = database.rawQuery(SQLCmd, null);

        if (cursor.getCount() > 0) {

            while (cursor.moveToNext()) {

                last_updated.setPrivateFiles(cursor.getString(cursor.getColumnIndex(LAST_UPDATED_COL_PRIVATE_FILES)));
                last_updated.setPublicFiles(cursor.getString(cursor.getColumnIndex(LAST_UPDATED_COL_PUBLIC_FILES)));
            }
        }

        cursor.close();
        database.close();

        return last_updated;
    }

    /**
     * An empty where clause updates every row, so the return value is a count of rows changed, not
     * a row id; an empty table stores nothing and returns 0. With Player_Id 0, Private_Files is
     * left unchanged.
     */
    public long SaveFileDownloadLastUpdate(long Player_Id, String dateTime) {

        ContentValues values = new ContentValues();

        if (Player_Id > 0) {
            values.put(LAST_UPDATED_COL_PRIVATE_FILES, dateTime);
        }

        values.put(LAST_UPDATED_COL_PUBLIC_FILES, dateTime);

        database = dbhelper.getWritableDatabase();
        long updateId = database.update(TBL_LAST_UPDATED, values, "", null);
        dbhelper.close();

        return updateId;
    }

    /**
     * Canonical paths resolve "." and ".." parts and symbolic links before comparing. The
     * separator is appended so that "images2/x" does not pass as inside "images". An IOException
     * counts as outside.
     */
    private static boolean isInsideDirectory(File dir, File file) {
        try {
            String base = dir.getCanonicalPath() + File.separator;
            return file.getCanonicalPath().startsWith(base);
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * Maps file type 1 to the documents icon and 2 to the videos icon; every other value,
     * including 0, also gets the documents icon.
     */
    public String GetFileIcon(int Icon_Id) {

        String iconFilename = "";

        switch (Icon_Id) {
            case 1:
                iconFilename = "ic_home_nav_documents_preview";
                break;
            case 2:
                iconFilename = "ic_home_nav_videos_preview";
                break;
            default:
                iconFilename = "ic_home_nav_documents_preview";
                break;
        }

        return iconFilename;
    }

    /**
     * Joins Files to Categories through Favourites. Both the file's and the category's date
     * windows must contain currentDateTime, and playerId 0 limits results to top-level category 1.
     * Newest favourites come first, and a file favourited in two categories appears once per
     * category.
     */
    public List<FileDownload> ListFavouritedFiles(int playerId, String currentDateTime) {

        List<FileDownload> files = new ArrayList<FileDownload>();

        String extraSQL = "";

        if (playerId == 0) {
            extraSQL = " AND c.Top_Level_Category_Id = 1";
        }

        String SQLCmd = String.format("SELECT f.*, c.Category_Id FROM Files f, Categories c, Favourites x WHERE f.File_Id = x.File_Id AND c.Category_Id = x.Category_Id AND f.Start_Date <= ? AND f.End_Date >= ? AND c.Start_Date <= ? AND c.End_Date >= ? %s GROUP BY f.File_Id, c.Category_Id ORDER BY x.Unique_Id DESC;", extraSQL);

        // The four slots are filled only when currentDateTime is non-empty; otherwise they stay
        // null.
        String[] bindParams = new String[4];
        if (currentDateTime.length() > 0) {
            bindParams[0] = String.valueOf(currentDateTime);
            bindParams[1] = String.valueOf(currentDateTime);
            bindParams[2] = String.valueOf(currentDateTime);
            bindParams[3] = String.valueOf(currentDateTime);
        }

        database = dbhelper.getWritableDatabase();
        Cursor cursor = database.rawQuery(SQLCmd, bindParams);

        if (cursor.getCount() > 0) {
            while (cursor.moveToNext()) {

                FileDownload file = new FileDownload();
                file.setFileId(cursor.getInt(cursor.getColumnIndex(FILES_COL_FILE_ID)));
                file.setFileName(cursor.getString(cursor.getColumnIndex(FILES_COL_FILE_NAME)));
                file.setFileType(cursor.getString(cursor.getColumnIndex(FILES_COL_FILE_TYPE)));
                file.setDescription(cursor.getString(cursor.getColumnIndex(FILES_COL_FILE_DESCRIPTION)));
                file.setImageFilename(cursor.getString(cursor.getColumnIndex(FILES_COL_FILE_IMAGE_FILENAME)));
                file.setFileFilename(cursor.getString(cursor.getColumnIndex(FILES_COL_FILE_FILE_FILENAME)));
                file.setTags(cursor.getString(cursor.getColumnIndex(FILES_COL_FILE_TAGS)));
                file.setStartDate(cursor.getString(cursor.getColumnIndex(FILES_COL_FILE_START_DATE)));
                file.setEndDate(cursor.getString(cursor.getColumnIndex(FILES_COL_FILE_END_DATE)));
                // Category_Id here is the Categories column selected alongside f.*.
                file.setCategoryId(cursor.getInt(cursor.getColumnIndex(FILES_CAT_COL_CATEGORY_ID)));

                files.add(file);
            }
        }

        cursor.close();
        database.close();

        System.out.println("Favourite - files.size() " + files.size());

        return files;
    }

    /**
     * Uses the current device time as the date window and matches SearchTerm as a prefix in
     * Files_Search. Player_Id 0 limits results to top-level category 1.
     */
    public List<FileDownload> SearchFileDownloads(String SearchTerm, int Player_Id) {

        List<FileDownload> files = new ArrayList<FileDownload>();

        Date date = new Date();
        // Locale.UK fixes the digits and format so the string compares correctly with the stored
        // stamps.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.UK);
        String currentDateTime = sdf.format(date);

        String extraSQL = "";

        if (Player_Id == 0) {
            extraSQL = " AND c.Top_Level_Category_Id = 1 ";
        }

        // x.* adds the link columns, so Category_Id and Position come from File_Categories. GROUP
        // BY f.File_Id keeps one row per file even when it sits in several categories. The search
        // term is bound as text with quotes and a trailing "*"; for example, "pump" becomes
        // "'pump*'".
        String SQLCmd = String.format("SELECT f.*, x.* FROM Files f, Categories c, File_Categories x, Files_Search s WHERE f.File_Id = x.File_Id AND x.Category_Id = c.Category_Id AND f.File_Id = s.File_Id AND f.Start_Date <= ? AND f.End_Date >= ? AND c.Start_Date <= ? AND c.End_Date >= ? AND Files_Search MATCH ? %s GROUP BY f.File_Id ORDER BY x.Position;", extraSQL);

        // Prefix match on the full-text search table
        String[] bindParams = {String.valueOf(currentDateTime), String.valueOf(currentDateTime), String.valueOf(currentDateTime), String.valueOf(currentDateTime), String.valueOf("'" + SearchTerm + "*'")};

        database = dbhelper.getWritableDatabase();
        Cursor cursor = database.rawQuery(SQLCmd, bindParams);

        if (cursor.getCount() > 0) {

            while (cursor.moveToNext()) {

                FileDownload file = new FileDownload();
                file.setFileId(cursor.getInt(cursor.getColumnIndex(FILES_COL_FILE_ID)));
                file.setFileName(cursor.getString(cursor.getColumnIndex(FILES_COL_FILE_NAME)));
                file.setFileType(cursor.getString(cursor.getColumnIndex(FILES_COL_FILE_TYPE)));
                file.setDescription(cursor.getString(cursor.getColumnIndex(FILES_COL_FILE_DESCRIPTION)));
                file.setImageFilename(cursor.getString(cursor.getColumnIndex(FILES_COL_FILE_IMAGE_FILENAME)));
                file.setFileFilename(cursor.getString(cursor.getColumnIndex(FILES_COL_FILE_FILE_FILENAME)));

                file.setTags(cursor.getString(cursor.getColumnIndex(FILES_COL_FILE_TAGS)));
                file.setStartDate(cursor.getString(cursor.getColumnIndex(FILES_COL_FILE_START_DATE)));
                file.setEndDate(cursor.getString(cursor.getColumnIndex(FILES_COL_FILE_END_DATE)));
                file.setCategoryId(cursor.getInt(cursor.getColumnIndex(FILES_CAT_COL_CATEGORY_ID)));

                int Icon_Id = cursor.getInt(cursor.getColumnIndex(FILES_COL_FILE_TYPE));

                String iconFilename = GetFileIcon(Icon_Id);

                file.setIconFilename(iconFilename);

                files.add(file);
            }
        }

        cursor.close();
        database.close();

        return files;
    }

    /**
     * Lists every basket file with no date or player filter, newest basket entry first, with
     * Category_Id taken from the Basket row.
     */
    public List<FileDownload> ListFilesInBasket() {

        List<FileDownload> files = new ArrayList<FileDownload>();

        String extraSQL = "";

        String SQLCmd = String.format("SELECT f.*, b.Category_Id FROM Files f, Basket b WHERE f.File_Id = b.File_Id GROUP BY f.File_Id ORDER BY b.Unique_Id DESC;", extraSQL);

        database = dbhelper.getWritableDatabase();
        Cursor cursor = database.rawQuery(SQLCmd, null);

        if (cursor.getCount() > 0) {
            while (cursor.moveToNext()) {

                FileDownload file = new FileDownload();
                file.setFileId(cursor.getInt(cursor.getColumnIndex(FILES_COL_FILE_ID)));
                file.setFileName(cursor.getString(cursor.getColumnIndex(FILES_COL_FILE_NAME)));
                file.setFileType(cursor.getString(cursor.getColumnIndex(FILES_COL_FILE_TYPE)));
                file.setDescription(cursor.getString(cursor.getColumnIndex(FILES_COL_FILE_DESCRIPTION)));
                file.setImageFilename(cursor.getString(cursor.getColumnIndex(FILES_COL_FILE_IMAGE_FILENAME)));
                file.setFileFilename(cursor.getString(cursor.getColumnIndex(FILES_COL_FILE_FILE_FILENAME)));
                file.setTags(cursor.getString(cursor.getColumnIndex(FILES_COL_FILE_TAGS)));
                file.setStartDate(cursor.getString(cursor.getColumnIndex(FILES_COL_FILE_START_DATE)));
                file.setEndDate(cursor.getString(cursor.getColumnIndex(FILES_COL_FILE_END_DATE)));
                file.setCategoryId(cursor.getInt(cursor.getColumnIndex(FILES_CAT_COL_CATEGORY_ID)));

                files.add(file);
            }
        }

        cursor.close();
        database.close();

        return files;
    }

    /**
     * Category_Id 0 matches any category of the file. When several rows match, the loop leaves the
     * values of the last one. No match gives an empty FileCategory.
     */
    public FileCategory GetFileCategoryDetails(int File_Id, int Category_Id) {

        System.out.println("bind value : " + Category_Id);

        FileCategory file_category = new FileCategory();

        String extraSQL = "";

        if (Category_Id != 0) {
            extraSQL = " AND Category_Id = ?";
        }

        String SQLCmd = String.format("SELECT * FROM File_Categories WHERE File_Id = ? %s", extraSQL);
        // The array is sized to the number of placeholders. Example: (5, 0) binds only ["5"]; (5,
        // 9) binds ["5", "9"].
        String[] bindParams = new String[Category_Id != 0 ? 2 : 1];
        bindParams[0] = String.valueOf(File_Id);

        if (Category_Id != 0) {
            bindParams[1] = String.valueOf(Category_Id);
        }

        database = dbhelper.getWritableDatabase();
        Cursor cursor = database.rawQuery(SQLCmd, bindParams);

        if (cursor.getCount() > 0) {

            while (cursor.moveToNext()) {
                file_category.setFileId(cursor.getInt(cursor.getColumnIndex(FILES_CAT_COL_FILE_ID)));
                file_category.setCategoryId(cursor.getInt(cursor.getColumnIndex(FILES_CAT_COL_CATEGORY_ID)));
                file_category.setTopLevelCategoryId(cursor.getInt(cursor.getColumnIndex(FILES_CAT_COL_TOP_LEVEL_CATEGORY_ID)));
                file_category.setEnableBasket(cursor.getString(cursor.getColumnIndex(FILES_CAT_COL_ENABLE_BASKET)));
                file_category.setEnableFavourite(cursor.getString(cursor.getColumnIndex(FILES_CAT_COL_ENABLE_FAVOURITE)));
                file_category.setPosition(cursor.getInt(cursor.getColumnIndex(FILES_CAT_COL_POSITION)));
            }
        }

        cursor.close();
        database.close();

        return file_category;
    }

    /**
     * Always inserts, without checking status or existing rows, and returns the argument
     * unchanged.
     */
    public FileCategory SaveFileCategory(FileCategory file_category) {

        ContentValues values = new ContentValues();
        values.put(FILES_CAT_COL_FILE_ID, file_category.getFileId());
        values.put(FILES_CAT_COL_CATEGORY_ID, file_category.getCategoryId());
        values.put(FILES_CAT_COL_TOP_LEVEL_CATEGORY_ID, file_category.getTopLevelCategoryId());
        values.put(FILES_CAT_COL_ENABLE_BASKET, file_category.getEnableBasket());
        values.put(FILES_CAT_COL_ENABLE_FAVOURITE, file_category.getEnableFavourite());
        values.put(FILES_CAT_COL_POSITION, file_category.getPosition());

        database = dbhelper.getWritableDatabase();
        database.insert(TBL_FILE_CATEGORIES, null, values);
        dbhelper.close();

        return file_category;
    }

    /**
     * Deletes only the given file and category pair and returns the number of rows removed.
     */
    public long RemoveFileCategory(Integer File_Id, Integer Category_Id) {

        database = dbhelper.getWritableDatabase();

        String[] bindParams = {String.valueOf(File_Id), String.valueOf(Category_Id)};
        long rowsUpdated = database.delete(TBL_FILE_CATEGORIES, FILES_CAT_COL_FILE_ID + " = ? AND " + FILES_CAT_COL_CATEGORY_ID + " = ?", bindParams);
        dbhelper.close();

        return rowsUpdated;
    }

    /**
     * Returns an empty FileSearch when no row matches; the status is never set here, so callers
     * set it.
     */
    public FileSearch GetFileSearchDetails(int File_Id) {

        FileSearch file_search = new FileSearch();

        String SQLCmd = "SELECT * FROM Files_Search WHERE File_Id = ?";
        String[] bindParams = {String.valueOf(File_Id)};

        database = dbhelper.getWritableDatabase();
        Cursor cursor = database.rawQuery(SQLCmd, bindParams);

        if (cursor.getCount() > 0) {

            while (cursor.moveToNext()) {

                file_search.setFileId(cursor.getInt(cursor.getColumnIndex(FILES_SEARCH_COL_FILE_ID)));
                file_search.setFileName(cursor.getString(cursor.getColumnIndex(FILES_SEARCH_COL_FILE_NAME)));
                file_search.setDescription(cursor.getString(cursor.getColumnIndex(FILES_SEARCH_COL_DESCRIPTION)));
                file_search.setTags(cursor.getString(cursor.getColumnIndex(FILES_SEARCH_COL_TAGS)));

            }

        }

        cursor.close();
        database.close();

        return file_search;
    }

    /**
     * Follows the same status rules as SaveFileDownload: "NEW" inserts, "UPDATED" updates by
     * File_Id, and anything else writes nothing. The status must not be null.
     */
    public FileSearch SaveFileSearch(FileSearch file_search) {

        if (file_search.getStatus().equals("NEW")) {

            ContentValues values = new ContentValues();
            // File_Id is written as its decimal string.
            values.put(FILES_SEARCH_COL_FILE_ID, String.valueOf(file_search.getFileId()));
            values.put(FILES_SEARCH_COL_FILE_NAME, file_search.getFileName());
            values.put(FILES_SEARCH_COL_DESCRIPTION, file_search.getDescription());
            values.put(FILES_SEARCH_COL_TAGS, file_search.getTags());

            database = dbhelper.getWritableDatabase();
            database.insert(TBL_FILES_SEARCH, null, values);
            dbhelper.close();

        }

        if (file_search.getStatus().equals("UPDATED")) {

            ContentValues values = new ContentValues();
            values.put(FILES_SEARCH_COL_FILE_ID, String.valueOf(file_search.getFileId()));
            values.put(FILES_SEARCH_COL_FILE_NAME, file_search.getFileName());
            values.put(FILES_SEARCH_COL_DESCRIPTION, file_search.getDescription());
            values.put(FILES_SEARCH_COL_TAGS, file_search.getTags());

            database = dbhelper.getWritableDatabase();

            String[] bindParams = {String.valueOf(file_search.getFileId())};
            database.update(TBL_FILES_SEARCH, values, FILES_SEARCH_COL_FILE_ID + " =?", bindParams);
            dbhelper.close();

        }

        return file_search;
    }

    /**
     * Deletes this file's search rows and returns how many were removed.
     */
    public long RemoveFileSearch(Integer File_Id) {

        database = dbhelper.getWritableDatabase();

        String[] bindParams = {String.valueOf(File_Id)};
        long rowsUpdated = database.delete(TBL_FILES_SEARCH, FILES_SEARCH_COL_FILE_ID + " = ?", bindParams);
        dbhelper.close();

        return rowsUpdated;
    }

    /**
     * Records one search with its result count and the current time, and sets Sent_Flag to "N". It
     * returns the new row id, or -1 if the insert fails.
     */
    public long SaveSearchTerm(String Search_String, int Files_Found, int Player_Id) {
        Date date = new Date();
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.UK);
        String currentDateTime = sdf.format(date);

        ContentValues values = new ContentValues();

        values.put("Search_String", Search_String);
        values.put("Files_Found", Files_Found);
        values.put("Player_Id", Player_Id);
        values.put("Date_Time", currentDateTime);
        values.put("Sent_Flag", "N");

        database = dbhelper.getWritableDatabase();

        long insertId = database.insert("Search_Terms", null, values);

        dbhelper.close();

        return insertId;
    }

}
