package com.dralevo.util;

import android.os.Bundle;
import android.os.Looper;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Results passed between screens by event id: a dialog sets its answer under the id its opener
 * observes. The answer travels in a Bundle read with getInt or getString.
 */
public class NbbEvent2 {
    private static final String KEY_VALUE = "nbb_event_value";
    private static final NbbEvent2 instance = new NbbEvent2();
    private final Map<String, MutableLiveData<Bundle>> events = new ConcurrentHashMap<>();

    public static NbbEvent2 getInstance() {
        return instance;
    }

    public static String newEventId() {
        return UUID.randomUUID().toString();
    }

    public static int getInt(Bundle bundle) {
        return bundle.getInt(KEY_VALUE);
    }

    public static String getString(Bundle bundle) {
        return bundle.getString(KEY_VALUE);
    }

    public LiveData<Bundle> getEvent(String eventId) {
        return events.computeIfAbsent(eventId, id -> new MutableLiveData<>());
    }

    public void setEvent(String eventId, int value) {
        Bundle bundle = new Bundle();
        bundle.putInt(KEY_VALUE, value);
        set(eventId, bundle);
    }

    public void setEvent(String eventId, String value) {
        Bundle bundle = new Bundle();
        bundle.putString(KEY_VALUE, value);
        set(eventId, bundle);
    }

    private void set(String eventId, Bundle bundle) {
        MutableLiveData<Bundle> event = (MutableLiveData<Bundle>) getEvent(eventId);
        if (Looper.myLooper() == Looper.getMainLooper()) {
            event.setValue(bundle);
        } else {
            event.postValue(bundle);
        }
    }
}
