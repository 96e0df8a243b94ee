package com.lanlera.callscreen.themes.ideamedia.utils;

import com.luoye.bzmedia.BZMedia;
import com.luoye.bzmedia.bean.VideoItem;

import java.io.File;
import java.util.List;

/**
 * Exports an edit to its output file on a thread of its own through the media library,
 * telling the edit's action listener how it goes. After cancel the output is deleted and the
 * listener hears success with no file, which its callers treat as a cancelled export.
 */
public class ThemeVideoSaver {
    private final BaseHelper.VideoHandleInfo videoInfo;
    private volatile boolean cancelled;

    public ThemeVideoSaver(BaseHelper.VideoHandleInfo videoInfo) {
        this.videoInfo = videoInfo;
    }

    public void start() {
        new Thread(this::export, "ThemeVideoSaver").start();
    }

    public void cancel() {
        cancelled = true;
    }

    private void export() {
        final BZMedia.OnActionListener listener = videoInfo.getOnActionListener();
        List<VideoItem> items = videoInfo.getVideoItems();
        String[] paths = new String[items.size()];
        long[] startTimes = new long[items.size()];
        long[] endTimes = new long[items.size()];
        for (int i = 0; i < items.size(); i++) {
            paths[i] = items.get(i).getVideoPath();
            startTimes[i] = items.get(i).getStartTime();
            endTimes[i] = items.get(i).getEndTime();
        }
        BZMedia.mergeVideos(paths, startTimes, endTimes, videoInfo.getOutputPath(), videoInfo.getOutWidth(),
                videoInfo.getOutHeight(), videoInfo.getVideoBitrate(), new BZMedia.OnActionListener() {
                    @Override
                    public void progress(float progress) {
                        if (!cancelled) {
                            listener.progress(progress);
                        }
                    }

                    @Override
                    public void fail() {
                        listener.fail();
                    }

                    @Override
                    public void success() {
                        if (cancelled) {
                            new File(videoInfo.getOutputPath()).delete();
                        }
                        listener.success();
                    }
                });
    }
}
