/*
 * A ContentProvider that answers contact queries from a mutable static list seeded with three
 * contacts. query builds a MatrixCursor with exactly the requested columns, filling each known
 * column from a contact's id, name, number or e-mail and the rest with null; delete removes the
 * contact whose id ends the URI. Since rows is static, a deletion stays in effect for every later
 * query in the same process.
 */
package com.lanlera.callscreen.themes.contacts;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Email;
import android.provider.ContactsContract.CommonDataKinds.Phone;

import java.util.ArrayList;
import java.util.List;

/**
 * The phone's contacts provider holding three contacts without photos, each with one mobile number
 * and one home e-mail address: contact rows (one by "_id=?"), phone and e-mail rows (by
 * "contact_id=?"), the phone lookup by number, and the deletion of a contact. Register it with
 * Robolectric.setupContentProvider(FakeAddressBook.class, ContactsContract.AUTHORITY).
 */
public class FakeAddressBook extends ContentProvider {
    /** id, name, number, e-mail; in the order of their names */
    public static final String[][] CONTACTS = {
            {"1", "Ada Lovelace", "+1 555 0101", "ada@example.org"},
            {"2", "Alan Turing", "+1 555 0102", "alan@example.org"},
            {"3", "Grace Hopper", "+1 555 0103", "grace@example.org"},
    };
    /**
     * A mutable copy, so delete can remove entries while CONTACTS keeps all three.
     */
    public static final List<String[]> rows = new ArrayList<>(List.of(CONTACTS));

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
        // Phone lookups are told apart by their URI prefix; for them the number is the last path
        // segment, e.g. a lookup ending in "+1 555 0103" matches contact 3 only.
        boolean lookup = uri.toString().startsWith(ContactsContract.PhoneLookup.CONTENT_FILTER_URI.toString());
        MatrixCursor cursor = new MatrixCursor(projection);
        for (String[] contact : rows) {
            // none has a photo
            if (selection != null && selection.contains(ContactsContract.Contacts.PHOTO_URI)) {
                break;
            }
            // Lookups skip contacts whose number differs. Other queries with args skip contacts
            // whose id is not args[0], whatever column the selection names; with args null every
            // contact is returned.
            if (lookup ? !contact[2].equals(uri.getLastPathSegment()) : args != null && !contact[0].equals(args[0])) {
                continue;
            }
            Object[] row = new Object[projection.length];
            for (int i = 0; i < projection.length; i++) {
                switch (projection[i]) {
                    case ContactsContract.Contacts._ID:
                    case Phone.CONTACT_ID:
                        // A contact's _ID and the CONTACT_ID of its phone and e-mail rows both
                        // carry the id as a long.
                        row[i] = Long.parseLong(contact[0]);
                        break;
                    case ContactsContract.Contacts.DISPLAY_NAME:
                        row[i] = contact[1];
                        break;
                    case Phone.NUMBER:
                        // Phone.NUMBER and Email.ADDRESS are the same "data1" column, so this case
                        // also answers e-mail queries; the URI picks which value goes in it.
                        row[i] = uri.equals(Email.CONTENT_URI) ? contact[3] : contact[2];
                        break;
                    case Phone.TYPE:
                        // Phone.TYPE and Email.TYPE are both "data2": TYPE_HOME on e-mail rows,
                        // TYPE_MOBILE otherwise.
                        row[i] = uri.equals(Email.CONTENT_URI) ? Email.TYPE_HOME : Phone.TYPE_MOBILE;
                        break;
                    case ContactsContract.Contacts.LOOKUP_KEY:
                        // Keys are "lookup-" plus the id, e.g. "lookup-3".
                        row[i] = "lookup-" + contact[0];
                        break;
                    case ContactsContract.Contacts.STARRED:
                        row[i] = 0;
                        break;
                    default:
                        // Any other column, such as a photo URI, is null.
                        row[i] = null;
                }
            }
            cursor.addRow(row);
        }
        return cursor;
    }

    @Override
    public int delete(Uri uri, String selection, String[] args) {
        String id = String.valueOf(ContentUris.parseId(uri));
        // parseId reads the number at the end of the URI: deleting id 3 returns 1, and deleting it
        // again returns 0.
        return rows.removeIf(contact -> contact[0].equals(id)) ? 1 : 0;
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
    public int update(Uri uri, ContentValues values, String selection, String[] args) {
        return 0;
    }
}
