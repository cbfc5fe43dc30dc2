/*
 * Shows a message title and body passed in the launching Intent under the "message_title" and
 * "message_content" extras. The base activity inflates the layout through createContentView, then
 * initViews binds the back button and both text views and fills them once through showMessage. The
 * toolbar back button and the system back key both end in finish().
 */
package com.galtenor.kxqp.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mibelor.vphone.main.R;

import org.pelvivel.sdk.mvvm.base.BaseActivity;

/**
 * 消息详情界面
 * <p>
 * 显示从 Intent 中传入的消息标题和内容。
 */
public class InfoDetailActivity extends BaseActivity {
    private TextView titleView;
    private TextView contentView;

    /**
     * 显示指定消息的内容
     */
    private void showMessage() {
        Intent intent = getIntent();
        String title = intent.getStringExtra("message_title");
        String content = intent.getStringExtra("message_content");
        // findViewById returns null when the layout lacks the id, so each view is checked before
        // use.
        if (titleView != null) {
            // An empty or absent extra hides its view with GONE, so it takes no layout space
            // instead of leaving a blank line.
            if (!TextUtils.isEmpty(title)) {
                titleView.setText(title);
                titleView.setVisibility(View.VISIBLE);
            } else {
                titleView.setVisibility(View.GONE);
            }
        }
        if (contentView != null) {
            if (!TextUtils.isEmpty(content)) {
                contentView.setText(content);
                contentView.setVisibility(View.VISIBLE);
            } else {
                contentView.setVisibility(View.GONE);
            }
        }
    }

    @Override
    protected boolean isLightStatusBar() {
        return true;
    }

    @Override
    public View createContentView(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.activity_info_detail, parent, false);
    }

    @Override
    public void initViews() {
        findViewById(R.id.btn_left).setOnClickListener(this::onBackClick);
        titleView = findViewById(R.id.tv_message_title);
        contentView = findViewById(R.id.tv_message_content);
        // Must follow the lookups above, because showMessage reads titleView and contentView and
        // skips them while they are null.
        showMessage();
    }

    private void onBackClick(View view) {
        closeActivity();
    }

    @Override
    public void onBackPressed() {
        closeActivity();
    }

    private void closeActivity() {
        finish();
    }

    @Override
    public androidx.lifecycle.AndroidViewModel createViewModel() {
        // No view model is used by this screen.
        return null;
    }
}
