/*
 * Flattens a Bundle into a Parcel as an entry count followed by key, type-code and value triples,
 * and rebuilds it from the same layout. writeToParcel, createFromParcel and newArray only forward
 * to the typed methods, so the class can serve as the ParcelWriter registered for Bundle. Only
 * int, float, long, boolean, String and nested Bundle values keep their data, and writeBundle and
 * readBundle must agree on the codes 1 to 6.
 */
package com.mibelor.vphone.ipc;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

public class BundleSerializer implements ParcelWriter {
    @Override
    public void writeToParcel(Parcelable parcelable, Parcel parcel, int i) {
        writeBundle((Bundle) parcelable,parcel,i);
    }

    @Override
    public Object createFromParcel(Parcel parcel) {
        return readBundle(parcel);
    }

    @Override
    public Object[] newArray(int i) {
        return newBundleArray(i);
    }

    /**
     * The count written first covers every entry, unsupported ones included, so readBundle loops
     * exactly that many times; each entry is the key string, an int code, then the value.
     */
    public void writeBundle(Bundle bundle, Parcel parcel, int flag){
        parcel.writeInt(bundle.size());
        for(String key : bundle.keySet()){
            Object obj = bundle.get(key);
            parcel.writeString(key);
            if(obj instanceof Integer){
                parcel.writeInt(1);
                parcel.writeInt((int) obj);
            }else if(obj instanceof Float){
                parcel.writeInt(2);
                parcel.writeFloat((float) obj);
            }else if(obj instanceof Long){
                parcel.writeInt(3);
                parcel.writeLong((long) obj);
            }else if(obj instanceof Boolean){
                parcel.writeInt(4);
                parcel.writeBoolean((boolean) obj);
            }else if(obj instanceof String){
                parcel.writeInt(5);
                parcel.writeString((String) obj);
            }else if(obj instanceof Bundle){
                parcel.writeInt(6);
                // Nested bundles recurse inline with the same layout, so a bundle holding a bundle
                // writes the outer count, the key, code 6, then the inner count and its entries.
                writeBundle((Bundle) obj, parcel, flag);
            }else{
                // unsupported values get type 0, which readBundle skips
                parcel.writeInt(0);
            }
        }
    }

    /**
     * Reads entries in the order writeBundle produced them; the branches are ordered differently
     * from the writer, but each code maps to the same type, so only the codes must stay in sync.
     */
    public Bundle readBundle(Parcel parcel){
        Bundle bundle = new Bundle();
        int size = parcel.readInt();
        for(int i=0;i<size;i++){
            String key = parcel.readString();
            int type = parcel.readInt();
            if(type == 1){
                bundle.putInt(key, parcel.readInt());
            }else if(type == 4 ){
                bundle.putBoolean(key, parcel.readBoolean());
            }else if(type ==2 ){
                bundle.putFloat(key, parcel.readFloat());
            }else if(type ==5){
                bundle.putString(key,parcel.readString());
            }else if(type ==3){
                bundle.putLong(key, parcel.readLong());
            }else if(type == 6){
                // The recursive call consumes the whole nested block before the next outer key is
                // read.
                bundle.putBundle(key,readBundle(parcel));
            }

        }
        return bundle;
    }

    /**
     * Delegates to the platform Bundle creator for an array of the requested length.
     */
    public Bundle[] newBundleArray(int i){
        return Bundle.CREATOR.newArray(i);
    }
}
