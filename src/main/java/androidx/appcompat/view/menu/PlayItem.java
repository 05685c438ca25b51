package androidx.appcompat.view.menu;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One entry of the player's playlist. RecordActions fills it from a download record and hands the
 * list to the player in the "hyfaY85R" extra.
 */
public class PlayItem implements Parcelable {
    /** Play path; playlist rows are matched by it. */
    public String path;
    /** Shown title. */
    public String title;
    /** Duration in ms (savePosition writes the player's duration here). */
    public long size;
    /** Resume position in ms. */
    public long progressBytes;
    /** Record id, passed to the host's reportError / reportPlaying / reportProgress. */
    public long id;
    /** Watermark text shown over the video when flag is set. */
    public String name;
    /** Watermark enabled. */
    public boolean flag;

    public PlayItem() {
    }

    protected PlayItem(Parcel in) {
        path = in.readString();
        title = in.readString();
        size = in.readLong();
        progressBytes = in.readLong();
        id = in.readLong();
        name = in.readString();
        flag = in.readByte() != 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(path);
        dest.writeString(title);
        dest.writeLong(size);
        dest.writeLong(progressBytes);
        dest.writeLong(id);
        dest.writeString(name);
        dest.writeByte((byte) (flag ? 1 : 0));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<PlayItem> CREATOR = new Creator<PlayItem>() {
        @Override
        public PlayItem createFromParcel(Parcel in) {
            return new PlayItem(in);
        }

        @Override
        public PlayItem[] newArray(int size) {
            return new PlayItem[size];
        }
    };
}
