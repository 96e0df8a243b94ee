/*
 * Registers four files in a fake media store provider, with both permission sets granted, then
 * drives the real screens. It follows the intent from the custom-themes list into the picker,
 * works the picker through its tabs, album drop-down and done button, and reads the intent it
 * sends to the editor. The test reads each tab's list through the picker fragment's child
 * fragments with pageList and itemCount. itemCount returns -1 until a page and its view exist, so
 * waitFor can poll it while the lists load.
 */
package com.lanlera.callscreen.themes.themes.customthemes;

import static com.lanlera.callscreen.themes.TestUtil.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.provider.MediaStore;
import android.provider.MediaStore.Files.FileColumns;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;
import com.lanlera.callscreen.themes.FakeMediaStore;
import com.lanlera.callscreen.themes.R;
import com.lanlera.callscreen.themes.TestMedia;
import com.dralevo.util.MediaStoreUtils.PhotoVideoItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;

import config.AppInfo;

/**
 * The custom-themes list's "DIY" opens the media picker, which lists the media store's photos
 * and videos by album and type, refuses a video shorter than 1 s, takes two picks and hands them
 * to the theme editor.
 */
@RunWith(RobolectricTestRunner.class)
public class MediaPickerTest {

    @Test
    public void picksFromMediaStoreByAlbumAndTypeGoToEditor() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(AppInfo.PERMISSIONS);
        shadowOf(app).grantPermissions(AppInfo.photoVideoStoragePermissions);
        File dcim = new File(app.getExternalFilesDir(null), "DCIM");
        File photo = TestMedia.photo(new File(dcim, "beach.jpg"));
        File clip = TestMedia.video(new File(dcim, "party.mp4"), 5000);
        File movie = TestMedia.video(new File(app.getExternalFilesDir(null), "Movies/trailer.mp4"), 8000);
        // At 500 ms this clip is under the 1 s limit that the toast assertion further down expects
        // to be refused.
        File blink = TestMedia.video(new File(dcim, "blink.mp4"), 500);
        // Registering under MediaStore.AUTHORITY makes the app's media store queries resolve to
        // this fake provider.
        FakeMediaStore media = Robolectric.setupContentProvider(FakeMediaStore.class, MediaStore.AUTHORITY);
        // The fifth argument is the duration in ms and matches the files made above. The positions
        // the test clicks assume the fourth value orders the list highest first: the Videos tab
        // holds clip (200), movie (100) and blink (50) at children 0, 1 and 2.
        media.add(photo, FileColumns.MEDIA_TYPE_IMAGE, "Camera", 300, 0);
        media.add(clip, FileColumns.MEDIA_TYPE_VIDEO, "Camera", 200, 5000);
        media.add(movie, FileColumns.MEDIA_TYPE_VIDEO, "Movies", 100, 8000);
        media.add(blink, FileColumns.MEDIA_TYPE_VIDEO, "Camera", 50, 500);

        // the list's DIY opens the picker
        CustomThemesActivity list = Robolectric.buildActivity(CustomThemesActivity.class).setup().get();
        list.findViewById(R.id.floatDIY).performClick();
        // Idling runs the work the click posted, so the start request is recorded before it is
        // read.
        shadowOf(Looper.getMainLooper()).idle();
        // Robolectric only records the start, so the test builds the picker itself from this
        // intent, which keeps its extras.
        Intent pickerIntent = shadowOf(list).getNextStartedActivity();
        assertEquals(MediaItemPickEditActivity.class.getName(), pickerIntent.getComponent().getClassName());

        MediaItemPickEditActivity picker = Robolectric.buildActivity(MediaItemPickEditActivity.class, pickerIntent).setup().get();
        Fragment pickerFragment = picker.getSupportFragmentManager().findFragmentById(R.id.fragmentContainer);
        // The Videos tab shows only the three videos, not the photo; the count stays -1 until that
        // page has a view.
        waitFor("the recent album's videos", () -> itemCount(pickerFragment, 0) == 3);
        TextView album = picker.findViewById(R.id.txtAlbumDropDown);
        assertEquals("Recent", album.getText().toString());
        TabLayout tabs = picker.findViewById(R.id.tabLayoutMediaItem);
        assertEquals("Videos", tabs.getTabAt(0).getText().toString());
        assertEquals("Photos", tabs.getTabAt(1).getText().toString());
        assertEquals("All", tabs.getTabAt(2).getText().toString());

        // a video shorter than 1 s is refused
        pageList(pickerFragment, 0).getChildAt(2).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("This video is too short", ShadowToast.getTextOfLatestToast());
        // a video from the video tab, the photo from the photo tab
        pageList(pickerFragment, 0).getChildAt(1).performClick();
        tabs.getTabAt(1).select();
        // Selecting tab 1 creates the Photos page, so this waits for it to hold the single photo.
        waitFor("the photo tab", () -> itemCount(pickerFragment, 1) == 1);
        pageList(pickerFragment, 1).getChildAt(0).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        TextView picked = picker.findViewById(R.id.txtSelectPhotoVideos);
        assertEquals("Picked: 1 videos, 1 photos", picked.getText().toString());

        // the albums: recent, one per folder, Google Photos; the Movies album holds one video
        album.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView albums = picker.findViewById(R.id.dropDownAlbumsRecyclerView);
        // There are four rows: Recent first, then the Camera and Movies folders, then one more
        // entry.
        waitFor("the album list", () -> albums.getChildCount() == 4);
        assertEquals("Camera", ((TextView) albums.getChildAt(1).findViewById(R.id.txtAlbumName)).getText().toString());
        assertEquals("Movies", ((TextView) albums.getChildAt(2).findViewById(R.id.txtAlbumName)).getText().toString());
        albums.getChildAt(2).performClick();
        tabs.getTabAt(0).select();
        // Only trailer.mp4 is under Movies, so the Videos tab drops to one row.
        waitFor("the Movies album", () -> itemCount(pickerFragment, 0) == 1);
        assertEquals("Movies", album.getText().toString());

        // The picks made in Recent must survive the switch to Movies, because two items are
        // expected here.
        picker.findViewById(R.id.floatSelectionDone).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent editor = shadowOf(picker).getNextStartedActivity();
        assertEquals(CustomThemeEditorActivity2.class.getName(), editor.getComponent().getClassName());
        // The items come in pick order: the video picked first, then the photo.
        ArrayList<PhotoVideoItem> items = editor.getParcelableArrayListExtra("selected_items");
        assertEquals(2, items.size());
        assertEquals(movie.getAbsolutePath(), items.get(0).filePath);
        assertEquals(photo.getAbsolutePath(), items.get(1).filePath);
    }

    private static RecyclerView pageList(Fragment pickerFragment, int tab) {
        // Each tab's page is looked up by the tag "f" followed by the tab index.
        Fragment page = pickerFragment.getChildFragmentManager().findFragmentByTag("f" + tab);
        // This is null while the page is not yet created or its view is not yet inflated.
        return page == null || page.getView() == null ? null : page.getView().findViewById(R.id.mediaItemsRecyclerView);
    }

    private static int itemCount(Fragment pickerFragment, int tab) {
        RecyclerView list = pageList(pickerFragment, tab);
        // -1 tells "no list yet" apart from a list with no rows (0).
        return list == null ? -1 : list.getChildCount();
    }
}
