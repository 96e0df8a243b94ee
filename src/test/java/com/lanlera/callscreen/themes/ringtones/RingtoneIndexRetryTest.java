/*
 * Checks that IdeaRingtoneRepository fetches the ringtone index again after a failed download. The
 * server answers the first request with 503 and the second with a one-ringtone index, and the
 * remote config points the repository at that server. loadRingtones is called once to meet the
 * failure, then again on every poll until the categories observer sees category "0" holding one
 * ringtone.
 */
package com.lanlera.callscreen.themes.ringtones;

import static com.lanlera.callscreen.themes.TestUtil.waitFor;
import static com.lanlera.callscreen.themes.TestUtil.writeRemoteConfig;
import static org.junit.Assert.assertEquals;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.LinkedHashMap;
import java.util.concurrent.atomic.AtomicReference;

import model.Ringtone;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;

@RunWith(RobolectricTestRunner.class)
public class RingtoneIndexRetryTest {

    @Test
    public void indexThatFailedToDownloadIsFetchedOnTheNextLoad() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        try (MockWebServer server = new MockWebServer()) {
            server.enqueue(new MockResponse().setResponseCode(503));
            // In index entries, c is the category key, t the title and d the duration.
            server.enqueue(new MockResponse().setBody("{\"ringtones\": [{\"c\": \"0\", \"t\": \"Sunrise\", \"d\": 20}]}"));
            server.start();
            writeRemoteConfig(context, "{\"ringtone_201\": \"{\\\"baseUrl\\\": \\\"" + server.url("/")
                    + "\\\", \\\"index_filename\\\": \\\"ringtones_index.json\\\", \\\"ringtone_dir\\\": \\\"ringtones/\\\","
                    + " \\\"max_cate_count\\\": -1, \\\"p_interval\\\": 2}\"}");

            IdeaRingtoneRepository repository = IdeaRingtoneRepository.getInstance(context);
            AtomicReference<LinkedHashMap<String, Ringtone[]>> categories = new AtomicReference<>();
            repository.getCategorizedRingtones().observeForever(categories::set);
            repository.loadRingtones();
            // Waiting for the first request before loading again keeps the failure ahead of the
            // retry.
            waitFor("the failed request", () -> server.getRequestCount() == 1);

            // the store loads again each time it comes back on screen
            waitFor("the categories", () -> {
                // The poll keeps calling loadRingtones even after the index has arrived. The final
                // count of two requests shows that those extra calls fetched nothing more.
                repository.loadRingtones();
                return categories.get() != null && categories.get().get("0").length == 1;
            });
            assertEquals("Sunrise", categories.get().get("0")[0].title);
            assertEquals(2, server.getRequestCount());
        }
    }
}
