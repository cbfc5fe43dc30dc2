/*
 * Hosts the ROM download screen. It binds the layout to the presenter held by a DownloadViewModel
 * fragment and reacts to four of that presenter's observable flags. A false download-allowed value
 * fetches the pack list again. A true pre-downloaded or start-requested value prepares the ROM.
 * Any download-completed value opens MainActivity and closes this screen.
 */
package com.mibelor.vphone.elf.ui.download;

import android.content.Intent;
import android.os.Bundle;

import androidx.databinding.DataBindingUtil;
import androidx.lifecycle.Observer;

import com.mibelor.vphone.elf.ui.base.BaseActivity;
import com.mibelor.vphone.elf.ui.download.rom.RomDownloadViewModel;
import com.mibelor.vphone.main.ResourceIds;
import com.mibelor.vphone.main.databinding.FragmentDownloadRomBinding;
import com.mibelor.vphone.module.MainActivity;

public class DownloadActivity extends BaseActivity<DownloadViewModel> {
    FragmentDownloadRomBinding binding;
    RomDownloadViewModel presenter;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = DataBindingUtil.setContentView(this, ResourceIds.LayoutRes.fragment_download_rom);
        // The presenter is read from this fragment, so viewModel has to be assigned before the
        // binding and the observers use it.
        viewModel = obtainViewModel(DownloadViewModel.class);
        presenter = viewModel.getPresenter();
        binding.setViewModel(presenter);

        presenter.getDownloadAllowed().observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean aBoolean) {
                if(!aBoolean){
                    presenter.fetchPackList();
                }
            }
        });

        presenter.getPreDownloaded().observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean aBoolean) {
                if(aBoolean){
                    presenter.prepareRom();
                }
            }
        });

        presenter.getDownloadCompleted().observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean aBoolean) {
                // This runs on any value, even false, so any change to this flag leaves the
                // download screen.
                startActivity(new Intent(DownloadActivity.this, MainActivity.class));
                finish();
            }
        });
        presenter.getStartRequested().observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean aBoolean) {
                if(aBoolean){
                    presenter.prepareRom();
                }
            }
        });
    }

    @Override
    public void onBackPressed() {
        // Back moves the whole task to the background instead of finishing, so the download screen
        // stays alive.
        moveTaskToBack(true);
    }
}
