package com.valnedex;

import android.net.Uri;
import android.os.Bundle;
import android.webkit.WebView;

import androidx.appcompat.app.AppCompatActivity;

import com.google.firebase.messaging.RemoteMessage;

/**
 * The app's only screen: a WebView on the app host, with the page's bridge (JavaScriptInterface)
 * registered as "Android".
 */
public class MainActivity extends AppCompatActivity {

    MyData mydata = new MyData();
    WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        // Empezamos por aquí. Guardamos una ref
        Delegate.theMainActivity = this;
        setContentView(R.layout.activity_main);

        // WebView con JavaScript y DOM storage
        webView = findViewById(R.id.webView);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        // Android <-> WebView
        webView.addJavascriptInterface(new JavaScriptInterface(this), "Android");

        // Cargar el host (o el deep link que dejó DeepActivity)
        webView.loadUrl(mydata.getAppHost());
        // Volver al host por defecto
        mydata.setAppHostDefault();
    }

    // Android -> WebView

    public void sendDeepLink(Uri uri) {
    }

    public void sendToken(String token) {
    }

    public void sendMessage(RemoteMessage remoteMessage) {
    }

    public void sendBackgroundMessage(Bundle extras) {
    }

    // WebView -> Android (see JavaScriptInterface.java)

    public void appReady(boolean value) {
    }

    public void setIconsStatusbarBlack() {
    }

    public void setIconsStatusbarWhite() {
    }

    public void setDialogAfterRequestPermission(String title) {
    }

    public void setUrlFacebookLogin(String url) {
    }

    public void setUrlGoogleLogin(String url) {
    }

    public void setUrlAppleLogin(String url) {
    }

    public void doVibrate(int timeVibrate, int amplitude) {
    }

    public void doShare(String image, String title, String text) {
    }

    public void clearCache() {
    }
}
