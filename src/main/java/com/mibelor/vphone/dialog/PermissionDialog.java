/*
 * Shows a privacy-policy consent dialog that cannot be closed by an outside touch or the back key,
 * and gives the user two chances to agree. The first decline flips agreed to false, rewords the
 * title and buttons, and shows the dialog again; show then rebuilds the policy text from the
 * second paragraph resource. A second decline finishes the hosting Activity. Agreeing runs
 * onAgree, dismisses the dialog and stores a global preference flag. Every showing and every
 * agreement is reported under statistics code 2000.
 */
package com.mibelor.vphone.dialog;

import android.app.Activity;
import android.content.Context;
import android.text.Html;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.URLSpan;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.mibelor.common.PrefsHelper;
import com.mibelor.vphone.main.R;
import com.ralmemex.xmaster.common.BaseDialog;
import com.ralmemex.xmaster.common.WebViewActivity;
import com.ralmemex.xmaster.statistics.StatisticsReporter;
import com.ralmemex.xmaster.util.DensityUtil;
import com.ralmemex.xmaster.util.ViewUtil;

/**
 * description :权限声明弹窗<br>
 */
public class PermissionDialog extends BaseDialog {
    /**
     * 是否为首次展示（用户尚未拒绝过）
     */
    private boolean agreed = true;
    /**
     * Run on confirm before the dialog is dismissed; it may be null.
     */
    private Runnable onAgree;
    private TextView policyText;

    public PermissionDialog(Context context, Runnable onAgree) {
        super(context);
        this.onAgree = onAgree;
    }

    @Override
    public String getLayoutName() {
        return "dialog_permission_require";
    }

    @Override
    protected void onContentReady(View content) {
        setCanceledOnTouchOutside(false);
        // 返回键无效
        setCancelable(false);
        // 协议内容
        policyText = (TextView) ViewUtil.findViewByName("tv_agree_policy", content);
        // LinkMovementMethod is needed so the URL spans set in show respond to taps.
        policyText.setMovementMethod(LinkMovementMethod.getInstance());
        // 标题
        TextView title = (TextView) ViewUtil.findViewByName("tv_title", content);
        // 同意并进入
        Button confirm = (Button) ViewUtil.findViewByName("btn_confirm", content);
        // 不同意
        Button later = (Button) ViewUtil.findViewByName("btn_later", content);
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Page 2 marks agreement on the first showing; page 3 marks agreement after one
                // decline.
                reportEvent(agreed ? 2 : 3, agreed ? "同意隐私政策(1)" : "同意隐私政策(2)");
                if (onAgree != null) {
                    onAgree.run();
                }
                dismiss();

                // The flag is written after the callback and dismiss, so it is not stored if
                // onAgree throws.
                PrefsHelper.open(context, "global_config").putBoolean2("global_key_know_policy_user_agreement", true);
            }
        });

        later.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                // The labels change before show(), so the second showing already carries the
                // reworded title and buttons. The policy text switches because show rebuilds it
                // with agreed now false.
                if (agreed) {
                    agreed = false;
                    title.setText("提示");
                    confirm.setText("同意并进入");
                    later.setText("仍不同意");
                    show();
                } else {
                    // Only an Activity context can be finished; with any other context the dialog
                    // just stays dismissed.
                    if (context instanceof Activity) {
                        ((Activity) context).finish();
                    }
                }
            }
        });
    }

    @Override
    protected int calcWidth(WindowManager wm) {
        // Fixed width of 270dp converted to pixels; the window manager is not consulted.
        return DensityUtil.dp2px(context, 270.0F);
    }

    @Override
    public void show() {
        super.show();
        // policyText is assigned in onContentReady, so this relies on the content being ready once
        // super.show returns. Rebuilding on each show keeps the text in step with the current
        // agreed value.
        policyText.setText(buildPolicyText());
        reportEvent(1, "隐私政策弹窗展示");
    }

    /**
     * 打点
     */
    private void reportEvent(int page, String event) {
        StatisticsReporter.getInstance().reportEventWithCode(context, 2000, page, event);
    }

    /**
     * 处理点击协议
     */
    public void handleLink(View widget, String url) {

        // Only these two redirect values open a web page, each with its own title string; any
        // other url is ignored.
        if (TextUtils.equals("redirect://protocol", url)) {
            WebViewActivity.Companion.start(context,
                    "http://app.example/agreement/",
                    context.getResources().getString(R.string.user_agreement));
        } else if (TextUtils.equals("redirect://privacy", url)) {

            WebViewActivity.Companion.start(context,
                    "http://app.example/privacy/",
                    context.getResources().getString(R.string.privacy_policy));
        }
    }

    /**
     * 构建隐私政策文本
     */
    private CharSequence buildPolicyText() {
        String originTxt = null;
        if (agreed) {
            originTxt = getContext().getResources().getString(R.string.permission_paragraph_1);
        } else {
            originTxt = getContext().getResources().getString(R.string.permission_paragraph_2);
        }
        try {
            // The cast assumes fromHtml returns a SpannableStringBuilder. If it does not, or
            // parsing throws, the catch below takes over.
            SpannableStringBuilder _builder = (SpannableStringBuilder) Html.fromHtml(originTxt);
            int length = _builder.length();
            URLSpan[] spans = _builder.getSpans(0, length, URLSpan.class);
            for (URLSpan span : spans) {
                int start = _builder.getSpanStart(span);
                int end = _builder.getSpanEnd(span);
                int flags = _builder.getSpanFlags(span);
                // URLSpan's own onClick would open the url directly. The replacement keeps the
                // same url, range and flags but sends the tap to handleLink instead.
                URLSpan _shadow = new URLSpan(span.getURL()) {
                    @Override
                    public void onClick(View widget) {
                        String url = span.getURL();
                        handleLink(widget, url);
                    }
                };
                _builder.removeSpan(span);
                _builder.setSpan(_shadow, start, end, flags);
            }
            return _builder;

        } catch (Exception ex) {
            ex.printStackTrace();
            // The fallback wraps the raw resource string, so no part of it is clickable.
            return new SpannableString(originTxt);
        }
    }
}
