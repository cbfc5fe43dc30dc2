/*
 * Plain GestureDetector subclass that only forwards the context and listener to the parent
 * constructor.
 */
package com.ralmemex.xmaster.common;

import android.content.Context;
import android.view.GestureDetector;

public class SimpleGestureDetector extends GestureDetector {
    public SimpleGestureDetector(Context context, OnGestureListener listener) {
        super(context, listener);
    }
}
