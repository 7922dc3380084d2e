/*
 * Shows the web app in a WebView and relays between the page and Android. onCreate stores the
 * activity in Delegate.theMainActivity, turns on JavaScript and DOM storage, and registers the
 * bridge as "Android". Its WebViewClient keeps the app host and the three login hosts held in
 * mydata inside the WebView and sends any other URL to an outside activity. The send methods turn
 * deep links, push tokens and messages into a page load or a script, run on the main thread. The
 * remaining public methods store settings in mydata or act on the device. Sharing an image below
 * Android 10 may first ask for storage permission, and a grant shows a dialog titled with the text
 * set through setDialogAfterRequestPermission.
 */
package com.valnedex;

import android.Manifest;
import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.VibrationEffect;
import android.os.Vibrator;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.messaging.FirebaseMessaging;
import com.google.firebase.messaging.RemoteMessage;

import org.json.JSONObject;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.HashMap;
import java.util.Map;

/**
 * The app's only screen: a WebView on the app host, with the page's bridge (JavaScriptInterface)
 * registered as "Android".
 */
public class MainActivity extends AppCompatActivity {

    private static final String TAG = "MainActivity";
    /**
     * Settings read and written below: the login hosts, the permission dialog title, the ready
     * flag and the app host loaded at start.
     */
    MyData mydata = new MyData();
    WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        // Empezamos por aquí. Guardamos una ref
        Delegate.theMainActivity = this;
        // Must come before findViewById, which finds the WebView only once this layout is the
        // content view.
        setContentView(R.layout.activity_main);

        // WebView con JavaScript y DOM storage
        webView = findViewById(R.id.webView);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        // Android <-> WebView
        webView.addJavascriptInterface(new JavaScriptInterface(this), "Android");
        // Host de la app y logins sociales: dentro del WebView; el resto, fuera
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Uri.getHost gives null for a URL without an authority, such as a mailto: link,
                // so such URLs go to an outside activity.
                String host = Uri.parse(url).getHost();
                if (host != null && (host.equalsIgnoreCase(Uri.parse(BuildConfig.VALNEDEX_HOSTNAME).getHost())
                        || host.equalsIgnoreCase(mydata.getUrlFacebookLogin())
                        || host.equalsIgnoreCase(mydata.getUrlGoogleLogin())
                        || host.equalsIgnoreCase(mydata.getUrlAppleLogin()))) {
                    // false lets the WebView load the URL itself; the true below means the app has
                    // handled it.
                    return false;
                }
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                return true;
            }
        });

        // Cargar el host (o el deep link que dejó DeepActivity)
        webView.loadUrl(mydata.getAppHost());
        // Volver al host por defecto
        mydata.setAppHostDefault();
    }

    // Android -> WebView

    // El WebView carga el deep link
    public void sendDeepLink(Uri uri) {
        // WebView calls must run on the main thread, and callers of this method may be on another
        // thread.
        runOnUiThread(new Runnable() {
            public void run() {
                webView.loadUrl(uri.toString());
            }
        });
    }

    // Sin token: se pide el actual
    public void sendToken(String token) {
        // The listener calls this method again with the current token, and a non-null value then
        // takes the branch below.
        if (token == null) {
            FirebaseMessaging.getInstance().getToken().addOnSuccessListener(new OnSuccessListener<String>() {
                @Override
                public void onSuccess(String current) {
                    sendToken(current);
                }
            });
            return;
        }
        // The token goes into single quotes as a JavaScript string literal: "abc" becomes
        // sendToken('abc').
        sendJavascript("sendToken('" + token + "')");
    }

    public void sendMessage(RemoteMessage remoteMessage) {
        // The data map becomes a JSON object literal in the script, not a string: {title=Hi} gives
        // sendMessage({"title":"Hi"}).
        sendJavascript("sendMessage(" + new JSONObject(remoteMessage.getData()) + ")");
    }

    // extras puede ser null: objeto vacío
    public void sendBackgroundMessage(Bundle extras) {
        // Copied into a Map because JSONObject is built from one; each key of the Bundle becomes a
        // key of the object.
        Map<String, Object> data = new HashMap<>();
        if (extras != null) {
            for (String key : extras.keySet()) {
                data.put(key, extras.get(key));
            }
        }
        sendJavascript("sendBackgroundMessage(" + new JSONObject(data) + ")");
    }

    // Se ejecuta en el hilo principal
    private void sendJavascript(String script) {
        runOnUiThread(new Runnable() {
            public void run() {
                webView.evaluateJavascript(script, null);
            }
        });
    }

    // WebView -> Android (see JavaScriptInterface.java)

    public void appReady(boolean value) {
        mydata.setAppReady(value);
    }

    // Iconos oscuros en la barra de estado
    public void setIconsStatusbarBlack() {
        runOnUiThread(new Runnable() {
            public void run() {
                // Sets this flag rather than adding it, so any other system UI flags on the decor
                // view are cleared as well.
                getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
            }
        });
    }

    // Iconos claros en la barra de estado
    public void setIconsStatusbarWhite() {
        runOnUiThread(new Runnable() {
            public void run() {
                // 0 clears every system UI flag, including the light status bar flag, which gives
                // light icons.
                getWindow().getDecorView().setSystemUiVisibility(0);
            }
        });
    }

    public void setDialogAfterRequestPermission(String title) {
        // Only stored here; onRequestPermissionsResult reads it later as the dialog title.
        mydata.setDialogAfterRequestPermission(title);
    }

    /**
     * Compared as a bare host in shouldOverrideUrlLoading. The same holds for the Google and Apple
     * setters below.
     */
    public void setUrlFacebookLogin(String url) {
        mydata.setUrlFacebookLogin(url);
    }

    public void setUrlGoogleLogin(String url) {
        mydata.setUrlGoogleLogin(url);
    }

    public void setUrlAppleLogin(String url) {
        mydata.setUrlAppleLogin(url);
    }

    public void doVibrate(int timeVibrate, int amplitude) {
        // createOneShot takes timeVibrate in milliseconds and an amplitude from 1 to 255, or
        // VibrationEffect.DEFAULT_AMPLITUDE. It throws IllegalArgumentException for a non-positive
        // time or for any other amplitude.
        getSystemService(Vibrator.class).vibrate(VibrationEffect.createOneShot(timeVibrate, amplitude));
    }

    public void doShare(String image, String title, String text) {
        // Both null and "" mean a text-only share.
        boolean withImage = image != null && !image.isEmpty();
        // Antes de Android 10, guardar la imagen necesita permiso: pedirlo en vez de compartir
        if (withImage && Build.VERSION.SDK_INT < Build.VERSION_CODES.Q
                && checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            // The share is not resumed after the answer, and the page has to call doShare again.
            // Request code 1 is not checked in onRequestPermissionsResult.
            requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
            return;
        }
        // La imagen se descarga fuera del hilo principal
        new Thread(new Runnable() {
            public void run() {
                Intent share = new Intent(Intent.ACTION_SEND);
                // The share stays text/plain with no stream unless the whole image is saved below.
                share.setType("text/plain");
                share.putExtra(Intent.EXTRA_SUBJECT, title);
                share.putExtra(Intent.EXTRA_TEXT, text);
                if (withImage) {
                    try {
                        // Guardar la imagen en MediaStore, donde la app que recibe puede leerla
                        URLConnection connection = new URL(image).openConnection();
                        ContentValues values = new ContentValues();
                        // The new row takes the server's Content-Type header as its MIME type.
                        values.put(MediaStore.Images.Media.MIME_TYPE, connection.getContentType());
                        Uri uri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                        // Both streams are closed when the copy ends or fails, before the URI is
                        // attached.
                        try (InputStream in = connection.getInputStream();
                             OutputStream out = getContentResolver().openOutputStream(uri)) {
                            byte[] buffer = new byte[8192];
                            // read returns -1 at the end of the stream, which ends the loop. Each
                            // chunk of up to 8192 bytes is written as it is read.
                            for (int n; (n = in.read(buffer)) > 0; ) {
                                out.write(buffer, 0, n);
                            }
                        }
                        // Reached only after the whole copy has succeeded, so an image that failed
                        // partway is not attached.
                        share.setType("image/*");
                        share.putExtra(Intent.EXTRA_STREAM, uri);
                    } catch (IOException e) {
                        // Sin imagen: se comparte solo el texto
                        Log.e(TAG, "doShare: " + image, e);
                    }
                }
                // Goes back to the main thread to start the chooser.
                runOnUiThread(new Runnable() {
                    public void run() {
                        // The chooser wraps share as its EXTRA_INTENT and shows title as its
                        // heading.
                        startActivity(Intent.createChooser(share, title));
                    }
                });
            }
        }).start();
    }

    // Permiso concedido: avisar para que se vuelva a intentar
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only the first result is read. An empty array, as when the request is cancelled, shows
        // nothing.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            // The OK button has no listener and only closes the dialog.
            new AlertDialog.Builder(this)
                    .setTitle(mydata.getDialogAfterRequestPermission())
                    .setPositiveButton(android.R.string.ok, null)
                    .show();
        }
    }

    public void clearCache() {
        // true also deletes the cache files on disk, not just the in-memory cache.
        webView.clearCache(true);
    }
}
