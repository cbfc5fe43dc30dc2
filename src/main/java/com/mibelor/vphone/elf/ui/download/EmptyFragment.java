/*
 * A fragment with no view: onCreateView returns null, so attaching it shows nothing.
 */
package com.mibelor.vphone.elf.ui.download;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.mibelor.vphone.base.BaseFragment;

public class EmptyFragment extends BaseFragment {
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return null;
    }
}
