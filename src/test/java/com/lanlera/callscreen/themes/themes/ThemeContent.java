package com.lanlera.callscreen.themes.themes;

import static com.lanlera.callscreen.themes.TestUtil.waitFor;
import static com.lanlera.callscreen.themes.TestUtil.writeRemoteConfig;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.os.Looper;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.LiveData;
import androidx.recyclerview.widget.RecyclerView;

import com.lanlera.callscreen.themes.R;
import com.lanlera.callscreen.themes.ideatheme.IdeaThemeItem;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import okio.Buffer;

/**
 * The content server of the theme tests: a MockWebServer serving the given theme index, every
 * theme's thumbnail and video (placeholder bytes), and a ringtone index of one free ringtone,
 * "Sunrise", with its file; the remote config points the app at it. Also the steps of the
 * theme tests on it: loading the index, choosing that ringtone in the app's ringtone picker.
 */
public class ThemeContent {
    /**
     * neon: premium with music; rain: free, no music; fire: free with music.
     */
    public static final String INDEX = "{\"themes\": [{\"id\": \"neon\", \"p\": \"1\", \"m\": \"1\"},"
            + " {\"id\": \"rain\", \"p\": \"0\", \"m\": \"0\"}, {\"id\": \"fire\", \"p\": \"0\", \"m\": \"1\"}]}";
    public static final byte[] VIDEO = "video bytes of a theme".getBytes(StandardCharsets.UTF_8);
    public static final byte[] RINGTONE = "mp3 bytes of Sunrise".getBytes(StandardCharsets.UTF_8);

    public static MockWebServer serve(Context context, String themeIndex) throws IOException {
        MockWebServer server = new MockWebServer();
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                String path = request.getPath();
                if (path.equals("/index/themes_index.json")) {
                    return new MockResponse().setBody(themeIndex);
                } else if (path.equals("/ringtones_index.json")) {
                    return new MockResponse().setBody("{\"ringtones\": [{\"c\": \"0\", \"t\": \"Sunrise\", \"d\": 20}]}");
                } else if (path.startsWith("/themes/")) {
                    return new MockResponse().setBody(new Buffer().write(VIDEO));
                } else if (path.startsWith("/thumbnails/")) {
                    return new MockResponse().setBody("jpg bytes");
                } else if (path.startsWith("/ringtones/")) {
                    return new MockResponse().setBody(new Buffer().write(RINGTONE));
                }
                return new MockResponse().setResponseCode(404);
            }
        });
        server.start();
        writeRemoteConfig(context, "{\"idea_themes_201\": \"{\\\"baseUrl\\\": \\\"" + server.url("/")
                + "\\\", \\\"index_dir\\\": \\\"index/\\\", \\\"index_filename\\\": \\\"themes_index.json\\\","
                + " \\\"themes_dir\\\": \\\"themes/\\\", \\\"thumbnails_dir\\\": \\\"thumbnails/\\\"}\","
                + " \"ringtone_201\": \"{\\\"baseUrl\\\": \\\"" + server.url("/")
                + "\\\", \\\"index_filename\\\": \\\"ringtones_index.json\\\", \\\"ringtone_dir\\\": \\\"ringtones/\\\","
                + " \\\"max_cate_count\\\": -1, \\\"p_interval\\\": 0}\"}");
        return server;
    }

    /**
     * Loads the served index as the home screen does after its first resume, and waits until the
     * "all" tab lists its three themes after the custom themes cover.
     */
    public static void loadThemes(Context context) throws InterruptedException {
        LiveData<LinkedHashMap<String, IdeaThemeItem[]>> tabs = IdeaThemesRepository.getInstance(context).getTabsLiveData();
        tabs.observeForever(value -> { });
        IdeaThemesRepository.getInstance(context).loadIndex();
        waitFor("the served themes", () -> tabs.getValue() != null && tabs.getValue().get("all").length == 4);
    }

    /**
     * Chooses "Sunrise" in the ringtone picker that fm shows, as the user does: taps its row, then
     * "select".
     */
    public static void chooseServedRingtone(FragmentManager fm) throws InterruptedException {
        waitFor("the ringtone picker", () -> fm.findFragmentByTag("ThemeRingtonePickerDialogFragment") != null);
        Dialog picker = ((DialogFragment) fm.findFragmentByTag("ThemeRingtonePickerDialogFragment")).requireDialog();
        RecyclerView ringtones = picker.findViewById(R.id.recyclerViewRingtones);
        // system default, the theme's own music, a divider, then the store's ringtones
        waitFor("the served ringtone", () -> ringtones.getAdapter().getItemCount() == 4
                && ringtones.findViewHolderForAdapterPosition(3) != null);
        ringtones.findViewHolderForAdapterPosition(3).itemView.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        picker.findViewById(R.id.btnSelect).performClick();
    }
}
