/*
 * Transparent screen that calls RootFsInstaller.launchSpace(1) on creation and closes itself once
 * the listener reports the launch.
 */
package com.mibelor.vphone.module;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;

import com.ralmemex.xmaster.common.RootFsInstaller;

/**
 * 透明的Activity，拉起虚拟空间后结束自身
 */
public class TransparentLaunchActivity extends Activity {
    private RootFsInstaller launcher;
    final RootFsInstaller.RootFsListener launchListener = new RootFsInstaller.RootFsListener() {
        @Override
        public void onInstallDone() {
            // When installation finishes, the launch is requested again through the same instance.
            launcher.launchSpace(1);
        }

        @Override
        public void onStage(int stage) {
        }

        @Override
        public void onLaunched() {
            finish();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.d("TransparentLaunchAct", "onCreate: ");
        // The listener reads this field, so it is assigned before launchSpace is called.
        launcher = RootFsInstaller.getInstance(this, launchListener);
        launcher.launchSpace(1);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

}
