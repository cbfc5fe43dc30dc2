package com.zero.support.app;

import android.os.Bundle;

import com.mibelor.vphone.main.R;

/**
 * A screen with one job in progress: a spinner (active) that gives way to an error or a success
 * panel.
 */
public class ButtonActivity extends SupportActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_button);
    }
}
