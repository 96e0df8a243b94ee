package com.lanlera.callscreen.themes.contactlog;

import android.Manifest;
import android.content.Context;
import android.database.ContentObserver;
import android.os.Handler;
import android.os.Looper;
import android.provider.CallLog;

import androidx.annotation.NonNull;
import androidx.lifecycle.DefaultLifecycleObserver;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.LifecycleOwner;

import app.permission.PermissionUtils;

/**
 * The phone's call history as the dialer needs it: the number of the latest outgoing call, read
 * from the call log on a worker thread and read again whenever the call log changes while the home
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
    }

    private String readLastNumber() {
        if (!PermissionUtils.hasPermission(context, Manifest.permission.READ_CALL_LOG)) {
            return "";
        }
        return CallLog.Calls.getLastOutgoingCall(context);
    }
}
