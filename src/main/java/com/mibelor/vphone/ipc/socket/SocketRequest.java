/*
 * Wraps the raw payload of a request frame. Instances come only from create or CREATOR.
 */
package com.mibelor.vphone.ipc.socket;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The payload bytes of one Request frame.
 */
public class SocketRequest implements Parcelable {
    public final byte[] data;

    private SocketRequest(byte[] data) {
        this.data = data;
    }

    public static SocketRequest create(byte[] data) {
        return new SocketRequest(data);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Length-prefixed, so readers get the exact array back, and null stays null.
        dest.writeByteArray(data);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<SocketRequest> CREATOR = new Creator<SocketRequest>() {
        @Override
        public SocketRequest createFromParcel(Parcel in) {
            // Mirror of writeToParcel: one byte array and nothing else.
            return new SocketRequest(in.createByteArray());
        }

        @Override
        public SocketRequest[] newArray(int size) {
            return new SocketRequest[size];
        }
    };
}
