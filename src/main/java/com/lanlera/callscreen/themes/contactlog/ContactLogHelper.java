package com.lanlera.callscreen.themes.contactlog;

import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.provider.CallLog;
import android.provider.ContactsContract;
import android.telephony.PhoneNumberUtils;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import java.util.Locale;

/**
 * Phone numbers as the call screens and notifications show them.
 */
public class ContactLogHelper {

    /**
     * The number formatted for the country of the network (else of the SIM, else of the locale);
     * the number as given when it can't be formatted, "" for null.
     */
    public static String getFormattedNumber(Context context, String number) {
        if (TextUtils.isEmpty(number)) {
            return "";
        }
        TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        String countryIso = telephonyManager == null ? null : telephonyManager.getNetworkCountryIso();
        if (TextUtils.isEmpty(countryIso) && telephonyManager != null) {
            countryIso = telephonyManager.getSimCountryIso();
        }
        if (TextUtils.isEmpty(countryIso)) {
            countryIso = Locale.getDefault().getCountry();
        }
        String formatted = PhoneNumberUtils.formatNumber(number, countryIso.toUpperCase(Locale.US));
        return formatted != null ? formatted : number;
    }

    /**
     * Deletes the contact with all its raw contacts, then reads the contacts list again.
     */
    public static void deleteContact(Context context, long contactId) {
        context.getContentResolver().delete(ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI, contactId), null, null);
        ContactManager.getInstance(context).reload();
    }

    /**
     * Marks the contact as a favourite, or no longer one.
     */
    public static void setStarred(Context context, long contactId, boolean starred) {
        ContentValues values = new ContentValues();
        values.put(ContactsContract.Contacts.STARRED, starred ? 1 : 0);
        context.getContentResolver().update(ContactsContract.Contacts.CONTENT_URI, values,
                ContactsContract.Contacts._ID + "=?", new String[]{String.valueOf(contactId)});
    }

    /**
     * Some contact holds the number; false when none does or the contacts can't be read.
     */
    public static boolean isSavedContact(Context context, String number) {
        com.dralevo.contactlog.contacts.PhoneLookupAccount[] accounts =
                com.dralevo.contactlog.contacts.NbbContactUtils.lookupContactNumbers(context, number);
        return accounts != null && accounts.length > 0;
    }

    /**
     * Where the number is from (a city or country), as the system's call log last placed it; ""
     * when no earlier call with the number has a place or the call log can't be read.
     */
    public static String getNumberLocation(Context context, String number) {
        if (TextUtils.isEmpty(number)) {
            return "";
        }
        try (Cursor cursor = context.getContentResolver().query(CallLog.Calls.CONTENT_URI,
                new String[]{CallLog.Calls.GEOCODED_LOCATION},
                CallLog.Calls.NUMBER + "=? AND " + CallLog.Calls.GEOCODED_LOCATION + "<>''",
                new String[]{number}, CallLog.Calls.DATE + " DESC")) {
            if (cursor != null && cursor.moveToFirst()) {
                return cursor.getString(0);
            }
        } catch (RuntimeException e) {
            // No call log permission or provider.
        }
        return "";
    }
}
