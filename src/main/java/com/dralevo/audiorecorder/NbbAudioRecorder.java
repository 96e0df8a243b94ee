package com.dralevo.audiorecorder;

import android.content.Context;
import android.media.MediaRecorder;

/**
 * Records the call's audio with MediaRecorder; one recorder for the app.
 */
public class NbbAudioRecorder {

    public enum RecordingState {
        IDLE,
        RECORDING,
        PAUSED
    }

    private static NbbAudioRecorder instance;

    private MediaRecorder recorder;
    private RecordingState state = RecordingState.IDLE;

    private NbbAudioRecorder() {
    }

    public static synchronized NbbAudioRecorder getInstance(Context context) {
        if (instance == null) {
            instance = new NbbAudioRecorder();
        }
        return instance;
    }

    public boolean isIdle() {
        return state == RecordingState.IDLE;
    }

    public boolean isPaused() {
        return state == RecordingState.PAUSED;
    }

    /**
     * Ends a recording in progress or paused and keeps what was recorded; does nothing when idle.
     */
    public void stopRecording() {
        if (recorder != null) {
            try {
                recorder.stop();
            } catch (RuntimeException e) {
                // Stopped before any audio arrived: the file holds nothing.
            }
            recorder.release();
            recorder = null;
        }
        state = RecordingState.IDLE;
    }
}
