/*
 * Tests the dealer finder screen against five known dealers. openFinder goes through the task bar,
 * so the activity gets the intent MainActivity built, and it can set a last known GPS fix before
 * the activity is created. The list is ordered by distance from a centre: the device location when
 * one is known, a searched town, or a default point otherwise. Tests read dealer names straight
 * from the list adapter, then follow the list, map pins, info windows, dealer details and the
 * route intent.
 */
package uk.co.dorraren.mydaf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.SearchView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import uk.co.dorraren.mydaf.model.Dealer;

public class DealerFinderTest extends AppTestBase {

    private static final String THAMES = "Thames Truck Centre";
    private static final String MIDLAND = "Midland Commercials";
    private static final String PENNINE = "Pennine Trucks";
    private static final String AIRE = "Aire Valley DAF";
    private static final String SEVERN = "Severn Truck Services";

    /**
     * With no arguments the finder starts without a device fix; with two it takes latitude then
     * longitude.
     */
    private static Activity openFinder(double... deviceAt) {
        MainActivity main = startApp();
        click(main, R.id.ivTaskBarDealerFinder);
        Intent intent = shadowOf(main).getNextStartedActivity();
        // Checks that the task bar targets the finder before building it from that same intent.
        assertEquals(DealerFinderActivity.class.getName(), intent.getComponent().getClassName());
        ActivityController<DealerFinderActivity> controller = Robolectric.buildActivity(DealerFinderActivity.class, intent);
        if (deviceAt.length > 0) {
            // The fix must be stored before setup(), because creation is when the finder first
            // asks for a location.
            setDeviceAt(controller.get(), deviceAt[0], deviceAt[1]);
        }
        controller.setup();
        // Lets posted work such as the list load finish before the test reads the screen.
        idle();
        return controller.get();
    }

    private static List<String> names(Activity finder) {
        ListView list = (ListView) finder.findViewById(R.id.dealerListView);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getCount(); i++) {
            names.add(((Dealer) list.getItemAtPosition(i)).getDealerName());
        }
        return names;
    }

    private static void tapRow(Activity finder, int position) {
        shadowOf((ListView) finder.findViewById(R.id.dealerListView)).performItemClick(position);
        idle();
    }

    private static boolean shown(Activity activity, int id) {
        return activity.findViewById(id).getVisibility() == View.VISIBLE;
    }

    private static void setDeviceAt(Activity activity, double lat, double lng) {
        LocationManager lm = (LocationManager) activity.getSystemService(Context.LOCATION_SERVICE);
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(lat);
        location.setLongitude(lng);
        shadowOf(lm).setLastKnownLocation(LocationManager.GPS_PROVIDER, location);
    }

    private static void search(Activity finder, String place) {
        SearchView search = (SearchView) finder.findViewById(R.id.postcodeSearch);
        search.requestFocus();
        // Tells the shadow activity that the box has focus, as it would when a user types in it.
        shadowOf(finder).setCurrentFocus(search.findFocus());
        // Passing true submits the query, as pressing search on the keyboard would.
        search.setQuery(place, true);
        idle();
    }

    @Test
    public void listsDealersNearestTheDefaultCentreWithPinsDetailsAndRoute() {
        Activity finder = openFinder();
        // Without a fix the list is ordered from the default centre, and the map holds one pin per
        // dealer.
        assertEquals(Arrays.asList(THAMES, MIDLAND, SEVERN, PENNINE, AIRE), names(finder));
        ViewGroup map = (ViewGroup) finder.findViewById(R.id.gMap);
        assertEquals(5, ((ViewGroup) map.getChildAt(0)).getChildCount());

        tapRow(finder, 0);
        assertTrue(shown(finder, R.id.DetailHolder));
        assertEquals(THAMES, text(finder, R.id.dealerName));
        assertEquals("Unit 4 River Road, Barking, London, Greater London, IG11 0DS", text(finder, R.id.dealerAddress));

        click(finder, R.id.ViewRouteOnMap);
        Intent route = shadowOf(finder).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, route.getAction());
        // With no fix the route starts at that default centre and ends at the dealer's position,
        // with the commas URL-encoded.
        assertEquals("http://maps.google.com/maps?saddr=51.7412%2C-0.9585&daddr=51.5273%2C0.0966",
                route.getDataString());
    }

    @Test
    public void deviceLocationOrdersTheListAndMyLocationReloadsIt() {
        Activity finder = openFinder(53.80, -1.55);
        // From a fix near 53.80, -1.55 Aire Valley comes first.
        assertEquals(AIRE, names(finder).get(0));

        setDeviceAt(finder, 51.45, -2.59);
        click(finder, R.id.buttDealerMap);
        // Moving the fix changes nothing until My location reloads the list; then Severn is
        // nearest and becomes the route's start.
        withText(finder, "My location").performClick();
        idle();
        assertEquals(SEVERN, names(finder).get(0));

        tapRow(finder, 0);
        click(finder, R.id.ViewRouteOnMap);
        assertTrue(shadowOf(finder).getNextStartedActivity().getDataString().contains("saddr=51.45%2C-2.59&"));
    }

    @Test
    public void pinThenInfoWindowShowsDetailsAndBackReturnsToMapThenList() {
        Activity finder = openFinder();
        click(finder, R.id.buttDealerMap);
        assertTrue(shown(finder, R.id.dealerMapPhone));
        assertFalse(shown(finder, R.id.dealerListPhone));

        ViewGroup map = (ViewGroup) finder.findViewById(R.id.gMap);
        ((ViewGroup) map.getChildAt(0)).getChildAt(1).performClick();
        View window = map.getChildAt(map.getChildCount() - 1);
        assertEquals(MIDLAND, ((TextView) window.findViewById(R.id.tvDealerName)).getText().toString());
        window.performClick();
        idle();
        assertTrue(shown(finder, R.id.DetailHolder));
        assertEquals(MIDLAND, text(finder, R.id.dealerName));
        // Midland's details hide the service heading.
        assertFalse(shown(finder, R.id.headingService));

        // Back from the details returns to the map view; back from the list finishes the activity.
        finder.onBackPressed();
        assertFalse(shown(finder, R.id.dealerDetails));
        assertTrue(shown(finder, R.id.dealerMapPhone));
        click(finder, R.id.buttDealerList);
        assertTrue(shown(finder, R.id.dealerListPhone));
        finder.onBackPressed();
        assertTrue(finder.isFinishing());
    }

    @Test
    public void townSearchOrdersTheListByDistanceFromThatTown() {
        Activity finder = openFinder();
        search(finder, "Manchester");
        // Searching Manchester reorders all five dealers by distance from that town.
        assertEquals(Arrays.asList(PENNINE, AIRE, MIDLAND, SEVERN, THAMES), names(finder));
    }

    @Test
    public void searchButtonSearchesTheTownInTheBoxAndClearsIt() {
        Activity finder = openFinder();
        search(finder, "Manchester");
        SearchView box = (SearchView) finder.findViewById(R.id.postcodeSearch);
        box.setQuery("London", false);
        ((DealerFinderActivity) finder).onSearchLocation(box);
        idle();
        assertEquals(THAMES, names(finder).get(0));
        assertEquals("", box.getQuery().toString());
    }

    @Test
    public void locationAndPostcodeButtonsHideAndShowTheSearchBox() {
        Activity finder = openFinder();
        click(finder, R.id.buttLocation);
        // Location hides the search box, and Postcode brings it back.
        assertFalse(shown(finder, R.id.postcodeSearchBox));
        click(finder, R.id.buttPostcode);
        assertTrue(shown(finder, R.id.postcodeSearchBox));
    }
}
