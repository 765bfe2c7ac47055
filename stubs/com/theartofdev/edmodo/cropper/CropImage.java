/*
 * Stand-in for Android-Image-Cropper (com.theartofdev.edmodo.cropper), not the real library:
 * only the crop result the app reads from the "CROP_IMAGE_EXTRA_RESULT" extra.
 */
package com.theartofdev.edmodo.cropper;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

public final class CropImage {

    private CropImage() {
    }

    public static class ActivityResult implements Parcelable {

        public static final Creator<ActivityResult> CREATOR = new Creator<ActivityResult>() {
            @Override
            public ActivityResult createFromParcel(Parcel in) {
                return new ActivityResult((Uri) in.readParcelable(Uri.class.getClassLoader()),
                        (Exception) in.readSerializable());
            }

            @Override
            public ActivityResult[] newArray(int size) {
                return new ActivityResult[size];
            }
        };

        private final Uri uri;
        private final Exception error;

        /**
         * Only the cropped uri and error are kept; the library's result also carries the original
         * uri, crop rectangle, rotation and sample size.
         */
        public ActivityResult(Uri uri, Exception error) {
            this.uri = uri;
            this.error = error;
        }

        /** The cropped image. */
        public Uri getUri() {
            return uri;
        }

        /** Why cropping failed, or null. */
        public Exception getError() {
            return error;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeParcelable(uri, flags);
            dest.writeSerializable(error);
        }

        @Override
        public int describeContents() {
            return 0;
        }
    }
}
