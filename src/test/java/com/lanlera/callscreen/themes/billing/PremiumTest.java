/*
 * Robolectric tests of how the app behaves with and without the premium subscription. They cover
 * the recommended-plan dialog and billing screen when there is no product, the theme preview's
 * lock, banner and premium offer before and after payment, and the payment-terms sheet's answer on
 * close. The paid state is set by writing the private premiumSubsPurchased field of the NbbBilling
 * instance through reflection, and the @After method clears it again so a test run later reads
 * unpaid. Theme data comes from a MockWebServer whose URL is written into the remote-config file
 * before IdeaThemesRepository loads its index.
 */
package com.lanlera.callscreen.themes.billing;

import static com.lanlera.callscreen.themes.TestUtil.waitFor;
import static com.lanlera.callscreen.themes.TestUtil.writeRemoteConfig;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import com.dralevo.billing.NbbBilling;
import com.dralevo.util.NbbEvent2;
import com.lanlera.callscreen.themes.R;
import com.lanlera.callscreen.themes.themes.IdeaThemesRepository;
import com.lanlera.callscreen.themes.themes.ideathemes.IdeaThemeActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import app.contacts.ui.PaymentTermsDialog;
import app.contacts.ui.RecommendedBillingDialogFragment;
import config.AppInfo;
import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

@RunWith(RobolectricTestRunner.class)
public class PremiumTest {
    /**
     * The application Robolectric creates for the test; permissions, the remote-config file and
     * the billing instance are all reached through it.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void grantPermissions() {
        // Grants every permission in AppInfo.PERMISSIONS before each test, so screens that check
        // them do not stop at a permission request.
        shadowOf(app).grantPermissions(AppInfo.PERMISSIONS);
    }

    @After
    public void unpaid() throws Exception {
        // NbbBilling.getInstance is read again by later tests in the same process, so a paid flag
        // left set here would change what they see.
        setPaid(false);
    }

    @Test
    public void recommendedPlanAndBillingScreenAnswerUnpaid() throws Exception {
        // setup() takes the activity through create, start, resume and visible; closing the
        // controller at the end of the try block destroys it.
        try (ActivityController<AppCompatActivity> host = Robolectric.buildActivity(AppCompatActivity.class).setup()) {
            FragmentManager fragments = host.get().getSupportFragmentManager();
            RecommendedBillingDialogFragment.show(fragments);
            // Runs the pending fragment transaction, so the dialog fragment exists when
            // findFragmentByTag looks for it.
            shadowOf(Looper.getMainLooper()).idle();
            Dialog plan = ((DialogFragment) fragments.findFragmentByTag(RecommendedBillingDialogFragment.TAG)).getDialog();
            // no product to recommend
            assertEquals(app.getString(R.string.loading_info), ((TextView) plan.findViewById(R.id.txtFreeTrial)).getText().toString());

            // click idles the main looper after the click, so the started intent can be read on
            // the next line.
            click(plan.findViewById(R.id.btnMoreOptions));
            // Robolectric records the intent instead of launching it; the billing activity is then
            // built by hand from that same intent.
            Intent more = shadowOf(host.get()).getNextStartedActivity();
            assertEquals(IdeaBillingActivity.class.getName(), more.getComponent().getClassName());
            try (ActivityController<IdeaBillingActivity> billing = Robolectric.buildActivity(IdeaBillingActivity.class, more).setup()) {
                // With no product to list, the billing screen shows its error text and hides both
                // the list and the loading view.
                assertEquals(View.VISIBLE, billing.get().findViewById(R.id.error_textview).getVisibility());
                assertEquals(View.GONE, billing.get().findViewById(R.id.list).getVisibility());
                assertEquals(View.GONE, billing.get().findViewById(R.id.loading).getVisibility());
            }

            // with nothing to buy the upgrade card only closes the dialog
            click(plan.findViewById(R.id.linUpgrade));
            // The tag no longer resolves once the idle inside click has run the dismissal.
            assertNull(fragments.findFragmentByTag(RecommendedBillingDialogFragment.TAG));
            assertFalse(NbbBilling.getInstance(app).isPremiumSubsPurchased());
        }
    }

    @Test
    public void paidStandInLiftsTheAdsAndThePremiumThemeLock() throws Exception {
        try (MockWebServer server = new MockWebServer()) {
            server.setDispatcher(new Dispatcher() {
                @Override
                public MockResponse dispatch(RecordedRequest request) {
                    // Only the index path gets a body: one theme, neon, with "p" set to "1". Any
                    // other path, such as a theme file or thumbnail, gets a 404.
                    return request.getPath().equals("/index/themes_index.json")
                            ? new MockResponse().setBody("{\"themes\": [{\"id\": \"neon\", \"p\": \"1\", \"m\": \"0\"}]}")
                            : new MockResponse().setResponseCode(404);
                }
            });
            server.start();
            // The config holds one key whose value is itself a JSON string, hence the double
            // escaping. baseUrl, index_dir and index_filename together give
            // /index/themes_index.json, the path the dispatcher serves.
            writeRemoteConfig(app, "{\"idea_themes_201\": \"{\\\"baseUrl\\\": \\\"" + server.url("/")
                    + "\\\", \\\"index_dir\\\": \\\"index/\\\", \\\"index_filename\\\": \\\"themes_index.json\\\","
                    + " \\\"themes_dir\\\": \\\"themes/\\\", \\\"thumbnails_dir\\\": \\\"thumbnails/\\\"}\"}");

            // the theme gallery loads the served index before a theme is opened
            IdeaThemesRepository themes = IdeaThemesRepository.getInstance(app);
            // observeForever needs no lifecycle owner, so the tabs LiveData has an active observer
            // while no gallery screen is open.
            themes.getTabsLiveData().observeForever(tabs -> { });
            themes.loadIndex();
            // Polls for up to 10 s, idling the main looper, until the loaded index contains neon.
            waitFor("the served theme", () -> themes.findThemeInTabs("neon") != null);

            // unpaid: the premium theme is locked and the screen carries a banner and the premium offer
            try (ActivityController<IdeaThemeActivity> preview = openThemePreview("neon")) {
                // The unlock button appears only after the preview finishes loading, so it is
                // awaited and not asserted at once.
                waitFor("the unlock button", () -> visible(preview, R.id.btnUnlock));
                assertEquals(true, visible(preview, R.id.adContainer));
                assertEquals(true, visible(preview, R.id.framePremium));
            }

            // Set before the second preview is built, so that activity reads the paid state from
            // its creation.
            setPaid(true);
            try (ActivityController<IdeaThemeActivity> preview = openThemePreview("neon")) {
                // Waiting for the theme's own buttons shows that loading has ended, so the three
                // hidden views below are hidden for good and not merely not shown yet.
                waitFor("the theme's buttons", () -> visible(preview, R.id.rel_common_caller_show_and_wallpaper));
                assertEquals(false, visible(preview, R.id.btnUnlock));
                assertEquals(false, visible(preview, R.id.adContainer));
                assertEquals(false, visible(preview, R.id.framePremium));
            }
        }
    }

    @Test
    public void paymentTermsSheetClosesAndReportsZero() {
        // The activity serves only as a host whose fragment manager shows the sheet; its intent
        // carries no extras.
        try (ActivityController<IdeaBillingActivity> billing = Robolectric.buildActivity(IdeaBillingActivity.class).setup()) {
            // A fresh event id ties the sheet's answer to this test's observer alone.
            String eventId = NbbEvent2.newEventId();
            List<Integer> answers = new ArrayList<>();
            // Every answer posted under the id is stored as an int through NbbEvent2.getInt.
            NbbEvent2.getInstance().getEvent(eventId).observeForever(answer -> answers.add(NbbEvent2.getInt(answer)));
            FragmentManager fragments = billing.get().getSupportFragmentManager();
            PaymentTermsDialog.showDialog(fragments, eventId);
            // requireDialog throws if the fragment has no dialog, which fails the test at this
            // line.
            Dialog terms = ((DialogFragment) fragments.findFragmentByTag("PaymentTermsBottomDialogFragment")).requireDialog();
            assertTrue(terms.isShowing());

            click(terms.findViewById(R.id.imgBackToPrevious));
            assertNull(fragments.findFragmentByTag("PaymentTermsBottomDialogFragment"));
            // Exactly one answer, 0, is posted when the sheet is closed with its back image.
            assertEquals(List.of(0), answers);
        }
    }

    private ActivityController<IdeaThemeActivity> openThemePreview(String themeId) {
        // The preview activity reads the theme to show from the "id" extra.
        Intent intent = new Intent(app, IdeaThemeActivity.class).putExtra("id", themeId);
        return Robolectric.buildActivity(IdeaThemeActivity.class, intent).setup();
    }

    private static boolean visible(ActivityController<IdeaThemeActivity> activity, int id) {
        // Only VISIBLE counts; INVISIBLE and GONE both give false.
        return activity.get().findViewById(id).getVisibility() == View.VISIBLE;
    }

    private static void click(View view) {
        // performClick runs the listeners at once, and the idle afterwards runs what they posted,
        // such as dismissals and activity starts.
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Sets the billing stand-in to answer as if the premium subscription were bought.
     */
    private void setPaid(boolean paid) throws Exception {
        // If the field is renamed, getDeclaredField throws NoSuchFieldException, and since @After
        // calls setPaid, every test in this class then fails.
        Field field = NbbBilling.class.getDeclaredField("premiumSubsPurchased");
        field.setAccessible(true);
        field.setBoolean(NbbBilling.getInstance(app), paid);
    }
}
