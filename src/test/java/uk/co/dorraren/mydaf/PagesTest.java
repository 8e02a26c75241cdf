/*
 * Tests the DAF Aid, Info & Help and Settings pages. DAF Aid is opened from the task bar with the
 * telephony feature switched on or off first, and its call button is pressed straight away. The
 * other two pages are opened from the header menu. Their list rows are built through the adapter
 * to check which parts are shown and how the text is styled.
 */
package uk.co.dorraren.mydaf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;

public class PagesTest extends AppTestBase {

    private static Activity openDafAid(boolean telephony) {
        MainActivity main = startApp();
        // Set before the page opens, so the feature already holds when the call button is pressed;
        // without telephony no dialler intent is started.
        shadowOf(main.getPackageManager()).setSystemFeature(PackageManager.FEATURE_TELEPHONY, telephony);
        click(main, R.id.ivTaskBarDafAid);
        Activity aid = next(main);
        assertTrue(aid instanceof PageDAFAidActivity);
        assertEquals("DAF Aid", text(aid, R.id.tvHeaderWelcome));
        withText(aid, "Call DAF Aid").performClick();
        return aid;
    }

    private static View row(Activity page, int position) {
        ListView list = (ListView) page.findViewById(android.R.id.list);
        return list.getAdapter().getView(position, null, list);
    }

    private static boolean shown(View row, int id) {
        return row.findViewById(id).getVisibility() == View.VISIBLE;
    }

    @Test
    public void dafAidCallButtonOpensTheDiallerOnTheAidNumber() {
        Activity aid = openDafAid(true);
        Intent dial = shadowOf(aid).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        // ACTION_DIAL only fills in the dialler; no call is placed.
        assertEquals("tel:0800 000 0000", dial.getDataString());
    }

    @Test
    public void dafAidCallButtonDoesNothingWithoutTelephony() {
        assertNull(shadowOf(openDafAid(false)).getNextStartedActivity());
    }

    @Test
    public void infoHelpShowsTheEntriesWithImagesAndHeadings() {
        MainActivity main = startApp();
        headerMenu(main, 2);
        Activity help = next(main);
        assertTrue(help instanceof PageInfoHelpActivity);
        // Help lists seven entries, and the first is an intro with no image or heading.
        assertEquals(7, ((ListView) help.findViewById(android.R.id.list)).getCount());

        View intro = row(help, 0);
        assertFalse(shown(intro, R.id.ivItemImage));
        assertFalse(shown(intro, R.id.tvItemHeading));
        assertTrue(((TextView) intro.findViewById(R.id.tvItemText)).getText().toString().startsWith("Here you will find"));

        View basket = row(help, 1);
        assertTrue(shown(basket, R.id.ivItemImage));
        assertTrue(shown(basket, R.id.tvItemHeading));
        assertEquals("Basket", ((TextView) basket.findViewById(R.id.tvItemHeading)).getText().toString());
    }

    @Test
    public void settingsShowsTheBoldRowsInTheHeadingStyle() {
        MainActivity main = startApp();
        headerMenu(main, 4);
        Activity settings = next(main);
        assertTrue(settings instanceof PageSettingsActivity);
        // Settings lists twelve rows.
        assertEquals(12, ((ListView) settings.findViewById(android.R.id.list)).getCount());

        // Reads the text size from the heading style, so the check follows the style rather than a
        // fixed number.
        TypedArray style = settings.obtainStyledAttributes(R.style.DAFSettings_Heading, new int[] {android.R.attr.textSize});
        float headingSize = style.getDimension(0, 0);
        style.recycle();
        String[] headings = {"Report a Problem", "App Version 1.14", "My DAF APP Terms & Conditions"};
        // The first three rows are headings and the fourth is not; comparing against i < 3 checks
        // both cases.
        for (int i = 0; i < 4; i++) {
            View row = row(settings, i);
            TextView text = (TextView) row.findViewById(R.id.tvItemText);
            assertFalse(shown(row, R.id.ivItemImage));
            // Heading rows use the style's text size and a bold typeface, and the fourth row has
            // neither.
            assertEquals(i < 3, text.getTextSize() == headingSize);
            assertEquals(i < 3, text.getTypeface().getStyle() == Typeface.BOLD);
            if (i < 3) {
                assertEquals(headings[i], text.getText().toString());
            }
        }
    }
}
