/*
 * Holds the device's media albums, the selected album index and the list of chosen items as a
 * chain of LiveData in which each stage is recomputed from the one before. albums feeds
 * onAlbumsLoaded, which sets albumSelection; that feeds refreshItems, which sets items; and that
 * feeds updateStatefulItems, which sets statefulItems. A single shared instance keeps this state
 * for every screen using the picker. Loading starts when a lifecycle that the caller registers
 * lifecycleObserver on resumes. The MediaStore query runs on a background thread and its result is
 * posted back. Because the stages are MediatorLiveData, a stage recomputes only while it, or a
 * stage downstream of it, has an active observer.
 */
package com.lanlera.callscreen.themes.mediapicker;

import android.content.Context;
import android.util.Pair;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.DefaultLifecycleObserver;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MediatorLiveData;
import androidx.lifecycle.MutableLiveData;

import com.lanlera.callscreen.themes.R;
import com.dralevo.log.NbbLog;
import com.dralevo.util.MediaStoreUtils;
import com.dralevo.util.MediaStoreUtils.NbbMediaAlbum;
import com.dralevo.util.MediaStoreUtils.PhotoVideoItem;

import java.io.File;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;

import config.AppInfo;
import app.permission.PermissionUtils;
import toast.ToastUtil;

public class NbbMediaPickerManager {
    /**
     * Created on the first getInstance call and reused by every later call.
     */
    private static NbbMediaPickerManager instance;
    public final LifecycleObserver lifecycleObserver = new DefaultLifecycleObserver() {
        @Override
        public void onDestroy(LifecycleOwner owner) {
            // Each setValue here also runs the downstream handler while the chain is observed, and
            // that handler writes an empty value. The following line then overwrites that stage
            // with null, so all four stages end at null.
            albums.setValue(null);
            albumSelection.setValue(null);
            items.setValue(null);
            statefulItems.setValue(null);
        }

        @Override
        public void onCreate(LifecycleOwner owner) {
            NbbLog.i("LifecycleOwner: " + owner.toString());
        }

        @Override
        public void onResume(LifecycleOwner owner) {
            // Runs on every resume, so media added or deleted while the screen was away is picked
            // up.
            loadIfPermitted();
        }
    };
    /**
     * The application context is kept, so the long-lived instance does not hold on to an Activity.
     */
    private final Context appContext;
    private final MutableLiveData<LinkedHashMap<String, NbbMediaAlbum>> albums = new MutableLiveData<>();
    private final MediatorLiveData<Pair<NbbMediaAlbum[], Integer>> albumSelection = new MediatorLiveData<>();
    private final MediatorLiveData<PhotoVideoItem[]> items = new MediatorLiveData<>();
    private final MediatorLiveData<StatefulPhotoVideoItem[]> statefulItems = new MediatorLiveData<>();
    /**
     * Set on the main thread before the worker starts and cleared by the worker after it posts its
     * result, so a resume during a load does not start a second query.
     */
    private volatile boolean loading = false;

    private NbbMediaPickerManager(@NonNull Context context) {
        appContext = context.getApplicationContext();
        // Wires the chain once. No stage can be driven from the outside except albumSelection
        // through selectAlbum and items through the item edit methods.
        albumSelection.addSource(albums, this::onAlbumsLoaded);
        items.addSource(albumSelection, this::refreshItems);
        statefulItems.addSource(items, this::updateStatefulItems);
    }

    /**
     * Revalidates chosen items against the album stored under the fixed key "374921". An item is
     * kept as it is if its id is there; otherwise it is replaced by the album entry whose path
     * matches case-insensitively; otherwise it is kept only while its file is readable, with its
     * date and duration refreshed. A null input, map or album returns an empty list, which drops
     * every chosen item.
     */
    private List<PhotoVideoItem> resolveItems(@Nullable PhotoVideoItem[] items) {
        if (items == null) return new LinkedList<>();
        LinkedHashMap<String, NbbMediaAlbum> map = albums.getValue();
        if (map == null) return new LinkedList<>();
        NbbMediaAlbum album = map.get("374921");
        if (album == null) return new LinkedList<>();

        LinkedList<PhotoVideoItem> newList = new LinkedList<>();
        for (PhotoVideoItem aItem : items) {
            if (!album.photoVideoItems.containsKey(aItem.id)) {
                // The id is not in the album, look for an entry with the same file path.
                boolean found = false;
                for (PhotoVideoItem photoVideoItem : album.photoVideoItems.values()) {
                    if (photoVideoItem.filePath.equalsIgnoreCase(aItem.filePath)) {
                        newList.add(photoVideoItem);
                        found = true;
                        break;
                    }
                }
                if (!found) {
                    // No entry matches, validate the media file itself.
                    File mediaFile = new File(aItem.filePath);
                    if (mediaFile.canRead()) {
                        long dateModified = mediaFile.lastModified();
                        long duration = -1;
                        // Photos and empty files keep a duration of -1. A non-empty video whose
                        // duration cannot be read is dropped from the list.
                        if (mediaFile.length() > 0 && !aItem.isPhoto) {
                            // Read the duration from the file
                            duration = MediaStoreUtils.getDurationInMilliSecs(mediaFile);
                            if (duration == -1) {
                                // Could not read the duration, skip this item.
                                continue;
                            }
                        }
                        // Updates the caller's item in place before keeping it.
                        aItem.duration = duration;
                        aItem.dateModified = dateModified;
                        newList.add(aItem);
                    } else {
                        // This item might be deleted in a recent period
                        NbbLog.i("This item might be deleted in a recent period");
                    }
                }
            } else {
                // The album already holds an entry with this id
                newList.add(aItem);
            }
        }

        return newList;
    }

    @NonNull
    public static NbbMediaPickerManager getInstance(@NonNull Context context) {
        if (instance == null) {
            instance = new NbbMediaPickerManager(context);
        }
        return instance;
    }

    /**
     * Wraps every item of the album, in the album's own order, with its count from the map, or 0
     * when absent. The grid therefore shows the whole album, and the count only marks which
     * entries are chosen.
     */
    private StatefulPhotoVideoItem[] toStatefulItems(@NonNull NbbMediaAlbum album, @NonNull HashMap<Long, Integer> selectionCountMap) {
        PhotoVideoItem[] data = album.photoVideoItems.values().toArray(new PhotoVideoItem[0]);
        LinkedList<StatefulPhotoVideoItem> items = new LinkedList<>();
        for (PhotoVideoItem item : data) {
            Integer count = selectionCountMap.get(item.id);
            if (count != null) {
                items.add(new StatefulPhotoVideoItem(item, count));
            } else {
                items.add(new StatefulPhotoVideoItem(item, 0));
            }
        }
        return items.toArray(new StatefulPhotoVideoItem[0]);
    }

    private void loadAlbums() {
        LinkedHashMap<String, NbbMediaAlbum> nameNbbMediaAlbumHashMap = MediaStoreUtils.queryPhotoVideoItemsFromMediaStore(appContext,
                3,
                3000);
        // postValue because this runs on the worker thread; the value reaches observers on the
        // main thread.
        albums.postValue(nameNbbMediaAlbumHashMap);
        // Cleared only after posting, so a resume in between still sees the load as running.
        loading = false;
    }

    private void onAlbumsLoaded(LinkedHashMap<String, NbbMediaAlbum> nameNbbMediaAlbumHashMap) {
        if (nameNbbMediaAlbumHashMap == null) {
            // Something is wrong, just log it
            NbbLog.i("nameNbbMediaAlbumHashMap is null");
            // A missing map becomes an empty selection rather than null, so downstream stages
            // still run and produce an empty grid.
            albumSelection.setValue(new Pair<>(new NbbMediaAlbum[0], 0));
            return;
        }

        NbbMediaAlbum[] albumArray = nameNbbMediaAlbumHashMap.values().toArray(new NbbMediaAlbum[0]);
        if (albumArray.length == 0) {
            albumSelection.setValue(new Pair<>(new NbbMediaAlbum[0], 0));
            return;
        }

        // The old index is kept across reloads so the same position stays selected, and it is
        // clamped when the album count shrinks: old index 4 with 3 albums becomes 2.
        int selectionIndex = 0;
        Pair<NbbMediaAlbum[], Integer> oldSelection = albumSelection.getValue();
        if (oldSelection != null && oldSelection.first.length != 0) {
            selectionIndex = oldSelection.second;
            if (selectionIndex >= albumArray.length) {
                selectionIndex = albumArray.length - 1;
            }
        }
        Pair<NbbMediaAlbum[], Integer> selection = new Pair<>(albumArray, selectionIndex);
        albumSelection.setValue(selection);
    }

    private void refreshItems(Pair<NbbMediaAlbum[], Integer> selection) {
        if (selection == null) {
            items.setValue(new StatefulPhotoVideoItem[0]);
            return;
        }
        PhotoVideoItem[] oldItems = items.getValue();
        // items stays null until the first selection arrives, and addItem, clearItems and
        // removeItem do nothing while it is null. This first pass stores an empty array that
        // enables them.
        if (oldItems == null) {
            items.setValue(new StatefulPhotoVideoItem[0]);
            return;
        }
        // Later selections re-resolve the chosen list, so deleted media drops out and media whose
        // id changed is swapped for the album's entry.
        List<PhotoVideoItem> newList = resolveItems(oldItems);
        items.setValue(newList.toArray(new PhotoVideoItem[0]));
    }

    private void updateStatefulItems(@Nullable PhotoVideoItem[] items) {
        if (items == null) {
            statefulItems.setValue(new StatefulPhotoVideoItem[0]);
            return;
        }

        HashMap<String, NbbMediaAlbum> nameNbbMediaAlbumHashMap = albums.getValue();
        if (nameNbbMediaAlbumHashMap == null) {
            statefulItems.setValue(new StatefulPhotoVideoItem[0]);
            return;
        }

        Pair<NbbMediaAlbum[], Integer> selection = albumSelection.getValue();
        if (selection == null) {
            statefulItems.setValue(new StatefulPhotoVideoItem[0]);
            return;
        }
        NbbMediaAlbum[] albumArray = selection.first;
        int selectedIdx = selection.second;
        if (albumArray.length == 0) {
            statefulItems.setValue(new StatefulPhotoVideoItem[0]);
            return;
        }
        // The album is looked up by name in the current map rather than taken from the array, so a
        // selection naming an album the map no longer has gives an empty grid.
        String name = (selection.first)[selectedIdx].name;
        NbbMediaAlbum album = nameNbbMediaAlbumHashMap.get(name);
        if (album == null) {
            statefulItems.setValue(new StatefulPhotoVideoItem[0]);
            return;
        }

        // Chosen ids [7, 7, 9] give {7: 2, 9: 1}, so item 7 shows a count of 2 and item 9 shows
        // the overlay alone.
        HashMap<Long, Integer> selectionCountMap = new HashMap<>();
        for (PhotoVideoItem item : items) {
            Integer count = selectionCountMap.get(item.id);
            if (count != null) {
                selectionCountMap.put(item.id, ++count);
            } else {
                selectionCountMap.put(item.id, 1);
            }
        }
        StatefulPhotoVideoItem[] statefulPhotoVideoItems = toStatefulItems(album, selectionCountMap);

        statefulItems.setValue(statefulPhotoVideoItems);
    }

    private void loadIfPermitted() {
        if (!PermissionUtils.hasAllPermissions(appContext, AppInfo.PERMISSIONS)) {
            // Posting null clears the album list, which onAlbumsLoaded turns into an empty
            // selection.
            albums.postValue(null);
            ToastUtil.makeText(appContext, R.string.please_grant_permission, Toast.LENGTH_SHORT).show();
        } else {
            // A resume while a query is running is skipped rather than queued.
            if (!loading) {
                loading = true;
                Runnable runnable = this::loadAlbums;
                new Thread(runnable).start();
            }
        }
    }

    /**
     * Appends without checking for duplicates. Choosing the same item twice is how a count above 1
     * arises in updateStatefulItems.
     */
    public void addItem(PhotoVideoItem item) {
        PhotoVideoItem[] items_ = items.getValue();
        if (items_ == null) return;
        LinkedList<PhotoVideoItem> newList = new LinkedList<>(Arrays.asList(items_));
        newList.add(item);
        items.setValue(newList.toArray(new PhotoVideoItem[0]));
    }

    public void selectAlbum(int idx) {
        Pair<NbbMediaAlbum[], Integer> selection = albumSelection.getValue();
        if (selection == null) return;
        NbbMediaAlbum[] albums_ = selection.first;
        // An index past the end of the album array is ignored, leaving the selection as it was.
        if (idx >= albums_.length) return;
        albumSelection.setValue(new Pair<>(albums_, idx));
    }

    public void clearItems() {
        PhotoVideoItem[] items_ = items.getValue();
        if (items_ == null) return;
        LinkedList<PhotoVideoItem> newList = new LinkedList<>(Arrays.asList(items_));
        // Stores a new empty array rather than null, so items stays non-null and later addItem
        // calls still work.
        newList.clear();
        items.setValue(newList.toArray(new PhotoVideoItem[0]));
    }

    /**
     * idx is a position in the chosen list, not in the album, so removing one copy of a
     * twice-chosen item lowers its count from 2 to 1.
     */
    public void removeItem(int idx) {
        PhotoVideoItem[] items_ = items.getValue();
        if (items_ == null) return;
        if (idx >= items_.length) return;
        LinkedList<PhotoVideoItem> newList = new LinkedList<>(Arrays.asList(items_));
        newList.remove(idx);
        items.setValue(newList.toArray(new PhotoVideoItem[0]));
    }

    /**
     * The getters return the LiveData type, so callers observe values but cannot set them through
     * these references.
     */
    public LiveData<Pair<NbbMediaAlbum[], Integer>> getAlbumSelection() {
        return albumSelection;
    }

    public LiveData<PhotoVideoItem[]> getItems() {
        return items;
    }

    public LiveData<StatefulPhotoVideoItem[]> getStatefulItems() {
        return statefulItems;
    }
}
