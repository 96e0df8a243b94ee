/*
 * Serves an HTML error page in place of the theme index and checks that reading it changes nothing
 * visible. Exactly one request is made, no thread throws an uncaught exception, and the "all" and
 * "downloaded" tabs keep the same theme ids in the same order. Uncaught exceptions are collected
 * through the default handler, which is cleared in finally so later tests are unaffected.
 */
package com.lanlera.callscreen.themes.themes;

import static com.lanlera.callscreen.themes.TestUtil.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.lanlera.callscreen.themes.ideatheme.IdeaThemeItem;
import com.lanlera.callscreen.themes.ideatheme.db.IdeaThemeRepository;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

import okhttp3.mockwebserver.MockWebServer;
import prefs.DownloadStateStore;

@RunWith(RobolectricTestRunner.class)
public class MalformedThemeIndexTest {

    @Test
    public void malformedIndexLeavesTheTabsAsTheyWere() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        List<Throwable> crashes = new ArrayList<>();
        // Collects exceptions thrown on any thread, including background loaders, so a crash fails
        // the assertion below instead of passing unseen.
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> crashes.add(e));
        try (MockWebServer server = ThemeContent.serve(app, "<html>Service Unavailable</html>")) {
            IdeaThemesRepository repository = IdeaThemesRepository.getInstance(app);
            AtomicReference<LinkedHashMap<String, IdeaThemeItem[]>> tabs = new AtomicReference<>();
            // observeForever needs no lifecycle owner; the reference always holds the latest
            // posted map.
            repository.getTabsLiveData().observeForever(tabs::set);
            waitFor("the tabs", () -> tabs.get() != null);
            LinkedHashMap<String, IdeaThemeItem[]> before = tabs.get();

            repository.loadIndex();
            // The index is marked imported even though its content is not JSON, which shows the
            // read has finished.
            waitFor("the index read", () -> DownloadStateStore.getInstance(app).isImported("themes_index.json"));
            // the database writes queued before this one are done
            CountDownLatch written = new CountDownLatch(1);
            IdeaThemeRepository.executor.execute(written::countDown);
            // Fails if the executor has not reached this task within 10 s. Idling the main looper
            // then delivers any LiveData value posted by those writes.
            assertTrue(written.await(10, TimeUnit.SECONDS));
            shadowOf(Looper.getMainLooper()).idle();

            // A single request: the bad index is not fetched again.
            assertEquals(1, server.getRequestCount());
            assertTrue("crashed: " + crashes, crashes.isEmpty());
            // Ids are compared, not items, since the tabs may hold rebuilt objects with the same
            // content.
            assertArrayEquals(ids(before.get("all")), ids(tabs.get().get("all")));
            assertArrayEquals(ids(before.get("downloaded")), ids(tabs.get().get("downloaded")));
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(null);
        }
    }

    private static String[] ids(IdeaThemeItem[] items) {
        // Throws NullPointerException if a tab is missing from the map.
        String[] ids = new String[items.length];
        for (int i = 0; i < items.length; i++) {
            ids[i] = items[i].id;
        }
        return ids;
    }
}
