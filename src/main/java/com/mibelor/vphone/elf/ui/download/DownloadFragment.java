/*
 * Inflates the ROM download layout as this fragment's view and binds no variables to it.
 */
package com.mibelor.vphone.elf.ui.download;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.databinding.DataBindingUtil;

import com.mibelor.vphone.base.BaseFragment;
import com.mibelor.vphone.main.ResourceIds;
import com.mibelor.vphone.main.databinding.FragmentDownloadRomBinding;

public class DownloadFragment extends BaseFragment {
    private FragmentDownloadRomBinding binding;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        binding = DataBindingUtil.inflate(inflater, ResourceIds.LayoutRes.fragment_download_rom, container, false);
        // The returned DownloadViewModel is not kept; the call is made only for whatever obtaining
        // it does in the base class.
        obtainViewModel(DownloadViewModel.class);
        return binding.getRoot();
    }
}
