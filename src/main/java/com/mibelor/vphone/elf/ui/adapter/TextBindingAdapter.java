/*
 * Sets a TextView's text from a string resource id, skipping id 0 so the current text stays.
 */
package com.mibelor.vphone.elf.ui.adapter;

import android.widget.TextView;

public class TextBindingAdapter {
    public static void setTextIfNonZero(TextView target, int resid){
        if(resid == 0){
            return;
        }
        if(target instanceof TextView){
            target.setText(resid);
        }
    }
}
