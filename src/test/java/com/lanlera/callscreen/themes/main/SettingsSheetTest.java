/*
 * Opens the settings sheet from the home screen and presses its rows. Rate, the MIUI guide, the
 * OPPO guide and the premium zone each start their activity, and the guides carry the
 * from-settings extra. The speak-number switch turns its preference on, and reset-to-default is
 * run twice, first without and then with the write-settings permission. Each reset must select
 * AppThemeState.contactId, show the success or failure toast that matches the permission, and
 * leave no progress dialog.
 */
package com.lanlera.callscreen.themes.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AppOpsManager;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.os.Process;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import com.lanlera.callscreen.themes.R;
import com.lanlera.callscreen.themes.billing.IdeaBillingActivity;
import com.lanlera.callscreen.themes.rates.PopUpRatingDlgActivity;
import com.lanlera.callscreen.themes.thirdparty.BatterySaverGuideActivity;
import com.lanlera.callscreen.themes.thirdparty.OppoDisplayGuideActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import app.contacts.ui.ProcessDialogFragment;
import prefs.ContactSpecificPrefManager;
import u9.AppThemeState;

@RunWith(RobolectricTestRunner.class)
public class SettingsSheetTest {

    @Test
    public void eachRowOfTheSettingsSheetReachesItsScreenOrSetting() {
        Application app = RuntimeEnvironment.getApplication();
        try (ActivityController<MainActivity> controller = StartApp.openHome(new Intent(Intent.ACTION_MAIN))) {
            MainActivity activity = controller.get();
            activity.findViewById(R.id.imgMenuSettings).performClick();
            // The sheet is found by tag in the activity's fragment manager; requireDialog throws
            // if the fragment has no dialog yet.
            Dialog sheet = ((DialogFragment) activity.getSupportFragmentManager()
                    .findFragmentByTag("SettingsDialogFragment")).requireDialog();
            assertTrue(sheet.isShowing());
            // Intents started during setup are dropped, so each getNextStartedActivity below pairs
            // a row click with the activity it started.
            shadowOf(app).clearNextStartedActivities();

            sheet.findViewById(R.id.btnRateUs).performClick();
            assertEquals(PopUpRatingDlgActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
            // the guides opened from here close without asking about the battery tip
            sheet.findViewById(R.id.btnMiuiSettings).performClick();
            Intent guide = shadowOf(app).getNextStartedActivity();
            assertEquals(BatterySaverGuideActivity.class.getName(), guide.getComponent().getClassName());
            assertTrue(guide.getBooleanExtra(BatterySaverGuideActivity.EXTRA_FROM_SETTINGS, false));
            sheet.findViewById(R.id.btnOppoSettings).performClick();
            guide = shadowOf(app).getNextStartedActivity();
            assertEquals(OppoDisplayGuideActivity.class.getName(), guide.getComponent().getClassName());
            assertTrue(guide.getBooleanExtra(OppoDisplayGuideActivity.EXTRA_FROM_SETTINGS, false));
            sheet.findViewById(R.id.btnPremiumZone).performClick();
            assertEquals(IdeaBillingActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());

            ContactSpecificPrefManager prefs = ContactSpecificPrefManager.getInstance(app);
            sheet.findViewById(R.id.switchSpeakNumber).performClick();
            // One click from a fresh test state must leave speak-number enabled.
            assertTrue(prefs.isSpeakNumberEnabled());

            // the reset ends with its toast and no "Processing…" dialog left, with or without the
            // write-settings permission
            FragmentManager sheetFragments = activity.getSupportFragmentManager()
                    .findFragmentByTag("SettingsDialogFragment").getChildFragmentManager();
            for (boolean canWrite : new boolean[]{false, true}) {
                // MODE_ERRORED denies the write-settings op and MODE_ALLOWED grants it; the denied
                // case runs first.
                shadowOf(app.getSystemService(AppOpsManager.class)).setMode(AppOpsManager.OPSTR_WRITE_SETTINGS,
                        Process.myUid(), app.getPackageName(), canWrite ? AppOpsManager.MODE_ALLOWED : AppOpsManager.MODE_ERRORED);
                prefs.clearTheme("another-theme");
                sheet.findViewById(R.id.btnResetToDefaultTheme).performClick();
                // Idling runs the reset's posted work, so the toast and the dialog removal can be
                // checked.
                shadowOf(Looper.getMainLooper()).idle();
                assertEquals(AppThemeState.contactId, prefs.getSelectedThemeKey());
                // The expected toast follows the permission: false gives set_failed and true gives
                // set_success, while the selected theme is reset either way.
                assertEquals(app.getString(canWrite ? R.string.set_success : R.string.set_failed), ShadowToast.getTextOfLatestToast());
                assertNull(sheetFragments.findFragmentByTag(ProcessDialogFragment.TAG));
            }
        }
    }
}
