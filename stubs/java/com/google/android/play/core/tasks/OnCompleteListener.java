// Stand-in for Google Play Core's task API (Play store host).
package com.google.android.play.core.tasks;

public interface OnCompleteListener<T> {
    void onComplete(Task<T> task);
}
