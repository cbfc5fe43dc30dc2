/*
 * Shows a screen with two rows that each open a page in WebViewActivity. The first page is picked
 * from the device's ROM brand and the second is fixed. onCreate first makes the status bar
 * transparent, then inflates the bound layout. It then wires the two rows and the left title
 * button and hides the right title button.
 */
package com.mibelor.vphone.module.mine;

import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.databinding.DataBindingUtil;

import com.mibelor.vphone.base.BaseActivity;
import com.mibelor.vphone.main.ResourceIds;
import com.mibelor.vphone.main.databinding.TextPairBinding;
import com.ralmemex.xmaster.common.RomUtil;
import com.ralmemex.xmaster.common.WebViewActivity;

public class AntiListActivity extends BaseActivity {

  private TextPairBinding binding;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // The window flags are set before setContentView inflates the layout.
    setupStatusBar();
    binding = DataBindingUtil.setContentView(this, ResourceIds.LayoutRes.activity_anti_list);
    binding.primaryText.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        openTutorial();
      }
    });
    binding.secondaryText.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        WebViewActivity.Companion.start(AntiListActivity.this, "https://www.vtandroid.com/guide/#/wzrytxy",
            getString(ResourceIds.StringIds.wangzhe_helper));
      }
    });
    // btn_left and btn_right are looked up by id rather than through the binding. Both ids must
    // exist in the inflated layout, or findViewById returns null and these calls throw.
    findViewById(ResourceIds.ViewIds.btn_left).setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        onBackPressed();
      }
    });
    findViewById(ResourceIds.ViewIds.btn_right).setVisibility(View.GONE);
  }

  protected void setupStatusBar() {
    // From API 21 the window draws the status bar itself. Translucency is cleared, content is laid
    // out beneath the bar, and the bar color is made transparent. On API 19 and 20 only the
    // translucent flag is set, and below 19 the window is left unchanged.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
      Window w = getWindow(); // in Activity's onCreate() for instance
      w.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
      w.getDecorView().setSystemUiVisibility(
          View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
      w.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
      w.setStatusBarColor(Color.TRANSPARENT);
    } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT &&
        Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
      Window w = getWindow();
      w.setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS, WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
    }
  }

  private void openTutorial() {
    String rom = RomUtil.getRomBrand();
    // TextUtils.isEmpty treats null and "" alike, so a missing brand falls back to the "other"
    // page. Otherwise the brand becomes the last segment; for example, a brand of "abc" yields a
    // URL ending in "abc".
    String url = "https://www.vtandroid.com/guide/#/" + (TextUtils.isEmpty(rom) ? "other" : rom);
    WebViewActivity.Companion.start(this, url, getString(ResourceIds.StringIds.game_running_anti_dropping_tutorial));
  }
}
