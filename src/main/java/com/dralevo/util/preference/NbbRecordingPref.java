/*
 * Stores two call-recording volume levels as ints in the shared preference store: one used while
 * recording and one the user prefers in a call. Both keys start with "call_recording_".
 */
package com.dralevo.util.preference;

import android.content.Context;

import androidx.annotation.NonNull;

import com.dralevo.util.NbbPreferencesManager;

public class NbbRecordingPref {
    private static NbbRecordingPref instance;

    private final String recordingPrefix = "call_recording_";
    private final NbbPreferencesManager preferencesManager;

    private NbbRecordingPref(@NonNull Context context) {
        preferencesManager = NbbPreferencesManager.getInstance(context);
    }

    public static NbbRecordingPref getInstance(@NonNull Context context) {
        if (instance == null)
            instance = new NbbRecordingPref(context);

        return instance;
    }

    public int getRecordingStreamVolume() {
        // Returns -1 when no level has been saved, so callers can tell an unset value apart from
        // any stored level.
        return preferencesManager.getInt(recordingPrefix+"recording_volume", -1);
    }

    public int getUserPreferredInCallStreamVolume() {
        return preferencesManager.getInt(recordingPrefix+"user_preferred_in_call_volume", -1);
    }

    /**
     * Storing -1 here makes the level read back as unset.
     */
    public void setRecordingStreamVolume(int value) {
        preferencesManager.putInt(recordingPrefix+"recording_volume", value);
    }

    public void setUserPreferredInCallStreamVolume(int value) {
        preferencesManager.putInt(recordingPrefix+"user_preferred_in_call_volume", value);
    }
}
