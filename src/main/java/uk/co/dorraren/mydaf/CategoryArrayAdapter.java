/*
 * Builds one list row per Category showing its icon, name, description and number of updates, with
 * the count hidden when it is zero. getView inflates a fresh row on every call and does not reuse
 * convertView.
 */
package uk.co.dorraren.mydaf;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

import uk.co.dorraren.mydaf.model.Category;

public class CategoryArrayAdapter extends ArrayAdapter<Category> {

	private Context context;
	private List<Category> objects;
	
	public CategoryArrayAdapter(Context context, int resource,List<Category> objects) {
		super(context,resource, objects);
		this.context = context;
		this.objects = objects;
	}
	
	@Override  
    public View getView(int position, View convertView, ViewGroup parent) {  
        Category item		= objects.get(position);
        
        LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);  
        View rowView = inflater.inflate(R.layout.activity_category_list, parent, false);  
        
        // Set Image
        ImageView iv 		= (ImageView) rowView.findViewById(R.id.ivItemImage);
        // Resolves the icon by treating the stored filename as a drawable resource name;
        // getIdentifier returns 0 when no drawable has that name.
        int res = context.getResources().getIdentifier(item.getIconFilename(), "drawable", context.getPackageName());
        iv.setImageResource(res);
        
        // Set TextView 
        TextView tv = (TextView) rowView.findViewById(R.id.tvItemName);
        Typeface tf 				= Typeface.createFromAsset(getContext().getAssets(), "fonts/HelveticaNeueLTStd-Cn.otf");
        tv.setTypeface(tf,Typeface.BOLD);
        tv.setText(item.getCategoryName());
        
        // Secondary text view
        TextView tvSt = (TextView) rowView.findViewById(R.id.tvItemSubText);
        Typeface tf2 				= Typeface.createFromAsset(getContext().getAssets(), "fonts/HelveticaNeueLTStd-Md.otf");
        tvSt.setTypeface(tf2);
        tvSt.setText(item.getDescription());
        
        TextView tvUpdate = (TextView) rowView.findViewById(R.id.tvItemUpdates);  
        // String.valueOf is needed because setText with an int would treat the number as a string
        // resource id.
        tvUpdate.setText(String.valueOf(item.getTotalNoOfUpdates()));
        
        // INVISIBLE rather than GONE keeps the count's space, so rows with and without updates
        // stay aligned.
        if (item.getTotalNoOfUpdates() == 0)
        	tvUpdate.setVisibility(View.INVISIBLE);
        
        return rowView;  
    }

}
