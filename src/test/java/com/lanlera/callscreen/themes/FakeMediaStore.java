/*
 * Keeps one list of rows, filled by add for the photos and videos a test sets up and by insert for
 * the audio the app writes. A row's id is its list position plus 1, and rowOf turns a uri's last
 * segment back into that position. query returns every row, so inserted audio also appears in
 * later queries. insert registers streams for the new uri with Robolectric's content resolver, so
 * the app's writes land in a plain file that file(uri) finds again.
 */
package com.lanlera.callscreen.themes;

import static org.robolectric.Shadows.shadowOf;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.provider.MediaStore.Files.FileColumns;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.ArrayList;
import java.util.List;

import org.robolectric.shadows.ShadowContentResolver;

/**
 * The phone's media store: the photos and videos put in with add answer every query (uri and
 * selection not applied), and audio the app inserts gets a row, a file of its own (in the
 * cache directory, read with file(uri)) and its MIME type. Register it with
 * Robolectric.setupContentProvider(FakeMediaStore.class, MediaStore.AUTHORITY).
 */
public class FakeMediaStore extends ContentProvider {
    public final List<ContentValues> rows = new ArrayList<>();

    @Override
    public boolean onCreate() {
        return true;
    }

    /**
     * A photo (mediaType FileColumns.MEDIA_TYPE_IMAGE) or video of the album bucket.
     */
    public void add(File file, int mediaType, String bucket, long dateModifiedSecs, long durationMs) {
        ContentValues row = new ContentValues();
        // The id is the list size plus 1, so ids run 1, 2, 3 in the order rows are added.
        row.put(FileColumns._ID, rows.size() + 1L);
        row.put(FileColumns.DATA, file.getAbsolutePath());
        row.put(FileColumns.MEDIA_TYPE, mediaType);
        row.put(MediaStore.Video.VideoColumns.BUCKET_DISPLAY_NAME, bucket);
        row.put(FileColumns.DATE_MODIFIED, dateModifiedSecs);
        // Only videos get a duration; other media have null there.
        row.put(MediaStore.Video.VideoColumns.DURATION, mediaType == FileColumns.MEDIA_TYPE_VIDEO ? durationMs : null);
        rows.add(row);
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
        // The cursor has exactly the columns asked for, and a column a row lacks is null.
        MatrixCursor cursor = new MatrixCursor(projection);
        for (ContentValues row : rows) {
            Object[] values = new Object[projection.length];
            for (int i = 0; i < projection.length; i++) {
                values[i] = row.get(projection[i]);
            }
            cursor.addRow(values);
        }
        return cursor;
    }

    @Override
    public synchronized Uri insert(Uri uri, ContentValues values) {
        ContentValues row = new ContentValues(values);
        long id = rows.size() + 1L;
        // The file is named after the id and the display name, e.g. "3_song.mp3"; it exists only
        // once the output stream has been opened.
        File file = new File(getContext().getCacheDir(), id + "_" + values.getAsString(FileColumns.DISPLAY_NAME));
        row.put(FileColumns._ID, id);
        row.put(FileColumns.DATA, file.getAbsolutePath());
        rows.add(row);
        Uri itemUri = ContentUris.withAppendedId(uri, id);
        // the file's streams without a ParcelFileDescriptor, which the test JVM can't close
        ShadowContentResolver resolver = shadowOf(getContext().getContentResolver());
        // The suppliers cannot throw checked exceptions, so open wraps any IOException.
        resolver.registerOutputStreamSupplier(itemUri, () -> open(() -> new FileOutputStream(file)));
        resolver.registerInputStreamSupplier(itemUri, () -> open(() -> new FileInputStream(file)));
        return itemUri;
    }

    /**
     * The file of an inserted row.
     */
    public File file(Uri uri) {
        return new File(rowOf(uri).getAsString(FileColumns.DATA));
    }

    @Override
    public String getType(Uri uri) {
        ContentValues row = rowOf(uri);
        // MIME_TYPE comes only from what the app inserted: rows from add and unknown uris give
        // null.
        return row == null ? null : row.getAsString(MediaStore.MediaColumns.MIME_TYPE);
    }

    @Override
    public int delete(Uri uri, String selection, String[] args) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] args) {
        return 0;
    }

    private interface Opener<T> {
        T open() throws IOException;
    }

    private static <T> T open(Opener<T> opener) {
        try {
            return opener.open();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    private ContentValues rowOf(Uri uri) {
        String last = uri.getLastPathSegment();
        // Only an all-digit last segment counts; anything else becomes 0, which is out of range.
        // Example: ".../audio/media/3" gives rows.get(2).
        long id = last != null && last.matches("\\d+") ? Long.parseLong(last) : 0;
        return id >= 1 && id <= rows.size() ? rows.get((int) id - 1) : null;
    }
}
