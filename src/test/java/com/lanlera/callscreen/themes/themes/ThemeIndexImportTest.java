/*
 * Checks that IdeaThemesRepository downloads the index from the configured URL and that its three
 * entries reach the database through IdeaThemeRepository in index order, with premium and music
 * flags. It also checks that a second loadIndex neither downloads nor imports again. The stored
 * list mirrors the latest database emission, and the server's request count proves there was only
 * one download.
 */
package com.lanlera.callscreen.themes.themes;

import static com.lanlera.callscreen.themes.TestUtil.waitFor;
import static com.lanlera.callscreen.themes.TestUtil.writeRemoteConfig;
import static org.junit.Assert.assertEquals;

import android.content.Context;

import com.lanlera.callscreen.themes.ideatheme.IdeaTheme;
import com.lanlera.callscreen.themes.ideatheme.db.IdeaThemeRepository;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;

@RunWith(RobolectricTestRunner.class)
public class ThemeIndexImportTest {

    @Test
    public void servedIndexIsDownloadedParsedAndImportedOnce() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        try (MockWebServer server = new MockWebServer()) {
            // The same three themes as ThemeContent.INDEX. Only one response is queued, because
            // only one request is expected.
            server.enqueue(new MockResponse().setBody("{\"themes\": [{\"id\": \"neon\", \"p\": \"1\", \"m\": \"1\"},"
                    + " {\"id\": \"rain\", \"p\": \"0\", \"m\": \"0\"}, {\"id\": \"fire\", \"p\": \"0\", \"m\": \"1\"}]}"));
            server.start();
            // Only the idea-themes config is written. The requested path is index_dir +
            // index_filename under baseUrl, which gives "/index/themes_index.json".
            writeRemoteConfig(context, "{\"idea_themes_201\": \"{\\\"baseUrl\\\": \\\"" + server.url("/")
                    + "\\\", \\\"index_dir\\\": \\\"index/\\\", \\\"index_filename\\\": \\\"themes_index.json\\\","
                    + " \\\"themes_dir\\\": \\\"themes/\\\", \\\"thumbnails_dir\\\": \\\"thumbnails/\\\"}\"}");

            List<IdeaTheme> stored = new ArrayList<>();
            // observeForever keeps the LiveData active without a lifecycle owner. Clearing before
            // addAll makes the list hold just the latest emission, so its size is the table's
            // size.
            IdeaThemeRepository.getInstance(context).getThemes().observeForever(themes -> {
                stored.clear();
                stored.addAll(themes);
            });
            IdeaThemesRepository repository = IdeaThemesRepository.getInstance(context);
            repository.loadIndex();
            waitFor("the themes in the database", () -> stored.size() == 3);

            assertEquals("/index/themes_index.json", server.takeRequest().getPath());
            // neon carries "p": "1" and so is premium; fire, at index 2, carries "m": "1" and so
            // has music.
            assertEquals("neon", stored.get(0).id);
            assertEquals(true, stored.get(0).isPremium());
            assertEquals(true, stored.get(2).hasBgm());

            // a second load finds the index on disk and imported: no request, no second import
            repository.loadIndex();
            // The pause gives the second load time to request or import before the checks, which
            // could otherwise pass before it acted.
            Thread.sleep(300);
            waitFor("the themes in the database", () -> stored.size() == 3);
            // Still exactly one request in total: the first load's download.
            assertEquals(1, server.getRequestCount());
        }
    }
}
