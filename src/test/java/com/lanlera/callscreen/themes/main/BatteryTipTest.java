/*
 * Checks the banner tip on an OPPO device. With the manufacturer faked as OPPO, the home screen
 * shows the critical banner, and tapping it starts OppoDisplayGuideActivity. Closing that guide
 * and confirming with "never ask again" finishes it, and the tip must be gone and stay gone after
 * the home screen pauses and resumes.
 */
package com.lanlera.callscreen.themes.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import androidx.fragment.app.DialogFragment;

import com.lanlera.callscreen.themes.R;
import com.lanlera.callscreen.themes.thirdparty.OppoDisplayGuideActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowBuild;

import java.time.Duration;

import app.contacts.ui.CriticalBannerCloseConfirmationDialogFragment;

@RunWith(RobolectricTestRunner.class)
public class BatteryTipTest {

    @Test
    public void oppoTipOpensItsGuideAndClosingItForGoodHidesTheTip() {
        Application app = RuntimeEnvironment.getApplication();
        // ShadowBuild changes Build.MANUFACTURER only for this test; the banner asserted visible
        // below depends on it.
        ShadowBuild.setManufacturer("OPPO");
        try (ActivityController<MainActivity> controller = StartApp.openHome(new Intent(Intent.ACTION_MAIN))) {
            View tip = controller.get().findViewById(R.id.criticalBanner);
            assertEquals(View.VISIBLE, tip.getVisibility());
            // Drops the intents started while the home screen set up, so the next intent read is
            // the one from the tap.
            shadowOf(app).clearNextStartedActivities();
            tip.performClick();
            Intent intent = shadowOf(app).getNextStartedActivity();
            assertEquals(OppoDisplayGuideActivity.class.getName(), intent.getComponent().getClassName());

            // The guide is built from the captured intent, so whatever extras the banner put on it
            // reach the guide.
            try (ActivityController<OppoDisplayGuideActivity> guide = Robolectric.buildActivity(OppoDisplayGuideActivity.class, intent).setup()) {
                guide.get().findViewById(R.id.btnClose).performClick();
                // Running posted work commits the confirmation dialog fragment; without it the
                // lookup by TAG finds nothing.
                shadowOf(Looper.getMainLooper()).idle();
                Dialog confirm = ((DialogFragment) guide.get().getSupportFragmentManager()
                        .findFragmentByTag(CriticalBannerCloseConfirmationDialogFragment.TAG)).requireDialog();
                // Ticking the box before OK makes the choice permanent; the last assertion, after
                // a resume, depends on it.
                confirm.findViewById(R.id.chkNeverAskAgain).performClick();
                confirm.findViewById(R.id.btnOk).performClick();
                shadowOf(Looper.getMainLooper()).idle();
                assertTrue(guide.get().isFinishing());
            }
            assertEquals(View.GONE, tip.getVisibility());
            // Pausing and resuming, then idling a second, gives the home screen's resume path and
            // any delayed work the chance to bring the tip back, which must not happen.
            controller.pause().resume();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            assertEquals("never asked again", View.GONE, tip.getVisibility());
        }
    }
}
