/*
 * Member-center screen that inflates activity_vip through bindContentView, binds a VipViewModel
 * into the layout and sets the title text.
 */
package com.mibelor.vphone.vip;

import android.os.Bundle;

import com.mibelor.vphone.main.R;
import com.mibelor.vphone.privacy.TitleActivity;
import com.ralmemex.xmaster.ActivityVipBinding;

/**
 * VIP相关的
 */
public class VipActivity extends TitleActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityVipBinding dataBinding = bindContentView(R.layout.activity_vip);
        dataBinding.setViewModel(getViewModel(VipViewModel.class));
        setTitleText("会员中心");
    }
}
