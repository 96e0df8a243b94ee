/*
 * Reads and edits the device call log through the content resolver: it counts missed calls still
 * flagged as new, clears that flag, and deletes one entry by its row id. The count and mark-read
 * methods check the call-log permissions first.
 */
package com.lanlera.callscreen.themes.contactlog;

import config.AppInfo;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.provider.CallLog;

import androidx.core.app.NotificationManagerCompat;

import app.permission.PermissionUtils;

import com.dralevo.log.NbbLog;

public class CallLogUtils {

    // compute the number of missed calls since the last time they were read
    public static int getMissedCallCount(Context context) {
        if (!PermissionUtils.hasAllPermissions(context, AppInfo.callLogPermissions)) {
            // Returning -1 lets callers tell missing permissions apart from a real count of 0.
            return -1;
        }

        int numMissedCalls = 0;

        final String[] allCalls = {
                CallLog.Calls.NUMBER,
                CallLog.Calls.TYPE,
                CallLog.Calls.DURATION,
                CallLog.Calls.CACHED_NAME,
                CallLog.Calls._ID,
        };

        // Only missed calls whose NEW flag is still 1 match. markMissedCallsRead clears that flag,
        // so after it runs this count drops to 0 until new missed calls arrive.
        final String where = CallLog.Calls.TYPE + "=" + CallLog.Calls.MISSED_TYPE
                + " AND " + CallLog.Calls.NEW + "=" + Integer.toString(1);

        try (Cursor c = context.getContentResolver().query(CallLog.Calls.CONTENT_URI, allCalls, where, null, null)) {
            // Only the row count is used; the projected columns are never read. A null cursor or
            // an empty result leaves the count at 0.
            if (c != null && c.moveToFirst()) {
                numMissedCalls = c.getCount();
            }
        }
        return numMissedCalls;
    }

    public static void markMissedCallsRead(Context context) {
        try {
            // The notification is cancelled before the permission check, so it disappears even
            // when the log itself cannot be updated.
            NotificationManagerCompat.from(context).cancel(421);
            if (!PermissionUtils.hasAllPermissions(context, AppInfo.callLogPermissions)) {
                return;
            }
            ContentValues values = new ContentValues();
            values.put(CallLog.Calls.NEW, 0);
            values.put(CallLog.Calls.IS_READ, 1);
            // This uses the same filter as getMissedCallCount and also sets IS_READ. The count is
            // the number of rows changed.
            int count = context.getContentResolver().update(CallLog.Calls.CONTENT_URI, values, CallLog.Calls.NEW + " = 1 AND " + CallLog.Calls.TYPE + " = " + CallLog.Calls.MISSED_TYPE, null);
            NbbLog.i("Mark Missed calls read: " + count);
        }catch (IllegalArgumentException iae){
            NbbLog.i("Error updating call log", iae.toString());
        }
    }

    public static void deleteCallLogEntry(Context context, long id) {
        // The id is formatted straight into the selection; for example, id 42 gives a clause
        // matching _id = 42.
        String whereClause = String.format("%s = %s", CallLog.Calls._ID, id);
        context.getContentResolver().delete(CallLog.Calls.CONTENT_URI, whereClause, null);
    }
}
