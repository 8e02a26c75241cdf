/*
 * Binds a list of FileDownload records into reusable row views for a search result list. getView
 * builds a row's views once and caches their child lookups in a ViewHolderItem stored as the row's
 * tag, so recycled rows skip findViewById. For each row, it works out the current player id and
 * loads the file's category details. It builds a timestamped Favourite and FileView, and attaches
 * these objects and the FileDownload itself as tags on the row's child views, where code that
 * holds those views can read them back.
 */
package uk.co.dorraren.mydaf;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import uk.co.dorraren.mydaf.data.FileDownloadData;
import uk.co.dorraren.mydaf.data.UserData;
import uk.co.dorraren.mydaf.model.Favourite;
import uk.co.dorraren.mydaf.model.FileCategory;
import uk.co.dorraren.mydaf.model.FileDownload;
import uk.co.dorraren.mydaf.model.FileView;
import uk.co.dorraren.mydaf.model.User;

public class SearchArrayAdapter extends ArrayAdapter<FileDownload> {
    FileDownloadData fileDownloadData;
    UserData userData;
    /**
     * Same list handed to the superclass; getView indexes it directly by position, so it must stay
     * in step with what the adapter reports as its count.
     */
    private List<FileDownload> objects;
    private Context context;

    public SearchArrayAdapter(Context context, int resource, List<FileDownload> objects) {
        super(context, resource, objects);
        this.context = context;
        this.objects = objects;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolderItem viewHolder;
        // A null convertView means there is no recycled row: inflate one and cache its children.
        // Otherwise the holder saved as its tag is reused.
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.activity_sub_category_list_file, parent, false);
            viewHolder = new ViewHolderItem();
            viewHolder.tvFileFilename = (TextView)convertView.findViewById(R.id.tvFileFilename);
            viewHolder.ivFileThumb = (ImageView) convertView.findViewById(R.id.ivFileThumb);
            viewHolder.ivFileIcon = (ImageView) convertView.findViewById(R.id.ivFileIcon);
            viewHolder.ivFileInfo = (ImageView) convertView.findViewById(R.id.ivFileInfo);
            viewHolder.ivFileAddBasket = (ImageView) convertView.findViewById(R.id.ivFileAddBasket);
            viewHolder.ivFileAddFavourite = (ImageView) convertView.findViewById(R.id.ivFileAddFavourite);
            convertView.setTag(viewHolder);
        }else{
            viewHolder = (ViewHolderItem) convertView.getTag();
        }

        // The timestamp is taken each time a row is bound, in yyyy-MM-dd HH:mm:ss form with a UK
        // locale. The Favourite and FileView carry the bind time, not the time of any later tap.
        Date date = new Date();
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.UK);
        String currentDateTime = sdf.format(date);

        FileDownload fileData = this.objects.get(position);

        // Stays 0 unless UserData reports a logged-in user.
        int Player_Id = 0;

        // For a null entry, the row is returned unchanged, so a recycled view keeps showing its
        // previous row's content and tags.
        if(fileData != null){

            // UserData and FileDownloadData are created anew on every bind, so each scroll step
            // re-reads user state and category details.
            this.userData = new UserData(this.context);
            User user_shared_prefs = this.userData.GetUserSharedPreferences();
            if(this.userData.CheckIfUserIsLoggedIn()){
                Player_Id = user_shared_prefs.getUserId();
            }

            this.fileDownloadData = new FileDownloadData(this.getContext());
            FileCategory fileCategoryDetails = this.fileDownloadData.GetFileCategoryDetails(fileData.getFileId(), fileData.getCategoryId());

            Favourite favourite = new Favourite();
            favourite.setFileId(fileData.getFileId());
            favourite.setCategoryId(fileData.getCategoryId());
            favourite.setPlayerId(Player_Id);
            favourite.setDateTime(currentDateTime);

            FileView fileView = new FileView();
            fileView.setFileId(fileData.getFileId());
            fileView.setCategoryId(fileData.getCategoryId());
            // Unlike the Favourite, the FileView always records player id 0, whatever the login
            // state.
            fileView.setPlayerId(0);
            fileView.setDateTime(currentDateTime);

            viewHolder.tvFileFilename.setText(fileData.getFileName());
            viewHolder.tvFileFilename.setTag(fileData);

            // The thumbnail path is <files dir>/images/<image filename>, the directory
            // SplashScreenActivity creates at start-up.
            File imageFilePath = new File(this.context.getFilesDir() + "/images/" + fileData.getImageFilename());

            // decodeFile returns null when the file is missing or can't be decoded, and a null
            // bitmap leaves the thumbnail empty.
            Bitmap bitmap = BitmapFactory.decodeFile(String.valueOf(imageFilePath));
            viewHolder.ivFileThumb.setImageBitmap(bitmap);
            // Keyed tags need a resource id as key; each view's own id is used, so readers must
            // ask for the tag under that same id.
            viewHolder.ivFileThumb.setTag(R.id.ivFileThumb, fileView);

            // Looks up a drawable by the icon filename string. getIdentifier returns 0 when no
            // drawable has that name.
            int res = this.context.getResources().getIdentifier(fileData.getIconFilename(), "drawable", this.context.getPackageName());
            viewHolder.ivFileIcon.setImageResource(res);
            viewHolder.ivFileIcon.setTag(fileData.getFileId());

            viewHolder.ivFileInfo.setTag(R.id.ivFileInfo, fileData);
            viewHolder.ivFileAddBasket.setTag(R.id.ivFileAddBasket, fileCategoryDetails);
            viewHolder.ivFileAddFavourite.setTag(R.id.ivFileAddFavourite, favourite);
        }

        return convertView;
    }

    /**
     * Holds the child views of one row so they are looked up only when the row is first inflated.
     */
    static class ViewHolderItem{
        TextView tvFileFilename;
        ImageView ivFileThumb;
        ImageView ivFileIcon;
        ImageView ivFileInfo;
        ImageView ivFileAddBasket;
        ImageView ivFileAddFavourite;
    }

}
