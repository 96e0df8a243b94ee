/*
 * Describes a timed effect as an EffectEngine type together with start and end times, and passes
 * it through a Parcel. The type is written as its enum ordinal, with -1 meaning null. Because of
 * that, reordering EffectType breaks data that was already parceled. The renderer is transient: it
 * is not parceled, not compared, and is attached separately through setRenderer.
 */
package com.lanlera.callscreen.themes.ideamedia.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.nbb.effect.opengl.EffectEngine;

import java.util.Objects;

import app.render.EffectRenderer;

public class EffectInfo implements Parcelable {
    private EffectEngine.EffectType type = null;
    private long startTime = -1;
    private long endTime = -1;
    private transient EffectRenderer renderer;

    protected EffectInfo(Parcel in) {
        int tmpType = in.readInt();
        // -1 restores a null type. Any other value indexes values(), so it must be an ordinal that
        // still exists.
        this.type = tmpType == -1 ? null : EffectEngine.EffectType.values()[tmpType];
        startTime = in.readLong();
        endTime = in.readLong();
    }

    public static final Creator<EffectInfo> CREATOR = new Creator<EffectInfo>() {
        @Override
        public EffectInfo createFromParcel(Parcel in) {
            return new EffectInfo(in);
        }

        @Override
        public EffectInfo[] newArray(int size) {
            return new EffectInfo[size];
        }
    };

    public EffectInfo(EffectEngine.EffectType type, long startTime, long endTime) {
        this.type = type;
        this.startTime = startTime;
        this.endTime = endTime;
    }

    public EffectRenderer getRenderer() {
        return renderer;
    }

    public EffectEngine.EffectType getType() {
        return type;
    }

    public long getEndTime() {
        return endTime;
    }

    public long getStartTime() {
        return startTime;
    }

    public void setRenderer(EffectRenderer effectRenderer) {
        renderer = effectRenderer;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        // This writes the ordinal format that the Parcel constructor expects, with -1 standing for
        // null.
        parcel.writeInt(type == null ? -1 : type.ordinal());
        parcel.writeLong(startTime);
        parcel.writeLong(endTime);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        EffectInfo that = (EffectInfo) o;
        // The renderer is left out, so two infos with the same type and times are equal whatever
        // renderer each carries.
        return startTime == that.startTime && endTime == that.endTime && type == that.type;
    }

    @Override
    public int hashCode() {
        return Objects.hash(type, startTime, endTime);
    }
}
