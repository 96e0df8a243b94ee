/*
 * Holds the settings for one background music track, such as its path, offsets, speed, volume,
 * repeats and trims, and passes them through a Parcel. The ExoPlayer field is transient, so it is
 * not written to the parcel and is not part of equals or hashCode. The duration is filled in
 * lazily from BZMedia the first time b() finds no positive value. writeToParcel and the Parcel
 * constructor must keep the same field order.
 */
package com.lanlera.callscreen.themes.ideamedia.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.luoye.bzmedia.BZMedia;

import java.util.Objects;

import com.google.android.exoplayer2.ExoPlayer;

public class BgMusicInfo implements Parcelable {
    private String path = null;
    /**
     * A value of -1 marks a time field as unset, and the same applies to the trim, duration and
     * fade fields below.
     */
    private long startOffset = -1;
    private float speed = 1f;
    private float volume = 1f;
    private int repeatCount = 0;
    private int loopDelay = 0;
    private long trimStart = -1;
    private long duration = -1;
    private long trimEnd = -1;
    private long fadeOut = -1;
    /**
     * Runtime player, attached with setPlayer. It is lost whenever the object goes through a
     * parcel.
     */
    private transient ExoPlayer effect;

    /**
     * The read order must match writeToParcel field by field, or values shift into the wrong
     * fields.
     */
    protected BgMusicInfo(Parcel in) {
        path = in.readString();
        startOffset = in.readLong();
        speed = in.readFloat();
        volume = in.readFloat();
        repeatCount = in.readInt();
        loopDelay = in.readInt();
        trimStart = in.readLong();
        duration = in.readLong();
        trimEnd = in.readLong();
        fadeOut = in.readLong();
    }

    public static final Creator<BgMusicInfo> CREATOR = new Creator<BgMusicInfo>() {
        @Override
        public BgMusicInfo createFromParcel(Parcel in) {
            return new BgMusicInfo(in);
        }

        @Override
        public BgMusicInfo[] newArray(int size) {
            return new BgMusicInfo[size];
        }
    };

    public ExoPlayer getPlayer() {
        return effect;
    }

    public long b() {
        // Example: when duration is -1 and path is set, BZMedia is asked once and the answer is
        // cached. If that answer is still 0 or less, it is asked again on the next call.
        if (duration <= 0 && path != null) {
            duration = BZMedia.getMediaDuration(path);
        }
        return duration;
    }

    public int c() {
        return repeatCount;
    }

    public int d() {
        return loopDelay;
    }

    public long getVideoStartTime() {
        return startOffset;
    }

    public String getSource() {
        return path;
    }

    public float g() {
        return volume;
    }

    public long getStartTime() {
        return trimStart;
    }

    public long getEndTime() {
        return trimEnd;
    }

    public float j() {
        return speed;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(path);
        dest.writeLong(startOffset);
        dest.writeFloat(speed);
        dest.writeFloat(volume);
        dest.writeInt(repeatCount);
        dest.writeInt(loopDelay);
        dest.writeLong(trimStart);
        dest.writeLong(duration);
        dest.writeLong(trimEnd);
        dest.writeLong(fadeOut);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        BgMusicInfo that = (BgMusicInfo) o;
        // Includes duration, so a first call to b() can change both equality and hashCode. Do not
        // call it while the object sits in a hash-based collection.
        return startOffset == that.startOffset && Float.compare(that.speed, speed) == 0 && Float.compare(that.volume, volume) == 0 && repeatCount == that.repeatCount && loopDelay == that.loopDelay && trimStart == that.trimStart && duration == that.duration && trimEnd == that.trimEnd && fadeOut == that.fadeOut && Objects.equals(path, that.path);
    }

    @Override
    public int hashCode() {
        return Objects.hash(path, startOffset, speed, volume, repeatCount, loopDelay, trimStart, duration, trimEnd, fadeOut);
    }

    public void setPlayer(ExoPlayer bgMusicEffect) {
        effect = bgMusicEffect;
    }
}
