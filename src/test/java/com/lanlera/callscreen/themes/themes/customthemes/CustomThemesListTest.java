/*
 * Seeds two theme videos and one sound file with set modification times, opens
 * CustomThemesActivity, and deletes the newer theme through its card's popup menu and the confirm
 * dialog. It then checks which files remain and what tapping the last card opens. themeFile writes
 * each file and then fixes its modification time, so the card order doesn't depend on when the
 * test runs.
 */
package com.lanlera.callscreen.themes.themes.customthemes;

import static com.lanlera.callscreen.themes.TestUtil.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.lanlera.callscreen.themes.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;

import config.AppInfo;

/**
 * The user's own themes (files in custom_thm/ and custom_bgm/) as cards, newest first; deleting
 * one through its menu removes its files and its card, tapping one opens it.
 */
@RunWith(RobolectricTestRunner.class)
public class CustomThemesListTest {

    @Test
    public void deletingThemeRemovesFilesAndCardTappingOpensIt() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(AppInfo.PERMISSIONS);
        // The modification times are 1,000,000 ms and 2,000,000 ms, so custom_theme_2 is newer and
        // takes the first card.
        File older = themeFile(app, "custom_thm/custom_theme_1.mp4", 1_000_000L);
        File newer = themeFile(app, "custom_thm/custom_theme_2.mp4", 2_000_000L);
        // The sound file shares the theme's id, custom_theme_2, so deleting the theme is expected
        // to remove it too.
        File newerBgm = themeFile(app, "custom_bgm/custom_theme_2.mp3", 2_000_000L);

        CustomThemesActivity activity = Robolectric.buildActivity(CustomThemesActivity.class).setup().get();
        RecyclerView grid = activity.findViewById(R.id.customThemesRecyclerView);
        waitFor("both cards", () -> grid.getChildCount() == 2);

        // the newest card first: its menu, "delete", then the dialog's delete button
        grid.getChildAt(0).findViewById(R.id.imgEditTheme).performClick();
        // The delete entry sits in the popup menu that the menu icon opened, so it is reached
        // through the latest popup's content view.
        shadowOf(app).getLatestPopupWindow().getContentView()
                .findViewById(R.id.txtDeleteTheme).performClick();
        // Running the posted work shows the confirm dialog, whose negative button is the delete
        // action.
        shadowOf(Looper.getMainLooper()).idle();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        waitFor("one card left", () -> grid.getChildCount() == 1);
        assertFalse(newer.exists());
        assertFalse(newerBgm.exists());
        // The older theme's file must survive the other theme's deletion.
        assertTrue(older.exists());

        grid.getChildAt(0).performClick();
        // Read right after the click with no wait, so the tap must start the activity at once.
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(CustomIndividualThemeActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("custom_theme_1", opened.getStringExtra("id"));
    }

    private static File themeFile(Application app, String path, long lastModified) throws Exception {
        File file = new File(app.getFilesDir(), path);
        file.getParentFile().mkdirs();
        // The file's own path is written as its content, so it isn't empty; setLastModified comes
        // after the write, since writing would reset the time.
        Files.write(file.toPath(), path.getBytes());
        file.setLastModified(lastModified);
        return file;
    }
}
