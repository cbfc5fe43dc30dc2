/*
 * A fragment that adds nothing to its base class; onCreate only forwards to the base
 * implementation.
 */
package com.mibelor.vphone.elf.ui.download;

import android.os.Bundle;

import com.mibelor.vphone.base.BaseFragment;

public class SimpleFragment extends BaseFragment {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
}
