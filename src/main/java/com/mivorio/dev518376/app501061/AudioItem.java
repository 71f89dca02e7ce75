/*
 * Carries one audio address in a Parcel: writeToParcel writes it as the only string, and CREATOR
 * reads it back.
 */
package com.mivorio.dev518376.app501061;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A piece of audio, named by its address, that travels in broadcasts.
 */
public class AudioItem implements Parcelable {
    public static final Creator<AudioItem> CREATOR = new Creator<AudioItem>() {
        @Override
        public AudioItem createFromParcel(Parcel in) {
            // Reads the single string in the order writeToParcel wrote it; any added field must be
            // written and read at the same position in both.
            return new AudioItem(in.readString());
        }

        @Override
        public AudioItem[] newArray(int size) {
            return new AudioItem[size];
        }
    };

    final String url;

    public AudioItem(String url) {
        this.url = url;
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so no content flags are set.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeString(url);
    }
}
