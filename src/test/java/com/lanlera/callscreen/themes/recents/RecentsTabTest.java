/*
 * Drives the recents tab against a content provider that serves three call log rows, with one
 * phone account and then two registered in the shadow telecom manager. The test waits for the list
 * to bind, reads each row's header and title through rows, and checks that a long press places no
 * call. It then narrows the list through the search bar and taps the remaining row to call it.
 * With a second account registered, the same tap must first go through the SIM chooser dialog, and
 * the call extras must carry the chosen account.
 */
package com.lanlera.callscreen.themes.recents;

import static com.lanlera.callscreen.themes.TestUtil.pressAndHold;
import static com.lanlera.callscreen.themes.TestUtil.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.provider.CallLog;
import android.telecom.PhoneAccount;
import android.telecom.PhoneAccountHandle;
import android.telecom.TelecomManager;
import android.text.format.DateUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.lanlera.callscreen.themes.R;
import com.lanlera.callscreen.themes.main.MainActivity;
import com.lanlera.callscreen.themes.main.StartApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowTelecomManager;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class RecentsTabTest {

    /**
     * Taken once when the class loads and used by every row, so the first two calls fall on today
     * and the third falls three days before.
     */
    private static final long NOW = System.currentTimeMillis();

    /**
     * The call log: two calls today and one three days ago, newest first.
     */
    public static class FakeCallLog extends ContentProvider {
        /**
         * Values follow COLUMNS order. The second row has no cached name, and the expected list
         * shows it by its number, formatted as 555-0102.
         */
        private static final Object[][] ROWS = {
                {1L, "5550101", "Bob Builder", CallLog.Calls.OUTGOING_TYPE, NOW, 30},
                {2L, "5550102", null, CallLog.Calls.MISSED_TYPE, NOW - 1, 0},
                {3L, "5550103", "Carol", CallLog.Calls.INCOMING_TYPE, NOW - 3 * DateUtils.DAY_IN_MILLIS, 60},
        };
        /**
         * Looked up by name in query to find where a requested column sits in each row of ROWS.
         */
        private static final List<String> COLUMNS = List.of(CallLog.Calls._ID, CallLog.Calls.NUMBER,
                CallLog.Calls.CACHED_NAME, CallLog.Calls.TYPE, CallLog.Calls.DATE, CallLog.Calls.DURATION);

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            // The cursor is built on the caller's projection, so columns come back in the order
            // the app asked for. The projection must not be null, since its length sizes each row.
            // Selection, args and sortOrder are not read, so rows always come back in ROWS order.
            MatrixCursor cursor = new MatrixCursor(projection);
            for (Object[] row : ROWS) {
                Object[] values = new Object[projection.length];
                for (int i = 0; i < projection.length; i++) {
                    // A requested column missing from COLUMNS gets null. For example, a projection
                    // of NUMBER and an unknown column gives each row its number and then a null.
                    int column = COLUMNS.indexOf(projection[i]);
                    values[i] = column >= 0 ? row[column] : null;
                }
                cursor.addRow(values);
            }
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    @Test
    public void callLogIsListedUnderDayHeadersSearchNarrowsItAndATapCallsThroughTheChosenSim() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        StartApp.grantSetup(app);
        // Registers the fake under the call log authority so the app's call log queries resolve to
        // it.
        Robolectric.setupContentProvider(FakeCallLog.class, CallLog.AUTHORITY);
        TelecomManager telecom = app.getSystemService(TelecomManager.class);
        // The account is enabled and has CAPABILITY_CALL_PROVIDER, so the app counts it as
        // callable. While it is the only such account, a tap calls straight through.
        PhoneAccountHandle sim = new PhoneAccountHandle(new ComponentName("com.android.phone", "Telephony"), "sim1");
        telecom.registerPhoneAccount(PhoneAccount.builder(sim, "SIM 1")
                .setCapabilities(PhoneAccount.CAPABILITY_CALL_PROVIDER).setIsEnabled(true).build());

        try (ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup()) {
            MainActivity activity = controller.get();
            // The list fills after a load, so the test polls until all three fake rows are bound
            // as children.
            waitFor("the recents list", () -> {
                RecyclerView list = activity.findViewById(R.id.items_recycler_view);
                return list != null && list.getChildCount() == 3;
            });
            RecyclerView list = activity.findViewById(R.id.items_recycler_view);
            assertEquals(List.of("[Today] Bob Builder", "555-0102", "[3 days ago] Carol"), rows(list));
            // holding a row places no call; the refresh that onResume queues behind the first load
            // comes in first, as a rebind during the hold would cancel the long press
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            // Advances both the looper's clock and the real clock by a second, so delays measured
            // on either have passed before the main looper drains.
            Thread.sleep(1000);
            shadowOf(Looper.getMainLooper()).idle();
            pressAndHold(list.getChildAt(0));
            // Only the absence of an outgoing call is checked here.
            assertTrue(shadowOf(telecom).getAllOutgoingCalls().isEmpty());

            ((EditText) activity.findViewById(R.id.items_search_bar)).setText("carol");
            waitFor("the narrowed list", () -> list.getChildCount() == 1);
            assertEquals(List.of("[3 days ago] Carol"), rows(list));

            list.getChildAt(0).performClick();
            // With a single account the click places the call directly, addressed to the row's
            // number as a tel URI.
            assertEquals(Uri.parse("tel:5550103"), shadowOf(telecom).getLastOutgoingCall().address);

            // with two SIMs the user picks one first
            PhoneAccountHandle sim2 = new PhoneAccountHandle(new ComponentName("com.android.phone", "Telephony"), "sim2");
            telecom.registerPhoneAccount(PhoneAccount.builder(sim2, "SIM 2")
                    .setCapabilities(PhoneAccount.CAPABILITY_CALL_PROVIDER).setIsEnabled(true).build());
            list.getChildAt(0).performClick();
            // The recents screen is the primary navigation fragment of the nav host's child
            // manager. The chooser is added under its tag to that screen's own child manager.
            Fragment recents = activity.getSupportFragmentManager().findFragmentById(R.id.nav_host_fragment)
                    .getChildFragmentManager().getPrimaryNavigationFragment();
            Dialog chooser = ((DialogFragment) recents.getChildFragmentManager()
                    .findFragmentByTag("ChooseSimDialogFragment")).requireDialog();
            RecyclerView sims = chooser.findViewById(R.id.recyclerViewSimChoose);
            waitFor("the SIM list", () -> sims.getChildCount() == 2);
            // The test taps the second child, and the assertion below expects sim2, so it passes
            // only if the chooser lists sim2 second.
            sims.getChildAt(1).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            ShadowTelecomManager.OutgoingCallRecord call = shadowOf(telecom).getLastOutgoingCall();
            assertEquals(sim2, call.extras.getParcelable(TelecomManager.EXTRA_PHONE_ACCOUNT_HANDLE));
        }
    }

    /**
     * Each row's title, after its day header where it shows one.
     */
    private static List<String> rows(RecyclerView list) {
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            TextView header = row.findViewById(R.id.txtHeader);
            String title = ((TextView) row.findViewById(R.id.txtTitle)).getText().toString();
            // A visible header prefixes the title in brackets, for example "[Today] " followed by
            // the name. A header that is not visible leaves the title alone. Only bound children
            // are read.
            rows.add(header.getVisibility() == View.VISIBLE ? "[" + header.getText() + "] " + title : title);
        }
        return rows;
    }
}
