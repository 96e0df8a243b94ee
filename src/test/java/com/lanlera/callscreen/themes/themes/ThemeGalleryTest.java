/*
 * Drives the app from the home screen into the themes tab against the ThemeContent server, then
 * checks the "all" tab, the thumbnail requests, the premium and music badges, and the activity a
 * card tap starts. The test grants setup and builds MainActivity, then waits for the splash view
 * to go. It then advances the main looper past the delayed index load and polls both the list and
 * the server's recorded requests. allTab, card and takeRequest are small lookups that the polling
 * lambdas call again and again, because views and requests appear asynchronously.
 */
package com.lanlera.callscreen.themes.themes;

import static com.lanlera.callscreen.themes.TestUtil.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.lanlera.callscreen.themes.R;
import com.lanlera.callscreen.themes.main.MainActivity;
import com.lanlera.callscreen.themes.main.StartApp;
import com.lanlera.callscreen.themes.themes.ideathemes.IdeaThemeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

@RunWith(RobolectricTestRunner.class)
public class ThemeGalleryTest {

    @Test
    public void themesTabListsTheServedThemesWithTheirThumbnailsAndOpensOne() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // serve also writes the remote config that points the app at this server, so it must run
        // before MainActivity is built; try-with-resources shuts the server down after the test.
        try (MockWebServer server = ThemeContent.serve(app, ThemeContent.INDEX)) {
            StartApp.grantSetup(app);
            try (ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup()) {
                MainActivity activity = controller.get();
                // Clicking the themes tab only makes sense once internalFlashScreenView is GONE,
                // so the click waits for that.
                waitFor("the home screen", () -> activity.findViewById(R.id.internalFlashScreenView).getVisibility() == View.GONE);
                activity.findViewById(R.id.themes_fragment).performClick();

                // the index is loaded 2 s after the first resume; "all" starts with the custom
                // themes cover
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
                // A count of 4 is the custom themes cover at position 0 plus neon, rain and fire
                // from INDEX. allTab is null-checked because the recycler may not be inflated yet
                // when the poll starts.
                waitFor("the served themes in the all tab", () -> allTab(activity) != null
                        && allTab(activity).getAdapter().getItemCount() == 4);
                Set<String> paths = new HashSet<>();
                // Each poll drains every request queued so far and adds its path to a set that
                // lives across polls. Thumbnails can arrive over several rounds, and repeated
                // requests are harmless. A thumbnail path is thumbnails_dir + id + ".jpg", e.g.
                // "/thumbnails/rain.jpg".
                waitFor("the thumbnails", () -> {
                    RecordedRequest request;
                    while ((request = takeRequest(server)) != null) {
                        paths.add(request.getPath());
                    }
                    return paths.contains("/thumbnails/neon.jpg") && paths.contains("/thumbnails/rain.jpg")
                            && paths.contains("/thumbnails/fire.jpg");
                });

                // Positions 1 and 2 are neon and rain because the cover holds position 0 and the
                // themes follow INDEX order.
                RecyclerView all = allTab(activity);
                // neon is premium with music, rain free without
                assertEquals(View.VISIBLE, card(all, 1).findViewById(R.id.imgIsLocked).getVisibility());
                assertEquals(View.VISIBLE, card(all, 1).findViewById(R.id.imgIsBgm).getVisibility());
                assertEquals(View.GONE, card(all, 2).findViewById(R.id.imgIsLocked).getVisibility());
                assertEquals(View.GONE, card(all, 2).findViewById(R.id.imgIsBgm).getVisibility());

                card(all, 2).performClick();
                // peekNextStartedActivity leaves the recorded intent in place for
                // getNextStartedActivity to take on the next line.
                waitFor("the theme screen", () -> shadowOf(app).peekNextStartedActivity() != null);
                Intent opened = shadowOf(app).getNextStartedActivity();
                assertEquals(IdeaThemeActivity.class.getName(), opened.getComponent().getClassName());
                assertEquals("rain", opened.getStringExtra("id"));
            }
        }
    }

    /**
     * Returns null until the tab's recycler is in the layout, so callers check for null first.
     */
    private static RecyclerView allTab(MainActivity activity) {
        return activity.findViewById(R.id.theme_recycler_view);
    }

    /**
     * findViewHolderForAdapterPosition returns null for a position that isn't laid out, so this is
     * called only after the list has reported its four items.
     */
    private static View card(RecyclerView list, int position) {
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /**
     * A zero timeout makes takeRequest return null at once when nothing is queued, which ends the
     * draining loop. An interrupt also yields null and ends that round early.
     */
    private static RecordedRequest takeRequest(MockWebServer server) {
        try {
            return server.takeRequest(0, TimeUnit.MILLISECONDS);
        } catch (InterruptedException e) {
            return null;
        }
    }
}
