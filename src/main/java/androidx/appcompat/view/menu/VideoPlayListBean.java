package androidx.appcompat.view.menu;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Holds one video's display and file metadata plus a selection flag, and lets Android pass it
 * between components as a Parcel. writeToParcel and the private Parcel constructor must keep the
 * same field order and types, and CREATOR calls that constructor when unmarshalling.
 */
public class VideoPlayListBean
        implements Parcelable
{
    public String title;
    public long duration;
    public String path;
    public long size;
    /**
     * Width and height default to -1 when never set, and that value survives a parcel round trip
     * unchanged.
     */
    public int width = -1;
    public int height = -1;
    public String artist;
    public String thumbnailPath;
    public long dateAdded;
    public boolean selected;

    public static final Parcelable.Creator<VideoPlayListBean> CREATOR = new Parcelable.Creator<VideoPlayListBean>()
    {
        @Override
        public VideoPlayListBean createFromParcel(Parcel in)
        {
            return new VideoPlayListBean(in);
        }

        @Override
        public VideoPlayListBean[] newArray(int size)
        {
            return new VideoPlayListBean[size];
        }
    };

    @Override
    public int describeContents()
    {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        dest.writeString(this.title);
        dest.writeLong(this.duration);
        dest.writeString(this.path);
        dest.writeLong(this.size);
        dest.writeInt(this.width);
        dest.writeInt(this.height);
        dest.writeString(this.artist);
        dest.writeString(this.thumbnailPath);
        dest.writeLong(this.dateAdded);
        // selected is written as an int, 1 or 0; the reading constructor treats only 1 as true.
        dest.writeInt(this.selected ? 1 : 0);
    }

    public VideoPlayListBean() {}

    /**
     * Reads fields in exactly the order writeToParcel wrote them, so adding or moving a field
     * means changing both methods in step.
     */
    private VideoPlayListBean(Parcel in)
    {
        this.title = in.readString();
        this.duration = in.readLong();
        this.path = in.readString();
        this.size = in.readLong();
        this.width = in.readInt();
        this.height = in.readInt();
        this.artist = in.readString();
        this.thumbnailPath = in.readString();
        this.dateAdded = in.readLong();
        this.selected = (in.readInt() == 1);
    }
}
