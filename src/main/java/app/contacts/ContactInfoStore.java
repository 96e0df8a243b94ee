package app.contacts;

import android.Manifest;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract;

import app.permission.PermissionUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * The callers shown on the theme cards: the phone's contacts that have a photo, read once, each
 * card getting the same one of them for the same key.
 */
public class ContactInfoStore {
    private static ContactInfoStore instance;
    private final Context context;
    // null until the contacts could be read
    private List<ContactInfo> contacts;

    public static synchronized ContactInfoStore getInstance(Context context) {
        if (instance == null) {
            instance = new ContactInfoStore(context.getApplicationContext());
        }
        return instance;
    }

    private ContactInfoStore(Context context) {
        this.context = context;
    }

    /**
     * The contact for the key, or null while there is no contact with a photo or no permission to
     * read the contacts.
     */
    public ContactInfo get(int key) {
        if (contacts == null) {
            contacts = readContacts();
        }
        if (contacts == null || contacts.isEmpty()) {
            return null;
        }
        return contacts.get(Math.floorMod(key, contacts.size()));
    }

    private List<ContactInfo> readContacts() {
        if (!PermissionUtils.hasPermission(context, Manifest.permission.READ_CONTACTS)) {
            return null;
        }
        List<ContactInfo> out = new ArrayList<>();
        try (Cursor cursor = context.getContentResolver().query(ContactsContract.Contacts.CONTENT_URI,
                new String[]{ContactsContract.Contacts.DISPLAY_NAME, ContactsContract.Contacts.PHOTO_URI},
                ContactsContract.Contacts.PHOTO_URI + " IS NOT NULL", null,
                ContactsContract.Contacts.DISPLAY_NAME)) {
            while (cursor != null && cursor.moveToNext()) {
                out.add(new ContactInfo(cursor.getString(0), Uri.parse(cursor.getString(1))));
            }
        }
        return out;
    }
}
