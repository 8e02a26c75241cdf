/*
 * Drives the search screen end to end. searchFor opens it from the updated app's task bar, submits
 * a term and waits for the results. The first test checks the result grid and the row recorded for
 * the search term. It then checks what each icon on the one result does to dialogs, started
 * intents and database tables. The second test deletes the file after the search, and opening it
 * or adding it to the basket must then leave no trace.
 */
package uk.co.dorraren.mydaf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.widget.GridView;
import android.widget.SearchView;
import android.widget.TextView;

import org.junit.Test;

public class SearchTest extends AppTestBase {

    /**
     * Gives the search field focus, then submits the term (the second setQuery argument) rather
     * than only filling the box; idle then runs the queued work so the grid is filled before the
     * caller reads it.
     */
    private static Activity searchFor(String term) {
        Activity main = updatedApp();
        click(main, R.id.ivTaskBarSearch);
        Activity search = next(main);
        SearchView field = search.findViewById(R.id.searchView);
        shadowOf(search).setCurrentFocus(field);
        field.setQuery(term, true);
        idle();
        return search;
    }

    @Test
    public void searchesAndActsOnResults() {
        Activity search = searchFor("broch");

        GridView grid = search.findViewById(R.id.gridView);
        assertEquals(1, grid.getChildCount());
        assertEquals("XF Brochure", ((TextView) grid.getChildAt(0).findViewById(R.id.tvFileFilename)).getText().toString());
        // The expected string is one Search_Terms row, its four columns joined by "|": the term,
        // one file found, player 0 and Sent_Flag N, which StartTest shows turning to Y once the
        // term is uploaded.
        assertEquals("broch|1|0|N", rows("SELECT Search_String, Files_Found, Player_Id, Sent_Flag FROM Search_Terms"));

        tap(tagged(search, R.id.ivFileInfo));
        assertEquals("The XF range in brief", message(dialog()));

        tap(tagged(search, R.id.ivFileThumb));
        Intent intent = shadowOf(search).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("application/pdf", intent.getType());
        assertEquals("1", rows("SELECT File_Id FROM File_Views"));

        tap(tagged(search, R.id.ivFileAddBasket));
        // The neutral button answers the dialog that the basket tap opens; the Success dialog and
        // the Basket row checked next come only after that press.
        press(dialog(), AlertDialog.BUTTON_NEUTRAL);
        assertEquals("Success", title(dialog()));
        assertEquals("1", rows("SELECT File_Id FROM Basket"));

        tap(tagged(search, R.id.ivFileAddFavourite));
        assertEquals("'XF Brochure' has been added to your favourites", message(dialog()));
        assertEquals("1|0", rows("SELECT File_Id, Player_Id FROM Favourites"));
    }

    @Test
    public void fileRemovedSinceTheSearchIsNeitherOpenedNorPutInTheBasket() {
        Activity search = searchFor("broch");
        // The row goes after the grid was filled, so the result is still on screen while its file
        // is no longer in Files.
        exec("DELETE FROM Files WHERE File_Id = 1");

        tap(tagged(search, R.id.ivFileThumb));
        assertNull(shadowOf(search).getNextStartedActivity());
        // An empty string means the query returned no rows, so no view was recorded.
        assertEquals("", rows("SELECT * FROM File_Views"));
        tap(tagged(search, R.id.ivFileAddBasket));
        press(dialog(), AlertDialog.BUTTON_NEUTRAL);
        assertEquals("", rows("SELECT * FROM Basket"));
    }
}
