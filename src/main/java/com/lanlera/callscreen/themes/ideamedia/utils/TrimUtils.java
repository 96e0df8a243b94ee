package com.lanlera.callscreen.themes.ideamedia.utils;

import com.lanlera.callscreen.themes.ideamedia.bean.EffectInfo;
import com.luoye.bzmedia.bean.VideoItem;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Cuts an edit down to a window of its timeline (the clips played one after the other).
 */
public class TrimUtils {

    /**
     * Keeps startTime to endTime (ms of the whole timeline): clips outside it are dropped, the
     * clips at its edges shortened, and effects moved to the new timeline and clipped to it. With
     * clips of 10 s and 20 s, 5 s to 15 s keeps 5-10 s of the first clip and 0-5 s of the second.
     */
    public static void setTrimRange(BaseHelper.VideoHandleInfo info, long startTime, long endTime) {
        long clipStart = 0;
        for (Iterator<VideoItem> it = info.getVideoItems().iterator(); it.hasNext(); ) {
            VideoItem item = it.next();
            long length = Math.max(0, item.getEndTime() - item.getStartTime());
            long keepFrom = Math.max(startTime, clipStart);
            long keepTo = Math.min(endTime, clipStart + length);
            if (keepTo <= keepFrom) {
                it.remove();
            } else {
                long fileStart = item.getStartTime();
                item.setStartTime(fileStart + keepFrom - clipStart);
                item.setEndTime(fileStart + keepTo - clipStart);
            }
            clipStart += length;
        }

        List<EffectInfo> effects = new ArrayList<>();
        for (EffectInfo effect : info.getEffectInfos()) {
            long from = Math.max(effect.getStartTime(), startTime);
            long to = Math.min(effect.getEndTime(), endTime);
            if (to > from) {
                effects.add(new EffectInfo(effect.getType(), from - startTime, to - startTime));
            }
        }
        info.setEffectInfos(effects);
    }
}
