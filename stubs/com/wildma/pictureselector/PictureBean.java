/*
 * Stand-in for wildma PictureSelector (com.wildma.pictureselector), not the real library: the
 * picked picture that PictureSelectActivity returns under "picture_result".
 */
package com.wildma.pictureselector;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

public class PictureBean implements Parcelable {

    public static final Creator<PictureBean> CREATOR = new Creator<PictureBean>() {
        @Override
        public PictureBean createFromParcel(Parcel in) {
            return new PictureBean(in.readString(), (Uri) in.readParcelable(Uri.class.getClassLoader()),
                    in.readInt() != 0);
        }

        @Override
        public PictureBean[] newArray(int size) {
            return new PictureBean[size];
        }
    };

    private final String path;
    private final Uri uri;
    private final boolean cut;

    public PictureBean(String path, Uri uri, boolean cut) {
        this.path = path;
        this.uri = uri;
        this.cut = cut;
    }

    /** The file of the cropped picture (when isCut()). */
    public String getPath() {
        return path;
    }

    public Uri getUri() {
        return uri;
    }

    public boolean isCut() {
        return cut;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(path);
        dest.writeParcelable(uri, flags);
        dest.writeInt(cut ? 1 : 0);
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
