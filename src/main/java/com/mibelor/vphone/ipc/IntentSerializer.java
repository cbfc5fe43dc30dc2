/*
 * Writes an Intent as component, action, data URI string, MIME type and flags, followed by an
 * optional extras block, and reads the same fields back in that order into a new Intent. Extras
 * are delegated to whatever ParcelWriter the registry holds for Bundle, so they carry only the
 * value kinds that writer supports.
 */
package com.mibelor.vphone.ipc;

import android.content.ComponentName;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

public class IntentSerializer implements ParcelWriter {

    @Override
    public void writeToParcel(Parcelable parcelable, Parcel parcel, int i) {
        writeIntent((Intent) parcelable,parcel,i);
    }

    @Override
    public Object createFromParcel(Parcel parcel) {
        return readIntent(parcel);
    }

    @Override
    public Object[] newArray(int i) {
        return newIntentArray(i);
    }

    public void writeIntent(Intent intent, Parcel parcel, int flags){
        parcel.writeParcelable(intent.getComponent(),flags);
        parcel.writeString(intent.getAction());
        parcel.writeString(intent.getDataString());
        parcel.writeString(intent.getType());
        parcel.writeInt(intent.getFlags());

        // A null string marks no extras; any non-null marker means a Bundle block follows, and the
        // reader checks only for null, not the marker text.
        Bundle bundle = intent.getExtras();
        if(bundle == null){
            parcel.writeString(null);
        }else{
            parcel.writeString(Bundle.class.getSimpleName());
            ServiceRegistry.getWriter(Bundle.class).writeToParcel(bundle,parcel,flags);
        }
    }

    public Intent readIntent(Parcel parcel){
        Intent intent = new Intent();
        intent.setComponent((ComponentName) parcel.readParcelable(ComponentName.class.getClassLoader()));
        intent.setAction(parcel.readString());
        // The data string is read into a local first, so the readString evaluated as the second
        // argument picks up the type; a null data string stays a null Uri.
        String uri = parcel.readString();
        intent.setDataAndType(uri==null?null:Uri.parse(uri),parcel.readString());
        intent.setFlags(parcel.readInt());
        String bundleName = parcel.readString();
        if(bundleName != null){
            ParcelWriter writer = ServiceRegistry.getWriter(Bundle.class);
            Bundle bundle = (Bundle) writer.createFromParcel(parcel);
            if(bundle != null){
                intent.putExtras(bundle);
            }
        }
        return intent;
    }

    public Intent[] newIntentArray(int i){
        return new Intent[i];
    }
}
