/*
 * Looks up the progress bar, error layout and success layout after the base activity is created
 * and keeps them in fields.
 */
package com.mibelor.tools.adb;

import android.os.Bundle;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.zero.support.app.ButtonActivity;

public class GenerateActivity extends ButtonActivity {
    private ProgressBar progressBar;
    private LinearLayout errorLayout;
    private LinearLayout successLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // findViewById searches the current content view, so these return null unless a layout
        // with these ids is set by the time super.onCreate returns.
        progressBar = findViewById(R.id.active);
        errorLayout = findViewById(R.id.error);
        successLayout = findViewById(R.id.success);
    }
}
