package com.dralevo.util;

import android.os.Bundle;
import android.os.Looper;

import androidx.annotation.NonNull;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Results passed between screens by event id: a dialog sets its answer under the id its opener
 * observes. The answer travels in a Bundle read with getInt or getString. An observer gets only
 * the answers set after it started observing, never an older one.
 */
public class NbbEvent2 {
    private static final String KEY_VALUE = "nbb_event_value";
    private static final NbbEvent2 instance = new NbbEvent2();
    private final Map<String, MutableLiveData<Bundle>> events = new ConcurrentHashMap<>();

    private static class Event extends MutableLiveData<Bundle> {
        @Override
        public void observe(@NonNull LifecycleOwner owner, @NonNull Observer<? super Bundle> observer) {
            super.observe(owner, newerThanNow(observer));
        }

        @Override
        public void observeForever(@NonNull Observer<? super Bundle> observer) {
            super.observeForever(newerThanNow(observer));
        }

        private Observer<Bundle> newerThanNow(Observer<? super Bundle> observer) {
            final Bundle old = getValue();
            return value -> {
                if (value != old) {
                    observer.onChanged(value);
                }
            };
        }
    }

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
        return events.computeIfAbsent(eventId, id -> new Event());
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
