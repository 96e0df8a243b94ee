/*
 * Draws each preview or export frame. drawFrame first runs the clip's lookup filter into an
 * offscreen framebuffer, then passes the result through every effect whose window holds the
 * timestamp, each output becoming the next input. The framebuffer, filter drawer and loaded lookup
 * path persist across frames and are rebuilt only when the size or lookup changes. Effect
 * renderers are cached on the EffectInfo objects themselves. release frees all of these and must
 * run on the same GL thread.
 */
package com.lanlera.callscreen.themes.ideamedia.utils;

import android.graphics.Bitmap;

import com.lanlera.callscreen.themes.ideamedia.bean.EffectInfo;
import com.luoye.bzmedia.bean.FilterInfo;
import com.luoye.bzmedia.bean.VideoItem;
import com.nbb.effect.opengl.EffectEngine;

import java.util.List;

import app.gl.FrameBuffer;
import app.render.EffectRenderer;
import gles.LookupFilterDrawer;
import utils.BitmapUtils;

/**
 * Draws one video frame of an edit with its clip's lookup filter and the effects running at that
 * moment. Effect renderers are made when first needed and kept on their EffectInfo. Used on the
 * thread that owns the GL context.
 */
public class VideoFrameRenderer {
    private final BaseHelper.VideoHandleInfo videoInfo;
    private FrameBuffer filterBuffer;
    private int bufferWidth;
    private int bufferHeight;
    private LookupFilterDrawer filterDrawer;
    private String lookupPath;

    public VideoFrameRenderer(BaseHelper.VideoHandleInfo videoInfo) {
        this.videoInfo = videoInfo;
    }

    /**
     * Draws textureId, a frame of clip itemIndex at timeStamp (ms of the whole timeline), at
     * width x height; returns the texture holding the result (textureId itself when nothing
     * applies).
     */
    public int drawFrame(int textureId, int width, int height, int itemIndex, long timeStamp) {
        int texture = textureId;
        List<VideoItem> items = videoInfo.getVideoItems();
        // An index outside the clip list, such as -1, means the frame gets no filter.
        FilterInfo filter = itemIndex >= 0 && itemIndex < items.size() ? items.get(itemIndex).getFilterInfo() : null;
        if (filter != null) {
            texture = drawFilter(texture, filter, width, height);
        }
        for (EffectInfo effect : videoInfo.getEffectInfos()) {
            // Both ends are inclusive: an effect from 2000 to 5000 ms draws at 2000 and at 5000.
            if (timeStamp < effect.getStartTime() || timeStamp > effect.getEndTime()) {
                continue;
            }
            EffectRenderer renderer = effect.getRenderer();
            if (renderer == null) {
                renderer = EffectEngine.createRenderer(effect.getType());
                // The renderer is initialised at the size of its first frame and is not
                // re-initialised if later frames differ.
                renderer.init(videoInfo.getContext(), false, width, height);
                effect.setRenderer(renderer);
            }
            // Time passed in seconds since the effect began: timestamp 3500 for an effect starting
            // at 2000 gives 1.5f.
            int result = renderer.drawFrame(texture, (timeStamp - effect.getStartTime()) / 1000f);
            // -1 means the renderer gave no output, so the previous texture carries on to the next
            // effect.
            if (result != -1) {
                texture = result;
            }
        }
        return texture;
    }

    public void release() {
        if (filterBuffer != null) {
            filterBuffer.release();
            filterBuffer = null;
        }
        if (filterDrawer != null) {
            filterDrawer.release();
            filterDrawer = null;
            // Clearing the path makes the next drawFilter load the lookup bitmap into the new
            // drawer.
            lookupPath = null;
        }
        for (EffectInfo effect : videoInfo.getEffectInfos()) {
            if (effect.getRenderer() != null) {
                effect.getRenderer().release();
                effect.setRenderer(null);
            }
        }
    }

    private int drawFilter(int texture, FilterInfo filter, int width, int height) {
        // The buffer is rebuilt when the frame size changes, for example from 720x1280 to 540x960.
        if (filterBuffer == null || bufferWidth != width || bufferHeight != height) {
            if (filterBuffer != null) {
                filterBuffer.release();
            }
            filterBuffer = new FrameBuffer(width, height);
            bufferWidth = width;
            bufferHeight = height;
        }
        if (filterDrawer == null) {
            filterDrawer = new LookupFilterDrawer(false);
        }
        // lookupPath is null at first, so the first filtered frame always loads;
        // filter.getLookupPath() must not be null.
        if (!filter.getLookupPath().equals(lookupPath)) {
            Bitmap lookup = BitmapUtils.decodeBitmap(videoInfo.getContext(), filter.getLookupPath());
            if (lookup == null) {
                // On a decode failure the frame goes through unfiltered and lookupPath stays
                // unchanged, so decoding is tried again next frame.
                return texture;
            }
            filterDrawer.setLookupBitmap(lookup);
            lookup.recycle();
            lookupPath = filter.getLookupPath();
        }
        filterDrawer.setIntensity(filter.getIntensity());
        filterBuffer.bind();
        filterDrawer.draw(texture);
        filterBuffer.unbind();
        // The result lives in the shared buffer and the next filtered frame overwrites it.
        return filterBuffer.getTextureId();
    }
}
