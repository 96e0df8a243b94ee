/*
 * Checks the back press on the home screen: it shows the exit dialog instead of finishing.
 * Cancelling the dialog keeps the activity, and the negative button finishes it. exitDialog is
 * shared with RatingScreenTest.
 */
package com.lanlera.callscreen.themes.main;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;

import androidx.fragment.app.DialogFragment;

import com.lanlera.callscreen.themes.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import app.ui.dialog.ExitDialogFragment;

@RunWith(RobolectricTestRunner.class)
public class ExitDialogTest {

    @Test
    public void backAsksBeforeClosingTheAppAndCancellingStays() {
        try (ActivityController<MainActivity> controller = StartApp.openHome(new Intent(Intent.ACTION_MAIN))) {
            MainActivity activity = controller.get();
            activity.onBackPressed();
            Dialog exit = exitDialog(activity);
            assertTrue(exit.isShowing());
            exit.cancel();
            // Running posted work lets the cancel take full effect before the activity is checked
            // for finishing.
            shadowOf(Looper.getMainLooper()).idle();
            assertFalse(activity.isFinishing());

            activity.onBackPressed();
            // A second back press must show the dialog again; its negative button is the one that
            // closes the app.
            exitDialog(activity).findViewById(R.id.btnNegative).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            assertTrue(activity.isFinishing());
        }
    }

    /**
     * Idles the main looper first so the fragment transaction started by onBackPressed is
     * committed and its dialog created; otherwise the lookup by TAG returns null and the cast and
     * requireDialog fail.
     */
    static Dialog exitDialog(MainActivity activity) {
        shadowOf(Looper.getMainLooper()).idle();
        return ((DialogFragment) activity.getSupportFragmentManager()
                .findFragmentByTag(ExitDialogFragment.TAG)).requireDialog();
    }
}
