/*
 * Collects a custom width, height and dpi, checks each against fixed bounds, and hands a new
 * ResolutionBean to the listener on save. onContentReady binds the three fields and shows each
 * range as a hint. submit checks the fields in order, stops at the first bad one with a toast, and
 * dismisses only when all three pass.
 */
package com.mibelor.vphone.dialog;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;

import com.mibelor.vphone.main.R;
import com.ralmemex.xmaster.util.DensityUtil;
import com.ralmemex.xmaster.util.ToastUtil;
import com.ralmemex.xmaster.common.BaseDialog;
import com.ralmemex.xmaster.db.entity.ResolutionBean;

/**
 * description :虚拟分辨率对话框<br>
 */
public class ResolutionDialog extends BaseDialog {

    /**
     * Optional; when it is null, a valid save still dismisses the dialog without passing the bean
     * anywhere.
     */
    private ResolutionListener listener;
    private EditText widthEdit;
    private EditText heightEdit;
    private EditText dpiEdit;

    public ResolutionDialog(Context context) {
        super(context);
    }

    public void setListener(ResolutionListener listener) {
        this.listener = listener;
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.dialog_resolving;
    }

    @Override
    protected void onContentReady(View content) {
        widthEdit = content.findViewById(R.id.width_et);
        heightEdit = content.findViewById(R.id.height_et);
        dpiEdit = content.findViewById(R.id.dpi_et);
        // These hint bounds repeat the bounds passed to validateInput in submit, so a range change
        // must be made in both places.
        setHintRange(360, 6400, widthEdit);
        setHintRange(360, 6400, heightEdit);
        setHintRange(72, 666, dpiEdit);

        content.findViewById(R.id.btn_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        content.findViewById(R.id.btn_save).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submit();
            }
        });
    }

    /**
     * 提交输入的分辨率信息
     */
    private void submit() {
        // 0 works as the failure value because every lower bound here is above 0. Checking stops
        // at the first failing field, so only one toast appears.
        int width = validateInput(widthEdit, 360, 6400, R.string.please_enter_a_valid_width);
        if (width == 0) {
            return;
        }
        int height = validateInput(heightEdit, 360, 6400, R.string.please_enter_a_valid_height);
        if (height == 0) {
            return;
        }
        int dpi = validateInput(dpiEdit, 72, 666, R.string.please_enter_a_valid_dpi);
        if (dpi == 0) {
            return;
        }
        ResolutionBean row = new ResolutionBean(width, height, dpi);
        if (listener != null) {
            listener.onResolutionSet(row);
        }
        dismiss();

    }

    /**
     * 校验输入
     *
     * @return 0代表不合规。
     */
    private int validateInput(EditText editText, int bottom, int top, int tipIds) {
        String text = editText.getText().toString();
        if (TextUtils.isEmpty(text)) {
            ToastUtil.show(context, context.getString(tipIds));
            return 0;
        }
        // isDigitsOnly rejects signs, spaces and decimals such as "-5" or "1080.5". A digits-only
        // value too large for int, such as "99999999999", makes parseInt throw and becomes 0,
        // which then fails the range check.
        if (TextUtils.isDigitsOnly(text)) {
            int num;
            try {
                num = Integer.parseInt(text);
            } catch (NumberFormatException e) {
                num = 0;
            }
            // Bounds are inclusive: for width, 360 and 6400 pass, while 6401 falls through to the
            // toast.
            if (num >= bottom && num <= top) {
                return num;
            }
        }
        ToastUtil.show(context, context.getString(tipIds));
        return 0;
    }

    /**
     * 给输入框设置提示范围
     */
    private void setHintRange(int from, int to, EditText editText) {
        if (null == editText) {
            return;
        }
        // The resolving_hint format receives from and then to as its two arguments.
        editText.setHint(String.format(context.getString(R.string.resolving_hint), from, to));
    }

    @Override
    protected int calcWidth(WindowManager wm) {
        return DensityUtil.dp2px(context, 270.0F);
    }

    public interface ResolutionListener {
        void onResolutionSet(ResolutionBean bean);
    }
}
