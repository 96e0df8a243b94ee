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

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * The phone's contacts, read from the contacts provider on a worker thread and filtered by the
 * search query.
 */
public class ContactManager {
    private static ContactManager instance;
    private final Context context;
    private final MutableLiveData<List<ContactEntry>> contacts = new MutableLiveData<>();
    private volatile String searchQuery = "";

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

        public ContactEntry(long contactId, String name, int rank) {
            this.contactId = contactId;
            this.name = name;
            this.rank = rank;
        }
    }

    private ContactManager(Context context) {
        this.context = context.getApplicationContext();
        reload();
    }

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
        searchQuery = query == null ? "" : query;
        reload();
    }

    /**
     * Posts the contacts whose name holds the query, ignoring case; none without READ_CONTACTS.
     */
    public void reload() {
        String query = searchQuery.toLowerCase(Locale.ROOT);
        new Thread(() -> contacts.postValue(readContacts(query))).start();
    }

    private List<ContactEntry> readContacts(String query) {
        List<ContactEntry> result = new ArrayList<>();
        if (!PermissionUtils.hasPermission(context, Manifest.permission.READ_CONTACTS)) {
            return result;
        }
        try (Cursor cursor = context.getContentResolver().query(ContactsContract.Contacts.CONTENT_URI,
                new String[]{ContactsContract.Contacts._ID, ContactsContract.Contacts.DISPLAY_NAME},
                null, null, ContactsContract.Contacts.DISPLAY_NAME + " COLLATE NOCASE")) {
            int rank = 0;
            while (cursor != null && cursor.moveToNext()) {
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
