// Stand-in for the native media library (JNI, not served here): it extracts no audio and answers
// with its failure code, so callers keep no background music. Making and joining videos copies
// the input; frames, durations and GL contexts come from the platform (retriever, EGL14).
package com.luoye.bzmedia;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaMetadataRetriever;
import android.opengl.EGL14;
import android.opengl.EGLConfig;
import android.opengl.EGLContext;
import android.opengl.EGLDisplay;
import android.opengl.EGLObjectHandle;
import android.opengl.EGLSurface;
import android.opengl.GLES20;

import com.dralevo.util.MediaStoreUtils;
import com.dralevo.util.NbbFileUtils;

import java.io.File;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

public class BZMedia {
    /**
     * What an export tells while it runs (progress from 0 to 1) and how it ends.
     */
    public interface OnActionListener {
        void progress(float progress);

        void fail();

        void success();
    }

    private static final AtomicLong nextGlContext = new AtomicLong(1);
    private static final Map<Long, EGLObjectHandle[]> glContexts = new ConcurrentHashMap<>();

    /**
     * The duration of a media file in ms, read by the platform's retriever; -1 when unknown.
     */
    public static long getMediaDuration(String path) {
        return MediaStoreUtils.getDurationInMilliSecs(path);
    }

    /**
     * The frame of the video at timeMs, or the picture itself for a still picture, scaled to
     * maxWidth wide; null when the file can't be read.
     */
    public static Bitmap getVideoFrameAtTime(String path, long timeMs, int maxWidth) {
        Bitmap frame = null;
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(path);
            frame = retriever.getFrameAtTime(timeMs * 1000, MediaMetadataRetriever.OPTION_CLOSEST_SYNC);
        } catch (RuntimeException ignored) {
        } finally {
            try {
                retriever.release();
            } catch (Exception ignored) {
            }
        }
        if (frame == null) {
            frame = BitmapFactory.decodeFile(path);
        }
        if (frame == null || frame.getWidth() <= maxWidth) {
            return frame;
        }
        int height = Math.max(1, frame.getHeight() * maxWidth / frame.getWidth());
        Bitmap scaled = Bitmap.createScaledBitmap(frame, maxWidth, height, true);
        if (scaled != frame) {
            frame.recycle();
        }
        return scaled;
    }

    /**
     * The library makes a video of durationMs from a picture or a short clip; the stand-in copies
     * the input as it is. Returns 0, or -1 when the copy fails.
     */
    public static int repeatVideoToDuration(String inputPath, String outputPath, long durationMs) {
        return NbbFileUtils.nbbCopyFile(null, new File(inputPath), outputPath) ? 0 : -1;
    }

    /**
     * The library cuts each input to its [start, end) ms, joins the pieces and encodes them at
     * outWidth x outHeight; the stand-in copies the first input whole to outputPath. Reports
     * progress, then success or fail, to listener; returns 0 on success, -1 on failure.
     */
    public static int mergeVideos(String[] inputPaths, long[] startTimes, long[] endTimes, String outputPath,
                                  int outWidth, int outHeight, long bitrate, OnActionListener listener) {
        if (inputPaths.length == 0 || !NbbFileUtils.nbbCopyFile(null, new File(inputPaths[0]), outputPath)) {
            listener.fail();
            return -1;
        }
        listener.progress(1f);
        listener.success();
        return 0;
    }

    /**
     * Makes an offscreen GL ES 2 context of width x height current on the calling thread. Returns
     * its handle for releaseEGLContext, or 0 when EGL is not available.
     */
    public static long initGLContext(int width, int height) {
        EGLDisplay display = EGL14.eglGetDisplay(EGL14.EGL_DEFAULT_DISPLAY);
        int[] version = new int[2];
        if (display == null || !EGL14.eglInitialize(display, version, 0, version, 1)) {
            return 0;
        }
        int[] configAttribs = {EGL14.EGL_RENDERABLE_TYPE, EGL14.EGL_OPENGL_ES2_BIT,
                EGL14.EGL_SURFACE_TYPE, EGL14.EGL_PBUFFER_BIT, EGL14.EGL_RED_SIZE, 8,
                EGL14.EGL_GREEN_SIZE, 8, EGL14.EGL_BLUE_SIZE, 8, EGL14.EGL_ALPHA_SIZE, 8, EGL14.EGL_NONE};
        EGLConfig[] configs = new EGLConfig[1];
        int[] count = new int[1];
        if (!EGL14.eglChooseConfig(display, configAttribs, 0, configs, 0, 1, count, 0) || count[0] == 0) {
            return 0;
        }
        EGLContext context = EGL14.eglCreateContext(display, configs[0], EGL14.EGL_NO_CONTEXT,
                new int[]{EGL14.EGL_CONTEXT_CLIENT_VERSION, 2, EGL14.EGL_NONE}, 0);
        EGLSurface surface = EGL14.eglCreatePbufferSurface(display, configs[0],
                new int[]{EGL14.EGL_WIDTH, width, EGL14.EGL_HEIGHT, height, EGL14.EGL_NONE}, 0);
        if (context == null || surface == null || !EGL14.eglMakeCurrent(display, surface, surface, context)) {
            if (surface != null) EGL14.eglDestroySurface(display, surface);
            if (context != null) EGL14.eglDestroyContext(display, context);
            return 0;
        }
        long handle = nextGlContext.getAndIncrement();
        glContexts.put(handle, new EGLObjectHandle[]{display, context, surface});
        return handle;
    }

    public static void releaseEGLContext(long handle) {
        EGLObjectHandle[] objects = glContexts.remove(handle);
        if (objects == null) {
            return;
        }
        EGLDisplay display = (EGLDisplay) objects[0];
        EGL14.eglMakeCurrent(display, EGL14.EGL_NO_SURFACE, EGL14.EGL_NO_SURFACE, EGL14.EGL_NO_CONTEXT);
        EGL14.eglDestroySurface(display, (EGLSurface) objects[2]);
        EGL14.eglDestroyContext(display, (EGLContext) objects[1]);
    }

    /**
     * The pixels of the bound frame buffer in the rectangle, in the order GL keeps its rows (the
     * row at y first).
     */
    public static Bitmap bzReadPixelsNative(int x, int y, int width, int height) {
        ByteBuffer buffer = ByteBuffer.allocateDirect(width * height * 4).order(ByteOrder.nativeOrder());
        GLES20.glReadPixels(x, y, width, height, GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, buffer);
        buffer.rewind();
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.copyPixelsFromBuffer(buffer);
        return bitmap;
    }


    public static int separateAudioStream(String videoPath, String audioPath) {
        return -1;
    }
}
