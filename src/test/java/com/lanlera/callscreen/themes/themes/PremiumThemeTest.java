/*
 * Opens the theme screen for the premium theme "neon" from the served index with no purchase made.
 * The unlock button must be visible and the caller-show and wallpaper controls hidden. Clicking
 * unlock must add the billing offer dialog, and its upgrade card closes that dialog when the store
 * offers nothing to buy. After a pause and resume, the screen must still show the same locked
 * state.
 */
package com.lanlera.callscreen.themes.themes;

import static com.lanlera.callscreen.themes.TestUtil.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import com.lanlera.callscreen.themes.R;
import com.lanlera.callscreen.themes.themes.ideathemes.IdeaThemeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import app.contacts.ui.RecommendedBillingDialogFragment;
import config.AppInfo;
import okhttp3.mockwebserver.MockWebServer;

@RunWith(RobolectricTestRunner.class)
public class PremiumThemeTest {

    @Test
    public void premiumThemeWithoutPremiumOffersTheUnlockAndStaysLocked() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Grants every permission the app lists before any screen opens.
        shadowOf(app).grantPermissions(AppInfo.PERMISSIONS);
        try (MockWebServer server = ThemeContent.serve(app, ThemeContent.INDEX)) {
            ThemeContent.loadThemes(app);
            // The "id" extra picks the theme from the loaded index.
            Intent open = new Intent(app, IdeaThemeActivity.class).putExtra("id", "neon");
            try (ActivityController<IdeaThemeActivity> controller = Robolectric.buildActivity(IdeaThemeActivity.class, open).setup()) {
                IdeaThemeActivity activity = controller.get();
                View unlock = activity.findViewById(R.id.btnUnlock);
                assertEquals(View.VISIBLE, unlock.getVisibility());
                assertEquals(View.GONE, activity.findViewById(R.id.rel_common_caller_show_and_wallpaper).getVisibility());

                unlock.performClick();
                // The dialog is added by the fragment in fragmentContainer, so it is looked up in
                // that fragment's child manager, not the activity's.
                FragmentManager fm = activity.getSupportFragmentManager().findFragmentById(R.id.fragmentContainer).getChildFragmentManager();
                DialogFragment offer = (DialogFragment) fm.findFragmentByTag(RecommendedBillingDialogFragment.TAG);
                assertNotNull(offer);
                // the store offers nothing to buy: the upgrade card closes the offer
                Dialog dialog = offer.requireDialog();
                dialog.findViewById(R.id.linUpgrade).performClick();
                // Dismissal may finish on a later main-looper pass, so this waits for it.
                waitFor("the offer closed", () -> !offer.isAdded());

                // Pause and resume make the screen redo whatever it does on resume; the asserts
                // show the lock still holds.
                controller.pause().resume();
                assertEquals(View.VISIBLE, unlock.getVisibility());
                assertEquals(View.GONE, activity.findViewById(R.id.rel_common_caller_show_and_wallpaper).getVisibility());
            }
        }
    }
}
