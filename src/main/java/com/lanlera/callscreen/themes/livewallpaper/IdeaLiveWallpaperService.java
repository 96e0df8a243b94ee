/*
 * Plays a video file from the app's own storage as a muted, looping live wallpaper. Each engine
 * builds one ExoPlayer when it is constructed, or clears the wallpaper and stops the service if
 * the file can't be read. Surface and visibility callbacks then hand work to the player's
 * application looper, attaching, swapping or detaching the video surface and pausing or resuming
 * playback. `onDestroy` releases the player.
 */
package com.lanlera.callscreen.themes.livewallpaper;

import android.app.WallpaperManager;
import android.os.Handler;
import android.os.Looper;
import android.service.wallpaper.WallpaperService;
import android.view.SurfaceHolder;

import com.google.android.exoplayer2.DefaultRenderersFactory;
import com.google.android.exoplayer2.ExoPlayer;
import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.source.ProgressiveMediaSource;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.upstream.DefaultDataSource;
import com.lanlera.callscreen.themes.R;
import com.dralevo.log.NbbLog;
import com.dralevo.util.NbbFileUtils;

import java.io.File;
import java.io.IOException;

public class IdeaLiveWallpaperService extends WallpaperService {

    @Override
    public Engine onCreateEngine() {
        return new VideoEngine();
    }

    /**
     * Holds the player only if the constructor found a readable file. Every callback checks for
     * null, so a failed start does nothing further.
     */
    class VideoEngine extends WallpaperService.Engine {
        private final String logTag = getClass().getSimpleName();
        private ExoPlayer player;

        public VideoEngine()
        {
            super();
            NbbLog.i(logTag, "(VideoEngine)");

            final String mediaPath = new File(NbbFileUtils.getAppSpecificTopDir(IdeaLiveWallpaperService.this), getString(R.string.home_wallpaper_file_name)).getAbsolutePath();
            // If the file is missing or unreadable, the system wallpaper is reset and the service
            // asked to stop. The early return leaves `player` null.
            if (!new File(mediaPath).canRead()) {
                try {
                    WallpaperManager.getInstance(IdeaLiveWallpaperService.this).clear();
                }
                catch (IOException e) {
                    e.printStackTrace();
                }
                stopSelf();
                return;
            }

            DefaultTrackSelector trackSelector = new DefaultTrackSelector(IdeaLiveWallpaperService.this);
            // Decoder fallback lets playback try another decoder when the preferred one fails to
            // initialise.
            DefaultRenderersFactory renderersFactory = new DefaultRenderersFactory(getApplicationContext()).setEnableDecoderFallback(true);
            player = new ExoPlayer.Builder(IdeaLiveWallpaperService.this.getApplicationContext(), renderersFactory)
                    .setTrackSelector(trackSelector)
                    .build();
            player.setVolume(0f);
            // Volume zero mutes playback, and disabling each audio renderer also keeps any audio
            // track from being decoded at all.
            int rendererCount = player.getRendererCount();
            for (int i = 0; i < rendererCount; i++) {
                int trackType = player.getRendererType(i);
                // Renderer type 1 carries audio; the wallpaper plays silently
                if (trackType == 1) {
                    // Each call builds on the current parameters, so every disabled audio renderer
                    // stays disabled.
                    trackSelector.setParameters(trackSelector.buildUponParameters().setRendererDisabled(i, true));
                }
            }
            DefaultDataSource.Factory dataSourceFactory = new DefaultDataSource.Factory(IdeaLiveWallpaperService.this);
            player.setMediaSource(new ProgressiveMediaSource.Factory(dataSourceFactory).createMediaSource(MediaItem.fromUri(mediaPath)));
            player.setRepeatMode(2);
            player.setPlayWhenReady(true);
            player.setVideoScalingMode(2);
            // Playback starts once prepared, but frames are only drawn after a surface is attached
            // in `onSurfaceCreated` or `onSurfaceChanged`.
            player.prepare();
        }

        private void handleSurfaceChanged(SurfaceHolder surfaceHolder) {
            NbbLog.i(logTag, "onSurfaceChanged " + Thread.currentThread().toString());
            // Clearing first drops the old surface, so the holder's current surface takes its
            // place.
            player.clearVideoSurface();
            player.setVideoSurface(surfaceHolder.getSurface());
            player.play();
        }

        private void attachSurface(SurfaceHolder surfaceHolder) {
            player.setVideoSurface(surfaceHolder.getSurface());
            player.play();
        }

        /**
         * Pausing with the surface removed stops decoding while nothing can be drawn.
         */
        private void detachSurface() {
            player.clearVideoSurface();
            player.pause();
        }

        private void releasePlayer() {
            player.stop();
            player.release();
            // Nulling the field makes the null checks in later callbacks skip the player.
            player = null;
        }

        private void setPlaying(boolean play) {
            if (play) {
                player.play();
            }
            else {
                player.pause();
            }
        }

        /**
         * ExoPlayer expects to be called on its application looper, the thread it was built on.
         * Posting there keeps every surface and playback change on that thread, in the order the
         * callbacks arrived. The parameter shadows the field, so each call uses the player that
         * was current when it was posted.
         */
        private void postToPlayerLooper(final Runnable r, ExoPlayer player) {
            Looper playerLooper = player.getApplicationLooper();
            new Handler(playerLooper).post(r);
        }

        @Override
        public void onSurfaceChanged(final SurfaceHolder holder, int format, int width, int height) {
            super.onSurfaceChanged(holder, format, width, height);
            if (player != null) {
                postToPlayerLooper(() -> handleSurfaceChanged(holder), player);
            }
        }

        @Override
        public void onSurfaceCreated(final SurfaceHolder holder) {
            NbbLog.i(logTag, "onSurfaceCreated " + Thread.currentThread().toString());
            super.onSurfaceCreated(holder);
            if (player != null) {
                postToPlayerLooper(() -> attachSurface(holder), player);
            }
        }

        @Override
        public void onSurfaceDestroyed(SurfaceHolder holder) {
            super.onSurfaceDestroyed(holder);
            NbbLog.i(logTag, "(INativeWallpaperEngine): onSurfaceDestroyed");
            if (player != null) {
                postToPlayerLooper(() -> detachSurface(), player);
            }
        }

        @Override
        public void onDestroy() {
            super.onDestroy();
            if (player != null) {
                postToPlayerLooper(() -> releasePlayer(), player);
            }
        }

        @Override
        public void onVisibilityChanged(boolean visible) {
            super.onVisibilityChanged(visible);
            if (player != null) {
                // A hidden wallpaper pauses playback, and it resumes when shown again.
                postToPlayerLooper(() -> setPlaying(visible), player);
            }
        }

    }

}
