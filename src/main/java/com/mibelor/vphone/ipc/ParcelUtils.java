/*
 * Encodes and decodes single values for the socket IPC by dispatching on the declared Java type:
 * writeValue and readRawValue mirror each other, and writeTypedValue and readValue add handling
 * for generic List parameters before falling back to them. Primitives, arrays, strings, lists and
 * bundles use the Parcel's built-in methods, and Parcelable types use a registered ParcelWriter
 * when one exists. Interface-typed values are published as services on write and become proxies on
 * read. Both sides must pass the same declared types in the same order, because the stream records
 * no type.
 */
package com.mibelor.vphone.ipc;

import android.os.BadParcelableException;
import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.Parcelable;

import com.mibelor.vphone.ipc.socket.SocketConnection;

import java.lang.reflect.Array;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class ParcelUtils {

    /**
     * Nothing is written to say which branch ran, so the reader must be given the same class.
     * Primitive branches unbox, so their values must be non-null; this holds for reflective
     * arguments and return values of primitive type.
     */
    static void writeValue(Class clazz, Object parcelable, Parcel parcel, int flags){
        if(clazz.isArray()){
            Class type = clazz.getComponentType();
            if(type == null){
                return;
            }
            if(type == int.class){
                parcel.writeIntArray((int[]) parcelable);
            }else if(type==float.class){
                parcel.writeFloatArray((float[]) parcelable);
            }else if (type==double.class){
                parcel.writeDoubleArray((double[]) parcelable);
            }else if(type==boolean.class){
                parcel.writeBooleanArray((boolean[]) parcelable);
            }else if(type==byte.class){
                parcel.writeByteArray((byte[]) parcelable);
            }else if(type==long.class){
                parcel.writeLongArray((long[]) parcelable);
            }else if(type==String.class){
                parcel.writeStringArray((String[]) parcelable);
            }else if(Parcelable.class.isAssignableFrom(type)){
                parcel.writeParcelableArray((Parcelable[]) parcelable,flags);
            }else if(IBinder.class.isAssignableFrom(type)){
                parcel.writeBinderArray((IBinder[]) parcelable);
            }else if(type.isAssignableFrom(Object.class)){
                parcel.writeArray((Object[]) parcelable);
            }
        }else{
            if(clazz == int.class){
                parcel.writeInt((Integer) parcelable);
            }else if( clazz==float.class){
                parcel.writeFloat((Float) parcelable);
            }else if(clazz==double.class){
                parcel.writeDouble((Double) parcelable);
            }else if( clazz==boolean.class){
                // Booleans go out as an int, 1 or 0, which readRawValue turns back with readInt()
                // != 0.
                parcel.writeInt( (boolean)parcelable?1:0);
            }else if(clazz==byte.class){
                parcel.writeByte((Byte) parcelable);
            }else if(clazz == long.class){
                parcel.writeLong((Long) parcelable);
            }else if(clazz == String.class){
                parcel.writeString((String) parcelable);
            }else if(List.class.isAssignableFrom(clazz)){
                parcel.writeList((List) parcelable);
            }else if(Bundle.class.isAssignableFrom(clazz)){
                parcel.writeBundle((Bundle) parcelable);
            }else if(Parcelable.class.isAssignableFrom(clazz)){
                // Lookup is by exact class, so a subclass of a registered type goes through
                // writeParcelable instead.
                ParcelWriter writer = ServiceRegistry.getWriter((Class) clazz);
                if(writer!=null){
                    if(parcelable!=null){
                        // The 1 or -1 presence marker precedes the writer's own bytes because
                        // registered writers have no null encoding of their own; readRawValue
                        // reads the marker and returns null for anything not above zero.
                        parcel.writeInt(1);
                        writer.writeToParcel((Parcelable) parcelable,parcel,flags);
                    }else{
                        parcel.writeInt(-1);
                    }
                }else{
                    parcel.writeParcelable((Parcelable) parcelable,flags);
                }
            }else if(clazz == IBinder.class){
                parcel.writeStrongBinder((IBinder) parcelable);
            }else{
                if(clazz.isInterface()){
                    if(parcelable == null){
                        parcel.writeString(null);
                    }else{
                        // A non-null interface value is published as a transient service, reusing
                        // its holder if the same object was published before, and only its name
                        // crosses the wire; retain adds one reference per send, matching the
                        // release request each receiving proxy sends when it is finalized.
                        ServiceHolder holder = ServiceRegistry.obtainService(clazz,parcelable,true);
                        parcel.writeString(holder.getName());
                        holder.retain();
                    }
                }else{
                    Bundle bundle = toBundle(parcelable);
                    parcel.writeBundle(bundle);
                }
            }
        }
    }

    /**
     * Only a List or ArrayList whose first type argument is a Parcelable class with a registered
     * writer gets special treatment; any other parameterized type is written by its raw class. The
     * type argument must be a concrete class, since a wildcard or type variable fails the cast to
     * Class.
     */
    static void writeTypedValue(Class<?> clazz, Type type, Object parcelable,Parcel parcel,int flags){
        if(!(type instanceof ParameterizedType)){
            writeValue(clazz,parcelable,parcel,flags);
            return;
        }
        ParameterizedType parameterizedType = (ParameterizedType) type;
        Class<?> contatiner = (Class<?>) parameterizedType.getRawType();
        Type[] tpl = parameterizedType.getActualTypeArguments();
        if(tpl.length==0){
            writeValue(contatiner,parcelable,parcel,flags);
            return;
        }
        if(List.class == contatiner || ArrayList.class == contatiner){
            Type real = tpl[0];
            Class realSample = (Class) real;
            if(Parcelable.class.isAssignableFrom(realSample)){
                ParcelWriter writer = ServiceRegistry.getWriter(realSample);
                if(writer!=null){
                    // Example: a List<FileInfo> of two items becomes the int 2 followed by each
                    // item's own parcel bytes, with no per-item null marker.
                    ParcelUtils.writeList(writer, parcel, (List<Parcelable>) parcelable, flags);
                    return;
                }
            }
        }
        writeValue(contatiner,parcelable,parcel,flags);
    }

    /**
     * Mirrors writeValue branch for branch and needs the same declared class; the connection is
     * used only for interface types, to build proxies that talk back over it.
     */
    static Object readRawValue(SocketConnection connection,Class<?> clazz, Parcel parcel){
        if(clazz.isArray()){
            Class<?> type = clazz.getComponentType();
            if(type == null){
                return null;
            }
            if(type == int.class){
                return parcel.createIntArray();
            }else if(type==float.class){
                return parcel.createFloatArray();
            }else if (type==double.class){
                return parcel.createDoubleArray();
            }else if(type==boolean.class){
                return parcel.createBooleanArray();
            }else if(type==byte.class){
                return parcel.createByteArray();
            }else if(type==long.class){
                return parcel.createLongArray();
            }else if(type==String.class){
                return parcel.createStringArray();
            }else if(Parcelable.class.isAssignableFrom(type)){
                // readParcelableArray returns a Parcelable[], so the items are copied into a new
                // array of the real component type to match the declared parameter type; a null
                // array stays null.
                Parcelable[] objs = parcel.readParcelableArray(type.getClassLoader());
                if(objs!=null){
                    Object[] values = (Object[]) Array.newInstance(type,objs.length);
                    for(int i=0;i<values.length;i++){
                        values[i] = objs[i];
                    }
                    return values;
                }
                return null;
            }else if(IBinder.class.isAssignableFrom(type)){
                return parcel.createBinderArray();
            }else if(type.isAssignableFrom(Object.class)){
                return parcel.readArray(type.getClassLoader());
            }
        }else{
            if(clazz == int.class){
                return parcel.readInt();
            }else if( clazz==float.class){
                return parcel.readFloat();
            }else if(clazz==double.class){
                return parcel.readDouble();
            }else if( clazz==boolean.class){
                return parcel.readInt()!=0;
            }else if(clazz==byte.class){
                return parcel.readByte();
            }else if(clazz == long.class){
                return parcel.readLong();
            }else if(clazz == short.class){
                // Shorts are read as a full int and narrowed.
                return (short) parcel.readInt();
            }else if(clazz == String.class){
                return parcel.readString();
            }else if(List.class.isAssignableFrom(clazz)){
                return parcel.readArrayList(ParcelUtils.class.getClassLoader());
            }else if(Bundle.class.isAssignableFrom(clazz)){
                return parcel.readBundle(clazz.getClassLoader());
            }else if(Parcelable.class.isAssignableFrom(clazz)){
                ParcelWriter writer = ServiceRegistry.getWriter((Class) clazz);
                if(writer!=null){
                    // Any marker of zero or below, such as the -1 written for null, yields null
                    // without touching the writer.
                    int flag = parcel.readInt();
                    if(flag>0){
                        return writer.createFromParcel(parcel);
                    }else{
                        return null;
                    }
                }else{
                    return parcel.readParcelable(clazz.getClassLoader());
                }
            }else if(clazz == IBinder.class){
                return parcel.readStrongBinder();
            }else if(clazz.isInterface()){
                String name = parcel.readString();
                if(name == null){
                    return null;
                }
                // The name is the one writeValue wrote, and calls on the returned proxy are sent
                // over this same connection.
                return RemoteServices.getProxy(connection,clazz,name);
            }
        }
        // Reached for any class no branch accepts, including array component types outside the
        // list above.
        throw new RuntimeException("unSupport type for "+clazz + Binder.getCallingPid());
    }

    /**
     * Uses the same dispatch as writeTypedValue, so a generic List of registered Parcelables
     * written by writeList is read back by readList; everything else is read by its raw class.
     */
    static Object readValue(SocketConnection connection,Class<?> clazz, Type type, Parcel parcel){

        if(!(type instanceof ParameterizedType)){
            return readRawValue(connection,clazz, parcel);
        }
        ParameterizedType parameterizedType = (ParameterizedType) type;
        Class<?> container = (Class<?>) parameterizedType.getRawType();
        Type[] tplType = parameterizedType.getActualTypeArguments();
        if(tplType.length==0){
            return readRawValue(connection,container, parcel);
        }else if(List.class == container || ArrayList.class == container){// List or ArrayList of Parcelable
            Type real = tplType[0];
            Class realSample = (Class) real;
            if(Parcelable.class.isAssignableFrom(realSample)){
                ParcelWriter writer = ServiceRegistry.getWriter(realSample);
                if(writer!=null){
                    // The writer doubles as the Parcelable.Creator that readList expects.
                    return ParcelUtils.readList(parcel, writer);
                }
            }
        }
        return readRawValue(connection,container, parcel);
    }

    /**
     * Reads the count written by writeList: -1 gives null, and a count larger than the remaining
     * bytes is rejected before the list is allocated, so a size of 1000 with 200 bytes left throws
     * BadParcelableException.
     */
    public static <T> ArrayList<T> readList(Parcel parcel, Parcelable.Creator<T> creator){
        int size = parcel.readInt();
        if(size<0)
            return null;
        if(size > parcel.dataAvail()){
            throw new BadParcelableException("list size " + size + " exceeds remaining parcel data " + parcel.dataAvail());
        }
        ArrayList<T> list = new ArrayList<>(size);
        for(int i=0;i<size;i++){
            list.add(creator.createFromParcel(parcel));
        }
        return list;
    }

    /**
     * A null list is written as -1 with no items, matching readList; otherwise the items follow
     * back to back, written by the writer with no presence markers.
     */
    public static void writeList(ParcelWriter<Parcelable> writer, Parcel parcel, List<Parcelable> value, int flag){
        parcel.writeInt(value==null?-1:value.size());
        if(value==null){
            return;
        }
        for(Parcelable t : value){
            writer.writeToParcel(t, parcel, flag);
        }
    }

    private static Bundle toBundle(Object obj){
        return null;
    }
}
