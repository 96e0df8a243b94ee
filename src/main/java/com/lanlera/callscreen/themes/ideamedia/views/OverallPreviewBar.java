/*
 * Draws a proportional timeline of the edit. setVideoItems stores each clip's trimmed length,
 * onDraw splits the view width by those lengths, and setProgress moves a white vertical line.
 * Every setter calls invalidate so the change is redrawn.
 */
package com.lanlera.callscreen.themes.ideamedia.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.luoye.bzmedia.bean.VideoItem;

import java.util.ArrayList;
import java.util.List;

/**
 * A bar over the whole edit: one segment per clip, as long as the clip plays, and a line where
 * playback stands.
 */
public class OverallPreviewBar extends View {
    /**
     * Neighbouring segments alternate between these two colours so clip boundaries show.
     */
    private static final int[] SEGMENT_COLORS = {Color.rgb(255, 152, 0), Color.rgb(255, 193, 7)};
    private final List<Long> durations = new ArrayList<>();
    private float progress;
    private final Paint segmentPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public OverallPreviewBar(Context context) {
        this(context, null);
    }

    public OverallPreviewBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        progressPaint.setColor(Color.WHITE);
        // The line is 2 dp wide, converted to pixels.
        progressPaint.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
    }

    public void setVideoItems(List<VideoItem> items) {
        durations.clear();
        for (VideoItem item : items) {
            // A clip whose end is before its start counts as 0 and gets no width.
            durations.add(Math.max(0, item.getEndTime() - item.getStartTime()));
        }
        invalidate();
    }

    /**
     * progress from 0 to 1 of the whole edit.
     */
    public void setProgress(float progress) {
        // Out-of-range values are clamped, e.g. 1.3 becomes 1.
        this.progress = Math.max(0f, Math.min(1f, progress));
        invalidate();
    }

    /**
     * Forgets the clips; the bar is empty until setVideoItems.
     */
    public void release() {
        durations.clear();
        progress = 0f;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        long total = 0;
        for (long duration : durations) {
            total += duration;
        }
        // With no clips, or only zero-length ones, nothing is drawn, not even the progress line,
        // and the division below is never reached with 0.
        if (total <= 0) {
            return;
        }
        float left = 0f;
        for (int i = 0; i < durations.size(); i++) {
            // Width 300 with clips of 10 s and 20 s gives segments 0-100 and 100-300.
            float right = left + getWidth() * durations.get(i) / (float) total;
            segmentPaint.setColor(SEGMENT_COLORS[i % SEGMENT_COLORS.length]);
            canvas.drawRect(left, 0f, right, getHeight(), segmentPaint);
            left = right;
        }
        // Progress 0.5 on a 300-pixel bar puts the line at x = 150.
        float x = getWidth() * progress;
        canvas.drawLine(x, 0f, x, getHeight(), progressPaint);
    }
}
