/*
 * Tests the keep-alive guide link and the web page screen it opens. With the device brand set,
 * tapping the guide starts WebViewActivity with a brand-specific address. That intent is then used
 * to build the web screen, which should load the address and show the tutorial title. A web page
 * intent without a "url" extra should fail setup.
 */
package com.mibelor.vphone.module.mine;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.TextView;

import com.mibelor.vphone.main.R;
import com.ralmemex.xmaster.common.WebViewActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBuild;

@RunWith(RobolectricTestRunner.class)
public class AntiListActivityTest {

    @Test
    public void guideOpensTheWebPageOfThePhonesBrand() {
        // With brand "Xiaomi", the expected address ends in the brand in lower case.
        ShadowBuild.setBrand("Xiaomi");
        Activity list = Robolectric.buildActivity(AntiListActivity.class).setup().get();
        list.findViewById(R.id.primaryText).performClick();
        Intent page = shadowOf(list).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), page.getComponent().getClassName());
        assertEquals("https://www.vtandroid.com/guide/#/xiaomi", page.getStringExtra("url"));

        // Builds the web screen from the very intent the list started, so the loaded URL and title
        // come from its extras.
        Activity web = Robolectric.buildActivity(WebViewActivity.class, page).setup().get();
        assertEquals("https://www.vtandroid.com/guide/#/xiaomi",
                shadowOf((WebView) web.findViewById(R.id.webView)).getLastLoadedUrl());
        assertEquals(list.getString(R.string.game_running_anti_dropping_tutorial),
                ((TextView) web.findViewById(R.id.tv_title)).getText().toString());
    }

    /**
     * An intent with a title but no "url" extra makes setup throw IllegalArgumentException.
     */
    @Test(expected = IllegalArgumentException.class)
    public void webPageWithoutAnAddressIsRefused() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WebViewActivity.class).putExtra("title", "Guide");
        Robolectric.buildActivity(WebViewActivity.class, intent).setup();
    }
}
