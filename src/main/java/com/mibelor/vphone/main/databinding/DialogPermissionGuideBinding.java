/*
 * Exposes the message, check box and two buttons of a dialog layout, found by id in one pass; the
 * binding holds no data.
 */
package com.mibelor.vphone.main.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;

import com.mibelor.vphone.main.R;

/**
 * dialog_permission_guide: message, "no more" box and the two buttons.
 */
public class DialogPermissionGuideBinding extends ViewsOnlyBinding {
    private static final SparseIntArray IDS = ids(R.id.messageText, R.id.noMoreCheckBox, R.id.cancelButton, R.id.confirmButton);
    public final TextView messageText;
    public final CheckBox noMoreCheckBox;
    public final Button cancelButton;
    public final Button confirmButton;

    public DialogPermissionGuideBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root);
        Object[] views = views(bindingComponent, root, IDS);
        // Slots 1 to 4 follow the order of the ids in IDS; reordering that call without reordering
        // these casts would cast the wrong view.
        messageText = (TextView) views[1];
        noMoreCheckBox = (CheckBox) views[2];
        cancelButton = (Button) views[3];
        confirmButton = (Button) views[4];
        setRootTag(root);
    }
}
