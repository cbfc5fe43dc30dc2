package com.mibelor.vphone.work;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Progress of a task: bytes (or steps) done of a total, with the step index of a count and an
 * optional fixed percent.
 */
public class Progress implements Parcelable {
    public int status;
    public long current;
    public long total;
    public long speed;
    public int index;
    public int count;
    public int percent = -1;

    public Progress() {
    }

    protected Progress(Parcel in) {
        status = in.readInt();
        current = in.readLong();
        total = in.readLong();
        speed = in.readLong();
        index = in.readInt();
        count = in.readInt();
        percent = in.readInt();
    }

    public void set(int status, long current, long total, long speed, int index, int count) {
        this.status = status;
        this.current = current;
        this.total = total;
        this.speed = speed;
        this.index = index;
        this.count = count;
    }

    /**
     * The fixed percent when one was set, otherwise current of total (0 without a total).
     */
    public int getPercent() {
        if (percent >= 0) {
            return percent;
        }
        return total <= 0 ? 0 : (int) (current * 100 / total);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(status);
        dest.writeLong(current);
        dest.writeLong(total);
        dest.writeLong(speed);
        dest.writeInt(index);
        dest.writeInt(count);
        dest.writeInt(percent);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<Progress> CREATOR = new Creator<Progress>() {
        @Override
        public Progress createFromParcel(Parcel in) {
            return new Progress(in);
        }

        @Override
        public Progress[] newArray(int size) {
            return new Progress[size];
        }
    };
}
