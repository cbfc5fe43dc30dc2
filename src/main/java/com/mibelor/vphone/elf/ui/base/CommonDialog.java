/*
 * Shows a DialogViewModel in a centred dialog that cannot be cancelled, styled with
 * pop_custom_dialog_theme. The constructor only stores the model. onCreate inflates and binds the
 * layout, then sizes the window through two hooks that subclasses can override.
 */
package com.mibelor.vphone.elf.ui.base;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.WindowManager;

import androidx.databinding.DataBindingUtil;

import com.mibelor.vphone.main.ResourceIds;
import com.mibelor.vphone.main.databinding.DialogMessageBinding;
import com.mibelor.vphone.viewmodel.DialogViewModel;
import com.ralmemex.xmaster.util.DensityUtil;

public class CommonDialog extends Dialog {
    DialogMessageBinding binding;
    DialogViewModel model;
    public CommonDialog(Context context, DialogViewModel viewModel) {
        super(context, ResourceIds.Styles.pop_custom_dialog_theme);
        model = viewModel;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = DataBindingUtil.inflate(LayoutInflater.from(getContext()), ResourceIds.LayoutRes.dialog_common, null, false);
        setContentView(binding.getRoot());
        // The model must already be set by the constructor, because the layout receives it here,
        // together with this dialog.
        binding.setDialog(this);
        binding.setItem(model);
        // The back key and outside taps do nothing, so only code that calls dismiss can close the
        // dialog.
        setCancelable(false);
        WindowManager windowManager = getWindow().getWindowManager();
        WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
        // Sizing comes after setContentView so that it updates the window's attributes as they
        // stand once the content is set.
        layoutParams.width = computeWidth(windowManager);
        layoutParams.height = computeHeight(windowManager);
        layoutParams.gravity = Gravity.CENTER;
        getWindow().setAttributes(layoutParams);
    }

    /**
     * 子类可重写这个方法进行宽度
     */
    protected int computeWidth(WindowManager windowManager){
        // Display width less 20dp on each side; if 20dp converts to 60px, a 1080px display gives
        // 1080 - 60 - 60 = 960px.
        return windowManager.getDefaultDisplay().getWidth() - DensityUtil.dp2px(getContext(),20) -  DensityUtil.dp2px(getContext(),20);
    }

    /**
     * 子类可重写这个方法进行高度控制
     */
    protected int computeHeight(WindowManager windowManager){
        // WRAP_CONTENT lets the height follow the bound content.
        return WindowManager.LayoutParams.WRAP_CONTENT;
    }
}
