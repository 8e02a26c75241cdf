/*
 * Turns each FileDownload in the basket into a row showing its category name, file name and a
 * thumbnail from the app's images folder. Rows are recycled through a ViewHolderItem kept as the
 * row's tag. Each row's remove icon also gets a Basket holding the file and category ids, which
 * BasketActivity.removeFileFromBasket reads when the icon is clicked.
 */
package uk.co.dorraren.mydaf;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.File;
import java.util.List;

import uk.co.dorraren.mydaf.data.CategoryData;
import uk.co.dorraren.mydaf.model.Basket;
import uk.co.dorraren.mydaf.model.Category;
import uk.co.dorraren.mydaf.model.FileDownload;

public class BasketArrayAdapter extends ArrayAdapter<FileDownload> {

	private Context context;
	/**
	 * The same list given to the superclass; getView indexes it directly by position.
	 */
	private List<FileDownload> objects;
	
	CategoryData categoryData;
	
	
	public BasketArrayAdapter(Context context, int resource,List<FileDownload> objects) {
		super(context,resource, objects);
		this.context = context;
		this.objects = objects;
	}
	
	/**
	 * Caches the four child views so a recycled row skips the findViewById lookups.
	 */
	static class ViewHolderItem {
		TextView tvCategoryName;
		TextView tvFileName;
		ImageView ivFileImage;
		ImageView ivFileRemove;
	}
	
	@Override  
    public View getView(int position, View convertView, ViewGroup parent) {  
		
		ViewHolderItem	viewHolder;
		
		// A row is inflated only when no recycled view is offered; otherwise its cached holder is
		// reused from the tag.
		if (convertView == null) {
			LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);  
	        convertView = inflater.inflate(R.layout.activity_basket_file_list, parent, false);
	        
	        viewHolder = new ViewHolderItem();
	        viewHolder.tvCategoryName 	= (TextView) convertView.findViewById(R.id.tvCategoryName);
	        viewHolder.tvFileName 		= (TextView) convertView.findViewById(R.id.tvFileName);
	        viewHolder.ivFileImage		= (ImageView) convertView.findViewById(R.id.ivFileImage);
	        viewHolder.ivFileRemove		= (ImageView) convertView.findViewById(R.id.ivFileRemove);
	        convertView.setTag(viewHolder);
		} else {
	        viewHolder = (ViewHolderItem) convertView.getTag();
		}
        
        FileDownload file_detail	= objects.get(position);
        
        // A null entry leaves a recycled row showing whatever it held for its previous item.
        if (file_detail != null) {
        	
        	categoryData		= new CategoryData(getContext());
        	// A new CategoryData is made and the category looked up by id for every row drawn.
        	Category category_details 		= categoryData.GetCategoryDetails(file_detail.getCategoryId());
        	
        	Typeface tf 				= Typeface.createFromAsset(getContext().getAssets(), "fonts/HelveticaNeueLTStd-Md.otf");
	        viewHolder.tvCategoryName.setText(category_details.getCategoryName());
	        viewHolder.tvCategoryName.setTypeface(tf,Typeface.BOLD);
	        
	        tf = Typeface.createFromAsset(getContext().getAssets(), "fonts/HelveticaNeueLTStd-Cn.otf");
	        viewHolder.tvFileName.setText(file_detail.getFileName());
	        viewHolder.tvFileName.setTypeface(tf,Typeface.NORMAL);
	        
	        // Builds the path under the app's private files directory, e.g. image "a.png" gives
	        // <filesDir>/images/a.png. If the file cannot be decoded, decodeFile returns null and
	        // the image view is cleared.
	        File imageFilePath = new File(context.getFilesDir() + "/images/" + file_detail.getImageFilename());
	        Bitmap bitmap = BitmapFactory.decodeFile(String.valueOf(imageFilePath));
	        viewHolder.ivFileImage.setImageBitmap(bitmap);
	        
	        Basket b = new Basket();
	        b.setCategoryId(file_detail.getCategoryId());
	        b.setFileId(file_detail.getFileId());
	        
	        // The tag key must match the key read in BasketActivity.removeFileFromBasket.
	        viewHolder.ivFileRemove.setTag(R.id.ivFileRemove, b);
        }
        
        return convertView;  
    }
}
