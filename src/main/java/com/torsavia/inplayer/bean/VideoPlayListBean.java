/*
 * Parcelable record for one playlist entry, so entries can travel between Android components.
 * writeToParcel and the Parcel constructor must handle the ten fields in the same order and types;
 * changing one without the other shifts every later field.
 */
package com.torsavia.inplayer.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class VideoPlayListBean implements Parcelable {
    public String name;
    public long size;
    public String path;
    public long duration;
    /**
     * Both default to -1 rather than 0 for beans built with the no-argument constructor, and a
     * parcel round trip keeps whatever value is set.
     */
    public int playIndex = -1;
    public int position = -1;
    public String thumbnailPath;
    public String mimeType;
    public long lastModified;
    public boolean selected;


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.name);
        dest.writeLong(this.size);
        dest.writeString(this.path);
        dest.writeLong(this.duration);
        dest.writeInt(this.playIndex);
        dest.writeInt(this.position);
        dest.writeString(this.thumbnailPath);
        dest.writeString(this.mimeType);
        dest.writeLong(this.lastModified);
        // selected travels as an int, 1 for true and 0 for false; the reader treats only 1 as
        // true.
        dest.writeInt(this.selected ? 1 : 0);
    }

    public VideoPlayListBean() {
    }

    VideoPlayListBean(Parcel in) {
        this.name = in.readString();
        this.size = in.readLong();
        this.path = in.readString();
        this.duration = in.readLong();
        this.playIndex = in.readInt();
        this.position = in.readInt();
        this.thumbnailPath = in.readString();
        this.mimeType = in.readString();
        this.lastModified = in.readLong();
        this.selected = in.readInt() == 1;
    }

    public static final Creator<VideoPlayListBean> CREATOR = new VideoPlayListBeanCreator();
}
