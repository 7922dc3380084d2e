package com.valnedex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowWebView;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    static ShadowWebView launch() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        return shadowOf((WebView) activity.findViewById(R.id.webView));
    }

    // J1
    @Test
    public void launchLoadsAppHostWithBridge() {
        ShadowWebView webView = launch();
        assertEquals(BuildConfig.VALNEDEX_HOSTNAME, webView.getLastLoadedUrl());
        assertTrue(webView.getJavascriptInterface("Android") instanceof JavaScriptInterface);
    }
}
