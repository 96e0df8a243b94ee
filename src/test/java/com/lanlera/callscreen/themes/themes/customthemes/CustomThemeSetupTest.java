/*
 * Opens CustomIndividualThemeActivity for a custom theme whose video is written straight into
 * custom_thm/, presses "set caller show" and picks the served ringtone. It then checks the started
 * preview, the selected theme key, the bytes in custom_bgm/ and the system default ringtone. A
 * local MockWebServer serves only the ringtone index and that one ringtone file, reached through
 * the ringtone_201 remote config; any other path gets 404. The fake media store keeps what the app
 * inserts, so the default ringtone Uri can be read back.
 */
package com.lanlera.callscreen.themes.themes.customthemes;

import static com.lanlera.callscreen.themes.TestUtil.waitFor;
import static com.lanlera.callscreen.themes.TestUtil.writeRemoteConfig;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.lanlera.callscreen.themes.FakeMediaStore;
import com.lanlera.callscreen.themes.R;
import com.lanlera.callscreen.themes.themes.preview.CallerScreenPreviewActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.concurrent.atomic.AtomicReference;

import config.AppInfo;
import model.Ringtone;
import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import okio.Buffer;
import prefs.ContactSpecificPrefManager;

/**
 * "Set caller show" on a saved custom theme: the ringtone picker's choice is fetched, kept as the
 * theme's sound and made the phone's ringtone, the theme becomes the caller-show theme and its
 * caller-screen preview opens. Unpaid, the screen shows the premium banner.
 */
@RunWith(RobolectricTestRunner.class)
public class CustomThemeSetupTest {
    /**
     * Distinct bytes let the final byte comparisons tie both copies to this served file.
     */
    private static final byte[] RINGTONE = "sunrise ringtone".getBytes();

    @Test
    public void setCallerShowRecordsThemeWithChosenRingtone() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(AppInfo.PERMISSIONS);
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_SETTINGS);
        Robolectric.setupContentProvider(FakeMediaStore.class, MediaStore.AUTHORITY);
        String themeId = "custom_theme_42";
        // The id names both files: custom_thm/<id>.mp4 here and custom_bgm/<id>.mp3 in the final
        // check.
        File video = new File(app.getFilesDir(), "custom_thm/" + themeId + ".mp4");
        video.getParentFile().mkdirs();
        Files.write(video.toPath(), "theme video".getBytes());

        try (MockWebServer server = new MockWebServer()) {
            server.setDispatcher(new Dispatcher() {
                @Override
                public MockResponse dispatch(RecordedRequest request) {
                    // The index lists one ringtone, titled "Sunrise".
                    if (request.getPath().equals("/ringtones_index.json")) {
                        return new MockResponse().setBody("{\"ringtones\": [{\"c\": \"0\", \"t\": \"Sunrise\", \"d\": 20}]}");
                    } else if (request.getPath().equals("/ringtones/" + Ringtone.idOf("Sunrise") + ".mp3")) {
                        return new MockResponse().setBody(new Buffer().write(RINGTONE));
                    }
                    return new MockResponse().setResponseCode(404);
                }
            });
            server.start();
            // Only the ringtone config is written, with the same values ThemeContent.serve uses.
            writeRemoteConfig(app, "{\"ringtone_201\": \"{\\\"baseUrl\\\": \\\"" + server.url("/")
                    + "\\\", \\\"index_filename\\\": \\\"ringtones_index.json\\\", \\\"ringtone_dir\\\": \\\"ringtones/\\\","
                    + " \\\"max_cate_count\\\": -1, \\\"p_interval\\\": 0}\"}");

            // as the custom-themes list opens a theme
            Intent intent = new Intent(app, CustomIndividualThemeActivity.class).putExtra("id", themeId);
            CustomIndividualThemeActivity activity = Robolectric.buildActivity(CustomIndividualThemeActivity.class, intent).setup().get();
            // The ringtone picker is a child of this setup fragment, so it is looked up in that
            // fragment's child manager.
            Fragment setup = activity.getSupportFragmentManager().findFragmentById(R.id.fragmentContainer);
            // unpaid: the premium banner shows
            assertEquals(View.VISIBLE, activity.findViewById(R.id.framePremium).getVisibility());
            activity.findViewById(R.id.btnSetCallerShow).performClick();
            // Running the posted work shows the picker dialog before the lookup below.
            shadowOf(Looper.getMainLooper()).idle();

            DialogFragment picker = (DialogFragment) setup.getChildFragmentManager().findFragmentByTag("ThemeRingtonePickerDialogFragment");
            RecyclerView ringtones = picker.getDialog().findViewById(R.id.recyclerViewRingtones);
            AtomicReference<View> sunrise = new AtomicReference<>();
            // Rows are matched by title, not by position, so the test doesn't depend on how many
            // rows come before the served one. Rows without txtRingtoneTitle are skipped by the
            // null check.
            waitFor("the served ringtone in the picker", () -> {
                for (int i = 0; i < ringtones.getChildCount(); i++) {
                    TextView title = ringtones.getChildAt(i).findViewById(R.id.txtRingtoneTitle);
                    if (title != null && title.getText().toString().equals("Sunrise")) {
                        sunrise.set(ringtones.getChildAt(i));
                    }
                }
                return sunrise.get() != null;
            });
            sunrise.get().performClick();
            // Lets the row click's selection take effect before "select" is pressed.
            shadowOf(Looper.getMainLooper()).idle();
            picker.getDialog().findViewById(R.id.btnSelect).performClick();

            waitFor("the caller-screen preview", () -> shadowOf(activity).peekNextStartedActivity() != null);
            Intent preview = shadowOf(activity).getNextStartedActivity();
            assertEquals(CallerScreenPreviewActivity.class.getName(), preview.getComponent().getClassName());
            assertEquals(themeId, preview.getStringExtra("id"));
        }
        // Checked after the server has closed, so these read what the app stored and not live
        // responses.
        assertEquals(themeId, ContactSpecificPrefManager.getInstance(app).getSelectedThemeKey());
        // The theme's sound file must hold exactly the served bytes.
        assertArrayEquals(RINGTONE, Files.readAllBytes(new File(app.getFilesDir(), "custom_bgm/" + themeId + ".mp3").toPath()));
        // Reading the system default ringtone needs the WRITE_SETTINGS grant above to have let the
        // app set it. Opening its Uri goes through the content resolver to FakeMediaStore.
        Uri ringtone = RingtoneManager.getActualDefaultRingtoneUri(app, RingtoneManager.TYPE_RINGTONE);
        try (InputStream in = app.getContentResolver().openInputStream(ringtone)) {
            assertArrayEquals(RINGTONE, in.readAllBytes());
        }
    }
}
