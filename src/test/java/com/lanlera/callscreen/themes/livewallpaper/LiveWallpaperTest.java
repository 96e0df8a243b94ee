/*
 * Exercises the live wallpaper feature with the RecordingWallpaperManager shadow, whose static
 * clear counter is reset before each test. The first test serves theme content from a mock web
 * server and opens a theme's preview. It picks "set as wallpaper" from the options dialog and
 * checks the chooser intent and the copied video, then picks "clear existing" and checks the toast
 * and exactly one clear. The second test creates the service's engine directly and expects one
 * clear and the service stopping itself.
 */
package com.lanlera.callscreen.themes.livewallpaper;

import static com.lanlera.callscreen.themes.TestUtil.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.Intent;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import com.lanlera.callscreen.themes.R;
import com.lanlera.callscreen.themes.themes.ThemeContent;
import com.lanlera.callscreen.themes.themes.ideathemes.IdeaThemeActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

import config.AppInfo;
import okhttp3.mockwebserver.MockWebServer;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = RecordingWallpaperManager.class)
public class LiveWallpaperTest {

    @Before
    public void noWallpaperClearedYet() {
        // clears is static and survives from one test to the next in the same run, so it is zeroed
        // here; the assertions of 1 below then count only this test's clears.
        RecordingWallpaperManager.clears = 0;
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(AppInfo.PERMISSIONS);
    }

    @Test
    public void setFromThePreviewCopiesTheVideoAndOpensTheLiveWallpaperChooserAndClearClearsIt() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Try-with-resources stops the mock server after the test. loadThemes runs while the
        // server is up, so the "rain" id passed to the activity can be found.
        try (MockWebServer server = ThemeContent.serve(app, ThemeContent.INDEX)) {
            ThemeContent.loadThemes(app);
            Intent open = new Intent(app, IdeaThemeActivity.class).putExtra("id", "rain");
            try (ActivityController<IdeaThemeActivity> controller = Robolectric.buildActivity(IdeaThemeActivity.class, open).setup()) {
                IdeaThemeActivity activity = controller.get();
                // The options dialog is added to the child fragment manager of the fragment in
                // fragmentContainer, so lookups by tag must use that manager and not the
                // activity's.
                FragmentManager fm = activity.getSupportFragmentManager().findFragmentById(R.id.fragmentContainer).getChildFragmentManager();

                // the video is downloaded first
                chooseWallpaperOption(activity, fm, R.id.btnSetAsWallpaper);
                // peekNextStartedActivity leaves the intent in the queue while polling;
                // getNextStartedActivity on the next line is the call that takes it.
                waitFor("the live wallpaper chooser", () -> shadowOf(app).peekNextStartedActivity() != null);
                Intent chooser = shadowOf(app).getNextStartedActivity();
                assertEquals(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER, chooser.getAction());
                assertEquals(new ComponentName(app, IdeaLiveWallpaperService.class),
                        chooser.getParcelableExtra(WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT));
                // The video must be copied in full: the bytes of the file named by
                // home_wallpaper_file_name in the app's files directory must equal
                // ThemeContent.VIDEO.
                File wallpaper = new File(app.getFilesDir(), app.getString(R.string.home_wallpaper_file_name));
                assertArrayEquals(ThemeContent.VIDEO, Files.readAllBytes(wallpaper.toPath()));

                chooseWallpaperOption(activity, fm, R.id.btnClearExisting);
                waitFor("the cleared wallpaper", () -> app.getString(R.string.existing_wallpaper_cleared)
                        .equals(ShadowToast.getTextOfLatestToast()));
                // One clear from the "clear existing" option; the set path above must not have
                // cleared anything.
                assertEquals(1, RecordingWallpaperManager.clears);
            }
        }
    }

    @Test
    public void engineWithoutTheWallpaperFileClearsTheWallpaperAndStops() {
        // create() runs only onCreate; onCreateEngine is called by hand because nothing asks this
        // service for an engine in the test.
        IdeaLiveWallpaperService service = Robolectric.buildService(IdeaLiveWallpaperService.class).create().get();
        service.onCreateEngine();
        assertEquals(1, RecordingWallpaperManager.clears);
        assertTrue(shadowOf(service).isStoppedBySelf());
    }

    /**
     * Both options are reached through the same set-as-wallpaper button. After the click on the
     * option, the helper waits until the dialog is no longer added, so a later call's lookup by
     * tag cannot find this old dialog.
     */
    private static void chooseWallpaperOption(IdeaThemeActivity activity, FragmentManager fm, int option) throws InterruptedException {
        activity.findViewById(R.id.btnSetAsWallpaper).performClick();
        waitFor("the wallpaper options", () -> fm.findFragmentByTag("SetAsWallpaperOrClearExistingDialogFragment") != null);
        DialogFragment options = (DialogFragment) fm.findFragmentByTag("SetAsWallpaperOrClearExistingDialogFragment");
        options.requireDialog().findViewById(option).performClick();
        waitFor("the options closed", () -> !options.isAdded());
    }
}
