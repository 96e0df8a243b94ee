/*
 * Holds the state of one theme edit in VideoHandleInfo, a mutable bundle of clips, music,
 * stickers, effects, drawn size and export settings. The getters return the live lists, so callers
 * change the edit in place. buildVideoInfo copies the edit for export, so later changes to the
 * copy's clips leave the editing state alone. The copy starts with no output size, path, bitrate
 * or listener, so these must be set on it before ThemeVideoSaver exports it.
 */
package com.lanlera.callscreen.themes.ideamedia.utils;

import android.content.Context;

import com.lanlera.callscreen.themes.ideamedia.bean.BgMusicInfo;
import com.lanlera.callscreen.themes.ideamedia.bean.EffectInfo;
import com.lanlera.callscreen.themes.ideamedia.bean.StickerInfo;
import com.luoye.bzmedia.BZMedia;
import com.luoye.bzmedia.bean.VideoItem;

import java.util.ArrayList;
import java.util.List;

/**
 * What the theme editor works on and exports.
 */
public class BaseHelper {

    /**
     * One edit: the clips played one after the other, their background music, stickers and
     * effects, the drawn size, and, for an export, the output file, its size and bitrate and who
     * hears how the export goes.
     */
    public static class VideoHandleInfo {
        /**
         * Only the application context is kept, so the info holds no Activity; VideoFrameRenderer
         * uses it to decode lookup bitmaps and to init effect renderers.
         */
        private final Context context;
        private final List<VideoItem> videoItems = new ArrayList<>();
        private final List<BgMusicInfo> bgMusicInfos = new ArrayList<>();
        private final List<StickerInfo> stickerInfos = new ArrayList<>();
        /**
         * Not final because setEffectInfos, called by TrimUtils, swaps in a new list, so a list
         * fetched earlier through getEffectInfos no longer reflects the edit.
         */
        private List<EffectInfo> effectInfos = new ArrayList<>();
        private int width;
        private int height;
        private int outWidth;
        private int outHeight;
        private String outPath;
        private long videoBitrate;
        private BZMedia.OnActionListener onActionListener;

        public VideoHandleInfo(Context context) {
            // context must not be null.
            this.context = context.getApplicationContext();
        }

        /**
         * A copy to export: the clips are copied (trimming changes them), the other lists hold
         * the same entries.
         */
        public VideoHandleInfo buildVideoInfo(Context context) {
            VideoHandleInfo info = new VideoHandleInfo(context);
            for (VideoItem item : videoItems) {
                // TrimUtils.setTrimRange changes clip start and end times in place, so the copy
                // needs clips of its own to keep the source's times.
                VideoItem copy = new VideoItem(item.getVideoPath(), item.getStartTime(), item.getEndTime());
                // The FilterInfo object is shared by both clips, not copied.
                copy.setFilterInfo(item.getFilterInfo());
                info.videoItems.add(copy);
            }
            info.bgMusicInfos.addAll(bgMusicInfos);
            info.stickerInfos.addAll(stickerInfos);
            // The list is new but its EffectInfo objects are shared, including any renderer
            // VideoFrameRenderer cached on them, until TrimUtils replaces them with fresh ones.
            info.effectInfos = new ArrayList<>(effectInfos);
            // Only the drawn size is carried over; output size, path, bitrate and listener stay
            // unset.
            info.width = width;
            info.height = height;
            return info;
        }

        public Context getContext() {
            return context;
        }

        public List<VideoItem> getVideoItems() {
            return videoItems;
        }

        public List<BgMusicInfo> getBgMusicInfos() {
            return bgMusicInfos;
        }

        public List<StickerInfo> getStickerInfos() {
            return stickerInfos;
        }

        public List<EffectInfo> getEffectInfos() {
            return effectInfos;
        }

        /**
         * The list is stored as given; it must not be null, since VideoFrameRenderer iterates it
         * on every frame.
         */
        public void setEffectInfos(List<EffectInfo> effectInfos) {
            this.effectInfos = effectInfos;
        }

        public int getWidth() {
            return width;
        }

        public void setWidth(int width) {
            this.width = width;
        }

        public int getHeight() {
            return height;
        }

        public void setHeight(int height) {
            this.height = height;
        }

        public int getOutWidth() {
            return outWidth;
        }

        /**
         * The export setters return this so they can be chained on the copy from buildVideoInfo.
         */
        public VideoHandleInfo setOutWidth(int outWidth) {
            this.outWidth = outWidth;
            return this;
        }

        public int getOutHeight() {
            return outHeight;
        }

        public VideoHandleInfo setOutHeight(int outHeight) {
            this.outHeight = outHeight;
            return this;
        }

        public String getOutputPath() {
            return outPath;
        }

        public VideoHandleInfo setOutPath(String outPath) {
            this.outPath = outPath;
            return this;
        }

        public long getVideoBitrate() {
            return videoBitrate;
        }

        public VideoHandleInfo setVideoBitrate(long videoBitrate) {
            this.videoBitrate = videoBitrate;
            return this;
        }

        public BZMedia.OnActionListener getOnActionListener() {
            return onActionListener;
        }

        /**
         * Must be set before ThemeVideoSaver.start, whose export calls this listener without a
         * null check.
         */
        public void setOnActionListener(BZMedia.OnActionListener onActionListener) {
            this.onActionListener = onActionListener;
        }
    }
}
