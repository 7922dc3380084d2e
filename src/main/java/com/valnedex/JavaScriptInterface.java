/*
 * Exposes methods to the page loaded in the WebView, each marked @JavascriptInterface so page
 * script can call it by name. Most calls are passed straight on to the MainActivity held as
 * context, while the cookie and clipboard calls work directly through the platform managers. The
 * bridge invokes these methods off the main thread, so clearCache posts its work to the main
 * looper instead of calling through directly.
 */
package com.valnedex;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.webkit.CookieManager;
import android.webkit.JavascriptInterface;

public class JavaScriptInterface {

    /**
     * Must be a MainActivity, because every forwarding method casts it; any other Context would
     * throw ClassCastException.
     */
    private Context context;

    public JavaScriptInterface(Context context) { this.context = context; }

    // WebView -> Android
    // See MainActivity.java
    // Usar @JavascriptInterface en los métodos a invocar desde webview del lado web

    @JavascriptInterface
    public void appReady(){

        // Enviar Token
        ((MainActivity)context).sendToken( null );

        // App lista
        ((MainActivity)context).appReady( true );
    }

    @JavascriptInterface
    public void copyToClipboard(String value){
        ClipboardManager clipboard = (ClipboardManager)
                context.getSystemService(Context.CLIPBOARD_SERVICE);
        ClipData clip = ClipData.newPlainText("stayapp", value);
        clipboard.setPrimaryClip(clip);
    }

    @JavascriptInterface
    public void deleteCookie(String url, String replace)
    {
        CookieManager.getInstance().acceptCookie();
        // Each space-separated token of the URL's cookies is rewritten in turn.
        String cookies = CookieManager.getInstance().getCookie(url);
        // Sin cookies para esa dirección: nada que borrar
        if (cookies == null) return;
        // The cookie string joins entries with "; ", so splitting on spaces yields tokens such as
        // "a=1;" and "b=2".
        String[] allCookies = cookies.split(" ");
        for(String entry:allCookies){
            // Everything from the first '=' to the end of the token is replaced, so with replace
            // "=; Max-Age=0" the token "a=1;" becomes "a=; Max-Age=0", which is then set for the
            // same URL.
            String cookieValue = entry.replaceAll("=.*", replace);
            CookieManager.getInstance().setCookie(url, cookieValue);
        }
        // Flush writes the rewritten cookies to persistent storage instead of waiting for the
        // manager's own sync.
        CookieManager.getInstance().flush();
    }

    @JavascriptInterface
    public void deleteAllCookies(){
        CookieManager.getInstance().removeAllCookies(null);
    }

    @JavascriptInterface
    public void setIconsStatusbar(String option){
        // Only "white" selects white icons and any other string falls to black; a null option
        // throws NullPointerException from the string switch.
        switch (option) {
            case "black":
                ((MainActivity)context).setIconsStatusbarBlack();
                break;
            case "white":
                ((MainActivity)context).setIconsStatusbarWhite();
                break;
            default:
                ((MainActivity)context).setIconsStatusbarBlack();
                break;
        }
    }

    @JavascriptInterface
    public void setDialogAfterRequestPermission(String title){
        ((MainActivity)context).setDialogAfterRequestPermission( title );
    }

    @JavascriptInterface
    public void setUrlFacebookLogin(String url){
        ((MainActivity)context).setUrlFacebookLogin( url );
    }

    @JavascriptInterface
    public void setUrlGoogleLogin(String url){
        ((MainActivity)context).setUrlGoogleLogin( url );
    }

    @JavascriptInterface
    public void setUrlAppleLogin(String url){
        ((MainActivity)context).setUrlAppleLogin( url );
    }

    @JavascriptInterface
    public void doVibrate(int timeVibrate, int amplitude){
        ((MainActivity)context).doVibrate( timeVibrate, amplitude );
    }

    @JavascriptInterface
    public void doShare(String image, String title, String text){
        ((MainActivity)context).doShare( image, title, text );
    }

    /**
     * The 100 ms delayed post moves the call from the bridge thread onto the main thread.
     */
    @JavascriptInterface
    public void clearCache(){
        // Se ejecuta en el hilo principal
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            public void run() {
                ((MainActivity)context).clearCache();
            }
        }, 100);
    }

}
