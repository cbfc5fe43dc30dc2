/*
 * Carries a file's path, name, size and modification time across process boundaries as a
 * Parcelable, filled once from a File or rebuilt from a Parcel.
 */
package com.mibelor.vphone.open;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.File;

/**
 * A host file offered to the virtual phone: its path, name, size and modification time.
 */
public class FileInfo implements Parcelable {
    public String path;
    public String name;
    public long length;
    public long lastModified;

    public FileInfo(File file) {
        path = file.getPath();
        name = file.getName();
        // Both File calls return 0 for a missing file, so a vanished path yields a record of size
        // 0 and time 0.
        length = file.length();
        lastModified = file.lastModified();
    }

    /**
     * Reads in the same order that writeToParcel writes: two strings, then two longs; changing one
     * order without the other mixes up the fields.
     */
    protected FileInfo(Parcel in) {
        path = in.readString();
        name = in.readString();
        length = in.readLong();
        lastModified = in.readLong();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(path);
        dest.writeString(name);
        dest.writeLong(length);
        dest.writeLong(lastModified);
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so no flags are set.
        return 0;
    }

    /**
     * The platform uses this creator to rebuild instances and arrays when unparcelling.
     */
    public static final Creator<FileInfo> CREATOR = new Creator<FileInfo>() {
        @Override
        public FileInfo createFromParcel(Parcel in) {
            return new FileInfo(in);
        }

        @Override
        public FileInfo[] newArray(int size) {
            return new FileInfo[size];
        }
    };
}
