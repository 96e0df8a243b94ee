/*
 * Runs CustomThemeEditorActivity2 on videos generated by TestMedia. The first test checks the trim
 * labels, the exported file under custom_thm/, the toast, the started
 * CustomIndividualThemeActivity and the card in CustomThemesActivity. The second recreates the
 * editor while it exports; the third marks the device as low-RAM. Picked media arrive as a
 * parcelable list under "selected_items", and each PhotoVideoItem carries a file path and a
 * duration in ms that matches the generated file. The permission grant in the @Before method is
 * the only setup the tests share.
 */
package com.lanlera.callscreen.themes.themes.customthemes;

import static com.lanlera.callscreen.themes.TestUtil.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lanlera.callscreen.themes.R;
import com.lanlera.callscreen.themes.TestMedia;
import com.dralevo.util.MediaStoreUtils.PhotoVideoItem;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;

import config.AppInfo;

/**
 * The theme editor joins the picked media into one clip, trimmed to at most 60 s, and saves it as
 * a new custom theme, which the custom-themes list then shows; on a low-memory phone it doesn't
 * start.
 */
@RunWith(RobolectricTestRunner.class)
public class CustomThemeEditorTest {

    @Before
    public void grantPermissions() {
        // Runs before each test, so every editor below starts with AppInfo.PERMISSIONS held.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(AppInfo.PERMISSIONS);
    }

    @Test
    public void twoPickedVideosAreTrimmedAndSavedAsCustomTheme() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        File dcim = new File(app.getExternalFilesDir(null), "DCIM");
        ArrayList<PhotoVideoItem> picked = new ArrayList<>();
        // a.mp4 lasts 50 s and b.mp4 lasts 40 s, so the picked media total 90 s.
        picked.add(new PhotoVideoItem(1, "Camera", TestMedia.video(new File(dcim, "a.mp4"), 50_000).getAbsolutePath(), 0, 50_000, false));
        picked.add(new PhotoVideoItem(2, "Camera", TestMedia.video(new File(dcim, "b.mp4"), 40_000).getAbsolutePath(), 0, 40_000, false));
        Intent intent = new Intent(app, CustomThemeEditorActivity2.class).putParcelableArrayListExtra("selected_items", picked);

        CustomThemeEditorActivity2 editor = Robolectric.buildActivity(CustomThemeEditorActivity2.class, intent).setup().get();
        // 90 s of media: the trim window is the middle 60 s
        assertEquals("00:15", ((TextView) editor.findViewById(R.id.tv_min_trim_info)).getText().toString());
        assertEquals("01:15", ((TextView) editor.findViewById(R.id.tv_max_trim_info)).getText().toString());
        // the preview draws its first frames
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        editor.findViewById(R.id.onSaveVideo).performClick();
        // The save runs asynchronously, so the test waits until an activity start has been
        // recorded.
        waitFor("the saved theme opened", () -> shadowOf(editor).peekNextStartedActivity() != null);

        Intent opened = shadowOf(editor).getNextStartedActivity();
        assertEquals(CustomIndividualThemeActivity.class.getName(), opened.getComponent().getClassName());
        String id = opened.getStringExtra("id");
        // The "id" extra names the export as custom_thm/<id>.mp4 in internal storage; a non-empty
        // file shows the export wrote data, and the id is the failure message.
        File theme = new File(app.getFilesDir(), "custom_thm/" + id + ".mp4");
        assertTrue(id, theme.length() > 0);
        assertEquals("Saved", ShadowToast.getTextOfLatestToast());
        assertTrue(editor.isFinishing());

        // A fresh list activity reads custom_thm, which should hold just this export, so the grid
        // should settle at exactly one card.
        CustomThemesActivity list = Robolectric.buildActivity(CustomThemesActivity.class).setup().get();
        RecyclerView grid = list.findViewById(R.id.customThemesRecyclerView);
        waitFor("the new theme's card", () -> grid.getChildCount() == 1);
        grid.getChildAt(0).performClick();
        // Tapping the card must pass the same id on to the theme screen.
        assertEquals(id, shadowOf(list).getNextStartedActivity().getStringExtra("id"));
    }

    @Test
    public void rotatingWhileSavingKeepsTheOneExport() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // A single 30 s clip, shorter than the 60 s limit.
        File video = TestMedia.video(new File(app.getExternalFilesDir(null), "DCIM/a.mp4"), 30_000);
        ArrayList<PhotoVideoItem> picked = new ArrayList<>();
        picked.add(new PhotoVideoItem(1, "Camera", video.getAbsolutePath(), 0, 30_000, false));
        Intent intent = new Intent(app, CustomThemeEditorActivity2.class).putParcelableArrayListExtra("selected_items", picked);
        ActivityController<CustomThemeEditorActivity2> controller = Robolectric.buildActivity(CustomThemeEditorActivity2.class, intent).setup();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        controller.get().findViewById(R.id.onSaveVideo).performClick();

        // the export writes the theme while the dialog is still open; a second export of the same
        // edit would now fail
        File themes = new File(app.getFilesDir(), "custom_thm");
        // Polls up to 500 × 20 ms, about 10 s, until custom_thm holds a file; list() returns null
        // while the folder doesn't exist yet.
        for (int i = 0; i < 500 && (themes.list() == null || themes.list().length == 0); i++) Thread.sleep(20);
        // Confirms the source is really gone before the rebuild.
        assertTrue(video.delete());
        // recreate destroys the activity and builds a new one while the save is still running.
        controller.recreate();

        // After recreate, get() returns the new instance, and the started activity is looked for
        // on that instance.
        CustomThemeEditorActivity2 editor = controller.get();
        waitFor("the saved theme opened", () -> shadowOf(editor).peekNextStartedActivity() != null);
        assertEquals(CustomIndividualThemeActivity.class.getName(), shadowOf(editor).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void lowMemoryPhoneDoesNotStartEditor() {
        Application app = RuntimeEnvironment.getApplication();
        // From here on, ActivityManager.isLowRamDevice() reports true.
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setIsLowRamDevice(true);

        // an activity finished in onCreate goes straight to onDestroy
        ActivityController<CustomThemeEditorActivity2> controller = Robolectric.buildActivity(CustomThemeEditorActivity2.class).create();

        // Only create() has run, so isFinishing being true shows the editor called finish() during
        // onCreate.
        assertTrue(controller.get().isFinishing());
        assertEquals(app.getString(R.string.low_memory_prompt), ShadowToast.getTextOfLatestToast());
        // Completes the lifecycle that the finish during onCreate began.
        controller.destroy();
    }
}
