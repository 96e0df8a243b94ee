/*
 * Answers every query with one row, whatever the uri, selection or sort, so phone, contact and
 * lookup queries all find the same contact. Each requested column is filled by name, and writes
 * change nothing.
 */
package com.lanlera.callscreen.themes;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;

/**
 * The phone's contacts provider holding one contact, Ada Lovelace, +1 555 123 4567: phone rows,
 * contact rows and the phone lookup answer with her. Register it with
 * Robolectric.setupContentProvider(FakeContacts.class, ContactsContract.AUTHORITY).
 */
public class FakeContacts extends ContentProvider {
    public static final long CONTACT_ID = 7;
    public static final String NAME = "Ada Lovelace";
    public static final String NUMBER = "+1 555 123 4567";

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
        // A null projection gets the four phone columns listed here.
        String[] columns = projection != null ? projection
                : new String[]{Phone._ID, Phone.CONTACT_ID, Phone.DISPLAY_NAME, Phone.NUMBER};
        MatrixCursor cursor = new MatrixCursor(columns);
        Object[] row = new Object[columns.length];
        for (int i = 0; i < columns.length; i++) {
            switch (columns[i]) {
                case Phone.CONTACT_ID:
                // Phone._ID and Contacts._ID are both "_id", so a row id asked for under either
                // name is also CONTACT_ID.
                case ContactsContract.Contacts._ID:
                    row[i] = CONTACT_ID;
                    break;
                case Phone.DISPLAY_NAME:
                    row[i] = NAME;
                    break;
                case Phone.NUMBER:
                // Both number columns carry NUMBER exactly as it is written.
                case Phone.NORMALIZED_NUMBER:
                    row[i] = NUMBER;
                    break;
                case Phone.TYPE:
                    row[i] = Phone.TYPE_MOBILE;
                    break;
                default:
                    // Any column not named above is null.
                    row[i] = null;
            }
        }
        cursor.addRow(row);
        return cursor;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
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
