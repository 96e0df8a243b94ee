/*
 * Sets the free theme "rain" for a contact through the theme screen, then checks through
 * CspDataSource that a lookup of that contact's number returns it. Fake contacts and media-store
 * providers, plus granted permissions, stand in for the phone. ThemeContent serves the content,
 * and loadThemes fills the repository before the activity opens. The flow runs from the contact
 * picker dialog to its first contact and the confirm button, then to the ringtone picker driven by
 * chooseServedRingtone, and ends when the contact picker is removed.
 */
package com.lanlera.callscreen.themes.themes;

import static com.lanlera.callscreen.themes.TestUtil.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.provider.ContactsContract;
import android.provider.MediaStore;
import android.util.Pair;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lanlera.callscreen.themes.FakeContacts;
import com.lanlera.callscreen.themes.FakeMediaStore;
import com.lanlera.callscreen.themes.R;
import com.lanlera.callscreen.themes.contactspecificpreference.db.CspDataSource;
import com.lanlera.callscreen.themes.ideatheme.IdeaThemeItem;
import com.lanlera.callscreen.themes.themes.ideathemes.IdeaThemeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.concurrent.atomic.AtomicReference;

import config.AppInfo;
import okhttp3.mockwebserver.MockWebServer;

@RunWith(RobolectricTestRunner.class)
public class ThemeToContactsTest {

    @Test
    public void setToContactsStoresTheThemeForTheChosenContacts() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Registering the fakes under the real authorities routes the app's contact and media
        // queries to FakeContacts and FakeMediaStore.
        Robolectric.setupContentProvider(FakeContacts.class, ContactsContract.AUTHORITY);
        Robolectric.setupContentProvider(FakeMediaStore.class, MediaStore.AUTHORITY);
        shadowOf(app).grantPermissions(AppInfo.PERMISSIONS);
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_SETTINGS);
        try (MockWebServer server = ThemeContent.serve(app, ThemeContent.INDEX)) {
            // The themes must be loaded before the activity opens, so that "rain" can be found by
            // the id passed in the intent.
            ThemeContent.loadThemes(app);
            Intent open = new Intent(app, IdeaThemeActivity.class).putExtra("id", "rain");
            try (ActivityController<IdeaThemeActivity> controller = Robolectric.buildActivity(IdeaThemeActivity.class, open).setup()) {
                IdeaThemeActivity activity = controller.get();
                activity.findViewById(R.id.btnChooseContacts).performClick();

                // The dialogs are children of the fragment in fragmentContainer, so they are
                // looked up in its child manager and not in the activity's manager.
                FragmentManager fm = activity.getSupportFragmentManager().findFragmentById(R.id.fragmentContainer).getChildFragmentManager();
                waitFor("the contact picker", () -> fm.findFragmentByTag("SetThemeToContactsDialogFragment") != null);
                DialogFragment contactPicker = (DialogFragment) fm.findFragmentByTag("SetThemeToContactsDialogFragment");
                Dialog dialog = contactPicker.requireDialog();
                RecyclerView contacts = dialog.findViewById(R.id.recyclerSpecificContacts);
                waitFor("the contacts", () -> contacts.findViewHolderForAdapterPosition(0) != null);
                contacts.findViewHolderForAdapterPosition(0).itemView.performClick();
                // The confirm button turns enabled only once a contact is checked; waiting first
                // avoids clicking it while it is disabled.
                waitFor("the checked contact", () -> dialog.findViewById(R.id.btnSetItemToChooseContacts).isEnabled());
                dialog.findViewById(R.id.btnSetItemToChooseContacts).performClick();
                // The ringtone picker is shown by the contact picker itself, so its fragment
                // manager is the contact picker's child manager.
                ThemeContent.chooseServedRingtone(contactPicker.getChildFragmentManager());

                // The contact picker's removal is the sign that the choice was saved.
                waitFor("the saved contacts", () -> !contactPicker.isAdded());
                // a call from the contact shows the theme
                AtomicReference<Pair<IdeaThemeItem, Boolean>> shown = new AtomicReference<>();
                // The callback may run off the test thread; the AtomicReference makes its Pair
                // visible to the polling lambda, and the Pair's first member is the theme item.
                CspDataSource.getInstance(app).lookupThemeAsync(FakeContacts.NUMBER, shown::set);
                waitFor("the contact's theme", () -> shown.get() != null);
                assertEquals("rain", shown.get().first.id);
            }
        }
    }
}
