/*
 * Gives tests static helpers that step through the app screen by screen under Robolectric. Each
 * helper that clicks or opens a screen ends with idle(), so it returns only after the results
 * posted to the main thread have run. Navigation pairs next, which takes the intent an activity
 * started, with open, which builds that activity. Dialogs and popup menus are reached through the
 * shadows' latest instances. exec and rows go through the app's own Database helper.
 */
package uk.co.dorraren.mydaf;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.TextView;

import java.util.function.Predicate;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowPopupMenu;

import uk.co.dorraren.mydaf.helper.Database;
import uk.co.dorraren.mydaf.model.Category;

/**
 * Drives the app as a user would: background tasks run at once, the next screen is followed from
 * the intent the current one started. The stand-in server of stubs/ answers the app's requests.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

    @Before
    public void runTasksInline() {
        // AsyncTask's background step now runs on the calling thread; onPostExecute is still
        // posted to the main looper and waits for idle().
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    }

    static void idle() {
        // Runs the tasks now due on the main looper, including ones they post in turn.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The splash screen, its sync, then the main screen it opens. */
    static MainActivity startApp() {
        // setup() takes the splash through create, start, resume and visible; idle() then lets its
        // sync finish and start the next screen.
        Activity splash = Robolectric.buildActivity(SplashScreenActivity.class).setup().get();
        idle();
        // The cast throws ClassCastException if the splash started any screen other than
        // MainActivity.
        return (MainActivity) next(splash);
    }

    /** The main screen once the header's "Updates" has brought the files. */
    static Activity updatedApp() {
        MainActivity main = startApp();
        // Picks the item by its menu order, not by its position in the menu.
        headerMenu(main, 5);
        return next(main);
    }

    /** The main screen once jsmith has signed in and the header's "Updates" has brought the files. */
    static Activity signedInUpdatedApp() {
        MainActivity main = startApp();
        signIn(main, "jsmith", "1234");
        // Drops the screens started so far so that next(main) returns the one started by the menu
        // pick below.
        shadowOf(main).clearNextStartedActivities();
        headerMenu(main, 5);
        return next(main);
    }

    static void signIn(Activity activity, String login, String pin) {
        // Order 3 opens the sign-in dialog, which is then read back as the latest dialog shown.
        headerMenu(activity, 3);
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.etUsername)).setText(login);
        ((EditText) dialog.findViewById(R.id.etPassword)).setText(pin);
        dialog.findViewById(R.id.btnLogin).performClick();
        idle();
    }

    /** Taps the main menu row of that name and brings up the category screen. */
    static Activity category(Activity main, String name) {
        ListView list = main.findViewById(android.R.id.list);
        for (int i = 0; i < list.getCount(); i++) {
            // Each row must hold a Category. Names match exactly and case-sensitively, and the
            // first match wins.
            if (((Category) list.getItemAtPosition(i)).getCategoryName().equals(name)) {
                list.performItemClick(list.getChildAt(i), i, list.getItemIdAtPosition(i));
                return next(main);
            }
        }
        throw new AssertionError("no menu row " + name);
    }

    /** Brings up the screen that the activity started last. */
    static Activity next(Activity from) {
        // The shadow removes the intent it returns, so two calls give two different screens or
        // fail on the second.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull("no screen was started", intent);
        return open(intent);
    }

    @SuppressWarnings("unchecked")
    static Activity open(Intent intent) {
        Class<? extends Activity> cls;
        try {
            // The intent must name its component; an implicit intent has none and fails here.
            cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
        // Passing the intent makes it this activity's getIntent(), so extras set by the previous
        // screen arrive as they do in the app.
        Activity activity = Robolectric.buildActivity(cls, intent).setup().get();
        idle();
        return activity;
    }

    static void setOffline() {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network, Networking.isOnline returns false.
        shadowOf(cm).setActiveNetworkInfo(null);
    }

    static void click(Activity activity, int id) {
        View view = activity.findViewById(id);
        assertNotNull("no view to tap", view);
        view.performClick();
        idle();
    }

    /** Opens the header's drop-down menu and picks the item of that order. */
    static void headerMenu(Activity activity, int order) {
        click(activity, R.id.dropDownMenu);
        // The click on dropDownMenu must show a PopupMenu; the latest one shown is used.
        PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
        for (int i = 0; i < popup.getMenu().size(); i++) {
            MenuItem item = popup.getMenu().getItem(i);
            if (item.getOrder() == order) {
                // Calls the menu's listener directly with the matching item, as a tap on it would.
                shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(item);
                idle();
                return;
            }
        }
        throw new AssertionError("no menu item of order " + order);
    }

    static AlertDialog dialog() {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertNotNull("no dialog", dialog);
        return dialog;
    }

    static String message(AlertDialog dialog) {
        // String.valueOf turns a missing message into the text "null" instead of throwing.
        return String.valueOf(shadowOf(dialog).getMessage());
    }

    static void press(AlertDialog dialog, int button) {
        // button is an AlertDialog button constant such as AlertDialog.BUTTON_POSITIVE.
        dialog.getButton(button).performClick();
        idle();
    }

    static String title(AlertDialog dialog) {
        return String.valueOf(shadowOf(dialog).getTitle());
    }

    static View find(View view, Predicate<View> test) {
        // Depth-first with the parent checked before its children, so the first match in layout
        // order is returned; null when nothing matches.
        if (test.test(view)) {
            return view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = find(group.getChildAt(i), test);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    static View tagged(Activity activity, int key) {
        // Searching from the decor view also reaches views outside the content layout; any
        // non-null tag under key counts.
        View view = find(activity.getWindow().getDecorView(), v -> v.getTag(key) != null);
        assertNotNull("no view tagged " + key, view);
        return view;
    }

    static View withText(Activity activity, String text) {
        // Matches the whole text, so "Save" finds a button reading Save but not one reading Save
        // all. Returns null when absent, which tap then reports.
        return find(activity.getWindow().getDecorView(),
                v -> v instanceof TextView && ((TextView) v).getText().toString().equals(text));
    }

    static String text(Activity activity, int id) {
        // Throws ClassCastException when id names a non-TextView, and NullPointerException when no
        // view has that id.
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    static void tap(View view) {
        assertNotNull("no view to tap", view);
        view.performClick();
        idle();
    }

    static void exec(String sql) {
        // Same helper, file name and version as the app, so the app under test sees these changes.
        SQLiteDatabase db = new Database(RuntimeEnvironment.getApplication()).getWritableDatabase();
        db.execSQL(sql);
        db.close();
    }

    /** The rows of a query on the app's database, fields joined by "|", rows by ";". */
    static String rows(String sql) {
        StringBuilder out = new StringBuilder();
        // Try-with-resources closes the cursor, then the database, even when the query throws.
        try (SQLiteDatabase db = new Database(RuntimeEnvironment.getApplication()).getReadableDatabase();
                Cursor cursor = db.rawQuery(sql, null)) {
            while (cursor.moveToNext()) {
                out.append(out.length() > 0 ? ";" : "");
                for (int i = 0; i < cursor.getColumnCount(); i++) {
                    // Rows (1, a) and (2, b) give "1|a;2|b". A null column appears as the text
                    // null, and no rows give an empty string.
                    out.append(i > 0 ? "|" : "").append(cursor.getString(i));
                }
            }
        }
        return out.toString();
    }
}
