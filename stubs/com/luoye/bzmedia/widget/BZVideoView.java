// Stand-in for the native media library's video view (BZMedia, GL and JNI, not served here). It
// plays the items one after the other on a clock of its own: videos through ExoPlayer on a
// TextureView, still pictures (what the stand-in makes of photos) in an ImageView. Nothing is drawn
// through GL: the draw-frame listener is called on the main thread once per frame with texture 0,
// so filters and effects are not seen in the preview.
package com.luoye.bzmedia.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaMetadataRetriever;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.TextureView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.google.android.exoplayer2.ExoPlayer;
import com.google.android.exoplayer2.MediaItem;
import com.luoye.bzmedia.bean.VideoItem;
import com.luoye.bzmedia.bean.ViewPort;

import java.util.ArrayList;
import java.util.List;

/**
 * A main-thread tick, reposted every 33 ms, advances one total position in ms across all items,
 * which are laid end to end by their end-minus-start lengths. showItemAt maps that position to an
 * item and switches between the ImageView and the one shared ExoPlayer only when the item index
 * changes, so the player otherwise runs on its own clock. resume does nothing before start, and
 * onPause stops the ticks until onResume posts them again. A frame is drawn only while playing or
 * after a render request. drawFrame fits the current item's size into the view, centred, reports
 * the first viewport once after each setVideoItems, then passes the total position as the time
 * stamp.
 */
public class BZVideoView extends FrameLayout {
    public interface OnDrawFrameListener {
        void onDrawFrame(int textureId, long timeStamp);
    }

    public interface OnCompletionListener {
        /**
         * Playback went back to the start of the first item (loop play).
         */
        void onRestart();

        void onPlayerEnd(boolean isEnd);
    }

    public interface OnProgressChangedListener {
        /**
         * currentTime and duration in ms of all items together; progress from 0 to 1.
         */
        void onProgressChanged(float currentTime, int duration, float progress);
    }

    public interface OnViewportCalcCompleteListener {
        void onViewportCalcComplete(ViewPort viewPort);
    }

    private static final long FRAME_INTERVAL_MS = 33;

    private final TextureView textureView;
    private final ImageView imageView;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<VideoItem> videoItems = new ArrayList<>();
    private int[][] itemSizes = new int[0][];
    private boolean[] itemIsPicture = new boolean[0];
    private ExoPlayer player;

    private OnDrawFrameListener onDrawFrameListener;
    private OnCompletionListener onCompletionListener;
    private OnProgressChangedListener onProgressChangedListener;
    private OnViewportCalcCompleteListener onViewportCalcCompleteListener;

    private boolean playLoop;
    private boolean autoStartPlay;
    private boolean playing;
    private boolean started;
    private boolean paused;
    private boolean renderRequested;
    private int currentIndex = -1;
    private long totalPosition;
    private long lastTickTime;
    private ViewPort firstDrawViewport;
    private ViewPort currentDrawViewport;

    private final Runnable frameTick = new Runnable() {
        @Override
        public void run() {
            long now = SystemClock.uptimeMillis();
            long total = getTotalVideoDuration();
            if (playing && total > 0) {
                totalPosition += now - lastTickTime;
                if (totalPosition >= total) {
                    if (playLoop) {
                        totalPosition = 0;
                        showItemAt(0);
                        if (onCompletionListener != null) onCompletionListener.onRestart();
                    } else {
                        totalPosition = total;
                        setPlaying(false);
                        if (onCompletionListener != null) onCompletionListener.onPlayerEnd(true);
                    }
                }
            }
            lastTickTime = now;
            showItemAt(totalPosition);
            if (playing || renderRequested) {
                renderRequested = false;
                drawFrame();
                if (onProgressChangedListener != null && total > 0) {
                    onProgressChangedListener.onProgressChanged(totalPosition, (int) total, totalPosition / (float) total);
                }
            }
            handler.postDelayed(this, FRAME_INTERVAL_MS);
        }
    };

    public BZVideoView(Context context) {
        this(context, null);
    }

    public BZVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        textureView = new TextureView(context);
        imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        imageView.setVisibility(View.GONE);
        addView(textureView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER));
        addView(imageView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER));
    }

    public void setOnDrawFrameListener(OnDrawFrameListener listener) {
        onDrawFrameListener = listener;
    }

    public void setOnCompletionListener(OnCompletionListener listener) {
        onCompletionListener = listener;
    }

    public void setOnProgressChangedListener(OnProgressChangedListener listener) {
        onProgressChangedListener = listener;
    }

    public void setOnViewportCalcCompleteListener(OnViewportCalcCompleteListener listener) {
        onViewportCalcCompleteListener = listener;
    }

    /**
     * Takes the items to play; their sizes are read from the files (video metadata, or the
     * picture's bounds).
     */
    public void setVideoItems(List<VideoItem> items) {
        videoItems.clear();
        videoItems.addAll(items);
        itemSizes = new int[videoItems.size()][];
        itemIsPicture = new boolean[videoItems.size()];
        for (int i = 0; i < videoItems.size(); i++) {
            String path = videoItems.get(i).getVideoPath();
            itemSizes[i] = readVideoSize(path);
            if (itemSizes[i] == null) {
                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inJustDecodeBounds = true;
                BitmapFactory.decodeFile(path, options);
                itemSizes[i] = new int[]{Math.max(options.outWidth, 0), Math.max(options.outHeight, 0)};
                itemIsPicture[i] = true;
            }
        }
        currentIndex = -1;
        totalPosition = 0;
        firstDrawViewport = null;
    }

    public void setPlayLoop(boolean playLoop) {
        this.playLoop = playLoop;
    }

    public void setAutoStartPlay(boolean autoStartPlay) {
        this.autoStartPlay = autoStartPlay;
    }

    /**
     * Starts the clock from the first item; plays at once when auto start is on.
     */
    public void start() {
        started = true;
        totalPosition = 0;
        currentIndex = -1;
        setPlaying(autoStartPlay);
        renderRequested = true;
        restartTicks();
    }

    public boolean isPlaying() {
        return playing;
    }

    public void pause() {
        setPlaying(false);
    }

    /**
     * Plays on from the current position, or from the start after the end was reached.
     */
    public void resume() {
        if (!started || videoItems.isEmpty()) {
            return;
        }
        if (totalPosition >= getTotalVideoDuration()) {
            totalPosition = 0;
        }
        setPlaying(true);
    }

    /**
     * progress from 0 to 1 of all items together.
     */
    public void seekTo(float progress) {
        totalPosition = (long) (Math.max(0f, Math.min(1f, progress)) * getTotalVideoDuration());
        int index = currentIndex;
        showItemAt(totalPosition);
        if (index == currentIndex && currentIndex >= 0 && player != null && !itemIsPicture[currentIndex]) {
            player.seekTo(getCurrentPosition());
        }
        renderRequested = true;
    }

    public void release() {
        started = false;
        playing = false;
        handler.removeCallbacks(frameTick);
        if (player != null) {
            player.release();
            player = null;
        }
    }

    /**
     * The host's onResume: frames are drawn again.
     */
    public void onResume() {
        paused = false;
        if (started) {
            restartTicks();
        }
    }

    /**
     * The host's onPause: no frames are drawn until onResume.
     */
    public void onPause() {
        paused = true;
        handler.removeCallbacks(frameTick);
        if (player != null) {
            player.setPlayWhenReady(false);
        }
    }

    /**
     * Runs r on the thread that draws the frames, here the main thread.
     */
    public void queueEvent(Runnable r) {
        handler.post(r);
    }

    public void requestRender() {
        renderRequested = true;
    }

    public int getVideoItemCount() {
        return videoItems.size();
    }

    public int getCurrentVideoItemIndex() {
        return Math.max(currentIndex, 0);
    }

    /**
     * The position in the current item's file, in ms.
     */
    public long getCurrentPosition() {
        if (videoItems.isEmpty()) {
            return 0;
        }
        int index = getCurrentVideoItemIndex();
        return videoItems.get(index).getStartTime() + totalPosition - itemStartOnTimeline(index);
    }

    /**
     * The position in all items together, in ms.
     */
    public long getTotalPosition() {
        return totalPosition;
    }

    public long getTotalVideoDuration() {
        long total = 0;
        for (VideoItem item : videoItems) {
            total += itemDuration(item);
        }
        return total;
    }

    public int getVideoWidth() {
        return videoItems.isEmpty() ? 0 : itemSizes[getCurrentVideoItemIndex()][0];
    }

    public int getVideoHeight() {
        return videoItems.isEmpty() ? 0 : itemSizes[getCurrentVideoItemIndex()][1];
    }

    public ViewPort getFirstDrawViewport() {
        return firstDrawViewport;
    }

    public ViewPort getCurrentDrawViewport() {
        return currentDrawViewport;
    }

    @Override
    protected void onDetachedFromWindow() {
        handler.removeCallbacks(frameTick);
        super.onDetachedFromWindow();
    }

    private void restartTicks() {
        handler.removeCallbacks(frameTick);
        if (paused) {
            return;
        }
        lastTickTime = SystemClock.uptimeMillis();
        handler.post(frameTick);
    }

    private void setPlaying(boolean playing) {
        this.playing = playing;
        if (player != null) {
            player.setPlayWhenReady(playing && !paused);
        }
    }

    private void drawFrame() {
        int width = getVideoWidth();
        int height = getVideoHeight();
        if (width <= 0 || height <= 0 || getWidth() <= 0 || getHeight() <= 0) {
            return;
        }
        // The video fits the view, centred.
        float scale = Math.min(getWidth() / (float) width, getHeight() / (float) height);
        int drawWidth = Math.round(width * scale);
        int drawHeight = Math.round(height * scale);
        currentDrawViewport = new ViewPort((getWidth() - drawWidth) / 2, (getHeight() - drawHeight) / 2, drawWidth, drawHeight);
        if (firstDrawViewport == null) {
            firstDrawViewport = currentDrawViewport;
            if (onViewportCalcCompleteListener != null) {
                onViewportCalcCompleteListener.onViewportCalcComplete(firstDrawViewport);
            }
        }
        if (onDrawFrameListener != null) {
            onDrawFrameListener.onDrawFrame(0, totalPosition);
        }
    }

    /**
     * Shows the item playing at position (ms of all items together).
     */
    private void showItemAt(long position) {
        if (videoItems.isEmpty()) {
            return;
        }
        int index = 0;
        long start = 0;
        while (index < videoItems.size() - 1 && position >= start + itemDuration(videoItems.get(index))) {
            start += itemDuration(videoItems.get(index));
            index++;
        }
        if (index == currentIndex) {
            return;
        }
        currentIndex = index;
        VideoItem item = videoItems.get(index);
        if (itemIsPicture[index]) {
            if (player != null) {
                player.setPlayWhenReady(false);
            }
            textureView.setVisibility(View.GONE);
            imageView.setVisibility(View.VISIBLE);
            Bitmap picture = decodePicture(item.getVideoPath());
            imageView.setImageBitmap(picture);
            return;
        }
        imageView.setVisibility(View.GONE);
        imageView.setImageDrawable(null);
        textureView.setVisibility(View.VISIBLE);
        if (player == null) {
            player = new ExoPlayer.Builder(getContext()).build();
            player.setVideoTextureView(textureView);
        }
        MediaItem.ClippingConfiguration.Builder clipping = new MediaItem.ClippingConfiguration.Builder()
                .setStartPositionMs(Math.max(0, item.getStartTime()));
        if (item.getEndTime() > item.getStartTime()) {
            clipping.setEndPositionMs(item.getEndTime());
        }
        player.setMediaItem(new MediaItem.Builder()
                .setUri(item.getVideoPath())
                .setClippingConfiguration(clipping.build())
                .build());
        player.prepare();
        player.seekTo(position - start);
        player.setPlayWhenReady(playing && !paused);
    }

    private long itemStartOnTimeline(int index) {
        long start = 0;
        for (int i = 0; i < index; i++) {
            start += itemDuration(videoItems.get(i));
        }
        return start;
    }

    private static long itemDuration(VideoItem item) {
        return Math.max(0, item.getEndTime() - item.getStartTime());
    }

    /**
     * Width and height of a video as shown (rotation applied), or null when path is no video.
     */
    private static int[] readVideoSize(String path) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(path);
            String width = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH);
            String height = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT);
            if (width == null || height == null) {
                return null;
            }
            String rotation = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION);
            boolean turned = "90".equals(rotation) || "270".equals(rotation);
            int w = Integer.parseInt(width);
            int h = Integer.parseInt(height);
            return turned ? new int[]{h, w} : new int[]{w, h};
        } catch (RuntimeException e) {
            return null;
        } finally {
            try {
                retriever.release();
            } catch (Exception ignored) {
            }
        }
    }

    private Bitmap decodePicture(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int longest = Math.max(getWidth(), getHeight());
        options.inSampleSize = 1;
        while (longest > 0 && Math.max(options.outWidth, options.outHeight) / (options.inSampleSize * 2) >= longest) {
            options.inSampleSize *= 2;
        }
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeFile(path, options);
    }
}
