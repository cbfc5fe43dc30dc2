package com.mibelor.vphone.ipc.socket;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Parcelables to frame bytes and back.
 */
public class SocketParcels {
    public static byte[] marshall(Parcelable parcelable) {
        Parcel parcel = Parcel.obtain();
        try {
            parcelable.writeToParcel(parcel, 0);
            return parcel.marshall();
        } finally {
            parcel.recycle();
        }
    }

    public static <T> T unmarshall(byte[] data, Parcelable.Creator<T> creator) {
        Parcel parcel = toParcel(data);
        try {
            return creator.createFromParcel(parcel);
        } finally {
            parcel.recycle();
        }
    }

    /**
     * A parcel holding the bytes, positioned at their start; the caller recycles it.
     */
    public static Parcel toParcel(byte[] data) {
        Parcel parcel = Parcel.obtain();
        parcel.unmarshall(data, 0, data.length);
        parcel.setDataPosition(0);
        return parcel;
    }
}
