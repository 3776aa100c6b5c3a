/*
 * Parcelable with no fields: writeToParcel writes nothing and CREATOR builds a new instance
 * without reading the parcel, so every round trip yields an empty item.
 */
package com.mivorio.dev680484.app773268;

import android.os.Parcel;
import android.os.Parcelable;

public final class AudioItem implements Parcelable {

    public static final Creator<AudioItem> CREATOR = new Creator() {
        public AudioItem createFromParcel(Parcel in) {
            return new AudioItem();
        }

        public AudioItem[] newArray(int size) {
            return new AudioItem[size];
        }
    };

    private AudioItem() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
    }

}
