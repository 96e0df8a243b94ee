/*
 * Holds one sticker's settings, including its type, label, color index, scale, rotation, resource
 * name, size, gravity, alpha, offsets, z-order and time range, and passes them through a Parcel.
 * The type is written as its enum ordinal, with -1 meaning null, and every other field is written
 * in a fixed order that the Parcel constructor reads back. The View field is transient, so it is
 * neither parceled nor compared in equals or hashCode.
 */
package com.lanlera.callscreen.themes.ideamedia.bean;

import android.os.Parcel;
import android.os.Parcelable;
import android.view.View;
import android.widget.RelativeLayout;

import java.util.Objects;

import sticker.StickerType;

public class StickerInfo implements Parcelable {
    private StickerType type = null;

    // Data
    private String label = null;
    private int colorIndex = 0;
    private float scale = 0;
    private int rotation = 0;
    private String resourceName = null;
    /**
     * Width and height default to the layout's WRAP_CONTENT constant, so an unset size can be
     * passed straight to RelativeLayout parameters.
     */
    private int width = RelativeLayout.LayoutParams.WRAP_CONTENT;
    private int height = RelativeLayout.LayoutParams.WRAP_CONTENT;
    private int gravity = -1;
    private int alpha = 0;
    private int offsetX = 0;
    private int offsetY = 0;
    private int zIndex = 0;
    /**
     * A value of -1 marks the start and end times as unset.
     */
    private long startTime = -1;
    private long endTime = -1;

    /**
     * The view shown for this sticker at runtime. It is always null after unparceling.
     */
    private transient View view = null;

    protected StickerInfo(Parcel in) {
        int tmpType = in.readInt();
        // -1 restores a null type. Any other value must be a StickerType ordinal that still
        // exists, so reordering the enum breaks stored parcels.
        this.type = tmpType == -1 ? null : StickerType.values()[tmpType];
        this.label = in.readString();
        this.colorIndex = in.readInt();
        this.scale = in.readFloat();
        this.rotation = in.readInt();
        this.resourceName = in.readString();
        this.width = in.readInt();
        this.height = in.readInt();
        this.gravity = in.readInt();
        this.alpha = in.readInt();
        this.offsetX = in.readInt();
        this.offsetY = in.readInt();
        this.zIndex = in.readInt();
        this.startTime = in.readLong();
        this.endTime = in.readLong();
    }

    public static final Creator<StickerInfo> CREATOR = new Creator<StickerInfo>() {
        @Override
        public StickerInfo createFromParcel(Parcel in) {
            return new StickerInfo(in);
        }

        @Override
        public StickerInfo[] newArray(int size) {
            return new StickerInfo[size];
        }
    };

    public long getEndTime() {
        return endTime;
    }

    public long getStartTime() {
        return startTime;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        // This sequence of fifteen writes defines the format read back by the Parcel constructor.
        // Adding a field means changing both places, as well as equals and hashCode.
        parcel.writeInt(type == null ? -1 : type.ordinal());
        parcel.writeString(label);
        parcel.writeInt(colorIndex);
        parcel.writeFloat(scale);
        parcel.writeInt(rotation);
        parcel.writeString(resourceName);
        parcel.writeInt(width);
        parcel.writeInt(height);
        parcel.writeInt(gravity);
        parcel.writeInt(alpha);
        parcel.writeInt(offsetX);
        parcel.writeInt(offsetY);
        parcel.writeInt(zIndex);
        parcel.writeLong(startTime);
        parcel.writeLong(endTime);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        StickerInfo that = (StickerInfo) o;
        // Scale is compared with Float.compare, so NaN equals NaN and 0.0 differs from -0.0, which
        // keeps equals consistent with hashCode.
        return colorIndex == that.colorIndex && Float.compare(that.scale, scale) == 0 && rotation == that.rotation && width == that.width && height == that.height && gravity == that.gravity && alpha == that.alpha && offsetX == that.offsetX && offsetY == that.offsetY && zIndex == that.zIndex && startTime == that.startTime && endTime == that.endTime && type == that.type && Objects.equals(label, that.label) && Objects.equals(resourceName, that.resourceName);
    }

    @Override
    public int hashCode() {
        return Objects.hash(type, label, colorIndex, scale, rotation, resourceName, width, height, gravity, alpha, offsetX, offsetY, zIndex, startTime, endTime);
    }

    public View getView() {
        return view;
    }
}
