package com.lanlera.callscreen.themes.contactlog;

import android.Manifest;
import android.content.Context;
import android.database.ContentObserver;
import android.database.Cursor;
import android.os.Handler;
import android.os.Looper;
import android.provider.CallLog;
import android.telephony.PhoneNumberUtils;

import androidx.annotation.StringRes;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.lanlera.callscreen.themes.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import androidx.annotation.NonNull;
import androidx.lifecycle.DefaultLifecycleObserver;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.LifecycleOwner;

import app.permission.PermissionUtils;

/**
 * The phone's call history as the dialer needs it: the calls, newest first, and the number of the
 * latest outgoing call, read from the call log on a worker thread and read again whenever the call log changes while the home
 * screen exists.
 */
public class RecentManager {
    private static RecentManager instance;
    private final Context context;
    private volatile String lastNumber = "";

    private final ContentObserver callLogObserver = new ContentObserver(new Handler(Looper.getMainLooper())) {
        @Override
        public void onChange(boolean selfChange) {
            reload();
        }
    };

    /**
     * Added to the home screen's lifecycle: watches the call log from its creation to its
     * destruction.
     */
    public final LifecycleObserver lifecycleObserver = new DefaultLifecycleObserver() {
        @Override
        public void onCreate(@NonNull LifecycleOwner owner) {
            context.getContentResolver().registerContentObserver(CallLog.Calls.CONTENT_URI, true, callLogObserver);
            reload();
        }

        @Override
        public void onDestroy(@NonNull LifecycleOwner owner) {
            context.getContentResolver().unregisterContentObserver(callLogObserver);
        }
    };

    private RecentManager(Context context) {
        this.context = context.getApplicationContext();
        reload();
    }

    public static synchronized RecentManager getInstance(Context context) {
        if (instance == null) {
            instance = new RecentManager(context);
        }
        return instance;
    }

    /**
     * The number of the latest outgoing call as last read; "" when there is none or READ_CALL_LOG
     * is not granted.
     */
    public String getLastNumber() {
        return lastNumber;
    }

    private void reload() {
        new Thread(() -> lastNumber = readLastNumber()).start();
        new Thread(this::loadCallLog).start();
    }

    private final MutableLiveData<List<ContactLogItem>> recents = new MutableLiveData<>();
    private final MutableLiveData<List<ContactLogItem>> items = new MutableLiveData<>();
    private volatile List<ContactLogItem> allItems;
    private volatile String searchQuery = "";

    /**
     * The whole call log, newest first, as last read; empty without READ_CALL_LOG.
     */
    public LiveData<List<ContactLogItem>> getRecents() {
        return recents;
    }

    /**
     * The entries of getRecents that match the search query, all of them for an empty query.
     */
    public LiveData<List<ContactLogItem>> getItems() {
        return items;
    }

    /**
     * Narrows getItems to the entries whose name or number holds query; call on the main thread.
     */
    public void setSearchQuery(String query) {
        searchQuery = query == null ? "" : query.trim();
        if (allItems != null) {
            items.setValue(search(allItems, searchQuery));
        }
    }

    /**
     * The calls with number, or with the same number written another way, newest first.
     */
    public List<ContactLogItem> getFiltered(String number) {
        List<ContactLogItem> result = new ArrayList<>();
        List<ContactLogItem> all = allItems;
        if (all != null) {
            for (ContactLogItem item : all) {
                if (item.getNumber() != null && PhoneNumberUtils.compare(item.getNumber(), number)) {
                    result.add(item);
                }
            }
        }
        return result;
    }

    /**
     * The call with the call log id, from the list as last read or else from the call log; null
     * when it doesn't exist or can't be read.
     */
    public ContactLogItem getItem(long id) {
        List<ContactLogItem> all = allItems;
        if (all != null) {
            for (ContactLogItem item : all) {
                if (item.getId() == id) {
                    return item;
                }
            }
        }
        List<ContactLogItem> found = readCallLog(CallLog.Calls._ID + "=?", new String[]{String.valueOf(id)});
        return found.isEmpty() ? null : found.get(0);
    }

    /**
     * The icon of a call of type (a CallLog.Calls.*_TYPE).
     */
    public static int getCallTypeIcon(int type) {
        switch (type) {
            case CallLog.Calls.OUTGOING_TYPE:
                return android.R.drawable.sym_call_outgoing;
            case CallLog.Calls.MISSED_TYPE:
            case CallLog.Calls.REJECTED_TYPE:
            case CallLog.Calls.BLOCKED_TYPE:
                return android.R.drawable.sym_call_missed;
            default:
                return android.R.drawable.sym_call_incoming;
        }
    }

    /**
     * The name of a call of type (a CallLog.Calls.*_TYPE), a string resource.
     */
    @StringRes
    public static int getCallTypeLabel(int type) {
        switch (type) {
            case CallLog.Calls.OUTGOING_TYPE:
                return R.string.call_type_outgoing;
            case CallLog.Calls.MISSED_TYPE:
                return R.string.call_type_missed;
            case CallLog.Calls.REJECTED_TYPE:
                return R.string.call_type_rejected;
            case CallLog.Calls.BLOCKED_TYPE:
                return R.string.call_type_blocked;
            case CallLog.Calls.VOICEMAIL_TYPE:
                return R.string.call_type_voicemail;
            case CallLog.Calls.ANSWERED_EXTERNALLY_TYPE:
                return R.string.call_type_answered_elsewhere;
            default:
                return R.string.call_type_incoming;
        }
    }

    private void loadCallLog() {
        List<ContactLogItem> all = PermissionUtils.hasPermission(context, Manifest.permission.READ_CALL_LOG)
                ? readCallLog(null, null) : new ArrayList<>();
        allItems = all;
        recents.postValue(all);
        items.postValue(search(all, searchQuery));
    }

    private List<ContactLogItem> readCallLog(String selection, String[] selectionArgs) {
        List<ContactLogItem> result = new ArrayList<>();
        String[] projection = {CallLog.Calls._ID, CallLog.Calls.NUMBER, CallLog.Calls.CACHED_NAME,
                CallLog.Calls.TYPE, CallLog.Calls.DATE, CallLog.Calls.DURATION};
        try (Cursor cursor = context.getContentResolver().query(CallLog.Calls.CONTENT_URI, projection,
                selection, selectionArgs, CallLog.Calls.DATE + " DESC")) {
            while (cursor != null && cursor.moveToNext()) {
                ContactLogItem item = new ContactLogItem(
                        cursor.isNull(0) ? null : cursor.getLong(0),
                        cursor.getString(1),
                        cursor.getString(2),
                        cursor.isNull(3) ? null : cursor.getInt(3),
                        cursor.isNull(4) ? null : cursor.getLong(4),
                        cursor.isNull(5) ? null : cursor.getInt(5),
                        result.size(),
                        null);
                item.prepare();
                result.add(item);
            }
        } catch (RuntimeException e) {
            // No call log permission or provider.
        }
        return result;
    }

    private static List<ContactLogItem> search(List<ContactLogItem> all, String query) {
        if (query.isEmpty()) {
            return all;
        }
        String lowerQuery = query.toLowerCase(Locale.getDefault());
        String digits = PhoneNumberUtils.stripSeparators(query);
        List<ContactLogItem> result = new ArrayList<>();
        for (ContactLogItem item : all) {
            String number = item.getNumber() == null ? "" : item.getNumber();
            if (item.getName().toLowerCase(Locale.getDefault()).contains(lowerQuery)
                    || number.contains(query)
                    || (!digits.isEmpty() && PhoneNumberUtils.stripSeparators(number).contains(digits))) {
                result.add(item);
            }
        }
        return result;
    }

    private String readLastNumber() {
        if (!PermissionUtils.hasPermission(context, Manifest.permission.READ_CALL_LOG)) {
            return "";
        }
        return CallLog.Calls.getLastOutgoingCall(context);
    }
}
