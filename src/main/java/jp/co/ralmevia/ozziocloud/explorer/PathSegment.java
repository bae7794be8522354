package jp.co.ralmevia.ozziocloud.explorer;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * エクスプローラーの階層の一段。name はパスの要素（ルートでは絶対パス）、readableName は表示名。
 */
public class PathSegment implements Parcelable {
    private final String mName;
    private final String mReadableName;
    private final int mFlags;

    public PathSegment(String name) {
        this(name, null);
    }

    public PathSegment(String name, String readableName) {
        this(name, readableName, 0);
    }

    public PathSegment(String name, String readableName, int flags) {
        mName = name;
        mReadableName = readableName;
        mFlags = flags;
    }

    public String getName() {
        return mName;
    }

    /** 表示名が無ければ name を返す */
    public String getReadableName() {
        return mReadableName != null ? mReadableName : mName;
    }

    public int getFlags() {
        return mFlags;
    }

    public static final Parcelable.Creator<PathSegment> CREATOR = new Parcelable.Creator<PathSegment>() {
        @Override
        public PathSegment createFromParcel(Parcel in) {
            return new PathSegment(in.readString(), in.readString(), in.readInt());
        }

        @Override
        public PathSegment[] newArray(int size) {
            return new PathSegment[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mName);
        dest.writeString(mReadableName);
        dest.writeInt(mFlags);
    }
}
