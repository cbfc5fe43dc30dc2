/*
 * Holds the views of a settings dialog layout: a title, a hint, an input field, two checkboxes and
 * confirm and later buttons, plus the bindable IpConfigItem that setSettings fills in. The
 * constructor forwards the root and local field count to ViewDataBinding and stores each view as
 * passed. Which layout slot feeds which parameter is decided by the subclass's constructor.
 */
package com.mibelor.vphone.main.databinding;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

import com.mibelor.vphone.module.innersetting.IpConfigItem;

public abstract class InnerSettingsBaseBinding extends ViewDataBinding {


    public final Button confirmButton;
    public final Button laterButton;
    public final AppCompatCheckBox rememberCheckBox;
    public final AppCompatEditText inputEdit;
    public final TextView hintView;
    public final AppCompatCheckBox notTipCheckBox;
    public final TextView titleView;
    // fields
    @Bindable
    protected IpConfigItem settings;

    protected InnerSettingsBaseBinding(Object _bindingComponent, View _root, int _localFieldCount
            , Button confirmButton
            , Button laterButton
            , AppCompatCheckBox rememberCheckBox
            , AppCompatEditText inputEdit
            , TextView hintView
            , AppCompatCheckBox notTipCheckBox
            , TextView titleView
    ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.confirmButton = confirmButton;
        this.laterButton = laterButton;
        this.rememberCheckBox = rememberCheckBox;
        this.inputEdit = inputEdit;
        this.hintView = hintView;
        this.notTipCheckBox = notTipCheckBox;
        this.titleView = titleView;
    }

    /**
     * InnerSettingsBinding implements this to store the item, observe it as local field 0 and
     * schedule a rebind.
     */
    public abstract void setSettings(@Nullable com.mibelor.vphone.module.innersetting.IpConfigItem settings);

}
