/*
 * Tests the shared header and footer from the main screen: the welcome title, the update counter,
 * the popup menu and the task bar icons. The update counter starts at 4 on a fresh install, and
 * tapping it downloads files, images and search text. Tests check both the database and the files
 * directory afterwards. Started activities are read from the shadow in the order they were
 * launched.
 */
package uk.co.dorraren.mydaf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.view.Menu;
import android.widget.ImageView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowPopupMenu;

public class HeaderFooterTest extends AppTestBase {

    @Test
    public void headerShowsWelcomeUpdateCounterAndMenu() {
        MainActivity main = startApp();
        assertEquals("My DAF", text(main, R.id.tvHeaderWelcome));
        assertEquals("4", text(main, R.id.tvHeaderFileUpdate));
        // The numbers given to headerMenu match the menu titles counted from one: 2 is Info &
        // Help, 4 is Settings and 1 is Home.
        headerMenu(main, 2);
        assertEquals(PageInfoHelpActivity.class.getName(), started(main).getComponent().getClassName());
        headerMenu(main, 4);
        assertEquals(PageSettingsActivity.class.getName(), started(main).getComponent().getClassName());
        headerMenu(main, 1);
        assertEquals(MainActivity.class.getName(), started(main).getComponent().getClassName());
        // The latest popup shows all five entries, in this order.
        Menu menu = ShadowPopupMenu.getLatestPopupMenu().getMenu();
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < menu.size(); i++) {
            titles.add(menu.getItem(i).getTitle().toString());
        }
        assertEquals(List.of("Home", "Info & Help", "Sign in", "Settings", "Updates"), titles);
    }

    @Test
    public void footerOpensEachScreenAndShowsCurrentIconActive() {
        MainActivity main = startApp();
        // Each screen shows its own task bar icon in the active drawable and the other icons
        // plain.
        assertEquals(R.drawable.ic_taskbar_home_active, icon(main, R.id.ivTaskBarHome));
        assertEquals(R.drawable.ic_taskbar_basket, icon(main, R.id.ivTaskBarBasket));
        int[] icons = {R.id.ivTaskBarHome, R.id.ivTaskBarDealerFinder, R.id.ivTaskBarDafAid, R.id.ivTaskBarSearch, R.id.ivTaskBarBasket};
        Class<?>[] screens = {MainActivity.class, DealerFinderActivity.class, PageDAFAidActivity.class, SearchActivity.class, BasketActivity.class};
        Intent intent = null;
        for (int i = 0; i < icons.length; i++) {
            // Each tap queues one started intent, read back in turn; the last is the basket, which
            // is then opened.
            click(main, icons[i]);
            intent = started(main);
            assertEquals(screens[i].getName(), intent.getComponent().getClassName());
        }
        Activity basket = open(intent);
        assertEquals(R.drawable.ic_taskbar_basket_active, icon(basket, R.id.ivTaskBarBasket));
        assertEquals(R.drawable.ic_taskbar_home, icon(basket, R.id.ivTaskBarHome));
    }

    @Test
    public void updateCounterDownloadsFilesAndRefreshes() {
        MainActivity main = startApp();
        click(main, R.id.tvHeaderFileUpdate);
        // Three files arrive with four category links, and the search index finds the brochure.
        assertEquals("3", rows("SELECT COUNT(*) FROM Files"));
        assertEquals("4", rows("SELECT COUNT(*) FROM File_Categories"));
        assertEquals("1", rows("SELECT COUNT(*) FROM Files_Search WHERE Files_Search MATCH 'brochure'"));
        assertTrue(new File(main.getFilesDir(), "files/xf-brochure.pdf").isFile());
        assertTrue(new File(main.getFilesDir(), "images/thumb.png").isFile());
        // After the update the counter reads 0, and the main screen finishes and starts itself
        // again.
        assertEquals("0", text(main, R.id.tvHeaderFileUpdate));
        assertTrue(main.isFinishing());
        assertEquals(MainActivity.class.getName(), started(main).getComponent().getClassName());
    }

    @Test
    public void filesBroughtByUpdatesAreNotCountedAgainAtTheNextStart() {
        click(startApp(), R.id.tvHeaderFileUpdate);
        // A new start after updating counts none of the files that were just downloaded.
        assertEquals("0", text(startApp(), R.id.tvHeaderFileUpdate));
    }

    @Test
    public void updatedFileReplacesItsSearchText() {
        MainActivity main = startApp();
        click(main, R.id.tvHeaderFileUpdate);
        exec("UPDATE Files_Search SET File_Name = 'Old name' WHERE File_Name = 'XF Brochure'");
        // Moving the stamp back makes the second update fetch the brochure again, which must
        // replace the renamed search row rather than add a second one.
        exec("UPDATE Last_Updated SET Public_Files = '2014-04-01 00:00:00'");
        click(next(main), R.id.tvHeaderFileUpdate);
        assertEquals("", rows("SELECT File_Id FROM Files_Search WHERE Files_Search MATCH 'old'"));
        assertEquals("XF Brochure", rows("SELECT File_Name FROM Files_Search WHERE File_Id = '1'"));
    }

    @Test
    public void offlineUpdateWarnsAndDownloadsNothing() {
        MainActivity main = startApp();
        setOffline();
        click(main, R.id.tvHeaderFileUpdate);
        // Offline the update stops at the warning: nothing is stored and the counter stays at 4.
        assertEquals("WI-FI connection is required to download updates", message(dialog()));
        assertEquals("0", rows("SELECT COUNT(*) FROM Files"));
        assertEquals("4", text(main, R.id.tvHeaderFileUpdate));
    }

    private static Intent started(Activity activity) {
        return shadowOf(activity).getNextStartedActivity();
    }

    private static int icon(Activity activity, int id) {
        return drawable(((ImageView) activity.findViewById(id)).getDrawable());
    }

    private static int drawable(Drawable d) {
        // Returns the resource id the drawable was loaded from, so icons can be compared as ints.
        return shadowOf(d).getCreatedFromResId();
    }
}
