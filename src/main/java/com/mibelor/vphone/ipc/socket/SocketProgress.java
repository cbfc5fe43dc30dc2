/*
 * Wraps the raw payload of a progress frame. Instances come only from create or CREATOR.
 */
package com.mibelor.vphone.ipc.socket;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The payload bytes of one Progress frame.
 */
public class SocketProgress implements Parcelable {
    public final byte[] data;

    private SocketProgress(byte[] data) {
        this.data = data;
    }

    public static SocketProgress create(byte[] data) {
        return new SocketProgress(data);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // A length-prefixed array; a null array round-trips to null through createByteArray.
        dest.writeByteArray(data);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<SocketProgress> CREATOR = new Creator<SocketProgress>() {
        @Override
        public SocketProgress createFromParcel(Parcel in) {
            // Reads back exactly the array written by writeToParcel.
            return new SocketProgress(in.createByteArray());
        }

        @Override
        public SocketProgress[] newArray(int size) {
            return new SocketProgress[size];
        }
    };
}
