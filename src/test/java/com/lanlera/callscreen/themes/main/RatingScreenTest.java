/*
 * Follows the rating path from the exit dialog, whose positive button reads "rate now" and starts
 * PopUpRatingDlgActivity. In the rating screen the positive button does nothing until a star is
 * picked; with five stars the screen finishes and opens the app's Play Store page. After that exit
 * dialog is cancelled and back is pressed again, the positive button offers removing ads instead.
 */
package com.lanlera.callscreen.themes.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.lanlera.callscreen.themes.R;
import com.lanlera.callscreen.themes.rates.PopUpRatingDlgActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class RatingScreenTest {

    @Test
    public void fiveStarsOpenTheStorePageAndTheExitDialogStopsAskingForARating() {
        Application app = RuntimeEnvironment.getApplication();
        try (ActivityController<MainActivity> controller = StartApp.openHome(new Intent(Intent.ACTION_MAIN))) {
            MainActivity activity = controller.get();
            activity.onBackPressed();
            Dialog exit = ExitDialogTest.exitDialog(activity);
            TextView positive = exit.findViewById(R.id.btnPositive);
            assertEquals(app.getString(R.string.rate_now), positive.getText().toString());
            // Earlier intents are dropped so the next one read comes from this click.
            shadowOf(app).clearNextStartedActivities();
            positive.performClick();
            Intent rate = shadowOf(app).getNextStartedActivity();
            assertEquals(PopUpRatingDlgActivity.class.getName(), rate.getComponent().getClassName());

            // The rating screen is built from the captured intent, so it gets the same extras the
            // exit dialog sent.
            try (ActivityController<PopUpRatingDlgActivity> rating = Robolectric.buildActivity(PopUpRatingDlgActivity.class, rate).setup()) {
                // nothing is recorded before a star is picked
                rating.get().findViewById(R.id.btnPositive).performClick();
                assertFalse(rating.get().isFinishing());
                rating.get().findViewById(R.id.chkStar5).performClick();
                rating.get().findViewById(R.id.btnPositive).performClick();
                assertTrue(rating.get().isFinishing());
                Intent store = shadowOf(app).getNextStartedActivity();
                assertEquals(Intent.ACTION_VIEW, store.getAction());
                // The store link is built from the package name: for a package p, the data is the
                // details URL ending in "?id=p".
                assertEquals("https://play.google.com/store/apps/details?id=" + app.getPackageName(), store.getDataString());
            }

            // The old dialog is cancelled and the looper idled, so the next back press shows a
            // fresh dialog whose label is read anew.
            exit.cancel();
            shadowOf(Looper.getMainLooper()).idle();
            activity.onBackPressed();
            positive = ExitDialogTest.exitDialog(activity).findViewById(R.id.btnPositive);
            // The five-star rating changed the label to remove_ads.
            assertEquals(app.getString(R.string.remove_ads), positive.getText().toString());
        }
    }
}
