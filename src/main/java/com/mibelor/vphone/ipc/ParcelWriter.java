/*
 * Pairs a type's write step with its Parcelable.Creator read side in one object per registered
 * type.
 */
package com.mibelor.vphone.ipc;

import android.os.Parcel;
import android.os.Parcelable;

public interface ParcelWriter<T extends Parcelable> extends Parcelable.Creator<T>{
    void writeToParcel(T obj, Parcel parcel, int flags);
}
