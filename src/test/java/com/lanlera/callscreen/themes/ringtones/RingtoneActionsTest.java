/*
 * Exercises the ringtone pager and its actions against a MockWebServer prepared by RingtoneServer
 * and a FakeMediaStore provider. The tests cover paging and playback, setting the system ringtone
 * after the write-settings grant, saving to the media store or as the alarm under a daily cap,
 * giving a contact a custom ringtone, and a locked ringtone that stays locked through the ad and
 * premium dialogs. Each test opens the pager through openPager, taps through click so the main
 * looper drains after every tap, and finds dialogs by fragment tag through dialog. Playback is
 * observed by draining the server's recorded requests in lastRingtoneRequested. Results are read
 * from Settings.System, the fake media store's rows and files, and the latest toast.
 */
package com.lanlera.callscreen.themes.ringtones;

import static com.lanlera.callscreen.themes.TestUtil.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AppOpsManager;
import android.app.Application;
import android.content.ContentValues;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.os.Process;
import android.provider.ContactsContract;
import android.provider.MediaStore;
import android.provider.Settings;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.lanlera.callscreen.themes.FakeContacts;
import com.lanlera.callscreen.themes.FakeMediaStore;
import com.lanlera.callscreen.themes.R;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

import app.contacts.ui.RecommendedBillingDialogFragment;
import app.contacts.ui.RingtoneStoragePermissionDialog;
import app.contacts.ui.WatchAdOrBuyPremiumDialogFragment;
import config.AppInfo;
import model.Ringtone;
import prefs.UnlockStore;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

@RunWith(RobolectricTestRunner.class)
public class RingtoneActionsTest {
    /**
     * One server for the class: the app's singletons keep the address they first read.
     */
    private static MockWebServer server;
    private final Application app = RuntimeEnvironment.getApplication();
    private FakeMediaStore mediaStore;

    @BeforeClass
    public static void startServer() throws IOException {
        server = RingtoneServer.start();
    }

    @AfterClass
    public static void stopServer() throws IOException {
        server.shutdown();
    }

    @Before
    public void setUp() throws IOException {
        RingtoneServer.pointAt(app, server);
        // A new FakeMediaStore is set up for each test, so the rows and files checked below hold
        // only what that test saved. That is why the first save in the download test is expected
        // at id 1.
        mediaStore = Robolectric.setupContentProvider(FakeMediaStore.class, MediaStore.AUTHORITY);
        // Both permission sets are granted up front, so the flows below meet no runtime permission
        // request. Write settings is an app op and is set separately through allowWriteSettings.
        shadowOf(app).grantPermissions(AppInfo.PERMISSIONS);
        shadowOf(app).grantPermissions(AppInfo.ringtoneStoragePermissions);
    }

    @Test
    public void pagerStartsOnTheTappedRingtoneAndPlayingFollowsThePage() throws Exception {
        try (ActivityController<RelatedRingtonesNavActivity> controller = openPager(RingtoneServer.SKYLINE)) {
            RelatedRingtonesNavActivity activity = controller.get();
            // Playback is seen as a fetch of the ringtone's file, so the test waits until the
            // latest file request names the tapped ringtone.
            waitFor("Skyline playing", () -> RingtoneServer.SKYLINE.equals(lastRingtoneRequested()));
            // the category's other ringtone follows the tapped one
            click(currentPage(activity).findViewById(R.id.imgRingtoneNext));
            // The title is checked right after the tap. Playback only counts once the new page's
            // file has been requested.
            assertEquals("Sunrise", ((TextView) currentPage(activity).findViewById(R.id.txtSongTitle)).getText().toString());
            waitFor("Sunrise playing", () -> RingtoneServer.SUNRISE.equals(lastRingtoneRequested()));
        }
    }

    @Test
    public void setForAllAsksForWriteSettingsThenDownloadsAndSetsTheSystemRingtone() throws Exception {
        // Write settings starts denied, so the set-for-all tap has to go through the permission
        // dialog and the system settings screen.
        allowWriteSettings(false);
        try (ActivityController<RelatedRingtonesNavActivity> controller = openPager(RingtoneServer.SUNRISE)) {
            RelatedRingtonesNavActivity activity = controller.get();
            click(activity.findViewById(R.id.btnSetRingtoneForAll));
            DialogFragment permission = dialog(activity, RingtoneStoragePermissionDialog.dialogTag);
            click(permission.getDialog().findViewById(R.id.btnStoragePermission));
            // The permission button starts the settings screen for a result, which Robolectric
            // records instead of launching.
            Intent writeSettings = shadowOf(activity).getNextStartedActivityForResult().intent;
            assertEquals(Settings.ACTION_MANAGE_WRITE_SETTINGS, writeSettings.getAction());

            // the user allows it on the system screen and comes back
            allowWriteSettings(true);
            // The mode is allowed before the result is delivered, so the app finds the grant when
            // it resumes the flow.
            shadowOf(activity).receiveResult(writeSettings, Activity.RESULT_OK, null);
            // Downloading, inserting and writing the setting finish after the result is handled,
            // so the test polls until the setting appears.
            waitFor("the system ringtone", () -> systemRingtone() != null);

            Uri ringtone = Uri.parse(systemRingtone());
            // The setting holds a content URI into the fake media store, and the file behind it
            // must hold exactly the server's bytes.
            assertArrayEquals(RingtoneServer.FILE, Files.readAllBytes(mediaStore.file(ringtone).toPath()));
            // Row 0 is the only insert this test makes, so it must be the one flagged as a
            // ringtone.
            assertTrue(mediaStore.rows.get(0).getAsBoolean(MediaStore.Audio.AudioColumns.IS_RINGTONE));
            IdeaRingtoneRepository repository = IdeaRingtoneRepository.getInstance(app);
            assertTrue(repository.isDownloaded(repository.getRingtone(RingtoneServer.SUNRISE)));
            // and it is recorded among the recently used ringtones
            AtomicReference<List<Ringtone>> recent = new AtomicReference<>();
            // observeForever attaches the observer without a lifecycle, so it receives every value
            // until the test ends. The value is read through the AtomicReference it sets.
            repository.getSelectedRingtones().observeForever(recent::set);
            waitFor("Sunrise among the recent ringtones", () -> recent.get() != null && recent.get().size() == 1
                    && recent.get().get(0).id.equals(RingtoneServer.SUNRISE));
        }
    }

    @Test
    public void downloadSavesToTheMediaStoreUpToTheDailyCapOrSetsTheAlarm() throws Exception {
        try (ActivityController<RelatedRingtonesNavActivity> controller = openPager(RingtoneServer.SUNRISE)) {
            RelatedRingtonesNavActivity activity = controller.get();
            // No permission dialog is expected here, because setUp already granted the storage
            // permissions.
            chooseOnDownload(activity, R.id.btnSaveToMedia);
            waitFor("the saved ringtone", () -> app.getString(R.string.saved_successfully).equals(ShadowToast.getTextOfLatestToast()));
            assertEquals(1, mediaStore.rows.size());
            // The first insert into this test's fresh store is expected at id 1 under the external
            // audio path.
            assertArrayEquals(RingtoneServer.FILE, Files.readAllBytes(mediaStore.file(
                    Uri.parse("content://media/external/audio/media/1")).toPath()));

            // The alarm choice inserts a second row, id 2, and writes its URI to ALARM_ALERT.
            chooseOnDownload(activity, R.id.btnSetAlarm);
            waitFor("the alarm sound", () -> Settings.System.getString(app.getContentResolver(), Settings.System.ALARM_ALERT) != null);
            assertEquals("content://media/external/audio/media/2",
                    Settings.System.getString(app.getContentResolver(), Settings.System.ALARM_ALERT));
            assertTrue(mediaStore.rows.get(1).getAsBoolean(MediaStore.Audio.AudioColumns.IS_ALARM));

            // the day's saves used up: nothing more goes to the media store
            for (int i = 1; i < UnlockStore.MAX_SAVES_PER_DAY; i++) {
                UnlockStore.getInstance(app).recordMediaSave();
            }
            chooseOnDownload(activity, R.id.btnSaveToMedia);
            assertEquals(app.getString(R.string.sorry_save_to_media_storage_over_limit_failed), ShadowToast.getTextOfLatestToast());
            // The row count stays at the two rows from the save and the alarm.
            assertEquals(2, mediaStore.rows.size());
        }
    }

    @Test
    public void chosenContactGetsTheRingtone() throws Exception {
        // RecordingContacts serves the contacts authority for this test, so the picker lists
        // FakeContacts' single contact and the update lands in updated.
        RecordingContacts contacts = Robolectric.setupContentProvider(RecordingContacts.class, ContactsContract.AUTHORITY);
        try (ActivityController<RelatedRingtonesNavActivity> controller = openPager(RingtoneServer.SUNRISE)) {
            RelatedRingtonesNavActivity activity = controller.get();
            click(activity.findViewById(R.id.btnSetRingtoneForChooseContacts));
            waitFor("the contact picker", () -> activity.getSupportFragmentManager()
                    .findFragmentByTag("SetRingtoneToContactsDialogFragment") != null);
            DialogFragment picker = dialog(activity, "SetRingtoneToContactsDialogFragment");
            RecyclerView list = picker.getDialog().findViewById(R.id.recyclerSpecificContacts);
            // The picker binds its contacts after it opens, so the test waits for the single fake
            // contact's row.
            waitFor("Ada in the picker", () -> list.getChildCount() == 1);
            assertEquals(FakeContacts.NAME, ((TextView) list.getChildAt(0).findViewById(R.id.txtContactName)).getText().toString());
            // The first tap selects the row. The set button then applies the ringtone to the
            // selected contacts.
            click(list.getChildAt(0));
            click(picker.getDialog().findViewById(R.id.btnSetItemToChooseContacts));
            waitFor("Ada's custom ringtone", () -> contacts.updated != null);

            // The contact is addressed by its id, passed as a string in the selection args.
            assertArrayEquals(new String[]{String.valueOf(FakeContacts.CONTACT_ID)}, contacts.updatedArgs);
            // CUSTOM_RINGTONE holds a media store URI whose file must be the downloaded bytes.
            Uri ringtone = Uri.parse(contacts.updated.getAsString(ContactsContract.Contacts.CUSTOM_RINGTONE));
            assertArrayEquals(RingtoneServer.FILE, Files.readAllBytes(mediaStore.file(ringtone).toPath()));
            // The picker closes itself after a successful set, and the success toast is checked
            // once it is gone.
            waitFor("the picker gone", () -> activity.getSupportFragmentManager()
                    .findFragmentByTag("SetRingtoneToContactsDialogFragment") == null);
            assertEquals(app.getString(R.string.ringtone_contacts_set_success), ShadowToast.getTextOfLatestToast());
        }
    }

    @Test
    public void lockedRingtoneStaysLockedAfterTheRewardedAdStandIn() throws Exception {
        try (ActivityController<RelatedRingtonesNavActivity> controller = openPager(RingtoneServer.SKYLINE)) {
            RelatedRingtonesNavActivity activity = controller.get();
            IdeaRingtoneRepository repository = IdeaRingtoneRepository.getInstance(app);
            Ringtone skyline = repository.getRingtone(RingtoneServer.SKYLINE);

            // With the ringtone locked, the set-for-all tap opens the watch-ad-or-premium dialog
            // instead of setting anything.
            click(activity.findViewById(R.id.btnSetRingtoneForAll));
            click(dialog(activity, WatchAdOrBuyPremiumDialogFragment.TAG).getDialog().findViewById(R.id.linWatchAds));
            // No rewarded ad is loaded, so choosing the ad only shows the retry toast.
            assertEquals(app.getString(R.string.reward_not_load_try_again), ShadowToast.getTextOfLatestToast());
            assertTrue(repository.isPremiumLocked(skyline));
            // A drawable on the lock image means the page still shows the ringtone as locked.
            assertNotNull(((ImageView) currentPage(activity).findViewById(R.id.imgLockedStatus)).getDrawable());

            // premium instead: the recommended plan, which nobody has bought
            click(activity.findViewById(R.id.btnSetRingtoneForAll));
            click(dialog(activity, WatchAdOrBuyPremiumDialogFragment.TAG).getDialog().findViewById(R.id.framePremium));
            DialogFragment plan = dialog(activity, RecommendedBillingDialogFragment.TAG);
            // Until billing details arrive, the plan dialog shows the loading text in its trial
            // field.
            assertEquals(app.getString(R.string.loading_info),
                    ((TextView) plan.getDialog().findViewById(R.id.txtFreeTrial)).getText().toString());
            assertTrue(repository.isPremiumLocked(skyline));

            // Neither path downloaded the file or set the system ringtone.
            assertFalse(repository.isDownloaded(skyline));
            assertNull(systemRingtone());
        }
    }

    /**
     * The ringtone pager as the store opens it, on ringtoneId of the trending category.
     */
    private ActivityController<RelatedRingtonesNavActivity> openPager(String ringtoneId) throws InterruptedException {
        // Category "0" together with the ringtone id selects the pager's list and its starting
        // page.
        Intent intent = new Intent(app, RelatedRingtonesNavActivity.class)
                .putExtra("category_id", "0")
                .putExtra("ringtone_id", ringtoneId);
        ActivityController<RelatedRingtonesNavActivity> controller =
                Robolectric.buildActivity(RelatedRingtonesNavActivity.class, intent).setup();
        // Pages are created after setup, so the wait needs the current page to exist and to show
        // the requested ringtone's title, which means the pager has moved onto it.
        waitFor("the ringtone's page", () -> currentPage(controller.get()) != null
                && IdeaRingtoneRepository.getInstance(app).getRingtone(ringtoneId).title.equals(
                ((TextView) currentPage(controller.get()).findViewById(R.id.txtSongTitle)).getText().toString()));
        return controller;
    }

    /**
     * Taps the download button and, in the sheet that follows the download, the button buttonId.
     */
    private static void chooseOnDownload(RelatedRingtonesNavActivity activity, int buttonId) throws InterruptedException {
        click(activity.findViewById(R.id.btnDownloadRingtone));
        waitFor("the save sheet", () -> activity.getSupportFragmentManager()
                .findFragmentByTag("ChooseSaveLocalOrAlarmDialogFragment") != null);
        click(dialog(activity, "ChooseSaveLocalOrAlarmDialogFragment").getDialog().findViewById(buttonId));
    }

    /**
     * The id of the last ringtone file fetched from the server, or null.
     */
    private static String lastRingtoneRequested() {
        String id = null;
        try {
            // takeRequest with a zero timeout gives null once the queue is empty, so the loop
            // drains every request recorded so far. Drained requests are gone, so the next call
            // sees only newer ones.
            for (RecordedRequest request; (request = server.takeRequest(0, TimeUnit.SECONDS)) != null; ) {
                if (request.getPath().startsWith("/ringtones/")) {
                    // For example, the path "/ringtones/abc.mp3" gives "abc". Only the last
                    // matching path in the drain is kept.
                    id = request.getPath().substring("/ringtones/".length()).replace(".mp3", "");
                }
            }
        } catch (InterruptedException e) {
            // The interrupt is rethrown unchecked so the method can be called inside waitFor's
            // condition lambdas.
            throw new IllegalStateException(e);
        }
        return id;
    }

    private static View currentPage(RelatedRingtonesNavActivity activity) {
        ViewPager2 pager = activity.findViewById(R.id.viewPagerRingtones);
        // FragmentStateAdapter tags each page fragment "f" plus its item id, which by default is
        // its position, so the first page is "f0". Before that fragment is added the method gives
        // null, which openPager waits out.
        Fragment page = activity.getSupportFragmentManager().findFragmentByTag("f" + pager.getCurrentItem());
        return page == null ? null : page.getView();
    }

    private static DialogFragment dialog(RelatedRingtonesNavActivity activity, String tag) {
        DialogFragment dialog = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag(tag);
        // The tag is the failure message, so a missing dialog reports which one was expected.
        assertNotNull(tag, dialog);
        return dialog;
    }

    private static void click(View view) {
        view.performClick();
        // Draining the main looper after each tap runs the work it posted, such as the fragment
        // transactions that show dialogs, before the next lookup.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void allowWriteSettings(boolean allowed) {
        // The mode is set for this app's own uid and package, with MODE_ERRORED meaning denied, so
        // the app's check of the write-settings op sees the mode chosen here.
        shadowOf(app.getSystemService(AppOpsManager.class)).setMode(AppOpsManager.OPSTR_WRITE_SETTINGS,
                Process.myUid(), app.getPackageName(), allowed ? AppOpsManager.MODE_ALLOWED : AppOpsManager.MODE_ERRORED);
    }

    private String systemRingtone() {
        return Settings.System.getString(app.getContentResolver(), Settings.System.RINGTONE);
    }

    /**
     * FakeContacts that keeps the last update of a contact row, such as its custom ringtone.
     */
    public static class RecordingContacts extends FakeContacts {
        /**
         * Both fields are volatile because the update can arrive off the test thread, while
         * waitFor reads them on the test thread.
         */
        volatile ContentValues updated;
        volatile String[] updatedArgs;

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            // The args are stored before the values because waiters poll updated, so once updated
            // is seen, updatedArgs is already set.
            updatedArgs = args;
            updated = values;
            return 1;
        }
    }
}
