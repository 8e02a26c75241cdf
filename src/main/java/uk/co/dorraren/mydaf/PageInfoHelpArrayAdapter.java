/*
 * Turns each PageInfoHelp entry into a list row built from activity_page_data_array_list. getView
 * fills an image, an optional heading and the body text, which it sets in a condensed font loaded
 * from the app's assets. The list given to the constructor is kept and read by position.
 */
package uk.co.dorraren.mydaf;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

import uk.co.dorraren.mydaf.model.PageInfoHelp;

public class PageInfoHelpArrayAdapter extends ArrayAdapter<PageInfoHelp> {
	
	private Context context;
	private List<PageInfoHelp> objects;

	public PageInfoHelpArrayAdapter(Context context, int resource, List<PageInfoHelp> objects) {
		super(context, resource, objects);
		this.context = context;
		this.objects = objects;
	}

	/**
	 * Lint's ViewHolder warning is suppressed because a fresh row is inflated on every call and
	 * convertView is never reused.
	 */
	@SuppressLint("ViewHolder")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		PageInfoHelp info = objects.get(position);
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		
		View view = inflater.inflate(R.layout.activity_page_data_array_list, parent, false);
		
		ImageView image = (ImageView) view.findViewById(R.id.ivItemImage);
        	
		// Valid resource ids are positive, so zero or less means the entry has no image and the
		// view is hidden with GONE, taking no space.
		if(info.getImageResource() > 0){
			int res = info.getImageResource();
			image.setImageResource(res);
		}else{
			image.setVisibility(View.GONE);
		}
		    
		TextView tvh = (TextView) view.findViewById(R.id.tvItemHeading);
		
		System.out.println("item.getInfoHelpHeading() : "+ info.getInfoHelpHeading());
		// An empty heading hides the TextView entirely; the heading must not be null, since
		// length() is called on it.
		if(info.getInfoHelpHeading().length() > 0){
			tvh.setText(info.getInfoHelpHeading());
			tvh.setVisibility(View.VISIBLE);
		}else{
			tvh.setText(info.getInfoHelpHeading());
			tvh.setVisibility(View.GONE);
		}		
			
		TextView tv = (TextView) view.findViewById(R.id.tvItemText);
		
		// The font is loaded from assets on each getView call.
		Typeface tf = Typeface.createFromAsset(getContext().getAssets(),
				"fonts/HelveticaNeueLTStd-Cn.otf");
		tv.setTypeface(tf, Typeface.NORMAL);
		    
		tv.setText(info.getInfoHelpText());
		
		return view;
	
		
	}

}
