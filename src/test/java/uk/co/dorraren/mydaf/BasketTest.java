/*
 * Drives the basket screen through the UI: a brochure is put in the basket from the Brochures
 * category, the basket is opened from the task bar, and recipient details are sent. Each test
 * checks both the dialog text shown and the Emails, Email_Items and Basket tables. The expected
 * table strings join columns with '|' and rows with ';'. Offline sends are queued with Sent_Flag N
 * and go out on the next send or the next app start.
 */
package uk.co.dorraren.mydaf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.EditText;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

public class BasketTest extends AppTestBase {

    /** Adds XF Brochure to the basket from the Brochures screen, then opens the basket. */
    static Activity basketWithBrochure(Activity main) {
        Activity screen = category(main, "Brochures");
        tap(tagged(screen, R.id.ivFileAddBasket));
        // The neutral button is the one that confirms the add; the negative button leaves the
        // basket empty, as CategoryScreenTest shows.
        press(dialog(), AlertDialog.BUTTON_NEUTRAL);
        click(screen, R.id.ivTaskBarBasket);
        // Returns the basket activity started by the task bar tap on the category screen.
        return next(screen);
    }

    static Activity emptyBasket() {
        MainActivity main = startApp();
        click(main, R.id.ivTaskBarBasket);
        return next(main);
    }

    static String send(Activity basket, String name, String address) {
        ((EditText) basket.findViewById(R.id.recipientName)).setText(name);
        ((EditText) basket.findViewById(R.id.recipientEmail)).setText(address);
        // Clears the record of earlier dialogs, such as the add-to-basket confirmation, so the
        // message read next comes from the dialog that Send raises.
        ShadowAlertDialog.reset();
        tap(withText(basket, "Send"));
        return message(dialog());
    }

    @Test
    public void sendsBasketByEmail() {
        Activity basket = basketWithBrochure(updatedApp());
        assertNotNull(withText(basket, "XF Brochure"));
        assertNotNull(withText(basket, "Brochures"));

        assertEquals("Your basket has been sent to the email address provided.",
                send(basket, "Anne Hall", "anne@example.com"));
        assertEquals("Anne Hall|anne@example.com|Y", rows("SELECT Recipient_Name, Recipient_Email, Sent_Flag FROM Emails"));
        assertEquals("1|1|10", rows("SELECT * FROM Email_Items"));
        // A successful send empties both the Basket table and the list on screen.
        assertEquals("", rows("SELECT * FROM Basket"));
        assertNull(withText(basket, "XF Brochure"));
    }

    @Test
    public void removedFileLeavesBasketEmpty() {
        Activity basket = basketWithBrochure(updatedApp());
        tap(tagged(basket, R.id.ivFileRemove));
        assertEquals("", rows("SELECT * FROM Basket"));
        assertNull(withText(basket, "XF Brochure"));

        // With the basket emptied, Send refuses before anything is written to Emails.
        assertEquals("There are no items in your basket to send", send(basket, "Anne Hall", "anne@example.com"));
        assertEquals("", rows("SELECT * FROM Emails"));
    }

    @Test
    public void needsNameAndAddress() {
        Activity basket = emptyBasket();
        // The basket is empty here too, yet the missing-details message wins, so the name and
        // address are checked before the basket contents.
        assertEquals("Please enter the recipient's name and email address", send(basket, "Anne Hall", ""));
    }

    @Test
    public void refusesBadAddress() {
        // An address without an '@' is rejected with its own message.
        assertEquals("Please enter a valid email address", send(emptyBasket(), "Anne Hall", "anne.example.com"));
    }

    @Test
    public void offlineEmailWaitsForNextSend() {
        Activity basket = basketWithBrochure(updatedApp());
        assertEquals("Your basket has been queued and will be sent when an internet connection is available.",
                sendOffline(basket));
        assertEquals("1|N", rows("SELECT Email_Id, Sent_Flag FROM Emails"));
        assertEquals("", rows("SELECT * FROM Basket"));

        click(basket, R.id.ivTaskBarHome);
        // Sending a second basket also sends the queued first email, so both rows end up with Y.
        send(basketWithBrochure(next(basket)), "Raj Patel", "raj@example.com");
        assertEquals("1|Y;2|Y", rows("SELECT Email_Id, Sent_Flag FROM Emails ORDER BY Email_Id"));
    }

    @Test
    public void queuedBasketIsSentAtTheNextStartWhenNothingIsNew() {
        sendOffline(basketWithBrochure(updatedApp()));
        // A fresh start with nothing new to download also sends the queued email.
        startApp();
        assertEquals("1|Y", rows("SELECT Email_Id, Sent_Flag FROM Emails"));
    }

    /** Sends the basket while offline, then brings the network back. */
    private static String sendOffline(Activity basket) {
        ConnectivityManager cm = (ConnectivityManager) basket.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Keeps the current network info so it can be put back after the offline send; otherwise
        // the later steps of the test would also run offline.
        NetworkInfo online = cm.getActiveNetworkInfo();
        setOffline();
        String message = send(basket, "Anne Hall", "anne@example.com");
        shadowOf(cm).setActiveNetworkInfo(online);
        return message;
    }
}
