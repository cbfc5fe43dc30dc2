/*
 * Adapts a plain Parcelable.Creator into a ParcelWriter: writing lets the object serialize itself,
 * while reading and array creation go through the wrapped creator, so both sides use the type's
 * own parcel format.
 */
package com.mibelor.vphone.ipc;

import android.os.Parcel;
import android.os.Parcelable;

public class CreatorAdapter<T extends Parcelable> implements ParcelWriter {

    /**
     * Supplies the read side; it is only assigned in the constructor.
     */
    private Parcelable.Creator<T> creator;

    public CreatorAdapter(Parcelable.Creator<T> creator){
        this.creator = creator;
    }

    @Override
    public void writeToParcel(Parcelable t, Parcel parcel, int flags) {
        t.writeToParcel(parcel,flags);
    }

    @Override
    public Object createFromParcel(Parcel source) {
        return readFromParcel(source);
    }

    @Override
    public Object[] newArray(int size) {
        return newTypedArray(size);
    }

    public T readFromParcel(Parcel source){
        return creator.createFromParcel(source);
    }

    public T[] newTypedArray(int size){
        return creator.newArray(size);
    }
}
