/*
 * Declares the data-binding class for the user-data download layout. It holds the four views taken
 * from that layout and the bound UserInfo, and leaves setUser and the writing of the views to a
 * subclass.
 */
package com.ralmemex.xmaster;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

import com.ralmemex.xmaster.common.UserInfo;

/**
 * Binding of activity_user_data_download: the user's name and phone, the file path and the
 * download button.
 */
public abstract class ActivityUserDataDownloadBinding extends ViewDataBinding {
    public final TextView tvUserName;
    public final TextView tvUserPhone;
    public final TextView tvFilePath;
    public final Button btnDownload;

    @Bindable
    protected UserInfo user;

    /**
     * localFieldCount tells the base how many observable slots the subclass will register; the
     * subclass finds the views by id and passes them in.
     */
    protected ActivityUserDataDownloadBinding(Object component, View root, int localFieldCount, TextView tvUserName,
                                              TextView tvUserPhone, TextView tvFilePath, Button btnDownload) {
        super(component, root, localFieldCount);
        this.tvUserName = tvUserName;
        this.tvUserPhone = tvUserPhone;
        this.tvFilePath = tvFilePath;
        this.btnDownload = btnDownload;
    }

    public abstract void setUser(UserInfo user);
}
