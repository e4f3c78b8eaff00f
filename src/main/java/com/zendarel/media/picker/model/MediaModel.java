/*
 * Carries a picked file's name, path and duration in milliseconds between screens as a Parcelable.
 * Identity rests on the path alone. equals and hashCode ignore the name and duration, so list
 * lookups such as contains and remove match any model with the same path.
 */
package com.zendarel.media.picker.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Objects;

/**
 * A picked media file; two models are equal when their paths are.
 */
public class MediaModel implements Parcelable {
    private String name;
    private String path;
    /**
     * In milliseconds.
     */
    private long duration;

    public MediaModel(String name, String path, long duration) {
        this.name = name;
        this.path = path;
        this.duration = duration;
    }

    /**
     * Reads the fields in the same order writeToParcel writes them; changing one order without the
     * other scrambles them.
     */
    protected MediaModel(Parcel in) {
        name = in.readString();
        path = in.readString();
        duration = in.readLong();
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public long getDuration() {
        return duration;
    }

    @Override
    public boolean equals(Object o) {
        // Two models whose paths are both null count as equal, through Objects.equals.
        return o instanceof MediaModel && Objects.equals(path, ((MediaModel) o).path);
    }

    @Override
    public int hashCode() {
        return Objects.hashCode(path);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeString(path);
        dest.writeLong(duration);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Android uses this to rebuild models from a Parcel, as getParcelableArrayListExtra does.
     */
    public static final Creator<MediaModel> CREATOR = new Creator<MediaModel>() {
        @Override
        public MediaModel createFromParcel(Parcel in) {
            return new MediaModel(in);
        }

        @Override
        public MediaModel[] newArray(int size) {
            return new MediaModel[size];
        }
    };
}
