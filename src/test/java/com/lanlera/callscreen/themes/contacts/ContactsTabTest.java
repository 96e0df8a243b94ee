/*
 * Robolectric test that walks the home screen's contacts tab from listing through search and the
 * contact card to a deletion. FakeAddressBook is registered as the contacts provider, so the tab
 * reads three known contacts. The list is read through ScreenTexts, which returns visible texts in
 * view-tree order, so section letters appear among the names. Each step that loads off the main
 * thread is awaited with waitFor before anything is checked.
 */
package com.lanlera.callscreen.themes.contacts;

import static com.lanlera.callscreen.themes.TestUtil.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.provider.ContactsContract;
import android.view.View;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.lanlera.callscreen.themes.R;
import com.lanlera.callscreen.themes.ScreenTexts;
import com.lanlera.callscreen.themes.main.MainActivity;
import com.lanlera.callscreen.themes.main.StartApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ContactsTabTest {

    @Test
    public void tabListsContactsUnderLettersSearchesOpensTheCardAndDeletes() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        StartApp.grantSetup(app);
        // Registered under ContactsContract.AUTHORITY, so the app's contact queries and deletes
        // reach FakeAddressBook.
        Robolectric.setupContentProvider(FakeAddressBook.class, ContactsContract.AUTHORITY);

        try (ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup()) {
            MainActivity activity = controller.get();
            // the home screen sets up its tabs after a short delay
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            activity.findViewById(R.id.contacts_fragment).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            RecyclerView list = activity.findViewById(R.id.items_recycler_view);
            // Five texts are two letter headers and three names: "A", the two A names, "G" and
            // Grace Hopper.
            waitFor("the contacts", () -> ScreenTexts.of(list).size() == 5);
            assertEquals(List.of("A", "Ada Lovelace", "Alan Turing", "G", "Grace Hopper"), ScreenTexts.of(list));

            EditText search = activity.findViewById(R.id.items_search_bar);
            // "TUR" matches "Alan Turing" despite the case and the position inside the name; its
            // "A" header stays with it.
            search.setText("TUR");
            waitFor("the search", () -> ScreenTexts.of(list).equals(List.of("A", "Alan Turing")));
            search.setText("");
            waitFor("the whole list", () -> ScreenTexts.of(list).size() == 5);

            // the card of Grace Hopper: her number and e-mail
            list.getChildAt(list.getChildCount() - 1).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            // ShadowDialog keeps the dialog shown last, here the contact's card.
            Dialog card = ShadowDialog.getLatestDialog();
            View sheet = card.findViewById(R.id.dialog_container);
            List<String> shown = ScreenTexts.of(sheet);
            assertTrue(shown.toString(), shown.contains("Grace Hopper"));
            assertTrue(shown.toString(), shown.contains("+1 555 0103"));
            assertTrue(shown.toString(), shown.contains("grace@example.org"));

            // delete, confirmed
            sheet.findViewById(R.id.btnDeleteContact).performClick();
            AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
            confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            // The provider's static rows list went from three to two, so the delete reached
            // FakeAddressBook.
            assertEquals(2, FakeAddressBook.rows.size());
            // Removing the only G name also drops the "G" header, which leaves three texts.
            waitFor("the list without her", () -> ScreenTexts.of(list).equals(List.of("A", "Ada Lovelace", "Alan Turing")));
            // The card is dismissed once the deletion is confirmed.
            assertFalse(card.isShowing());
        }
    }
}
