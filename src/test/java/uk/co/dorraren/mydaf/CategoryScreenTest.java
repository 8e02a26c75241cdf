/*
 * Tests the category screen: moving between a category and its sub-categories, opening files and
 * links, file info, and the basket and favourite buttons on each file row. Buttons are found by
 * the view tag stored under each button's id. Results are checked in the Basket, Favourites and
 * File_Views tables and in the intents the screen starts. Views and favourites store Player_Id 0
 * in the updated app and 101 when signed in.
 */
package uk.co.dorraren.mydaf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.Test;

public class CategoryScreenTest extends AppTestBase {

    @Test
    public void goesDownToSubCategoryAndBackUp() {
        Activity screen = category(updatedApp(), "Drivers Manual");
        // At its top level Drivers Manual lists its sub-category XF, not the brochure that sits
        // further down.
        assertNotNull(withText(screen, "XF"));
        assertNull(withText(screen, "XF Brochure"));

        tap(tagged(screen, R.id.ivSubCategoryThumb));
        assertEquals("Euro 6", text(screen, R.id.tvCategoryName));
        assertNotNull(withText(screen, "XF Brochure"));

        // The first Back climbs one level inside the same activity; only the second Back, at the
        // top, finishes it.
        tap(withText(screen, "Back"));
        assertEquals("Drivers Manual", text(screen, R.id.tvCategoryName));
        assertFalse(screen.isFinishing());
        tap(withText(screen, "Back"));
        assertTrue(screen.isFinishing());
    }

    @Test
    public void opensLocalCopyAndRecordsView() {
        Activity screen = category(updatedApp(), "Brochures");
        tap(tagged(screen, R.id.ivFileThumb));

        Intent intent = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("application/pdf", intent.getType());
        // The intent points at the downloaded copy under the app's files directory.
        assertEquals(new File(screen.getFilesDir(), "files/xf-brochure.pdf").getPath(), intent.getData().getPath());
        // Each open is logged as File_Id, Category_Id, Player_Id; here the player is 0.
        assertEquals("1|10|0", rows("SELECT File_Id, Category_Id, Player_Id FROM File_Views"));
    }

    @Test
    public void missingLocalCopyCannotBeOpened() {
        Activity screen = category(updatedApp(), "Brochures");
        // With the local copy gone but the database row still there, the open fails with a dialog
        // and starts no intent.
        assertTrue(new File(screen.getFilesDir(), "files/xf-brochure.pdf").delete());
        tap(tagged(screen, R.id.ivFileThumb));

        assertEquals("Cannot open file!", title(dialog()));
        assertNull(shadowOf(screen).getNextStartedActivity());
    }

    @Test
    public void fileRemovedSinceTheScreenWasDrawnIsNeitherOpenedNorPutInTheBasket() {
        Activity screen = category(updatedApp(), "Brochures");
        // The row is deleted after the screen is built, so the tags still name file 1; the screen
        // finds nothing when it looks the file up again, and writes neither a view nor a basket
        // row.
        exec("DELETE FROM Files WHERE File_Id = 1");
        tap(tagged(screen, R.id.ivFileThumb));
        assertEquals("Cannot open file!", title(dialog()));
        assertEquals("", rows("SELECT * FROM File_Views"));

        tap(tagged(screen, R.id.ivFileAddBasket));
        press(dialog(), AlertDialog.BUTTON_NEUTRAL);
        assertEquals("", rows("SELECT * FROM Basket"));
    }

    @Test
    public void categoryWithItsOwnFilesStillListsItsSubCategories() {
        Activity main = updatedApp();
        // Links file 2 to category 12; the Drivers Manual screen then shows that file alongside
        // its sub-category XF, not one in place of the other.
        exec("INSERT INTO File_Categories (File_Id, Category_Id, Top_Level_Category_Id, Enable_Basket, Enable_Favourite, Position) VALUES (2, 12, 1, 'Y', 'Y', 1)");
        Activity screen = category(main, "Drivers Manual");
        assertNotNull(withText(screen, "XF Cab Interior"));
        assertNotNull(withText(screen, "XF"));
    }

    @Test
    public void linkOpensItsAddress() {
        Activity screen = category(updatedApp(), "Links");
        tap(tagged(screen, R.id.ivFileThumb));

        Intent intent = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        // A link opens its address in a view intent instead of a local file.
        assertEquals("https://www.dealer-portal.example/", intent.getDataString());
    }

    @Test
    public void showsFileInfo() {
        Activity screen = category(updatedApp(), "Brochures");
        tap(tagged(screen, R.id.ivFileInfo));

        assertEquals("File Info", title(dialog()));
        assertEquals("The XF range in brief", message(dialog()));
    }

    @Test
    public void addsFileToBasketOnceConfirmed() {
        Activity screen = category(updatedApp(), "Brochures");
        View basket = tagged(screen, R.id.ivFileAddBasket);
        tap(basket);
        assertEquals("Are you sure you want to add 'XF Brochure' to your basket?", message(dialog()));
        // Negative cancels the add; only the neutral button confirms it, and a Success dialog
        // follows.
        press(dialog(), AlertDialog.BUTTON_NEGATIVE);
        assertEquals("", rows("SELECT * FROM Basket"));

        tap(basket);
        press(dialog(), AlertDialog.BUTTON_NEUTRAL);
        assertEquals("Success", title(dialog()));
        assertEquals("1|10", rows("SELECT File_Id, Category_Id FROM Basket"));
    }

    @Test
    public void addsAndRemovesFavourite() {
        Activity screen = category(updatedApp(), "Brochures");
        // Before adding, no view carries the remove-favourite tag, so the remove button appears
        // only for favourites.
        assertNull(find(screen.getWindow().getDecorView(), v -> v.getTag(R.id.ivFileRemoveFavourite) != null));
        tap(tagged(screen, R.id.ivFileAddFavourite));
        assertEquals("1|10|0", rows("SELECT File_Id, Category_Id, Player_Id FROM Favourites"));

        tap(tagged(screen, R.id.ivFileRemoveFavourite));
        assertEquals("Are you sure you want to remove 'XF Brochure' from your favourites list?", message(dialog()));
        // Removal needs confirmation, and after it the remove button is gone again.
        press(dialog(), AlertDialog.BUTTON_NEUTRAL);
        assertEquals("", rows("SELECT * FROM Favourites"));
        assertNull(find(screen.getWindow().getDecorView(), v -> v.getTag(R.id.ivFileRemoveFavourite) != null));
    }

    @Test
    public void fileOpenedFromFavouritesStripKeepsItsCategory() {
        Activity screen = category(signedInUpdatedApp(), "Brochures");
        tap(tagged(screen, R.id.ivFileAddFavourite));
        // With the file now a favourite, the tap still records category 10 alongside player 101.
        tap(tagged(screen, R.id.ivFileThumb));
        assertEquals("1|10|101", rows("SELECT File_Id, Category_Id, Player_Id FROM File_Views"));
    }

    @Test
    public void signedInFavouriteIsGoneOnceRemovalIsConfirmed() {
        Activity screen = category(signedInUpdatedApp(), "Brochures");
        tap(tagged(screen, R.id.ivFileAddFavourite));
        assertEquals("1|10|101", rows("SELECT File_Id, Category_Id, Player_Id FROM Favourites"));
        tap(tagged(screen, R.id.ivFileRemoveFavourite));
        press(dialog(), AlertDialog.BUTTON_NEUTRAL);
        assertEquals("", rows("SELECT * FROM Favourites"));
    }

    @Test
    public void signedInViewIsUploadedWithThePlayerAtTheNextStart() throws IOException {
        Activity screen = category(signedInUpdatedApp(), "Brochures");
        tap(tagged(screen, R.id.ivFileThumb));
        startApp();
        // The next start uploads the stored view, and the log line lists player 101, file 1 and
        // category 10 in that order.
        assertTrue(Files.readString(Path.of("target/stand-in.log")).contains("file view: 101,1,10,"));
    }
}
