/*
 * Keeps the process-wide tables for socket IPC: published services by name and by object, and
 * ParcelWriters by exact class, seeded in the static block for the app's Parcelable types plus
 * Intent and Bundle. Service lookup, publishing and release share the servicesByName lock, while
 * writers use their own lock.
 */
package com.mibelor.vphone.ipc;

import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.Log;

import com.mibelor.vphone.open.ApkInfo;
import com.mibelor.vphone.open.FileInfo;
import com.mibelor.vphone.work.Snapshot;

import java.util.LinkedHashMap;
import java.util.Map;

public class ServiceRegistry {
    public static final Map<String,ServiceHolder> servicesByName = new LinkedHashMap<>();
    public static final Map<Object,ServiceHolder> servicesByObject = new LinkedHashMap<>();
    public static final Map<Class<?>,ParcelWriter<?>> writersByClass = new LinkedHashMap<>();

    static{
        registerWriter(ApkInfo.class, new CreatorAdapter<ApkInfo>(ApkInfo.CREATOR));
        registerWriter(FileInfo.class, new CreatorAdapter<FileInfo>(FileInfo.CREATOR));
        registerWriter(Snapshot.class, new CreatorAdapter<Snapshot>(Snapshot.CREATOR));
        registerWriter(Intent.class,new IntentSerializer());
        registerWriter(Bundle.class, new BundleSerializer());
    }

    public static ServiceHolder getService(String socketName){
        if(socketName==null)
            return null;
        synchronized (servicesByName){
            return servicesByName.get(socketName);
        }
    }


    /**
     * Publishes a long-lived service under its class's SocketName value.
     */
    public static <T> ServiceHolder obtainServiceFor(Class<T> clazz, T obj){
        return obtainService(clazz, obj, false);
    }

    static <T> ServiceHolder obtainService(Class<T> clazz, T obj,boolean isTransient){
        synchronized (servicesByName){
            // An object that was already published reuses its holder, so the class and transient
            // flag only matter on first publication; two objects equal by equals and hashCode
            // share one holder.
            ServiceHolder holder = servicesByObject.get(obj);
            if(holder==null){//没有发布过
                holder = new ServiceHolder(clazz, obj, isTransient);
            }
            // Both maps are refreshed on every call, keeping the name and object lookups pointing
            // at the same holder.
            servicesByName.put(holder.getName(),holder);
            servicesByObject.put(obj,holder);
            return holder;
        }
    }

    public static void releaseService(String key){
        synchronized (servicesByName){
            // getService takes the same monitor again, which Java allows because its locks are
            // reentrant.
            ServiceHolder holder = getService(key);
            if(holder ==null){
                Log.e("service","gc not found : "+key);
                return;
            }
            int count = holder.release();
            // Only transient holders are dropped, once their count reaches zero or below; named
            // services stay registered however many releases arrive.
            if(count<=0 && holder.isTransient()){
                Log.e("service","gc removeService: "+ key);
                servicesByName.remove(key);
                servicesByObject.remove(holder.getTarget());
            }
        }
    }

    public static <T extends Parcelable> void registerWriter(Class<T> clz,ParcelWriter<T> writer){
        synchronized (writersByClass){
            writersByClass.put(clz,writer);
        }
    }

    public static <T extends Parcelable> ParcelWriter<T> getWriter(Class<T> clazz){
        synchronized (writersByClass){
            // Lookup is by exact class, so a subclass of a registered type gets null, and
            // ParcelUtils then falls back to the Parcel's own methods.
            return (ParcelWriter<T>) writersByClass.get(clazz);
        }
    }
}
