/*
 * Base activity that places all content inside a frame under a toolbar with its own title
 * TextView. onCreate inflates activity_title through the superclass setContentView. After that,
 * the setContentView overrides add views to the content frame instead of replacing the window, and
 * setTitle and setTitleText write the title TextView. Subclasses must call super.onCreate before
 * any of these, because the fields stay null until then.
 */
package com.mibelor.vphone.privacy;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.mibelor.vphone.main.R;
import com.zero.support.app.SupportActivity;

public class TitleActivity extends SupportActivity {
    private Toolbar toolbar;
    private TextView titleView;
    private FrameLayout contentView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Calls the superclass directly, because this class's override would add to contentView,
        // which is still null at this point.
        super.setContentView(R.layout.activity_title);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The toolbar's navigation icon acts as the back button.
                onBackPressed();
            }
        });
        titleView = findViewById(R.id.title);
        contentView = findViewById(R.id.content);
    }

    @Override
    public void setTitle(int titleId) {
        titleView.setText(titleId);
    }

    public void setTitleText(String text) {
        titleView.setText(text);
    }

    /** Inflates a data-binding layout into the content frame and returns its binding. */
    public <T extends ViewDataBinding> T bindContentView(int layoutResID) {
        return DataBindingUtil.inflate(getLayoutInflater(), layoutResID, contentView, true);
    }

    @Override
    public void setContentView(int layoutResID) {
        // Inflates with attachToRoot true into the frame, so repeated calls stack children rather
        // than replace earlier ones.
        LayoutInflater.from(this).inflate(layoutResID, contentView, true);
    }

    @Override
    public void setContentView(View view) {
        // Adds to the frame without removing existing children; a second call leaves both views in
        // place.
        contentView.addView(view);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        contentView.addView(view, params);
    }
}
