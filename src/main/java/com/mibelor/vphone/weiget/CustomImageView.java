/*
 * An AppCompatImageView with no added behaviour, usable from code or, through the two-argument
 * constructor, from XML layouts.
 */
package com.mibelor.vphone.weiget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * The profile pages' head image.
 */
public class CustomImageView extends AppCompatImageView {
    public CustomImageView(Context context) {
        super(context);
    }

    public CustomImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
