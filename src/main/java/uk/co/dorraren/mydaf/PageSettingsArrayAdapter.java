/*
 * Turns each PageSetting into a text-only list row built from the shared
 * activity_page_data_array_list layout. getView hides the row's image, sets the setting text in a
 * condensed asset font, and switches to the heading style when the entry's style is "bold".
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

import uk.co.dorraren.mydaf.model.PageSetting;

public class PageSettingsArrayAdapter extends ArrayAdapter<PageSetting> {
	
	private Context context;
	private List<PageSetting> objects;

	
	public PageSettingsArrayAdapter(Context context, int resource, List<PageSetting> objects) {
		super(context, resource, objects);
		this.context = context;
		this.objects = objects;
	}

	/**
	 * Lint's ViewHolder warning is suppressed because each call inflates a new row and ignores
	 * convertView.
	 */
	@SuppressLint("ViewHolder")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		PageSetting setting = objects.get(position);
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		
		View view = inflater.inflate(R.layout.activity_page_data_array_list, parent, false);
		
		ImageView image = (ImageView) view.findViewById(R.id.ivItemImage);
        	
		// The shared row layout has an image slot; setting rows never use it.
		image.setVisibility(View.GONE);
		
		TextView tv = (TextView) view.findViewById(R.id.tvItemText);
		
		Typeface tf = Typeface.createFromAsset(getContext().getAssets(),
				"fonts/HelveticaNeueLTStd-Cn.otf");
		tv.setTypeface(tf, Typeface.NORMAL);
		    
		tv.setText(setting.getSettingText());
		
		// Exact, case-sensitive match: "Bold" keeps the plain style. getStyle must not be null.
		// The style is applied after the typeface, so any text attributes it defines override the
		// earlier ones.
		if(setting.getStyle().equals("bold")){
			tv.setTextAppearance(context, R.style.DAFSettings_Heading);
		}
		
		return view;
	
		
	}

}
