/*
 * Robolectric test that follows a theme chosen for one contact from the contact-themes tab,
 * through the theme picker and the preview, to the stored choice. It then checks both that
 * contact's card and the lookup an incoming call would use. FakeAddressBook supplies three
 * contacts, and a MockWebServer serves a one-theme index and answers every other path with a small
 * red PNG, so the image a card loads can be checked by its colour. Each started intent is taken
 * from the shadow application and built by hand, with the home activity paused and stopped
 * meanwhile; NATIVE graphics mode lets bitmaps be decoded and their pixels read.
 */
package com.lanlera.callscreen.themes.contactspecificpreference;

import static com.lanlera.callscreen.themes.TestUtil.waitFor;
import static com.lanlera.callscreen.themes.TestUtil.writeRemoteConfig;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.provider.ContactsContract;
import android.provider.Settings;
import android.util.Pair;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.card.MaterialCardView;
import com.lanlera.callscreen.themes.R;
import com.lanlera.callscreen.themes.ScreenTexts;
import com.lanlera.callscreen.themes.contacts.FakeAddressBook;
import com.lanlera.callscreen.themes.contactspecificpreference.db.CspDataSource;
import com.lanlera.callscreen.themes.ideatheme.IdeaThemeItem;
import com.lanlera.callscreen.themes.main.MainActivity;
import com.lanlera.callscreen.themes.main.StartApp;
import com.lanlera.callscreen.themes.themes.IdeaThemesRepository;
import com.lanlera.callscreen.themes.themes.ideathemes.IdeaThemeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.time.Duration;
import java.util.concurrent.atomic.AtomicReference;

import javax.imageio.ImageIO;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import okio.Buffer;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ContactThemesTabTest {

    @Test
    public void themeChosenForAContactIsStoredShownOnItsCardAndFoundForItsNumber() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        StartApp.grantSetup(app);
        Robolectric.setupContentProvider(FakeAddressBook.class, ContactsContract.AUTHORITY);
        // The system ringtone setting is filled in before any screen opens; the picker's first
        // entry, checked later, is the default system ringtone.
        Settings.System.putString(app.getContentResolver(), Settings.System.RINGTONE, "content://media/internal/audio/media/1");
        // one theme, its video file a red picture (what the contact's card shows of it)
        byte[] red = redPicture();
        try (MockWebServer server = new MockWebServer()) {
            server.setDispatcher(new Dispatcher() {
                @Override
                public MockResponse dispatch(RecordedRequest request) {
                    // Only the index path gets JSON: neon, with "p" set to "0".
                    if (request.getPath().equals("/index/themes_index.json")) {
                        return new MockResponse().setBody("{\"themes\": [{\"id\": \"neon\", \"p\": \"0\", \"m\": \"0\"}]}");
                    }
                    // Every other request, for a theme's file or its thumbnail alike, gets the
                    // same red PNG bytes.
                    return new MockResponse().setBody(new Buffer().write(red));
                }
            });
            server.start();
            // Nested, escaped JSON as in the billing test; the parts add up to
            // /index/themes_index.json on this server.
            writeRemoteConfig(app, "{\"idea_themes_201\": \"{\\\"baseUrl\\\": \\\"" + server.url("/")
                    + "\\\", \\\"index_dir\\\": \\\"index/\\\", \\\"index_filename\\\": \\\"themes_index.json\\\","
                    + " \\\"themes_dir\\\": \\\"themes/\\\", \\\"thumbnails_dir\\\": \\\"thumbnails/\\\"}\"}");

            try (ActivityController<MainActivity> home = Robolectric.buildActivity(MainActivity.class).setup()) {
                // the home screen sets up its tabs after a short delay
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
                home.get().findViewById(R.id.contact_themes_fragment).performClick();
                shadowOf(Looper.getMainLooper()).idle();
                RecyclerView grid = home.get().findViewById(R.id.recyclerSpecificContacts);
                // Waits until Grace Hopper's card is among the grid's visible texts.
                waitFor("the contacts' cards", () -> ScreenTexts.of(grid).contains("Grace Hopper"));

                // card finds the grid child whose texts contain the name.
                card(grid, "Grace Hopper").findViewById(R.id.btnChangeTheme).performClick();
                // The home activity is paused and stopped while the picker and preview run; the
                // later restart().resume() takes it through the return to the tab.
                home.pause().stop();
                // The picker's intent is recorded on the application, not launched.
                Intent pick = shadowOf(app).getNextStartedActivity();
                assertEquals(IdeaThemePickerActivity.class.getName(), pick.getComponent().getClassName());
                try (ActivityController<IdeaThemePickerActivity> picker = Robolectric.buildActivity(IdeaThemePickerActivity.class, pick).setup()) {
                    // the custom themes' cover, then neon
                    RecyclerView themes = picker.get().findViewById(R.id.theme_recycler_view);
                    // Two children: the custom themes' cover first, then neon, so child 1 is neon.
                    waitFor("the themes", () -> themes.getChildCount() == 2);
                    themes.getChildAt(1).performClick();
                    shadowOf(Looper.getMainLooper()).idle();
                }
                // neon's preview: set it for the contact, keeping the phone's ringtone
                Intent preview = shadowOf(app).getNextStartedActivity();
                assertEquals(IdeaThemeActivity.class.getName(), preview.getComponent().getClassName());
                try (ActivityController<IdeaThemeActivity> theme = Robolectric.buildActivity(IdeaThemeActivity.class, preview).setup()) {
                    View apply = theme.get().findViewById(R.id.btnSetCallerShowCsp);
                    // The per-contact button becomes visible only after the preview has loaded.
                    waitFor("the per-contact button", () -> apply.getVisibility() == View.VISIBLE);
                    apply.performClick();
                    // Until the ringtone picker is up, the latest dialog may be null or some other
                    // dialog, so both checks are needed.
                    waitFor("the ringtone picker", () -> ShadowDialog.getLatestDialog() != null
                            && ShadowDialog.getLatestDialog().findViewById(R.id.recyclerViewRingtones) != null);
                    RecyclerView ringtones = ShadowDialog.getLatestDialog().findViewById(R.id.recyclerViewRingtones);
                    // The first row is the phone's default ringtone; choosing it keeps the system
                    // setting rather than a ringtone of its own.
                    assertEquals(app.getString(R.string.default_system_ringtone), ScreenTexts.of(ringtones.getChildAt(0)).get(0));
                    ringtones.getChildAt(0).performClick();
                    shadowOf(Looper.getMainLooper()).idle();
                    ShadowDialog.getLatestDialog().findViewById(R.id.btnSelect).performClick();
                    // The save is confirmed only by the toast text, which waitFor rechecks on each
                    // poll while the work runs off the main thread.
                    waitFor("the theme set", () -> app.getString(R.string.set_success).equals(ShadowToast.getTextOfLatestToast()));
                }

                // back on the tab: her card comes first, blinks and shows neon; the others keep
                // the default theme
                home.restart().resume();
                // The contact with a chosen theme is sorted first in the grid.
                MaterialCardView grace = (MaterialCardView) grid.getChildAt(0);
                // The blink counts as seen once a poll finds the card's background at
                // csp_blink_color.
                waitFor("her card blinking", () -> ScreenTexts.of(grace).contains("Grace Hopper")
                        && grace.getCardBackgroundColor().getDefaultColor() == app.getColor(R.color.csp_blink_color));
                ImageView thumbnail = grace.findViewById(R.id.imgThemeThumbnail);
                // The thumbnail holds a BitmapDrawable only after the served image has loaded.
                waitFor("neon on her card", () -> thumbnail.getDrawable() instanceof BitmapDrawable);
                Bitmap shown = ((BitmapDrawable) thumbnail.getDrawable()).getBitmap();
                // A pure red centre pixel shows that the card holds the picture served for neon
                // and not some other drawable.
                assertEquals(Color.RED, shown.getPixel(shown.getWidth() / 2, shown.getHeight() / 2));
                // Ada has no theme of her own, so her card's thumbnail has no drawable.
                assertNull(((ImageView) card(grid, "Ada Lovelace").findViewById(R.id.imgThemeThumbnail)).getDrawable());
            }

            // what an incoming call from her gets, and from Ada
            assertEquals("neon", lookup(app, "+1 555 0103").first.id);
            // A number with no chosen theme gets the repository's active theme.
            assertEquals(IdeaThemesRepository.getInstance(app).getActiveTheme().id, lookup(app, "+1 555 0101").first.id);
        }
    }

    private static Pair<IdeaThemeItem, Boolean> lookup(Application app, String number) throws InterruptedException {
        AtomicReference<Pair<IdeaThemeItem, Boolean>> found = new AtomicReference<>();
        // The result arrives through a callback; the AtomicReference carries it to this thread,
        // and waitFor polls until it is set.
        CspDataSource.getInstance(app).lookupThemeAsync(number, found::set);
        waitFor("the lookup", () -> found.get() != null);
        return found.get();
    }

    private static View card(RecyclerView grid, String name) {
        for (int i = 0; i < grid.getChildCount(); i++) {
            if (ScreenTexts.of(grid.getChildAt(i)).contains(name)) {
                return grid.getChildAt(i);
            }
        }
        // The message lists the texts found, showing which names were on screen.
        throw new AssertionError(name + " not in " + ScreenTexts.of(grid));
    }

    private static byte[] redPicture() throws IOException {
        BufferedImage image = new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < 8; x++) {
            for (int y = 0; y < 8; y++) {
                // 0xFF0000 is pure red; once decoded with full alpha it equals Color.RED.
                image.setRGB(x, y, 0xFF0000);
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // PNG is lossless, so every pixel stays exactly red.
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }
}
