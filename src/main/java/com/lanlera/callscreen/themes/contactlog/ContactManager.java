/*
 * Keeps one shared instance, built on the application context, whose constructor queues the first
 * read of the contacts. Each reload snapshots the current search query and queues a read on a
 * single worker thread; that read posts the matching contacts into the LiveData that screens
 * observe. The public lifecycleObserver calls reload whenever an observed screen resumes, and
 * setSearchQuery calls it after each query change. getContact, by contrast, runs three provider
 * queries on the caller's thread and returns one contact's full details directly.
 */
package com.lanlera.callscreen.themes.contactlog;

import android.Manifest;
import android.content.Context;
import android.database.Cursor;
import android.provider.ContactsContract;

import androidx.annotation.NonNull;
import androidx.lifecycle.DefaultLifecycleObserver;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import app.permission.PermissionUtils;
import avatar.ColorGenerator;

import com.dralevo.contactlog.contacts.Contact;
import com.dralevo.contactlog.contacts.EmailAccount;
import com.dralevo.contactlog.contacts.PhoneAccount;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The phone's contacts, read from the contacts provider on a worker thread and filtered by the
 * search query.
 */
public class ContactManager {
    /**
     * Created lazily under the class lock in getInstance and kept for the life of the process.
     */
    private static ContactManager instance;
    /**
     * The application context, so the shared instance never holds on to an activity.
     */
    private final Context context;
    /**
     * Has no value until the first read posts; afterwards it holds the list of the most recent
     * read.
     */
    private final MutableLiveData<List<ContactEntry>> contacts = new MutableLiveData<>();
    /**
     * Volatile because setSearchQuery writes it on the caller's thread while reload reads it; the
     * empty string matches every name, since contains("") is true.
     */
    private volatile String searchQuery = "";
    // runs the reads one after another, so results post in the order they were asked for
    private final ExecutorService executor = Executors.newSingleThreadExecutor();

    /**
     * Reads the contacts again each time the observed screen resumes, so changes made in the
     * contacts app show.
     */
    public final LifecycleObserver lifecycleObserver = new DefaultLifecycleObserver() {
        @Override
        public void onResume(@NonNull LifecycleOwner owner) {
            reload();
        }
    };

    public static class ContactEntry {
        public final long contactId;
        public final String name;
        // position in the full list, ordered by name
        public final int rank;
        // the avatar's colour, the same for the contact wherever it shows
        public final int color;

        public ContactEntry(long contactId, String name, int rank) {
            this.contactId = contactId;
            this.name = name;
            this.rank = rank;
            // Long.hashCode of the id gives the same seed for the same contact, so the colour is
            // stable across reads; for example, id 5 gives seed 5.
            this.color = ColorGenerator.generate(((Long) contactId).hashCode(), true);
        }
    }

    private ContactManager(Context context) {
        this.context = context.getApplicationContext();
        // Queues the first read at construction, so getContacts fills without an explicit call.
        reload();
    }

    /**
     * Synchronized so that two threads cannot create two instances; the context passed on any
     * later call is ignored.
     */
    public static synchronized ContactManager getInstance(Context context) {
        if (instance == null) {
            instance = new ContactManager(context);
        }
        return instance;
    }

    public LiveData<List<ContactEntry>> getContacts() {
        return contacts;
    }

    public void setSearchQuery(String query) {
        // A null query is treated as empty, which shows all contacts.
        searchQuery = query == null ? "" : query;
        reload();
    }

    /**
     * Posts the contacts whose name holds the query, ignoring case; none without READ_CONTACTS.
     */
    public void reload() {
        // Lowercased once with Locale.ROOT, the same way readContacts lowercases names, and
        // captured now so that each queued read uses the query that was current when it was asked
        // for.
        String query = searchQuery.toLowerCase(Locale.ROOT);
        // postValue may drop an earlier list that has not yet reached the main thread, so
        // observers can see only the last of several quick reads.
        executor.execute(() -> contacts.postValue(readContacts(query)));
    }

    /**
     * The contact with its numbers, grouped by kind, and e-mail addresses; a contact without name,
     * numbers or addresses when it doesn't exist or can't be read.
     */
    public Contact getContact(long contactId) {
        String name = null;
        String photoUri = null;
        String lookupKey = null;
        boolean starred = false;
        List<PhoneAccount> phones = new ArrayList<>();
        List<EmailAccount> emails = new ArrayList<>();
        String[] args = new String[]{String.valueOf(contactId)};
        // Any runtime failure stops the remaining queries, but fields already read are kept; for
        // example, a name read before the phone query fails gives a contact with a name and no
        // numbers.
        try {
            try (Cursor cursor = context.getContentResolver().query(ContactsContract.Contacts.CONTENT_URI,
                    new String[]{ContactsContract.Contacts.DISPLAY_NAME, ContactsContract.Contacts.PHOTO_URI,
                            ContactsContract.Contacts.LOOKUP_KEY, ContactsContract.Contacts.STARRED},
                    ContactsContract.Contacts._ID + "=?", args, null)) {
                if (cursor != null && cursor.moveToFirst()) {
                    name = cursor.getString(0);
                    photoUri = cursor.getString(1);
                    lookupKey = cursor.getString(2);
                    starred = cursor.getInt(3) != 0;
                }
            }
            try (Cursor cursor = context.getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                    new String[]{ContactsContract.CommonDataKinds.Phone.NUMBER, ContactsContract.CommonDataKinds.Phone.TYPE,
                            ContactsContract.CommonDataKinds.Phone.LABEL},
                    ContactsContract.CommonDataKinds.Phone.CONTACT_ID + "=?", args,
                    ContactsContract.CommonDataKinds.Phone.TYPE + ", " + ContactsContract.CommonDataKinds.Phone.LABEL)) {
                while (cursor != null && cursor.moveToNext()) {
                    phones.add(new PhoneAccount(cursor.getString(0), cursor.getInt(1), cursor.getString(2)));
                }
            }
            try (Cursor cursor = context.getContentResolver().query(ContactsContract.CommonDataKinds.Email.CONTENT_URI,
                    new String[]{ContactsContract.CommonDataKinds.Email.ADDRESS, ContactsContract.CommonDataKinds.Email.TYPE,
                            ContactsContract.CommonDataKinds.Email.LABEL},
                    ContactsContract.CommonDataKinds.Email.CONTACT_ID + "=?", args, null)) {
                while (cursor != null && cursor.moveToNext()) {
                    // Turns the type code into its localized name, or into the user's own label
                    // for a custom type.
                    String type = ContactsContract.CommonDataKinds.Email.getTypeLabel(context.getResources(),
                            cursor.getInt(1), cursor.getString(2)).toString();
                    emails.add(new EmailAccount(cursor.getString(0), type));
                }
            }
        } catch (RuntimeException e) {
            // No contacts permission or provider.
        }
        // When no row matched, name, photo and lookup key stay null and starred stays false.
        return new Contact(name, photoUri, lookupKey, starred, phones.toArray(new PhoneAccount[0]),
                emails.toArray(new EmailAccount[0]));
    }

    private List<ContactEntry> readContacts(String query) {
        List<ContactEntry> result = new ArrayList<>();
        // Without the permission the result is an empty list, not an exception.
        if (!PermissionUtils.hasPermission(context, Manifest.permission.READ_CONTACTS)) {
            return result;
        }
        try (Cursor cursor = context.getContentResolver().query(ContactsContract.Contacts.CONTENT_URI,
                new String[]{ContactsContract.Contacts._ID, ContactsContract.Contacts.DISPLAY_NAME},
                null, null, ContactsContract.Contacts.DISPLAY_NAME + " COLLATE NOCASE")) {
            // Counts every row, including filtered ones, so rank is the position in the full list:
            // with Ann, Bob and Cara and the query "a", Ann gets rank 0 and Cara rank 2.
            int rank = 0;
            while (cursor != null && cursor.moveToNext()) {
                // A missing display name becomes "", which matches only the empty query.
                String name = cursor.isNull(1) ? "" : cursor.getString(1);
                if (name.toLowerCase(Locale.ROOT).contains(query)) {
                    result.add(new ContactEntry(cursor.getLong(0), name, rank));
                }
                rank++;
            }
        }
        return result;
    }
}
