/*
 * Captures a task's state (running, success or failed) together with its progress so the pair can
 * be parcelled to other processes. The public constructor copies the given Progress by writing it
 * to a Parcel and reading it back. As a result, later changes to the task's Progress do not alter
 * a snapshot already taken. In parcel form the state int comes first, followed by the Progress
 * fields in Progress's own order.
 */
package com.mibelor.vphone.work;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The state of a background task at one moment, with a copy of its progress, as sent to
 * observers in other processes.
 */
public class Snapshot implements Parcelable {
    public static final int STATE_RUNNING = 1;
    public static final int STATE_SUCCESS = 2;
    public static final int STATE_FAILED = 3;

    private final int state;
    public final Progress progress;

    public Snapshot(int state, Progress progress) {
        this.state = state;
        Parcel parcel = Parcel.obtain();
        progress.writeToParcel(parcel, 0);
        // Writing leaves the position at the end, so it must be rewound before the copy is read
        // back.
        parcel.setDataPosition(0);
        this.progress = Progress.CREATOR.createFromParcel(parcel);
        parcel.recycle();
    }

    protected Snapshot(Parcel in) {
        state = in.readInt();
        progress = Progress.CREATOR.createFromParcel(in);
    }

    public int getState() {
        return state;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(state);
        progress.writeToParcel(dest, flags);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public String toString() {
        return "Snapshot{state=" + state + ", " + progress.current + "/" + progress.total + "}";
    }

    public static final Creator<Snapshot> CREATOR = new Creator<Snapshot>() {
        @Override
        public Snapshot createFromParcel(Parcel in) {
            return new Snapshot(in);
        }

        @Override
        public Snapshot[] newArray(int size) {
            return new Snapshot[size];
        }
    };
}
