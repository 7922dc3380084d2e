/*
 * Drives MainActivity under Robolectric through the object registered as "Android", calling it as
 * the page would, and checks the results through shadows of the WebView, activity, vibrator and
 * dialogs. The clipboard and CookieManager are read directly. Before each test a fresh activity is
 * built and set up. The tests read what the bridge stored through their own MyData instance, so
 * the After method resets the ready flag and the Facebook login host there, since tests change
 * both.
 */
package com.valnedex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Looper;
import android.os.Vibrator;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.google.firebase.messaging.FirebaseMessaging;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowWebView;
import org.robolectric.util.ReflectionHelpers;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * appReadySendsTokenAndSetsTheFlag expects a flag set through the bridge to show up in this
     * separate instance.
     */
    MyData mydata = new MyData();
    MainActivity activity;
    ShadowWebView webView;
    JavaScriptInterface bridge;

    @Before
    public void launch() {
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        webView = shadowOf((WebView) activity.findViewById(R.id.webView));
        // The bridge methods are called directly on the test thread, not from page script.
        bridge = (JavaScriptInterface) webView.getJavascriptInterface("Android");
    }

    @After
    public void reset() {
        mydata.setAppReady(false);
        // loginHostsStayInTheWebView sets this host to "login.other.example", and this call
        // restores the value the other tests expect.
        mydata.setUrlFacebookLogin("m.facebook.com");
    }

    // Waits for what doShare starts from its background thread
    static Intent nextStartedActivity(Activity activity) throws InterruptedException {
        // Polls up to 500 times with a 10 ms sleep, so about five seconds. Idling the main looper
        // runs the chooser start that doShare's thread posts with runOnUiThread.
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Intent intent = shadowOf(activity).getNextStartedActivity();
            if (intent != null) {
                return intent;
            }
            Thread.sleep(10);
        }
        throw new AssertionError("nothing started");
    }

    @Test
    public void launchLoadsAppHostWithBridge() {
        // Expects the exact hostname constant, so the app host defaults to VALNEDEX_HOSTNAME.
        assertEquals(BuildConfig.VALNEDEX_HOSTNAME, webView.getLastLoadedUrl());
        assertTrue(bridge instanceof JavaScriptInterface);
    }

    @Test
    public void appReadySendsTokenAndSetsTheFlag() {
        // The call takes no argument here. The expected script holds the token that
        // FirebaseMessaging hands out at that moment.
        bridge.appReady();
        String token = FirebaseMessaging.getInstance().getToken().getResult();
        assertEquals("sendToken('" + token + "')", webView.getLastEvaluatedJavascript());
        assertTrue(mydata.getAppReady());
    }

    @Test
    public void copyToClipboard() {
        bridge.copyToClipboard("copied text");
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("copied text", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    }

    @Test
    public void deleteCookies() {
        String url = BuildConfig.VALNEDEX_HOSTNAME;
        CookieManager cookies = CookieManager.getInstance();
        cookies.setCookie(url, "sid=abc");
        // Expects "=gone" to replace the value of every cookie on the URL: sid=abc becomes
        // sid=gone.
        bridge.deleteCookie(url, "=gone");
        assertEquals("sid=gone", cookies.getCookie(url));
        bridge.deleteAllCookies();
        assertNull(cookies.getCookie(url));
        // With no cookies left, this call is expected not to create one.
        bridge.deleteCookie(url, "=gone");
        assertNull(cookies.getCookie(url));
    }

    @Test
    public void statusBarIcons() {
        View decor = activity.getWindow().getDecorView();
        bridge.setIconsStatusbar("white");
        assertEquals(0, decor.getSystemUiVisibility() & View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        bridge.setIconsStatusbar("black");
        assertTrue((decor.getSystemUiVisibility() & View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR) != 0);
        bridge.setIconsStatusbar("white");
        // After white, "other" is expected to set dark icons again, so any value other than white
        // counts as black.
        bridge.setIconsStatusbar("other");
        assertTrue((decor.getSystemUiVisibility() & View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR) != 0);
    }

    @Test
    public void loginHostsStayInTheWebView() {
        WebViewClient client = webView.getWebViewClient();
        WebView view = (WebView) activity.findViewById(R.id.webView);
        assertFalse(client.shouldOverrideUrlLoading(view, BuildConfig.VALNEDEX_HOSTNAME + "/page"));
        // Stays in the WebView because accounts.google.com is expected to be the Google login host
        // by default.
        assertFalse(client.shouldOverrideUrlLoading(view, "https://accounts.google.com/signin"));
        assertTrue(client.shouldOverrideUrlLoading(view, "https://login.other.example/start"));
        // The outside URL must have started an ACTION_VIEW intent carrying that URL.
        Intent outside = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, outside.getAction());
        assertEquals(Uri.parse("https://login.other.example/start"), outside.getData());
        bridge.setUrlFacebookLogin("login.other.example");
        // The same URL stays in the WebView once it is the Facebook login host.
        assertFalse(client.shouldOverrideUrlLoading(view, "https://login.other.example/start"));
    }

    @Test
    public void vibrate() {
        bridge.doVibrate(300, 128);
        Vibrator vibrator = activity.getSystemService(Vibrator.class);
        assertTrue(shadowOf(vibrator).isVibrating());
        assertEquals(300, shadowOf(vibrator).getMilliseconds());
    }

    @Test
    public void shareTextAndImage() throws Exception {
        // An empty image takes the text-only path, so no stream is attached.
        bridge.doShare("", "Title", "Text");
        Intent send = nextStartedActivity(activity).getParcelableExtra(Intent.EXTRA_INTENT, Intent.class);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("Title", send.getStringExtra(Intent.EXTRA_SUBJECT));
        assertEquals("Text", send.getStringExtra(Intent.EXTRA_TEXT));
        assertNull(send.getParcelableExtra(Intent.EXTRA_STREAM, Uri.class));

        // Port 0 picks a free loopback port. The handler sends 4 bytes as image/png, which becomes
        // the MediaStore row's MIME type.
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/image.png", exchange -> {
            exchange.getResponseHeaders().add("Content-Type", "image/png");
            exchange.sendResponseHeaders(200, 4);
            exchange.getResponseBody().write(new byte[]{1, 2, 3, 4});
            exchange.close();
        });
        server.start();
        try {
            bridge.doShare("http://localhost:" + server.getAddress().getPort() + "/image.png", "Title", "Text");
            send = nextStartedActivity(activity).getParcelableExtra(Intent.EXTRA_INTENT, Intent.class);
        } finally {
            // Stopped only after the chooser has started, when the download has already finished.
            server.stop(0);
        }
        assertEquals("image/*", send.getType());
        assertEquals("Text", send.getStringExtra(Intent.EXTRA_TEXT));
        // The stream is the content URI of the row inserted into MediaStore.
        assertTrue(send.getParcelableExtra(Intent.EXTRA_STREAM, Uri.class).toString().startsWith("content://media/"));
    }

    // Share's permission path, below Android 10
    @Test
    public void dialogAfterPermissionGranted() {
        int sdk = Build.VERSION.SDK_INT;
        // Forces SDK_INT down to Android 9 so that the pre-Android 10 permission branch runs. The
        // test relies on the storage permission not being granted. The finally block restores the
        // real level for later tests.
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", Build.VERSION_CODES.P);
        try {
            bridge.setDialogAfterRequestPermission("Try again");
            // The URL is never fetched, because doShare returns after asking for permission.
            bridge.doShare("http://localhost/image.png", "Title", "Text");
        } finally {
            ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", sdk);
        }
        String[] asked = shadowOf(activity).getLastRequestedPermission().requestedPermissions;
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, asked[0]);

        // Grants the permission, which should show the dialog titled with the text stored above.
        activity.onRequestPermissionsResult(1, asked, new int[]{PackageManager.PERMISSION_GRANTED});
        assertEquals("Try again", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
    }

    @Test
    public void clearCache() {
        bridge.clearCache();
        // Lets any work the bridge posts to the main looper run before the checks.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertTrue(webView.wasClearCacheCalled());
        assertTrue(webView.didClearCacheIncludeDiskFiles());
    }
}
