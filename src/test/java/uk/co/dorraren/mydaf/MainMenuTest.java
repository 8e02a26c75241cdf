/*
 * Tests the main menu list built from the Categories table. A top-level category is listed only
 * while its end date has not passed and only if files sit somewhere below it. Rows are built
 * through the adapter's getView so each row's text, image and update badge can be checked. Tapping
 * a row opens the category screen with the category's id and name in a bundle.
 */
package uk.co.dorraren.mydaf;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import uk.co.dorraren.mydaf.helper.Database;
import uk.co.dorraren.mydaf.model.Category;

public class MainMenuTest extends AppTestBase {

    @Test
    public void menuListsLiveCategoriesAndTapOpensCategoryScreen() {
        MainActivity main = startApp();
        ListView list = main.findViewById(android.R.id.list);
        assertEquals(List.of("Brochures", "Videos & Media", "Drivers Manual", "Links"), names(list));
        // Categories 48 and 49 are stored in the table but don't appear in the menu.
        assertEquals("2", rows("SELECT COUNT(*) FROM Categories WHERE Category_Id IN (48, 49)"));
        View row = row(list, 0);
        assertEquals("View the latest DAF vehicle brochures", text(row, R.id.tvItemSubText));
        assertEquals(R.drawable.ic_home_nav_documents,
                shadowOf(((ImageView) row.findViewById(R.id.ivItemImage)).getDrawable()).getCreatedFromResId());
        list.performItemClick(row, 0, 0);
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(CategoryDetailActivity.class.getName(), intent.getComponent().getClassName());
        // The bundle is found under MainActivity.CATEGORY_BUNDLE; category 10 is Brochures.
        Bundle b = intent.getBundleExtra(MainActivity.CATEGORY_BUNDLE);
        assertEquals(10, b.getInt("categoryId"));
        assertEquals("Brochures", b.getString("categoryName"));
    }

    @Test
    public void returningToMainRebuildsTheMenu() {
        startApp();
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        // An end date in the past takes Links out of the menu once the menu is rebuilt.
        exec("UPDATE Categories SET End_Date = '2000-01-01 00:00:00' WHERE Category_Id = 5");
        // Runs the activity through restart to resume, as happens on returning to it; the menu is
        // rebuilt there, not only when the activity is created.
        main.pause().stop().restart().start().resume();
        assertEquals(List.of("Brochures", "Videos & Media", "Drivers Manual"), names(main.get().findViewById(android.R.id.list)));
    }

    @Test
    public void categoryWithNoFilesBelowIsLeftOut() {
        // Written before the app starts, so the menu is built with these rows already present; the
        // connection is closed before the app opens its own.
        SQLiteDatabase db = new Database(RuntimeEnvironment.getApplication()).getWritableDatabase();
        db.execSQL("INSERT INTO Categories VALUES (7, 1, 1, 6, 'Empty', '', 1, '', '2000-01-01 00:00:00', '3000-01-01 00:00:00', 0)");
        db.execSQL("INSERT INTO Categories VALUES (70, 7, 1, 1, 'Empty Too', '', 1, '', '2000-01-01 00:00:00', '3000-01-01 00:00:00', 0)");
        db.close();
        MainActivity main = startApp();
        // Both empty categories stay in the table, yet the menu is unchanged.
        assertEquals("2", rows("SELECT COUNT(*) FROM Categories WHERE Category_Id IN (7, 70)"));
        assertEquals(List.of("Brochures", "Videos & Media", "Drivers Manual", "Links"), names(main.findViewById(android.R.id.list)));
    }

    @Test
    public void categoryWithWaitingUpdatesShowsBadge() {
        MainActivity main = startApp();
        ListView list = main.findViewById(android.R.id.list);
        TextView badge = row(list, 0).findViewById(R.id.tvItemUpdates);
        assertEquals(View.VISIBLE, badge.getVisibility());
        assertEquals("1", badge.getText().toString());
        // Row 2, Drivers Manual, has no waiting updates, so its badge is invisible while still
        // taking up its space.
        assertEquals(View.INVISIBLE, row(list, 2).findViewById(R.id.tvItemUpdates).getVisibility());
    }

    private static View row(ListView list, int position) {
        // A null convert view makes the adapter inflate a fresh row.
        return list.getAdapter().getView(position, null, list);
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    private static List<String> names(ListView list) {
        ListAdapter adapter = list.getAdapter();
        List<String> names = new ArrayList<>();
        for (int i = 0; i < adapter.getCount(); i++) {
            names.add(((Category) adapter.getItem(i)).getCategoryName());
        }
        return names;
    }
}
