/*
 * Narrows the shared base activity to DownloadViewModel fragments and routes dialog creation
 * through buildDialog.
 */
package com.mibelor.vphone.elf.ui.base;

import android.app.Dialog;

import com.mibelor.vphone.elf.ui.download.DownloadViewModel;
import com.mibelor.vphone.viewmodel.DialogViewModel;

public class BaseActivity <T extends DownloadViewModel> extends com.mibelor.vphone.base.BaseActivity<T> {

    @Override
    protected Dialog createDialog(DialogViewModel model) {
        return buildDialog(model);
    }

    /**
     * Subclasses override this to supply their own CommonDialog subclass without touching
     * createDialog.
     */
    protected CommonDialog buildDialog(DialogViewModel model){
        return  new CommonDialog(this, model);
    }
}
