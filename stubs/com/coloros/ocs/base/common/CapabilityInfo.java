/*
 * Stand-in for the ColorOS OCS base library (com.coloros.ocs.base.common), not the real library:
 * the capability info an authentication callback parcel may carry. The app reads no field of it,
 * so it carries none.
 */
package com.coloros.ocs.base.common;

import android.os.Parcel;
import android.os.Parcelable;

public class CapabilityInfo implements Parcelable {

    public static final Creator<CapabilityInfo> CREATOR = new Creator<CapabilityInfo>() {
        @Override
        public CapabilityInfo createFromParcel(Parcel in) {
            return new CapabilityInfo();
        }

        @Override
        public CapabilityInfo[] newArray(int size) {
            return new CapabilityInfo[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
