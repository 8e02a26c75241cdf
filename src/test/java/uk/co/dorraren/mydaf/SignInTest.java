/*
 * Checks sign-in online and offline, reading the UserLoginDetails preferences through user() after
 * each attempt. An online sign-in stores the user, leaves one KeyChainData entry, syncs private
 * categories and opens the category screen. offlineAfterSigningInAndOut builds the common offline
 * start: sign in online, log out, then cut the connection, so that offline attempts are checked
 * against the key chain. The other tests cover the header menu's log out and the My Files screen
 * for a signed-in user.
 */
package uk.co.dorraren.mydaf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.SharedPreferences;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import uk.co.dorraren.mydaf.data.KeyChainData;

public class SignInTest extends AppTestBase {

    @Test
    public void signInSavesUserAndKeyChainSyncsPrivateCategoriesAndOpensCategoryScreen() {
        MainActivity main = startApp();
        signIn(main, "jsmith", "1234");
        assertTrue(user().getBoolean("Logged_In", false));
        assertEquals(101, user().getInt("User_Id", 0));
        // Exactly one key chain entry after one online sign-in.
        assertEquals(1, RuntimeEnvironment.getApplication().getSharedPreferences("KeyChainData", 0).getAll().size());
        assertEquals("John Smith", rows("SELECT User_Name FROM DAF_User WHERE Login = 'jsmith'"));
        // None of categories 21, 31 and 41 is among the eight public ones StartTest expects, so
        // all three come from the signed-in sync.
        assertEquals("3", rows("SELECT COUNT(*) FROM Categories WHERE Category_Id IN (21, 31, 41)"));
        assertTrue(next(main) instanceof CategoryDetailActivity);
    }

    @Test
    public void wrongPinGivesInvalidLogin() {
        MainActivity main = startApp();
        signIn(main, "jsmith", "0000");
        assertEquals("Invalid Login", String.valueOf(shadowOf(dialog()).getTitle()));
        assertFalse(user().getBoolean("Logged_In", false));
        // A refused sign-in starts no activity.
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void offlineKeyChainLetsKnownUserInAndRefusesWrongPassword() {
        Activity home = offlineAfterSigningInAndOut();
        signIn(home, "jsmith", "9999");
        assertEquals("Invalid Login", String.valueOf(shadowOf(dialog()).getTitle()));
        assertFalse(user().getBoolean("Logged_In", false));
        signIn(home, "jsmith", "1234");
        assertTrue(user().getBoolean("Logged_In", false));
        assertEquals(CategoryDetailActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void offlineSignInTakesThePinLastAcceptedOnline() {
        KeyChainData keyChain = new KeyChainData(RuntimeEnvironment.getApplication());
        // Seeds the key chain with the test login and a different PIN before the online sign-in;
        // the offline attempts below show 4321 refused and 1234 accepted, so the online sign-in
        // replaced this entry.
        keyChain.SaveKeyChainSharedPreferences(keyChain.MD5("jsmith"), keyChain.MD5("4321"));
        Activity home = offlineAfterSigningInAndOut();
        signIn(home, "jsmith", "4321");
        assertFalse(user().getBoolean("Logged_In", false));
        signIn(home, "jsmith", "1234");
        assertTrue(user().getBoolean("Logged_In", false));
    }

    @Test
    public void logOutFromMenuOpensSignedOutMain() {
        MainActivity main = startApp();
        signIn(main, "jsmith", "1234");
        // Drops the activity started by sign-in, so the next one recorded is the screen the menu
        // item opens.
        shadowOf(main).clearNextStartedActivities();
        // Menu items are picked by position: 1 opens the screen with the welcome header and 6 logs
        // out, as the assertions show, so reordering the menu changes these numbers.
        headerMenu(main, 1);
        Activity home = next(main);
        assertEquals("Welcome John Smith", text(home, R.id.tvHeaderWelcome));
        headerMenu(home, 6);
        assertFalse(user().getBoolean("Logged_In", false));
        assertTrue(home.isFinishing());
        // Once signed out, the new main screen's header shows the plain title instead of the
        // welcome.
        assertEquals("My DAF", text(next(home), R.id.tvHeaderWelcome));
    }

    @Test
    public void myFilesHeadsEachPrivateTreeAndShowsItsFiles() {
        Activity home = signedInUpdatedApp();
        headerMenu(home, 3);
        Activity myFiles = next(home);
        // Each private tree is headed "top level - category", followed by its files.
        assertNotNull(withText(myFiles, "Parts - Price Lists"));
        assertNotNull(withText(myFiles, "Price List 2014"));
        assertNotNull(withText(myFiles, "Sales - Sales Guides"));
        assertNotNull(withText(myFiles, "Service - Service Bulletins"));
    }

    /** The main screen after jsmith has signed in online and logged out, with the device now offline. */
    private static Activity offlineAfterSigningInAndOut() {
        MainActivity main = startApp();
        signIn(main, "jsmith", "1234");
        shadowOf(main).clearNextStartedActivities();
        headerMenu(main, 6);
        Activity home = next(main);
        // Going offline only after the online sign-in and log out means the key chain already
        // holds the PIN the server accepted.
        setOffline();
        return home;
    }

    /**
     * Mode 0 is Context.MODE_PRIVATE.
     */
    private static SharedPreferences user() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("UserLoginDetails", 0);
    }
}
