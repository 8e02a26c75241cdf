/*
 * Binds each Dealer in the list to one row that shows its name, its town, its distance in miles
 * and a " | "-joined list of the services it offers. Each row is inflated once, and its four
 * TextViews are cached in a ViewHolderItem kept as the row's tag. When a row is recycled, getView
 * reuses those cached views and only resets their text and typefaces.
 */
package uk.co.dorraren.mydaf;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import uk.co.dorraren.mydaf.data.DealerData;
import uk.co.dorraren.mydaf.data.UserData;
import uk.co.dorraren.mydaf.model.Dealer;

public class DealerFinderArrayAdapter extends ArrayAdapter<Dealer> {

    private Context context;
    private List<Dealer> objects;
    DealerData dealerData;
    UserData userData;

    /**
     * Holds the row's four TextViews so that a recycled row, found again through its tag, can be
     * refilled without fresh findViewById lookups.
     */
    static class ViewHolderItem {
        TextView tvDealerName;
        TextView tvDealerTownCity;
        TextView tvDealerFeatures;
        TextView tvDealerDistance;
    }

    /**
     * The same list reference goes to ArrayAdapter and into objects, so the base class's item
     * count and objects.get(position) read the same data.
     */
    public DealerFinderArrayAdapter(Context context, int resource,  List<Dealer> objects) {
        super(context, resource, objects);

        this.context = context;
        this.objects = objects;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent){

        // The ViewHolder will buffer the assess to the individual fields of the row
        // layout
        ViewHolderItem viewHolder;

        // Recycle existing view if passed as parameter
        // This will save memory and time on Android
        // This only works if the base layout for all classes are usable!
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            // Passing parent with attachToRoot false lets the row root's layout params apply while
            // leaving the ListView to attach the row itself.
            convertView = inflater.inflate(R.layout.activity_dealer_finder_dealer_list, parent, false);

            // cache view fields into the holder
            viewHolder = new ViewHolderItem();
            viewHolder.tvDealerName = (TextView) convertView.findViewById(R.id.tvDealerName);
            viewHolder.tvDealerTownCity = (TextView) convertView.findViewById(R.id.tvDealerTownCity);
            viewHolder.tvDealerFeatures = (TextView) convertView.findViewById(R.id.tvDealerFeatures);
            viewHolder.tvDealerDistance = (TextView) convertView.findViewById(R.id.tvDealerDistance);

            // associate the holder with the view for later lookup
            convertView.setTag(viewHolder);
        } else {
            // view already defined, retrieve view holder
            viewHolder = (ViewHolderItem) convertView.getTag();
        }

        // Get the data to be displayed
        Dealer dealer_detail = objects.get(position);

        // A null entry leaves the row's views as they were, so a recycled row keeps the text of
        // whichever dealer it last showed.
        if(dealer_detail != null){

            List<String> dealer_features = new ArrayList<String>();

            // A feature is listed only when its flag is exactly "Y"; null or any other value,
            // including lowercase "y", leaves it out.
            if(dealer_detail.getSalesDealerFlag() != null && dealer_detail.getSalesDealerFlag().equals("Y"))dealer_features.add("Sales");
            if(dealer_detail.getServiceDealerFlag() != null && dealer_detail.getServiceDealerFlag().equals("Y"))dealer_features.add("Service");
            if(dealer_detail.getPartsDealerFlag() != null && dealer_detail.getPartsDealerFlag().equals("Y"))dealer_features.add("Parts");

            String dealerFeatures = "";
            int count = 0;
            // The separator is dropped for the first item only: Sales and Parts flagged gives
            // "Sales | Parts", a single flag gives just that word, and no flags gives an empty
            // string.
            for(String d_f : dealer_features){
                count++;
                String prefix = " | ";
                if(count == 1) prefix = "";
                dealerFeatures += prefix + d_f;
            }

            Typeface tf = Typeface.createFromAsset(getContext().getAssets(), "fonts/HelveticaNeueLTStd-Md.otf");

            viewHolder.tvDealerName.setText(dealer_detail.getDealerName());
            viewHolder.tvDealerName.setTypeface(tf, Typeface.BOLD);
            // Stores the Dealer on the name view under its own id as the key, so code holding that
            // view can get the row's Dealer back.
            viewHolder.tvDealerName.setTag(R.id.tvDealerName, dealer_detail);

            tf = Typeface.createFromAsset(getContext().getAssets(), "fonts/HelveticaNeueLTStd-Lt.otf");

            viewHolder.tvDealerTownCity.setText(dealer_detail.getTown());
            viewHolder.tvDealerTownCity.setTypeface(tf, Typeface.NORMAL);

            // The distance is appended in its string form, for example 12 becomes "12 miles".
            viewHolder.tvDealerDistance.setText(dealer_detail.getDistance() + " miles");
            viewHolder.tvDealerDistance.setTypeface(tf, Typeface.NORMAL);

            tf = Typeface.createFromAsset(getContext().getAssets(), "fonts/HelveticaNeueLTStd-It.otf");
            viewHolder.tvDealerFeatures.setText(dealerFeatures);
            viewHolder.tvDealerFeatures.setTypeface(tf, Typeface.ITALIC);
        }

        return convertView;
    }
}
