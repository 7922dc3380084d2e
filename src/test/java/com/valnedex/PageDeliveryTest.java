/*
 * Tests how outside events reach the page: links through DeepActivity, notification taps through
 * NotificationActivity, and push messages and tokens through MyFirebaseMessagingService. Results
 * are checked on the WebView shadow's last loaded URL and last evaluated script. Each test starts
 * with no MainActivity recorded in Delegate and the ready flag false. Cold-start paths are tested
 * before launch() builds a MainActivity, and warm paths after it.
 */
package com.valnedex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.webkit.WebView;

import com.google.firebase.messaging.RemoteMessage;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowWebView;

import java.time.Duration;

// Deep links, notification taps, push messages and tokens reaching the page
@RunWith(RobolectricTestRunner.class)
public class PageDeliveryTest {

    /**
     * A link on the app host, with a path and a query.
     */
    static final String LINK = BuildConfig.VALNEDEX_HOSTNAME + "/offer?id=7";
    MyData mydata = new MyData();

    @Before
    public void reset() {
        // Clears the activity left by an earlier test's onCreate, so that each test starts cold.
        Delegate.theMainActivity = null;
        mydata.setAppReady(false);
    }

    /**
     * A null intent sets up MainActivity with Robolectric's default intent. The method returns the
     * WebView shadow that receives loads and scripts.
     */
    static ShadowWebView launch(Intent intent) {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        return shadowOf((WebView) activity.findViewById(R.id.webView));
    }

    @Test
    public void deepLinks() {
        ShadowWebView page = launch(null);
        Robolectric.buildActivity(DeepActivity.class, new Intent(Intent.ACTION_VIEW, Uri.parse(LINK))).setup();
        // With MainActivity already up, the link is loaded into the existing page.
        assertEquals(LINK, page.getLastLoadedUrl());

        // A "url" extra is followed like a VIEW link's data.
        Intent extra = new Intent().putExtra("url", BuildConfig.VALNEDEX_HOSTNAME + "/from-extra");
        Robolectric.buildActivity(DeepActivity.class, extra).setup();
        assertEquals(BuildConfig.VALNEDEX_HOSTNAME + "/from-extra", page.getLastLoadedUrl());

        DeepActivity other = Robolectric.buildActivity(DeepActivity.class,
                new Intent(Intent.ACTION_VIEW, Uri.parse("https://other.example/offer"))).setup().get();
        // A link to another host only finishes DeepActivity and leaves the page where it was.
        assertTrue(other.isFinishing());
        assertEquals(BuildConfig.VALNEDEX_HOSTNAME + "/from-extra", page.getLastLoadedUrl());

        // An intent with neither link data nor a url extra also just finishes.
        DeepActivity noUrl = Robolectric.buildActivity(DeepActivity.class, new Intent().putExtra("id", "7")).setup().get();
        assertTrue(noUrl.isFinishing());

        // A new intent's own url extra is the one followed
        Robolectric.buildActivity(DeepActivity.class, new Intent(Intent.ACTION_VIEW, Uri.parse(LINK))).setup()
                .newIntent(new Intent().putExtra("url", BuildConfig.VALNEDEX_HOSTNAME + "/new"));
        // The url extra of the new intent wins over the link the activity was first started with.
        assertEquals(BuildConfig.VALNEDEX_HOSTNAME + "/new", page.getLastLoadedUrl());
    }

    // Cold start
    @Test
    public void deepLinkStartsMainActivity() {
        // Nothing is running, so DeepActivity has to start MainActivity itself.
        DeepActivity deep = Robolectric.buildActivity(DeepActivity.class,
                new Intent(Intent.ACTION_VIEW, Uri.parse(LINK))).setup().get();
        Intent started = shadowOf(deep).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), started.getComponent().getClassName());
        // Needs FLAG_ACTIVITY_NEW_TASK to start an activity in a new task.
        assertTrue((started.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        // The link is loaded in place of the app host on this first start.
        assertEquals(LINK, launch(started).getLastLoadedUrl());
        // onCreate resets the app host to the default, so a later launch loads the plain host
        // again.
        assertEquals(BuildConfig.VALNEDEX_HOSTNAME, mydata.getAppHost());
    }

    @Test
    public void notificationTap() {
        ShadowWebView page = launch(null);
        Robolectric.buildActivity(NotificationActivity.class, new Intent().putExtra("title", "Hi")).setup();
        // The tap's extras reach the page as a JSON object, {"title":"Hi"} here.
        assertEquals("sendBackgroundMessage({\"title\":\"Hi\"})", page.getLastEvaluatedJavascript());
    }

    // Cold start: sent once the page says it is ready
    @Test
    public void notificationTapWaitsForAppReady() {
        NotificationActivity tap = Robolectric.buildActivity(NotificationActivity.class,
                new Intent().putExtra("title", "Hi")).setup().get();
        ShadowWebView page = launch(shadowOf(tap).getNextStartedActivity());
        // Two seconds of idling alone send nothing; the message waits for the page.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertNull(page.getLastEvaluatedJavascript());
        ((JavaScriptInterface) page.getJavascriptInterface("Android")).appReady();
        // After appReady, the message is expected within 500 ms.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertEquals("sendBackgroundMessage({\"title\":\"Hi\"})", page.getLastEvaluatedJavascript());
    }

    @Test
    public void pushMessagesAndTokens() {
        MyFirebaseMessagingService service = Robolectric.setupService(MyFirebaseMessagingService.class);
        Bundle data = new Bundle();
        data.putString("title", "Hi");
        // Sin MainActivity: el mensaje queda en una notificación que abre NotificationActivity
        service.onNewToken("token-0");
        service.onMessageReceived(new RemoteMessage(data));
        NotificationManager manager = service.getSystemService(NotificationManager.class);
        // The notification's content intent is read from its PendingIntent shadow.
        Intent tap = shadowOf(shadowOf(manager).getAllNotifications().get(0).contentIntent).getSavedIntent();
        assertEquals(NotificationActivity.class.getName(), tap.getComponent().getClassName());
        assertEquals("Hi", tap.getStringExtra("title"));

        ShadowWebView page = launch(null);
        // An empty message is expected to send nothing even with a page up.
        service.onMessageReceived(new RemoteMessage(new Bundle()));
        assertNull(page.getLastEvaluatedJavascript());

        service.onMessageReceived(new RemoteMessage(data));
        assertEquals("sendMessage({\"title\":\"Hi\"})", page.getLastEvaluatedJavascript());

        service.onNewToken("token-1");
        // With a page up, a new token goes straight to sendToken.
        assertEquals("sendToken('token-1')", page.getLastEvaluatedJavascript());
    }
}
