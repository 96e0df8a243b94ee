// Stand-in for the native media library's video item (BZMedia, not served here): one clip of a
// file, from startTime to endTime in ms of that file, with an optional lookup filter.
package com.luoye.bzmedia.bean;

public class VideoItem {
    private final String videoPath;
    private long startTime;
    private long endTime;
    private FilterInfo filterInfo;

    public VideoItem(String videoPath, long startTime, long endTime) {
        this.videoPath = videoPath;
        this.startTime = startTime;
        this.endTime = endTime;
    }

    public String getVideoPath() {
        return videoPath;
    }

    public long getStartTime() {
        return startTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public long getEndTime() {
        return endTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public FilterInfo getFilterInfo() {
        return filterInfo;
    }

    /**
     * null removes the filter.
     */
    public void setFilterInfo(FilterInfo filterInfo) {
        this.filterInfo = filterInfo;
    }
}
