/*
 * Robolectric tests of the ringtone store screens, run against the mock content server that
 * RingtoneServer starts. One server serves the whole class, and before each test the remote config
 * is rewritten to point the app at it. Each test builds an activity, then polls with waitFor until
 * a RecyclerView shows the expected titles, because the index and files arrive off the main
 * thread. It then clicks through categories, search or play and checks what follows. The helpers
 * read titles from the rows that are laid out, find the top bar's category title, and drain the
 * server's recorded requests to get the last path.
 */
package com.lanlera.callscreen.themes.ringtones;

import static com.lanlera.callscreen.themes.TestUtil.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lanlera.callscreen.themes.R;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAudioTrack;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

@RunWith(RobolectricTestRunner.class)
public class RingtoneStoreTest {
    /**
     * One server for the class: the app's singletons keep the address they first read.
     */
    private static MockWebServer server;

    @BeforeClass
    public static void startServer() throws IOException {
        // Started once for the class; the per-test config below only repeats the same address.
        server = RingtoneServer.start();
    }

    @AfterClass
    public static void stopServer() throws IOException {
        server.shutdown();
    }

    @Before
    public void pointAppAtServer() throws IOException {
        // Runs before every test, so each activity reads a config holding this server's base URL,
        // index name, file directory and p_interval 2.
        RingtoneServer.pointAt(RuntimeEnvironment.getApplication(), server);
    }

    @Test
    public void categoriesShowAndEachListsItsServedRingtones() throws Exception {
        try (ActivityController<RingtoneCategoriesActivity> controller =
                     Robolectric.buildActivity(RingtoneCategoriesActivity.class).setup()) {
            RingtoneCategoriesActivity activity = controller.get();
            RecyclerView list = activity.findViewById(R.id.recyclerRingtones);
            // Titles come back in index order, so Sunrise is row 0 and Skyline row 1; the equals
            // check fails on any extra or missing row.
            waitFor("the trending ringtones", () -> titles(list).equals(Arrays.asList("Sunrise", "Skyline")));
            assertEquals("Trending", text(topBarCategoryName(activity)));
            // Skyline is premium and nobody has paid: locked
            assertNull(((ImageView) list.getChildAt(0).findViewById(R.id.imgLockedStatus)).getDrawable());
            // Child indexes follow layout order here, so index 0 is Sunrise and index 1 is
            // Skyline, as awaited above.
            assertNotNull(((ImageView) list.getChildAt(1).findViewById(R.id.imgLockedStatus)).getDrawable());

            RecyclerView categories = activity.findViewById(R.id.recycler_view_categories);
            // Adapter position 2 must already be laid out, otherwise
            // findViewHolderForAdapterPosition returns null and this line throws; the label check
            // below confirms it is Marimba.
            View marimba = categories.findViewHolderForAdapterPosition(2).itemView;
            assertEquals("Marimba", text(marimba.findViewById(R.id.txtCategoryName)));
            marimba.performClick();
            // The click reloads the same list view, so the old Trending titles are replaced and
            // not appended.
            waitFor("the marimba ringtones", () -> titles(list).equals(Arrays.asList("Wood", "Bamboo")));

            // the category's "more" opens its own list
            topBarCategoryName(activity).performClick();
            // Robolectric only records the intent, so the test builds the category activity from
            // it itself below.
            Intent more = shadowOf(activity).getNextStartedActivity();
            assertEquals(RingtonesFromOneCategoryActivity.class.getName(), more.getComponent().getClassName());
            try (ActivityController<RingtonesFromOneCategoryActivity> one =
                         Robolectric.buildActivity(RingtonesFromOneCategoryActivity.class, more).setup()) {
                // The category reaches the new activity only through the intent, and its title
                // shows it.
                assertEquals("Marimba", text(one.get().findViewById(R.id.txtTitle)));
                RecyclerView oneList = one.get().findViewById(R.id.recyclerViewRingtones);
                waitFor("the category's own list", () -> titles(oneList).equals(Arrays.asList("Wood", "Bamboo")));
            }
        }
    }

    @Test
    public void searchFindsARingtoneByTitle() throws Exception {
        try (ActivityController<SearchRingtoneActivity> controller =
                     Robolectric.buildActivity(SearchRingtoneActivity.class).setup()) {
            SearchRingtoneActivity activity = controller.get();
            RecyclerView list = activity.findViewById(R.id.recyclerViewRingtones);
            // With an empty query, the search lists all four entries of the index.
            waitFor("all ringtones", () -> titles(list).size() == 4);
            ((TextView) activity.findViewById(R.id.items_search_bar)).setText("WOO");
            // Idling the main looper lets the filter posted by the text change run before the rows
            // are read. "WOO" finds Wood, so the match ignores case.
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(Arrays.asList("Wood"), titles(list));

            ((TextView) activity.findViewById(R.id.items_search_bar)).setText("thunder");
            shadowOf(Looper.getMainLooper()).idle();
            // A query that matches no title leaves no rows and shows the empty text.
            assertEquals(0, titles(list).size());
            assertEquals(View.VISIBLE, activity.findViewById(R.id.items_empty_text).getVisibility());
        }
    }

    @Test
    public void playMovesThePlayerToPlayingThatRingtone() throws Exception {
        try (ActivityController<RingtoneCategoriesActivity> controller =
                     Robolectric.buildActivity(RingtoneCategoriesActivity.class).setup()) {
            RingtoneCategoriesActivity activity = controller.get();
            RecyclerView list = activity.findViewById(R.id.recyclerRingtones);
            // Waits for both rows before clicking, so child 0 exists.
            waitFor("the trending ringtones", () -> titles(list).size() == 2);

            AtomicInteger played = new AtomicInteger();
            // Adds the length of every chunk written to an AudioTrack, whatever the track.
            ShadowAudioTrack.addAudioDataListener((track, data, format) -> played.addAndGet(data.length));
            list.getChildAt(0).findViewById(R.id.imgPlayPause).performClick();
            // the served file's samples reach the audio output
            waitFor("Sunrise's sound", () -> played.get() == RingtoneServer.FILE.length - 44);
            // The app asks for an .mp3 path, and the dispatcher answers any /ringtones/ path with
            // the same WAV bytes.
            assertEquals("/ringtones/" + RingtoneServer.SUNRISE + ".mp3", lastRequestPath());
        }
    }

    private static String lastRequestPath() throws InterruptedException {
        String path = null;
        // A timeout of 0 returns null as soon as the queue is empty. The loop keeps the last path
        // and consumes every recorded request.
        for (RecordedRequest request; (request = server.takeRequest(0, TimeUnit.SECONDS)) != null; ) {
            path = request.getPath();
        }
        // Null when nothing was requested since the previous drain.
        return path;
    }

    /**
     * The category title above the list (the category rows hold views of the same id).
     */
    private static View topBarCategoryName(RingtoneCategoriesActivity activity) {
        // The first child of android.R.id.content is the inflated layout root. Only its direct
        // children are searched, so category rows deeper in the tree that share the id are
        // skipped.
        ViewGroup root = (ViewGroup) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        for (int i = 0; i < root.getChildCount(); i++) {
            if (root.getChildAt(i).getId() == R.id.txtCategoryName) {
                return root.getChildAt(i);
            }
        }
        // Null if the root has no direct child with that id.
        return null;
    }

    private static List<String> titles(RecyclerView list) {
        List<String> titles = new ArrayList<>();
        // Only rows attached to the RecyclerView are read, so off-screen adapter items are not
        // counted.
        for (int i = 0; i < list.getChildCount(); i++) {
            titles.add(text(list.getChildAt(i).findViewById(R.id.txtSongTitle)));
        }
        return titles;
    }

    private static String text(View view) {
        // Throws ClassCastException if the view is not a TextView.
        return ((TextView) view).getText().toString();
    }
}
