package com.lanlera.callscreen.themes.themes;

import static org.robolectric.Shadows.shadowOf;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import java.io.ByteArrayOutputStream;
import java.util.HashMap;
import java.util.Map;

/**
 * The phone's media store: each insert gives a new entry whose content, written through
 * ContentResolver.openOutputStream, is kept in memory and read with content(uri). Register it with
 * Robolectric.setupContentProvider(FakeMediaStore.class, MediaStore.AUTHORITY).
 */
public class FakeMediaStore extends ContentProvider {
    private static final Map<Uri, ByteArrayOutputStream> contents = new HashMap<>();
    private long lastId;

    public static byte[] content(Uri uri) {
        return contents.get(uri).toByteArray();
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        Uri entry = ContentUris.withAppendedId(uri, ++lastId);
        ByteArrayOutputStream content = new ByteArrayOutputStream();
        contents.put(entry, content);
        shadowOf(getContext().getContentResolver()).registerOutputStream(entry, content);
        return entry;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] args) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] args) {
        return 0;
    }
}
