/*
 * Covers start-up from the splash screen: folder creation, clearing a stale login, the sync of
 * public categories and dealers, the upload of queued emails and statistics, and the offline
 * warning. Rows are inserted with exec before startApp, so the start-up sync sees them. Results
 * are read back with rows, a query rendered as text. The last test calls the data classes
 * directly, with no screen running.
 */
package uk.co.dorraren.mydaf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import uk.co.dorraren.mydaf.data.EmailData;
import uk.co.dorraren.mydaf.data.ItemData;
import uk.co.dorraren.mydaf.data.LastUpdatedData;

public class StartTest extends AppTestBase {

    /**
     * Matches the "yyyy-MM-dd HH:mm:ss" timestamps the sync stores, e.g. 2014-05-01 08:00:00.
     */
    private static final String DATE = "\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d";

    @Test
    public void startMakesFoldersSyncsLogsOutAndOpensMain() {
        Context app = RuntimeEnvironment.getApplication();
        // Sets a logged-in flag before start, so the final assertFalse shows that start-up clears
        // it.
        app.getSharedPreferences("UserLoginDetails", 0).edit().putBoolean("Logged_In", true).commit();
        MainActivity main = startApp();
        assertTrue(new File(main.getFilesDir(), "files").isDirectory());
        assertTrue(new File(main.getFilesDir(), "images").isDirectory());
        // Eight is the number of public categories listed in
        // startSavesLivePublicCategoriesAndSyncDate.
        assertEquals("8", rows("SELECT COUNT(*) FROM Categories"));
        assertFalse(app.getSharedPreferences("UserLoginDetails", 0).getBoolean("Logged_In", false));
    }

    @Test
    public void offlineStartWarnsAndOkOpensMain() {
        setOffline();
        Activity splash = Robolectric.buildActivity(SplashScreenActivity.class).setup().get();
        idle();
        AlertDialog dialog = dialog();
        assertEquals("WI-FI connection is required to download updates", message(dialog));
        // peek leaves the started-activity queue untouched: nothing is started until the warning
        // is answered.
        assertNull(shadowOf(splash).peekNextStartedActivity());
        press(dialog, AlertDialog.BUTTON_NEUTRAL);
        assertTrue(next(splash) instanceof MainActivity);
        // Offline, no categories are synced.
        assertEquals("0", rows("SELECT COUNT(*) FROM Categories"));
    }

    @Test
    public void offlineWarningDismissedWithBackOpensMain() {
        setOffline();
        Activity splash = Robolectric.buildActivity(SplashScreenActivity.class).setup().get();
        idle();
        // Back dismisses the warning; idle runs what the dismissal queues, which here starts
        // MainActivity.
        dialog().onBackPressed();
        idle();
        assertTrue(next(splash) instanceof MainActivity);
    }

    @Test
    public void startUploadsQueuedEmailsFileViewsAndSearchTerms() throws IOException {
        exec("INSERT INTO Emails VALUES (1, 0, 'Ann Lee', 'ann@example.com', 'N', '2014-06-01 10:00:00', NULL)");
        exec("INSERT INTO Email_Items VALUES (1, 1, 10)");
        exec("INSERT INTO File_Views VALUES (1, 2, 0, '2014-06-01 10:00:00')");
        exec("INSERT INTO Search_Terms VALUES ('xf', 1, 0, '2014-06-01 10:00:00', 'N')");
        // Already sent (Y), so it must not be uploaded again; after start both rows read Y.
        exec("INSERT INTO Search_Terms VALUES ('sentbefore', 1, 0, '2014-05-01 10:00:00', 'Y')");
        startApp();
        assertEquals("Y", rows("SELECT Sent_Flag FROM Emails"));
        // Uploaded file views are deleted, whereas emails and search terms keep their rows with
        // Sent_Flag set to Y.
        assertEquals("0", rows("SELECT COUNT(*) FROM File_Views"));
        assertEquals("Y;Y", rows("SELECT Sent_Flag FROM Search_Terms"));
        // Each uploaded search term appears in this log as player id, term and the remaining
        // fields; only the unsent term may appear.
        String log = Files.readString(Path.of("target/stand-in.log"));
        assertTrue(log.contains("search term: 0,xf,"));
        assertFalse(log.contains("search term: 0,sentbefore,"));
    }

    @Test
    public void startSavesDealerFeed() {
        startApp();
        assertEquals("5", rows("SELECT COUNT(*) FROM Dealers"));
        assertEquals("Pennine Trucks", rows("SELECT Dealer_Name FROM Dealers WHERE DDPD_Code = 'D1003'"));
    }

    @Test
    public void startSavesLivePublicCategoriesAndSyncDate() {
        startApp();
        // group_concat over an ordered subquery gives one comma-separated list in id order.
        assertEquals("5,10,11,12,40,48,49,400", rows("SELECT group_concat(Category_Id) FROM (SELECT Category_Id FROM Categories ORDER BY Category_Id)"));
        assertEquals("View the latest DAF vehicle brochures", rows("SELECT Description FROM Categories WHERE Category_Id = 10"));
        assertEquals("1", rows("SELECT No_File_Updates FROM Categories WHERE Category_Id = 10"));
        assertTrue(rows("SELECT Public_Categories FROM Last_Updated").matches(DATE));
        // The private sync date reads "null" because no user signed in, so no private tree was
        // synced.
        assertEquals("null", rows("SELECT Private_Categories FROM Last_Updated"));
    }

    @Test
    public void categoryRemovedOnServerSinceLastSyncIsRemoved() {
        // Category 6 is stored as if synced before; setting both dates back to 2014-04-30 makes
        // start-up ask for changes since then, which include its removal.
        exec("INSERT INTO Categories VALUES (6, 1, 1, 5, 'Special Offers', '', 6, '', '2000-01-01 00:00:00', '3000-01-01 00:00:00', 0)");
        exec("UPDATE Last_Updated SET Public_Categories = '2014-04-30 00:00:00', Public_Files = '2014-04-30 00:00:00'");
        startApp();
        assertEquals("0", rows("SELECT COUNT(*) FROM Categories WHERE Category_Id = 6"));
        String synced = rows("SELECT Public_Categories FROM Last_Updated");
        // The new sync date must be a timestamp later than 2014-05-01 08:00:00; the value is
        // passed as the failure message so it shows if the check fails.
        assertTrue(synced, synced.matches(DATE) && synced.compareTo("2014-05-01 08:00:00") > 0);
    }

    @Test
    public void libraryCallsWithNoCallerRun() {
        exec("INSERT INTO Emails VALUES (1, 0, 'Ann Lee', 'ann@example.com', 'N', '2014-06-01 10:00:00', NULL)");
        exec("INSERT INTO Emails VALUES (2, 0, 'Bob Ray', 'bob@example.com', 'Y', '2014-06-01 10:00:00', NULL)");
        exec("UPDATE Last_Updated SET Public_Categories = '2014-06-01 10:00:00'");
        Context app = RuntimeEnvironment.getApplication();
        assertEquals(11, new ItemData().getItems().size());
        assertEquals("2014-06-01 10:00:00", new LastUpdatedData(app).LastUpdatedDateTime().getPublicCategories());
        // Only email 1 is waiting: email 2 already has Sent_Flag Y.
        assertEquals(1, new EmailData(app).ListEmailsWaitingToSend().size());
        assertEquals("ann@example.com", new EmailData(app).ListEmailsWaitingToSend().get(0).getRecipientEmail());
    }
}
