/*
 * Wraps the payload of a response frame, either plain reply bytes or a marshalled exception built
 * by fromException. Both kinds are parcelled the same way.
 */
package com.mibelor.vphone.ipc.socket;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The payload bytes of one Response frame.
 */
public class SocketResponse implements Parcelable {
    public final byte[] data;

    private SocketResponse(byte[] data) {
        this.data = data;
    }

    public static SocketResponse create(byte[] data) {
        return new SocketResponse(data);
    }

    /**
     * An error reply: the exception written as Parcel.readException reads it.
     */
    public static SocketResponse fromException(Exception e) {
        Parcel p = Parcel.obtain();
        try {
            // The exception goes into a fresh parcel whose bytes become the payload; the receiver
            // unmarshals it and calls readException to rethrow it.
            p.writeException(e);
            // The marshalled bytes are taken before the finally block recycles the parcel.
            return new SocketResponse(p.marshall());
        } finally {
            p.recycle();
        }
    }
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The whole payload, including an exception payload, is written as one byte array.
        dest.writeByteArray(data);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<SocketResponse> CREATOR = new Creator<SocketResponse>() {
        @Override
        public SocketResponse createFromParcel(Parcel in) {
            return new SocketResponse(in.createByteArray());
        }

        @Override
        public SocketResponse[] newArray(int size) {
            return new SocketResponse[size];
        }
    };
}
