/*
 * Plays one ringtone URI at a time through a single ExoPlayer and publishes a polled PlayerState
 * through LiveData. playRingtone stores the title and toggles playback: a different URI, compared
 * ignoring case, starts fresh playback, while the same URI pauses or resumes, rewinding first if
 * the tune has ended. While the lifecycle owner is resumed, a 50 ms handler loop turns the
 * player's state into a status code and a position fraction and pushes the shared PlayerState. On
 * pause the observer pauses audio and stops the loop; on destroy it releases the player for good.
 */
package com.lanlera.callscreen.themes.ringtones;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;

import androidx.lifecycle.DefaultLifecycleObserver;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.dralevo.log.NbbLog;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.ExoPlayer;
import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.source.ProgressiveMediaSource;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;

public class IdeaRingtonePlayer {
    private final Context appContext;
    private final ExoPlayer player;

    private boolean repeatOne = false;

    private String title = "";
    /**
     * Starts empty, so the first playRingtone call with a non-empty URI always counts as a new
     * tune.
     */
    private String currentUri = "";

    public IdeaRingtonePlayer(Context context) {
        this(context, false);
    }

    public IdeaRingtonePlayer(Context context, boolean repeatOne) {
        appContext = context.getApplicationContext();
        this.repeatOne = repeatOne;
        player = new ExoPlayer.Builder(appContext).build();
    }

    /**
     * Each call replaces the player's previous source with a new progressive one. Play-when-ready
     * is set before prepare, so audio starts as soon as preparation finishes.
     */
    private void startPlayback(String uriString) {
        Uri uri = Uri.parse(uriString);

        // Produces DataSource instances through which media data is loaded.
        DefaultDataSourceFactory dataSourceFactory = new DefaultDataSourceFactory(appContext);

        // This is the MediaSource representing the media to be played.
        ProgressiveMediaSource mediaSource = new ProgressiveMediaSource.Factory(dataSourceFactory)
                .createMediaSource(MediaItem.fromUri(uri));


        // Set the media source.
        player.setMediaSource(mediaSource);

        // Repeat mode 2 keeps looping the ringtone.
        if (repeatOne) player.setRepeatMode(2);
        player.setPlayWhenReady(true);
        // Prepare the player.
        player.prepare();
    }

    private void togglePlayback(String mediaFileUri) {
        // This test has to read currentUri before the next line overwrites it.
        boolean isPlayingNewSong = !currentUri.equalsIgnoreCase(mediaFileUri);

        currentUri = mediaFileUri;

        if (isPlayingNewSong) {
            // Clears the shared progress so no fraction left from the previous tune is published
            // before the next poll.
            state.progress = 0;
            enableWakeLock();
            startPlayback(currentUri);
        } else {
            // The same URI pauses if it is sounding; otherwise, whether paused, buffering or
            // ended, it resumes.
            if (player.isPlaying()) {
                player.setPlayWhenReady(false);
            } else {
                // Playback ended: rewind before starting again.
                if (player.getPlaybackState() == 4) {
                    player.seekTo(0L);
                }

                player.setPlayWhenReady(true);
            }
        }
    }

    private void enableWakeLock() {
        // Holds a CPU wake lock while playing so the audio keeps going with the screen off; it is
        // set again for each new tune.
        player.setWakeMode(C.WAKE_MODE_LOCAL);
    }

    private void releasePlayer() {
        player.stop();
        player.release();
    }

    /**
     * progressUpdater writes these status codes: -1 idle or not yet polled, 1 buffering, 2
     * playing, 3 ready but paused, 4 ended. progress is the played fraction of the duration.
     */
    public static class PlayerState {
        public String title = "";
        public int status = -1;
        public float progress = 0;

        PlayerState() {
        }
    }

    /**
     * A single object is changed and posted again on every poll, so observers always receive the
     * same instance and must copy any values they keep.
     */
    private final PlayerState state = new PlayerState();
    private final MutableLiveData<PlayerState> stateLiveData = new MutableLiveData<>();

    public LiveData<PlayerState> getStateLiveData() {
        return stateLiveData;
    }

    /**
     * Created without a looper argument, so it posts to the looper of the thread that built the
     * player; LiveData.setValue in the updater requires that to be the main thread.
     */
    private final Handler handler = new Handler();

    /**
     * Runs every 50 ms by posting itself again, until a lifecycle callback clears the handler
     * queue.
     */
    private final Runnable progressUpdater = new Runnable() {
        @Override
        public void run() {
            int playerState = player.getPlaybackState();
            // isPlaying is checked before the raw state because a playing player also reports
            // state 3. For example, position 1500 ms of 30000 ms gives progress 0.05.
            if (player.isPlaying()) {
                int dur = (int) player.getDuration();
                int pos = (int) player.getCurrentPosition();

                state.status = 2;
                state.progress = ((float) pos) / dur;
            } else if (playerState == 3) { // ready
                int dur = (int) player.getDuration();
                int pos = (int) player.getCurrentPosition();

                state.status = 3;
                state.progress = ((float) pos) / dur;
            } else if (playerState == 2) {
                state.status = 1; // BUFFERING
            } else if (playerState == 4) {
                state.status = 4; // ENDED
                state.progress = 0f;
            } else if (playerState == 1) {
                state.status = -1; // IDLE
                state.progress = 0f;
            }

            state.title = title;

            stateLiveData.setValue(state);

            handler.postDelayed(progressUpdater, 50);
        }
    };


    public void playRingtone(String title, String uri) {
        // The stored title reaches observers on the next poll, not right away.
        this.title = title;
        togglePlayback(uri);
    }

    public LifecycleObserver lifecycleObserver = new DefaultLifecycleObserver() {

        @Override
        public void onResume(LifecycleOwner owner) {
            NbbLog.i("lifecycle ON_RESUME run");
            // Clears any pending poll first, so a second resume without a pause never starts a
            // second loop.
            handler.removeCallbacksAndMessages(null);
            handler.postDelayed(progressUpdater, 50);
        }

        @Override
        public void onPause(LifecycleOwner owner) {
            NbbLog.i("lifecycle ON_PAUSE run");
            if (player.isPlaying()) {
                player.setPlayWhenReady(false);
            }
            // Polling stops while the owner is not resumed; the next resume restarts it.
            handler.removeCallbacksAndMessages(null);
        }

        @Override
        public void onDestroy(LifecycleOwner owner) {
            NbbLog.i("lifecycle ON_DESTROY run");
            releasePlayer();
            // Clearing the queue keeps any pending poll from reading the released player.
            handler.removeCallbacksAndMessages(null);
        }
    };

}
