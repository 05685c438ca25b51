package androidx.appcompat.widget;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Describes one video file with a checked flag and a list position, and parcels itself for passing
 * between Android components. pending is not written to the parcel, and the Parcel constructor
 * sets it to false, so its value is lost when the object crosses a parcel.
 */
public class VideoFile
        implements Parcelable
{
    public String name;
    public String path;
    public long sizeBytes;
    public String mimeType;
    public long dateModified;
    public boolean checked;
    public int position;
    /**
     * Runtime-only flag that writeToParcel leaves out.
     */
    public boolean pending;

    public static final Parcelable.Creator<VideoFile> CREATOR = new Parcelable.Creator<VideoFile>()
    {
        @Override
        public VideoFile createFromParcel(Parcel in)
        {
            return new VideoFile(in);
        }

        @Override
        public VideoFile[] newArray(int size)
        {
            return new VideoFile[size];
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
        dest.writeString(this.name);
        dest.writeString(this.path);
        dest.writeLong(this.sizeBytes);
        dest.writeString(this.mimeType);
        dest.writeLong(this.dateModified);
        dest.writeInt(this.checked ? 1 : 0);
        dest.writeInt(this.position);
    }

    public VideoFile() {}

    /**
     * Must read in the same order writeToParcel writes, so a change to one method needs the same
     * change to the other.
     */
    private VideoFile(Parcel in)
    {
        this.name = in.readString();
        this.path = in.readString();
        this.sizeBytes = in.readLong();
        this.mimeType = in.readString();
        this.dateModified = in.readLong();
        // checked travels as an int, 1 or 0, and only 1 reads back as true.
        this.checked = (in.readInt() == 1);
        this.position = in.readInt();
        this.pending = false;
    }
}
