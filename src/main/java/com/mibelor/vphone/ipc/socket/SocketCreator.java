/*
 * Carries the caller id sent as a connection's first frame, parcelled as a single int.
 */
package com.mibelor.vphone.ipc.socket;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * First frame of a connection: who is calling.
 */
public class SocketCreator implements Parcelable {
    public final int callerId;

    public SocketCreator(int callerId) {
        this.callerId = callerId;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // One int is written, and createFromParcel reads exactly one back.
        dest.writeInt(callerId);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<SocketCreator> CREATOR = new Creator<SocketCreator>() {
        @Override
        public SocketCreator createFromParcel(Parcel in) {
            return new SocketCreator(in.readInt());
        }

        @Override
        public SocketCreator[] newArray(int size) {
            return new SocketCreator[size];
        }
    };
}
