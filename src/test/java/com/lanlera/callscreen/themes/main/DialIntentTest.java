/*
 * Checks that tel: URIs sent with ACTION_DIAL or ACTION_VIEW resolve to MainActivity and that it
 * passes the number to DialPadActivity in the "number" extra. This is checked both when the intent
 * starts the home screen and when the intent is delivered to a home screen already open.
 */
package com.lanlera.callscreen.themes.main;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

import com.lanlera.callscreen.themes.dialpad.DialPadActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class DialIntentTest {

    @Test
    public void telIntentsOpenTheDialPadWithTheirNumber() {
        Application app = RuntimeEnvironment.getApplication();
        // %2B is the percent-encoded '+', so the expected extra is the decoded "+15550123".
        Intent dial = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:%2B15550123"));
        Intent view = new Intent(Intent.ACTION_VIEW, Uri.parse("tel:5550199"));
        // the system hands tel: intents to the home screen
        for (Intent intent : new Intent[]{dial, view}) {
            // MATCH_DEFAULT_ONLY resolves only against filters with the DEFAULT category, as an
            // implicit startActivity does.
            assertEquals(MainActivity.class.getName(), app.getPackageManager()
                    .resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY).activityInfo.name);
        }
        try (ActivityController<MainActivity> controller = StartApp.openHome(dial)) {
            // openHome has already idled one second, so the launch intent has been handled and the
            // dial pad started by this point.
            Intent pad = shadowOf(app).getNextStartedActivity();
            assertEquals(DialPadActivity.class.getName(), pad.getComponent().getClassName());
            assertEquals("+15550123", pad.getStringExtra("number"));

            // the home screen already open
            controller.newIntent(view);
            pad = shadowOf(app).getNextStartedActivity();
            assertEquals(DialPadActivity.class.getName(), pad.getComponent().getClassName());
            assertEquals("5550199", pad.getStringExtra("number"));
        }
    }
}
