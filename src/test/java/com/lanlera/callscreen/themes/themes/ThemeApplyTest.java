/*
 * Applies the served theme "fire" from its screen: the set-caller-show click downloads the video,
 * and ThemeContent picks the served ringtone in the chooser that follows. The video file on disk
 * must equal the served bytes. The app must start the caller preview for "fire" and store "fire"
 * as the selected theme. The system ringtone setting must point at a media entry whose file holds
 * the served ringtone bytes. FakeMediaStore answers as the MediaStore provider, so the inserted
 * ringtone can be traced back to a file. Finally, the preview activity built from the recorded
 * intent shows the fake caller name.
 */
package com.lanlera.callscreen.themes.themes;

import static com.lanlera.callscreen.themes.TestUtil.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.provider.Settings;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.lanlera.callscreen.themes.FakeMediaStore;
import com.lanlera.callscreen.themes.R;
import com.lanlera.callscreen.themes.themes.ideathemes.IdeaThemeActivity;
import com.lanlera.callscreen.themes.themes.preview.CallerScreenPreviewActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.nio.file.Files;

import config.AppInfo;
import okhttp3.mockwebserver.MockWebServer;
import prefs.ContactSpecificPrefManager;

@RunWith(RobolectricTestRunner.class)
public class ThemeApplyTest {

    @Test
    public void applyingAServedThemeDownloadsItAndSetsItAsCallerShowWithTheChosenRingtone() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Registered under MediaStore's authority, so the app's ringtone insert lands here, and
        // file() later maps the resulting Uri to its stored file.
        FakeMediaStore media = Robolectric.setupContentProvider(FakeMediaStore.class, MediaStore.AUTHORITY);
        shadowOf(app).grantPermissions(AppInfo.PERMISSIONS);
        // Granted so the app may write the RINGTONE setting read below.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_SETTINGS);
        try (MockWebServer server = ThemeContent.serve(app, ThemeContent.INDEX)) {
            ThemeContent.loadThemes(app);

            Intent open = new Intent(app, IdeaThemeActivity.class).putExtra("id", "fire");
            try (ActivityController<IdeaThemeActivity> controller = Robolectric.buildActivity(IdeaThemeActivity.class, open).setup()) {
                IdeaThemeActivity activity = controller.get();
                activity.findViewById(R.id.btnSetCallerShow).performClick();

                // the video is downloaded, then the ringtone is asked for
                Fragment themeScreen = activity.getSupportFragmentManager().findFragmentById(R.id.fragmentContainer);
                // The ringtone chooser belongs to the theme fragment's child manager. It is
                // answered here, after the video has been saved.
                ThemeContent.chooseServedRingtone(themeScreen.getChildFragmentManager());
                // The path comes from the repository, so this reads the same file the download
                // wrote.
                assertArrayEquals(ThemeContent.VIDEO, Files.readAllBytes(new File(IdeaThemesRepository.getInstance(app).getThemeFilePath("fire")).toPath()));

                // peek leaves the intent in place, and the next line consumes it.
                waitFor("the caller preview", () -> shadowOf(app).peekNextStartedActivity() != null);
                Intent preview = shadowOf(app).getNextStartedActivity();
                assertEquals(CallerScreenPreviewActivity.class.getName(), preview.getComponent().getClassName());
                assertEquals("fire", preview.getStringExtra("id"));
                assertEquals("fire", ContactSpecificPrefManager.getInstance(app).getSelectedThemeKey());
                // Uri.parse throws NullPointerException if the setting was never written.
                Uri ringtone = Uri.parse(Settings.System.getString(app.getContentResolver(), Settings.System.RINGTONE));
                assertArrayEquals(ThemeContent.RINGTONE, Files.readAllBytes(media.file(ringtone).toPath()));

                // the preview shows the theme as an incoming call
                try (ActivityController<CallerScreenPreviewActivity> previewController =
                             Robolectric.buildActivity(CallerScreenPreviewActivity.class, preview).setup()) {
                    TextView caller = previewController.get().findViewById(R.id.fakeNameOfCaller);
                    // With no real call, the preview shows the app's placeholder caller name.
                    assertEquals(app.getString(R.string.fake_caller_name), caller.getText().toString());
                }
            }
        }
    }
}
