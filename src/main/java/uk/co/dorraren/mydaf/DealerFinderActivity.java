/*
 * Runs the dealer finder screen: a Google map with a pin for each dealer found at start-up, a list
 * of dealers near a point, a town or postcode search, and a details panel with a route link.
 * onCreate picks phone or tablet mode from the inflated layout and centres the map on the device's
 * last known position or a fixed default. It then loads the dealers near that point from
 * DealerData into both the list and the map, and wires the info window and search listeners.
 * Tapping a list row or a pin's info window goes through showDealerDetails, which fills the panel
 * and stores a MapRoute on the route button for onViewRouteOnMap. A search runs FindLocationTask,
 * which looks the text up off the UI thread and then refreshes the list and camera. On phones, the
 * text of the navBackPath label is shared state that updatePhoneView and onBackPressed read to
 * choose between the list and map panes.
 */
package uk.co.dorraren.mydaf;

import android.app.Activity;
import android.app.Dialog;
import android.app.FragmentManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SearchView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesClient;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.location.LocationClient;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.MapsInitializer;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import uk.co.dorraren.mydaf.data.DealerData;
import uk.co.dorraren.mydaf.helper.LocationLookup;
import uk.co.dorraren.mydaf.helper.Taskbar;
import uk.co.dorraren.mydaf.model.Dealer;
import uk.co.dorraren.mydaf.model.MapRoute;
import uk.co.dorraren.mydaf.model.PostcodeLookupLocation;

/**
 * Implements the Play services connection callbacks so each LocationClient it creates can report
 * to it, and the click listener for dealer rows. Most views are looked up by id each time they are
 * used rather than cached, so the same methods serve both the phone and tablet layouts wherever
 * the ids they touch exist.
 */
public class DealerFinderActivity extends Activity implements GooglePlayServicesClient.ConnectionCallbacks, GooglePlayServicesClient.OnConnectionFailedListener, AdapterView.OnItemClickListener{
	/**
	 * Fallback map centre and route start, used whenever no last known location is available.
	 * DEFAULT_ZOOM is the zoom for every camera move except a given point in goToLocationAdvanced.
	 */
	private static final double DEFAULT_LATITUDE = 51.7412;
	private static final double DEFAULT_LONGITUDE = -0.9585;
	private static final float DEFAULT_ZOOM = 9.0f;
	
	/**
	 * Set once in onCreate from the inflated layout; every phone-only branch below tests it.
	 */
	private boolean isTablet = false;
	
	GoogleMap gMap;
	MapView gMapView;
	Marker marker;
	
	/**
	 * Replaced on each call to goToLocationAdvanced or goToLastLocation, and null when Play
	 * services were unavailable in onCreate. showDealerDetails and goToCurrentLocation read the
	 * last location from whichever client is current.
	 */
	LocationClient locationClient;
	LocationLookup locationLookUpData;
	/**
	 * Reassigned by FindLocationTask on its background thread and by goToCurrentLocation, as well
	 * as in onCreate.
	 */
	DealerData dealerData;
	Taskbar taskbar;

	/**
	 * Every marker placed in onCreate, in the order of the start-up search results.
	 */
	final List<Marker> markers_array = new ArrayList<Marker>();
	/**
	 * Dealer id to marker for the same markers. onItemClick looks up a marker by id, and the info
	 * window listener reverses this through getKeyFromValue to find the id for a marker.
	 */
	Map<Integer, Marker> dealerMarkers = new HashMap<Integer, Marker>();	
	
	/**
	 * Builds the screen once, in a fixed order: the action bar feature has to be requested before
	 * setContentView, the layout has to be set before any findViewById, and MapsInitializer has to
	 * run before the camera and bitmap factories are used. If Play services are missing, no map,
	 * client, markers or dealer list are set up; only the error dialog and the search box are
	 * configured.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		
		// Requesting the action bar feature makes getActionBar return a bar, which is then hidden
		// straight away.
		getWindow().requestFeature(Window.FEATURE_ACTION_BAR);

		getActionBar().hide();

		// Zero for both animation resources turns off the window transition into this screen.
		overridePendingTransition(0, 0);
		
		setContentView(R.layout.activity_dealer_finder);
		
		// The device mode comes from the layout: if the inflated view tree contains
		// containerTablet, the screen is treated as a tablet.
		if (findViewById(R.id.containerTablet) != null) {
			isTablet = true;
		}
		
		if (isTablet == true){
			super.setRequestedOrientation(android.content.pm.ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		} else {
			super.setRequestedOrientation(android.content.pm.ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			
			// In the phone layout the task bar sits inside containerPhone.
			// Taskbar.unsetActiveTaskbarIcons is given that container first, and then the dealer
			// finder icon is set to its active image.
			if (findViewById(R.id.containerPhone) != null) {
			    FrameLayout view = (FrameLayout) findViewById(R.id.containerPhone);
			    taskbar = new Taskbar();
			    taskbar.unsetActiveTaskbarIcons(view);
			    if (view.findViewById(R.id.ivTaskBarDealerFinder) != null) {
					ImageView ivTaskBarDealerFinder = (ImageView) view.findViewById(R.id.ivTaskBarDealerFinder);
					ivTaskBarDealerFinder.setImageResource(R.drawable.ic_taskbar_dealer_finder_active);
				}
			}
			
		}
		
		// Phones start on the list pane, so the back-path label starts as LIST. updatePhoneView
		// and onBackPressed depend on the label holding LIST or MAP.
		if (isTablet == false){
			TextView navBackPath = (TextView) findViewById(R.id.navBackPath);
			navBackPath.setText("LIST");
		}

		// Repeats the active-icon step against the whole window. This also covers a layout that
		// has the icon outside containerPhone, including the tablet one.
		if (findViewById(R.id.ivTaskBarDealerFinder) != null) {
			ImageView ivTaskBarDealerFinder = (ImageView) findViewById(R.id.ivTaskBarDealerFinder);
			ivTaskBarDealerFinder.setImageResource(R.drawable.ic_taskbar_dealer_finder_active);
		}
		
		ListView dealerListView = (ListView) findViewById(R.id.dealerListView); 

       MapsInitializer.initialize(getApplicationContext());

       // The map, the LocationClient and the initial dealer load all need Play services. Any other
       // status goes to the error dialog in the else branch.
       int status = GooglePlayServicesUtil.isGooglePlayServicesAvailable(getApplicationContext());
       
       if(status == ConnectionResult.SUCCESS){
			
    	   // This first client is short-lived: goToLocationAdvanced below disconnects it and
    	   // connects a new one.
    	   locationClient = new LocationClient(this, this, this);
    	   locationClient.connect();

    	   gMapView = (MapView) findViewById(R.id.gMap);
			// MapView needs its lifecycle forwarded, starting with onCreate and the saved state,
			// before getMap is used. The matching calls are in onResume, onPause, onLowMemory,
			// onSaveInstanceState and onDestroy.
			gMapView.onCreate(savedInstanceState);
			gMap = gMapView.getMap();
			gMap.setMyLocationEnabled(true);
			// Returning null from getInfoWindow keeps the default window frame. getInfoContents
			// fills that frame with a custom view showing the marker title and snippet, which the
			// loop below sets to the dealer name and postcode.
			gMap.setInfoWindowAdapter(new GoogleMap.InfoWindowAdapter() {
			    @Override
			    public View getInfoWindow(Marker marker) {
			        return null;
			    }
			
			    @Override
			    public View getInfoContents(Marker marker) {
					LayoutInflater inflater = getLayoutInflater();
				    View v = inflater.inflate(R.layout.map_info_window_dealer_finder, null);
	
				    TextView tvDealerName = (TextView) v.findViewById(R.id.tvDealerName);
				    TextView tvDealerPostcode = (TextView) v.findViewById(R.id.tvDealerPostcode);
	
				    tvDealerName.setText(marker.getTitle());
				    tvDealerPostcode.setText(marker.getSnippet());
				    
				    return v;
			    }
			});
			
			// Passing 0,0 asks goToLocationAdvanced for the device position, and N moves the
			// camera without animation. The point it returns, either the device position or the
			// default, is the centre used for the dealer search.
			PostcodeLookupLocation currLocDetails = goToLocationAdvanced(0,0, DEFAULT_ZOOM, "N");

	        dealerData = new DealerData(getApplicationContext());
	        // The list and the markers are both built from this one result list, which keeps
	        // dealerMarkers in step with the list rows at start-up.
	        List<Dealer> search_results = dealerData.ListDealers(currLocDetails.getLatitude(), currLocDetails.getLongitude());

	        // A new adapter is set each time the list changes; the methods below never update an
	        // old adapter in place.
	        DealerFinderArrayAdapter adapter = new DealerFinderArrayAdapter(getBaseContext(), R.layout.activity_dealer_finder_dealer_list, search_results);
	        adapter.notifyDataSetChanged();
	        dealerListView.invalidateViews();   
	        dealerListView.setAdapter(adapter);  
	        dealerListView.setOnItemClickListener(this);

	        for(Dealer s_r : search_results){
				// Dealer coordinates are stored as strings. A value that is null or not a number
				// makes parseDouble throw, and onCreate ends with that exception.
				double dealer_lat = Double.parseDouble(s_r.getLatitude());
				double dealer_lng = Double.parseDouble(s_r.getLongitude());
				
				MarkerOptions options = new MarkerOptions().title(s_r.getDealerName()).snippet(s_r.getPostcode()).position(new LatLng(dealer_lat, dealer_lng)).icon(BitmapDescriptorFactory.fromResource(R.drawable.pin));
				marker = gMap.addMarker(options);

				markers_array.add(marker);
				
				// Keyed by dealer id, so two results with the same id keep only the last marker in
				// dealerMarkers. Every marker still stays in markers_array and on the map.
				dealerMarkers.put(s_r.getDealerId(), marker);
			}

			gMap.setOnInfoWindowClickListener(new GoogleMap.OnInfoWindowClickListener() {
	            
	            @Override
	            public void onInfoWindowClick(Marker marker) { 
	            	// The marker-to-dealer lookup relies on dealerMarkers having been filled with every
	            	// dealer marker in onCreate. Markers added elsewhere have no entry here.
	            	int Dealer_Id = (Integer) getKeyFromValue(dealerMarkers, marker);
	            	DealerData dealerData = new DealerData(getApplicationContext());
	            	Dealer dealer_details = dealerData.GetDealerDetails(Dealer_Id);
	    			showDealerDetails(dealer_details, marker);

					if(isTablet == false){
						TextView navBackPath = (TextView) findViewById(R.id.navBackPath);
						navBackPath.setText("MAP");
					}
	            }
	        }); 
       }else{
    	   // The dialog lets the user resolve missing or outdated Play services, and the status
    	   // value doubles as its request code.
    	   Dialog dialog = GooglePlayServicesUtil.getErrorDialog(status, this, status);
    	   dialog.show();
       }
    	   
		// The hint, the non-iconified mode, the search action key and the submit button keep the
		// box expanded with a submit control.
		SearchView postcodeSearch = (SearchView) findViewById(R.id.postcodeSearch);
		postcodeSearch.setQueryHint("Search for Town/Postcode");
		postcodeSearch.setIconifiedByDefault(false);
		postcodeSearch.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
		postcodeSearch.setSubmitButtonEnabled(true);
		postcodeSearch.setOnQueryTextFocusChangeListener(new View.OnFocusChangeListener() { 
			  @Override
			  public void onFocusChange(View v, boolean hasFocus) {
			  }
		});
			
		postcodeSearch.setOnQueryTextListener(new SearchView.OnQueryTextListener() {

            @Override
            public boolean onQueryTextChange(String newText) {
            	// Returning false leaves typing to the SearchView's default handling. No lookup
            	// runs until the query is submitted.
            	return false;
            }
            
            @Override
            public boolean onQueryTextSubmit(String query) {
            	//Hide keyboard
            	InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
            	// This relies on some view having focus. Without one, getCurrentFocus returns null
            	// and this call throws.
            	imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
    			
            	// The lookup runs on a background thread, so this method returns before the list
            	// or camera change. Unlike onSearchLocation, the query text stays in the box.
            	FindLocationTask findLocationTask = new FindLocationTask();
    			findLocationTask.execute(new String[] {query });

		    	   // On a phone, the pane shown before the search is restored at once from the
		    	   // back-path label, without waiting for the task.
		    	   if(isTablet == false){
		    		   updatePhoneView();
		    	   }

    			// Returning false lets the SearchView also run its default submit handling.
    			return false;
    		 }

		});
	}
	
	/**
	 * The row's Dealer comes from the adapter, and its marker comes from dealerMarkers by id. The
	 * marker is null when that dealer had no marker placed in onCreate, for example after a search
	 * changed the list; showDealerDetails accepts that null.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, final View view, int position, long id) {
		Dealer dealer_details = (Dealer) parent.getItemAtPosition(position);
		Marker markerData = dealerMarkers.get(dealer_details.getDealerId());
		
		showDealerDetails(dealer_details, markerData);

		// On a phone this overrides the pane choices made inside showDealerDetails. It shows the
		// map pane and sets the back label to LIST, so the next restore goes to the list.
		if(isTablet == false){
			//Update for Phone
			((RelativeLayout) findViewById(R.id.dealerListPhone)).setVisibility(View.GONE);
			((RelativeLayout) findViewById(R.id.dealerMapPhone)).setVisibility(View.VISIBLE);

			((LinearLayout) findViewById(R.id.listMapButtonHolder)).setVisibility(View.GONE);
			((LinearLayout) findViewById(R.id.listMapHolder)).setVisibility(View.GONE);
			((LinearLayout) findViewById(R.id.DetailHolder)).setVisibility(View.VISIBLE);
			
			((TextView) findViewById(R.id.navBackPath)).setText("LIST");
		}
	}
	
	/**
	 * Reverse lookup that scans every key and compares the stored marker with equals. It returns
	 * the first matching key, or null when the marker is not a value in the map. The cost grows
	 * with the number of dealers.
	 */
	public static Object getKeyFromValue(Map<Integer, Marker> hm, Object value) {
	    for (Object o : hm.keySet()) {
	      if (hm.get(o).equals(value)) 
	       return o;
	  }

	    return null;
	}
	
	/**
	 * Moves the camera and returns the point it moved to. A point with both coordinates non-zero
	 * is used as given. Otherwise the device's last known fix is used, tried first from the best
	 * enabled provider, then the network provider, then GPS; the fixed default is the last resort
	 * and comes with a short toast. The zoom argument applies only to a given point, and the other
	 * two cases use DEFAULT_ZOOM. An animate value of Y animates the camera, and any other value
	 * moves it at once.
	 */
	public PostcodeLookupLocation goToLocationAdvanced(double lat, double lng, float zoom, String animate) {
    	// Each call disconnects the LocationClient in the field and connects a new one in its
    	// place. Later getLastLocation calls use the newest client.
    	if (locationClient != null) locationClient.disconnect();
    	locationClient = new LocationClient(this, this, this);
        locationClient.connect();
		PostcodeLookupLocation locationData = new PostcodeLookupLocation();
		
		// If either coordinate is exactly zero, the call takes the device-location branch, so a
		// point such as (12.5, 0) is not used as given.
		if(lat !=0 && lng !=0){
			LatLng ll = new LatLng(lat, lng);
			CameraUpdate update = CameraUpdateFactory.newLatLngZoom(ll, zoom);
			if(animate.equals("Y")){
				gMap.animateCamera(update);
			}else{
				gMap.moveCamera(update);
			}
			locationData.setLatitude(lat);
			locationData.setLongitude(lng);
		} else {
			LocationManager locationManager = (LocationManager) this.getSystemService(Context.LOCATION_SERVICE);
			// An empty Criteria sets no requirements, so any enabled provider can be chosen.
			Criteria criteria = new Criteria();
			// getBestProvider with enabledOnly true gives the best provider that is currently
			// enabled, or null when every provider is off.
			String provider = locationManager.getBestProvider(criteria, true);
			Location currentLocation = provider == null ? null : locationManager.getLastKnownLocation(provider);
			
			// Each fallback runs only while nothing has been found yet. getLastKnownLocation
			// returns a cached fix and does not wait for a new one.
			if (currentLocation == null) currentLocation = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
			if (currentLocation == null) currentLocation = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
			
			if(currentLocation == null){
				Toast.makeText(this, "Current location not avaialble", Toast.LENGTH_SHORT).show();
				
				CameraUpdate update = CameraUpdateFactory.newLatLngZoom(new LatLng(DEFAULT_LATITUDE, DEFAULT_LONGITUDE), DEFAULT_ZOOM);
				
				if(animate.equals("Y")){
					gMap.animateCamera(update);
				}else{
					gMap.moveCamera(update);
				}
				
				locationData.setLatitude(DEFAULT_LATITUDE);
				locationData.setLongitude(DEFAULT_LONGITUDE);
				
			}else{
				CameraUpdate update = CameraUpdateFactory.newLatLngZoom(new LatLng(currentLocation.getLatitude(), currentLocation.getLongitude()), DEFAULT_ZOOM);
				if(animate.equals("Y")){
					gMap.animateCamera(update);
				}else{
					gMap.moveCamera(update);
				}
				
				locationData.setLatitude(currentLocation.getLatitude());
				locationData.setLongitude(currentLocation.getLongitude());
			}
		}
		if(isTablet == false){
			updatePhoneView();
		}
		return locationData;
	}

	/**
	 * Resets the client in the same way as goToLocationAdvanced, but never moves the camera. A
	 * non-zero point is only wrapped in the result. Otherwise it asks the new LocationClient for
	 * its last location and falls back to the default with a toast. On phones it also restores the
	 * pane from the back-path label.
	 */
	public PostcodeLookupLocation goToLastLocation(double lat, double lng) {
    	if (locationClient != null) locationClient.disconnect();
    	locationClient = new LocationClient(this, this, this);
        locationClient.connect();
		PostcodeLookupLocation locationData = new PostcodeLookupLocation();
		
		if(lat !=0 && lng !=0){
			locationData.setLatitude(lat);
			locationData.setLongitude(lng);
		} else {
			Location currentLocation = locationClient.getLastLocation();
			
			if(currentLocation == null){
				Toast.makeText(this, "Current location not avaialble", Toast.LENGTH_SHORT).show();
				locationData.setLatitude(DEFAULT_LATITUDE);
				locationData.setLongitude(DEFAULT_LONGITUDE);
				
			}else{
				locationData.setLatitude(currentLocation.getLatitude());
				locationData.setLongitude(currentLocation.getLongitude());
			}
		}
		if(isTablet == false){
			updatePhoneView();
		}
		return locationData;
	}

	/**
	 * Moves the camera only, with no location lookups; it is used for dealer positions and search
	 * results. Y animates the move, and any other value jumps.
	 */
	public void goToLocation(double lat, double lng, float zoom, String animate) {
		LatLng ll = new LatLng(lat, lng);
		CameraUpdate update = CameraUpdateFactory.newLatLngZoom(ll, zoom);
		if(animate.equals("Y")){
			gMap.animateCamera(update);
		}else{
			gMap.moveCamera(update);
		}
	}
	
	/**
	 * Fills the shared details panel for one dealer. First it centres the camera on the dealer and
	 * opens the marker's info window when there is one. Next it blanks and hides every field, so
	 * values from the dealer shown before cannot remain. Then it shows only the fields whose
	 * values are non-empty. Last, it stores a MapRoute from the current last location, or the
	 * default, to the dealer on the route button for onViewRouteOnMap.
	 */
	public void showDealerDetails(Dealer dealer, Marker markerData) {
		
		double dealer_lat = Double.parseDouble(dealer.getLatitude());
		double dealer_lng = Double.parseDouble(dealer.getLongitude());

		goToLocation(dealer_lat, dealer_lng, DEFAULT_ZOOM, "Y");

		if(markerData !=null){
			markerData.showInfoWindow();
		}
		
		((RelativeLayout) findViewById(R.id.dealerDetails)).setVisibility(View.VISIBLE);
	
		// Reset pass: every text field and service block is cleared and hidden here, and the
		// blocks below reveal only what this dealer has.
		TextView dealerName = (TextView) findViewById(R.id.dealerName);
		dealerName.setText("");
		dealerName.setVisibility(View.GONE);

		TextView dealerTownCity = (TextView) findViewById(R.id.dealerTownCity);
		dealerTownCity.setText("");
		dealerTownCity.setVisibility(View.GONE);

		TextView dealerDistance = (TextView) findViewById(R.id.dealerDistance);
		dealerDistance.setText("");
		dealerDistance.setVisibility(View.GONE);

		TextView dealerAddress = (TextView) findViewById(R.id.dealerAddress);
		dealerAddress.setText("");
		dealerAddress.setVisibility(View.GONE);

		TextView headingTelephone = (TextView) findViewById(R.id.headingTelephone);
		headingTelephone.setText("");
		headingTelephone.setVisibility(View.GONE);

		TextView dealerTelephone = (TextView) findViewById(R.id.dealerTelephone);
		dealerTelephone.setText("");
		dealerTelephone.setVisibility(View.GONE);

		TextView headingEmail = (TextView) findViewById(R.id.headingEmail);
		headingEmail.setText("");
		headingEmail.setVisibility(View.GONE);

		TextView dealerEmail = (TextView) findViewById(R.id.dealerEmail);
		dealerEmail.setText("");
		dealerEmail.setVisibility(View.GONE);

		TextView headingWeb = (TextView) findViewById(R.id.headingWeb);
		headingWeb.setText("");
		headingWeb.setVisibility(View.GONE);

		TextView dealerWebsite = (TextView) findViewById(R.id.dealerWebsite);
		dealerWebsite.setText("");
		dealerWebsite.setVisibility(View.GONE);

		TextView headingSales = (TextView) findViewById(R.id.headingSales);
		headingSales.setText("");
		headingSales.setVisibility(View.GONE);

		TextView headingParts = (TextView) findViewById(R.id.headingParts);
		headingParts.setText("");
		headingParts.setVisibility(View.GONE);

		TextView headingService = (TextView) findViewById(R.id.headingService);
		headingService.setText("");
		headingService.setVisibility(View.GONE);

		TextView salesTelephone = (TextView) findViewById(R.id.salesTelephone);
		salesTelephone.setText("");
		salesTelephone.setVisibility(View.GONE);

		TextView salesOpeningTimes = (TextView) findViewById(R.id.salesOpeningTimes);
		salesOpeningTimes.setText("");
		salesOpeningTimes.setVisibility(View.GONE);

		TextView partsTelephone = (TextView) findViewById(R.id.partsTelephone);
		partsTelephone.setText("");
		partsTelephone.setVisibility(View.GONE);

		TextView partsOpeningTimes = (TextView) findViewById(R.id.partsOpeningTimes);
		partsOpeningTimes.setText("");
		partsOpeningTimes.setVisibility(View.GONE);

		TextView serviceTelephone = (TextView) findViewById(R.id.serviceTelephone);
		serviceTelephone.setText("");
		serviceTelephone.setVisibility(View.GONE);

		TextView serviceOpeningTimes = (TextView) findViewById(R.id.serviceOpeningTimes);
		serviceOpeningTimes.setText("");
		serviceOpeningTimes.setVisibility(View.GONE);
		
		RelativeLayout salesDetails = (RelativeLayout) findViewById(R.id.salesDetails);
		salesDetails.setVisibility(View.GONE);

		RelativeLayout partsDetails = (RelativeLayout) findViewById(R.id.partsDetails);
		partsDetails.setVisibility(View.GONE);

		RelativeLayout serviceDetails = (RelativeLayout) findViewById(R.id.serviceDetails);
		serviceDetails.setVisibility(View.GONE);

		// The distance line is shown only when the name is non-empty, and it always gets a fixed
		// suffix: a distance of 4.2 shows as "4.2 miles".
		if((dealer.getDealerName() != null)&&(!dealer.getDealerName().equals(""))){
			dealerName.setText(dealer.getDealerName());
			dealerName.setVisibility(View.VISIBLE);
			
			dealerDistance.setText(dealer.getDistance() + " miles");
			dealerDistance.setVisibility(View.VISIBLE);
		}
		
		if((dealer.getTown() != null)&&(!dealer.getTown().equals(""))){
			dealerTownCity.setText(dealer.getTown());
			dealerTownCity.setVisibility(View.VISIBLE);
		}
		
		// Non-empty address parts are joined with a comma and a space in a fixed order: the three
		// address lines, then town, county and postcode. With address1 "1 Main Road", town "Town"
		// and postcode "AB1 2CD", the result is "1 Main Road, Town, AB1 2CD". The town therefore
		// appears both on its own line and inside the address.
		String Address = "";
		if((dealer.getAddress1() != null)&&(!dealer.getAddress1().equals(""))){
			Address = Address + dealer.getAddress1();
		}
		if((dealer.getAddress2() != null)&&(!dealer.getAddress2().equals(""))){
			Address = Address + ", " + dealer.getAddress2();
		}
		if((dealer.getAddress3() != null)&&(!dealer.getAddress3().equals(""))){
			Address = Address + ", " + dealer.getAddress3();
		}
		if((dealer.getTown() != null)&&(!dealer.getTown().equals(""))){
			Address = Address + ", " + dealer.getTown();
		}
		if((dealer.getCounty() != null)&&(!dealer.getCounty().equals(""))){
			Address = Address + ", " + dealer.getCounty();
		}
		if((dealer.getPostcode() != null)&&(!dealer.getPostcode().equals(""))){
			Address = Address + ", " + dealer.getPostcode();
		}
		
		// When no address part is present, the field stays hidden from the reset pass.
		if(Address.length()>0){
			dealerAddress.setText(Address);
			dealerAddress.setVisibility(View.VISIBLE);
		}
		
		if((dealer.getTelephone() != null)&&(!dealer.getTelephone().equals(""))){
			headingTelephone.setText("Telephone");
			headingTelephone.setVisibility(View.VISIBLE);

			dealerTelephone.setText(dealer.getTelephone());
			dealerTelephone.setVisibility(View.VISIBLE);
		}
		
		if((dealer.getEmailAddress() != null)&&(!dealer.getEmailAddress().equals(""))){
			headingEmail.setText("Email:");
			headingEmail.setVisibility(View.VISIBLE);

			dealerEmail.setText(dealer.getEmailAddress());
			dealerEmail.setVisibility(View.VISIBLE);
		}
		
		if((dealer.getWebsiteURL() != null)&&(!dealer.getWebsiteURL().equals(""))){
			headingWeb.setText("Web:");
			headingWeb.setVisibility(View.VISIBLE);

			dealerWebsite.setText(dealer.getWebsiteURL());
			dealerWebsite.setVisibility(View.VISIBLE);
		}
		
		List<String> dealerServices = new ArrayList<String>(); 
		
		// A service block is shown only when its flag is exactly Y; any other value, including
		// lowercase y or null, leaves it hidden. Inside a shown block, the telephone and
		// opening-times lines still appear only when they are non-empty.
		if((dealer.getSalesDealerFlag() != null)&&(dealer.getSalesDealerFlag().equals("Y"))){
			dealerServices.add("Sales");

			headingSales.setText("Sales");
			headingSales.setVisibility(View.VISIBLE);
			
			salesDetails.setVisibility(View.VISIBLE);

			if((dealer.getSalesDealerTelephone() != null)&&(!dealer.getSalesDealerTelephone().equals(""))){
				salesTelephone.setText(dealer.getSalesDealerTelephone());
				salesTelephone.setVisibility(View.VISIBLE);
			}
			
			if((dealer.getSalesDealerDetails() != null)&&(!dealer.getSalesDealerDetails().equals(""))){
				salesOpeningTimes.setText(dealer.getSalesDealerDetails());
				salesOpeningTimes.setVisibility(View.VISIBLE);
			}
		}
		
		if((dealer.getPartsDealerFlag() != null)&&(dealer.getPartsDealerFlag().equals("Y"))){
			dealerServices.add("Parts");

			headingParts.setText("Parts");
			headingParts.setVisibility(View.VISIBLE);

			partsDetails.setVisibility(View.VISIBLE);

			if((dealer.getPartsDealerTelephone() != null)&&(!dealer.getPartsDealerTelephone().equals(""))){
				partsTelephone.setText(dealer.getPartsDealerTelephone());
				partsTelephone.setVisibility(View.VISIBLE);
			}
			
			if((dealer.getPartsDealerDetails() != null)&&(!dealer.getPartsDealerDetails().equals(""))){
				partsOpeningTimes.setText(dealer.getPartsDealerDetails());
				partsOpeningTimes.setVisibility(View.VISIBLE);
			}
		}
		
		if((dealer.getServiceDealerFlag() != null)&&(dealer.getServiceDealerFlag().equals("Y"))){
			dealerServices.add("Service");

			headingService.setText("Service");
			headingService.setVisibility(View.VISIBLE);

			serviceDetails.setVisibility(View.VISIBLE);

			if((dealer.getServiceDealerTelephone() != null)&&(!dealer.getServiceDealerTelephone().equals(""))){
				serviceTelephone.setText(dealer.getServiceDealerTelephone());
				serviceTelephone.setVisibility(View.VISIBLE);
			}
			
			if((dealer.getServiceDealerDetails() != null)&&(!dealer.getServiceDealerDetails().equals(""))){
				serviceOpeningTimes.setText(dealer.getServiceDealerDetails());
				serviceOpeningTimes.setVisibility(View.VISIBLE);
			}
		}
        
		// On a phone the details panel takes over: the list/map holders and both panes are hidden,
		// and DetailHolder is shown.
		if(isTablet == false){
			//Update for Phone
			
			LinearLayout listMapButtonHolder = (LinearLayout) findViewById(R.id.listMapButtonHolder);
			listMapButtonHolder.setVisibility(View.GONE);
	
			LinearLayout listMapHolder = (LinearLayout) findViewById(R.id.listMapHolder);
			listMapHolder.setVisibility(View.GONE);
	
			LinearLayout DetailHolder = (LinearLayout) findViewById(R.id.DetailHolder);
			DetailHolder.setVisibility(View.VISIBLE);

			RelativeLayout dealerListPhone = (RelativeLayout) findViewById(R.id.dealerListPhone);
			dealerListPhone.setVisibility(View.GONE);

			RelativeLayout dealerMapPhone = (RelativeLayout) findViewById(R.id.dealerMapPhone);
			dealerMapPhone.setVisibility(View.GONE);
	
			TextView navBackPath = (TextView) findViewById(R.id.navBackPath);
			// On a phone, the back-path label stays "MAP" if the detail view was opened from the
			// map. Any other value becomes "LIST", and updatePhoneView later uses this label to
			// pick which pane to return to.
			if(navBackPath.getText().equals("MAP")){
				navBackPath.setText("MAP");
			}else{
				navBackPath.setText("LIST");
			}
		}
		
		// The route start is read when the details open, from the current LocationClient. A null
		// fix gives the default start.
		MapRoute mapRouteData = new MapRoute();
		Location startLocation = locationClient.getLastLocation();

		if(startLocation == null){
			mapRouteData.setStartLat(DEFAULT_LATITUDE);
			mapRouteData.setStartLng(DEFAULT_LONGITUDE);

		}else{

			mapRouteData.setStartLat(startLocation.getLatitude());
        	mapRouteData.setStartLng(startLocation.getLongitude());
		}
		mapRouteData.setDealerLat(dealer_lat);
		mapRouteData.setDealerLng(dealer_lng);

		// The tag is keyed by the button's own id, and onViewRouteOnMap reads it back with the
		// same key. Each call here replaces the route of the dealer shown before.
		Button ViewRouteOnMap = (Button) findViewById(R.id.ViewRouteOnMap);
		ViewRouteOnMap.setTag(R.id.ViewRouteOnMap, mapRouteData);
}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The map view only exists when Google Play services were available in onCreate
		if (gMapView != null) {
			gMapView.onDestroy();
		}
		// The client is also null when Play services were unavailable. Otherwise the latest
		// client, made by goToLocationAdvanced or goToLastLocation, is disconnected here. Earlier
		// clients were already disconnected when they were replaced.
		if (locationClient != null) {
			locationClient.disconnect();
		}
	}

	@Override
	public void onLowMemory() {
		super.onLowMemory();
		// The availability check runs again here, but the map view null check is what decides the
		// call.
		int status = GooglePlayServicesUtil.isGooglePlayServicesAvailable(getApplicationContext());
	       // The map view exists only if the availability check in onCreate succeeded, so services
	       // installed since then still leave it null.
	       if(status == ConnectionResult.SUCCESS && gMapView != null){
			gMapView.onLowMemory();
	       }
	}

	@Override
	protected void onPause() {
		super.onPause();
		int status = GooglePlayServicesUtil.isGooglePlayServicesAvailable(getApplicationContext());
	       // Forwarding keeps the MapView's own lifecycle in step with the activity; onResume
	       // below makes the matching call.
	       if(status == ConnectionResult.SUCCESS && gMapView != null){
			gMapView.onPause();
	       }
		System.out.println("onPause");
	}

	@Override
	protected void onResume() {
		super.onResume();
		int status = GooglePlayServicesUtil.isGooglePlayServicesAvailable(getApplicationContext());
	       if(status == ConnectionResult.SUCCESS && gMapView != null){
			gMapView.onResume();
	       }
		System.out.println("onResume");
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// The map's view state goes into the same bundle that onCreate later passes to
		// gMapView.onCreate.
		if (gMapView != null) {
			gMapView.onSaveInstanceState(outState);
		}
	}

	/**
	 * The connection callbacks take no action. Code that needs a position calls getLastLocation at
	 * that moment rather than waiting for onConnected.
	 */
	@Override
	public void onConnectionFailed(ConnectionResult result) {

	}

	@Override
	public void onConnected(Bundle connectionHint) {

	}

	@Override
	public void onDisconnected() {

	}
	
	/**
	 * Looks up a town or postcode off the UI thread and loads the dealers near the result, then
	 * updates the list and camera on the UI thread. Only params[0], the query text, is read.
	 */
	private class FindLocationTask extends AsyncTask<String, String, PostcodeLookupLocation> {
		
        @Override
        protected void onPreExecute(){
        	
        }
       
	    @Override
        protected PostcodeLookupLocation doInBackground(String... params) {
        	PostcodeLookupLocation location_details;
        	String Postcode = params[0];
	        // The lookup helper and the DealerData instance are stored in the activity's fields
	        // from this background thread.
	        locationLookUpData = new LocationLookup(); 
	        // location_details has to be non-null for the next lines. The dealer list is attached
	        // to it, so onPostExecute receives the point and the dealers in one object.
	        location_details = locationLookUpData.getLatLong(Postcode);
	                
	        dealerData = new DealerData(getApplicationContext());
	        List<Dealer> search_results = dealerData.ListDealers(location_details.getLatitude(), location_details.getLongitude());
	        	
	        location_details.setDealerList(search_results);
	        return location_details;	
	    }
		        
        @Override
        protected void onPostExecute(PostcodeLookupLocation location_details) {
        	
        	// onPostExecute runs on the UI thread, so the views can be changed here.
        	ListView dealerListView = (ListView) findViewById(R.id.dealerListView); 
	        // Only the list is rebuilt here. The map markers and dealerMarkers still hold the dealers
	        // from onCreate.
	        DealerFinderArrayAdapter adapter = new DealerFinderArrayAdapter(getBaseContext(), R.layout.activity_dealer_finder_dealer_list, location_details.getDealerList());
	        adapter.notifyDataSetChanged();
	        dealerListView.invalidateViews();
	        dealerListView.setAdapter(adapter);
	                
	        // The camera animates to the searched point; by then the list already shows the
	        // dealers near it.
	        goToLocation(location_details.getLatitude(), location_details.getLongitude(), DEFAULT_ZOOM, "Y");

	        return;
        }		        	
	}
	
	/**
	 * Restores the phone's list/map view from the back-path label and hides the details panel.
	 * LIST shows the list pane with the list button styled active, MAP shows the map pane with the
	 * map button active, and any other text changes nothing. Both branches then set the label to
	 * LIST. So two calls after a MAP label first show the map and then the list.
	 */
	public void updatePhoneView(){
		//Update for Phone
		TextView navBackPath = (TextView) findViewById(R.id.navBackPath);
		if (navBackPath.getText().equals("LIST")){

			LinearLayout listMapButtonHolder = (LinearLayout) findViewById(R.id.listMapButtonHolder);
			listMapButtonHolder.setVisibility(View.VISIBLE);
	
			LinearLayout listMapHolder = (LinearLayout) findViewById(R.id.listMapHolder);
			listMapHolder.setVisibility(View.VISIBLE);
	
			RelativeLayout dealerDetails = (RelativeLayout) findViewById(R.id.dealerDetails);
			dealerDetails.setVisibility(View.GONE);
		
			Button buttDealerList = (Button) findViewById(R.id.buttDealerList);
		    // Each button gets a colour, a text colour and then a drawable; the drawable set last
		    // replaces the plain colour background.
		    buttDealerList.setBackgroundColor(Color.parseColor("#0F4293"));
		    buttDealerList.setTextColor(Color.parseColor("#FFFFFF"));
		    buttDealerList.setBackgroundResource(R.drawable.button_left_round_on);
	
		    Button buttDealerMap = (Button) findViewById(R.id.buttDealerMap);
		    buttDealerMap.setBackgroundColor(Color.parseColor("#FFFFFF"));
		    buttDealerMap.setTextColor(Color.parseColor("#0F4293"));
		    buttDealerMap.setBackgroundResource(R.drawable.button_right_round_off);
	
		    RelativeLayout dealerListPhone = (RelativeLayout) findViewById(R.id.dealerListPhone);
			dealerListPhone.setVisibility(View.VISIBLE);
	
			RelativeLayout dealerMapPhone = (RelativeLayout) findViewById(R.id.dealerMapPhone);
			dealerMapPhone.setVisibility(View.GONE);
	
			navBackPath.setText("LIST");
		}else if(navBackPath.getText().equals("MAP")){

			LinearLayout listMapButtonHolder = (LinearLayout) findViewById(R.id.listMapButtonHolder);
			listMapButtonHolder.setVisibility(View.VISIBLE);
	
			LinearLayout listMapHolder = (LinearLayout) findViewById(R.id.listMapHolder);
			listMapHolder.setVisibility(View.VISIBLE);
	
			RelativeLayout dealerDetails = (RelativeLayout) findViewById(R.id.dealerDetails);
			dealerDetails.setVisibility(View.GONE);
		
			Button buttDealerList = (Button) findViewById(R.id.buttDealerList);
		    buttDealerList.setBackgroundColor(Color.parseColor("#FFFFFF"));
		    buttDealerList.setTextColor(Color.parseColor("#0F4293"));
		    buttDealerList.setBackgroundResource(R.drawable.button_left_round_off);
	
		    Button buttDealerMap = (Button) findViewById(R.id.buttDealerMap);
		    buttDealerMap.setBackgroundColor(Color.parseColor("#0F4293"));
		    buttDealerMap.setTextColor(Color.parseColor("#FFFFFF"));
		    buttDealerMap.setBackgroundResource(R.drawable.button_right_round_on);
	
		    RelativeLayout dealerListPhone = (RelativeLayout) findViewById(R.id.dealerListPhone);
			dealerListPhone.setVisibility(View.GONE);
	
			RelativeLayout dealerMapPhone = (RelativeLayout) findViewById(R.id.dealerMapPhone);
			dealerMapPhone.setVisibility(View.VISIBLE);
	
			// The label is reset to LIST even in the MAP branch, so the next back press or restore
			// goes to the list.
			navBackPath.setText("LIST");
		}	
	}

	/**
	 * On a phone, back leaves the screen only from the list pane; from the map or details view it
	 * first restores a pane through updatePhoneView. For example, from details opened on the map
	 * with the label MAP, the first back shows the map, the second shows the list, and a third
	 * leaves. On a tablet it pops a fragment back-stack entry when there is one, and otherwise
	 * leaves.
	 */
	@Override
	public void onBackPressed() {

	    if (isTablet == false){
			if (findViewById(R.id.dealerListPhone).getVisibility() == View.VISIBLE) {
		        super.onBackPressed();
			}else{ 
		    	updatePhoneView();
	
		    	TextView navBackPath = (TextView) findViewById(R.id.navBackPath);
				// updatePhoneView never writes an empty label, so this exit is taken only if the
				// label was empty beforehand.
				if (navBackPath.getText().equals("")){
					super.onBackPressed();
				}
			}   
	    }else{
			FragmentManager fm = getFragmentManager();
			if(fm.getBackStackEntryCount() > 0) {
			       fm.popBackStack();
			    }else {
			        super.onBackPressed();
			    }
	    }
	}

	/**
	 * Button handler applying the tablet back rule: pop the fragment back stack if it has entries,
	 * otherwise use the default back.
	 */
	public void onBackPressedTablet(View v) {
		FragmentManager fm = getFragmentManager();
		if(fm.getBackStackEntryCount() > 0) {
		       fm.popBackStack();
		    }else {
		        super.onBackPressed();
		    }
	}

	/**
	 * v has to be the location button itself, because View.findViewById returns the view it is
	 * called on when the id matches. The location button is styled as selected, postcode as not,
	 * and the postcode search box is hidden.
	 */
	public void onButtonLocation(View v) {
		Button buttLocation = (Button) v.findViewById(R.id.buttLocation);
	    buttLocation.setBackgroundColor(Color.parseColor("#0F4293"));
	    buttLocation.setTextColor(Color.parseColor("#FFFFFF"));
	    buttLocation.setBackgroundResource(R.drawable.button_left_round_on);

	    Button buttPostcode = (Button) findViewById(R.id.buttPostcode);
	    buttPostcode.setBackgroundColor(Color.parseColor("#FFFFFF"));
	    buttPostcode.setTextColor(Color.parseColor("#0F4293"));
	    buttPostcode.setBackgroundResource(R.drawable.button_right_round_off);
		
	    ((RelativeLayout) findViewById(R.id.postcodeSearchBox)).setVisibility(View.GONE);
	}
	    
	/**
	 * The mirror of onButtonLocation, so v has to be the postcode button. Here the search box is
	 * shown.
	 */
	public void onButtonPostcode(View v) {
		Button buttLocation = (Button) findViewById(R.id.buttLocation);
	    buttLocation.setBackgroundColor(Color.parseColor("#FFFFFF"));
	    buttLocation.setTextColor(Color.parseColor("#0F4293"));
	    buttLocation.setBackgroundResource(R.drawable.button_left_round_off);

	    Button buttPostcode = (Button) v.findViewById(R.id.buttPostcode);
	    buttPostcode.setBackgroundColor(Color.parseColor("#0F4293"));
	    buttPostcode.setTextColor(Color.parseColor("#FFFFFF"));
	    buttPostcode.setBackgroundResource(R.drawable.button_right_round_on);
	
	    ((RelativeLayout) findViewById(R.id.postcodeSearchBox)).setVisibility(View.VISIBLE);
	}

	/**
	 * Opens the route from the stored start to the dealer through an ACTION_VIEW intent for a maps
	 * URL. The tag is set only by showDealerDetails, so the button is expected to be used after
	 * details have been shown. Coordinates are joined as "lat,lng" and URL-encoded, so a start of
	 * 10.5 and -2.25 becomes 10.5%2C-2.25 in saddr.
	 */
	public void onViewRouteOnMap(View v) {
		
		MapRoute mapRoute = (MapRoute) v.getTag(R.id.ViewRouteOnMap);
		
		String startCoordinate = Double.toString(mapRoute.getStartLat())+","+mapRoute.getStartLng();
		String endCoordinate = Double.toString(mapRoute.getDealerLat())+","+mapRoute.getDealerLng();

		try {
			startCoordinate = URLEncoder.encode(startCoordinate, "UTF-8");
			endCoordinate = URLEncoder.encode(endCoordinate, "UTF-8");
		} catch (UnsupportedEncodingException e) {}
	    
		String url = "http://maps.google.com/maps?saddr="+startCoordinate+"&daddr="+endCoordinate;
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
		startActivity(intent);
	 }

	/**
	 * Button-driven search: it reads and clears the query, hides the keyboard and starts
	 * FindLocationTask. Unlike the submit listener, it does not restore a phone pane.
	 */
	public void onSearchLocation(View v) {
    	SearchView postcodeSearch = (SearchView) findViewById(R.id.postcodeSearch);
    	
    	String enteredPostcode = postcodeSearch.getQuery().toString();
    	// false means clearing the query does not submit it again.
    	postcodeSearch.setQuery("", false);

    	//Hide keyboard
    	InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
    	imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
    	
    	FindLocationTask findLocationTask = new FindLocationTask();
        findLocationTask.execute(new String[] {enteredPostcode });
    }
	    
	/**
	 * Only hides the details panel; the phone holders and the back label are left as they are.
	 */
	public void onCloseDealerDetails(View v) {
		((RelativeLayout) findViewById(R.id.dealerDetails)).setVisibility(View.GONE);
	}

	/**
	 * v has to be the list button. The list pane is shown and styled active, and LIST is recorded
	 * as the back path.
	 */
	public void onPhoneShowDealerList(View v) {
		Button buttDealerList = (Button) v.findViewById(R.id.buttDealerList);
	    buttDealerList.setBackgroundColor(Color.parseColor("#0F4293"));
	    buttDealerList.setTextColor(Color.parseColor("#FFFFFF"));
	    buttDealerList.setBackgroundResource(R.drawable.button_left_round_on);

	    Button buttDealerMap = (Button) findViewById(R.id.buttDealerMap);
	    buttDealerMap.setBackgroundColor(Color.parseColor("#FFFFFF"));
	    buttDealerMap.setTextColor(Color.parseColor("#0F4293"));
	    buttDealerMap.setBackgroundResource(R.drawable.button_right_round_off);
		
	    ((RelativeLayout) findViewById(R.id.dealerListPhone)).setVisibility(View.VISIBLE);
	    ((RelativeLayout) findViewById(R.id.dealerMapPhone)).setVisibility(View.GONE);

	    if (isTablet == false){
			TextView navBackPath = (TextView) findViewById(R.id.navBackPath);
			navBackPath.setText("LIST");
		}
	}
	
	/**
	 * v has to be the map button. MAP is recorded as the back path, so a later restore returns to
	 * the map pane.
	 */
	public void onPhoneShowDealerMap(View v) {
		Button buttDealerList = (Button) findViewById(R.id.buttDealerList);
	    buttDealerList.setBackgroundColor(Color.parseColor("#FFFFFF"));
	    buttDealerList.setTextColor(Color.parseColor("#0F4293"));
	    buttDealerList.setBackgroundResource(R.drawable.button_left_round_off);

	    Button buttDealerMap = (Button) v.findViewById(R.id.buttDealerMap);
	    buttDealerMap.setBackgroundColor(Color.parseColor("#0F4293"));
	    buttDealerMap.setTextColor(Color.parseColor("#FFFFFF"));
	    buttDealerMap.setBackgroundResource(R.drawable.button_right_round_on);
		
	    ((RelativeLayout) findViewById(R.id.dealerListPhone)).setVisibility(View.GONE);
	    ((RelativeLayout) findViewById(R.id.dealerMapPhone)).setVisibility(View.VISIBLE);

	    if (isTablet == false){
			TextView navBackPath = (TextView) findViewById(R.id.navBackPath);
			navBackPath.setText("MAP");
		}
	}
	
	/**
	 * Returns the phone layout from dealer details to the list and map holders. updatePhoneView
	 * then chooses the pane from the back-path label.
	 */
	public void onBackToDealerFinderHome(View v) {

		//Update for Phone
		LinearLayout listMapButtonHolder = (LinearLayout) findViewById(R.id.listMapButtonHolder);
		listMapButtonHolder.setVisibility(View.VISIBLE);

		LinearLayout listMapHolder = (LinearLayout) findViewById(R.id.listMapHolder);
		listMapHolder.setVisibility(View.VISIBLE);

		LinearLayout DetailHolder = (LinearLayout) findViewById(R.id.DetailHolder);
		DetailHolder.setVisibility(View.GONE);

		RelativeLayout dealerListPhone = (RelativeLayout) findViewById(R.id.dealerListPhone);
		dealerListPhone.setVisibility(View.VISIBLE);

		RelativeLayout dealerMapPhone = (RelativeLayout) findViewById(R.id.dealerMapPhone);
		dealerMapPhone.setVisibility(View.GONE);

		if (isTablet == false){
			updatePhoneView();
		}
	}
	
	/**
	 * Button handler that recentres on the current client's last fix and reloads the list with
	 * dealers near it; the map markers stay as they were placed in onCreate. With no fix it only
	 * shows a toast. On a phone the pane is restored from the back label in either case.
	 */
	public void goToCurrentLocation(View v){
		System.out.println("goToCurrentLocation()");
		Location currentLocation = locationClient.getLastLocation();
		if(currentLocation == null){
			Toast.makeText(this, "Current location not avaialble", Toast.LENGTH_SHORT).show();
		}else{
			CameraUpdate update = CameraUpdateFactory.newLatLngZoom(new LatLng(currentLocation.getLatitude(), currentLocation.getLongitude()), DEFAULT_ZOOM);
			gMap.animateCamera(update);
			
			ListView dealerListView = (ListView) findViewById(R.id.dealerListView); 
			dealerData = new DealerData(getApplicationContext());
	        List<Dealer> search_results = dealerData.ListDealers(currentLocation.getLatitude(), currentLocation.getLongitude());
	        DealerFinderArrayAdapter adapter = new DealerFinderArrayAdapter(getBaseContext(), R.layout.activity_dealer_finder_dealer_list, search_results);
	        adapter.notifyDataSetChanged();
	        dealerListView.invalidateViews();
	        dealerListView.setAdapter(adapter);  
		}
		
		if(isTablet == false){
			updatePhoneView();
		}
		
    }
	
}
