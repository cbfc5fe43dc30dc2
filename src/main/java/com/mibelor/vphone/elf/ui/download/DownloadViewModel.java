package com.mibelor.vphone.elf.ui.download;

import com.mibelor.vphone.base.BaseDataFragment;
import com.mibelor.vphone.elf.ui.download.rom.RomDownloadViewModel;
import com.mibelor.vphone.viewmodel.BaseViewModel;
import com.mibelor.vphone.viewmodel.ListViewModel;

/**
 * A data fragment whose presenter is always built by newPresenter.
 */
public class DownloadViewModel extends BaseDataFragment<BaseViewModel>{

    @Override
    public ListViewModel loadPresenter() {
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
        // The cast holds as long as newPresenter returns a RomDownloadViewModel.
        return (RomDownloadViewModel) super.loadPresenter();
    }

    @Override
    protected void onInitialize() {
        super.onInitialize();
        // Listening is stopped right after the base initialization.
        getPresenter().stopListening();
    }
}
