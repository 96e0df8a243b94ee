/*
 * Wraps the app's default SharedPreferences in a process-wide singleton so other classes read and
 * write typed values through one object. Each getter and setter comes in two forms: one takes a
 * string resource id and turns it into the key text through the application context, the other
 * takes the key directly. Both forms reach the same store, so a resource whose text is "x" and the
 * literal "x" name one entry. Reads return the caller's default when the key is absent, and each
 * write uses a fresh editor committed with apply().
 */
package com.dralevo.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import androidx.annotation.NonNull;
import androidx.annotation.StringRes;

public class NbbPreferencesManager {

    /**
     * Created lazily by getInstance and kept for the life of the process; every later call returns
     * this same object.
     */
    private static NbbPreferencesManager instance;
    private final Context context;
    private final SharedPreferences preferences;

    private NbbPreferencesManager(@NonNull Context context) {
        // Keeping the application context rather than the caller's stops this long-lived singleton
        // from holding on to an Activity.
        this.context = context.getApplicationContext();
        preferences = PreferenceManager.getDefaultSharedPreferences(this.context);
    }

    /**
     * Only the first caller's context is used; once the instance exists, later context arguments
     * are ignored.
     */
    public static NbbPreferencesManager getInstance(@NonNull Context context) {
        if (instance == null)
            instance = new NbbPreferencesManager(context);

        return instance;
    }

    /**
     * Reading a key that was stored under another type makes SharedPreferences throw
     * ClassCastException instead of returning defValue.
     */
    public boolean getBoolean(@StringRes int keyRes, boolean defValue) {
        return preferences.getBoolean(getResourceString(keyRes), defValue);
    }

    public float getFloat(@StringRes int keyRes, float defValue) {
        return preferences.getFloat(getResourceString(keyRes), defValue);
    }

    public int getInt(@StringRes int keyRes, int defValue) {
        return preferences.getInt(getResourceString(keyRes), defValue);
    }

    public long getLong(@StringRes int keyRes, long defValue) {
        return preferences.getLong(getResourceString(keyRes), defValue);
    }

    public String getString(@StringRes int keyRes, String defValue) {
        return preferences.getString(getResourceString(keyRes), defValue);
    }

    public void putBoolean(@StringRes int keyRes, boolean value) {
        // apply() updates the in-memory map at once and writes to disk in the background, so a get
        // straight after this call already sees the new value.
        preferences.edit().putBoolean(getResourceString(keyRes), value).apply();
    }

    public void putFloat(@StringRes int keyRes, float value) {
        preferences.edit().putFloat(getResourceString(keyRes), value).apply();
    }

    public void putInt(@StringRes int keyRes, int value) {
        preferences.edit().putInt(getResourceString(keyRes), value).apply();
    }

    public void putLong(@StringRes int keyRes, long value) {
        preferences.edit().putLong(getResourceString(keyRes), value).apply();
    }

    public void putString(@StringRes int keyRes, String value) {
        // Passing null as value removes the key, as SharedPreferences.Editor treats a null string
        // as a removal.
        preferences.edit().putString(getResourceString(keyRes), value).apply();
    }

    public boolean getBoolean(@NonNull String key, boolean def_value) {
        return preferences.getBoolean(key, def_value);
    }

    public float getFloat(@NonNull String key, float def_value) {
        return preferences.getFloat(key, def_value);
    }

    public int getInt(@NonNull String key, int def_value) {
        return preferences.getInt(key, def_value);
    }

    public long getLong(@NonNull String key, long def_value) {
        return preferences.getLong(key, def_value);
    }

    public String getString(@NonNull String key, String def_value) {
        return preferences.getString(key, def_value);
    }

    public void putBoolean(@NonNull String key, boolean bool_value) {
        preferences.edit().putBoolean(key, bool_value).apply();
    }

    public void putFloat(@NonNull String key, float float_value) {
        preferences.edit().putFloat(key, float_value).apply();
    }

    public void putInt(@NonNull String key, int int_value) {
        preferences.edit().putInt(key, int_value).apply();
    }

    public void putLong(@NonNull String key, long long_value) {
        preferences.edit().putLong(key, long_value).apply();
    }

    public void putString(@NonNull String key, String str_value) {
        preferences.edit().putString(key, str_value).apply();
    }

    /**
     * An id with no matching string resource makes getString throw Resources.NotFoundException.
     */
    private String getResourceString(@StringRes int keyRes) {
        return context.getString(keyRes);
    }
}
