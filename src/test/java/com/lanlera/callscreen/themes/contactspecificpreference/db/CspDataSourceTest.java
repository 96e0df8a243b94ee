/*
 * Checks that theme preferences saved per contact through CspDataSource can be read back per
 * contact through the database DAO, and that a second save for the same contact leaves only the
 * newer theme. Each save waits for its LiveData to report TRUE before the next one starts, so the
 * three saves land in a fixed order. The reads run on a separate thread that the test joins before
 * it asserts anything.
 */
package com.lanlera.callscreen.themes.contactspecificpreference.db;

import static com.lanlera.callscreen.themes.TestUtil.waitFor;
import static org.junit.Assert.assertEquals;

import android.content.Context;

import androidx.lifecycle.LiveData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CspDataSourceTest {

    @Test
    public void savedThemeIsFoundForItsContactAndReplacesTheOldOne() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        CspDataSource dataSource = CspDataSource.getInstance(context);
        ContactSpecificPrefDao dao = CspDatabase.getInstance(context).contactSpecificPrefDao();

        save(dataSource, new ContactSpecificPref(7, "neon"));
        save(dataSource, new ContactSpecificPref(7, "rain"));
        save(dataSource, new ContactSpecificPref(8, "fire"));

        List<List<ContactSpecificPref>> found = new ArrayList<>();
        // The DAO queries run on their own thread, not the test thread, and join() makes sure both
        // results are in the list before the assertions read it.
        Thread query = new Thread(() -> {
            found.add(dao.getByContactId(7));
            found.add(dao.getByContactId(8));
        });
        query.start();
        query.join();
        // Contact 7 was saved twice, "neon" and then "rain", yet exactly one row comes back and it
        // holds the later theme.
        assertEquals(1, found.get(0).size());
        assertEquals("rain", found.get(0).get(0).themeId);
        assertEquals("fire", found.get(1).get(0).themeId);
    }

    /**
     * Starts an asynchronous save of a one-element list and keeps waiting while the returned
     * LiveData holds null or FALSE, so the caller goes on only after this save has reported
     * success.
     */
    private static void save(CspDataSource dataSource, ContactSpecificPref pref) throws InterruptedException {
        LiveData<Boolean> saved = dataSource.saveAsync(Collections.singletonList(pref));
        waitFor("the save", () -> Boolean.TRUE.equals(saved.getValue()));
    }
}
