/*
 * Frames one socket message as a type, an id and an opaque payload. The create factories marshal a
 * SocketRequest or SocketResponse into that payload. The frame itself travels as a Parcelable.
 */
package com.mibelor.vphone.ipc.socket;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One frame after the first: type 1 request, 2 response, 3 progress; id pairs a response with its
 * request (0 asks for none).
 */
public class Message implements Parcelable {
    public static final int TYPE_REQUEST = 1;
    public static final int TYPE_RESPONSE = 2;
    public static final int TYPE_PROGRESS = 3;

    public final int type;
    public final int id;
    public final byte[] data;

    public Message(int type, int id, byte[] data) {
        this.type = type;
        this.id = id;
        this.data = data;
    }

    /**
     * The id is passed through unchanged; the request's bytes become the payload.
     */
    public static Message create(int id, SocketRequest request) {
        return new Message(TYPE_REQUEST, id, SocketParcels.marshall(request));
    }

    public static Message create(int id, SocketResponse response) {
        return new Message(TYPE_RESPONSE, id, SocketParcels.marshall(response));
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Write order must match createFromParcel: type, then id, then data.
        dest.writeInt(type);
        dest.writeInt(id);
        dest.writeByteArray(data);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<Message> CREATOR = new Creator<Message>() {
        @Override
        public Message createFromParcel(Parcel in) {
            // Java evaluates arguments left to right, so the first readInt becomes type and the
            // second becomes id, matching writeToParcel.
            return new Message(in.readInt(), in.readInt(), in.createByteArray());
        }

        @Override
        public Message[] newArray(int size) {
            return new Message[size];
        }
    };
}
