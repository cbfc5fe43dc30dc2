/*
 * A data fragment that owns a RomDownloadViewModel presenter. createPresenter builds it through
 * newPresenter, and getPresenter casts what the base loadPresenter returns.
 */
package com.mibelor.vphone.elf.ui.download;

import com.mibelor.vphone.base.BaseDataFragment;
import com.mibelor.vphone.elf.ui.download.rom.RomDownloadViewModel;
import com.mibelor.vphone.viewmodel.BaseViewModel;
import com.mibelor.vphone.viewmodel.ListViewModel;

public class DownloadViewModel extends BaseDataFragment<BaseViewModel>{

    @Override
    public ListViewModel loadPresenter() {
        // The override goes through getPresenter, which calls super.loadPresenter, so the call
        // does not recurse.
        return getPresenter();
    }

    @Override
    protected ListViewModel createPresenter() {
        return newPresenter();
    }

    protected RomDownloadViewModel newPresenter(){
        return new RomDownloadViewModel(this);
    }

    public RomDownloadViewModel getPresenter() {
        // The cast holds only while newPresenter returns a RomDownloadViewModel, which subclasses
        // overriding it must keep true.
        return (RomDownloadViewModel) super.loadPresenter();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Listening stops when this fragment goes away with its screen.
        getPresenter().stopListening();
    }
}
