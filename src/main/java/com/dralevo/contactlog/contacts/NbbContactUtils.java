package com.dralevo.contactlog.contacts;

import android.content.ActivityNotFoundException;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads and changes contacts through the contacts provider.
 */
public class NbbContactUtils {

    /**
     * The contacts that hold number, in the provider's order; empty for an empty number and null
     * when the provider can't be read.
     */
    public static PhoneLookupAccount[] lookupContactNumbers(Context context, String number) {
        if (TextUtils.isEmpty(number)) {
            return new PhoneLookupAccount[0];
        }
        Uri uri = Uri.withAppendedPath(ContactsContract.PhoneLookup.CONTENT_FILTER_URI, Uri.encode(number));
        try (Cursor cursor = context.getContentResolver().query(uri, new String[]{ContactsContract.PhoneLookup._ID,
                ContactsContract.PhoneLookup.DISPLAY_NAME, ContactsContract.PhoneLookup.PHOTO_URI,
                ContactsContract.PhoneLookup.TYPE}, null, null, null)) {
            if (cursor == null) {
                return null;
            }
            List<PhoneLookupAccount> accounts = new ArrayList<>();
            while (cursor.moveToNext()) {
                accounts.add(new PhoneLookupAccount(cursor.getLong(0), cursor.getString(1),
                        cursor.getString(2), cursor.getInt(3)));
            }
            return accounts.toArray(new PhoneLookupAccount[0]);
        } catch (RuntimeException e) {
            return null;
        }
    }

    /**
     * Looks up the contacts that hold number on a worker thread and hands them to listener on the
     * main thread; an empty array when there are none or they can't be read.
     */
    public static void lookupContactNumbers(Context context, String number,
            com.dralevo.util.PhoneLookupListener listener) {
        final Context appContext = context.getApplicationContext();
        new Thread(() -> {
            PhoneLookupAccount[] found = lookupContactNumbers(appContext, number);
            final PhoneLookupAccount[] accounts = found != null ? found : new PhoneLookupAccount[0];
            com.dralevo.util.NbbUtils.runOnUiThread(() -> listener.onReturnPhoneLookupAccount(accounts));
        }).start();
    }

    public static boolean contactExist(Context context, long contactId) {
        try (Cursor cursor = context.getContentResolver().query(ContactsContract.Contacts.CONTENT_URI,
                new String[]{ContactsContract.Contacts._ID}, ContactsContract.Contacts._ID + "=?",
                new String[]{String.valueOf(contactId)}, null)) {
            return cursor != null && cursor.moveToFirst();
        } catch (RuntimeException e) {
            return false;
        }
    }

    public static void deleteCustomRingtoneByContactId(Context context, long contactId) {
        ContentValues values = new ContentValues();
        values.putNull(ContactsContract.Contacts.CUSTOM_RINGTONE);
        try {
            context.getContentResolver().update(ContactsContract.Contacts.CONTENT_URI, values,
                    ContactsContract.Contacts._ID + "=?", new String[]{String.valueOf(contactId)});
        } catch (RuntimeException ignored) {
        }
    }

    /**
     * Opens the contacts app's new-contact form with number filled in (none when null); false when
     * no app can take it.
     */
    public static boolean addContact(Context context, String number) {
        Intent intent = new Intent(Intent.ACTION_INSERT, ContactsContract.Contacts.CONTENT_URI);
        if (number != null) {
            intent.putExtra(ContactsContract.Intents.Insert.PHONE, number);
        }
        return start(context, intent);
    }

    /**
     * Opens the contacts app's picker to add number to a contact that exists.
     */
    public static boolean addToExistingContact(Context context, String number) {
        Intent intent = new Intent(Intent.ACTION_INSERT_OR_EDIT);
        intent.setType(ContactsContract.Contacts.CONTENT_ITEM_TYPE);
        intent.putExtra(ContactsContract.Intents.Insert.PHONE, number);
        return start(context, intent);
    }

    /**
     * Opens the contacts app's edit form of the contact.
     */
    public static boolean editContact(Context context, long contactId) {
        Intent intent = new Intent(Intent.ACTION_EDIT,
                ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI, contactId));
        intent.putExtra("finishActivityOnSaveCompleted", true);
        return start(context, intent);
    }

    /**
     * Opens the messaging app with a new message to number.
     */
    public static boolean smsNumber(Context context, String number) {
        return start(context, new Intent(Intent.ACTION_SENDTO, Uri.fromParts("smsto", number, null)));
    }

    /**
     * What the contacts provider holds of one contact: its display name.
     */
    public static class ContactUriNameRingtone {
        public final String displayName;

        ContactUriNameRingtone(String displayName) {
            this.displayName = displayName;
        }
    }

    /**
     * null when the contact doesn't exist or the provider can't be read.
     */
    public static ContactUriNameRingtone getContactUriNameCustomRingtoneFromId(Context context, long contactId) {
        try (Cursor cursor = context.getContentResolver().query(ContactsContract.Contacts.CONTENT_URI,
                new String[]{ContactsContract.Contacts.DISPLAY_NAME}, ContactsContract.Contacts._ID + "=?",
                new String[]{String.valueOf(contactId)}, null)) {
            if (cursor == null || !cursor.moveToFirst()) {
                return null;
            }
            return new ContactUriNameRingtone(cursor.getString(0));
        } catch (RuntimeException e) {
            return null;
        }
    }

    private static boolean start(Context context, Intent intent) {
        if (!(context instanceof android.app.Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            context.startActivity(intent);
            return true;
        } catch (ActivityNotFoundException e) {
            return false;
        }
    }
}
