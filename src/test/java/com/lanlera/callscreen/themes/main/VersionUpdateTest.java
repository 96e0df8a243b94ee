/*
 * Checks that a version_update entry in the remote config makes the home screen show an update
 * dialog with the entry's description, and that its positive button opens the web page. Pausing
 * and resuming the activity then shows whether the same dialog comes back: the optional update is
 * not offered again, while rewriting the config with mandatory true brings it back on the next
 * resume.
 */
package com.lanlera.callscreen.themes.main;

import static com.lanlera.callscreen.themes.TestUtil.writeRemoteConfig;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class VersionUpdateTest {

    /**
     * The format slot takes the mandatory flag. The inner JSON is a string value of the outer
     * object, so its quotes are escaped twice, once for Java and once for the outer JSON.
     */
    private static final String UPDATE = "{\"version_update\": \"{\\\"market_url\\\": \\\"market://details?id=x\\\","
            + " \\\"web_url\\\": \\\"https://example.org/app\\\", \\\"description\\\": \\\"Faster calls\\\","
            + " \\\"targetVersion\\\": 300, \\\"mandatory\\\": %s}\"}";

    @Test
    public void newerVersionIsOfferedOnceOrOnEveryResumeWhenMandatory() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        writeRemoteConfig(app, String.format(UPDATE, false));
        try (ActivityController<MainActivity> controller = StartApp.openHome(new Intent(Intent.ACTION_MAIN))) {
            AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
            assertTrue(dialog.isShowing());
            assertEquals("Faster calls", ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
            // no store app here: the web page opens
            dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            // Draining the main looper runs the work the click posted, so the started intent is
            // recorded before it is read.
            shadowOf(Looper.getMainLooper()).idle();
            Intent page = shadowOf(app).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, page.getAction());
            assertEquals("https://example.org/app", page.getDataString());
            assertFalse(dialog.isShowing());

            controller.pause().resume();
            assertFalse("optional: offered once", dialog.isShowing());

            // The assertions after this still use the dialog captured at startup, so the mandatory
            // case is seen as that same dialog showing again on resume.
            writeRemoteConfig(app, String.format(UPDATE, true));
            controller.pause().resume();
            assertTrue("mandatory: offered on every resume", dialog.isShowing());
        }
    }
}
