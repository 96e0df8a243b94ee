/*
 * Checks how IdeaRingtoneRepository turns the server's ringtone index into categories. The remote
 * config points it at a MockWebServer holding one index, loadRingtones fetches it, and the test
 * observes getCategorizedRingtones until category "0" holds two entries. The result has as many
 * categories as categoryKeys, keeps index order within a category, gives an empty array to a
 * category with no entries, and marks every second index entry as premium.
 */
package com.lanlera.callscreen.themes.ringtones;

import static com.lanlera.callscreen.themes.TestUtil.waitFor;
import static com.lanlera.callscreen.themes.TestUtil.writeRemoteConfig;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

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
public class RingtoneIndexTest {

    @Test
    public void indexIsParsedIntoCategories() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        try (MockWebServer server = new MockWebServer()) {
            server.enqueue(new MockResponse().setBody("{\"ringtones\": [{\"c\": \"0\", \"t\": \"Sunrise\", \"d\": 20},"
                    + " {\"c\": \"u\", \"t\": \"Wood\", \"d\": 31}, {\"c\": \"0\", \"t\": \"Skyline\", \"d\": 12},"
                    + " {\"c\": \"zz\", \"t\": \"Nowhere\", \"d\": 5}]}"));
            server.start();
            writeRemoteConfig(context, "{\"ringtone_201\": \"{\\\"baseUrl\\\": \\\"" + server.url("/")
                    + "\\\", \\\"index_filename\\\": \\\"ringtones_index.json\\\", \\\"ringtone_dir\\\": \\\"ringtones/\\\","
                    + " \\\"max_cate_count\\\": -1, \\\"p_interval\\\": 2}\"}");

            IdeaRingtoneRepository repository = IdeaRingtoneRepository.getInstance(context);
            AtomicReference<LinkedHashMap<String, Ringtone[]>> categories = new AtomicReference<>();
            repository.getCategorizedRingtones().observeForever(categories::set);
            repository.loadRingtones();
            // Category "0" gets two entries, so waiting for both means the whole index has been
            // parsed.
            waitFor("the categories", () -> categories.get() != null && categories.get().get("0").length == 2);

            LinkedHashMap<String, Ringtone[]> result = categories.get();
            assertEquals(IdeaRingtoneRepository.categoryKeys.length, result.size());
            assertEquals("Sunrise", result.get("0")[0].title);
            assertEquals("Skyline", result.get("0")[1].title);
            assertEquals(20, result.get("0")[0].duration);
            assertEquals("Wood", result.get("u")[0].title);
            // No index entry has category "g", yet the key is present with an empty array.
            assertEquals(0, result.get("g").length);
            // every second ringtone of the index is premium
            assertFalse(result.get("0")[0].premium);
            assertTrue(result.get("u")[0].premium);
            // The index is fetched at the configured baseUrl followed by index_filename.
            assertEquals("/ringtones_index.json", server.takeRequest().getPath());
        }
    }
}
