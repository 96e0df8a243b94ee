/*
 * Holds a start and end time, a map of PointF values keyed by Long, and an anchor point, and
 * passes them through a Parcel. The map travels as a Gson JSON string and the anchor as a
 * Parcelable. Times start at -1, the map starts empty and the anchor starts null.
 */
package com.lanlera.callscreen.themes.ideamedia.bean;

import android.graphics.PointF;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Objects;

public class MarkPathInfo implements Parcelable {
    private  long startTime = -1;
    private long endTime = -1;
    private HashMap<Long, PointF> points = new HashMap<>();
    private PointF anchor = null;

    protected MarkPathInfo(Parcel in) {
        startTime = in.readLong();
        endTime = in.readLong();
        String json = in.readString();
        // A TypeToken is needed because JSON object keys are strings. Without it, Gson could not
        // rebuild Long keys and PointF values.
        Type type = new TypeToken<HashMap<Long, PointF>>() {}.getType();
        points = new Gson().fromJson(json, type);
        anchor = in.readParcelable(PointF.class.getClassLoader());
    }

    public static final Creator<MarkPathInfo> CREATOR = new Creator<MarkPathInfo>() {
        @Override
        public MarkPathInfo createFromParcel(Parcel in) {
            return new MarkPathInfo(in);
        }

        @Override
        public MarkPathInfo[] newArray(int size) {
            return new MarkPathInfo[size];
        }
    };

    public MarkPathInfo() {

    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeLong(startTime);
        parcel.writeLong(endTime);

        // A null map would be written as JSON null and read back as a null map. An empty map is
        // read back as an empty map.
        String json = new Gson().toJson(points);
        parcel.writeString(json);

        // Written after the JSON string, and must stay in that position to match the read order in
        // the Parcel constructor.
        parcel.writeParcelable(anchor, i);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        MarkPathInfo that = (MarkPathInfo) o;
        return startTime == that.startTime && endTime == that.endTime && Objects.equals(points, that.points) && Objects.equals(anchor, that.anchor);
    }

    @Override
    public int hashCode() {
        return Objects.hash(startTime, endTime, points, anchor);
    }
}
